/*
 * Sets up the normal-mode contact screen on top of ContactActivity_Base. It chooses the display
 * type before the base setup runs, then shows or hides the header back arrow according to an
 * intent flag. Header clicks go to the base class first. After that, the add icon opens an action
 * sheet whose item positions map to four target screens, and the setting icon opens friend group
 * management. As an OnOrgTreeResultListner, it turns a user picked in the org tree into a chat.
 */
package com.nd.module_im.common.activity;

import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.nd.android.mycontact.inter.OnOrgTreeResultListner;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.friend.activity.FriendGroupManagerActivity;
import com.nd.module_im.group.action.ActionForCreateDiscussion;
import com.nd.module_im.group.activity.CreateGroupActivity;
import com.nd.module_im.group.activity.SearchGroupsActivity;
import com.nd.module_im.group.widget.ActionSheet;
import com.nd.module_im.viewInterface.contact.ContactDisplayType;
import com.nd.smartcan.accountclient.core.User;

import java.util.ArrayList;

/**
 * 通讯录: the friends list under the display items of normal mode. The add button offers adding a
 * friend, creating a group or a discussion and finding a group; the setting button manages the
 * friend groups. The back button shows only when KEY_SHOW_BACK_BTN is true.
 */
public class ContactActivity extends ContactActivity_Base implements OnOrgTreeResultListner {

	public static final String KEY_SHOW_BACK_BTN = "KEY_SHOW_BACK_BTN";

	/**
	 * Request code passed to SelectFriendsActivity.start in the create-discussion case.
	 */
	private static final int REQUEST_CODE_CREATE_DISCUSSION = 1003;

	@Override
	protected void initComponentValue() {
		// displayType must be set before the base class builds the top list, which reads it.
		displayType = ContactDisplayType.NORMAL;
		super.initComponentValue();
		// The extra defaults to false, so the back arrow stays hidden unless the starter sets it.
		boolean showBack = getIntent().getBooleanExtra(KEY_SHOW_BACK_BTN, false);
		mIvHeaderBack.setVisibility(showBack ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own header clicks first; ids not matched below get nothing
		// more.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.common_iv_header_add) {
			showAddMenu();
		} else if (id == R.id.common_iv_header_setting) {
			startActivity(new Intent(this, FriendGroupManagerActivity.class));
		}
	}

	private void showAddMenu() {
		ActionSheet menu = new ActionSheet(new ContextThemeWrapper(this, R.style.ChatActionSheetStyleIOS7), getCurrentFocus());
		menu.setCancelButtonTitle(getString(R.string.chat_cancel));
		menu.addItems(getString(R.string.chat_add_friend), getString(R.string.chat_create_group),
				getString(R.string.chat_create_discussion), getString(R.string.chat_search_group));
		menu.setItemClickListener(new ActionSheet.MenuItemClickListener() {
			@Override
			public void onItemClick(int itemPosition) {
				// Positions follow the addItems order above: 0 add friend, 1 create group, 2
				// create discussion, 3 search group. Reordering one list requires reordering the
				// other.
				switch (itemPosition) {
					case 0:
						startActivity(new Intent(ContactActivity.this, SearchUserActivity.class));
						break;
					case 1:
						startActivity(new Intent(ContactActivity.this, CreateGroupActivity.class));
						break;
					case 2:
						// Starts the friend picker with no friend preselected.
						SelectFriendsActivity.start(ContactActivity.this, new ArrayList<String>(),
								ActionForCreateDiscussion.class, REQUEST_CODE_CREATE_DISCUSSION);
						break;
					case 3:
						startActivity(new Intent(ContactActivity.this, SearchGroupsActivity.class));
						break;
					default:
						break;
				}
			}
		});
		menu.setCancelableOnTouchMenuOutside(true);
		menu.showMenu();
	}

	/**
	 * A user picked in the org tree opens the chat with that user.
	 */
	@Override
	public void OnResult(User user) {
		// A null user is ignored and no chat opens.
		if (user != null) {
			ActivityUtil.goChatActivity(this, String.valueOf(user.getUid()), null, user.getNickName(), false);
		}
	}
}
