package com.nd.android.sdp.im.common.emotion.library.stragedy.files;

/**
 * 文件路径相关策略
 * 
 */
public interface IFileStragedy {
	
    /**
     * 根据emotion名字获取图片的本地路径
     */
    String getImagePath(String pEmotionSystem, String pEmotionSystemVersion, String pEmotionName);

}
