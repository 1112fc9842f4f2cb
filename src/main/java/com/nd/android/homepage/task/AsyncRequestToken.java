/*
 * Tags an async lookup with a time value and a request source.
 */
package com.nd.android.homepage.task;

public class AsyncRequestToken {
	public long timeToken;
	public int requestFrom;
}
