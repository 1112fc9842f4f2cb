/*
 * Caches the child views of one comment-list row and switches that row between three display
 * states: normal content, a loading spinner, or a placeholder image for an empty list. Each state
 * method sets the visibility of every view it manages, so the methods can be called in any order
 * on a recycled row.
 */
package com.nd.android.homepage.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.homepage.R;
import com.nd.android.homepage.widget.ProTextView;

class ItemViewHolder {
    LinearLayout 	llRepost;//转发微博
    ImageView 		imgAvatar;//微博用户头像图标
    TextView 		txtName,rxtName;//微博用户姓名显示
    TextView 		txtTime;//评论时间
    ProTextView 	txtContent;//微博内容显示
    ImageButton 	btnCommentMe;//评论图标
    ImageView	 	voidImg;//空评论
    ProgressBar 	progress;//进度条

    /**
     * The row must come from a layout that has all these ids. A missing id leaves its field null,
     * and the state methods below would then throw NullPointerException. llRepost is looked up
     * here, but no state method changes it.
     */
    public ItemViewHolder(View convertView){
	        llRepost=(LinearLayout)convertView.findViewById(R.id.click_repost);
	        imgAvatar = (ImageView) convertView.findViewById(R.id.avatar);
	        txtName = (TextView) convertView.findViewById(R.id.name);
	        txtContent = (ProTextView) convertView.findViewById(R.id.content);
	        txtTime = (TextView) convertView.findViewById(R.id.time);
	        btnCommentMe = (ImageButton) convertView.findViewById(R.id.comment_me);
	        voidImg = (ImageView) convertView.findViewById(R.id.void_img);
	        progress = (ProgressBar) convertView.findViewById(R.id.progress);
	    }

    /**
     * 评论列表为空的样式
     */
    public void setVoidImg(int resId)
    {
      // The empty state hides the row content and shows only the placeholder image.
      this.imgAvatar.setVisibility(View.GONE);
      this.txtName.setVisibility(View.GONE);
      this.txtContent.setVisibility(View.GONE);
      this.txtTime.setVisibility(View.GONE);
      this.btnCommentMe.setVisibility(View.GONE);
      this.progress.setVisibility(View.GONE);
      this.voidImg.setVisibility(View.VISIBLE);
      this.voidImg.setImageResource(resId);
    }

    /**
     * 重新设置样式
     */
    public void reSetView()
    {
      this.imgAvatar.setVisibility(View.VISIBLE);
      this.txtName.setVisibility(View.VISIBLE);
      this.txtContent.setVisibility(View.VISIBLE);
      this.txtTime.setVisibility(View.VISIBLE);
      this.btnCommentMe.setVisibility(View.VISIBLE);
      this.progress.setVisibility(View.GONE);
      this.voidImg.setVisibility(View.GONE);
    }

    /**
     * 显示进度条样式
     */
    public void showProgress()
    {
      this.imgAvatar.setVisibility(View.GONE);
      this.txtName.setVisibility(View.GONE);
      this.txtContent.setVisibility(View.GONE);
      this.txtTime.setVisibility(View.GONE);
      this.btnCommentMe.setVisibility(View.GONE);
      this.progress.setVisibility(View.VISIBLE);
      this.voidImg.setVisibility(View.GONE);
    }
}
