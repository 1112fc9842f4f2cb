/*
 * Shows avatar images through the Universal Image Loader singleton, leaving subclasses to decide
 * only how an avatar key becomes an image URI via getDisplayUri. Subclasses must call init after
 * the constructor, and after any change to cacheOnDisk, because init builds the circle and square
 * option sets that displayAvatar, getAvatarBitmap and removeCache all use. displayAvatar picks one
 * option set, loads the resolved URI, and re-displays the default drawable when loading fails.
 * getAvatarBitmap reads the cached file for either option set, and removeCache evicts the URI from
 * both disk caches and from memory.
 */
package com.nd.module_im.viewInterface.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nd.module_im.im.widget.CircleProcessor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 头像管理类的抽象类
 */
public abstract class AbstractAvatarManager implements IAvatarManager {
    /** 圆形图片 */
    protected DisplayImageOptions mCircleDisplayOptions;
    /** 方形图片 */
    protected DisplayImageOptions mNormalDisplayOptions;
    /** 是否缓存在本地，某些可能会修改的头像（群头像）需要不缓存，每次从源下载 */
    protected boolean             cacheOnDisk = true;
    // 默认头像
    protected int                 defaultAvatarRes;

    /**
     * Only records the default resource; both option fields stay null until a subclass calls init,
     * which every subclass shown here does right after super.
     */
    public AbstractAvatarManager(int pDefaultAvatarRes) {
        defaultAvatarRes = pDefaultAvatarRes;
    }

    /**
     * Reads cacheOnDisk at build time, so a subclass that wants no disk caching must clear the
     * field before calling init. The default resource covers loading, an empty URI and failure.
     * The circle set adds a CircleProcessor pre-processor, and the square set keeps the old image
     * in the view while loading.
     */
    protected void init(int pDefaultAvatarRes) {
        mCircleDisplayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(pDefaultAvatarRes)
                .showImageForEmptyUri(pDefaultAvatarRes)
                .showImageOnFail(pDefaultAvatarRes).cacheInMemory(true)
                .cacheOnDisk(cacheOnDisk).preProcessor(new CircleProcessor())
                .build();

        mNormalDisplayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(pDefaultAvatarRes)
                .showImageForEmptyUri(pDefaultAvatarRes)
                .showImageOnFail(pDefaultAvatarRes)
                .resetViewBeforeLoading(false).cacheInMemory(true)
                .cacheOnDisk(cacheOnDisk).build();
    }

    /**
     * 显示图片 <Br>
     * 配置了默认头像
     * 
     * @param uri 图像url地址 根据不同的管理 区分是用户id还是直接的url
     * @param view 显示图片的ImageView
     * @param isCircle 是否显示圆形图片
     */
    @Override
    public void displayAvatar(String uri, ImageView view, boolean isCircle) {
        // Passing null options makes the four-argument overload fall back to the circle or square
        // set chosen by isCircle.
        displayAvatar(uri, view, isCircle, null);
    }

    /**
     * 显示图像 <Br>
     * 显示图片 自定义的话会覆盖默认的公用的头像逻辑
     * 
     * @param uri 图像url地址 根据不同的管理 区分是用户id还是直接的url
     * @param view 显示图片的ImageView
     * @param isCircle 是否显示圆形图片
     * @param pOptions 自定义的头像展示逻辑
     */
    @Override
    public void displayAvatar(String uri, ImageView view, boolean isCircle,
            DisplayImageOptions pOptions) {
        try {
            DisplayImageOptions option = pOptions;
            // Options supplied by the caller replace the shared set completely, so isCircle is
            // ignored whenever pOptions is non-null.
            if (pOptions == null) {
                option = getOption(isCircle);
            }

            final String displayUri = getDisplayUri(uri);
            // Final copy so the anonymous listener can reuse the same options when it loads the
            // fallback image.
            final DisplayImageOptions options = option;
            ImageLoader.getInstance().displayImage(displayUri, view, option,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                View view, FailReason failReason) {
                            // The fallback runs only for the URI this call requested. It is
                            // displayed without a listener, so a failure of the default drawable
                            // itself does not start another retry.
                            if (displayUri.equals(imageUri) && view != null) {
                                // 下载失败 显示默认头像
                                ImageLoader.getInstance().displayImage(
                                        getDefaultDisplayUri(), (ImageView) view, options);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                View view) {
                        }

                        @Override
                        public void onLoadingProgress(long current, long total) {

                        }
                    });
        } catch (Exception e) {
            // Exceptions from getDisplayUri are logged here and leave the view unchanged. For
            // example, a non-numeric key in FriendAvatarManager makes Long.parseLong throw.
            Log.e("AbstractAvatarManager",
                    "displayAvatar error : " + e.toString());
        }
    }

    /**
     * 头像的点击事件处理
     * 
     * @param context
     * @param uri 头像key 例如，用户为uid，群为gid；客服为后台配置的客服账号
     * @param pBundle 额外的其他参数 例如服务号需要知道群ID来获取群信息
     */
    @Override
    public void clickAvatar(Context context, String uri, Bundle pBundle) {
        // DO NOTHING
    }

    /**
     * 获取本地图片流，如果本地没有就返回默认头像（非圆形图片）
     * 
     * @param uri 头像key
     * @return 头像图片Bitmap
     */
    @Override
    public Bitmap getAvatarBitmap(Context context, String uri) {
        // Looks up the cache file under the square options first and then the circle options, so
        // an avatar cached by either kind of display is found.
        String path = ImageLoader.getInstance().getDiscCacheFileAbsPath(
                mNormalDisplayOptions, getDisplayUri(uri));
        if (TextUtils.isEmpty(path)) {
            path = ImageLoader.getInstance().getDiscCacheFileAbsPath(
                    mCircleDisplayOptions, getDisplayUri(uri));
        }
        Bitmap bmp = null;
        // With no cached file under either option set, the default resource is decoded instead, so
        // this branch never returns a cached image.
        if (TextUtils.isEmpty(path)) {
            bmp = BitmapFactory.decodeResource(context.getResources(),
                    defaultAvatarRes);
        } else {
            try {
                bmp = BitmapFactory.decodeFile(path);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                bmp = BitmapFactory.decodeResource(context.getResources(),
                        defaultAvatarRes);
            }
        }
        return bmp;
    }

    /**
     * 使头像图片缓存失效
     * 
     * @param uri 头像key
     */
    @Override
    public void removeCache(String uri) {
        // Clears both option sets' disk entries and the memory entry for the same display URI, so
        // the next displayAvatar call reloads from the source.
        String displayUri = getDisplayUri(uri);
        ImageLoader.getInstance().removeFromDiscCache(mCircleDisplayOptions,
                displayUri);
        ImageLoader.getInstance().removeFromDiscCache(mNormalDisplayOptions,
                displayUri);
        ImageLoader.getInstance().removeFromMemCache(displayUri);
    }

    /** 获得显示的头像的Url */
    protected abstract String getDisplayUri(String uri);

    /** 获得默认显示的头像的Url */
    protected String getDefaultDisplayUri() {
        return "drawable://" + defaultAvatarRes;
    }

    /** 根据是否圆形显示图片选择options */
    private DisplayImageOptions getOption(boolean isCircle) {
        return isCircle ? mCircleDisplayOptions : mNormalDisplayOptions;
    }
}
