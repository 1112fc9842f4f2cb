/*
 * Shows one participant's avatar and display name in an activity's detail view, and tapping the
 * avatar opens a page for that user through AppFacotryHelper. The constructor registers the view
 * with EventBus, so nickname updates arrive through onEventMainThread, and onDestroy unregisters
 * it. setData takes the name from the SDK's user lookup and falls back to the raw uid.
 */
package com.nd.sdf.activityui.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.sdf.activity.ActivitySdkFactory;
import com.nd.sdf.activity.module.activity.ActActivityUserModule;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.common.util.AppFacotryHelper;
import com.nd.sdf.activityui.ui.utils.ActImageLoaderUtils;
import com.nd.smartcan.accountclient.core.User;

import de.greenrobot.event.EventBus;

/**
 * 活动详情-参与人列表单个项目View
 */
public class ActActivityPartakeItemView extends LinearLayout {
    private ImageView image;
    private TextView name;
    private Activity mContext;
    private ActActivityUserModule mUserModule;

    public ActActivityPartakeItemView(Activity context) {
        super(context);
        mContext = context;
        initView(context);
        initEvent();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.act_item_activity_partake, this, true);
        image = (ImageView) findViewById(R.id.act_iv_item_activity_partake_img);
        name = (TextView) findViewById(R.id.act_tv_item_activity_partake_name);
    }

    private void initEvent() {
        EventBus.getDefault().register(this);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserModule != null) {
                    AppFacotryHelper.goPage4OnClickAvata(mContext, mUserModule.getUid());
                }
            }
        });
    }

    public void setData(ActActivityUserModule module) {

        boolean isLoadImage = false;
        // The avatar is reloaded only when the new module is not equal to the one bound before, so
        // binding the same participant again skips the image load. The module must not be null.
        if (!module.equals(mUserModule)) {
            isLoadImage = true;
        }
        mUserModule = module;

        User user = ActivitySdkFactory.getInstance().getUserById(mUserModule.getUid());

        if (user != null && !TextUtils.isEmpty(user.getNickName())) {
            name.setText(user.getNickName());
        } else {
            name.setText(module.getUid());
        }

        if (isLoadImage) {
            // The uid is parsed as a long, so a non-numeric uid throws NumberFormatException here.
            ActImageLoaderUtils.getInstance().getImageLoaderUtilInstance(mContext, null).diplayAvatar(mContext, image, Long.parseLong(module.getUid()));
        }

    }

    /**
     * EventBus delivers User events on the main thread. Only an event whose uid string matches the
     * bound participant changes the name, so setData must have bound a module first.
     */
    public void onEventMainThread(User currentUser) {
        String uid = "" + currentUser.getUid();
        if (uid.equals(mUserModule.getUid())) {
            if (currentUser != null && !TextUtils.isEmpty(currentUser.getNickName())) {
                name.setText(currentUser.getNickName());
            } else {
                name.setText(uid);
            }
        }
    }

    public void onDestroy() {
        mContext = null;
        mUserModule = null;
        image = null;
        name = null;
        // Unregistering drops the EventBus reference that the constructor added.
        EventBus.getDefault().unregister(this);
    }

}
