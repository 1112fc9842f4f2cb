/*
 * Shows a list of image URLs as swipeable, zoomable pages, and lets the user save the current
 * image to the public Pictures folder or delete it after a confirmation. init hands the URL list
 * to an ImagePagerAdapter that shares that same list object with the pager. Each page gets a
 * StaticHolder, which starts the image load and reacts to its progress, failure and completion
 * callbacks. Removing a URL from the shared list and notifying the adapter rebuilds every page. A
 * delete event is then posted on the default EventBus, and the host Activity finishes once no
 * images remain.
 */
package com.nd.android.sdp.im.common.lib.pictureviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.androidprogresslayout.ProgressLayout;
import com.nd.android.sdp.im.common.lib.R;
import com.nd.android.sdp.im.common.lib.Utils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewPager extends ViewPager {
    private ArrayList<String> mUrls;
    private ImagePagerAdapter mImagePagerAdapter;
    private PhotoViewAttacher.OnViewTapListener mOnViewTapListener;
    private OnLongClickListener mOnLongClickListener;
    private OnDeleteListener mOnDeleteClickListener;
    private final int mDrawableBtnSave;
    private final int mDrawableBtnDelete;
    private int mBtnSaveVisibility;
    private int mBtnDeleteVisibility;
    /**
     * Maps the integer visibility attributes 0, 1 and 2 to VISIBLE, INVISIBLE and GONE; an
     * attribute value outside 0..2 throws ArrayIndexOutOfBoundsException in the constructor.
     */
    private final static int[] VISIBILITY_FLAGS = new int[]{View.VISIBLE, View.INVISIBLE, View.GONE};
    private final int mBackgroundColor;
    private final int mInfoTextColor;

    /**
     * Placeholder for loading, empty URI and failure, disk caching, RGB_565 bitmaps and EXACTLY
     * scaling, shared by every page's load.
     */
    private DisplayImageOptions mOptions;

    private final static String EXT_GIF = ".gif";
    private final static String EXT_JPG = ".jpg";

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The ImageLoader singleton is process-wide, so a configuration set up earlier elsewhere
        // is kept and this one is used only if none exists; LIFO ordering loads the most recently
        // requested page first.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .memoryCache(new WeakMemoryCache())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            ImageLoader.getInstance().init(config);
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PhotoViewPager);
        mDrawableBtnSave = typedArray.getResourceId(R.styleable.PhotoViewPager_imcommonPhotoViewBtnSave, R.drawable.imcommon_btn_image_save);
        mDrawableBtnDelete = typedArray.getResourceId(R.styleable.PhotoViewPager_imcommonPhotoViewBtnDelete, R.drawable.imcommon_btn_delete);
        // The save and delete visibilities default to index 0, that is VISIBLE; they are applied
        // to the buttons only when a page's image finishes loading.
        mBtnSaveVisibility = VISIBILITY_FLAGS[typedArray.getInt(R.styleable.PhotoViewPager_imcommonPhotoViewBtnSaveVisibility, 0)];
        mBtnDeleteVisibility = VISIBILITY_FLAGS[typedArray.getInt(R.styleable.PhotoViewPager_imcommonPhotoViewBtnDeleteVisibility, 0)];
        // The attributes are colour resource IDs rather than colour values, so they are resolved
        // through getResources; the defaults are black background and white text.
        mBackgroundColor = getResources().getColor(typedArray.getResourceId(R.styleable.PhotoViewPager_imcommonBackgroundColor, android.R.color.black));
        mInfoTextColor = getResources().getColor(typedArray.getResourceId(R.styleable.PhotoViewPager_imcommonTextColor, android.R.color.white));

        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imcommon_default)
                .showImageForEmptyUri(R.drawable.imcommon_default)
                .showImageOnFail(R.drawable.imcommon_default)
                .cacheOnDisk(true)
                .writeLog(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();

        setPageMargin(10);
    }

    public void setOnPhotoViewTapListener(PhotoViewAttacher.OnViewTapListener pOnViewTapListener) {
        mOnViewTapListener = pOnViewTapListener;
    }

    public void setOnDeleteClickListener(OnDeleteListener pOnClickListener) {
        mOnDeleteClickListener = pOnClickListener;
    }

    public void setOnPhotoLongClickListener(OnLongClickListener pOnLongClickListener) {
        mOnLongClickListener = pOnLongClickListener;
    }

    /**
     * The list is stored by reference and shared with the adapter, so removePictureFromView
     * mutates the caller's list. The list must be set before getCurrentUrl, saveCurrentPhoto or
     * removePictureFromView are called.
     */
    public void init(ArrayList<String> pList, int pPosition) {
        mUrls = pList;
        mImagePagerAdapter = new ImagePagerAdapter(pList);
        setAdapter(mImagePagerAdapter);
        //noinspection ConstantConditions
        setCurrentItem(pPosition);
    }

    /**
     * Copies the disk-cached file of the current page, so an image still loading or never cached
     * only shows the "not downloaded yet" toast.
     */
    public void saveCurrentPhoto() {
        int currentItem = getCurrentItem();
        File imgFile = DiskCacheUtils.findInCache(mUrls.get(currentItem), ImageLoader.getInstance().getDiskCache());

        if (imgFile != null && imgFile.exists()) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            String ext;
            if (Utils.isGifFile(imgFile.getAbsolutePath())) {
                ext = EXT_GIF;
            } else {
                ext = EXT_JPG;
            }
            // The target name is the cache file's own name plus an extension chosen by GIF
            // detection; a cache file named "abc" that is not a GIF becomes "abc.jpg" in Pictures.
            File desFile = new File(dir, imgFile.getName() + ext);
            Utils.copyfile(imgFile, desFile, true);

            // Asks the media scanner to index the new file so it appears in gallery apps.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(desFile);
            mediaScanIntent.setData(contentUri);
            getContext().sendBroadcast(mediaScanIntent);

            Toast.makeText(getContext(), R.string.imcommon_save_complete, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), R.string.imcommon_pic_not_dowloadyet, Toast.LENGTH_SHORT).show();
        }
    }

    public String getCurrentUrl() {
        return mUrls.get(getCurrentItem());
    }

    /**
     * Removes the first matching URL; the adapter returns POSITION_NONE for every page, so
     * notifyDataSetChanged destroys and recreates all pages against the shortened list.
     */
    public void removePictureFromView(String pUrl) {
        mUrls.remove(pUrl);
        mImagePagerAdapter.notifyDataSetChanged();

        EventBus.getDefault().post(new DeletePhtotoEvent(pUrl));

        // With the last image gone there is nothing to show, so the hosting Activity is closed;
        // other contexts are left as they are.
        if (mUrls.isEmpty() && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    public static class DeletePhtotoEvent {
        public String url;

        public DeletePhtotoEvent (String pUrl) {
            url = pUrl;
        }
    }

    /**
     * true gives VISIBLE and false gives GONE, never INVISIBLE. The stored value covers pages that
     * load later, and the loop updates pages already attached.
     */
    public void setBtnDeleteVisibility(boolean pBtnDeleteVisibility) {
        mBtnDeleteVisibility = pBtnDeleteVisibility ? VISIBILITY_FLAGS[0] : VISIBILITY_FLAGS[2];

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            view.findViewById(R.id.btnDelete).setVisibility(mBtnDeleteVisibility);
        }
    }

    public void setBtnSaveVisibility(boolean pBtnSaveVisibility) {
        mBtnSaveVisibility = pBtnSaveVisibility ? VISIBILITY_FLAGS[0] : VISIBILITY_FLAGS[2];

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            view.findViewById(R.id.btnSave).setVisibility(mBtnSaveVisibility);
        }
    }

    /**
     * Any IllegalArgumentException or ArrayIndexOutOfBoundsException from ViewPager's interception
     * is turned into "do not intercept", so the touch goes on to the child instead of crashing.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            result = false;
        }
        return result;
    }

    /**
     * Binds one inflated page to one URL. It is not stored anywhere and stays reachable only as
     * the click and loading listener it registers on that page.
     */
    class StaticHolder implements OnClickListener, ImageLoadingListener, ImageLoadingProgressListener {
        private final String mUrl;
        private final View rootView;
        ImageView ivImage;
        ProgressLayout pl;
        TextView tvProgress;
        private final ImageButton btnSave;
        private final ImageButton btnDelete;

        public StaticHolder(View pView, String pUrl) {
            this.mUrl = pUrl;
            this.rootView = pView;
            this.pl = (ProgressLayout) pView.findViewById(R.id.progress_layout);
            this.ivImage = (ImageView) pView.findViewById(R.id.ivImage);
            this.btnSave = (ImageButton) pView.findViewById(R.id.btnSave);
            this.btnDelete = (ImageButton) pView.findViewById(R.id.btnDelete);

            this.btnSave.setOnClickListener(StaticHolder.this);

            ivImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            tvProgress = (TextView) pView.findViewById(R.id.tvProgress);

            btnSave.setImageResource(mDrawableBtnSave);
            btnDelete.setImageResource(mDrawableBtnDelete);
            btnDelete.setOnClickListener(this);

            // Starts the asynchronous load with this holder as both the loading and the progress
            // listener; the callbacks below drive the progress layout.
            ImageLoader.getInstance().displayImage(this.mUrl, ivImage, mOptions, this, this);

            pl.getChildAt(0).setBackgroundColor(mBackgroundColor);
            ((TextView) pl.findViewWithTag("ProgressLayout.TAG_ERROR")).setTextColor(mInfoTextColor);
            tvProgress.setTextColor(mInfoTextColor);

            // Tapping the progress layout, for example while loading or after a failure, closes
            // the host Activity through onClick.
            pl.setOnClickListener(StaticHolder.this);
        }

        @Override
        public void onClick(View v) {
            if (v == btnSave) {
                saveCurrentPhoto();
            } else if (v == btnDelete) {
                deletePicture();
            } else if (v == pl){
                if (PhotoViewPager.this.getContext() instanceof Activity) {
                    ((Activity) PhotoViewPager.this.getContext()).finish();
                }
            }
        }

        /**
         * After confirmation a registered OnDeleteListener alone handles the delete and this page
         * is not removed here; otherwise the page fades out and removePictureFromView runs when
         * the animation ends.
         */
        private void deletePicture() {
            new AlertDialog.Builder(PhotoViewPager.this.getContext())
                    .setMessage(R.string.imcommon_delete_confirm)
                    .setPositiveButton(R.string.imcommon_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mOnDeleteClickListener != null) {
                                mOnDeleteClickListener.onDelete(mUrl);
                            } else {
                                Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        removePictureFromView(mUrl);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                rootView.startAnimation(animation);
                            }
                        }
                    })
                    .setNegativeButton(R.string.imcommon_cancel, null)
                    .show();
        }

        @Override
        public void onLoadingStarted(String pImageUri, View pView) {
            pl.showProgress();
            tvProgress.setText("0%");
        }

        @Override
        public void onLoadingFailed(String pImageUri, View pView, FailReason pFailReason) {
            // No PhotoViewAttacher exists after a failure, so the long-click listener goes on the
            // progress layout instead.
            pl.showErrorText(getContext().getString(R.string.imcommon_load_failed));
            tvProgress.setVisibility(View.GONE);
            pl.setOnLongClickListener(mOnLongClickListener);
        }

        @Override
        public void onLoadingComplete(String pImageUri, View pView, Bitmap pBitmap) {
            pl.showContent();
            // A new attacher adds pinch-zoom to the loaded image, and the tap and long-click
            // listeners are read now, when loading completes.
            PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(ivImage);
            photoViewAttacher.update();
            photoViewAttacher.setOnViewTapListener(mOnViewTapListener);

            photoViewAttacher.setOnLongClickListener(mOnLongClickListener);

            File imgFile = DiskCacheUtils.findInCache(pImageUri, ImageLoader.getInstance().getDiskCache());
            // For GIFs the static bitmap is replaced by an animated GifDrawable decoded from the
            // cached file; on IOException or OutOfMemoryError the static bitmap stays.
            if (imgFile != null && Utils.isGifFile(imgFile.getAbsolutePath())) {
                try {
                    GifDrawable gifDrawable = new GifDrawableBuilder().from(imgFile).build();
                    ivImage.setImageDrawable(gifDrawable);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    Toast.makeText(getContext(), R.string.imcommon_out_of_memory_error, Toast.LENGTH_SHORT).show();
                }
            }

            // The save and delete buttons get their configured visibility only here, after a
            // successful load.
            btnSave.setVisibility(mBtnSaveVisibility);
            btnDelete.setVisibility(mBtnDeleteVisibility);

            tvProgress.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingCancelled(String pImageUri, View pView) {
        }

        @Override
        public void onLoadingProgress(long pCurrent, long pTotal) {
        }

        @Override
        public void onProgressUpdate(String pImageUri, View pView, int pCurrent, int pTotal) {
            // Guards against division by zero when the total size is unknown; for 512 of 2048
            // bytes, 512 * 100 / 2048 = 25, shown as "25%".
            if (pTotal != 0)
                tvProgress.setText(pCurrent * 100 / pTotal + "%");
        }
    }

    public interface OnDeleteListener {
        void onDelete(String pUrl);
    }

    /**
     * Creates a fresh page view per position, and the view itself serves as the page key object.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<String> mUrls;

        public ImagePagerAdapter(ArrayList<String> pUrls) {
            mUrls = pUrls;
        }

        /**
         * Returning POSITION_NONE for every page makes notifyDataSetChanged rebuild all pages, so
         * a removed URL never keeps a stale page.
         */
        @Override
        public int getItemPosition(Object object) {
            //noinspection UnnecessaryBoxing
            return new Integer(POSITION_NONE);
        }

        @Override
        public int getCount() {
            // With no list the pager has zero pages.
            return mUrls == null ? 0 : mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so identity comparison is enough.
            return o == view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String url = mUrls.get(position);

            View view = LayoutInflater.from(getContext()).inflate(R.layout.imcommon_pager_image, null);
            new StaticHolder(view, url);

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Cancels any unfinished load for the page and recycles a GifDrawable to release its
            // native memory once the page leaves the pager.
            View view = (View) object;
            container.removeView(view);
            ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
            ImageLoader.getInstance().cancelDisplayTask(ivImage);
            Drawable drawable = ivImage.getDrawable();
            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).recycle();
            }
        }
    }

    /**
     * Builds a long-click listener that opens the current URL in an external viewer. Only the HTTP
     * scheme is handled, and other schemes do nothing. A missing handler Activity is ignored, and
     * the long click is always consumed by returning true.
     */
    public static OnLongClickListener getJumpWebViewLongClickListener(final PhotoViewPager pPhotoViewPager) {
        return new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(pPhotoViewPager.getCurrentUrl());
                    if (scheme == ImageDownloader.Scheme.HTTP) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(pPhotoViewPager.getCurrentUrl()));
                        v.getContext().startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }
        };
    }
}
