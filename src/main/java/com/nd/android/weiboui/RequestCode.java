/*
 * Request codes for startActivityForResult, grouped as compose 256–260, detail 512–513 and profile
 * 768–769, so one onActivityResult can tell them apart.
 */
package com.nd.android.weiboui;

public class RequestCode {
    
    public static final int DETAIL_WRITE_COMMENT = 512;
    public static final int DETAIL_PICTURE_SHOW = 513;

    public static final int PROFILE_TO_FOLLOWING = 768;
    public static final int PROFILE_TO_FOLLOWER = 769;
    

    public static final int COMPOSE_CAMERA_PICK = 256;

    public static final int COMPOSE_ALBUM_PICK = 257;
    public static final int COMPOSE_SELECT_AT = 258;
    public static final int COMPOSE_PICTURE_PREVIEW = 259;
    public static final int COMPOSE_SELECT_TOPIC = 260;
}
