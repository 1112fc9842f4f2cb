/*
 * Holds the session and path keys that the server returns for image upload.
 */
package com.nd.android.weibo.bean.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.weibo.bean.base.MicroblogBaseType;

/**
 * The content-service session and folder images are uploaded with.
 */
public class MicroblogImageSession extends MicroblogBaseType {
	private static final long serialVersionUID = 1L;

	/**
	 * Both are plain strings taken as given, and null when the reply lacks the key.
	 */
	@JsonProperty("session")
	private String mSession;

	@JsonProperty("path")
	private String mPath;

	public String getSession() {
		return mSession;
	}

	public void setSession(String session) {
		this.mSession = session;
	}

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		this.mPath = path;
	}
}
