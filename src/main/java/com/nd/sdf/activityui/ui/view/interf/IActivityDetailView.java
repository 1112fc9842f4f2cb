/*
 * Operations an activity detail view offers: load the detail with a call style, apply or cancel,
 * and sign in or out with coordinates and a warning flag.
 */
package com.nd.sdf.activityui.ui.view.interf;

import com.nd.sdf.activityui.base.ActCallStyle;

/**
 * 活动详细视图的操作
 */
public interface IActivityDetailView {

    void doGetActivityDetail(ActCallStyle ca, String activityId);

    void doApply(String activityId, int iShowApplyForm, String applyFormHtml);

    void doCancelApply(String activityId);

    void doSignIn(String activityId, double longitude, double latitude, int warningIgnore);

    void doSignOut(String activityId, double longitude, double latitude, int warningIgnore);
}
