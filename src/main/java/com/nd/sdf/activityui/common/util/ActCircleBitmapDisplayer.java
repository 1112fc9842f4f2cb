/*
 * Universal Image Loader displayer that crops a loaded bitmap to a centred square and masks it to
 * a circle. display checks the target type, roundCorners picks the size to work with, and
 * getRoundedCornerBitmap does the drawing. The square is first cut from a mutable copy, then drawn
 * through a white disc with SRC_IN. When a frame is wanted, that result is drawn with SRC_ATOP
 * onto a full-size white disc, which leaves a 3 px white ring. Intermediate bitmaps are recycled
 * before the final one is returned.
 */
package com.nd.sdf.activityui.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.L;

/**
 * A {@link BitmapDisplayer} which crops the bitmap to a centered square and displays it clipped to a circle,
 * optionally with a 3px white frame.
 */
public class ActCircleBitmapDisplayer implements BitmapDisplayer {

	/**
	 * When true, the image circle is inset by 3 px and placed on a white disc to form a frame.
	 */
	private boolean needBound;

	public ActCircleBitmapDisplayer(){
		needBound = false;
	}

	public ActCircleBitmapDisplayer(boolean isBound) {
		needBound = isBound;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedForm) {
        // Only ImageView-backed targets are accepted; any other ImageAware throws.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }

        Bitmap resultBitmap = roundCorners(bitmap, imageAware);
        imageAware.setImageBitmap(resultBitmap);
    }

    public Bitmap roundCorners(Bitmap bitmap, ImageAware imageAware) {
    	Bitmap result = bitmap;
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int vw = imageAware.getWidth();
        int vh = imageAware.getHeight();

        Log.e("CircleDisplay", "bw = " + bw + " , bh = " + bh + " , vw = " + vw + " , vh = " + vh);

        ImageSize newSize = new ImageSize(bw, bh);
        ImageSizeUtils.defineTargetSizeForView(imageAware, newSize);

        // The view may not be laid out yet and report no size; the library then works out a target
        // size from the bitmap's size.
        if (vw <= 0 || vh <= 0) {
            ImageSize destImageSize = ImageSizeUtils.defineTargetSizeForView(imageAware, newSize);
            vw = destImageSize.getWidth();
            vh = destImageSize.getHeight();
        }

        try {
            // The bitmap's own dimensions are used whenever both are non-zero; the view size is
            // used only when the bitmap reports a zero width or height.
            if (bw == 0 || bh == 0) {
                result = getRoundedCornerBitmap(bitmap, vw, vh);
            } else {
                result = getRoundedCornerBitmap(bitmap, bw, bh);
            }
        } catch (OutOfMemoryError e) {
            Log.e("CircleDisplay", "getRoundedCornerBitmap OutOfMemoryError");
            L.e(e, "Can't create bitmap with rounded corners. Not enough memory.");
        }

        return result;
    }

    /**
     * @Description : 获取剪切后的图片
     * @param bitmap 需要处理的图片
     * @param width 需要处理的图片的目标显示宽度
     * @param height 需要处理的图片的目标显示高度
     * @return Bitmap 剪切裁剪后的图片
     */
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int width, int height) {
    	Bitmap result = bitmap;
    	if (result == null) {
    		return result;
    	}

        //配置剪切图片的宽高、开始位置
    	int radius = Math.min(width, height);
    	boolean isRectangle = width == height ? true : false;
    	boolean isWidthLessHeight = width < height ? true : false;
        int realX = 0;
        int realY = 0;
    	if (!isRectangle) {
            if (isWidthLessHeight) {
                realY = (int)((height - width) / 2 + 0.5f);
            } else {
                realX = (int)((width - height) / 2 + 0.5f);
            }
        }

        Bitmap tempBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas tempCanvas = new Canvas(tempBitmap);
        Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tempPaint.setStyle(Paint.Style.FILL);
        tempPaint.setColor(Color.WHITE);
        tempCanvas.saveLayer(realX, realY, radius, radius, tempPaint, Canvas.ALL_SAVE_FLAG);
        tempCanvas.restore();
        tempPaint.reset();
        // Cuts the side x side square at the centring offset. The region fits only when width and
        // height match the bitmap, which is the case when roundCorners passes the bitmap's own
        // size.
        tempBitmap = Bitmap.createBitmap(tempBitmap, realX, realY, radius, radius);

        if (tempBitmap != null) {

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);

            try {
                // If the square cannot be created, for example with a side of 0, the cropped
                // square is returned without the circular mask.
                result = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
            } catch (IllegalArgumentException e) {
                result = tempBitmap;
                Log.e("CircleDisplay", "create clipBitmap IllegalArgumentException");
                L.e(e, "Can't create bitmap with rounded corners. IllegalArgumentException.");
                return result;
            }

            Drawable imageDrawable = new BitmapDrawable(tempBitmap);
            Canvas canvas = new Canvas(result);
            RectF imageRect = new RectF(0, 0, radius, radius);
            RectF circleRect = null;
            if (needBound) {
            	circleRect = new RectF(3, 3, radius - 3, radius - 3);
            } else {
            	circleRect = new RectF(0, 0, radius, radius);
            }

            // Two 180-degree arcs close into a full circle, or an oval if the rect is not square.
            Path path = new Path();
    		path.arcTo(circleRect, 0, 180f);
    		path.arcTo(circleRect, 180f, 180f);
    		path.close();

    		// The opaque white disc acts as the mask: with SRC_IN below, image pixels survive only
    		// where the disc was drawn.
    		canvas.drawPath(path, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            imageDrawable.setBounds(0, 0, radius, radius);
            canvas.saveLayer(imageRect, paint, Canvas.ALL_SAVE_FLAG);
            imageDrawable.draw(canvas);
            canvas.restore();

            // Without a frame, the masked circle is final, so only the intermediate crop is
            // recycled.
            if (!needBound) {
            	paint.reset();
                path.reset();
                tempBitmap.recycle();
                return result;
            }

        	Canvas secondCanvas = null;
        	RectF backgroundRect = null;
        	paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	    paint.setColor(Color.WHITE);
    	    
       	    // A full-size white disc is drawn first; SRC_ATOP then paints the inset circle only
       	    // over it, so the outer 3 px stay white.
       	    backgroundRect = new RectF(0, 0, radius, radius);
       	    Bitmap frameBitmap = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
       	    secondCanvas = new Canvas(frameBitmap);
       	    path.arcTo(backgroundRect, 0, 180f);
    		path.arcTo(backgroundRect, 180f, 180f);
    		path.close();
    		secondCanvas.drawPath(path, paint);
    		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
     	    imageDrawable = new BitmapDrawable(result);
    		imageDrawable.setBounds(0, 0, radius, radius);
    		secondCanvas.saveLayer(backgroundRect, paint, Canvas.ALL_SAVE_FLAG);
    		imageDrawable.draw(secondCanvas);
    		secondCanvas.restore();
    		paint.reset();
    		path.reset();
    		// Both intermediates are recycled because only frameBitmap leaves the method.
    		result.recycle();
    		tempBitmap.recycle();
    		return frameBitmap;
        }

        // Reached only if the crop returned null; the source is shown unchanged.
        return bitmap;
    }
}
