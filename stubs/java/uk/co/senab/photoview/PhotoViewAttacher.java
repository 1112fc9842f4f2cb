/* Replacement written from its callers (stubs/java): photo view. Attached to an ImageView: a tap tells
 * the view-tap listener, a long press the long-click listener, a double tap zooms the picture to
 * twice its size around the tap and back. */
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView mImageView;
    private final GestureDetector mGestureDetector;
    private ImageView.ScaleType mScaleType;
    private boolean mZoomed;
    private OnViewTapListener mViewTapListener;
    private View.OnLongClickListener mLongClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mScaleType = imageView.getScaleType();
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoom(!mZoomed, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mLongClickListener != null) {
                    mLongClickListener.onLongClick(mImageView);
                }
            }
        });
        imageView.setOnTouchListener(this);
    }

    /** Shows the picture afresh at its view's own fit (after the drawable changed). */
    public void update() {
        zoom(false, 0, 0);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    private void zoom(boolean in, float x, float y) {
        Drawable d = mImageView.getDrawable();
        if (!in || d == null || d.getIntrinsicWidth() <= 0 || mImageView.getWidth() <= 0) {
            if (mZoomed) {
                mImageView.setScaleType(mScaleType);
            }
            mZoomed = false;
            return;
        }
        mScaleType = mImageView.getScaleType();
        float fit = Math.min(mImageView.getWidth() / (float) d.getIntrinsicWidth(),
                mImageView.getHeight() / (float) d.getIntrinsicHeight());
        Matrix m = new Matrix();
        m.setScale(fit, fit);
        m.postTranslate((mImageView.getWidth() - d.getIntrinsicWidth() * fit) / 2,
                (mImageView.getHeight() - d.getIntrinsicHeight() * fit) / 2);
        // The zoom is a fixed twice-the-fit scale that a second double tap undoes, unlike the
        // library, whose double tap steps through medium and maximum scales and which also
        // pinch-zooms, drags and flings; a drag does nothing here.
        m.postScale(2, 2, x, y);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setImageMatrix(m);
        mZoomed = true;
    }
}
