/*
 * Request codes for startActivityForResult, grouped by screen: 256 onward for the compose page,
 * 512 onward for the detail page and 768 onward for the profile lists. The values must stay
 * distinct so that a result handler can tell which screen returned.
 */
package com.nd.android.homepage.constant;

public class RequestCode {

    /* 发送微博页面 */
	/** 返回界面代码（相机）*/
	public static final int COMPOSE_CAMERA_PICK = 256;
	/** 返回界面代码（相册）*/
	public static final int COMPOSE_ALBUM_PICK = 257;
	/** 返回界面代码（@谁）*/
	public static final int COMPOSE_SELECT_AT = 258;
	/** 返回界面代码（图片的预览）*/
	public static final int COMPOSE_PICTURE_PREVIEW = 259;
	
	
	/* 微博详情页 */
	/** 返回界面代码（写评论） */
	public static final int DETAIL_WRITE_COMMENT = 512;
	/** 返回界面代码（看图） */
	public static final int DETAIL_PICTURE_SHOW = 513;

	/**跳转代码 -- 我的关注的列表*/
	public static final int PROFILE_TO_FOLLOWING = 768;
	/**跳转代码 -- 我的粉丝的列表*/
	public static final int PROFILE_TO_FOLLOWER = 769;


}
