/*
 * Builds picture messages from a local image file and a smaller JPEG thumbnail of it. newInstance
 * reads the image bounds without decoding pixels, then stores them on a PictureFile attached as
 * the original picture. Only after that does it call makeThumb, which reads that original's name
 * to place the thumbnail. makeThumb downsamples, rescales to the thumbnail width, writes the JPEG
 * and loads it back as the thumb descriptor. When that fails, getThumb later derives a thumbnail
 * descriptor from the original. The original picture is both the upload file and the source of the
 * encoded raw message.
 */
package nd.sdp.android.im.sdk.im.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.im.imUtils.IMFileUtils;
import nd.sdp.android.im.core.im.messageCodec.MessageEncoder;
import nd.sdp.android.im.core.orm.frame.annotation.Table;
import nd.sdp.android.im.core.orm.frame.annotation.Transient;
import nd.sdp.android.im.core.utils.LogUtils;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.file.FileOperator;
import nd.sdp.android.im.sdk.im.file.PictureFile;
import nd.sdp.android.im.sdk.im.file.SDPFile;

/**
 * 图片消息
 */
@Table(name = "message", execAfterTableCreated = "CREATE INDEX index_name ON message (msgid)")
public class PictureMessage extends SDPMessage {
	/**
	 * Transient fields are skipped by the ORM, so the picture descriptors are never stored as
	 * columns of the message row.
	 */
	@Transient
	PictureFile oriPicture;
	@Transient
	PictureFile thumb;

	/**
	 * Passed to Bitmap.compress as the JPEG quality on its 0–100 scale, so thumbnails are written
	 * at maximum quality.
	 */
	private static final int COMPRESS_RATE = 100;

	PictureMessage() {
		contentType = ContentType.PICTURE.getStringValue();
	}

	public PictureFile getOriPicture() {
		return this.oriPicture;
	}

	/**
	 * Runs only when makeThumb did not set thumb, for example because the image failed to decode.
	 * It then copies the URL and the original's full dimensions. It also sets a thumbnail path
	 * when the original has a local path. This needs oriPicture set, and the result is cached.
	 */
	public PictureFile getThumb() {
		if (thumb == null) {
			thumb = new PictureFile();
			String fileName = oriPicture.getName();
			FileOperator.setFileName(thumb, IMFileUtils.getThumbName(fileName));
			FileOperator.setFileMimeType(thumb, "jpg");
			FileOperator.setUrl(thumb, oriPicture.getUrl());
			FileOperator.setWidth(thumb, oriPicture.getWidth());
			FileOperator.setHeight(thumb, oriPicture.getHeight());

			String path = oriPicture.getPath();
			if (!TextUtils.isEmpty(path)) {
				FileOperator.setPath(thumb, IMFileUtils.getThumbPath(fileName));
			}
		}
		return thumb;
	}

	/**
	 * The order matters: setFile must put oriPicture in place before makeThumb, because makeThumb
	 * names its output after oriPicture.getName().
	 */
	public static PictureMessage newInstance(String path) throws IMException {
		File _file = IMFileUtils.fileCheck(path);
		PictureMessage message = new PictureMessage();
		PictureFile file = new PictureFile();
		IMFileUtils.initIMFileData(file, _file);
		BitmapFactory.Options option = new BitmapFactory.Options();
		// With inJustDecodeBounds only outWidth and outHeight are filled; no pixel memory is
		// allocated for the full image.
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, option);
		FileOperator.setHeight(file, option.outHeight);
		FileOperator.setWidth(file, option.outWidth);
		FileOperator.setMessage(file, message);
		message.setFile(file);
		// The MIME type is first set from the file data, then overridden to gif for GIF sources.
		// The thumbnail is still written as JPEG.
		if (IMFileUtils.isGifFile(path)) {
			// 进行mime类型的修改
			FileOperator.setFileMimeType(file, "gif");
		}
		MessageOperator.setFilePath(message, path);

