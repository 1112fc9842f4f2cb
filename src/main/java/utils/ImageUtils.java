/*
 * Prepares a local image for upload. It decodes the file at a reduced sample size, rotates it
 * upright from its EXIF orientation, compresses it to JPEG in memory, and writes the bytes to an
 * upload folder in the app's cache, returning the written file's absolute path.
 * decodeSampledBitmapFromFile relies on calculateInSampleSize, and rotation goes through
 * getPicNeedRotateDegree and rotateBitmap. A bitmap is recycled once it has been replaced or
 * compressed.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 * 
 */
public class ImageUtils {
    public static String handleUploadImage(Context ctx, String originPicAbsolutePath, int maxWidth, int maxLength,
            int picMaxKb) {
        // A null or empty path returns null without touching the file system; otherwise the File
        // overload decides.
        return TextUtils.isEmpty(originPicAbsolutePath) ? null : handleUploadImage(ctx, new File(
                originPicAbsolutePath), maxWidth, maxLength, picMaxKb);
    }

    /**
     * 处理需要上传的图片 先保存到指定粗路径下，成功返回绝对路径 失败返回null
     * 
     * @param originPic
     *            原始图片文件
     * @param maxWidth
     *            图片的最大宽度
     * @param maxLength
     *            图片的最大高度
     * @param picMaxKb
     *            JPEG压缩质量
     * @return 成功返回路径，不成功返回null
     */
    public static String handleUploadImage(Context ctx, File originPic, int maxWidth, int maxLength, int picMaxKb) {
        // Throws IllegalArgumentException when ctx is null, the file does not exist, or either
        // maximum is zero. The handled failures below return null instead.
        if (ctx != null && originPic.exists() && (maxWidth != 0) && (maxLength != 0)) {
            String picAbsolutePath = null;
            Bitmap resizeBitmap = decodeSampledBitmapFromFile(originPic.getPath(), maxWidth, maxLength);
            if (resizeBitmap == null)
                return null;// 如果resizeBitmap为null直接返回不做后续步骤

            // 图片旋转问题处理
            int picNeedRotateDegree = getPicNeedRotateDegree(originPic.getPath());
            if (picNeedRotateDegree > 0) {
                resizeBitmap = rotateBitmap(resizeBitmap, picNeedRotateDegree);
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // picMaxKb is passed to Bitmap.compress as JPEG quality, not a size limit. The bitmap
            // can be recycled right after because its bytes are already in bos.
            resizeBitmap.compress(Bitmap.CompressFormat.JPEG, picMaxKb, bos);
            resizeBitmap.recycle();

            String name = originPic.getName();
            // A name without a known image extension gets ".jpg", so "photo" becomes "photo.jpg".
            // A same-named file already in the upload folder is overwritten.
            if (!isImage(name)) {
                name += ".jpg";
            }
            // 图片压缩后保存路径
            // 先获取sdcard下面的缓存文件存紫
            // 如果不存在用内存的缓存文件目录
            String strDir = CommonSdCardUtils.getSDCardCacheDir(ctx);
            // The SD card cache directory is preferred. When it is null or empty the internal
            // cache is used, and if that is empty too there is nowhere to write.
            if (strDir == null)
                strDir = "";
            StringBuilder sbDir = new StringBuilder(strDir);
            if (sbDir.length() == 0) // 如果Sd卡不存在或者sd卡获取路径异常获取为空时
            {
                sbDir.append(CommonSdCardUtils.getInternalStoreCacheDir(ctx));
            }
            if (sbDir.length() == 0) {
                return null;
            } else {
                //判断upload文件夹存不存在
                String strDir1 = sbDir.append("upload").append(File.separator).toString();
                File fLogDir = new File(strDir1);
                if (!fLogDir.exists()) {
                    fLogDir.mkdirs();
                }
                File target = new File(strDir1 + name);
                if (!target.exists()) {
                    try {
                        target.createNewFile();
                    } catch (IOException e1) {
                        return null;
                    }
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(target);
                    fos.write(bos.toByteArray());
                    fos.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The path is returned only when the bytes were written.
                picAbsolutePath = target.getAbsolutePath();
                return picAbsolutePath;
            }
        } else {
            throw new IllegalArgumentException("Context must not be null , file must be exist , width and height must be > 0");
        }
    }

    /**
     * Case-insensitive check of the name's ending against png, jpg, jpeg and gif.
     */
    private static boolean isImage(String strFile) {
        String[] format = {".png", ".jpg", ".jpeg", ".gif"};
        for (String str : format) {
            if (strFile.toLowerCase().endsWith(str))
                return true;
        }
        return false;
    }

    /**
     * 获取图片需要旋转的角度
     * 
     * @param picAbsolutePath
     *            原始图片的绝对路径
     * @return 返回需要旋转的角度
     */
    public static int getPicNeedRotateDegree(String picAbsolutePath) {
        // Only the three pure rotations map to degrees. Any other orientation, a missing tag (read
        // as 0) or an error opening the file gives 0, so mirrored orientations are left as they
        // are.
        try {
            ExifInterface exifInterface = new ExifInterface(picAbsolutePath);

            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    break;
            }
        } catch (Exception e) {
            return 0;
        }

        return 0;
    }

    /**
     * 图像旋转
     * 
     * @param bitmap
     * @param degree
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // A degree of 0 returns the same bitmap. On success the source is recycled and the rotated
        // copy returned; on OutOfMemoryError the unrotated source is returned.
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            try {
                Bitmap tempBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                bitmap = tempBmp;
            } catch (OutOfMemoryError e) {
            }

        }
        return bitmap;
    }

    /**
     * 将指定的绝对路径的图片加载进内存，并按宽高进行适量压缩
     * 
     * @param filename
     *            图片的绝对地址
     * @param reqWidth
     *            要求的宽度
     * @param reqHeight
     *            要求的高度
     * @return
     */
    public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight without allocating pixels, which
        // calculateInSampleSize needs. The second pass decodes with the chosen sample size.
        // Returns null when the file can't be decoded or memory runs out.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(filename, options);
        } catch (OutOfMemoryError e) {
            bitmap = null;
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 根据实际宽高比例，和按期望宽高比例计算压缩率
     * 
     * @param options
     *            原始的设置
     * @param requestWidth
     *            要求宽度
     * @param requestHeight
     *            要求高度
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int requestWidth, int requestHeight) {
        // Shorter side of the image
        final int originalWidth;
        // Shorter image side is compared with the shorter requested side, so portrait and
        // landscape are treated alike.
        if (options.outHeight > options.outWidth) {
            originalWidth = options.outWidth;
        } else {
            originalWidth = options.outHeight;
        }
        // Shorter side of the request
        final int targetHeight, targetWidth;
        if (requestHeight > requestWidth) {
            targetHeight = requestHeight;
            targetWidth = requestWidth;
        } else {
            targetHeight = requestWidth;
            targetWidth = requestHeight;
        }

        int inSampleSize = 1;
        // Starts from the rounded ratio of the shorter sides, then raises the factor until the
        // decoded pixel count is at most twice the requested area. For 4000x3000 and a 1280x720
        // request, 3000/720 rounds to 4, and 12,000,000/16 = 750,000 is under 1,843,200, so the
        // result is 4. An image whose shorter side fits the request gets 1.
        if (originalWidth > targetWidth) {
            inSampleSize = Math.round((float) originalWidth / (float) targetWidth);
            float totalPixels = options.outWidth * options.outHeight;
            final float totalReqPixelsCap = targetHeight * targetWidth * 2;
            // More inSampleSize reduces the final image size exponentially.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }

        return inSampleSize;
    }
}
