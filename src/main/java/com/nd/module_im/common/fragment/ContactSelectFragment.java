/*
 * Reuses the friend list as a contact picker. Tapping a friend opens a chat with that friend and
 * passes along the message id and type given through setmLocalMsgId. Tapping the logged-in user
 * only shows a toast, and long presses are left unhandled.
 */
package com.nd.module_im.common.fragment;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.friend.fragment.FriendsFragment;

import nd.sdp.android.im.sdk.friend.Friend;

public class ContactSelectFragment extends FriendsFragment {

    private String mLocalMsgId;
    private String mContectType;
    private String mConvId;

    @Override
    public boolean onChildClick( ExpandableListView parent, final View v, int groupPosition, final int childPosition, long id ) {
        Object tag = v.getTag();
        // A tag that is not a Friend gives a null uri, which never equals the current uri. Such a
        // click falls to the else branch and is only logged.
        String uri = tag instanceof Friend ? ((Friend)tag).getUserId() : null;
        if( IMGlobalVariable.getCurrentUri().equals( uri ) ){
            ToastUtils.display( getActivity(), "无法选择此联系人" );
        }else{
            if (tag != null && tag instanceof Friend) {
                ActivityUtil.gotoChatActivity(getActivity(), ((Friend) tag).getUserId(), ((Friend) tag).getConvId(), mLocalMsgId, mContectType, false);
            } else {
                Log.e("chat","friend tag set error");
            }
        }
        // Returning true marks the child click as consumed in every branch.
        return true;
    }

    @Override
    public boolean onItemLongClick( AdapterView<?> adapterView, View view, int position, long id ) {
        return false;
    }

    /**
     * Call this before any click, or null id and type are passed on to the chat screen.
     */
    public void setmLocalMsgId(String localMsgId,String contectType){
        mLocalMsgId = localMsgId;
        mContectType = contectType;
    }


}
