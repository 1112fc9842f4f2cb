/*
 * Lists the user's friend groups in one of two modes, chosen by an intent extra. In manage mode,
 * groups are added through the add row, renamed by long press and deleted in a delete mode. In
 * select mode, the user taps a group and confirms to return its id as the activity result. Server
 * work goes through the presenter, whose View callbacks close the loading dialog, toast the
 * outcome and refresh the adapter. Each network action first checks connectivity and shows a toast
 * instead when offline. The adapter only exists after the first successful list load.
 */
package com.nd.module_im.friend.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.commonResource.activity.BaseHeaderActivity;
import com.nd.module_im.R;
import com.nd.module_im.common.dialog.CancelDeletGroupMemberDialog;
import com.nd.module_im.common.dialog.CustomLoadingDialog;
import com.nd.module_im.common.dialog.EditNameDialog;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.friend.adapter.FriendGroupManagerAdapter;
import com.nd.module_im.friend.presenter.IFriendGroupManagerPresenter;
import com.nd.module_im.friend.presenter.impl.FriendGroupPresenter;
import com.nd.module_im.im.util.ExceptionUtils;
import com.nd.smartcan.commons.util.helper.Tools;

import java.util.List;

import nd.sdp.android.im.contact.friend.model.FriendGroup;

public class FriendGroupManagerActivity extends BaseHeaderActivity implements IFriendGroupManagerPresenter.View {
	/**
	 * Intent extra key that turns on select mode; set by startWithSelectMode and read in onCreate.
	 */
	private static final String ACTION_SELECT_MODE = "FriendGroupManagerActivity.selectMode";
	
	/**
	 * Result extra key carrying the chosen group's id, returned with RESULT_OK by
	 * onSelectedFriendGroup.
	 */
	public static final String RESULT_PARAM_GROUP_ID = "result.friendgroup.id";
	
	private ListView mLvFriendGroupManager;
    private IFriendGroupManagerPresenter mPresenter;
	
