/*
 * Abstract relative-layout base for one participant entry, filled in two separate calls: setData
 * binds the participant record and setUser takes the account User with its details, while destroy
 * releases resources.
 */
package com.nd.sdf.activityui.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.nd.sdf.activity.module.activity.ActActivityUserModule;
import com.nd.smartcan.accountclient.core.User;

/**
 * 活动参与人员item基类
 *
 */
public abstract class ActBaseActivityUserItemView extends RelativeLayout {
    public ActBaseActivityUserItemView(Context context) {
        super(context);
    }

    public ActBaseActivityUserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActBaseActivityUserItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ActBaseActivityUserItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Like the other constructors it only forwards to RelativeLayout; this form needs API
        // level 21.
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public abstract void setData(ActActivityUserModule module);


    public abstract void setUser(User u);


    public abstract void destroy();
}
