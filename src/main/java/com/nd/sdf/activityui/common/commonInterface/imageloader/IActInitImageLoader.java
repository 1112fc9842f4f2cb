/*
 * Hook that initializes the image loader with a context.
 */
package com.nd.sdf.activityui.common.commonInterface.imageloader;

import android.content.Context;

/**
 * 图片加载器的初始化
 */
public interface IActInitImageLoader {

    void initImageLoader(Context context);
}
