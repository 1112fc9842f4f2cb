/*
 * Turns the friend list into a picker: it supplies a FriendSelectAdapter in place of the base
 * adapter and relays each pick or unpick to an IFriendSelectChangeListener. Locked and preselected
 * friends given to initSelectMode are stored and pushed into the adapter, whether it already
 * exists or is built later in getFriendListAdapter.
 */
package com.nd.module_im.friend.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.nd.module_im.friend.adapter.FriendGroupAdapter;
import com.nd.module_im.friend.adapter.FriendSelectAdapter;
import com.nd.module_im.viewInterface.friend.IFriendSelectChangeListener;
import com.nd.module_im.viewInterface.friend.IFriendSelectMode;

import java.util.Collection;
import java.util.List;

import nd.sdp.android.im.sdk.friend.Friend;

public class FriendSelectFragment extends FriendsFragment implements IFriendSelectMode,CompoundButton.OnCheckedChangeListener {

	/**
	 * 初始化阻止好友列表
	 */
	private List<String> mFixedFriends;
	
	/**
	 * 初始化已选择好友列表
	 */
	private List<Friend> mSelectedFriends;
	
	/**
	 * 好友选择事件回调
	 */
	private IFriendSelectChangeListener mSelectListener;
	
	/**
	 * 选择适配器
	 */
	private FriendSelectAdapter mSelectAdapter;
	
	@Override
	protected boolean isLisenterFriendChanged() {
		return false;
	}
	
	@Override
	protected FriendGroupAdapter getFriendListAdapter() {
		// The stored lists seed the adapter here, so initSelectMode may be called before the
		// adapter is built.
		mSelectAdapter = new FriendSelectAdapter(getActivity(),this);
		mSelectAdapter.initFixedFriends(mFixedFriends);
		mSelectAdapter.initSelectedFriends(mSelectedFriends);
		return mSelectAdapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		Object tag= compoundButton.getTag();
		// The listener gets the adapter's live selection, which is already updated by the time
		// this runs, plus the friend that changed.
		if(mSelectListener!=null && tag!=null && tag instanceof Friend)
		{
			FriendSelectAdapter adapter = (FriendSelectAdapter)mAdapter;
			Collection<Friend> selectedFriends=adapter.getSelectedFriends();
			if(isChecked)
			{
				mSelectListener.OnFriendSelectAdded(selectedFriends,(Friend)tag);
			}
			else
			{
				mSelectListener.OnFriendSelectDeleted(selectedFriends,(Friend)tag);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		return false;
	}

	@Override
	public void initSelectMode(List<String> fixedFriends,
			List<Friend> selectedFriends, IFriendSelectChangeListener listener) {
		mFixedFriends = fixedFriends;
		mSelectedFriends = selectedFriends;
		mSelectListener = listener;
		// If the adapter already exists it is reseeded now but not redrawn, since the init methods
		// do not call notifyDataSetChanged.
		if(mSelectAdapter!=null)
		{
			mSelectAdapter.initFixedFriends(mFixedFriends);
			mSelectAdapter.initSelectedFriends(mSelectedFriends);
		}
	}

	/**
	 * 外部设置好友选择
	 */
	@Override
	public void onFriendAdded(List<Friend> addedFriends){
		// Before the adapter exists these calls change nothing, and the friends are not kept for
		// later.
		if(mSelectAdapter!=null)
		{
			mSelectAdapter.setSelectFriends(addedFriends, true);
		}
	}
	
	/**
	 * 外部取消好友选择
	 */
	@Override
	public void onFriendDeleted(List<Friend> deletedFriends){
		if(mSelectAdapter!=null)
		{
			mSelectAdapter.setSelectFriends(deletedFriends, false);
		}
	}
	
	
}
