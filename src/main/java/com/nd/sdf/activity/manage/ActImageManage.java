/*
 * Static helpers that prepare a local image before upload. reSizeImage checks the extension, skips
 * GIFs, and asks compressImageSizeAndSave to write a scaled copy beside the source. It falls back
 * to the original path when nothing is written or writing fails. The extension and base-name
 * helpers split the path so the copy is named with a _TEMP suffix and an uppercase extension.
 * getHttpHashMap supplies a separate map of request parameters for downloads.
 */
package com.nd.sdf.activity.manage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public final class ActImageManage {


    // 图片尺寸
    public static final int IMAGE_SIZE_960 = 960;
    public static final int IMAGE_SIZE_640 = 640;
    public static final int IMAGE_SIZE_320 = 320;
    public static final int IMAGE_SIZE_240 = 240;
    public static final int IMAGE_SIZE_160 = 160;
    public static final int IMAGE_SIZE_120 = 120;
    public static final int IMAGE_SIZE_80 = 80;

    /**
     * This suffix is placed between the base name and the extension of a resized copy.
     */
    public static final String IMAGE_PATH_TEMP = "_TEMP";

    /**
     * Extensions are uppercase with a leading dot, matching what getExtensionName returns.
     */
    public static final String IMAGE_EXT_JPG = ".JPG";
    public static final String IMAGE_EXT_PNG = ".PNG";
    public static final String IMAGE_EXT_GIF = ".GIF";


    private ActImageManage() {
    }

    /**
     * 下载图片时，http请求的else参数
     */
    public static HashMap<String, String> getHttpHashMap() {
        // Each call returns a new map holding only a RANGE key with an empty value.
        HashMap<String, String> httpHashMap = new HashMap<>();
        httpHashMap.put("RANGE","");
        return httpHashMap;
    }

    /**
     * 裁剪本地图片
     * @param cutSrcImagePath 原始图片路径
     * @param minSize 目标尺寸
     * @return 处理后的图片路径
     */
    public static String reSizeImage(String cutSrcImagePath, int minSize) {

        if (!TextUtils.isEmpty(cutSrcImagePath)) {
            String fileExt = getExtensionName(cutSrcImagePath);
            String saveCutResultOfPath = "";
            // Paths ending in .gif, in any case, are returned unchanged without decoding.
            if (!IMAGE_EXT_GIF.equals(fileExt)) {

                try {
                    saveCutResultOfPath = compressImageSizeAndSave(cutSrcImagePath, fileExt, minSize);
                } catch (IOException e) {
                    // A write failure is only logged, leaving the original path as the result.
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(saveCutResultOfPath)) {
                    cutSrcImagePath = saveCutResultOfPath;
                }

            }
        }

        return cutSrcImagePath;
    }

    /**
     * 提取文件扩展名
     *
     * @param filename
     *            文件名
     * @return String 扩展名
     */
    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            // Returns the last dot and what follows, uppercased: 'a/photo.jpg' gives '.JPG'. With
            // no dot or a trailing dot, as in 'photo' or 'photo.', the whole name comes back
            // uppercased.
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot).toUpperCase();
            }
        }
        Log.e("getExtensionName", "filename.toUpperCase() = " + filename.toUpperCase());
        return filename.toUpperCase();
    }

    /**
     * 将filename的path路径，提取掉文件扩展名
     *
     * @param filename exp:path/dddd.pp
     * @return String 去掉扩展名的路径, exp: path/dddd
     */
    public static String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            // The bound always holds once a dot is found, so even a trailing dot is cut:
            // 'a/photo.jpg' and 'a/photo.' both give 'a/photo'.
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    /**
     * 功能描述：压缩图片的尺寸并另存为新文件<br>
     *
     * @param path path
     * @param pathExt 扩展名
     * @param maxSize maxSize
     * @return String
     * @throws IOException 写文件失败
     */
    @SuppressWarnings("PMD")
    private static String compressImageSizeAndSave(String path, String pathExt, int maxSize)
            throws IOException
    {
        // Returns the original path when the file cannot be decoded or either side is already
        // below maxSize, and the new file's path after a resized copy is saved.
        if (!TextUtils.isEmpty(path))
        {
            Bitmap bmp = BitmapFactory.decodeFile(path);
            // A file that cannot be decoded yields null, and the original path is returned.
            if (null != bmp)
            {
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                // UNDONE:应该还要对文件的大小进行判断，如果文件很小则不需要压缩
                if (width < maxSize || height < maxSize)
                {
                    return path;
                }
                // Width and height are scaled by the same factor so the shorter side becomes
                // maxSize and aspect ratio is kept.
                float sw = (float) maxSize / width;
                float sh = (float) maxSize / height;
                // Example: 2000x1000 with maxSize 640 gives sw 0.32 and sh 0.64, so scale is 0.64
                // and the copy is 1280x640.
                float scale = Math.max(sw, sh);

                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix,true);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                OutputStream streamSave = null;
                // '/sd/a.jpg' with extension '.JPG' becomes '/sd/a_TEMP.JPG'; any other extension,
                // including '.JPEG', is saved as PNG under '_TEMP.PNG'.
                path = getFileNameNoEx(path) + "_TEMP";

                if (IMAGE_EXT_JPG.equals(pathExt))
                {
                    path = path + IMAGE_EXT_JPG;
                    resizeBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                }
                else
                {
                    path = path + IMAGE_EXT_PNG;
                    resizeBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                }
                // FileOutputStream replaces any file already at the new path, so a repeated resize
                // overwrites the earlier copy.
                streamSave = new FileOutputStream(path);
                baos.writeTo(streamSave);
                baos.flush();
                baos.close();
                streamSave.flush();
                streamSave.close();
            }
        }
        return path;
    }

}
