/*
 * Shows one user's avatar full screen. On create it makes sure the shared Universal Image Loader
 * singleton is configured, reads a uid from the launching intent, and asks the loader to fetch
 * that user's avatar URL into the image view. An inner listener object both starts the load and
 * reacts to its callbacks: it writes a percentage into the progress text, and it hides the spinner
 * and text once the load completes, fails or is cancelled. Tapping the image closes the screen.
 */
package com.nd.sdp.uc.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.utils.UcComponentUtils;
import com.nd.smartcan.accountclient.UCManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.Map;

/**
 * 大图显示界面
 */
public class BigAvatarActivity extends FragmentActivity {
    /**
     * Intent extra key whose string value is parsed as a decimal long in initViews.
     */
    private static final String KEY_UID = "uid";//用来获取用户uid
    private String mUid;
    private ImageView mBigAvatarView;
    private ProgressBar mProgressBar;
    private TextView mTvProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is a process-wide singleton, so it is configured only once, and a
        // configuration set earlier elsewhere is kept. Below, LIFO ordering serves the newest
        // request first, and the weak memory cache lets the garbage collector reclaim cached
        // bitmaps.
        if (!ImageLoader.getInstance().isInited()) {//检测UIL框架是否已经初始化
            // 初始化UIL框架
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())//默认md5
                    .memoryCache(new  WeakMemoryCache())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            ImageLoader.getInstance().init(config);
        }
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉窗口标题
        setContentView(R.layout.uc_component_activity_big_avatar);
        // May be null when the extra is absent; initViews then skips loading and only wires the
        // close click.
        mUid = getIntent().getStringExtra(KEY_UID);
        findViews();// 查找控件
        initViews();// 初始化界面显示
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The views are cleared so that loader callbacks arriving after destruction hit the null
        // checks in dismissLoadingViews and onProgressUpdate instead of touching dead views.
        mUid = null;
        mBigAvatarView = null;
        mProgressBar = null;
        mTvProgress = null;
    }

    private void findViews() {
        mBigAvatarView = (ImageView) findViewById(R.id.iv_big_avatar);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_avatar_loading);
        mTvProgress = (TextView) findViewById(R.id.tv_avatar_loading);
    }

    private void initViews() {
        //显示指定用户UID的大图
        if (!TextUtils.isEmpty(mUid)) {
            showLoadingViews();
            // Long.valueOf throws NumberFormatException if the uid text is not a decimal number,
            // so callers must pass a numeric string.
            String url = UCManager.getInstance().getAvatarWithUid(Long.valueOf(mUid), null, 0);
            Map<String, Object> map = UcComponentUtils.getProperties();
            BitmapDrawable defaultImage = null;
            // An app can supply its own placeholder through the shared properties map under this
            // key. The value must be a BitmapDrawable, or the cast throws ClassCastException.
            if (map.containsKey("avatar_default_image")) {
                defaultImage = (BitmapDrawable) map.get("avatar_default_image");
            }
            if (defaultImage != null) {
                // Construction alone starts the download. Each constructor calls displayImage and
                // registers the holder as both the loading and the progress listener, so the local
                // variable needs no further use.
                StaticHolder peopleHolder = new StaticHolder(url, (Drawable) defaultImage);
            } else {
                StaticHolder peopleHolder = new StaticHolder(url);
            }
        }
        //点击大图,关闭当前界面
        mBigAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigAvatarActivity.this.finish();
            }
        });
    }

    private void showLoadingViews() {
        if (mProgressBar != null && mTvProgress != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mTvProgress.setVisibility(View.VISIBLE);
        }
    }

    private void dismissLoadingViews() {
        if (mProgressBar != null && mTvProgress != null) {
            mProgressBar.setVisibility(View.GONE);
            mTvProgress.setVisibility(View.GONE);
        }
    }

    /**
     * UIL load holder
     */
    class StaticHolder implements ImageLoadingListener, ImageLoadingProgressListener {

        /**
         * 动态加载网络图片,使用默认头像
         * @param uri
         */
        public StaticHolder(String uri) {
            // Delegates to the resource-id constructor with the bundled default avatar as
            // placeholder.
            this(uri, R.drawable.uc_component_avatar_default);
        }

        /**
         * 动态加载网络图片,自定义默认图片
         * @param uri
         */
        public StaticHolder(String uri, int defaultImage) {
            // The same resource is shown while loading, for an empty URI and on failure. RGB_565
            // uses two bytes per pixel instead of four, halving memory for the large image, and
            // the result is also cached on disk.
            DisplayImageOptions option = new DisplayImageOptions.Builder()
                    .showImageOnLoading(defaultImage) // resource or
                    // drawable
                    .showImageForEmptyUri(defaultImage)
                    .showImageOnFail(defaultImage)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();

            // Passing this twice registers the holder for both start/finish callbacks and byte
            // progress callbacks of the same request.
            ImageLoader.getInstance().displayImage(uri, mBigAvatarView, option, this, this);
        }

        /**
         * 动态加载网络图片,自定义默认图片
         * @param uri
         */
        public StaticHolder(String uri, Drawable drawable) {
            DisplayImageOptions option = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(drawable)
                    .showImageForEmptyUri(drawable)
                    .showImageOnFail(drawable)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();

            ImageLoader.getInstance().displayImage(uri, mBigAvatarView, option, this, this);
        }

        /**
         * 加载开始
         * @param imageUri
         * @param view
         */
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // Resets the text to 0% for each new load before any progress update arrives.
            mTvProgress.setText("0%");
        }

        /**
         * 加载失败
         * @param imageUri
         * @param view
         * @param failReason
         */
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Only the loading indicators are hidden; the failure image chosen in the display
            // options is shown by the loader.
            dismissLoadingViews();
        }

        /**
         * 加载完成
         * @param imageUri
         * @param view
         * @param loadedImage
         */
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            dismissLoadingViews();
        }

        /**
         * 加载取消
         * @param imageUri
         * @param view
         */
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            dismissLoadingViews();
        }
        /**
         * 加载进度改变监听
         */
        public void onLoadingProgress(long current, long total) { }

        /**
         * 改变下载进度
         * @param imageUri
         * @param view
         * @param current
         * @param total
         */
        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            // Skips an unknown total to avoid dividing by zero. Integer math truncates: current
            // 512 of total 2048 gives 512*100/2048 = 25, shown as 25%.
            if (total != 0 && mTvProgress != null) {
                mTvProgress.setText(current * 100 / total + "%");
            }
        }
    }
}
