/*
 * Always returns a new XYTweetActionView, typed as the base class so callers depend only on
 * BaseTweetActionView.
 */
package com.nd.android.homepage.widget.action;

import android.app.Activity;

/** 
 * @Description 底部栏视图工厂
 * 
 */
public class TweetActionViewFactory {
	public static BaseTweetActionView getTweetActionView(Activity activity) {
		BaseTweetActionView tweetActionView = new XYTweetActionView(activity);
		return tweetActionView;
	}
}