	private View mAddFriendGroupLayout;
    private CustomLoadingDialog mDialog;
    /**
     * Must be set before initComponentValue and initEvent run, because both branch on it.
     */
    protected boolean mSelectMode = false;
    private FriendGroupManagerAdapter adapter;
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_friend_group_manager);
        mPresenter = new FriendGroupPresenter(this, getResources());
        
        // The mode is read before the init calls, since header icons and item-click wiring depend
        // on it.
        Intent intent = getIntent();
        if (intent != null){
        	mSelectMode = intent.getBooleanExtra(ACTION_SELECT_MODE, false);
        }
        
		initComponent();
		initComponentValue();
		initEvent();
		// initData runs after initComponent, so the list view exists when the load callback fills
		// it.
		initData();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // finish also cancels the dialog, so by the time onDestroy runs this may be the second
        // cancel.
        mPresenter.release();
        if(mDialog != null) {
        	mDialog.cancel();
        }
	}
	

	@Override
	public void finish() {
		super.finish();
		if(mDialog != null) {
			mDialog.cancel();
		}
	}

	
	/**
	 * The caller gets RESULT_OK with RESULT_PARAM_GROUP_ID in onActivityResult once a group is
	 * confirmed.
	 */
	public static void startWithSelectMode(Activity activity, int requestCode){
		Intent intent = new Intent(activity, FriendGroupManagerActivity.class);
		intent.putExtra(ACTION_SELECT_MODE, true);
		activity.startActivityForResult(intent, requestCode);
	}
	
    private void initData() {
        // When offline no request is made, so the adapter is never created and the list stays
        // empty.
        if (!Tools.isNetworkAvailable(this)) {
        	ToastUtils.display(this, R.string.chat_network_unavailable);
        } else {
            // Cancelled by getFriendGroupListSuccess or getFriendGroupListFail. It is cancelable,
            // so the user may dismiss it before the reply arrives.
            mDialog = new CustomLoadingDialog(this, getString(R.string.chat_loading_friend_request_text));
            mDialog.setCancelable(true);
            mPresenter.getFriendGroupList();
        }
    }
    
    
	@Override
	protected void initComponent() {
		super.initComponent();
        mLvFriendGroupManager = (ListView) findViewById(R.id.lv_friend_group_manager);
        mAddFriendGroupLayout = findViewById(R.id.add_friend_group_layout);
	}


	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		mTvTitle.setText(R.string.chat_friend_group_manager);
		mIvHeaderBack.setVisibility(View.VISIBLE);
		// In select mode the header button is a confirm button from the start. In manage mode it
		// stays hidden until a non-empty list arrives.
		if (mSelectMode){
			mIvHeaderSetting.setVisibility(View.VISIBLE);
			mIvHeaderSetting.setImageResource(R.drawable.chat_bt_header_determine);
		} else {
			mIvHeaderSetting.setVisibility(View.GONE);
			mIvHeaderSetting.setImageResource(R.drawable.chat_bt_header_edit);
		}
	}


	@Override
	protected void initEvent() {
		super.initEvent();
        mAddFriendGroupLayout.setOnClickListener(this);
        // Row taps are wired only in select mode, where they move the adapter's highlighted
        // selection.
        if (mSelectMode){
        	mLvFriendGroupManager.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					adapter.setSelected(i);
					adapter.notifyDataSetChanged();
				}
        	});
        }
	}


	@Override
	public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_iv_header_back) {
            finish();
        } else if (id == R.id.common_iv_header_setting) {
        	if (mSelectMode){
                if (!Tools.isNetworkAvailable(this)) {
		            ToastUtils.display(this, R.string.chat_network_unavailable);
		        } else {
		        	// Uses the adapter's current selection, which starts at 0 on the first load.
		        	// With no adapter, an empty list or no group at that index, the no-selection
		        	// toast is shown.
		        	if (adapter != null && adapter.getCount() > 0){
	        			FriendGroup friendGroup = (FriendGroup)adapter.getItem(adapter.getSelected());
	        			if (friendGroup != null){
	        				onSelectedFriendGroup(friendGroup);
	        				return;
	        			}
		        	}
		        	
		        	ToastUtils.display(this, R.string.chat_friend_group_no_selected_group);
		        }
        	} else {
	            // The add row's visibility doubles as the mode flag: visible means normal mode,
	            // hidden means delete mode. Delete mode can only be entered while at least one
	            // group exists.
	            if (mAddFriendGroupLayout.getVisibility() == View.VISIBLE) {
		    		if (adapter.getCount() != 0){
		    			 mIvHeaderSetting.setImageResource(R.drawable.chat_bt_header_determine);
		        		 mAddFriendGroupLayout.setVisibility(View.GONE);	 
		        		 adapter.setDeleteMode(true);
		    		}

	            } else{
	            	mIvHeaderSetting.setImageResource(R.drawable.chat_bt_header_edit);
	            	mAddFriendGroupLayout.setVisibility(View.VISIBLE);
	            	// Leaving delete mode after the last group was removed hides the edit button,
	            	// since nothing is left to edit.
	            	if (adapter.getCount() == 0){
		            	mIvHeaderSetting.setVisibility(View.GONE);	
	            	}
	            	adapter.setDeleteMode(false);
	            }
        	}
        } else if (id == R.id.add_friend_group_layout) {
        	// The name is capped at 20 characters. A non-null mEditedName on dismiss means the
        	// user confirmed; it is cleared so the same name is only submitted once.
        	EditNameDialog myDialog = new EditNameDialog(this, R.style.MyDialog);
            myDialog.show();
            myDialog.initTitleAndValue(getString(R.string.chat_friend_group_mgr_add_group_text), getString(R.string.chat_friend_group_mgr_input_name_text), null);
            myDialog.setMaxLength(20);
            myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    EditNameDialog myDialog = (EditNameDialog) dialog;
                    if (myDialog.mEditedName != null) {
                        String friendGroupName = myDialog.mEditedName;
                        myDialog.mEditedName = null;
                        addFriendGroup(friendGroupName);
                    }
                    myDialog.dismiss();
                }
            });

        } else {
        	// Other views, such as base header elements, go to the parent handler.
        	super.onClick(v);
        }
	}

	
	/**
	 * 选中分组后返回结果
	 */
	protected void onSelectedFriendGroup(FriendGroup friendGroup){
    	// Puts the group id under RESULT_PARAM_GROUP_ID and closes with RESULT_OK.
    	Intent intent = new Intent();
    	intent.putExtra(RESULT_PARAM_GROUP_ID, friendGroup.getFriendGroupId());
		setResult(RESULT_OK, intent);
		finish();
	}

	private void addFriendGroup(String groupName) {
        if (!Tools.isNetworkAvailable(this)) {
            ToastUtils.display(this, R.string.chat_network_unavailable);
        } else {
            mPresenter.addFriendGroup(groupName);
        }
	}
	
	private void deleteFriendGroup(FriendGroup friendGroup) {
        if (!Tools.isNetworkAvailable(this)) {
            ToastUtils.display(this, R.string.chat_network_unavailable);
        } else {
            mPresenter.deleteFriendGroup(friendGroup);
        }
	}
	
	private boolean renameGroupName(final FriendGroup friendGroup) {
        // A group with id 0 is not renamed here. Returning false leaves the long press unconsumed;
        // otherwise the dialog opens and true consumes it.
        if (friendGroup.getFriendGroupId() == 0L) {
            return false;
        }

        EditNameDialog modifyFriendGroupDialog = new EditNameDialog(this, R.style.MyDialog);
        modifyFriendGroupDialog.show();
        modifyFriendGroupDialog.initTitleAndValue(getString(R.string.chat_modify_friend_group_name),
                getString(R.string.chat_input_friend_group_name), friendGroup.getFriendGroupName());

        // As in the add dialog, mEditedName is non-null only on confirm and is cleared after being
        // read.
        modifyFriendGroupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                EditNameDialog myDialog = (EditNameDialog) dialog;
                if (myDialog.mEditedName != null) {
                    String newGroupName = myDialog.mEditedName;
                    myDialog.mEditedName = null;
	                if (!Tools.isNetworkAvailable(getBaseContext())) {
	                	ToastUtils.display(getBaseContext(), R.string.chat_network_unavailable);
	                } else {
	                	mPresenter.renameFriendGroup(friendGroup, newGroupName);
	                }
                }
            }
        });

        return true;
	}
	

	@Override
	public void getFriendGroupListSuccess(List<FriendGroup> groupList) { 
        // The dialog is cancelled before the isFinishing check, so it closes even when the
        // activity is leaving.
        if (mDialog != null) {
        	mDialog.cancel();
        }
	        
        if (isFinishing()) {
            return;
        }
        
        // With no groups, the add row is shown and the edit button hidden, because only adding is
        // possible.
        if (groupList == null || groupList.size() <= 0) {
    		// 直接展示 添加 例表描述
        	mAddFriendGroupLayout.setVisibility(View.VISIBLE);
        	mIvHeaderSetting.setVisibility(View.GONE);
        } else {
        	mIvHeaderSetting.setVisibility(View.VISIBLE);
        }

        // The first load creates the adapter, the delete handler and the long-press rename. In
        // select mode it preselects row 0, so confirming without tapping returns the first group.
        if (adapter == null){
    		adapter = new FriendGroupManagerAdapter(this);
    		adapter.setList(groupList);
    		adapter.setOnDeleteClickListener(mOnDeleteListener);
    		mLvFriendGroupManager.setAdapter(adapter);
    		mLvFriendGroupManager.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
    			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    FriendGroup friendGroup = (FriendGroup) parent.getAdapter().getItem(position);
                    return renameGroupName(friendGroup);
    			}
    		});
    		if (mSelectMode){
    			adapter.setSelected(0);
    		}
        } else {
        	// Later loads only replace the list and redraw.
        	adapter.setList(groupList);
        	adapter.notifyDataSetChanged();
        }
	}

	@Override
	public void getFriendGroupListFail(Throwable e) {
        if (mDialog != null) {
        	mDialog.cancel();
        }
        
        if (isFinishing()) {
            return;
        }

        String msg = ExceptionUtils.getDisplayMessage(this, e);
        if(TextUtils.isEmpty(msg)){
        	msg = getString(R.string.chat_friend_group_get_failure);
        }
        ToastUtils.display(this, msg);
	}

	@Override
	public void addFriendGroupSuccess(FriendGroup friendGroup) {
        if (isFinishing()) {
            return;
        }

        ToastUtils.display(FriendGroupManagerActivity.this, R.string.chat_friend_group_add_success);
        if(adapter != null) {
        	// Redraws without passing a new list to the adapter.
        	adapter.notifyDataSetChanged();
        }
	}

	@Override
	public void addFriendGroupFail(Throwable e) {
        if (isFinishing()) {
            return;
        }
        
        String msg = ExceptionUtils.getDisplayMessage(this, e);
        if(TextUtils.isEmpty(msg)){
        	msg = getString(R.string.chat_friend_group_add_failure);
        }
        ToastUtils.display(this, msg);
	}

	@Override
	public void deleteFriendGroupSuccess() {
        if (isFinishing()) {
            return;
        }

        ToastUtils.display(this, R.string.chat_friend_group_delete_success);
        if(adapter != null) {
        	adapter.notifyDataSetChanged();
        }
	}

	@Override
	public void deleteFriendGroupFail(Throwable e) {
        if (isFinishing()) {
            return;
        }
        
        // A null throwable is ignored with no toast.
        if (e == null){
        	return;
        }
        
    	// FriendGroupException gets its own message, which says the group still has friends,
    	// instead of the derived one.
    	if (e instanceof IFriendGroupManagerPresenter.FriendGroupException) {
            ToastUtils.display(this, R.string.chat_friend_group_has_friend);
        } else {
	        String msg = ExceptionUtils.getDisplayMessage(this, e);
	        if (TextUtils.isEmpty(msg)) {
	        	msg = getString(R.string.chat_friend_group_delete_failure);
	        }
	        ToastUtils.display(this, msg);
        }
	}

	@Override
	public void renameFriendGroupSuccess() {
        if (isFinishing()) {
            return;
        }
        
        ToastUtils.display(FriendGroupManagerActivity.this, R.string.chat_friend_group_eidt_success);
        if(adapter != null) {
        	adapter.notifyDataSetChanged();
        }
	}

	@Override
	public void renameFriendGroupFail(Throwable e) {
        if (isFinishing()) {
            return;
        }
        
        if (e == null){
        	return;
        }
        // Checked in order: FriendGroupException, then RenameDefaultGroupException, then the
        // exception's own display text with a generic fallback.
        if (e instanceof IFriendGroupManagerPresenter.FriendGroupException) {
            ToastUtils.display(this, R.string.chat_friend_group_edit_failure);
        } else if (e instanceof IFriendGroupManagerPresenter.RenameDefaultGroupException) {
        	ToastUtils.display(this, R.string.chat_friend_group_no_modify_default);
        } else {
	        String msg = ExceptionUtils.getDisplayMessage(this, e);
	        if (TextUtils.isEmpty(msg)) {
	        	msg = getString(R.string.chat_friend_group_edit_failure);
	        }
	        ToastUtils.display(this, msg);
        }
	}
	
	
	// listener
	private View.OnClickListener mOnDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!Tools.isNetworkAvailable(FriendGroupManagerActivity.this)) {
            	ToastUtils.display(FriendGroupManagerActivity.this, R.string.chat_network_unavailable);
            } else {
            	Object tag = v.getTag();
                if (tag != null && tag instanceof FriendGroup){
                	final CancelDeletGroupMemberDialog myDialog = new CancelDeletGroupMemberDialog(FriendGroupManagerActivity.this);
                	final FriendGroup friendGroup = (FriendGroup)tag;
                    myDialog.setTitle(R.string.chat_dialog_delete_group_title);
                    myDialog.setValue(R.string.chat_dialog_delete_group_content);
                    
                    myDialog.setNegativeButton(getString(R.string.chat_dialog_delete_group_leftbtn),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myDialog.dismiss();
                            }
                        }
                    );

                    myDialog.setPositiveButton(getString(R.string.chat_dialog_delete_group_rightbtn),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myDialog.dismiss();
                                deleteFriendGroup(friendGroup);
                            }
                        }
                    );
                }
            }
        }
	};
}
