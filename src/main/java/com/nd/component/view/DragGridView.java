/*
 * Drives a drag from touch events alone. ACTION_DOWN posts mLongClickRunnable, which is cancelled
 * on up, on cancel or on a move past the touch slop. If it runs, it starts the drag and hides the
 * pressed item. While dragging, every event is consumed here instead of by GridView. On release,
 * the drag state is reset and moveToOther may hand the item over.
 */
package com.nd.component.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose items are moved by the finger. A press held for the drag response time picks the
 * item up; moving over another item of this grid reorders them; letting go inside the other
 * grid's range (setAddRange, in the parent's coordinates) hands the item over to the other grid's
 * adapter. A tap that moves nothing hands the item over as well.
 */
public class DragGridView extends GridView {
	private long mDragResponseMS = 1000;
	private DragGridBaseAdapter mDragAdapter;
	private DragGridBaseAdapter mOtherAdapter;
	/**
	 * With both at -1 there is no range, because inAddRange needs the bottom above the top. A
	 * moved item is only handed over once setAddRange has been called.
	 */
	private float mAddRangeTop = -1;
	private float mAddRangeBottom = -1;
	private int mDownPosition = AdapterView.INVALID_POSITION;
	private int mDragPosition = AdapterView.INVALID_POSITION;
	private boolean mIsDrag = false;
	private boolean mMoved = false;
	private float mDownX;
	private float mDownY;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mLongClickRunnable = new Runnable() {
		@Override
		public void run() {
			mIsDrag = true;
			mDragPosition = mDownPosition;
			if (mDragAdapter != null) {
				mDragAdapter.setIsMovingMode(true);
				mDragAdapter.setHideItem(mDragPosition);
			}
		}
	};

	public DragGridView(Context context) {
		super(context);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A plain tap hands the item over by the same path as a drop.
				moveToOther(position);
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof DragGridBaseAdapter) {
			mDragAdapter = (DragGridBaseAdapter) adapter;
		}
	}

	public void setDragResponseMS(long dragResponseMS) {
		mDragResponseMS = dragResponseMS;
	}

	public void setOtherAdapter(DragGridBaseAdapter otherAdapter) {
		mOtherAdapter = otherAdapter;
	}

	public void setAddRange(float top, float bottom) {
		mAddRangeTop = top;
		mAddRangeBottom = bottom;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// A press between items gives INVALID_POSITION and posts no drag timer.
			mDownPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			mDownX = ev.getX();
			mDownY = ev.getY();
			mMoved = false;
			if (mDownPosition != AdapterView.INVALID_POSITION) {
				mHandler.postDelayed(mLongClickRunnable, mDragResponseMS);
			}
			return super.onTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mHandler.removeCallbacks(mLongClickRunnable);
		} else if (action == MotionEvent.ACTION_MOVE && !mIsDrag) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// With a 16 px slop, a finger that drifts 10 px still picks the item up, while one
			// that moves 20 px scrolls the grid instead.
			if (Math.abs(ev.getX() - mDownX) > slop || Math.abs(ev.getY() - mDownY) > slop) {
				mHandler.removeCallbacks(mLongClickRunnable);
			}
		}
		if (!mIsDrag) {
			return super.onTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_MOVE) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position == AdapterView.INVALID_POSITION) {
				// Leaving the items marks the drag as moved, so a later drop outside the add range
				// keeps the item in this grid.
				mMoved = true;
			} else if (position != mDragPosition) {
				// Reorders from the tracked position to the one under the finger, and the hidden
				// slot follows the item.
				mDragAdapter.reorderItems(mDragPosition, position);
				mDragPosition = position;
				mDragAdapter.setHideItem(mDragPosition);
				mMoved = true;
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int position = mDragPosition;
			mIsDrag = false;
			mDragAdapter.setHideItem(AdapterView.INVALID_POSITION);
			mDragAdapter.setIsMovingMode(false);
			// GridView saw none of the drag's events, so a copy turned into ACTION_CANCEL ends its
			// touch state without a click.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			// getY() is this view's top in its parent and ev.getY() is local, so a release 30 px
			// down a grid placed at 500 tests 530. A drag that never moved hands over regardless
			// of where it ends.
			if (action == MotionEvent.ACTION_UP && (!mMoved || inAddRange(getY() + ev.getY()))) {
				moveToOther(position);
			}
		}
		return true;
	}

	private boolean inAddRange(float parentY) {
		// Both ends count: with a range of 400 to 600, both 400 and 600 fall inside it.
		return mAddRangeBottom > mAddRangeTop && parentY >= mAddRangeTop && parentY <= mAddRangeBottom;
	}

	private void moveToOther(int position) {
		if (mDragAdapter == null || mOtherAdapter == null) {
			return;
		}
		Object item = mDragAdapter.getOneItem(position);
		// The item leaves this grid only when the other adapter accepts it; a null or refused item
		// stays.
		if (item != null && mOtherAdapter.addOneItem(item)) {
			mDragAdapter.removeItem(position);
		}
	}
}
