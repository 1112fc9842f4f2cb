/*
 * Stateless static helpers for the crop flow. They load a picture from a Uri, read its EXIF
 * rotation, fit and centre it with a Matrix, measure a two-finger pinch, capture the whole window,
 * and save the result as a size-limited JPEG.
 */
package com.nd.sdp.uc.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片剪切用到的工具：图片读写、旋转角度、缩放居中、触摸点计算和截屏.
 */
public final class ClipUtils {
    private ClipUtils() {
    }

    /**
     * Delegates to UcComponentUtils.
     */
    public static boolean JudgeNetWorkStatus(Context context) {
        return UcComponentUtils.JudgeNetWorkStatus(context);
    }

    /**
     * 存为JPEG.
     *
     * @param maxKb 文件大小上限（KB），0 为不限
     */
    public static void compressImageAndSave(Bitmap bitmap, String path, int maxKb) throws IOException {
        // A null bitmap or an empty path is reported as an IOException, so callers handle a single
        // failure type.
        if (bitmap == null || TextUtils.isEmpty(path)) {
            throw new IOException("nothing to save");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Starts at quality 90 and steps down by 10 until the file fits or quality reaches 10.
        // Example: maxKb 100 with a 180 KB result retries at 80, 70 and so on, stopping at the
        // first size of 102400 bytes or less. At quality 10 it stops even if the file is still too
        // large.
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (maxKb > 0 && out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Writes whatever the last compression attempt produced.
        FileOutputStream file = new FileOutputStream(path);
        try {
            out.writeTo(file);
        } finally {
            file.close();
        }
    }

    /**
     * @return 图片，读不到时为 null
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        try {
            // Any failure opening the stream returns null. decodeStream also returns null for data
            // it cannot decode.
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 照片的旋转角度（按文件的 EXIF 方向），读不到时为 0.
     */
    public static int getPirtureDegree(Context context, Uri uri, String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the plain rotations are mapped; flips, transposes and unknown values give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the window's visible frame is where content begins below the status bar.
        return frame.top;
    }

    /**
     * 屏幕的宽（x）和高（y）.
     */
    public static Point readDisplayMetrics(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Uses the pixel size in the current orientation.
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 把矩阵设为：图片等比缩放到能放进 width x height，并居中.
     */
    public static void reSetImageMatrix(Matrix matrix, Bitmap bitmap, int width, int height) {
        // Example: a 2000x1000 bitmap in 1000x1000 gives scale min(0.5, 1.0) = 0.5, so 1000x500 is
        // drawn and shifted by (0, 250).
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // The reset drops earlier pinch and drag transforms. Scaling before translating keeps the
        // offset in view pixels.
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
    }

    /**
     * 两指间的距离.
     */
    public static float spacing(MotionEvent event) {
        // The event must have at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 两指的中点.
     */
    public static void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    /**
     * 整个窗口的截图.
     */
    public static Bitmap takeScreenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Uses the decor view's current size, so it must be called after layout. ARGB_8888 uses 4
        // bytes per pixel, about 8.3 MB at 1080x1920.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
