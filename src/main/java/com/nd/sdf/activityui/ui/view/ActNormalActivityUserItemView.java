/*
 * A list row for one activity participant: it shows the name, sign-in and sign-out labels,
 * attendance duration and avatar from an ActActivityUserModule. The name falls back to the uid
 * unless setUser supplied a nickname before setData. Each instance registers with EventBus at
 * construction and renames itself when a User event with a matching uid arrives. destroy
 * unregisters it, so every row must be destroyed to stop receiving events.
 */
package com.nd.sdf.activityui.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.sdf.activity.module.activity.ActActivityUserModule;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.common.util.ActCalendarUtil;
import com.nd.sdf.activityui.common.util.AppFacotryHelper;
import com.nd.sdf.activityui.ui.utils.ActImageLoaderUtils;
import com.nd.smartcan.accountclient.core.User;

import de.greenrobot.event.EventBus;

public class ActNormalActivityUserItemView extends ActBaseActivityUserItemView {

    private Context mContext;// 上下文
    private ImageView iv_avator;// 头像
    private ImageView iv_sex;// 性别
    private TextView tv_name;// 姓名
    private TextView tv_sign_in;// 签到
    private TextView tv_sign_out;// 签退
    private TextView tv_duration;// 持续时间
    private User mUser;
    private ActActivityUserModule mActActivityUserModule = null;

    public ActNormalActivityUserItemView(Context context) {
        super(context);
        initView(context);
        initEvent();
    }

    @Override
    public void setUser(User user){
        this.mUser = user;
    }


    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.act_activity_user_item_view, this, true);
        iv_avator = (ImageView) findViewById(R.id.iv_avator);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sign_in = (TextView) findViewById(R.id.tv_sign_in);
        tv_sign_out = (TextView) findViewById(R.id.tv_sign_out);
        tv_duration = (TextView) findViewById(R.id.tv_duration);
        // Registration happens once per instance and lasts until destroy calls unregister.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化事件
     */
    private void initEvent(){
        // The click opens the page for the bound participant's uid, and does nothing before
        // setData.
        iv_avator.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mActActivityUserModule != null){
                    AppFacotryHelper.goPage4OnClickAvata(mContext, mActActivityUserModule.getUid());
                }
            }
        });
    }

    @Override
    public void setData(ActActivityUserModule actActivityUserModule) {
        this.mActActivityUserModule = actActivityUserModule;
        // The uid string is the default label; a non-empty nickname from mUser replaces it.
        String name = mActActivityUserModule.getUid();
        if (mUser != null && !TextUtils.isEmpty(mUser.getNickName())) {
            name = mUser.getNickName();
        }
        tv_name.setText(name);
        // Each label is shown only when its timestamp is present.
        if(mActActivityUserModule.getSign_in_at() == null){
            tv_sign_in.setVisibility(View.GONE);
        }else{
            tv_sign_in.setVisibility(View.VISIBLE);
        }
        if(mActActivityUserModule.getSign_out_at() == null){
            tv_sign_out.setVisibility(View.GONE);
        }else{
            tv_sign_out.setVisibility(View.VISIBLE);
        }
        // The duration is shown only when both timestamps exist; INVISIBLE keeps its space so rows
        // stay aligned.
        if(mActActivityUserModule.getSign_in_at() != null && mActActivityUserModule.getSign_out_at() != null){
            String content = ActCalendarUtil.calcActivityTime(mContext,mActActivityUserModule.getSign_in_at(), mActActivityUserModule.getSign_out_at());
            tv_duration.setText(content);
            tv_duration.setVisibility(View.VISIBLE);
        }else{
            // 隐藏但保留占位
            tv_duration.setVisibility(View.INVISIBLE);
        }
        String id = mActActivityUserModule.getUid();
        iv_avator.setTag(id);
        //获取用户头像
        ActImageLoaderUtils.getInstance().getImageLoaderUtilInstance(mContext, null)
                .diplayAvatar(mContext, iv_avator, Long.parseLong(id));
    }

    /**
      * 收到用户信息时更新对应的昵称
      */
    public void onEventMainThread(final User user) {
        // The module's String uid is compared with the User's uid converted to String. Example:
        // "1001" matches uid 1001, and the name changes only if the nickname is non-empty.
        if(tv_name != null && mActActivityUserModule != null && user != null && mActActivityUserModule.getUid().equals(String.valueOf(user.getUid())) && !TextUtils.isEmpty(user.getNickName())){
            tv_name.setText(user.getNickName());
        }
    }

    @Override
    public void destroy() {
        // Unregistering stops event delivery to this row before its references are cleared.
        EventBus.getDefault().unregister(this);
        mContext = null;
        iv_avator = null;
        iv_sex = null;
        tv_name = null;
        tv_sign_in = null;
        tv_sign_out = null;
        tv_duration = null;
        mActActivityUserModule = null;
    }
}
