/*
 * Static helpers for the IM file flow: validating a local file and copying its size, name,
 * extension and path into an SDPFile ready to send, reading media duration and size, spotting GIF
 * headers, and resolving per-user storage directories. getBasePath is the root of the path
 * helpers: getDefaultFile places a name under it, optionally renaming on conflict, and
 * getThumbPath uses that for thumbnail names under the picture folder. Thumbnail dimensions come
 * from the screen size. The copy helpers log errors instead of throwing them.
 */
package nd.sdp.android.im.core.im.imUtils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.nd.contentService.ContentService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.utils.SdCardUtils;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.enumConst.FileTransmitStatus;
import nd.sdp.android.im.sdk.im.file.FileOperator;
import nd.sdp.android.im.sdk.im.file.SDPFile;

/**
 * 文件操作工具
 *
 */
public final class IMFileUtils {
    private IMFileUtils() {

    }

    /**
     * Returns the text after the last dot, or "" for an empty name or a name without a dot;
     * "a.tar.gz" gives "gz" and "photo." gives "".
     */
    public static String getExtensionName(String filename) {
        String extensionName = "";
        if (TextUtils.isEmpty(filename)) {
            return extensionName;
        }
        int i = filename.lastIndexOf(".");
        if (i < 0) {
            return extensionName;
        }
        extensionName = filename.substring(i).replace(".", "");
        return extensionName;
    }

    /**
     * Checks run in order, and each failure has its own IMException code: 2 empty path, 3 missing,
     * 4 zero length, 5 directory; because length is tested first, a directory whose reported
     * length is 0 gets code 4.
     */
    public static File fileCheck(String filePath) throws IMException {
        if (TextUtils.isEmpty(filePath)) {
            throw new IMException(2, "empty path exception");
        }
        File file = new File(filePath);
        if (!file.exists()) {
            throw new IMException(3, "file not exist exception");
        }

        if (file.length() == 0) {
            throw new IMException(4, "file lengh 0 exception");
        }
        
        if (file.isDirectory()) {
            throw new IMException(5, "create dirctory exception");
        }
        return file;
    }
    
    /**
     * Resets the SDPFile for a fresh transfer: size, name and absolute path come from the local
     * file, with zero transmitted bytes, an empty URL and TRANSMITTING status. The mime type field
     * gets the bare extension, so "photo.JPG" stores "JPG".
     */
    public static void initIMFileData(SDPFile file, File dataFile) {
        FileOperator.setFilesize(file, dataFile.length());
        String name = dataFile.getName();
        FileOperator.setFileMimeType(file, getExtensionName(name));
        FileOperator.setFileName(file, name);
        FileOperator.setPath(file, dataFile.getAbsolutePath());
        FileOperator.setTransmitBytes(file, 0);
        FileOperator.setUrl(file, "");
        FileOperator.setStatus(file, FileTransmitStatus.TRANSMITTING);
    }
    
    
    /**
     * Returns {duration in milliseconds, video width, video height}, where width and height are 0
     * for audio-only media, or null for an empty path or when the player throws IOException or
     * IllegalStateException. The finally block releases the player on every exit, including the
     * null returns.
     */
    public static int[] getMediaInfo(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int [] info = new int[3];
        MediaPlayer mDurationPlayer = new MediaPlayer();
        try {
            mDurationPlayer.reset();
            mDurationPlayer.setDataSource(path);
            mDurationPlayer.prepare();
            info[0] = mDurationPlayer.getDuration();
            info[1] = mDurationPlayer.getVideoWidth();
            info[2] = mDurationPlayer.getVideoHeight();
            mDurationPlayer.stop();
        } catch (IOException e) {
            return null;
        } catch (IllegalStateException e) {
            return null;
        } finally {
            mDurationPlayer.release();
        }
        return info;
    }


