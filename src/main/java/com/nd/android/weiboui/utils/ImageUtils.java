/*
 * Static helpers that turn a picked image uri into a file path and decide whether an image is a
 * GIF, either from its extension and address or from the first bytes of a local file.
 */
package com.nd.android.weiboui.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image file helpers for posting.
 */
public class ImageUtils {

	private static final String GIF = "gif";

	/**
	 * The file path of a picked image: the path of a file: uri, or the media store's data column.
	 */
	public static String getImgLocalPathByUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached when the query throws or returns no row; a row whose data column is null returns
		// null above instead.
		return uri.getPath();
	}

	/**
	 * Whether a microblog image is a GIF: by its extension, else by its address.
	 */
	public static boolean isGifForWeibo(String ext, String url) {
		if (!TextUtils.isEmpty(ext)) {
			// The extension wins when present: ".GIF" becomes "GIF" and matches, while "jpg"
			// returns false even if the url ends in .gif.
			return ext.replace(".", "").equalsIgnoreCase(GIF);
		}
		return url != null && url.toLowerCase().endsWith("." + GIF);
	}

	/**
	 * Whether a local file is a GIF, read from its header.
	 */
	public static boolean isGifPicture(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		byte[] head = new byte[3];
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			// GIF files begin with the ASCII signature GIF; a file shorter than three bytes
			// returns false.
			return in.read(head) == 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
		} catch (IOException e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
