/*
 * Lists the users offered when choosing whom to @ in a drop-down, showing a round avatar and a
 * nickname for each. setData replaces the list by reference, and getView fills a row from the item
 * at its position.
 */
package com.nd.android.weiboui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.weiboui.R;
import com.nd.android.homepage.bean.MicroblogFriendshipUserExt;
import com.nd.android.weiboui.utils.HeadImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉列表中选择@谁的适配器
 */
public class SelectAtListAdapter extends BaseAdapter{

    /**
     * Starts empty and is never null, since setData ignores null.
     */
    private List<MicroblogFriendshipUserExt> mMentionUserList;
    private Context mContext;
    private LayoutInflater mInflater;
    
    public SelectAtListAdapter(Context context) {
        mMentionUserList = new ArrayList<MicroblogFriendshipUserExt>();
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
        return mMentionUserList.size();
    }

    /**
     * 更新数据
     * @param friendshipUsers
     */
    public void setData(List<MicroblogFriendshipUserExt> friendshipUsers) {
        // The caller's list is kept by reference, not copied; no refresh is triggered here.
        if (friendshipUsers != null) {
            mMentionUserList = friendshipUsers;
        }
    }
    
    /**
     * 获取已保存的数据
     * @return
     */
    public List<MicroblogFriendshipUserExt> getData() {
        return mMentionUserList;
    }

    @Override
    public MicroblogFriendshipUserExt getItem(int position) {
        // Positions outside the list give null.
        if(position >=0 && position < mMentionUserList.size()){
            return mMentionUserList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is used: the two child views are looked up again on every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.weibo_at_search_list_item, null);
        }
     
        MicroblogFriendshipUserExt contact = getItem(position);
        
        ImageView avatar = (ImageView) convertView.findViewById(R.id.user_item_img_face);
        long uid = contact.getUid();

        HeadImageLoader.displayCircleHead(uid,avatar);

        TextView name = (TextView) convertView.findViewById(R.id.user_item_tx_name);
        name.setText(contact.getUser().getNickname());
        
        return convertView;
    }

}
