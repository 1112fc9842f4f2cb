/*
 * A list row for one official account that shows its name and avatar and opens a chat with that
 * account when tapped. It is meant to be inflated from a layout. onFinishInflate finds the logo
 * and name views and registers the row as its own click listener. After that, setData fills the
 * views and keeps the account for the click. onClick builds a chat intent from the kept account's
 * uri, conversation id and name, aimed at ChatFragment_Psp.
 */
package com.nd.module_im.psp.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.psp.ui.activity.ChatFragment_Psp;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * 公众号列表项: logo and name of an account; a tap opens the chat with it.
 */
public class PspItemView extends LinearLayout implements View.OnClickListener {

    private OfficialAccountDetail mData;
    private ImageView mIvLogo;
    private TextView mTvName;

    public PspItemView(Context context) {
        super(context);
    }

    public PspItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views exist only after inflation, so mIvLogo and mTvName stay null until this
        // runs.
        mIvLogo = (ImageView) findViewById(R.id.civ_psp_pic);
        mTvName = (TextView) findViewById(R.id.tv_psp_name);
        setOnClickListener(this);
    }

    /**
     * Needs onFinishInflate to have run first, since mTvName is null before it; data must not be
     * null, because its getters are called at once.
     */
    public void setData(OfficialAccountDetail data) {
        mData = data;
        mTvName.setText(data.getPsp_name());
        AvatarManger.instance.displayAvatar(MessageEntity.PUBLIC_NUMBER, data.getUri(), mIvLogo, true);
    }

    public OfficialAccountDetail getData() {
        return mData;
    }

    @Override
    public void onClick(View v) {
        // A tap before setData does nothing, so a row without an account never starts an activity.
        if (mData != null) {
            Intent intent = ActivityUtil.getChatIntent(getContext(), mData.getUri(), mData.getConv_id(),
                    mData.getPsp_name(), ChatFragment_Psp.class);
            getContext().startActivity(intent);
        }
    }
}
