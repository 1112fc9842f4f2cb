package com.nd.module_im.viewInterface.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 头像的管理接口
 */
public interface IAvatarManager {

    /**
     * 显示图像 <Br>
     * 配置了默认头像
     * 
     * @param uri 图像url地址 根据不同的管理 区分是用户id还是直接的url
     * @param view 显示图片的ImageView
     * @param isCircle 是否显示圆形图片
     */
    void displayAvatar(String uri, ImageView view, boolean isCircle);

    /**
     * 显示图像 <Br>
     * 显示图片 自定义的话会覆盖默认的公用的头像逻辑
     * 
     * @param uri 图像url地址 根据不同的管理 区分是用户id还是直接的url
     * @param view 显示图片的ImageView
     * @param isCircle 是否显示圆形图片
     * @param pOptions 自定义的头像展示逻辑
     */
    void displayAvatar(String uri, ImageView view, boolean isCircle,
            DisplayImageOptions pOptions);

    /**
     * 头像的点击事件处理
     * 
     * @param context
     * @param uri 头像key 例如，用户为uid，群为gid；群助手:客服账号xxx
     * @param pBundle 额外的其他参数 例如服务号需要知道群ID来获取群信息
     */
    void clickAvatar(Context context, String uri, Bundle pBundle);

    /**
     * 获取本地图片流，如果本地没有就返回默认头像
     * 
     * @param uri 头像key
     * @return 头像图片Bitmap
     */
    Bitmap getAvatarBitmap(Context context, String uri);

    /**
     * 使头像图片缓存失效
     * 
     * @param uri 头像key
     */
    void removeCache(String uri);
}
