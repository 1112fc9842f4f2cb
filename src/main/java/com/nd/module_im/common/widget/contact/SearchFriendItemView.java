/*
 * Shows one row of a friend search list: a name label and a checkbox. setData fills the name with
 * the remark-name, cached-name, user-id fallback and stores the Friend as the checkbox tag, so a
 * listener on getCheckBox can tell which friend the box belongs to. setIsCheckedUnchange locks the
 * box as checked and disabled, and the flag is kept for isCheckedUnchange.
 */
package com.nd.module_im.common.widget.contact;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.module_im.NameCache;
import com.nd.module_im.R;

import nd.sdp.android.im.sdk.friend.Friend;

public class SearchFriendItemView extends LinearLayout {

    private TextView tvUserName;
    private CheckBox cbCheck;

    private Context mContext;

    // 未做改变
    private boolean isCheckedUnchange;

    public SearchFriendItemView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SearchFriendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    protected void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chat_search_friend_item_view, this, true);

        cbCheck = (CheckBox) view.findViewById(R.id.cb_check);
        tvUserName = (TextView) view.findViewById(R.id.tv_search_friends_name);
    }

    public void setData(Friend friend) {
        // A null friend is ignored, leaving the previous name and tag in place.
        if (friend != null) {
            if (TextUtils.isEmpty(friend.getRemarkName())){
                String fid = friend.getUserId();
                String name = NameCache.instance.getName(getContext(), fid);
                if (TextUtils.isEmpty(name)){
                    name = fid;
                }
                tvUserName.setText(name);
            }else {
                tvUserName.setText(friend.getRemarkName());
            }

            // The tag is only replaced for a non-null friend, so the box keeps whichever Friend
            // was set last.
            cbCheck.setTag(friend);
        }
    }

    public CheckBox getCheckBox() {
        return cbCheck;
    }

    public void setCheckBoxChecked(boolean isChecked) {
        cbCheck.setChecked(isChecked);
    }

    public void setIsCheckedUnchange(boolean isCheckedUnchange) {
        // Locking forces the box checked and disables it. Unlocking only re-enables it and leaves
        // it checked, so a caller that wants it unchecked must call setCheckBoxChecked(false).
        if (isCheckedUnchange) {
            cbCheck.setChecked(true);
            cbCheck.setEnabled(false);
        } else {
            cbCheck.setEnabled(true);
        }

        this.isCheckedUnchange = isCheckedUnchange;
    }

    public boolean isCheckedUnchange() {
        return isCheckedUnchange;
    }
}
