/*
 * Applies the same contract to participant rows: the result type to request, how to extract the
 * list, and the row view to build. It is Parcelable so it can be passed through an Intent.
 */
package com.nd.sdf.activityui.ui.view.interf;

import android.app.Activity;
import android.os.Parcelable;

import com.nd.sdf.activity.module.activity.ActActivityUserModule;
import com.nd.sdf.activityui.ui.view.ActBaseActivityUserItemView;

import java.util.List;

/**
 * 活动参与人员列表项的创建方式（可由调用方通过Intent传入自定义的实现）
 */
public interface ICreateActivityUserItemView extends Parcelable {

    /**
     * 请求参与人员列表时的结果类型
     */
    Class<?> getRealListDataType();

    /**
     * 从结果中取出参与人员列表
     */
    List<?> castToRealListData(Object result);

    /**
     * The method keeps the name initActivityItemView, but it builds a participant row view for one
     * ActActivityUserModule.
     */
    ActBaseActivityUserItemView initActivityItemView(Activity activity, ActActivityUserModule module);
}
