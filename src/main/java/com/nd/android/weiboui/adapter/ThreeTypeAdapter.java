/*
 * Backs one list that shows the reposts, comments or likes of a post, chosen by the public mType
 * field. Callers fill the matching list through the add and update methods or the public fields,
 * then refresh the view. When the chosen list is null or empty, getCount reports one row, which
 * getView turns into a spinner or, after stopProgress, a placeholder image for the type. Otherwise
 * processData binds each row from the item at that position. All avatar taps go through one shared
 * listener that reads a uid tag off the avatar view, and comment rows pass reply and resend taps
 * to the hosting detail activity.
 */
package com.nd.android.weiboui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.weiboui.R;
import com.nd.android.weiboui.activity.MicroblogDetailActivity;
import com.nd.android.weiboui.bean.MicroblogCommentExt;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.bean.MicroblogInterActionExt;
import com.nd.android.weiboui.utils.HeadImageLoader;
import com.nd.android.weiboui.utils.NetWorkUtils;
import com.nd.android.weiboui.utils.WeiboActivityUtils;
import com.nd.android.weiboui.utils.WeiboUtil;
import com.nd.android.homepage.widget.ProTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 3种评论转发的公用adapter
 */
public class ThreeTypeAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read strings and show toasts; it is also cast to
     * MicroblogDetailActivity for the reply and resend callbacks, which only fire when the context
     * is that activity.
     */
    private Context mContext;
    /**
     * Created lazily in processData and shared by every avatar view; it works for any row because
     * the uid comes from the tapped view's tag, not from the listener.
     */
    private OnClickAvatarListener mClickAvatar;
    /**
     * Starts true, so the empty-list row shows a spinner until stopProgress is called; nothing
     * here sets it back to true.
     */
    private boolean mIsProgress = true; // 是否显示进度条的标志
    private LayoutInflater mInflater ;

    /**
     * 评论转发点赞枚举。
     */
    public enum ListViewDataType{
        COMMENT,
        LIKE,
        RETWEET
    }
    public ThreeTypeAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Must be set before the adapter is used: isAdapterContentEmpty switches on it, and a switch
     * on a null enum throws NullPointerException.
     */
    public ListViewDataType mType ;

    /**
     * These lists may be assigned directly; when a field is null, the add...List methods adopt the
     * passed list itself, so later changes the caller makes to it show up here.
     */
    public List<MicroblogInfoExt> mRetweetList;
    public List<MicroblogCommentExt> mReplyList;
    public List<MicroblogInterActionExt> mUserList;

    @Override
    public int getCount() {
        // Returns 1 for an empty or unset list so the status row exists; e.g. COMMENT with an
        // empty mReplyList gives 1, and with three comments gives 3.
        int count = 0;
        if(isAdapterContentEmpty()){
            count = 1;
        }
        else{
            switch (mType){
                case RETWEET:
                    count = mRetweetList.size();
                    break;
                case COMMENT:
                    count = mReplyList.size();
                    break;
                case LIKE:
                    count = mUserList.size();
                    break;
                default:
                    count = 0;
                    break;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Null is returned for the status row and for positions past the list end, so none of
        // processData's instanceof checks match such a position.
        Object item = null;
        if(!isAdapterContentEmpty()){
            switch (mType){
                case RETWEET:
                    if(mRetweetList.size() > position){
                        item = mRetweetList.get(position);
                    }
                    break;
                case COMMENT:
                    if(mReplyList.size() > position){
                        item = mReplyList.get(position);
                    }
                    break;
                case LIKE:
                    if(mUserList.size() > position){
                        item = mUserList.get(position);
                    }
                    break;
                default:
                    break;
            }
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids carry no identity.
        return 0;
    }

    /** 获得当前评论转发或点赞的条目数。*/
    public int getListSize(){
        // Unlike getCount, this gives 0 rather than 1 for an empty list, so it is the real number
        // of entries.
        int size = 0;
        if(!isAdapterContentEmpty()){
            switch (mType){
                case RETWEET:
                    size = mRetweetList.size();
                    break;
                case COMMENT:
                    size = mReplyList.size();
                    break;
                case LIKE:
                    size = mUserList.size();
                    break;
                default:
                    break;
            }
        }
        return size;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.weibo_comment_list_item,null);
            // The holder is stored as the row's tag, so recycled rows reuse the child views looked
            // up once in its constructor.
            ItemViewHolder viewHolder = new ItemViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        ItemViewHolder viewHolder = (ItemViewHolder) convertView.getTag();
        // The last row gets the bottom-card background and the others the middle one; a lone
        // status row has position 0 and count 1, so it gets the bottom one.
        if(getCount() == position+1){
            convertView.setBackgroundResource(R.drawable.weibo_card_down_selected_bg);
        }else{
            convertView.setBackgroundResource(R.drawable.weibo_card_mid_selected_bg);
        }
        if(isAdapterContentEmpty()){
            if(mIsProgress){
                viewHolder.showProgress();
            }else{
                int id = 0;
                switch (mType) {
                    case RETWEET:
                        id = R.drawable.weibo_void_retweet;
                        break;
                    case COMMENT:
                        id = R.drawable.weibo_void_reply;
                        break;
                    case LIKE:
                        id = R.drawable.weibo_void_like;
                        break;
                    default:
                        break;
                }
                // The id stays 0 when no type matched, and only a positive resource id is applied.
                if (id > 0) {
                    viewHolder.setVoidImg(id);
                }
            }
        }else{
            // A recycled row may have been a status row or a like row with parts hidden, so all
            // views are shown again first; processData then hides what its type does not use.
            viewHolder.reSetView();
            processData(position,viewHolder);
        }
        return convertView;
    }

    public boolean isAdapterContentEmpty(){
        // A null list counts the same as an empty one, so lists can stay unset until data arrives.
        boolean isEmpty = false;
        switch (mType){
            case RETWEET:
                if(mRetweetList == null || mRetweetList.isEmpty()){
                    isEmpty = true;
                }
                break;
            case COMMENT:
                if(mReplyList == null || mReplyList.isEmpty()){
                    isEmpty = true;
                }
                break;
            case LIKE:
                if(mUserList == null || mUserList.isEmpty()){
                    isEmpty = true;
                }
                break;
            default:
                isEmpty = true;
                break;
        }
        return isEmpty;
    }

    /**
     * Picks the row layout by the item's runtime class rather than by mType. If getItem returns
     * null, name and uid keep their defaults of empty text and 0.
     */
    private void processData(int position, final ItemViewHolder viewHolder) {
        String name = "";
        long uid = 0;
        boolean isOnlySina = false;
        final Object obj = getItem(position);
        if (obj instanceof MicroblogInfoExt) {
            MicroblogInfoExt r = (MicroblogInfoExt) obj;
            name = r.getUser().getNickname();
            uid = r.getUser().getUid();
            r.getUser().getSysAvatarID();
            viewHolder.txtTime.setText(WeiboUtil.format2HumanTime(mContext, r.getLTimestamp()));
            viewHolder.txtContent.setText(r.getContentSS());
            viewHolder.txtContent.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
            // Repost rows never show the reply button.
            viewHolder.btnCommentMe.setVisibility(View.GONE);
        }
        if (obj instanceof MicroblogCommentExt) {
            final MicroblogCommentExt c = (MicroblogCommentExt) obj;
            name = c.getUser().getNickname();
            uid = c.getUser().getUid();
            c.getUser().getSysAvatarID();
            // Clickability is reset first because a recycled row may still carry the resend
            // listener from an earlier comment.
            viewHolder.llRepost.setClickable(false);
            viewHolder.btnCommentMe.setVisibility(View.GONE);
            // A positive comment id shows the time and a reply button that selects this comment in
            // the detail activity; a timestamp of exactly -1 makes the row a tap-to-repost row;
            // any other state shows the posting text.
            if (c.getCmtId() > 0) {
                viewHolder.txtTime.setText(WeiboUtil.format2HumanTime(mContext, c.getLTimestamp()));
                viewHolder.btnCommentMe.setVisibility(View.VISIBLE);
                viewHolder.btnCommentMe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContext instanceof MicroblogDetailActivity) {
                            ((MicroblogDetailActivity) mContext).selectComment(c);
                        }
                    }
                });
            } else if (c.getLTimestamp() == -1) {
                viewHolder.txtTime.setText(mContext.getResources().getString(R.string.weibo_click_to_repost));
                viewHolder.llRepost.setClickable(true);
                viewHolder.llRepost.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                         // With no network, only a toast appears and the label stays; otherwise
                         // the label switches to the posting text before send is called, and it
                         // stays that way until the row is rebound.
                         if(!NetWorkUtils.JudgeNetWorkStatus(mContext)) {
                             Toast.makeText(mContext, R.string.weibo_net_warn_no_network, Toast.LENGTH_SHORT).show();
                         }else {
                             viewHolder.txtTime.setText(mContext.getResources().getString(R.string.weibo_is_posing_tweet));
                             if (mContext instanceof MicroblogDetailActivity) {
                                 ((MicroblogDetailActivity) mContext).send(c);
                             }
                         }
                    }
                });
            } else {
                viewHolder.txtTime.setText(mContext.getResources().getString(R.string.weibo_is_posing_tweet));
            }
            viewHolder.txtContent.setText(c.getContentSS());
            viewHolder.txtContent.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
        }
        // Rows with time and content put the name at the top right of the avatar, while like rows
        // centre it vertically. Layout params are rebuilt on every bind because a recycled row may
        // carry the other rule.
        if (obj instanceof MicroblogInfoExt || obj instanceof MicroblogCommentExt) {
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params1.addRule(RelativeLayout.RIGHT_OF, R.id.avatar);
            viewHolder.txtName.setLayoutParams(params1);
        }
        if (obj instanceof MicroblogInterActionExt) {
            MicroblogInterActionExt p = (MicroblogInterActionExt) obj;
            name = p.getUser().getNickname();
            uid = p.getUser().getUid();
            p.getUser().getSysAvatarID();
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.CENTER_VERTICAL);
            params1.addRule(RelativeLayout.RIGHT_OF, R.id.avatar);
            viewHolder.txtName.setLayoutParams(params1);
            // Like rows show only the avatar and the name.
            viewHolder.txtTime.setVisibility(View.GONE);
            viewHolder.txtContent.setVisibility(View.GONE);
            viewHolder.btnCommentMe.setVisibility(View.GONE);
        }



        // The head image is loaded by uid alone, so a row with no item asks for uid 0.
        HeadImageLoader.displayCircleHead(uid, viewHolder.imgAvatar);


        if(mClickAvatar == null){
            mClickAvatar = new OnClickAvatarListener();
        }
        // The tag object already on a recycled avatar is reused, and both fields are overwritten
        // so no uid from the previous row stays behind.
        Object tag = viewHolder.imgAvatar.getTag();
        ClickAvatarObj clickObj;
        if (tag != null && tag instanceof ClickAvatarObj){
            clickObj = (ClickAvatarObj)tag;
        }
        else{
            clickObj = new ClickAvatarObj();
        }
        clickObj.isOnlySina = isOnlySina ;
        clickObj.uid = uid;
        viewHolder.imgAvatar.setTag(clickObj);
        viewHolder.imgAvatar.setOnClickListener(mClickAvatar);

        viewHolder.txtName.setText(name);
    }

    /**
     * Switches the empty row from spinner to placeholder image and redraws at once.
     */
    public void stopProgress(){
        mIsProgress = false;
        notifyDataSetChanged();
    }

    /**
     * Opens the profile for the uid tagged on the tapped view; views without a ClickAvatarObj tag
     * are ignored.
     */
    class OnClickAvatarListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if(obj != null && obj instanceof ClickAvatarObj){
                ClickAvatarObj clickObj = (ClickAvatarObj)obj;
                long uid = clickObj.uid;
                WeiboActivityUtils.toTweetProfileActivity(mContext,uid);
            }
        }
    }

    /**
     * Per-avatar tag data read by OnClickAvatarListener.
     */
    private static class ClickAvatarObj{
        long uid;
        boolean isOnlySina ;
    }

    /**
     * Holds the child views found once per inflated row; setVoidImg, reSetView and showProgress
     * switch the row between placeholder, content and spinner, and none of them change llRepost.
     */
    private static class ItemViewHolder {
        ImageView imgAvatar;
        TextView txtName;
        TextView rxtName;
        TextView txtTime;
        ImageButton btnCommentMe;
        ProTextView txtContent;
        LinearLayout llRepost ;

        ImageView voidImg;
        ProgressBar progress;

        public ItemViewHolder(View convertView) {
            llRepost = (LinearLayout)convertView.findViewById(R.id.click_repost);
            imgAvatar = (ImageView) convertView.findViewById(R.id.avatar);
            txtName = (TextView) convertView.findViewById(R.id.name);
            txtContent = (ProTextView) convertView.findViewById(R.id.content);
            txtTime = (TextView) convertView.findViewById(R.id.time);
            btnCommentMe = (ImageButton) convertView.findViewById(R.id.comment_me);
            voidImg = (ImageView) convertView.findViewById(R.id.void_img);
            progress =(ProgressBar) convertView.findViewById(R.id.progress);
        }

        public void setVoidImg(int resId){
            imgAvatar.setVisibility(View.GONE);
            txtName.setVisibility(View.GONE);
            txtContent.setVisibility(View.GONE);
            txtTime.setVisibility(View.GONE);
            btnCommentMe.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            voidImg.setVisibility(View.VISIBLE);
            voidImg.setImageResource(resId);
        }

        public void reSetView(){
            imgAvatar.setVisibility(View.VISIBLE);
            txtName.setVisibility(View.VISIBLE);
            txtContent.setVisibility(View.VISIBLE);
            txtTime.setVisibility(View.VISIBLE);
            btnCommentMe.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            voidImg.setVisibility(View.GONE);
        }

        public void showProgress(){
            imgAvatar.setVisibility(View.GONE);
            txtName.setVisibility(View.GONE);
            txtContent.setVisibility(View.GONE);
            txtTime.setVisibility(View.GONE);
            btnCommentMe.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            voidImg.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the first entry whose id equals the given id. The loop breaks right after remove,
     * because continuing a for-each over a changed list throws ConcurrentModificationException.
     * LIKE entries are not handled here, and no refresh is triggered, so the caller must notify.
     */
    public void deleteItem(String id, ListViewDataType type) {
        switch (type) {
            case RETWEET:
                if(mRetweetList == null || mRetweetList.isEmpty() ){
                    return ;
                }
                for(MicroblogInfoExt rew : mRetweetList){
                    if(rew.getId().equals(id)){
                        mRetweetList.remove(rew);
                        break;
                    }
                }
                break;
            case COMMENT:
                if(mReplyList == null || mReplyList.isEmpty() ){
                    return ;
                }
                for(MicroblogCommentExt com : mReplyList){
                    if(com.getId().equals(id)){
                        mReplyList.remove(com);
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * New entries go to the front, so the newest appear at the top.
     */
    public void addRetweet(MicroblogInfoExt weibo) {
        if(mRetweetList == null){
            mRetweetList = new ArrayList<MicroblogInfoExt>();
        }
        mRetweetList.add(0, weibo);
    }

    /**
     * Appends a batch at the end, after the entries already held.
     */
    public void addRetweetList(List<MicroblogInfoExt> weibo) {
        if(mRetweetList == null){
            mRetweetList = weibo;
        }
        else{
            mRetweetList.addAll(weibo);
        }
    }

    public void addComment(MicroblogCommentExt comment){
        if(mReplyList == null){
            mReplyList = new ArrayList<MicroblogCommentExt>();
        }
        mReplyList.add(0, comment );
    }

    public void addCommentList(List<MicroblogCommentExt> comment){
        if(mReplyList == null){
            mReplyList = comment;
        }
        else{
            mReplyList.addAll(comment);
        }
    }

    /**
     * Finds the first local entry (timestamp at or below 0) with the same local creation time and
     * replaces it at the same index, so the row keeps its place.
     */
    public void updateLocalComment(MicroblogCommentExt comment,long localCreatAt) {
        if(mReplyList == null || mReplyList.isEmpty() ){
            return ;
        }
        for(int i = 0; i < mReplyList.size(); i++){
            MicroblogCommentExt temp = mReplyList.get(i);
            if(temp.getLTimestamp() <= 0 && temp.getLocalCreateAt() == localCreatAt){
                mReplyList.remove(i);
                mReplyList.add(i, comment);
                break;
            }
        }
    }

    /**
     * Stamps the matching local entry with the given time instead of replacing it; once that time
     * is positive, the entry no longer matches either update method.
     */
    public void updateLocalComment(long localTime, long time) {
        if(mReplyList == null || mReplyList.isEmpty() ){
            return ;
        }
        for(MicroblogCommentExt com : mReplyList){
            if(com.getLTimestamp() <= 0 && com.getLocalCreateAt() == localTime){
                com.setLTimestamp(time);
                break;
            }
        }
    }

    /**
     * Adds at the front only when no entry has the same uid, so one user appears at most once.
     */
    public void addPraiseUser(MicroblogInterActionExt praisor) {
        if(mUserList == null){
            mUserList = new ArrayList<MicroblogInterActionExt>();
        }

        if(!isItemExist(mUserList,praisor.getUid())){
            mUserList.add(0,praisor);
        }
    }

    /**
     * An existing list gets only uids it lacks, e.g. [5,7] plus [7,9] gives [5,7,9]; a null list
     * simply adopts the passed list without checking it for duplicates.
     */
    public void addPraiseUserList(List<MicroblogInterActionExt> praisor) {
        if(mUserList == null){
            mUserList = praisor;
        }
        else{
            for(MicroblogInterActionExt puser : praisor){
                if(!isItemExist(mUserList,puser.getUid())){
                    mUserList.add(puser);
                }
            }
        }

    }

    /**
     * A linear scan, so each call costs the list length and a batch add grows with the product of
     * both sizes.
     */
    public static boolean isItemExist(List<MicroblogInterActionExt> allLike, long uid) {
        if(allLike == null || allLike.isEmpty()) return false;
        int size = allLike.size();
        for (int i = 0; i < size; i++) {
            MicroblogInterActionExt oldEntry = allLike.get(i);
            if (oldEntry.getUid() == uid) {
                return true;
            }
        }
        return false;
    }

    /** 更新点赞 */
    public void modifyPraiseUser(boolean isLike, long uid, MicroblogInterActionExt puser) {
        // Removal matches on the nested user's uid and stops at the first hit. Unlike the add
        // methods, this one refreshes the view itself.
        if (!isLike) {// 取消点赞
            if (mUserList == null) {
                return;
            }
            for (MicroblogInterActionExt praisor : mUserList) {
                if (praisor.getUser().getUid() == uid) {
                    mUserList.remove(praisor);
                    break;
                }
            }
        } else {// 添加点赞
            if (mUserList == null) {
                mUserList = new ArrayList<MicroblogInterActionExt>();
            }
            if(!isItemExist(mUserList,puser.getUid())){
                mUserList.add(0, puser);
            }
        }
        notifyDataSetChanged();

    }

    public boolean updateRetweet(MicroblogInfoExt weibo) {
        // Rejects an entry whose mid is already present and returns false. Otherwise it inserts
        // after the last entry, scanning from the front, whose timestamp is greater. E.g.
        // timestamps [30,20,10] with a new 15: i=0 sets position 1, i=1 sets 2, and i=2 inserts at
        // 2, giving [30,20,15,10].
        int rew_num = 0;
        if(mRetweetList == null){
            rew_num = 0;
        }
        else{
            rew_num = mRetweetList.size();
        }

        if (mRetweetList == null) {
            mRetweetList = new ArrayList<MicroblogInfoExt>();
            mRetweetList.add(weibo);
            return true;
        }

        if(rew_num != 0){

            int position = 0;
            for(int i = 0 ; i < rew_num ; i++){
                MicroblogInfoExt temp = mRetweetList.get(i);
                if(temp.getMid() == weibo.getMid()){
                    return false;
                }
                // 插入到最后一条比它更新的转发之后
                if(temp.getLTimestamp() > weibo.getLTimestamp()){
                    position = i + 1;
                }
                // Insertion waits for the last iteration, so every entry has been checked for a
                // duplicate mid first.
                if(i == rew_num -1){
                    mRetweetList.add(position,weibo);
                    return true;
                }
            }
        }
        else{
            mRetweetList.add(weibo);
            return true;
        }
        return false;
    }
}
