/*
 * Holds one instance of each microblog service, built when the enum constant is initialized, and
 * hands out the same object on every call.
 */
package com.nd.android.weibo.service;

import com.nd.android.weibo.service.impl.MicroblogFriendshipService;
import com.nd.android.weibo.service.impl.MicroblogService;
import com.nd.android.weibo.service.impl.MicroblogTimeLineService;
import com.nd.android.weibo.service.impl.MicroblogUserService;

/**
 * The microblog SDK's services, one of each per process.
 */
public enum MicroblogServiceFactory {
	/**
	 * As an enum constant it is created once by the JVM during class initialization, so no locking
	 * is needed to get it.
	 */
	INSTANCE;

	/**
	 * The fields are final and assigned eagerly, so every getter returns the same object for the
	 * life of the process.
	 */
	private final IMicroblogService mMicroblogService = new MicroblogService();
	private final IMicroblogTimeLineService mTimeLineService = new MicroblogTimeLineService();
	private final IMicroblogFriendshipService mFriendshipService = new MicroblogFriendshipService();
	private final IMicroblogUserService mUserService = new MicroblogUserService();

	public IMicroblogService getMicroblogService() {
		return mMicroblogService;
	}

	public IMicroblogTimeLineService getMicroblogTimeLineService() {
		return mTimeLineService;
	}

	public IMicroblogFriendshipService getMicroblogFriendshipService() {
		return mFriendshipService;
	}

	public IMicroblogUserService getMicroblogUserService() {
		return mUserService;
	}
}
