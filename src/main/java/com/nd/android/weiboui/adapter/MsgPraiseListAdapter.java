/*
 * Builds the praise list of the message screen: each row is a MicroblogInterActionExt telling that
 * a user praised a weibo, drawn from the shared weibo row layout with the unused parts hidden.
 * createViewHolder inflates the row once, with a nested block that quotes the praised weibo, and
 * adds an image grid when that weibo's view type is 3. bindData then fills the praiser's avatar,
 * name and time, and calls bindTweetData to fill the quote. The row view type comes from the
 * praised weibo, so a recycled row always has the matching nested layout. The praise list can be
 * replaced, appended to, cleared, or filtered by weibo id.
 */
package com.nd.android.weiboui.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.weiboui.R;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.bean.MicroblogInterActionExt;
import com.nd.android.weiboui.utils.HeadImageLoader;
import com.nd.android.weiboui.utils.WeiboActivityUtils;
import com.nd.android.weiboui.utils.WeiboUtil;
import com.nd.android.homepage.widget.ProTextView;
import com.nd.android.weiboui.widget.WrapContentGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 消息中的赞的Adapter
 */
public class MsgPraiseListAdapter extends MicroblogListAdapter {

    /**
     * getViewTypeCount returns 5, so ListView keeps separate recycle pools for view types 0
     * through 4.
     */
    public static final int CONTENT_TYPE_PRAISE = 4;
    public static final int CONTENT_TYPE_COUNT = 5;

    /**
     * Can be swapped for the caller's own list by setPraiseData, so it may be shared with the
     * caller.
     */
    private List<MicroblogInterActionExt> mPraiseList;
    
    public MsgPraiseListAdapter(Activity activity) {
        super(activity);
        mPraiseList = new ArrayList<MicroblogInterActionExt>();
    }
    
    @Override
    public int getCount() {
        return mPraiseList != null ? mPraiseList.size() : 0;
    }

    @Override
    public MicroblogInterActionExt getItem(int position) {
        // Out-of-range positions and an empty or null list give null instead of throwing.
        if (mPraiseList == null || mPraiseList.size() == 0 
                || position < 0
                || position >= mPraiseList.size()) {
            return null;
        } else {
            return mPraiseList.get(position);
            
        }
    }
    
    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    
    @Override
    public int getItemViewType(int position) {
        MicroblogInterActionExt msgExt = getItem(position);
        // The type is taken from the praised weibo, so a row is reused only for a weibo with the
        // same attachment layout; this matters because the image grid stub is inflated just once,
        // when the row is created.
        return getItemViewType(msgExt.getMicroblogInfoExt());
        
    }

