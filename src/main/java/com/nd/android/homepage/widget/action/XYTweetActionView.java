/*
 * Fills a ViewStub with this bottom-bar layout and shows liked or not-liked state through tvLike's
 * left drawable.
 */
package com.nd.android.homepage.widget.action;

import android.app.Activity;
import android.view.ViewStub;

import com.nd.android.homepage.R;

/** 
 * @Description 底部栏
 * 
 */
public class XYTweetActionView extends BaseTweetActionView {

	public XYTweetActionView(Activity activity) {
		super(activity);
	}

	@Override
	public void initComponent(int vsId) {
		// The stub must be inflated before super.initComponent runs, since the base looks up the
		// bar's views by id and they exist only after inflation.
		ViewStub vsTopMessage = (ViewStub) activity.findViewById(vsId);
		vsTopMessage.setLayoutResource(R.layout.hp_xy_tweet_content_bottom);
		vsTopMessage.inflate();

		super.initComponent(vsId);
	}

	@Override
	public void setLikeButtonBackground(boolean isLiked) {
		// Replaces the whole compound-drawable set, keeping only a left icon; tvLike is null until
		// initComponent has run.
		if (isLiked) {
			tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hp_xy_btn_like_state, 0, 0, 0);
		} else {
			tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hp_xy_btn_like_normal, 0, 0, 0);
		}
	}
	
}
