/*
 * Searches ordinary groups in the local database through the IM SDK's group list, and uses the
 * base class for rendering, observers and click handling. It differs from the discussion provider
 * only in its search type and string resources.
 */
package com.nd.module_im.group.search_provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.module_im.R;

import java.util.List;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.group.enumConst.GroupSearchType;

public class GroupsSearchProviderImpl extends GroupsDiscussionsSearchProvider{

	public static final Parcelable.Creator<GroupsDiscussionsSearchProvider> CREATOR = new Parcelable.Creator<GroupsDiscussionsSearchProvider>() {
		@Override
		public GroupsDiscussionsSearchProvider createFromParcel(Parcel source) {
			// Always rebuilds this subclass, so a Parcel written here restores the same provider
			// type.
			return new GroupsSearchProviderImpl(source);
		}

		@Override
		public GroupsDiscussionsSearchProvider[] newArray(int size) {
			return new GroupsDiscussionsSearchProvider[size];
		}
	};

	public GroupsSearchProviderImpl(Class<? extends OnGroupDiscussionClick> pOnGroupDiscussionClick){
		super(pOnGroupDiscussionClick);
	}

	@Override
	public List<Group> onSearch(String pKeyWord,int pOffset, int pLimit) throws Throwable {
		MyGroups myGroups = _IMManager.instance.getMyGroups();
		// Offset and limit are passed through unchanged to the SDK query.
		return myGroups.searchGroup(GroupSearchType.GroupSearchFromDatabase,pKeyWord,pOffset,pLimit);
	}

	@Override
	public int getName() {
		return R.string.chat_search_group;
	}

	@Override
	protected int getLabelText() {
		return R.string.chat_group;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the handler class is parceled; the Parcel constructor reads that single
		// Serializable back, so any added state must change both.
		dest.writeSerializable(mOnGroupDiscussionClick);
	}

	protected GroupsSearchProviderImpl(Parcel in) {
		super((Class<? extends OnGroupDiscussionClick>) in.readSerializable());
	}
}
