/*
 * Default factory for participant list rows. getRealListDataType names the result type the list
 * should request, castToRealListData extracts its list, and initActivityItemView returns a new
 * normal user item view each time while ignoring the user module. With no fields, parceling writes
 * nothing and CREATOR simply constructs a new instance.
 */
package com.nd.sdf.activityui.ui.view.impl;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.nd.sdf.activity.module.activity.ActActivityUserModule;
import com.nd.sdf.activity.module.activity.ActResultGetActivityUser;
import com.nd.sdf.activityui.ui.view.ActBaseActivityUserItemView;
import com.nd.sdf.activityui.ui.view.ActNormalActivityUserItemView;
import com.nd.sdf.activityui.ui.view.interf.ICreateActivityUserItemView;

import java.util.List;

/**
 * 默认的活动参与人员列表项
 */
public class NormalActivityUserItemViewImp implements ICreateActivityUserItemView {

    public NormalActivityUserItemViewImp() {
    }

    @Override
    public Class<?> getRealListDataType() {
        return ActResultGetActivityUser.class;
    }

    @Override
    public List<?> castToRealListData(Object result) {
        // Throws ClassCastException unless the result has the type from getRealListDataType.
        return ((ActResultGetActivityUser) result).getList();
    }

    @Override
    public ActBaseActivityUserItemView initActivityItemView(Activity activity, ActActivityUserModule module) {
        // The module argument is unused; every row gets its own new view.
        return new ActNormalActivityUserItemView(activity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing to write, matching createFromParcel, which reads nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<NormalActivityUserItemViewImp> CREATOR = new Parcelable.Creator<NormalActivityUserItemViewImp>() {
        @Override
        public NormalActivityUserItemViewImp createFromParcel(Parcel source) {
            return new NormalActivityUserItemViewImp();
        }

        @Override
        public NormalActivityUserItemViewImp[] newArray(int size) {
            return new NormalActivityUserItemViewImp[size];
        }
    };
}
