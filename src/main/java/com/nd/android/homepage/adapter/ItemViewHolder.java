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
     * Looks up every child once so rebinding a recycled row never calls findViewById again.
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
    public void setVoidImg(int paramInt)
    {
      // 8 is View.GONE and 0 is View.VISIBLE; the empty state hides the row content and shows only
      // the placeholder image.
      this.imgAvatar.setVisibility(8);
      this.txtName.setVisibility(8);
      this.txtContent.setVisibility(8);
      this.txtTime.setVisibility(8);
      this.btnCommentMe.setVisibility(8);
      this.progress.setVisibility(8);
      this.voidImg.setVisibility(0);
      this.voidImg.setImageResource(paramInt);
    }

    /**
     * 重新设置样式
     */
    public void reSetView()
    {
      // Recycled rows may come back in the progress or empty state, so every view must be restored
      // before data is bound.
      this.imgAvatar.setVisibility(0);
      this.txtName.setVisibility(0);
      this.txtContent.setVisibility(0);
      this.txtTime.setVisibility(0);
      this.btnCommentMe.setVisibility(0);
      this.progress.setVisibility(8);
      this.voidImg.setVisibility(8);
    }

    /**
     * 显示进度条样式
     */
    public void showProgress()
    {
      this.imgAvatar.setVisibility(8);
      this.txtName.setVisibility(8);
      this.txtContent.setVisibility(8);
      this.txtTime.setVisibility(8);
      this.btnCommentMe.setVisibility(8);
      this.progress.setVisibility(0);
      this.voidImg.setVisibility(8);
    }
}
