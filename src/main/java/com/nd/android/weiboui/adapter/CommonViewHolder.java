/*
 * Bundles public references to one post item's widgets, plus a nested holder of the same class for
 * an embedded source post.
 */
package com.nd.android.weiboui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.homepage.widget.ProTextView;
import com.nd.android.weiboui.widget.WrapContentGridView;

public class CommonViewHolder {
	
	public LinearLayout replyLayout;
	public LinearLayout likeLayout;
	public LinearLayout forwardLayout;
	
	public View vBottomSeperator1;
	
	public ImageView imgCover;
	public ImageView ivGifSign;
	public ImageView ivImg;// 转发图片
	public ImageView imgPraiseIcon;
	public View viewPraiseBg;
	public ImageView imgAvatar;
	
	public TextView txtName;
	public TextView txtFrom;
	/**
	 * Typed as ProTextView rather than TextView, so whatever is assigned here must be a view of
	 * that class.
	 */
	public ProTextView txtContent;
	public TextView txtTime;
	public TextView txtDel;
	public TextView txtGlance;
	public TextView tvLike, tvReply, tvForward;
	
	public WrapContentGridView imgGridView;
	
	public TextView tvNewTitle;
	public TextView tvTime;
	
	public ImageView ivLike;

	/** 存放转发微博的父View */
	public View nextView;
	
	/** 转发微博中的源微博 */
	public CommonViewHolder sourceViewHolder;

	
}
