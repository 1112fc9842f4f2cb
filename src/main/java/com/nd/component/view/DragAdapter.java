/*
 * Shows a list of item maps in a drag-sortable grid and lets the user reorder, hide, remove and
 * add items. Each cell is built from the map's "text", "is_new" and "image" values; the image is
 * loaded from app assets under a prefix taken from ProtocolUtils. During a drag the caller marks
 * one position hidden with setHideItem and moves entries with reorderItems. removeItem and
 * addOneItem also resize an optional GridView as the list empties or refills, and ask a
 * DragGridViewActivity context to recompute its range. Every edit sets mIsChange, which callers
 * read through getIsChange.
 */
package com.nd.component.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.component.DragGridViewActivity;
import com.nd.component.R;
import com.nd.component.utils.MainComponentGlobalToast;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {
	/**
	 * The constructor copies the caller's entries into this list, so later reorders and removals
	 * do not change the caller's list. The maps themselves are shared.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater;
	/**
	 * The position drawn invisible while it is dragged. INVALID_POSITION means that no cell is
	 * hidden.
	 */
	private int mHidePosition = AdapterView.INVALID_POSITION;
	private int mMaxItemNum = Integer.MAX_VALUE;
	/**
	 * The height given to mChangeHeighGridView when its last item is removed. addOneItem restores
	 * WRAP_CONTENT once an item is back. Both are set through setChangeHeightView.
	 */
	private int mChangeHeigh = 0;
	private GridView mChangeHeighGridView;
	private String mPrePath = "";
	private Context mContext;
	private boolean mIsChange = false;	
	/**
	 * While false, addOneItem refuses any map whose "_stick" value is the string "true".
	 */
	private boolean mIsShow = false;

	public DragAdapter(Context context, List<HashMap<String, Object>> list) {

		this.list.addAll(list);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		String currentEnv = ProtocolUtils.getLocalConfig();
		mPrePath = ProtocolUtils.getConfigPrePath(mContext,currentEnv);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = mInflater.inflate(R.layout.maincomponent_drag_grid_item, null);
		TextView mTextView = (TextView) view.findViewById(R.id.item_text);
		ImageView mIvNew = (ImageView) view.findViewById(R.id.iv_new_tag);

		// Every item map must hold a Boolean under "is_new", because a missing value fails on
		// unboxing. The tag is only ever made visible here, because each call inflates a fresh
		// view.
		if ((Boolean) list.get(position).get("is_new")) {
			mIvNew.setVisibility(View.VISIBLE);
		}
		
		mTextView.setText((CharSequence) list.get(position).get("text"));
		
		String imagePath = (String) list.get(position).get("image");
		
		AssetManager assetManager = mContext.getAssets();
		
		try {
			// The asset path is mPrePath, a separator and the item's "image" value. The icon is
			// scaled to a dp25 square and drawn above the text. If loading fails for any reason,
			// the cell shows the text with no icon.
			InputStream in = assetManager.open(mPrePath + File.separator + imagePath);
			Bitmap bmp = BitmapFactory.decodeStream(in);
			Drawable drawableLeft = new BitmapDrawable(bmp);
			int width = (int) mContext.getResources().getDimension(R.dimen.maincomponent_dp25);
			drawableLeft.setBounds(0, 0, width, width);
			mTextView.setCompoundDrawables(null, drawableLeft, null, null);
		}
		catch (Exception e){
		}
		
		// The hidden cell keeps its slot in the grid, so the other cells do not shift while the
		// item is dragged.
		if (position == mHidePosition) {
			view.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		// Each adjacent swap moves the item one slot toward newPosition. For example, moving index
		// 1 to 3 in [A,B,C,D] gives [A,C,B,D] and then [A,C,D,B]. The final set writes the saved
		// item into its target slot. No notifyDataSetChanged is issued here; setHideItem does
		// that.
		Map<String, Object> temp = list.get(oldPosition);
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(list, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(list, i, i - 1);
			}
		}
		list.set(newPosition, temp);
		mIsChange = true;
	}

	@Override
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}
	
	@Override
	public void removeItem(int position) {
		list.remove(position);
		// Only when the list becomes empty does the grid take the stored fixed height.
		// notifyDataSetChanged runs before setGridViewRange, so the activity measures the updated
		// grid.
		if (this.getCount()==0 && mChangeHeighGridView!=null)
		{
			mChangeHeighGridView.getLayoutParams().height = mChangeHeigh;
		}
		notifyDataSetChanged();
		if (mContext instanceof DragGridViewActivity)
		{
			((DragGridViewActivity)mContext).setGridViewRange();
		}
		mIsChange = true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean addOneItem(Object obj) {
		boolean result = true;
		// Once the count reaches mMaxItemNum, the user sees a toast and nothing is added.
		if (mMaxItemNum <= getCount())
		{
			MainComponentGlobalToast.showToast(mContext, R.string.maincomponent_last_tag_must_to_keep, Toast.LENGTH_SHORT);
			result = false;
		}
		else
		{
			// A null or non-Map obj adds nothing, but the call still returns true, marks a change
			// and runs the resize and range steps below.
			if (null != obj && obj instanceof Map)
			{
				Map<String,Object> addItem = (Map<String,Object>)obj;
				if (!mIsShow && TextUtils.equals((String)addItem.get("_stick"), "true"))
				{
					MainComponentGlobalToast.showToast(mContext, R.string.maincomponent_can_not_move_to_more, Toast.LENGTH_SHORT);
					return false;
				}
				list.add(addItem);
			    notifyDataSetChanged();
			}
			if (getCount()>0 && mChangeHeighGridView!=null)
			{
				mChangeHeighGridView.getLayoutParams().height = GridView.LayoutParams.WRAP_CONTENT;
			}
			mIsChange = true;
			if (mContext instanceof DragGridViewActivity)
			{
				((DragGridViewActivity)mContext).setGridViewRange();
			}
		}
		return result;
	}

	@Override
	public Object getOneItem(int position) {
		// Returns null for any position at or past the end instead of throwing.
		return (position>=getCount() ? null : list.get(position));
	}

	@Override
	public void setMaxItemNum(int maxNum) {
		this.mMaxItemNum = maxNum;
	}

	@Override
	public void setIsMovingMode(boolean flag) {
	}
	
	public void setChangeHeightView(GridView gridView,int height)
	{
		mChangeHeighGridView = gridView;
		mChangeHeigh = height;
	}
	
	public boolean getIsChange()
	{
		return mIsChange;
	}
	
	public void destroy()
	{
		list.clear();
		mInflater = null;
		mContext = null;
		mChangeHeighGridView = null;
		mPrePath = null;
	}
	
	public void setIsShow(boolean isShow) {
		mIsShow = isShow;
	}
}
