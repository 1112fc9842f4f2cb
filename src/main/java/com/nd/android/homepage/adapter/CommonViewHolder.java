/*
 * Holds public references to the views of one timeline card, so an adapter can bind a post without
 * looking the views up again each time. It has no logic, and whoever fills it decides which fields
 * are set. sourceViewHolder nests a second holder of the same type for the original post shown
 * inside a repost card, so both cards are bound through one structure.
 */
package com.nd.android.homepage.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.homepage.widget.ProTextView;
import com.nd.android.homepage.widget.WrapContentGridView;

/**
 * 公共时间线的holder <br>
 */
public class  CommonViewHolder{
    /** 头像 */
    public ImageView imgAvatar;
    /** 微博用户姓名 或者评论的用户 */
    public TextView txtName;
    /** 评论时间 */
    public TextView txtTime;
    /** 评论类型（来自微博或手机） */
    public TextView txtFrom;
    /** 删除按钮 */
    public TextView txtDel;
    /** 微博内容 */
    public ProTextView txtContent;
    /** 默认这个i'm here替换成了转发数 */
    public TextView txtGlance;
    /** 微博图片 */
    public ImageView imgCover;
    /** 多图展示的gridView */
    public WrapContentGridView imgGridView;
    /** 转发的按钮 */
    public LinearLayout forwardLayout;
    /** 转发的icon */
    public ImageView ivImg;
    /** 转发的数 */
    public TextView tvForward;
    /** 评论按钮 */
    public LinearLayout replyLayout;
    public TextView tvReply;
    /** 赞的按钮 */
    public LinearLayout likeLayout;
    /** 赞的icon */
    public ImageView ivLike;
    public TextView tvLike;
    /** 原微博点赞的背景 */
    public View viewPraiseBg;
    /** 点赞icon */
    public ImageView imgPraiseIcon;
    /** 原微博 */
    public TextView tvNewTitle;
    /** 转发的这条微博是不是可显示的 */
    public View vBottomSeperator1;
    /** 原微博的发布时间*/
    public TextView tvTime;
    /** 原微博 */
    public CommonViewHolder sourceViewHolder;
    public View nextView;
    
    public ImageView ivGifSign;
}
