/*
 * Shows the comment entries of the message screen, one row per MicroblogCommentExt: the author's
 * round avatar, nickname, a human-readable time, the comment text and the text of the source
 * weibo. Rows come from one internal list that setData replaces, addData extends and clearData
 * empties; none of these refresh the view, so the caller must call notifyDataSetChanged. Tapping
 * an avatar opens that user's profile.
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
import com.nd.android.weiboui.bean.MicroblogCommentExt;
import com.nd.android.weiboui.utils.HeadImageLoader;
import com.nd.android.weiboui.utils.WeiboActivityUtils;
import com.nd.android.weiboui.utils.WeiboUtil;
import com.nd.android.homepage.widget.ProTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面中消息评论的Adapter
 */
public class MsgCommentListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Allocated in the constructor; setData copies entries into it, while addData may adopt the
     * caller's list itself if this field is null.
     */
    private List<MicroblogCommentExt> mReplyInfoList;
    private boolean mIsAtMeComment;
    private Context mContext;

    public MsgCommentListAdapter(Context context) {
        mReplyInfoList = new ArrayList<MicroblogCommentExt>();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    public List<MicroblogCommentExt> getData() {
        return mReplyInfoList;
    }

    @Override
    public int getCount() {
        return mReplyInfoList.size();
    }
    
    @Override
    public MicroblogCommentExt getItem(int position) {
        return mReplyInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // The holder is built only for new views, where it looks up each child once and stores it
        // in the view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.weibo_message_comment_list_item, null);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        // On a recycled row the holder built earlier is read back from the tag.
        if (viewHolder == null) {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        final MicroblogCommentExt replyInfo = getItem(position);

        // The uid is captured as a final local so the click listener opens the user of this row.
        final long uid = replyInfo.getUid();
        HeadImageLoader.displayCircleHead(uid,viewHolder.imgAvatar);

        // A new listener is set on every bind so a recycled avatar never keeps the uid of a row it
        // showed before.
        viewHolder.imgAvatar.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                WeiboActivityUtils.toTweetProfileActivity(mContext, uid);
            }
        });

        viewHolder.txtName.setText(replyInfo.getUser().getNickname());

        viewHolder.txtTime.setText(WeiboUtil.format2HumanTime(mContext, replyInfo.getLTimestamp()));

        viewHolder.txtComment.setText(replyInfo.getContentSS());
        // The link movement method makes the spans in the comment text respond to taps; the source
        // text gets the same treatment below.
        viewHolder.txtComment.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());

        viewHolder.txtSourceTweet.setText(replyInfo.getSourceToSS());

        viewHolder.txtSourceTweet.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
        
        return convertView;
    }


    /**
     * 设置数据
     * @param list
     */
    public void setData(List<MicroblogCommentExt> list) {
        // A null list is ignored and the old rows stay; otherwise the entries are copied, so later
        // changes to the caller's list do not reach this adapter.
        if (list != null) {
            mReplyInfoList.clear();
            mReplyInfoList.addAll(list);
        }
    }
    
    /**
     * Empties the list in place; the view is not refreshed here.
     */
    public void clearData(){
        if(mReplyInfoList != null){
            mReplyInfoList.clear();
        }
    }

    public void addData(List<MicroblogCommentExt> list){
        if(list != null){
            // The constructor allocates the list, so in the shown code it is the append path that
            // runs; appending keeps the existing rows.
            if(mReplyInfoList == null){
                mReplyInfoList = list;
            } else {
                mReplyInfoList.addAll(list);
            }
        }
    }

    /**
     * Returns the last comment, or null when there are none.
     */
    public MicroblogCommentExt getLastItem(){
        if(mReplyInfoList == null || mReplyInfoList.size() == 0){
            return null;
        }
        return mReplyInfoList.get(mReplyInfoList.size() - 1);
    }
    
    private ViewHolder createViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.imgAvatar = (ImageView) view.findViewById(R.id.avatar);
        viewHolder.txtName = (TextView) view.findViewById(R.id.name);
        viewHolder.txtTime = (TextView) view.findViewById(R.id.time);

        viewHolder.txtComment = (ProTextView) view.findViewById(R.id.comment);

        viewHolder.txtSourceTweet = (ProTextView) view.findViewById(R.id.source_tweet);

        return viewHolder;
    }

    class ViewHolder {
        ImageView imgAvatar;
        TextView txtName;
        TextView txtTime;

        ProTextView txtComment;
        ProTextView txtSourceTweet;
    }
}
