/*
 * Abstract relative-layout base for one activity entry: subclasses bind an ActivityModule through
 * setData and release their resources in destroy, while the constructors only pass their arguments
 * to RelativeLayout.
 */
package com.nd.sdf.activityui.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.nd.sdf.activity.module.activity.ActivityModule;

/**
 * 活动item对象抽象类
 */
public abstract class ActBaseActivityItemView extends RelativeLayout {
    public ActBaseActivityItemView(Context context) {
        super(context);
    }

    public ActBaseActivityItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActBaseActivityItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument RelativeLayout constructor exists from API level 21, hence the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ActBaseActivityItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract void setData(ActivityModule module) ;

    public abstract void destroy();
}