    @Override
    public int getViewTypeCount() {
        return CONTENT_TYPE_COUNT;
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MicroblogInterActionExt praise = getItem(position);

        CommonViewHolder viewHolder = null;

        // The row structure, including the nested quote and any image grid, is fixed here from the
        // praise shown first in this view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.weibo_list_item, null);
            viewHolder = createViewHolder(convertView, praise, false);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommonViewHolder) convertView.getTag();
        }

        bindData(convertView, viewHolder, position, praise, false);
        return convertView;
    }
    
    
    //------------------------------------------------------------------------------------------

    private CommonViewHolder createViewHolder(View view, MicroblogInterActionExt praise, boolean istweet){

        CommonViewHolder viewHolder = new CommonViewHolder();

        viewHolder.imgAvatar = (ImageView) view.findViewById(R.id.avatar);
        viewHolder.txtName = (TextView) view.findViewById(R.id.name);
        viewHolder.txtTime = (TextView) view.findViewById(R.id.time);

        // Delete, source and view-count widgets of the shared layout are hidden, since praise rows
        // do not use them.
        View deleteImg = view.findViewById(R.id.delete_local_tweet);
        deleteImg.setVisibility(View.GONE);

        view.findViewById(R.id.from_where).setVisibility(View.GONE);
        view.findViewById(R.id.glance_num).setVisibility(View.GONE);

        //内容
        viewHolder.txtContent = (ProTextView) view.findViewById(R.id.content);


        // Action buttons are hidden for praise rows.
        View buttlayout = view.findViewById(R.id.action_button_layout);
        buttlayout.setVisibility(View.GONE);

        //转发
        ViewStub sourceStub = (ViewStub) view.findViewById(R.id.retweet);
        // A ViewStub can be inflated only once, so the quote block is built here at creation and
        // never during binding.
        viewHolder.nextView = sourceStub.inflate();
        viewHolder.nextView.setBackgroundResource(R.drawable.weibo_retweet_bg);

        //转发数据
        CommonViewHolder sourceViewHolder = createViewHolderTweet(viewHolder.nextView, praise.getMicroblogInfoExt());
        viewHolder.sourceViewHolder = sourceViewHolder;

        return viewHolder;
    }


    /**
     * 微博
     * @param view
     * @param tweet
     * @return
     */
    private CommonViewHolder createViewHolderTweet(View view, MicroblogInfoExt tweet){

        // The quote shows only content and attachments, so its header widgets are hidden.
        View avatarView = view.findViewById(R.id.avatar);
        avatarView.setVisibility(View.GONE);
        View txtName = view.findViewById(R.id.name);
        txtName.setVisibility(View.GONE);

        View txtTime = view.findViewById(R.id.time);
        txtTime.setVisibility(View.GONE);

        View deleteImg = view.findViewById(R.id.delete_local_tweet);
        deleteImg.setVisibility(View.GONE);

        View fromWhere = view.findViewById(R.id.from_where);
        fromWhere.setVisibility(View.GONE);

        CommonViewHolder viewHolder = new CommonViewHolder();

        viewHolder.txtContent = (ProTextView) view.findViewById(R.id.content);

        ViewStub stubAttachment = (ViewStub) view.findViewById(R.id.attachment);

        int type = getItemViewType(tweet);
        // Type 3 means an image weibo; only then is the image grid layout inflated into the
        // attachment stub.
        if (type == 3) {   //图片
            stubAttachment.setLayoutResource(R.layout.weibo_image_stub);
            View imageStub = stubAttachment.inflate();
            viewHolder.imgGridView = (WrapContentGridView) imageStub.findViewById(R.id.img_grid_view);
        }

        return viewHolder;
    }

    private void bindTweetData(CommonViewHolder viewHolder, int position, MicroblogInfoExt topicInfo){

        SpannableString ss = null;
        boolean isLongWeibo = WeiboUtil.isLongWeibo(topicInfo);
        if (isLongWeibo) {
            ss = addGoOnRead(topicInfo);
        }

        // A null weibo shows the weibo-lost string in place of its content.
        if (topicInfo == null) {
            viewHolder.txtContent.setText(R.string.weibo_has_lost);
        } else {
            viewHolder.txtContent.setText(topicInfo.getContentSS());
        }

        viewHolder.txtContent.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());

        // For a long weibo the read-on span is appended after the content, and the link movement
        // method is set again after the append.
        if (!TextUtils.isEmpty(ss)) {
            viewHolder.txtContent.append(ss);
            viewHolder.txtContent.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
        }

        int type = getItemViewType(topicInfo);

        // Image binding runs only for type 3, which matches the rows where createViewHolderTweet
        // created the grid.
        if (type == 3){
            processImageTweet(viewHolder, topicInfo);
        }
    }
    
    private void bindData(View convertView, CommonViewHolder viewHolder, int position, final MicroblogInterActionExt praise, boolean isTweet) {

        final long uid = praise.getUid();
        HeadImageLoader.displayCircleHead(uid,viewHolder.imgAvatar);

        viewHolder.imgAvatar.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                WeiboActivityUtils.toTweetProfileActivity(mActivity, praise.getUid());
            }
        });

        viewHolder.txtName.setText(praise.getUser().getNickname());

        // The row's own content line is always the fixed praised-your-weibo string; the weibo text
        // goes into the nested quote.
        viewHolder.txtContent.setText(mActivity.getResources().getString(R.string.weibo_praise_your_weibo));

        viewHolder.txtTime.setText(WeiboUtil.format2HumanTime(mActivity, praise.getLTimestamp()));

        final MicroblogInfoExt microblog = praise.getMicroblogInfoExt();

        bindTweetData(viewHolder.sourceViewHolder, position, microblog);

        // Tapping the quote opens the detail screen of the praised weibo.
        viewHolder.nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeiboActivityUtils.toMicroblogDetailActivity(mActivity, microblog, false, true);
            }
        });
    }

    /**
     * Stored by reference; a null list makes getCount return 0 until addPraiseData supplies a
     * list.
     */
    public void setPraiseData(List<MicroblogInterActionExt> praiseList) {
        mPraiseList = praiseList;
    }

    public List<MicroblogInterActionExt> getPraiseData() {
        return mPraiseList;
    }

    @Override
    public void clearData(){
        if(mPraiseList != null){
            mPraiseList.clear();
        }
    }

    /**
     * Appends to the current list, or adopts the given list when there is none; null input is
     * ignored.
     */
    public void addPraiseData(List<MicroblogInterActionExt> list){
        if(list != null){
            if(mPraiseList == null){
                mPraiseList = list;
            } else {
                mPraiseList.addAll(list);
            }
        }
    }

    /**
     * 如果有微博删掉了，所有该微博的赞都不需要显示了。
     * @param tweetId
     */
    public void deletePraisesByTweetId(String tweetId){
        // Removal goes through the iterator so the list can be changed during the loop; for
        // example, praises on weibos t1, t2 and t1, with tweetId t1, leave only the praise on t2.
        // Praises whose weibo is null are kept.
        if(mPraiseList != null){

            for(Iterator<MicroblogInterActionExt> ite = mPraiseList.iterator(); ite.hasNext(); ) {
                MicroblogInfoExt microblog = ite.next().getMicroblogInfoExt();
                if(microblog != null && microblog.getId().equals(tweetId)) {
                    ite.remove();
                }
            }
        }
        // The view is refreshed even when nothing was removed or the list is null.
        notifyDataSetChanged();
    }

    @Override
    public MicroblogInterActionExt getLastMicroblogItem(){
        if(mPraiseList == null || mPraiseList.size() == 0){
            return null;
        }
        return mPraiseList.get(mPraiseList.size() - 1);
    }
}
