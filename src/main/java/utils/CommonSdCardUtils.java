/*
 * Static helpers that resolve storage paths: the external storage root when mounted, the installed
 * APK of the running package, and external or internal cache directories ending in a separator. It
 * also checks whether a path lies under the external storage root. Absence is signalled by null
 * for the root and by an empty string elsewhere.
 */
package utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * <p>Description: 关于外置SD卡的相关的工具类 </p>
 */
public final class CommonSdCardUtils {

    private CommonSdCardUtils() {
    }

    /**
     * 获取SD卡路径
     *
     * @return 无SD卡时为null
     */
    public static String getSdCardPath() {
        boolean exist = CommonSdCardUtils.isSdCardExist();
        String sdCardPath = null;
        if (exist) {
            // Reached only when the state is MEDIA_MOUNTED; otherwise the method returns null.
            sdCardPath = Environment.getExternalStorageDirectory().toString();
        }
        return sdCardPath;
    }

    /**
     * SD卡存在与否的简单判断
     *
     * @return true: 存在；false: 不存在。
     */
    public static boolean isSdCardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 返回已安装的该应用的APK路径
     *
     * @return 返回空字符串代表该应用APK未安装。
     */
    public static String getInstalledApkPath(Context ctx) {
        String apkPath = "";
        String packagename = ctx.getPackageName();
        // 128 = PackageManager.GET_META_DATA
        List<ApplicationInfo> appList = ctx.getPackageManager().getInstalledApplications(128);

        if (appList != null) {
            // Scans every installed application for the one whose package name matches this
            // context's.
            for (ApplicationInfo temppinfo : appList) {
                if (packagename.equals(temppinfo.packageName)) {
                    apkPath = temppinfo.sourceDir;
                    File f = new File(apkPath);

                    // A recorded sourceDir that does not exist on disk gives the same empty result
                    // as no match.
                    if (!f.exists()) {
                        apkPath = "";
                    }
                    break;
                }
            }
        }

        return apkPath;
    }

    /**
     * 返回外置SD卡的cache目录
     *
     * @return 无SD卡时为空
     */
    public static String getSDCardCacheDir(Context ctx) {
        // From API 8 the platform cache dir is used, and a null result is turned into an empty
        // string. Below that the path is built by hand, such as
        // <root>/Android/data/<package>/cache/.
        if (Build.VERSION.SDK_INT >= 8) {
            File file = ctx.getExternalCacheDir();
            return file != null ? makesureFileSepInTheEnd(file.getPath()) : "";
        } else {
            if (!isSdCardExist()) {
                return "";
            }

            return String.format(Locale.getDefault(), Environment.getExternalStorageDirectory() + "/Android/data/%s/cache/", ctx
                    .getPackageName());
        }
    }

    /**
     * 返回内置手机存储空间的cache目录
     */
    public static String getInternalStoreCacheDir(Context ctx) {
        File fileRootCache = ctx.getCacheDir();
        return fileRootCache != null ? makesureFileSepInTheEnd(fileRootCache.getAbsolutePath()) : "";
    }

    /**
     * 给strDir的结尾添上路径分隔符
     *
     * @return 若strDir非法则直接原样返回，否则返回带上路径分隔符的新字符串
     */
    private static String makesureFileSepInTheEnd(String strDir) {
        // For example "/data/cache" becomes "/data/cache/"; a null or empty string is returned
        // unchanged.
        return !TextUtils.isEmpty(strDir) && !strDir.endsWith(File.separator) ? strDir + File.separator : strDir;
    }

    /**
     * 判断该路径是否位于外部存储目录下
     */
    public static boolean isLocalFile(String strPath) {
        if (TextUtils.isEmpty(strPath)) {
            return false;
        }
        String mntpath = Environment.getExternalStorageDirectory().getAbsolutePath();

        // This is a substring test, not a prefix test, so a path containing the root anywhere also
        // counts.
        return strPath.contains(mntpath);

    }
}
