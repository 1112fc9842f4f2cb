/*
 * Adds drag-to-reorder to a ListView. manageList builds a MotionEventManager subclass for the
 * list. A long press on a row whose view has no tag snapshots that row into a floating ImageView
 * added through the WindowManager. Moves then track the finger and scroll the list when it is
 * inside the top or bottom edge bands. Release removes the floating view and reports the source
 * and target positions through onSwitch, while a tap reports onClick with the position under the
 * last down. Fields such as mSrcPosition, mSize and mbIsDragging are shared across these callbacks
 * and set again on every down.
 */
package com.nd.module_im.im.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.nd.module_im.im.util.MotionEventManager;

public class DragListViewController {

	public interface onEventListener {
		void onSwitch(int srcPos, int destPos);
		void onClick(int position);
	}
    protected WindowManager.LayoutParams mWindowParams;
    protected WindowManager mWindowManager;
    protected boolean mbIsDragging = false;
    protected int mSrcPosition = -1;
    protected int mSize = 0;
    /**
     * The list's top and first-row height are captured only while mOffset is 0. Adding mOffset to
     * a touch y turns list coordinates into window coordinates for the floating image.
     */
    protected int mOffset = 0;
	protected int mItemHeight = 0;
    protected int mListViewHeight;    
    protected Bitmap mBitmap; 
    protected ImageView mDragImageView;
    protected Context mContext;
    protected ListView mListView;
    protected onEventListener mEventListener;

    /**
     * Fraction of the list height treated as the auto-scroll zone at both the top and the bottom.
     */
    protected final static float EDGE = 0.3f;

    public DragListViewController(Context context, ListView listview) {
		mContext = context;
		mListView = listview;
	}

    /**
     * Must be called before any drag can work; it creates the touch handler below for mListView.
     */
    public void manageList() {
    	new manger(mListView);
    }
    
    public void setOnEventListener(onEventListener listener) {
    	mEventListener = listener;
    }

    /**
     * Example with list height 1000 (zone 300): y = 100 gives (300 - 100) / 10 = 20, moving
     * content down. y = 950 gives (1000 - 950 - 300) / 10 = -25, moving it up.
     */
    protected int getScrollRange(float y) {
        int progress =(int) y;
        int scrollRange =(int)(EDGE * mListViewHeight);
        if (progress > scrollRange) {
            progress = mListViewHeight - progress - scrollRange;
        } else {
            progress = scrollRange - progress;
        }
        return progress /10;
    }
    
    protected void getParams() {
		// Needs an adapter to be set. An empty adapter returns before any heights are read, and
		// every handler then bails out on mSize <= 0.
		mSize = mListView.getAdapter().getCount();
		if (mSize <= 0)
			return;

		mListViewHeight = mListView.getHeight();

		if (0 == mOffset) {
			// Row height comes from the first visible child, so at least one row must be laid out,
			// and later clamping assumes every row has this height.
			mItemHeight = mListView.getChildAt(0).getHeight();
			mOffset = mListView.getTop();
		}
	}

    public void startDrag(Bitmap bm, int yPos) {
        // Any earlier floating image is removed first, so at most one exists.
        stopDrag();

		WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP;
		windowParams.x = 0;
		windowParams.y = yPos;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Not focusable and not touchable, so the floating copy never takes the touch events the
		// list is still receiving.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
			| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
			| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
			| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;

		ImageView imageView = new ImageView(mContext);
		imageView.setImageBitmap(bm);
        
		mWindowParams = windowParams;
		mWindowManager = (WindowManager)mContext.getSystemService("window");
		mWindowManager.addView(imageView, windowParams);
		mDragImageView = imageView;
	}
    
    public void onDrag(int yPos) {
		if (mDragImageView != null) {
			// Alpha is applied on the first move, so the image appears opaque until the finger
			// moves.
			mWindowParams.alpha = 0.8f;
			mWindowParams.y = yPos;
			mWindowManager.updateViewLayout(mDragImageView, mWindowParams); 
		}
	}
    
    /**
     * Does nothing when no image is shown, so it may be called more than once.
     */
    public void stopDrag() { 
        if (mDragImageView != null) {
        	mWindowManager.removeView(mDragImageView);
        	mDragImageView = null;
        }
    }
    
    protected class manger extends MotionEventManager {
    	public manger(View view) {
    		super(view);
    	}
    	
    	@Override
    	protected boolean onDown(float startX, float startY) {
    		getParams();
    		// Becomes -1 when the down lands outside any row; the long-press check then refuses to
    		// start a drag.
    		mSrcPosition = mListView.pointToPosition((int)startX, (int)startY);
    		mbIsDragging = false;
    		
    		return false;
    	}
    	
    	@Override
    	protected boolean onMove(float startX, float endX, float startY, float endY) {    
    		if (mSize <= 0)
    			return false;
    		
    		if (!mbIsDragging) 
    			return false;
    	    
    		// Scrolls only inside the edge bands; for a height of 1000 that means y < 300 or y >
    		// 700.
    		if(endY < EDGE * mListViewHeight || endY > mListViewHeight * (1 - EDGE)){
                // 第一个Item的开始位置;
                View firstView = mListView.getChildAt(0);    
                int range = getScrollRange(endY);
            	int pos = mListView.getFirstVisiblePosition();
            	mListView.setSelectionFromTop(pos, firstView.getTop() + range);
            } 
    		onDrag((int)endY + mOffset);
    		return false;
    	}
    	
     	@Override
    	protected boolean onUp(float x, float y) {
    		if (mSize <= 0)
    			return false;
    		
    		if (!mbIsDragging) 
    			return false;
    		
            stopDrag();

            int pointToPosition = mListView.pointToPosition((int)x, (int)y);
            // Clamps the drop target: at or above the top gives 0. Below the list, or below the
            // last row's bottom (mSize * mItemHeight, e.g. 5 rows of 100 and y = 650), gives mSize
            // - 1. Otherwise a miss (-1) ends without a callback.
            if (y <= 0) {
            	pointToPosition = 0;
            } else if (y > mListViewHeight) {
            	pointToPosition = mSize - 1;
            } else if (y > mSize * mItemHeight) {
            	pointToPosition = mSize - 1;
            } else {
            	if (pointToPosition < 0 || pointToPosition > mSize)
            		return false;
            }
            
            if (mEventListener != null) {
            	mEventListener.onSwitch(mSrcPosition, pointToPosition);
            }
            
            return false;
    	}
    	
    	@Override
    	protected boolean onLongClick(float startX, float startY) {
    		if (mSize <= 0)
    			return false;
    		
    		if (mSrcPosition < 0 || mSrcPosition > mSize)
    			return false;
    		
    		int firstVisablePos = mListView.getFirstVisiblePosition();		
    			
    		// ListView only has children for visible rows, so the child index is the adapter
    		// position minus the first visible position.
    		View targetView =mListView.getChildAt(mSrcPosition - firstVisablePos);
    		// Rows whose view carries a tag cannot be dragged.
    		if (targetView.getTag() == null) {
    		    targetView.setDrawingCacheEnabled(true);
    		    // The snapshot comes from the row's drawing cache, which stays enabled after the
    		    // drag.
    		    mBitmap =targetView.getDrawingCache();
    		    mbIsDragging = true;
        		startDrag(mBitmap,(int)startY + mOffset);
    		    
    			return true;
    		}
    			
    		return false;
    	}
    	
    	@Override
    	protected boolean onClick() {
        	if (mEventListener != null) {
        		mEventListener.onClick(mSrcPosition);
        	}

        	// The base class decides the returned value.
        	return super.onClick();
        }
    }
}
