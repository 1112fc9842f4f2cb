/*
 * Lets the user rearrange two grids of main-component items, a "show" grid and a "more" grid. Each
 * grid is linked to the other's adapter and, once laid out, to the other's on-screen vertical
 * range. Leaving by the back button or the back key calls goBack, which writes both lists to
 * storage under "show_items" and "more_items". It reports RESULT_OK only when either adapter says
 * its contents changed. A "finish all activity" broadcast closes the screen, and onDestroy
 * releases the adapters and the receiver.
 */
package com.nd.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Adapter;

import com.nd.component.utils.MainComponentTagsUtils;
import com.nd.component.utils.MainComponentUtils;
import com.nd.component.view.DragAdapter;
import com.nd.component.view.DragGridView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DragGridViewActivity extends Activity {
	private DragGridView mShowGridView;
	private DragGridView mMoreGridView;
	private DragAdapter mShowDragAdapter;
	private DragAdapter mMoreDragAdapter;
	private BroadcastReceiver mReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maincomponent_drag_gridview_activity);
		
		int colNum = 5;
		
		mShowGridView = (DragGridView) findViewById(R.id.dragGridView_show);
		mShowDragAdapter = new DragAdapter(this, MainComponentTagsUtils.getShowItems(this));
		mShowDragAdapter.setIsShow(true);
		mShowGridView.setAdapter(mShowDragAdapter);
		mShowGridView.setNumColumns(mShowDragAdapter.getCount());
		mShowGridView.setDragResponseMS(0);
		mShowGridView.setNumColumns(colNum);
		
		mMoreGridView = (DragGridView) findViewById(R.id.dragGridView_more);
		mMoreGridView.setNumColumns(colNum);
		mMoreGridView.setDragResponseMS(0);
		mMoreDragAdapter = new DragAdapter(this, MainComponentTagsUtils.getMoreItems(this));
		// The cap given to the more adapter is the size of both lists minus one; with 6 shown and
		// 3 more items it is 6 + 3 - 1 = 8.
		mMoreDragAdapter.setMaxItemNum(mMoreDragAdapter.getCount() + mShowDragAdapter.getCount() - 1);
		mMoreDragAdapter.setChangeHeightView(mMoreGridView, (int) getResources().getDimension(R.dimen.maincomponent_dp73) );
		mMoreGridView.setAdapter(mMoreDragAdapter);
		mMoreDragAdapter.setIsShow(false);
		// An empty more list still keeps one row of height, the same maincomponent_dp73 value the
		// adapter is given for resizing the grid.
		if (mMoreDragAdapter.getCount() == 0) {
			mMoreGridView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.maincomponent_dp73);
		}
		
		// The cross-wiring has two halves: here each grid gets the opposite adapter, and
		// setGridViewRange then gives each grid the opposite grid's bounds once layout is known.
		mShowGridView.setOtherAdapter(mMoreDragAdapter);
		mMoreGridView.setOtherAdapter(mShowDragAdapter);
		setGridViewRange();
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		// The receiver is registered with this activity's context and must be unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("finish all activity");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("finish all activity")) {
					finish();
				}
			}
		};
		
		registerReceiver(mReceiver, filter);
	}

	/**
	 * Serialises every adapter item, each a HashMap, into a JSON object with the keys image, text,
	 * image_selected, page and _stick, and stores the array under key. It does nothing for a null
	 * adapter or an empty key. A JSONException on one item leaves that object partly filled but
	 * still added.
	 */
	private void writeAdapterData(Adapter adapter,String key) {
		if (adapter != null && !TextUtils.isEmpty(key)) {
			JSONArray arr = new JSONArray();
			for (int i = 0; i < adapter.getCount(); i++) {
				JSONObject jsonObject = new JSONObject();
				HashMap<String, Object> itemHashMap = (HashMap<String, Object>) adapter.getItem(i);
				try {
					jsonObject.put("image",itemHashMap.get("image"));
					jsonObject.put("text", itemHashMap.get("text"));
					jsonObject.put("image_selected", itemHashMap.get("image_selected"));
					jsonObject.put("page", itemHashMap.get("page"));
					jsonObject.put("_stick", itemHashMap.get("_stick"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				arr.put(jsonObject);
			}
			
			// An empty list is stored as an empty string, not as "[]".
			if (arr.length() > 0) {
				MainComponentUtils.wirteStringToStorage(this, arr.toString(), key);
			} else {
				MainComponentUtils.wirteStringToStorage(this, "", key);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}
	
	private void goBack() {
		// Both lists are written on every exit, whether or not anything changed; the result flag
		// only reports whether a change happened.
		writeAdapterData(mShowDragAdapter, "show_items");
		writeAdapterData(mMoreDragAdapter, "more_items");
		if (mShowDragAdapter.getIsChange() || mMoreDragAdapter.getIsChange()) {
			setResult(RESULT_OK, getIntent());
		}
		finish();
	}
	
	public void setGridViewRange() {
		setGridViewRange(mShowGridView, mMoreGridView);
		setGridViewRange(mMoreGridView, mShowGridView);
	}
	
	/**
	 * gridView2 receives gridView1's top and bottom, for example y = 120 and height = 300 give the
	 * range 120 to 420. getY and getHeight only hold real values after layout, so the work waits
	 * for the first global layout.
	 */
	private void setGridViewRange(final DragGridView gridView1, final DragGridView gridView2) {
		ViewTreeObserver vto = gridView1.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself first so the range is set once, not on every later
				// layout pass.
				gridView1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				gridView2.setAddRange(gridView1.getY(),gridView1.getY()+gridView1.getHeight());	
			}
		});        
	} 
	
	@Override
	protected void onDestroy() {
		if (mShowDragAdapter != null) {
			mShowDragAdapter.destroy();
			mShowDragAdapter = null;
		}
		if (mMoreDragAdapter != null) {
			mMoreDragAdapter.destroy();
			mMoreDragAdapter = null;
		}
		// Pairs with registerReceiver in onCreate; the adapters are destroyed before this.
		unregisterReceiver(mReceiver);
		mReceiver = null;
		super.onDestroy();
	}
}
