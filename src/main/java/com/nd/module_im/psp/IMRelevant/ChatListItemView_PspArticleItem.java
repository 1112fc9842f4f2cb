/*
 * One sub-row of a multi-item service-account article: a title beside a square thumbnail. The
 * thumbnail size is fixed when the view is built. setData only fills the title and loads the
 * thumbnail at IMConst.DEFAULT_THUMB_SIZE.
 */
package com.nd.module_im.psp.IMRelevant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.module_im.IMConst;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.DisplayUtil;
import com.nd.module_im.im.util.PspUtils;

import nd.sdp.android.im.sdk.im.message.ArticleItem;

public class ChatListItemView_PspArticleItem extends RelativeLayout{

    private TextView tvSubTitle;
    private ImageView imgSubPic;

    public ChatListItemView_PspArticleItem(Context context) {
        super(context);
        initView(context);
    }


    public ChatListItemView_PspArticleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){

        LayoutInflater.from(context).inflate(R.layout.chat_list_item_psparticle_label, this);
        tvSubTitle = (TextView)findViewById(R.id.tvSubTitle);
        imgSubPic = (ImageView)findViewById(R.id.imgSubPic);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgSubPic.getLayoutParams();
        // The thumbnail side is the screen width times 75/480; integer math on a 1080 px screen
        // gives 168 px. The height equals the width to keep it square.
        lp.width = DisplayUtil.getScreenWidth(context) * 75 / 480;
        lp.height = lp.width;
        imgSubPic.setLayoutParams(lp);

    }

    public void setData(ArticleItem info){
        tvSubTitle.setText(info.title);

        //设置图片
        PspUtils.setImage(info.pictureFile, imgSubPic, IMConst.DEFAULT_THUMB_SIZE);
    }

}
