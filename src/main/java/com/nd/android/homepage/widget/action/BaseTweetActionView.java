/*
 * Connects the forward, comment and praise rows of the activity's bottom bar to one click handler,
 * which passes each tap to an optional listener. initComponent must run after those views are in
 * the activity's view hierarchy, because it finds them by id. Subclasses supply the like-button
 * drawable.
 */
package com.nd.android.homepage.widget.action;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.nd.android.homepage.R;

public abstract class BaseTweetActionView implements View.OnClickListener {
	
	protected Activity activity;
	private TweetActionClickListener tweetActionClickListener;
	protected TextView tvLike;
	
	BaseTweetActionView(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * The base ignores vsId and expects rlForward, rlComment, rlPraise and tvLike to be findable
	 * already; if any row is missing, findViewById returns null and initEvent throws.
	 */
	public void initComponent(int vsId) {
		tvLike = (TextView) activity.findViewById(R.id.tvLike);
		initEvent();
	}
	
	private void initEvent() {
		activity.findViewById(R.id.rlForward).setOnClickListener(this);
		activity.findViewById(R.id.rlComment).setOnClickListener(this);
		activity.findViewById(R.id.rlPraise).setOnClickListener(this);
	}
	
	/**
	 * Taps arriving before setTweetActionListener, or after it was given null, are silently
	 * dropped.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.rlForward) {
			if (tweetActionClickListener != null) {
				tweetActionClickListener.handleTransmitClickEvent();
			}
		} else if (id == R.id.rlComment) {
			if (tweetActionClickListener != null) {
				tweetActionClickListener.handleCommentClickEvent();
			}
		} else if (id == R.id.rlPraise) {
			if (tweetActionClickListener != null) {
				tweetActionClickListener.handleLikeClickEvent();
			}
		}
	}
	
	public abstract void setLikeButtonBackground(boolean isLiked);
	
	public void setTweetActionListener(TweetActionClickListener listener) {
		tweetActionClickListener = listener;
	}
	
	public interface TweetActionClickListener {
		public void handleTransmitClickEvent();
		public void handleCommentClickEvent();
		public void handleLikeClickEvent();
	}
}
