/*
 * Adds a checkbox to each friend row of the grouped friend list so friends can be picked. Picks
 * are kept in a map keyed by user id, and a separate set of user ids marks friends that show as
 * checked but locked. Each row's checkbox carries its Friend as tag. A tap on the checkbox or the
 * row updates the map and then calls the listener given at construction. The external setters
 * change the map and redraw the list.
 */
package com.nd.module_im.friend.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.nd.module_im.R;
import com.nd.module_im.common.widget.contact.FriendView;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import nd.sdp.android.im.sdk.friend.Friend;

public class FriendSelectAdapter extends FriendGroupAdapter implements View.OnClickListener{

	/**
	 * 已选定好友
	 */
	private HashMap<String,Friend> mSelectedFriendMap = new HashMap<>();
	
	/**
	 * 禁止选择的好友(比如群成员)
	 */
	private HashSet<String> mFixedFriend = new HashSet<>();
	
	/**
	 * 选择回调
	 */
	private CompoundButton.OnCheckedChangeListener mCheckChangedListener;
	
	/**
	 * FriendSelectAdapter 构造函数
	 * 
	 * @param context			Context
	 * @param checkChangeLis	CheckedChangeListener
	 */
	public FriendSelectAdapter(Context context, CompoundButton.OnCheckedChangeListener checkChangeLis) {
		super(context);
		mCheckChangedListener = checkChangeLis;
	}
	
	/**
	 * 根据用户UID判断是否在禁止选择的列表当中
	 * 
	 * @param uri	用户UID
	 * @return		true/false
	 */
	private boolean isFixedFriend(String uri)
	{
		return (mFixedFriend!=null)?mFixedFriend.contains(uri):false;
	}

	/**
	 * 根据用户UID 判断是否在选择的好友列表当中
	 * 
	 * @param uri	用户UID
	 * @return		true/false
	 */
	private boolean isSelectedFriend(String uri)
	{
		return (mSelectedFriendMap!=null)?mSelectedFriendMap.containsKey(uri):false;
	}
	
	/**
	 * 
	 * @param fixedFriends 初始化阻止好友(比如群成员)
	 */
	public void initFixedFriends(List<String> fixedFriends)
	{
		// A null list leaves the current locked set as it was; a non-null list, even an empty one,
		// replaces it. Nothing is redrawn here.
		if(fixedFriends != null)
		{
			mFixedFriend.clear();
			for(String friend : fixedFriends)
			{
				mFixedFriend.add(friend);
			}
		}	
	}
	
	/**
	 * 初始化已选好友
	 * 
	 * @param selectedFriends	已选好友
	 */
	public void initSelectedFriends(List<Friend> selectedFriends)
	{
		if(selectedFriends != null)
		{
			mSelectedFriendMap.clear();
			for(Friend friend : selectedFriends)
			{
				// Keyed by user id, so two entries with the same id keep only the last one.
				mSelectedFriendMap.put(friend.getUserId(),friend);
			}
		}
	}
	
	/**
	 * 外部设置选择好友
	 * 
	 * @param friend	好友
	 */
	public void selectFriend(Friend friend)
	{
		if(friend!=null)
		{	
			mSelectedFriendMap.put(friend.getUserId(), friend);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 外部取消选择
	 * 
	 * @param friend	好友
	 */
	public void unselectFriend(Friend friend)
	{
		if(friend!=null)
		{
			mSelectedFriendMap.remove(friend.getUserId());
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 外部一次设置多个选择
	 * 
	 * @param friends	好友列表
	 * @param bSelected	是否选择
	 */
	public void setSelectFriends(List<Friend> friends, boolean bSelected)
	{
		if(friends!=null)
		{
			if(bSelected)
			{
				for(Friend friend : friends)
				{
					mSelectedFriendMap.put(friend.getUserId(),friend);
				}
			}
			else
			{
				for(Friend friend : friends)
				{
					mSelectedFriendMap.remove(friend.getUserId());
				}
			}

			this.notifyDataSetChanged();

		}
	}
	
	/**
	 * 获取已选择好友
	 * 
	 * @return	已选择好友
	 */
	public Collection<Friend> getSelectedFriends()
	{
		// Returns the map's live values view, so it keeps no order and a caller that holds it sees
		// later picks.
		return mSelectedFriendMap.values();
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent){
		FriendView fv = (FriendView) super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		final CheckBox choiceBox;
		// A reused row already carries the checkbox added when it was first built. So only a fresh
		// row gets a new checkbox and the click listeners; a reused row fetches its box back
		// through getExtendView.
		if (convertView == null) {
			choiceBox = (CheckBox) View.inflate(mcontext, R.layout.chat_friendlist_friend_select_btn, null);

			fv.addExtendView(choiceBox);
			choiceBox.setOnClickListener(this);
			fv.setOnClickListener(this);
		} else {
			choiceBox = (CheckBox) fv.getExtendView();
		}
		Friend friend = getChild(groupPosition, childPosition);

		if (friend != null) {
			// Locked friends win over the selection map: they show checked and disabled even when
			// they are not in the map, so getSelectedFriends leaves them out unless they were also
			// picked.
			if (isFixedFriend(friend.getUserId())) {
				choiceBox.setChecked(true);
				choiceBox.setEnabled(false);
			}
			else
			{
				choiceBox.setEnabled(true);
				if(isSelectedFriend(friend.getUserId()))
				{
					choiceBox.setChecked(true);
				}
				else
				{
					choiceBox.setChecked(false);
				}
			}
		} else {
			choiceBox.setEnabled(false);
			choiceBox.setChecked(false);
		}
		// The tag is set even when it is null; onClick and setChecked read the friend back from it
		// and skip the map when there is none.
		choiceBox.setTag(friend);

		return fv;
	}

	@Override
	public void onClick(View view) {
		// A tap on the checkbox itself has already flipped its checked state before this listener
		// runs, so only the map needs syncing. A row tap must flip the box by hand first. Disabled
		// locked boxes take no clicks, which is why only the row path checks isFixedFriend.
		if (view.getId() == R.id.user_item_checkbox) {
			setChecked((CheckBox) view);
		} else if(view instanceof FriendView){
			FriendView friendView = (FriendView) view;
			CheckBox checkbox = (CheckBox) friendView.getExtendView();
			Friend friend = (Friend) checkbox.getTag();
			if (friend != null && !isFixedFriend(friend.getUserId())) {
				checkbox.setChecked(!checkbox.isChecked());
				setChecked(checkbox);
			}
		}
	}

	/**
	 * The map is updated before the listener runs, so a listener reading getSelectedFriends
	 * already sees this change. The listener is called even when the tag holds no friend.
	 */
	private void setChecked(CheckBox view){
		CheckBox checkBox = view;
		boolean checked = checkBox.isChecked();
		Friend friend = (Friend) checkBox.getTag();
		if (friend != null) {
			if (checked)
				mSelectedFriendMap.put(friend.getUserId(), friend);
			else
				mSelectedFriendMap.remove(friend.getUserId());
		}
		if (mCheckChangedListener != null)
			mCheckChangedListener.onCheckedChanged(checkBox, checked);
	}
}
