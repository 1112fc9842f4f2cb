package com.nd.android.homepage.adapter;

/**
 * 点击头像的意图对象 <br>
 */
class ClickAvatarObj{
	/**
	 * Set by the adapter on each bound avatar view as its tag; isOnlySina is always written false
	 * there.
	 */
	boolean isOnlySina;//是否为只有新浪微博
	long uid;//用户id
}
