/*
 * Shows loaded bitmaps as circles. display accepts only an ImageViewAware and hands the bitmap to
 * roundCorners, which chooses the crop size and calls getRoundedCornerBitmap. That method crops a
 * square from the copy at offsets worked out from the chosen size and masks it to a circle with
 * SRC_IN compositing. When needBound is set, the circle is inset by 3 px and composited again onto
 * a second bitmap. On OutOfMemoryError, and in the other fallback paths, the original bitmap is
 * shown unmasked.
 */
package com.nd.module_im.im.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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

public class CircleBitmapDisplayer implements BitmapDisplayer {


    /**
     * When true, the circle is inset 3 px on every side and a second compositing pass builds the
     * result; both constructors leave it false unless told otherwise.
     */
    private  boolean needBound = false;

    public CircleBitmapDisplayer(){
        this.needBound = false;
    }

    public CircleBitmapDisplayer(boolean needBound){
        this.needBound = needBound;
    }

    /**
     * The type check runs before any bitmap work, so a non-ImageView target fails fast with
     * IllegalArgumentException.
     */
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedForm) {
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
        Bitmap roundedBitmap = roundCorners(bitmap, imageAware);
        imageAware.setImageBitmap(roundedBitmap);
    }

    public Bitmap roundCorners(Bitmap bitmap, ImageAware imageAware) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int vw = imageAware.getWidth();
        int vh = imageAware.getHeight();
        Log.e("HYK", "bw = " + bw + " , bh = " + bh + " , vw = " + vw + " , vh = " + vh);
        ImageSize imageSize = new ImageSize(bw, bh);
        ImageSizeUtils.defineTargetSizeForView(imageAware, imageSize);
        // A view that has not been measured yet reports zero or a negative size; the target size
        // computed from the view and the bitmap dimensions is then used instead.
        if (vw <= 0 || vh <= 0) {
            ImageSize targetSize = ImageSizeUtils.defineTargetSizeForView(imageAware, imageSize);
            vw = targetSize.getWidth();
            vh = targetSize.getHeight();
        }
        try {
            // The bitmap's own dimensions win; the view size is used only when the bitmap reports
            // a zero side.
            if(bw != 0 && bh != 0){
                return getRoundedCornerBitmap(bitmap, bw, bh);
            }else{
                return getRoundedCornerBitmap(bitmap, vw, vh);
            }
        } catch (OutOfMemoryError e) {
            Log.e("HYK", "getRoundedCornerBitmap OutOfMemoryError");
            L.e(e, "Can't create bitmap with rounded corners. Not enough memory.");
        }
        return bitmap;
    }

    /**
     * 产生一个圆形的Bitmap，把传入的bitmap居中裁剪成正方形后挖成圆形，然后返回
     * bitmap 原始图片
     * width 所需要产生的Bitmap的宽
     * height 所需要产生的Bitmap的高
     */
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int width, int height) {
        // A null input is returned as null, with no work done.
        if(bitmap == null){
            return bitmap;
        }
        // Example: width 200, height 300 gives size 200 and realY = 50. The division is integer
        // before the 0.5 is added, so a difference of 101 also gives 50.
        int size = Math.min(width, height);
        boolean isSquare = (width == height);
        boolean isWidthLessHeight = (width < height);

        int realX = 0; //裁剪的X轴起点
        int realY = 0; //裁剪Y轴起点
        if(!isSquare){
            if(isWidthLessHeight){
                realY = (int)( (height - width) / 2 + 0.5f);
            }else{
                realX = (int)( (width - height) / 2 + 0.5f);
            }
        }
        // The canvas work runs on a mutable ARGB_8888 copy, never on the input. The copy is
        // recycled before either circle result is returned.
        Bitmap curBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas curCanvas = new Canvas(curBitmap);
        Paint curPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curPaint.setStyle(Paint.Style.FILL);
        curPaint.setColor(0xffffffff);
        curCanvas.saveLayer(realX, realY, size, size, curPaint, Canvas.ALL_SAVE_FLAG);
        curCanvas.restore();
        curPaint.reset();
        // The crop rectangle must lie inside the copy. The centring offsets ensure this when width
        // and height are the bitmap's own size.
        curBitmap = Bitmap.createBitmap(curBitmap, realX, realY, size, size);
        if(curBitmap != null){
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xffffffff);
            Bitmap clipBitmap;
            try{
                // If allocating the mask bitmap throws IllegalArgumentException, the square crop
                // is returned without the circle mask.
                clipBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }catch(IllegalArgumentException e){
                Log.e("HYK", "create clipBitmap IllegalArgumentException");
                L.e(e, "Can't create bitmap with rounded corners. IllegalArgumentException.");
                return curBitmap;
            }
            Drawable imageDrawable = new BitmapDrawable(curBitmap);
            Canvas canvas = new Canvas(clipBitmap);
            RectF roundRect = new RectF(0, 0, size, size);
            RectF circleRect;
            // The 3 px inset leaves a transparent ring of that width around the circle inside the
            // size by size square.
            if(needBound){
                circleRect= new RectF(3, 3, size - 3, size - 3);
            }else{
                circleRect= new RectF(0, 0, size, size);
            }

            Path path = new Path();
            // Two half arcs, starting at 0 and 180 degrees, trace the full circle inscribed in
            // circleRect.
            path.arcTo(circleRect, 0, 180);
            path.arcTo(circleRect, 180, 180);
            path.close();

            canvas.drawPath(path, paint); //画圆形

            // With SRC_IN, when the layer below is restored, image pixels survive only where the
            // white circle was drawn, and everything outside it becomes transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            imageDrawable.setBounds(0, 0, size, size);

            // Drawing the image into its own layer means the paint's transfer mode is applied
            // once, to the whole image, when restore() merges the layer.
            canvas.saveLayer(roundRect, paint, Canvas.ALL_SAVE_FLAG);
            imageDrawable.draw(canvas);
            canvas.restore();

            // Without a border, the masked circle is the result and the intermediate square crop
            // is freed.
            if(!needBound){
                paint.reset();
                path.reset();
                curBitmap.recycle();
                return clipBitmap;
            }else{
                // With a border, the same circle is appended to the path, which still holds it,
                // and filled white on a fresh bitmap. The masked image is then composited with
                // SRC_ATOP, so it shows only over that circle.
                Drawable imageDrawable1 = new BitmapDrawable(clipBitmap);
                Bitmap frameBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas frameCanvas = new Canvas(frameBitmap);

                RectF frameRect = new RectF(0, 0, size, size);
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(0xffffffff);
                path.arcTo(circleRect, 0, 180);
                path.arcTo(circleRect, 180, 180);
                path.close();
                frameCanvas.drawPath(path, paint); //画圆形

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                imageDrawable1.setBounds(0, 0, size, size);
                frameCanvas.saveLayer(frameRect, paint, Canvas.ALL_SAVE_FLAG);
                imageDrawable1.draw(frameCanvas);
                frameCanvas.restore();

                paint.reset();
                path.reset();
                // Both intermediate bitmaps are recycled, so only frameBitmap stays alive.
                clipBitmap.recycle();
                curBitmap.recycle();
                return frameBitmap;
            }
        }
        // Reached only when the square crop came back null; the caller then gets the input bitmap.
        return bitmap;
    }

}
