/*
 * Holds one picture message in a static field; setShowingMessage replaces it and getPictureMessage
 * returns the latest value.
 */
package com.nd.module_im.common.utils;

import nd.sdp.android.im.sdk.im.message.PictureMessage;

/**
 * 功能：保存当前显示的图片消息
 */
public class ImageManager {

    public static void setShowingMessage(PictureMessage message){
        mPictureMessage = message;
    }

    public static PictureMessage getPictureMessage(){
        return mPictureMessage;
    }

    private static PictureMessage mPictureMessage;
}
