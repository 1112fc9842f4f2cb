/*
 * A chat list row that renders an ArticleMessage pushed by a service account. setData picks a
 * layout from the item count: a top card for zero or one item, or a banner plus sub-rows for
 * several. Each article item gets a ClickInfoListener that opens its link in WebViewActivity.
 * Image sizes are fixed once, at inflation, from the screen width. Because the row can be rebound
 * to another message, the sub-row container is cleared on each multi-item bind.
 */
package com.nd.module_im.psp.IMRelevant;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.module_im.IMConst;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.DisplayUtil;
import com.nd.module_im.common.utils.MessageUtils;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.im.activity.WebViewActivity;
import com.nd.module_im.im.util.PspUtils;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;

import nd.sdp.android.im.sdk.im.message.ArticleItem;
import nd.sdp.android.im.sdk.im.message.ArticleMessage;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * 服务号推送一个页面，item类
 */
public class ChatListItemView_PspArticle extends LinearLayout implements IChatListItem{

    private TextView tvTitle;//标题
    private TextView tvTime;

    private TextView tvContent;//简介
    private TextView tvDivider;
    private TextView tvDetail;

    private ImageView imgContent;//main pic

    private TextView tvMain;
    private ImageView imgMain;

    private LinearLayout llTop, llBottom, llMore;
    private RelativeLayout rlMain;

    private Context mContext;
    /**
     * The last ArticleMessage bound, returned by getData.
     */
    private SDPMessage mMessage;

    public ChatListItemView_PspArticle(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.chat_list_item_psparticle, this);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTime = (TextView)findViewById(R.id.tvTime);
        tvContent = (TextView)findViewById(R.id.tvContent);
        tvDivider = (TextView)findViewById(R.id.tvDivider);
        tvDetail = (TextView)findViewById(R.id.tvDetail);
        imgContent = (ImageView)findViewById(R.id.img);
        tvMain = (TextView)findViewById(R.id.tvMain);
        imgMain = (ImageView)findViewById(R.id.imgMain);

        llTop = (LinearLayout)findViewById(R.id.llTop);
        llBottom = (LinearLayout)findViewById(R.id.llBottom);
        llMore = (LinearLayout)findViewById(R.id.llMore);
        rlMain = (RelativeLayout)findViewById(R.id.rlMain);

        // The content image is five sixths of the screen width, with a height of 0.56 times that
        // width; a 1080 px screen gives 900 x 504. The banner image copies the same size so both
        // layouts match.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imgContent.getLayoutParams();
        lp.width = DisplayUtil.getScreenWidth(context) * 5 / 6;
        lp.height = (int) (lp.width * 0.56);
        imgContent.setLayoutParams(lp);

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) imgMain.getLayoutParams();
        rlp.width = lp.width;
        rlp.height = lp.height;
        imgMain.setLayoutParams(rlp);

    }

    /**
     * 消息内容赋值
     * @param message
     */
    @Override
    public void setData(SDPMessage message) {
        // Messages of any other type are ignored, which leaves the previous content and mMessage
        // in place. An article with a null item list only gets its time set.
        if(message instanceof ArticleMessage){
            mMessage = message;

            ArticleMessage articleMessage = (ArticleMessage) message;
            //时间
            MessageUtils.setTime(tvTime, message);


            if(articleMessage.getItems() != null){

                int size = articleMessage.getItems().size();
                //服务号特殊处理
                if(size == 0){
                    llBottom.setVisibility(View.GONE);
                    llTop.setVisibility(View.VISIBLE);
                    tvTitle.setText("error!!!");
                }else if(size == 1){
                    llBottom.setVisibility(View.GONE);
                    llTop.setVisibility(View.VISIBLE);
                    showSingle(articleMessage);
                }else{
                    llBottom.setVisibility(View.VISIBLE);
                    llTop.setVisibility(View.GONE);
                    showMulti(articleMessage);
                }
            }
        }
    }

    /**
     * 单页显示
     */
    private void showSingle(ArticleMessage articleMessage){
        ArticleItem info = articleMessage.getItems().get(0);
        tvTitle.setVisibility(View.VISIBLE);
        tvDivider.setVisibility(View.VISIBLE);
        tvDetail.setVisibility(View.VISIBLE);
        tvContent.setVisibility(View.VISIBLE);


        tvTitle.setText(info.title);
        tvContent.setText(info.summary);
        //设置图片
        PspUtils.setImage(info.pictureFile, imgContent, IMConst.DEFAULT_BIG_SIZE);

        ClickInfoListener listener = new ClickInfoListener(info);
        llTop.setOnClickListener(listener);

    }

    /**
     * 多页显示
     */
    private void showMulti(ArticleMessage articleMessage){

        ArticleItem info = articleMessage.getItems().get(0);

        tvMain.setText(info.title);

        //设置图片
        PspUtils.setImage(info.pictureFile, imgMain, IMConst.DEFAULT_BIG_SIZE);

        ClickInfoListener clickMain = new ClickInfoListener(info);
        rlMain.setOnClickListener(clickMain);

        //如果传来的子项内容有变化
        llMore.removeAllViews();

        //子项
        int size = articleMessage.getItems().size();
        for(int i = 1; i < size; i++){
            ArticleItem subinfo = articleMessage.getItems().get(i);

            ChatListItemView_PspArticleItem view = new ChatListItemView_PspArticleItem(mContext);

            view.setData(subinfo);

            //添加监听
            ClickInfoListener clickSub = new ClickInfoListener(subinfo);
            view.setOnClickListener(clickSub);

            llMore.addView(view);

        }

    }

    /**
     * 响应点击事件
     * 跳转网页
     */
    private class ClickInfoListener implements OnClickListener{

        private ArticleItem mInfo;

        public ClickInfoListener(ArticleItem info){
            mInfo = info;
        }

        @Override
        public void onClick(View v) {

            String url = mInfo.href;
            String title = mInfo.title;

            Bundle ext = new Bundle();

            // A null or empty href shows a toast instead of opening the page. Otherwise the item
            // title becomes the page title.
            if(TextUtils.isEmpty(url)){
                ToastUtils.display(mContext, R.string.chat_goto_web_with_null_url);
            }else{
                WebViewActivity.open(mContext, url, title);
            }
        }

    }

    /* (non-Javadoc)
     * @see com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem#getData()
     */
    @Override
    public SDPMessage getData() {
        return mMessage;
    }

    /* (non-Javadoc)
     * @see com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem#getView()
     */
    @Override
    public View getView() {
        return this;
    }

    /* (non-Javadoc)
     * @see com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem#setLongClickListener(android.view.View.OnLongClickListener)
     */
    @Override
    public void setLongClickListener(OnLongClickListener listener) {
        //还不支持长按 
    }
}
