/*
 * Checked exception that carries just a message, passed straight to Exception.
 */
package com.nd.android.sdp.im.common.lib.exception;

/**
 * <p>Title: ScaleException</p>
 */
public class ScaleException extends Exception {

	public ScaleException(String message) {
		super(message);
	}

}
