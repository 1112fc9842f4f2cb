/*
 * Holds one GIF frame: its bitmap, delay and byte size, plus the PNG path that put writes, so
 * getBitmap can reload the image after it is recycled.
 */
package com.nd.android.homepage.widget.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * 
 *Gif帧信息
 */
public class GifFrame {
	public Bitmap image;
	public int delay;
	public long size;
	public String path;

	public GifFrame(Bitmap im, int del) {
		image = im;
		delay = del;
		if (im != null) {
			size = im.getRowBytes() * im.getHeight();
		}
	}
	
	/**
	 * Returns null when the bitmap is gone and no file was saved; otherwise it reloads the bitmap
	 * at full decoded size.
	 */
	public Bitmap getBitmap(){
		if(image==null||image.isRecycled()){
			if(TextUtils.isEmpty(path)){
				return null;
			}
			image=BitmapFactory.decodeFile(path);
		}
		return image;
	}
}
