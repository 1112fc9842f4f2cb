/*
 * Static helpers of the IM library: dp to pixel conversion, a GIF signature test, a file copy, and
 * the scaling of a picture into a JPEG for sending. The display methods pass straight to Universal
 * Image Loader's shared ImageLoader, which needs its configuration set before they are called.
 */
package com.nd.android.sdp.im.common.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nd.android.sdp.im.common.lib.exception.ScaleException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers of the IM common library: sizes, picture files (GIF test, copy, scaling for sending)
 * and showing pictures.
 */
public final class Utils {
    /** The longer side of a picture scaled for sending, in pixels. */
    private static final int MAX_SIDE = 1280;
    /**
     * JPEG quality, out of 100, for scaled pictures.
     */
    private static final int JPEG_QUALITY = 80;

    private Utils() {
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 10dp at density 1.5 gives
        // 15, and 3dp gives 4.5 + 0.5, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** True when the file starts as a GIF does ("GIF8"). */
    public static boolean isGifFile(String path) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            // A file that cannot be opened or is shorter than four bytes answers false.
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies the file; an existing target is replaced only when rewrite is true. */
    public static void copyfile(File from, File to, boolean rewrite) {
        // Nothing happens when the source is not a regular file, or when the target exists and
        // rewrite is false.
        if (!from.isFile() || (to.exists() && !rewrite)) {
            return;
        }
        if (to.getParentFile() != null) {
            // Missing parent folders are made so the output stream can be opened.
            to.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // A failure is only printed; the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Writes the picture as a JPEG no larger than MAX_SIDE on its longer side.
     *
     * @throws ScaleException when the picture cannot be read or the copy not written
     */
    public static void scaleImage(Context context, String srcPath, String destPath) throws ScaleException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, bounds);
        // A size of zero or less means the file could not be read as a picture.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new ScaleException(context.getString(R.string.imcommon_error_compress));
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        // Finds the largest power of two that keeps the decoded longer side at or above MAX_SIDE;
        // e.g. for 5000px, 5000/2 = 2500 continues and 5000/4 = 1250 stops, so the sample is 2.
        while (longer / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(srcPath, options);
        } catch (OutOfMemoryError e) {
            throw new ScaleException(context.getString(R.string.imcommon_error_out_of_memory));
        }
        if (bitmap == null) {
            throw new ScaleException(context.getString(R.string.imcommon_error_compress));
        }
        // The decoded picture is then scaled exactly; e.g. 2500x1875 gives a ratio of 1280/2500 =
        // 0.512 and a result of 1280x960.
        if (Math.max(bitmap.getWidth(), bitmap.getHeight()) > MAX_SIDE) {
            float ratio = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                    Math.round(bitmap.getHeight() * ratio), true);
        }
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            // Always JPEG, even for a PNG or GIF source, so a GIF keeps only the frame that was
            // decoded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            throw new ScaleException(context.getString(R.string.imcommon_error_io));
        }
    }

    /** As {@link #scaleImage}, leaving no file where scaling fails. */
    public static void scaleImageFile(Context context, String srcPath, String destPath) {
        try {
            scaleImage(context, srcPath, destPath);
        } catch (ScaleException e) {
            // Deletes whatever is at destPath, so after a failure no file is left there, not even
            // an older one.
            new File(destPath).delete();
        }
    }

    public static void displayImage(ImageView imageView, String uri, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    public static void displayImage(ImageView imageView, String uri, DisplayImageOptions options,
                                    ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        ImageLoader.getInstance().displayImage(uri, imageView, options, listener, progressListener);
    }
}
