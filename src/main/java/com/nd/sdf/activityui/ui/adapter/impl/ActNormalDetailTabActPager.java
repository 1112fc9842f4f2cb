/*
 * Describes a pager with a single tab for an activity's detail screen. getCount reports one page,
 * whose title is the act_str_detail string. getItem returns null for every position. Instances
 * hold a user id and can travel in a Parcel through CREATOR.
 */
package com.nd.sdf.activityui.ui.adapter.impl;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.ui.adapter.interf.IActPagerAdapter;

public class ActNormalDetailTabActPager implements IActPagerAdapter {

    protected long mUid;

    @Override
	public Fragment getItem(int position, Object object) {
        try{
            // Casting an object that is not an ActivityModule throws ClassCastException, which the
            // empty catch swallows, so the result is still null.
            ActivityModule module = (ActivityModule)object;
            switch (position) {
                default:
                    break;
            }
        }catch(Exception e){

        }

		return null;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public CharSequence getPageTitle(Context context, int position) {
		// -1 means no title is mapped: position 0 gets the detail string, while any other
		// position, e.g. 1, falls to default and yields null.
		int strResId = -1;
		switch (position) {
            case 0:
                strResId = R.string.act_str_detail;
                break;
            default:
                break;
		}

		return  -1 == strResId ? null : context.getString(strResId);
	}

    public ActNormalDetailTabActPager(long uid){
        this.mUid = uid;
    }

    public ActNormalDetailTabActPager(Parcel in){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Parcelable requires this static CREATOR; it rebuilds instances through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ActNormalDetailTabActPager> CREATOR = new Parcelable.Creator<ActNormalDetailTabActPager>() {
        @Override
        public ActNormalDetailTabActPager createFromParcel(Parcel source) {
            return new ActNormalDetailTabActPager(source);
        }

        @Override
        public ActNormalDetailTabActPager[] newArray(int size) {
            return new ActNormalDetailTabActPager[size];
        }
    };
}
