/* Replacement written from its callers (stubs/java): image loader. Loads http(s)://, file://,
 * content://, assets:// and drawable:// images on background threads, keeps decoded bitmaps in a
 * memory cache and the images' files in a disc cache under the app's cache folder, and shows them
 * and tells the listeners on the main thread. */
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiscCache;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.L;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {
    private static final String TAG = "ImageLoader";
    private static final ImageLoadingListener EMPTY_LISTENER = new SimpleImageLoadingListener();
    private static volatile ImageLoader instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The memory key each target waits for; a target given a newer image drops the older load. */
    private final Map<Integer, String> cacheKeysForImageAwares = Collections.synchronizedMap(new HashMap<Integer, String>());
    private ImageLoaderConfiguration configuration;
    private ExecutorService executor;

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    protected ImageLoader() {
    }

    /** Sets the configuration; the first one is kept, later ones are ignored. */
    public synchronized void init(ImageLoaderConfiguration config) {
        if (config == null) {
            throw new IllegalArgumentException("ImageLoader configuration can not be initialized with null");
        }
        if (configuration != null) {
            L.w("Try to initialize ImageLoader which had already been initialized before.");
            return;
        }
        configuration = config;
        L.writeDebugLogs(config.writeLogs);
        executor = createExecutor(config);
    }

    public boolean isInited() {
        return configuration != null;
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, null, new ImageViewAware(imageView), null, null, null, null);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, null, new ImageViewAware(imageView), options, null, null, null);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        displayImage(uri, null, new ImageViewAware(imageView), options, listener, null, null);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener,
                             ImageLoadingProgressListener progressListener) {
        displayImage(uri, null, new ImageViewAware(imageView), options, listener, progressListener, null);
    }

    /** headers: request headers of an http(s) download. */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener,
                             HashMap<String, String> headers) {
        displayImage(uri, null, new ImageViewAware(imageView), options, listener, null, headers);
    }

    public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options, ImageLoadingListener listener) {
        displayImage(uri, null, imageAware, options, listener, null, null);
    }

    public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options, ImageLoadingListener listener,
                             HashMap<String, String> headers) {
        displayImage(uri, null, imageAware, options, listener, null, headers);
    }

    /** cacheKey: the key the image is cached under, in place of its URI. */
    public void displayImage(String uri, String cacheKey, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, cacheKey, new ImageViewAware(imageView), options, null, null, null);
    }

    public void displayImage(String uri, String cacheKey, ImageView imageView, DisplayImageOptions options,
                             ImageLoadingListener listener) {
        displayImage(uri, cacheKey, new ImageViewAware(imageView), options, listener, null, null);
    }

    /** Loads the image at the screen's size, with no view, and hands it to the listener. */
    public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        checkConfiguration();
        displayImage(uri, null, new NonViewAware(uri, configuration.maxImageSize), options, listener, null, null);
    }

    /** Loads the image in the calling thread; null when it fails. */
    public Bitmap loadImageSync(String uri, ImageSize targetImageSize, DisplayImageOptions options) {
        checkConfiguration();
        if (options == null) {
            options = DisplayImageOptions.createSimple();
        }
        ImageSize target = ImageSizeUtils.defineTargetSizeForView(
                new NonViewAware(uri, targetImageSize == null ? configuration.maxImageSize : targetImageSize),
                configuration.maxImageSize);
        String memoryKey = memoryCacheKey(uri, target);
        Bitmap bmp = options.isCacheInMemory() ? configuration.memoryCache.get(memoryKey) : null;
        if (bmp != null && !bmp.isRecycled()) {
            return bmp;
        }
        try {
            bmp = loadBitmap(uri, uri, target, options, null, null);
        } catch (Throwable e) {
            L.e(e, "Can't load image %s", uri);
            return null;
        }
        if (bmp != null) {
            bmp = process(options, bmp, memoryKey);
        }
        return bmp;
    }

    /** Drops the load waiting for the view; its listener hears onLoadingCancelled. */
    public void cancelDisplayTask(ImageView imageView) {
        cacheKeysForImageAwares.remove(new ImageViewAware(imageView).getId());
    }

    /** The path of the image's file in the options' disc cache, or null when it is not there. */
    public String getDiscCacheFileAbsPath(DisplayImageOptions options, String uri) {
        if (uri == null || !isInited()) {
            return null;
        }
        File file = discCacheFor(options).get(uri);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    public String getDiscCacheFileName(DisplayImageOptions options, String uri) {
        checkConfiguration();
        return discCacheFor(options).getFileName(uri);
    }

    /** Copies the image's cached file to dest; false when it is not cached or can't be copied. */
    public boolean saveDiscCacheFile(DisplayImageOptions options, String uri, File dest) {
        String path = getDiscCacheFileAbsPath(options, uri);
        if (path == null) {
            return false;
        }
        File dir = dest.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try {
            InputStream in = new FileInputStream(path);
            try {
                OutputStream out = new FileOutputStream(dest);
                try {
                    copy(in, out, -1, null);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            L.e(e, "Can't copy %s", path);
            return false;
        }
    }

    public void removeFromDiscCache(DisplayImageOptions options, String uri) {
        if (uri != null && isInited()) {
            discCacheFor(options).remove(uri);
        }
    }

    /** Drops every size of the image from the memory cache. */
    public void removeFromMemCache(String uri) {
        if (uri == null || !isInited()) {
            return;
        }
        String prefix = uri + "_";
        for (String key : configuration.memoryCache.keys()) {
            if (key.startsWith(prefix)) {
                configuration.memoryCache.remove(key);
            }
        }
    }

    /** Empties the memory cache. */
    public void clearMemoryCache() {
        if (isInited()) {
            configuration.memoryCache.clear();
        }
    }

    /** The loader's own disc cache. */
    public DiscCache getDiskCache() {
        checkConfiguration();
        return configuration.discCache;
    }

    private void displayImage(final String uri, String cacheKey, final ImageAware imageAware, DisplayImageOptions options,
                              ImageLoadingListener listener, ImageLoadingProgressListener progressListener,
                              Map<String, String> headers) {
        checkConfiguration();
        if (imageAware == null) {
            throw new IllegalArgumentException("Wrong arguments were passed to displayImage() method (ImageView reference must not be null)");
        }
        if (listener == null) {
            listener = EMPTY_LISTENER;
        }
        if (options == null) {
            options = DisplayImageOptions.createSimple();
        }
        View view = imageAware.getWrappedView();
        if (TextUtils.isEmpty(uri)) {
            cacheKeysForImageAwares.remove(imageAware.getId());
            listener.onLoadingStarted(uri, view);
            imageAware.setImageDrawable(options.shouldShowImageForEmptyUri()
                    ? options.getImageForEmptyUri(configuration.context.getResources()) : null);
            listener.onLoadingComplete(uri, view, null);
            return;
        }
        if (cacheKey == null) {
            cacheKey = uri;
        }
        ImageSize target = ImageSizeUtils.defineTargetSizeForView(imageAware, configuration.maxImageSize);
        String memoryKey = memoryCacheKey(cacheKey, target);
        cacheKeysForImageAwares.put(imageAware.getId(), memoryKey);
        listener.onLoadingStarted(uri, view);

        // The memory cache is read only when the options ask for memory caching in this stub,
        // while the library looks there on every display whatever the options say.
        Bitmap bmp = options.isCacheInMemory() ? configuration.memoryCache.get(memoryKey) : null;
        if (bmp != null && !bmp.isRecycled() && options.getPostProcessor() == null) {
            log(options, "Load image from memory cache [%s]", memoryKey);
            options.getDisplayer().display(bmp, imageAware, LoadedFrom.MEMORY_CACHE);
            cacheKeysForImageAwares.remove(imageAware.getId());
            listener.onLoadingComplete(uri, view, bmp);
            return;
        }
        Bitmap thumb = options.isShowThumbImage() ? anySizeInMemory(cacheKey) : null;
        if (thumb != null) {
            imageAware.setImageBitmap(thumb);
        } else if (options.shouldShowImageOnLoading()) {
            imageAware.setImageDrawable(options.getImageOnLoading(configuration.context.getResources()));
        } else if (options.isResetViewBeforeLoading()) {
            imageAware.setImageDrawable(null);
        }
        executor.execute(new LoadTask(uri, cacheKey, memoryKey, imageAware, target, options, listener, progressListener, headers));
    }

    private final class LoadTask implements Runnable {
        private final String uri;
        private final String cacheKey;
        private final String memoryKey;
        private final ImageAware imageAware;
        private final ImageSize target;
        private final DisplayImageOptions options;
        private final ImageLoadingListener listener;
        private final ImageLoadingProgressListener progressListener;
        private final Map<String, String> headers;

        LoadTask(String uri, String cacheKey, String memoryKey, ImageAware imageAware, ImageSize target,
                 DisplayImageOptions options, ImageLoadingListener listener,
                 ImageLoadingProgressListener progressListener, Map<String, String> headers) {
            this.uri = uri;
            this.cacheKey = cacheKey;
            this.memoryKey = memoryKey;
            this.imageAware = imageAware;
            this.target = target;
            this.options = options;
            this.listener = listener;
            this.progressListener = progressListener;
            this.headers = headers;
        }

        boolean isNotActual() {
            return imageAware.isCollected() || !memoryKey.equals(cacheKeysForImageAwares.get(imageAware.getId()));
        }

        @Override
        public void run() {
            if (isNotActual()) {
                post(null, null, null);
                return;
            }
            Bitmap bmp = options.isCacheInMemory() ? configuration.memoryCache.get(memoryKey) : null;
            LoadedFrom[] from = {LoadedFrom.MEMORY_CACHE};
            try {
                if (bmp == null || bmp.isRecycled()) {
                    bmp = loadBitmap(uri, cacheKey, target, options, headers, from, this);
                    if (bmp == null) {
                        post(null, null, new FailReason(FailReason.FailType.DECODING_ERROR, null));
                        return;
                    }
                    if (options.getPreProcessor() != null) {
                        bmp = options.getPreProcessor().process(bmp);
                    }
                    if (options.isCacheInMemory()) {
                        putInMemory(memoryKey, bmp);
                    }
                }
                if (options.getPostProcessor() != null) {
                    bmp = options.getPostProcessor().process(bmp);
                }
                log(options, "Load image from %s [%s]", from[0], uri);
                post(bmp, from[0], null);
            } catch (IOException e) {
                L.e(e, "Can't load image %s", uri);
                post(null, null, new FailReason(FailReason.FailType.IO_ERROR, e));
            } catch (OutOfMemoryError e) {
                L.e(e, "Out of memory loading %s", uri);
                post(null, null, new FailReason(FailReason.FailType.OUT_OF_MEMORY, e));
            } catch (Throwable e) {
                L.e(e, "Can't load image %s", uri);
                post(null, null, new FailReason(FailReason.FailType.UNKNOWN, e));
            }
        }

        void progress(final long current, final long total) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadingProgress(current, total);
                    if (progressListener != null) {
                        progressListener.onProgressUpdate(uri, imageAware.getWrappedView(), (int) current, (int) total);
                    }
                }
            });
        }

        /** On the main thread: shows the bitmap, or the failure, or tells of the cancel. */
        private void post(final Bitmap bmp, final LoadedFrom from, final FailReason failReason) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    View view = imageAware.getWrappedView();
                    if (isNotActual()) {
                        listener.onLoadingCancelled(uri, view);
                        return;
                    }
                    cacheKeysForImageAwares.remove(imageAware.getId());
                    if (bmp != null) {
                        options.getDisplayer().display(bmp, imageAware, from);
                        listener.onLoadingComplete(uri, view, bmp);
                    } else {
                        if (failReason != null && options.shouldShowImageOnFail()) {
                            imageAware.setImageDrawable(options.getImageOnFail(configuration.context.getResources()));
                        }
                        listener.onLoadingFailed(uri, view, failReason);
                    }
                }
            });
        }
    }

    private Bitmap loadBitmap(String uri, String cacheKey, ImageSize target, DisplayImageOptions options,
                              Map<String, String> headers, LoadedFrom[] from) throws IOException {
        return loadBitmap(uri, cacheKey, target, options, headers, from, null);
    }

    /** Decodes the image from the disc cache, or fetches it (into the disc cache when asked). */
    private Bitmap loadBitmap(String uri, String cacheKey, ImageSize target, DisplayImageOptions options,
                              Map<String, String> headers, LoadedFrom[] from, LoadTask task) throws IOException {
        DiscCache discCache = discCacheFor(options);
        File cached = discCache.get(cacheKey);
        if (options.isCacheOnDisk() && cached.exists()) {
            setFrom(from, LoadedFrom.DISC_CACHE);
            return decode(readAll(new FileInputStream(cached), -1, null), target, options);
        }
        ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(uri);
        boolean network = scheme == ImageDownloader.Scheme.HTTP || scheme == ImageDownloader.Scheme.HTTPS;
        InputStream in = configuration.downloader.getStream(uri, headers);
        long total = in instanceof BaseImageDownloader.SizedStream ? ((BaseImageDownloader.SizedStream) in).length : -1;
        byte[] data = readAll(in, total, network ? task : null);
        // Images from sources other than http(s) are reported as DISC_CACHE in this stub, while
        // the library reports NETWORK for every image that was not found in the disc cache.
        setFrom(from, network ? LoadedFrom.NETWORK : LoadedFrom.DISC_CACHE);
        if (options.isCacheOnDisk()) {
            discCache.save(cacheKey, new ByteArrayInputStream(data));
        }
        return decode(data, target, options);
    }

    private static void setFrom(LoadedFrom[] from, LoadedFrom value) {
        if (from != null) {
            from[0] = value;
        }
    }

    private static byte[] readAll(InputStream in, long total, LoadTask task) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(total > 0 ? (int) total : 32 * 1024);
            copy(in, out, total, task);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out, long total, LoadTask task) throws IOException {
        byte[] buf = new byte[32 * 1024];
        long current = 0;
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            current += n;
            if (task != null) {
                task.progress(current, total);
            }
        }
    }

    /** Decodes at the sample size the scale type asks, then scales exactly and turns by EXIF. */
    private static Bitmap decode(byte[] data, ImageSize target, DisplayImageOptions options) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int rotation = 0;
        boolean flip = false;
        if (options.isConsiderExifParams() && "image/jpeg".equals(bounds.outMimeType)) {
            int orientation = new ExifInterface(new ByteArrayInputStream(data))
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: flip = true; break;
                case ExifInterface.ORIENTATION_ROTATE_90: rotation = 90; break;
                case ExifInterface.ORIENTATION_TRANSPOSE: flip = true; rotation = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: rotation = 180; break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL: flip = true; rotation = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: rotation = 270; break;
                case ExifInterface.ORIENTATION_TRANSVERSE: flip = true; rotation = 270; break;
                default: break;
            }
        }
        ImageSize src = rotation % 180 == 0 ? new ImageSize(bounds.outWidth, bounds.outHeight)
                : new ImageSize(bounds.outHeight, bounds.outWidth);
        ImageScaleType scaleType = options.getImageScaleType();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = ImageSizeUtils.computeImageSampleSize(src, target, scaleType);
        opts.inPreferredConfig = options.getBitmapConfig();
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (bmp == null) {
            return null;
        }
        Matrix m = new Matrix();
        if (flip) {
            m.postScale(-1, 1);
        }
        if (rotation != 0) {
            m.postRotate(rotation);
        }
        if (scaleType == ImageScaleType.EXACTLY || scaleType == ImageScaleType.EXACTLY_STRETCHED) {
            int w = rotation % 180 == 0 ? bmp.getWidth() : bmp.getHeight();
            int h = rotation % 180 == 0 ? bmp.getHeight() : bmp.getWidth();
            float scale = Math.min(target.getWidth() / (float) w, target.getHeight() / (float) h);
            if (scale < 1 || (scale > 1 && scaleType == ImageScaleType.EXACTLY_STRETCHED)) {
                m.postScale(scale, scale);
            }
        }
        if (!m.isIdentity()) {
            Bitmap turned = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            if (turned != bmp) {
                bmp.recycle();
            }
            bmp = turned;
        }
        return bmp;
    }

    private Bitmap process(DisplayImageOptions options, Bitmap bmp, String memoryKey) {
        if (options.getPreProcessor() != null) {
            bmp = options.getPreProcessor().process(bmp);
        }
        if (options.isCacheInMemory()) {
            putInMemory(memoryKey, bmp);
        }
        if (options.getPostProcessor() != null) {
            bmp = options.getPostProcessor().process(bmp);
        }
        return bmp;
    }

    private void putInMemory(String memoryKey, Bitmap bmp) {
        if (configuration.denyCacheImageMultipleSizesInMemory) {
            String prefix = memoryKey.substring(0, memoryKey.lastIndexOf('_') + 1);
            for (String key : configuration.memoryCache.keys()) {
                if (key.startsWith(prefix)) {
                    configuration.memoryCache.remove(key);
                }
            }
        }
        configuration.memoryCache.put(memoryKey, bmp);
    }

    private Bitmap anySizeInMemory(String cacheKey) {
        String prefix = cacheKey + "_";
        for (String key : configuration.memoryCache.keys()) {
            if (key.startsWith(prefix)) {
                Bitmap bmp = configuration.memoryCache.get(key);
                if (bmp != null && !bmp.isRecycled()) {
                    return bmp;
                }
            }
        }
        return null;
    }

    private static String memoryCacheKey(String cacheKey, ImageSize size) {
        return cacheKey + "_" + size.getWidth() + "x" + size.getHeight();
    }

    private DiscCache discCacheFor(DisplayImageOptions options) {
        checkConfiguration();
        return options != null && options.getDiscCache() != null ? options.getDiscCache() : configuration.discCache;
    }

    private static void log(DisplayImageOptions options, String message, Object... args) {
        if (options.isWriteLog()) {
            Log.d(TAG, String.format(message, args));
        } else {
            L.d(message, args);
        }
    }

    private void checkConfiguration() {
        if (configuration == null) {
            throw new IllegalStateException("ImageLoader must be init with configuration before using");
        }
    }

    private static ExecutorService createExecutor(final ImageLoaderConfiguration config) {
        BlockingQueue<Runnable> queue = config.tasksProcessingType == QueueProcessingType.LIFO
                ? new LinkedBlockingDeque<Runnable>() {
                    @Override
                    public boolean offer(Runnable r) {
                        return offerFirst(r);
                    }
                }
                : new LinkedBlockingQueue<Runnable>();
        return new ThreadPoolExecutor(config.threadPoolSize, config.threadPoolSize, 0L, TimeUnit.MILLISECONDS, queue,
                new ThreadFactory() {
                    private int count;

                    @Override
                    public synchronized Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "uil-pool-" + (++count));
                        // Pool threads are daemon threads in this stub, while the library's
                        // default thread factory makes them non-daemon.
                        t.setDaemon(true);
                        t.setPriority(config.threadPriority);
                        return t;
                    }
                });
    }
}
