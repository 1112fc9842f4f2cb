/*
 * Serializable set of public flags and a local broadcast action used when posting.
 */
package com.nd.android.weiboui.bean;

import java.io.Serializable;

public class PostParam implements Serializable
{
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	public String	localBroadcastAction;
	//是否需要转发广播
	public boolean	isNeedForwardBroadcast;
	public boolean	isComposeMore;
}
