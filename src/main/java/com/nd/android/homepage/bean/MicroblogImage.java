/*
 * Describes one image, stored through ORMLite in the weibo_image table, keyed by its id string,
 * with width, height, size and extension columns. Only the annotated fields are columns. The three
 * URL strings and the full-data flag are not stored, so an image read back from the table has
 * empty URLs. The URL getters cover that case by building a content-service address from mId at a
 * fixed size, so an image known only by its id still yields original, middle and thumbnail
 * addresses.
 */
package com.nd.android.homepage.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.android.weibo.bean.base.MicroblogBaseType;
import com.nd.smartcan.content.CsManager;

import java.io.Serializable;

@DatabaseTable(tableName = MicroblogImage.TABLE_NAME)
public class MicroblogImage extends MicroblogBaseType implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public static final String TABLE_NAME = "weibo_image";
	public static final String HEIGHT = "height";
	public static final String WIDTH = "width";
	
	// ID
	@DatabaseField(columnName = "id", id = true)
	private String mId;
	// 原图地址
	private String mImageOriginal;
	// 介质图地址
	private String mImageMiddle;
	// 缩略图地址
	private String mImageThumb;
	// 原图传进来实际宽带
	@DatabaseField(columnName = "imageWidth")
	private int mImageWidth;
	// 原图传进来的实际高度
	@DatabaseField(columnName = "imageHeight")
	private int mImageHeight;
	// 原图实际大小
	@DatabaseField(columnName = "imageSize")
	private long mImageSize;
	// 图片后缀
	@DatabaseField(columnName = "imageExt")
	private String mImageExt;
	// 是否有完整的数据（扩展属性）
	private boolean mIsFullData = false;

	public boolean isFullData()
	{
		return mIsFullData;
	}

	public void setIsFullData(boolean isFullData)
	{
		mIsFullData = isFullData;
	}

	public String getId()
	{
		return mId;
	}

	public void setId(String id)
	{
		mId = id;
	}

	public int getImageWidth()
	{
		return mImageWidth;
	}

	public void setImageWidth(int image_width)
	{
		mImageWidth = image_width;
	}

	public int getImageHeight()
	{
		return mImageHeight;
	}

	public void setImageHeight(int image_height)
	{
		mImageHeight = image_height;
	}

	/**
	 * Returns the stored URL when it is non-empty, otherwise builds one from mId. The extension is
	 * compared case-insensitively with ".gif" including the dot. ".GIF" takes the overload without
	 * a size argument, while "gif" without the dot, or a null extension, falls to the 960 size
	 * request.
	 */
	public String getImageOriginal()
	{
		String url = "";
		if (TextUtils.isEmpty(mImageOriginal))
		{
			if (this.getImageExt() != null && this.getImageExt().equalsIgnoreCase(".gif"))
			{
				url = CsManager.getDownCsUrlByRangeDen(mId);
			}
			else
			{
				url = CsManager.getDownCsUrlByRangeDen(mId, CsManager.CS_FILE_SIZE.SIZE_960);
			}
		}
		else
		{
			url = mImageOriginal;
		}
		return url;
	}

	public void setImageOriginal(String url)
	{
		mImageOriginal = url;
	}

	/**
	 * A null or empty mImageMiddle falls back to the 480 size URL built from mId.
	 */
	public String getImageMiddle()
	{
		return TextUtils.isEmpty(mImageMiddle) ? CsManager.getDownCsUrlByRangeDen(mId, CsManager.CS_FILE_SIZE.SIZE_480) : mImageMiddle;
	}

	public void setImageMiddle(String imageMiddle)
	{
		mImageMiddle = imageMiddle;
	}

	public void setImageThumb(String imageThumb)
	{
		mImageThumb = imageThumb;
	}

	/**
	 * A null or empty mImageThumb falls back to the 160 size URL built from mId.
	 */
	public String getImageThumb()
	{
		return TextUtils.isEmpty(mImageThumb) ? CsManager.getDownCsUrlByRangeDen(mId, CsManager.CS_FILE_SIZE.SIZE_160)
				: mImageThumb;
	}

	public long getImageSize()
	{
		return mImageSize;
	}

	public void setImageSize(long image_size)
	{
		mImageSize = image_size;
	}

	public String getImageExt()
	{
		return mImageExt;
	}

	public void setImageExt(String image_ext)
	{
		mImageExt = image_ext;
	}
}
