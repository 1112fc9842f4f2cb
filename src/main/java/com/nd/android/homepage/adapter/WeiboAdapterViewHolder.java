/*
 * Plain holder of public view references for one list row, grouped as header, content with images
 * or video cover, and the like, reply and forward controls; a nested holder of the same type, with
 * nextView, can carry a second set for the original post.
 */
package com.nd.android.homepage.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.homepage.widget.ProTextView;
import com.nd.android.homepage.widget.WrapContentGridView;

public class WeiboAdapterViewHolder {

	/** 用户头像 */
	public ImageView imgAvatar;
	/** 名称 */
	public TextView txtName;
	/** 时间 */
	public TextView txtTime;
	/** 来源 */
	public TextView txtFrom;
	/** 删除本地微博 */
	public TextView txtDel;

	// 围观
	public TextView txtGlance;
	public TextView tvGlance;

	/** 视频的封面ImageView */
	public ImageView imgCover;
	/** Gif标识 */
	public ImageView ivGifSign;
	/** 内容 */
	public ProTextView txtContent;
	/** 图像列表 */
	public WrapContentGridView imgGridView;
	/** 原微博  */
	public WeiboAdapterViewHolder sourceViewHolder;
	public View nextView;
	// 赞
	public TextView tvLike;
	public ImageView ivLike;
	// 赞的动画
	public View viewPraiseBg;
	public ImageView imgPraiseIcon;
	public LinearLayout likeLayout;

	// 回复
	public TextView tvReply;
	// 转发
	public TextView tvForward;

}