    /**
     * Reads up to the first three bytes, decodes them as UTF-8 and compares them with "gif"
     * ignoring case, matching the GIF signature. An empty file reads -1 and gives false; a file
     * shorter than three bytes leaves zero bytes in the buffer, so the comparison fails. Any
     * exception is logged and also gives false.
     */
    public static boolean isGifFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        InputStream is = null;
        boolean ret = false;
        try {
            is = new FileInputStream(path);
            byte[] bytes = new byte[3];
            int count = is.read(bytes);
            if (count > -1) {
                String str = new String(bytes, "UTF-8");
                if (str.equalsIgnoreCase("gif")) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * The directory name is the package name followed by the current uid, "/" and name. It sits
     * under the app's external files directory when an SD card is present, otherwise under the
     * cache directory, and if getExternalFilesDir returns null the external storage root is used.
     * Missing directories are created, and IMException code 8 is thrown when creation fails or the
     * path is not a directory.
     */
    public static File getBasePath(String name) throws IMException  {
        Context context = IMSDKGlobalVariable.getContext();
        long uid = IMSDKGlobalVariable.getCurrentUid();
        String uri = context.getPackageName();
        uri = uri + (String.valueOf(uid) + "/" + name);
        File externalFIlesDir = null;
        if (SdCardUtils.isSdCardExist()) {
            externalFIlesDir = context.getExternalFilesDir(uri);
        } else {
            externalFIlesDir = new File(context.getCacheDir(), uri);
        }

        if (externalFIlesDir == null) {
            externalFIlesDir = new File(Environment.getExternalStorageDirectory(), uri);
        }	
        if (((!externalFIlesDir.exists()) && (!externalFIlesDir.mkdirs()))) {
            throw new IMException(8, String.format("%s cannot be created!", externalFIlesDir.toString()));
        }
        if (!externalFIlesDir.isDirectory()) {
            throw new IMException(8, String.format("%s cannot be created!", externalFIlesDir.toString()));
        }
        return externalFIlesDir;
    }

    /**
     * With flag set, the name is renamed until no file of that name exists, so "a.jpg" becomes
     * "a(1).jpg", then "a(1)(1).jpg", and each try resolves getBasePath again. Without flag the
     * returned File may already exist.
     */
    public static File getDefaultFile(String fileName, String filePath, boolean flag)
            throws IMException {
        File file = new File(getBasePath(filePath), fileName);
        if (flag) {
            while (file.exists()) {
                fileName = renameOnConflict(fileName);
                file = new File(getBasePath(filePath), fileName);
            }
        }
        return file;
    }
    
    /**
     * Inserts "(1)" before the last dot, or appends it when there is none, so "notes" becomes
     * "notes(1)".
     */
    private static String renameOnConflict(String filename) {
        int i = filename.lastIndexOf(".");
        if (i > -1) {
            StringBuffer name = new StringBuffer();
            name.append(filename.substring(0, i)).append("(1)")
                    .append(filename.substring(i));

            return name.toString();
        } else {
            return filename + "(1)";
        }
    }

    private static final int THUMB_WIDTH_RATE = 4;
    
    private static final int THUMB_HEIGHT_RATE = 3;
    
    /**
     * A quarter of the screen width, adjusted by ContentService.getImageSize; for a 1080-pixel
     * width the input is 270.
     */
    public static int getThumbWidth() {
        DisplayMetrics dm = IMSDKGlobalVariable.getContext().getResources().getDisplayMetrics();
        return ContentService.instance.getImageSize(dm.widthPixels / THUMB_WIDTH_RATE);
    }

    /**
     * A third of the screen height with no further adjustment; 1920 pixels gives 640.
     */
    public static int getThumbHeight() {
        DisplayMetrics dm = IMSDKGlobalVariable.getContext().getResources().getDisplayMetrics();
        return dm.heightPixels / THUMB_HEIGHT_RATE;
    }
    
    /**
     * Adds "_thumb" before the last dot of path, so "img.png" becomes "img_thumb.png", and
     * resolves that name under the "/picture" base directory without conflict renaming. When the
     * directory cannot be made, the error is logged and null is returned.
     */
    public static String getThumbPath(String path) {
        String extName = "";
        String fileName = "";
        int index = path.lastIndexOf(".");
        if (index > -1) {
            fileName = path.substring(0, index);
            extName = path.substring(index);
        } else {
            fileName = path;
        }
        String targetFileName = fileName + "_thumb" + extName;
        String targetPath = null;
        try {
            targetPath = getDefaultFile(targetFileName, "/picture", false).getAbsolutePath();
        } catch (IMException e) {
            e.printStackTrace();
        }
        return targetPath;
    }
    
    /**
     * Same naming rule as getThumbPath but returns only the name; a path without a dot, such as
     * "clip", gives "clip_thumb".
     */
    public static String getThumbName(String path) {
        String extName = "";
        String fileName = "";
        int index = path.lastIndexOf(".");
        if (index > -1) {
            fileName = path.substring(0, index);
            extName = path.substring(index);
        } else {
            fileName = path;
        }
        return fileName + "_thumb" + extName;
    }

    /**
     * Copies in 1444-byte chunks and prints the running byte total after each chunk. A missing
     * source does nothing, errors are printed rather than thrown, and both streams are closed in
     * finally.
     */
    public static void copyFile(String oldPath, String newPath) {
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { // 文件存在时
                inStream = new FileInputStream(oldPath); // 读入原文件
                fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; // 字节数 文件大小
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                fs.flush();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * A single pair of streams is reused; each file's streams are closed after its copy, and any
     * pair left open by an error is closed in finally. If the source is not a directory, list() is null
     * and the exception is logged.
     */
    public static void copyFolder(String oldPath, String newPath) {
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            (new File(newPath)).mkdirs(); // 如果文件夹不存在 则建立新文件夹
            File mdir = new File(oldPath);
            String[] file = mdir.list();
            File temp = null;
            for (int i = 0; i < file.length; i++) {
                // Avoids a doubled separator when oldPath already ends with one.
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + file[i]);
                } else {
                    temp = new File(oldPath + File.separator + file[i]);
                }

                // Regular files are copied in 5 KB chunks into newPath under the same name.
                if (temp.isFile()) {
                    input = new FileInputStream(temp);
                    output = new FileOutputStream(newPath + "/"
                            + (temp.getName()).toString());
                    byte[] b = new byte[1024 * 5];
                    int len;
                    while ((len = input.read(b)) != -1) {
                        output.write(b, 0, len);
                    }
                    output.flush();
                    input.close();
                    input = null;
                    output.close();
                    output = null;

                }
                // A failure inside the recursive call is caught and logged there, so this loop
                // goes on to the next entry; a failure at this level ends the rest of this
                // directory's loop.
                if (temp.isDirectory()) {// 如果是子文件夹
                    copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i]);
                }
            }

        } catch (Exception e) {
            System.out.println("复制整个文件夹内容操作出错");
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
