/*
 * Enum singleton that draws, clicks, fetches and evicts avatars by handing each call to the
 * IAvatarManager registered for the message's MessageEntity. When no manager matches, drawing
 * falls back to a placeholder through Universal Image Loader and bitmap requests fall back to the
 * application icon. In the same case, click and cache removal do nothing.
 */
package com.nd.module_im.common.singleton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nd.module_im.R;
import com.nd.module_im.im.widget.CircleProcessor;
import com.nd.module_im.viewInterface.common.IAvatarManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

public enum AvatarManger {

    instance;

    /**
     * Holds one manager per entity. Registration keeps the first manager and ignores later ones
     * for the same entity.
     */
    private HashMap<MessageEntity, IAvatarManager> mManagerMap = new HashMap<>();
    public void registerAvatarManager(MessageEntity pEntity, IAvatarManager pManager) {
        if (!mManagerMap.containsKey(pEntity)) {
            mManagerMap.put(pEntity, pManager);
        }
    }


    /**
     * Circle placeholder options: cached in memory and on disk, with CircleProcessor applied
     * before display.
     */
    private DisplayImageOptions mCircleDisplayOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.chat_face1)
            .showImageForEmptyUri(R.drawable.chat_face1)
            .showImageOnFail(R.drawable.chat_face1)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .preProcessor(new CircleProcessor())
            .build();

    /**
     * Square placeholder options: no memory or disk caching, and the view keeps its old image
     * while loading.
     */
    private DisplayImageOptions mNormalDisplayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.chat_face1)
            .showImageForEmptyUri(R.drawable.chat_face1)
            .showImageOnFail(R.drawable.chat_face1)
            .resetViewBeforeLoading(false)
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .build();


    public void displayAvatar(MessageEntity pEntity, String uri, ImageView imageView, final boolean isCircle) {
        displayAvatar(pEntity, uri, imageView, isCircle, null);
    }

    /**
     * Passed options also reach the registered manager. A null value lets displayDefaultAvatar
     * pick between the circle and square option sets.
     */
    public void displayAvatar(MessageEntity pEntity, String uri, ImageView imageView, final boolean isCircle, DisplayImageOptions pOptions) {
        if (pEntity == null) {
            displayDefaultAvatar(imageView, isCircle, pOptions);
        }
        IAvatarManager display = mManagerMap.get(pEntity);
        if (null == display) {
            displayDefaultAvatar(imageView, isCircle, pOptions);
        } else {
            display.displayAvatar(uri, imageView, isCircle, pOptions);
        }
    }

    public void clickAvatar(MessageEntity pEntity, String cid, Context ctx) {
        if (pEntity == null) {
            return;
        }
        IAvatarManager display = mManagerMap.get(pEntity);
        if (null != display) {
            // Only the context and cid are forwarded; the manager's third argument is always null
            // from here.
            display.clickAvatar(ctx, cid, null);
        }
    }

    public Bitmap getAvatarBitmap(MessageEntity pEntity, final Context context, final String cid) {
        if (pEntity == null) {
            return getDefaultAvatarBitmap(context);
        }
        IAvatarManager display = mManagerMap.get(pEntity);
        if (null == display) {
            return getDefaultAvatarBitmap(context);
        } else {
            // The manager decides the bitmap. The default icon is used only when no manager is
            // registered.
            return display.getAvatarBitmap(context, cid);
        }
    }

    public void removeCache(MessageEntity pEntity, String cid) {
        if(pEntity == null) {
            return;
        }
        IAvatarManager display = mManagerMap.get(pEntity);
        if (null != display) {
            display.removeCache(cid);
        }
    }

    /**
     * 获取默认的头像Bitmap
     *
     * @param context
     * @return
     */
    private Bitmap getDefaultAvatarBitmap(Context context) {
        // Decodes the icon declared for the application, so the fallback bitmap is the app's own
        // icon.
        return BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
    }

    /**
     * 加载默认头像
     *
     * @param imageView       控件
     * @param isCircleHeader  头像是否需要圆角处理
     * @param pDisplayOptions 图片加载参数
     */
    private void displayDefaultAvatar(ImageView imageView, boolean isCircleHeader, DisplayImageOptions pDisplayOptions) {
        DisplayImageOptions choicedOption = null;
        if (isCircleHeader) {
            choicedOption = mCircleDisplayOptions;
        } else {
            choicedOption = mNormalDisplayOptions;
        }

        // Options from the caller take priority over the circle or square choice made above.
        if (pDisplayOptions != null) {
            choicedOption = pDisplayOptions;
        }
        // An empty URI makes the loader show the chosen options' empty-URI image, which is
        // chat_face1 in both built-in sets.
        ImageLoader.getInstance().displayImage("", imageView, choicedOption);
    }
}
