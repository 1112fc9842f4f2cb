/*
 * Supplies the detail screen's tab fragments, their count and their titles; being Parcelable lets
 * a caller pass an implementation inside an Intent.
 */
package com.nd.sdf.activityui.ui.adapter.interf;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

/**
 * 活动详细页各tab的页面（可由调用方通过Intent传入）
 */
public interface IActPagerAdapter extends Parcelable {

    /**
     * @param position 位置
     * @param object   活动详细
     */
    Fragment getItem(int position, Object object);

    int getCount();

    CharSequence getPageTitle(Context context, int position);
}
