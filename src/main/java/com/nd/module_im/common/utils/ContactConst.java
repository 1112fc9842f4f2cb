/*
 * Holds mutable static values: window width, title length and the chat and contact selection
 * codes.
 */
package com.nd.module_im.common.utils;

public final class ContactConst
{
	private ContactConst() {}
    public static int WIN_WIDTH;

    public static int TITLE_LENGTH = 2;

	/** 联系人选择状态 - 聊天 */
	public static int CHAT_ID = 100;
	
	/** 联系人选择状态 - 联系人  */
	public static int CONTACT_ID = 101;
}
