/*
 * Backs a list of friend search results whose rows carry check boxes for picking friends. setData
 * or addData fill mData, and getView draws each row from it. A click on a row or its check box
 * goes through onClick to setChecked, which updates mSelectedFriends by user id and tells the
 * select listener. initSelectMode seeds the rows that may not change and the starting selection,
 * and onFriendAdded or onFriendDeleted change the selection from outside and redraw.
 */
package com.nd.module_im.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.common.widget.contact.SearchFriendItemView;
import com.nd.module_im.viewInterface.friend.IFriendSelectChangeListener;
import com.nd.module_im.viewInterface.friend.IFriendSelectMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nd.sdp.android.im.sdk.friend.Friend;

public class SearchFriendAdapter extends BaseAdapter implements View.OnClickListener, IFriendSelectMode {

	private Context mContext = null;

	private IFriendSelectChangeListener mSelectListener;
	// all friend data
	private List<Friend> mData = new ArrayList<Friend>();
	// unchange data
	private List<String> mUnChangeFriends = new ArrayList<String>();
	// selected data
	private HashMap<String, Friend> mSelectedFriends = new HashMap<String, Friend>();

	public SearchFriendAdapter(Context context) {
		mContext = context;
	}
	
	public void setData(List<Friend> data){
		mData.clear();
		if(data != null){
			//remove self
			for(Friend friend : data){
				if(friend.getUserId().equals(IMGlobalVariable.getCurrentUri())){
					data.remove(friend);
					break;
				}
			}
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}
	
	public void addData(List<Friend> data){
		if(data != null){
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return this.mData.size();
	}

	@Override
	public Object getItem(int position) {

		if (position < mData.size()) {
			return mData.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled view of another type cannot be cast below, so a fresh row is built instead.
		if(convertView ==null || !(convertView instanceof SearchFriendItemView)){
			convertView = new SearchFriendItemView(mContext);
		}
		if (position < (mData.size())) {
			SearchFriendItemView itemView = (SearchFriendItemView) convertView;
			Friend friend = mData.get(position);
			// Check state is rebuilt from mSelectedFriends on every bind, so a recycled row never
			// keeps the previous friend's tick.
			itemView.setCheckBoxChecked(mSelectedFriends.containsKey(friend
					.getUserId()));
			itemView.setData(friend);
			boolean chenUnchange = mUnChangeFriends.contains(friend.getUserId());
			itemView.setIsCheckedUnchange(chenUnchange);
			itemView.getCheckBox().setOnClickListener(this);
			convertView.setOnClickListener(this);
		}
		return convertView;
	}

	@Override
	public void onClick(View view) {

		int viewId = view.getId();
		if (viewId == R.id.cb_check) {
			setChecked((CheckBox) view);
		} else {

			if (view instanceof SearchFriendItemView) {
				SearchFriendItemView itemView = (SearchFriendItemView) view;
				// Rows listed in mUnChangeFriends ignore row clicks. Otherwise the box is flipped
				// by hand, since nothing else toggles it as a direct tap on the box does, and the
				// flip is then handled like a box click.
				if (!itemView.isCheckedUnchange()) {
					CheckBox checkBox = itemView.getCheckBox();
					checkBox.setChecked(!checkBox.isChecked());
					setChecked(checkBox);
				}
			}
		}

	}

	private void setChecked(CheckBox view) {

		boolean isChecked = view.isChecked();
		// The friend comes from the check box's tag; with no tag nothing is recorded or reported.
		Friend friend = (Friend) view.getTag();
		if (friend != null) {
			if (isChecked) {
				mSelectedFriends.put(friend.getUserId(), friend);
				if (mSelectListener != null) {
					mSelectListener.OnFriendSelectAdded(
							mSelectedFriends.values(), friend);
				}
			} else {
				mSelectedFriends.remove(friend.getUserId());
				if (mSelectListener != null) {
					mSelectListener.OnFriendSelectDeleted(
							mSelectedFriends.values(), friend);
				}
			}
		}
	}

	@Override
	public void initSelectMode(List<String> unChangeFriends,
			List<Friend> selectedFriends,
			IFriendSelectChangeListener selectListener) {

		// Both sets are cleared first, so each call starts the selection over rather than adding
		// to it.
		mUnChangeFriends.clear();
		mSelectedFriends.clear();
		if (unChangeFriends != null && unChangeFriends.size() > 0) {
			mUnChangeFriends.addAll(unChangeFriends);
		}
		if (selectedFriends != null) {
			mSelectedFriends.putAll(friendList2Map(selectedFriends));
		}
		mSelectListener = selectListener;
	}

	@Override
	public void onFriendAdded(List<Friend> addedFriends) {
		if (addedFriends != null && addedFriends.size() > 0) {
			// Changes the selection only and never calls the listener; a null or empty list causes
			// no redraw.
			mSelectedFriends.putAll(friendList2Map(addedFriends));
			this.notifyDataSetChanged();
		}
	}

	@Override
	public void onFriendDeleted(List<Friend> deletedFriends) {
		if (deletedFriends != null && deletedFriends.size() > 0) {
			for(Friend friend : deletedFriends){
				mSelectedFriends.remove(friend.getUserId());
			}
			this.notifyDataSetChanged();
		}
	}
	/**
	 * Keys friends by user id; if two share one, the later one wins.
	 */
	private Map<String, Friend> friendList2Map(List<Friend> list) {
		HashMap<String, Friend> map = new HashMap<String, Friend>();
		for (Friend pair : list) {
			map.put(pair.getUserId(), pair);
		}
		return map;
	}
}
