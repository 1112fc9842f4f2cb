/*
 * Holds process-wide selection state for the org tree: the selected user ids, the disabled ids,
 * in-app change listeners, an optional outside data-change listener and an optional limit tip.
 * initCheck replaces both id lists, and addUser and removeUser then change the selection, each
 * notifying every registered OnSelectDataChangeListener so adapters redraw, then the outside
 * listener only if asked. Adapters call setAdapterCheckBox while binding rows to reflect that
 * state. clear resets everything, including the listeners.
 */
package com.nd.android.mycontact.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.Toast;

import com.nd.android.mycontact.R;
import com.nd.android.mycontact.inter.IOrgTreeViewCheck;
import com.nd.android.mycontact.inter.IOrgTreeViewNodeClick;
import com.nd.android.mycontact.inter.OnOrgTreeDataChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ListenersManager implements IOrgTreeViewNodeClick,IOrgTreeViewCheck{
	private static ListenersManager instance;

	private OnOrgTreeDataChangeListener onOrgTreeDataChangeListener;
	/**
	 * Selected ids in the order they were added; addUser's checks keep out duplicates and disabled
	 * ids.
	 */
	private List<Long> checkUserIds = new ArrayList<Long>();
	private List<Long> invalidUserIds = new ArrayList<Long>();
	private List<OnSelectDataChangeListener> listeners = new ArrayList<OnSelectDataChangeListener>();
	private String mLimitTips;
	
	private ListenersManager(){
		
	}
	
	public static ListenersManager getInstance(){
		if(instance == null){
			instance = new ListenersManager();	
		}
		return instance;
	}
	
	public void addDataChangeListener(OnSelectDataChangeListener listener){
		listeners.add(listener);
	}
	
	public void removeDataChangeListener(OnSelectDataChangeListener listener){
		listeners.remove(listener);
	}
	
	@Override
	public void setOnOrgTreeDataChangeListener(OnOrgTreeDataChangeListener onOrgTreeDataChangeListener) {
		this.onOrgTreeDataChangeListener = onOrgTreeDataChangeListener;
	}

	@Override
	public void initCheck(List<Long> checkUserIds, List<Long> invalidUserIds) {
		this.checkUserIds.clear();
		this.invalidUserIds.clear();
		if(checkUserIds != null && checkUserIds.size() > 0){
			this.checkUserIds.addAll(checkUserIds);
		}
		if(invalidUserIds != null && invalidUserIds.size() > 0){
			this.invalidUserIds.addAll(invalidUserIds);
		}
	}
	
	@Override
	public void setCheck(long userId,boolean isCheck){
		this.removeOrAdd(userId, isCheck, false);
	}
	
	@Override
	public boolean isExistUser(long userId){
		synchronized (checkUserIds) {
			for(int i=0;i<checkUserIds.size();i++){
				// The stored Long is unboxed here, so ids are compared by value.
				if(userId == checkUserIds.get(i)){
					return true;
				}
			}
			return false;
		}
	}
	
	@Override
	public void addUser(long userId,boolean isNeedNotify){
		// The gates run in order: the outside listener's number limit, then the disabled list,
		// then the duplicate check; any one stops the add with no notification. For example, an id
		// in the disabled list is never added, even by setCheck.
		if(onOrgTreeDataChangeListener != null && onOrgTreeDataChangeListener.isNumberLimit(checkUserIds,userId)){
			return;
		}
		if(this.isLimitUser(userId)){
			return;
		}
		if(this.isExistUser(userId)){
			return;
		}
		checkUserIds.add(userId);
		// In-app listeners are notified before the outside listener.
		for(final OnSelectDataChangeListener listener:listeners){
			listener.onChange(userId, true);
		}
		if(onOrgTreeDataChangeListener != null && isNeedNotify) {
			onOrgTreeDataChangeListener.onUserClickCheckChange(userId, true);
		}
	}

	
	@Override
	public void removeUser(long userId,boolean isNeedNotify){
		if(!this.isExistUser(userId)){
			return;
		}
		int index = -1;
		for(int i=0;i<checkUserIds.size();i++){
			// The stored Long is unboxed, so ids are compared by value, not by object identity.
			if(checkUserIds.get(i) == userId){
				index = i;
				break;
			}
		}
		if(index < 0){
			return;
		}
		// index is an int, so this removes by position rather than by matching an element.
		checkUserIds.remove(index);
		for(final OnSelectDataChangeListener listener:listeners){
			listener.onChange(userId, false);
		}
		if(onOrgTreeDataChangeListener != null && isNeedNotify) {
			onOrgTreeDataChangeListener.onUserClickCheckChange(userId, false);
		}
	}
	
	@Override
	public void removeOrAdd(long userId, boolean isCheck,boolean isNeedNotify) {
		if(isCheck){
			this.addUser(userId,isNeedNotify);
		}else{
			this.removeUser(userId,isNeedNotify);
		}
	}

	@Override
	public void setAdapterCheckBox(CheckBox checkBox, long uid) {
		// A disabled user's box is disabled but still shows whether that user is selected.
		if (isLimitUser(uid)) {
			checkBox.setEnabled(false);
			checkBox.setChecked(isExistUser(uid));
		} else {
			checkBox.setEnabled(true);
			boolean exist = isExistUser(uid);
			Log.d(getClass().getName(), "existUser: " + exist);
			checkBox.setChecked(exist);
		}
	}
	
	@Override
	public void onSingleClick(Context context, long uid) {
		if(this.onOrgTreeDataChangeListener != null){
			if(isLimitUser(uid)){
				if(TextUtils.isEmpty(mLimitTips)) {
					Toast.makeText(context, R.string.tree_user_cant_selected_text, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, mLimitTips, Toast.LENGTH_SHORT).show();
				}
			}else{
				onOrgTreeDataChangeListener.onSingleClick(uid);
			}
		}
	}
	
	public boolean isLimitUser(long userId) {
		// A linear scan with value comparison; an empty list means no user is disabled.
		if (null != invalidUserIds && invalidUserIds.size() > 0) {
			for(int i=0;i<invalidUserIds.size();i++){
				if(userId == invalidUserIds.get(i)){
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	/**
	 * Also drops all in-app listeners, so adapters made earlier stop redrawing; adapters built
	 * later register again in their constructors.
	 */
	public void clear(){
		this.checkUserIds.clear();
		this.invalidUserIds.clear();
		this.listeners.clear();
		this.mLimitTips = null;
		this.onOrgTreeDataChangeListener = null;
	}

	/**
	 * Returns the internal list itself, so a caller's changes bypass the gates and skip notifying
	 * the listeners.
	 */
	public List<Long> getCheckUserIds() {
		return checkUserIds;
	}

	public void setLimitTips(String tips) {
		mLimitTips = tips;
	}
	
	/**
	 * Implemented by adapters; called on each add or remove with the user id and whether it was
	 * added.
	 */
	public interface OnSelectDataChangeListener{
		public void onChange(long uid, boolean isAdd);
	}
}
