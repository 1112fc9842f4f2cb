/*
 * Runs background work for the tree on one shared cached pool, which reuses idle threads and
 * starts new ones when all are busy.
 */
package com.nd.android.mycontact.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 组织树的后台线程
 */
public class ThreadUtil {
	private static final ExecutorService MORE_EXECUTOR = Executors.newCachedThreadPool();

	public static void executeMore(Runnable runnable) {
		MORE_EXECUTOR.execute(runnable);
	}
}
