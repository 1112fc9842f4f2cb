/*
 * Holds IM constants: an intent action name and default avatar, thumbnail and large image sizes
 * taken from the content service size presets.
 */
package com.nd.module_im;

import com.nd.smartcan.content.CsManager;

/**
 * IM常量类
 */
public final class IMConst {
	
	private IMConst(){
		
	}
	
	public final class REQUEST_CODE{
	}
	public static final String IM_INTENT_SET_ALL_MESSAGE_READ = "IM_INTENT_SET_ALL_MESSAGE_READ";
	
    public static final int DEFAULT_AVATAR_SIZE = CsManager.CS_FILE_SIZE.SIZE_80.getSize();
    public static final int DEFAULT_THUMB_SIZE = CsManager.CS_FILE_SIZE.SIZE_160.getSize();
    public static final int DEFAULT_BIG_SIZE = CsManager.CS_FILE_SIZE.SIZE_960.getSize();
}