		message.makeThumb(path);
		return message;
	}

	@Override
	void packMessage() {
		rawMessage = MessageEncoder.createImageXml(oriPicture);
	}

	@Override
	protected SDPFile getUploadFile() {
		return oriPicture;
	}

	/**
	 * Halves the size until the width fits, so a 1000 px wide image with a thumbWidth of 200 gets
	 * inSampleSize 8 and decodes at about 125 px. It is then scaled by 200/125 = 1.6 on both axes,
	 * keeping the aspect ratio. Widths already at or below thumbWidth keep inSampleSize 1 and are
	 * scaled up the same way.
	 */
	void makeThumb(String path) {
		int thumbWidth = IMFileUtils.getThumbWidth();
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, option);
		int width = option.outWidth;
		int height = option.outHeight;

		int inSampleSize = 1;
		while (width > thumbWidth) {
			inSampleSize *= 2;
			width /= 2;
			height /= 2;
		}

		option.inJustDecodeBounds = false;
		option.inSampleSize = inSampleSize;

		Bitmap bitmap = BitmapFactory.decodeFile(path, option);

		// An undecodable file leaves thumb unset, and getThumb falls back to deriving one from the
		// original.
		if (bitmap == null) {
			return;
		}

		Bitmap thumb_bitmap = bitmap;

		// After a sampled decode, outWidth holds the decoded width, so this compares the bitmap
		// actually in memory with the target.
		if (option.outWidth != thumbWidth) {
			Matrix matrix = new Matrix();
			float scale = (float) thumbWidth / (float) option.outWidth;
			float scale_h = scale;

			scale = Math.min(scale, scale_h);

			matrix.postScale(scale, scale);

			// 请不要从bitmap裁剪
			thumb_bitmap = Bitmap.createBitmap(bitmap, 0, 0, option.outWidth, option.outHeight, matrix, true);
		}

		/* 这里不要再裁剪了 */

		String thumb_path = IMFileUtils.getThumbPath(oriPicture.getName());
		File thumb_fle = new File(thumb_path);

		// An earlier thumbnail with the same name is removed first. A failed delete is only
		// logged, and the write below then opens the file for overwrite.
		if (thumb_fle.exists()) {
			// 删除已存在的缩略图
			boolean isDel = thumb_fle.delete();
			if (!isDel) {
				LogUtils.d(IMSDKConst.LOG_TAG, "delete thumb fail");
			}
		}

		FileOutputStream out = null;

		try {
			out = new FileOutputStream(thumb_fle);
			thumb_bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_RATE, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both bitmaps are recycled whether or not the write succeeded. When no rescale
			// happened, thumb_bitmap is the same object and the isRecycled check avoids a second
			// recycle.
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}

			if (thumb_bitmap != null && !thumb_bitmap.isRecycled()) {
				thumb_bitmap.recycle();
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Reads back the file just written so the thumb descriptor carries its real size and
		// dimensions. If fileCheck throws, thumb may remain a freshly created PictureFile without
		// file data.
		if (thumb_path != null) {
			try {
				File _file = IMFileUtils.fileCheck(thumb_path);
				thumb = new PictureFile();

				IMFileUtils.initIMFileData(thumb, _file);

				BitmapFactory.Options thumb_option = new BitmapFactory.Options();
				thumb_option.inJustDecodeBounds = true;

				BitmapFactory.decodeFile(thumb_path, thumb_option);
				FileOperator.setHeight(thumb, thumb_option.outHeight);
				FileOperator.setWidth(thumb, thumb_option.outWidth);
				FileOperator.setMessage(thumb, this);
			} catch (IMException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	void setFile(SDPFile file) {
		// Anything other than a PictureFile is ignored silently, leaving oriPicture unchanged.
		if (file instanceof PictureFile) {
			this.oriPicture = (PictureFile) file;
			this.oriPicture.setIsthumb(false);
		}
	}

	@Override
	protected File getTransmitFile() {
		// Returns null when there is no original picture or the lookup throws. toString then falls
		// back to localPath.
		if (oriPicture != null) {
			try {
				return FileOperator.getTransmitFile(oriPicture);
			} catch (IMException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
