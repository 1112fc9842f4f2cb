/*
 * Lets a caller plug in the rows of an activity list: the result type to request, how to pull the
 * list out of that result, and the row view to build for each item. It is Parcelable so an
 * implementation can travel inside an Intent.
 */
package com.nd.sdf.activityui.ui.view.interf;

import android.app.Activity;
import android.os.Parcelable;

import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.sdf.activityui.ui.view.ActBaseActivityItemView;

import java.util.List;

/**
 * 活动列表项的创建方式（可由调用方通过Intent传入自定义的实现）
 */
public interface ICreateActivityItemView extends Parcelable {

    /**
     * 请求活动列表时的结果类型
     */
    Class<?> getRealListDataType();

    /**
     * 从结果中取出活动列表
     */
    List<?> castToRealListData(Object result);

    ActBaseActivityItemView initActivityItemView(Activity activity, ActivityModule module);
}
