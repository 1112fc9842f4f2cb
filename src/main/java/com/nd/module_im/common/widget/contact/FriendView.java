/*
 * Shows one contact row with a name, an avatar, a description and an optional view that the caller
 * appends to the root layout. The child views are bound in onFinishInflate, so this view must be
 * inflated from XML that contains those ids before any setter is used. The displayed name falls
 * back from the remark name to the cached display name, and then to the raw user id.
 */
package com.nd.module_im.common.widget.contact;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.module_im.NameCache;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.AvatarManger;

import nd.sdp.android.im.sdk.friend.Friend;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

public class FriendView extends LinearLayout {
    /**
     * 当前布局文件的root包装layout
     */
    private LinearLayout mLlUserItemLayout;
    /**
     * 描述
     */
    private TextView mtvDescription;
    /**
     * 联系人头像
     */
    private ImageView mivAvatar;
    /**
     * 联系人姓名
     */
    private TextView usernameText;
    /**
     * 扩展view
     */
    private View mExtendView;

    public FriendView(Context context) {
        super(context);
    }

    public FriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children defined in XML exist only once inflation finishes. A FriendView built in code
        // never reaches this call, which leaves every field null.
        getView();
    }

    /**
     * 初始化视图
     */
    public void getView() {
        mLlUserItemLayout = (LinearLayout) findViewById(R.id.user_item_layout);
        mtvDescription = (TextView) findViewById(R.id.user_item_tx_description);
        mivAvatar = (ImageView) findViewById(R.id.user_item_img_face);
        usernameText = (TextView) findViewById(R.id.user_item_tx_name);
    }

    public void initComponentValue(Friend friend) {
        // Fallback example: with an empty remark name and no cache entry for user "1001", the
        // label shows "1001".
        String name = friend.getRemarkName();
        if(TextUtils.isEmpty(name)){
            String fid = friend.getUserId();
            name = NameCache.instance.getName(getContext(), fid);
            if (TextUtils.isEmpty(name)){
                name = fid;
            }
        }
        usernameText.setText(name);

        // The avatar is always keyed by the user id, whichever name ended up on the label.
        AvatarManger.instance.displayAvatar(MessageEntity.PERSON, friend.getUserId(), mivAvatar, true);
    }

    /**
     * Variant for callers that only have a user id: it uses the same fallback without the
     * remark-name step and loads the avatar from the same id.
     */
    public void initComponentValue(String uri) {
        String name = NameCache.instance.getName(getContext(), uri);
        if (TextUtils.isEmpty(name)){
            name = uri;
        }
        usernameText.setText(name);
        AvatarManger.instance.displayAvatar(MessageEntity.PERSON, uri, mivAvatar, true);
    }


    /**
     * 设置描述
     */
    public void setDescription(String description) {
        mtvDescription.setText(description);
    }

    /**
     * 用户要自定义的布局view
     */
    public void addExtendView(View view) {
        // Each call appends another child, but only the latest is kept in mExtendView. Views added
        // earlier stay in the layout without being returned by getExtendView.
        mLlUserItemLayout.addView(view);
        mExtendView = view;
    }

    /**
     * 获取扩展view
     */
    public View getExtendView() {
        return mExtendView;
    }

    /**
     * 获取展示根部的layout，用户要改变当前视图的样式使用,{@link #getExtendView()}
     */
    public ViewGroup getExtendLayoutRoot() {
        return mLlUserItemLayout;
    }
}
