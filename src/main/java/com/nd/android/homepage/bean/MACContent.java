/*
 * Holds an access token, a MAC value and a nonce as public fields.
 */
package com.nd.android.homepage.bean;

public class MACContent
{
	public String access_token;
	public String mac;
	public String nonce;

}
