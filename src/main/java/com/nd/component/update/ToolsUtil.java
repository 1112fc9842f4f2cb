/*
 * Static helpers for the update flow: network checks, deriving a file name and a local save path
 * from a version's download URL, verifying a local package against VersionInfo by size and MD5,
 * and reading the app's version code. getLocalPathFromVersion builds its name through
 * getFilenameFromURL, and checkNetwork adds a toast to isNetworkConnected.
 * sendExitApplicationBroadcast stops DownloadService, whose onDestroy cancels its download, before
 * broadcasting the exit action.
 */
package com.nd.component.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.component.R;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.datatransfer.utils.FileUtils;
import com.nd.smartcan.frame.update.VersionInfo;

import java.io.File;

public class ToolsUtil {
	/**
	 * 判断是否连接网络
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// With no active network there is nothing to check, so the result is false.
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * 判断是否为wifi连接
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A missing Wi-Fi entry counts as not connected.
		return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
	}

	/**
	 * 解析下载链接的文件名
	 */
	public static String getFilenameFromURL(String url) {
		String filename = "";

		if (TextUtils.isEmpty(url)) {
			filename = "";
		} else {
			// Backslashes become slashes and the text is lowercased and trimmed before taking the
			// part after the last slash, so "dir\\Sub/App.APK" gives "app.apk".
			String newURL = url.replace("\\", "/");
			newURL = newURL.toLowerCase().trim();
			int pos = newURL.lastIndexOf("/");
			if (pos >= 0) {
				filename = newURL.substring(pos + 1);
			} else {
				// With no slash the input is returned as given, keeping its case and spaces.
				filename = url;
			}
		}

		return filename;
	}

	/**
	 * 判断本地安装包，是否与新版本一致
	 */
	public static boolean isFileExist(String localFile, VersionInfo info) {
		if (info == null) {
			return false;
		}
		// Without a checksum or a path the file cannot be verified, so it is treated as absent.
		if (TextUtils.isEmpty(info.checksum) || TextUtils.isEmpty(localFile)) {
			return false;
		}

		File file = new File(localFile);
		if (file.exists()) {
			long size = StringUtils.toLong(info.size);
			// The size is compared first so the MD5 is only computed for a file of the expected
			// length; info.size is parsed with StringUtils.toLong.
			if (file.length() == size) {
				String fileCheckSum = MD5Helper.getFileMD5(localFile);
				return info.checksum.equals(fileCheckSum);
			}
		}
		return false;
	}

	/**
	 * 发送退出系统广播
	 */
	public static void sendExitApplicationBroadcast(Context context) {
		// 停止后台下载服务
		Intent serviceIntent = new Intent(context, DownloadService.class);
		// The service is stopped first, so its onDestroy cancels any running download before the
		// exit broadcast goes out.
		context.stopService(serviceIntent);

		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		Intent intent = new Intent("com.nd.smartcan.appfactory.intent.action.ACTION_EXIT_APPLICATION");
		// LocalBroadcastManager delivers only to receivers registered with it in this process.
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * 获取本地版本号
	 */
	public static int getAppVersionCode(Context context) {
		int version = 0;

		// Any lookup error is ignored, and 0 is returned both for that and for a null context.
		try {
			if (null != context) {
				PackageManager manager = context.getPackageManager();
				PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
				version = info.versionCode;
			}
		} catch (Exception e) {

		}

		return version;
	}

	/**
	 * 判断网络是否可连接
	 */
	public static boolean checkNetwork(final Context context) {

		boolean result = false;

		if (!isNetworkConnected(context)) {
			// When offline the user sees a short toast and the result stays false.
			Toast.makeText(context,
					context.getString(R.string.maincomponent_network_unavailable),
					Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * 根据版本信息，获取本地文件路径
	 */
	public static String getLocalPathFromVersion(final Context context,
												 final VersionInfo versionInfo) {

		if (versionInfo == null) {
			return "";
		}

        // The directory is the app's external files dir when it exists, else "download/" under the
        // SD path; if the SD path is null the prefix stays "" and only the file name is returned.
        File sdcard = FileUtils.getSDPath();
        String localPrePath = "";
        String localFileName = "";
		if (sdcard != null) {
            File fileFWDownload = context.getExternalFilesDir(null);
            if(fileFWDownload != null){
                localPrePath = fileFWDownload.getAbsolutePath() + "/";
            }
            else{
                localPrePath = sdcard.getAbsolutePath() + "/download/";
            }
		}

		String netFileName = getFilenameFromURL(versionInfo.download_url);
		String versionName = versionInfo.version_name;
		String versionCode = versionInfo.version_code;

        String netFileNamePre = "";
        String netFileNameSuf = "";
        // The name is split at its last dot: "app.apk" with version_name "1.2" and version_code
        // "12" yields "app_V1.2_12.apk". A name without a dot leaves both parts empty, giving
        // "_V1.2_12".
        int lastIndex = netFileName.lastIndexOf(".");
        if(lastIndex >= 0){
            netFileNamePre = netFileName.substring(0, lastIndex);
            netFileNameSuf = netFileName.substring(lastIndex);
        }

		// 文件名_V版本名称_版本编号.后缀名
        localFileName = netFileNamePre + "_V" + versionName + "_" + versionCode
                + netFileNameSuf;

		return localPrePath + localFileName;
	}
}
