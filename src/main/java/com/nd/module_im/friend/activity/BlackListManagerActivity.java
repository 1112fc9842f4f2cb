/*
 * Shows the user's blacklist and lets them remove entries, add an entry chosen in an add dialog,
 * or open a chat by tapping a row. All server work goes through the presenter, which reports back
 * through the View callbacks; those callbacks fill or refresh one adapter, which is created on the
 * first successful load. onCreate builds the views, registers for name changes and only then asks
 * the presenter to init and load the list. Name changes go into a PublishSubject and are
 * debounced, so a burst of them causes one list redraw on the main thread. release runs from both
 * finish and onDestroy.
 */
package com.nd.module_im.friend.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.NameCache;
import com.nd.module_im.NameCache.NameCacheModel;
import com.nd.module_im.R;
import com.nd.module_im.common.activity.BaseIMHeaderActivity;
import com.nd.module_im.common.dialog.CustomLoadingDialog;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.utils.CrashReportManager;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.friend.adapter.BlackListManagerAdapter;
import com.nd.module_im.friend.dialog.AddBlackListDialog;
import com.nd.module_im.friend.presenter.IFriendBlackListPresenter;
import com.nd.module_im.friend.presenter.impl.FriendBlackListPresenter;
import com.nd.module_im.im.util.ExceptionUtils;
import com.nd.smartcan.commons.util.helper.Tools;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * 黑名单管理界面
 */
public class BlackListManagerActivity extends BaseIMHeaderActivity implements IFriendBlackListPresenter.View,
	DialogInterface.OnDismissListener, NameCache.INameChangerListener, AdapterView.OnItemClickListener {
    /**
     * True while the header button shows the confirm icon and the adapter shows delete buttons;
     * onClick flips it and mirrors it to the adapter.
     */
    private boolean mDeleteMode = false;
    private ListView mLvBlackListManager;
    private IFriendBlackListPresenter mPresenter;
    private BlackListManagerAdapter adapter;
    private CustomLoadingDialog mDialog; 
    private View mTipsView;
    private Subscription mSubscribe;
    /**
     * Gets one event per name change from onNameChanged; the chain built in onCreate consumes it.
     */
    private PublishSubject<NameCacheModel> mNameCachePublishSubject = PublishSubject.create();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_blacklist_manager);
        mPresenter = new FriendBlackListPresenter(this);
        initComponent();
        initComponentValue();
        initEvent();
        NameCache.instance.addNameChangedListener(this);

	    // debounce passes an event only after 200 ms with no newer one; three changes 50 ms apart
	    // cause one redraw, 200 ms after the third. The debounced event is moved back to the main
	    // thread, and events that arrive after the activity starts finishing are dropped.
	    mSubscribe = mNameCachePublishSubject.debounce(200, TimeUnit.MILLISECONDS)
			    .observeOn(AndroidSchedulers.mainThread())
			    .filter(new Func1<NameCacheModel, Boolean>() {
				    @Override
				    public Boolean call(NameCacheModel nameCacheModel) {
					    return !isFinishing();
				    }
			    })
			    .subscribe(new Action1<NameCacheModel>() {
				    @Override
				    public void call(NameCacheModel t1) {
					    // adapter is non-null here because onNameChanged only emits once the
					    // adapter exists.
					    adapter.notifyDataSetChanged();
				    }
			    }, new Action1<Throwable>() {
				    @Override
				    public void call(Throwable t1) {
				    	// Errors are reported rather than thrown, so a failure cannot crash the
				    	// activity.
				    	CrashReportManager.postException(t1);
				    }
			    });

        // The list request comes last, after the presenter is initialised and the name
        // subscription exists.
        mPresenter.init();
        mPresenter.getBlackList();
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        mLvBlackListManager = (ListView) findViewById(R.id.lv_blacklist_manager);
        // Stays hidden until getBlackListSuccess sees a non-empty list.
        mIvHeaderSetting.setVisibility(View.GONE);
        mTipsView = findViewById(R.id.blacklist_manager_tips);
    }

    protected void initComponentValue() {
        super.initComponentValue();
        mIvHeaderBack.setVisibility(View.VISIBLE);
        mIvHeaderSetting.setVisibility(View.GONE);
        mTvTitle.setText(R.string.chat_blacklist_manager);
        // Starts with the edit icon; onClick swaps it with the confirm icon when delete mode
        // toggles.
        mIvHeaderSetting.setImageResource(R.drawable.chat_bt_header_edit);
    }

    protected void initEvent() {
        super.initEvent();
        mLvBlackListManager.setOnItemClickListener(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }
    
    /**
     * Runs twice, once from finish and again from onDestroy, so each step must tolerate a repeat.
     * The presenter is nulled after its first release so it is not released again.
     */
    private void release(){
        if (mDialog != null) {
            mDialog.cancel();
        }
        
        if (mPresenter != null){
            mPresenter.release();
            mPresenter = null;
        }

	    if  (mSubscribe != null) {
		    mSubscribe.unsubscribe();
	    }
	    NameCache.instance.removeNameChangedListener(this);
    }

	@Override
	public void finish() {
		super.finish();
		release();
	}

    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_iv_header_back) {
        	Intent intent = new Intent();
        	// Result code 1 with an empty intent, sent only when the back button is pressed.
        	setResult(1, intent);
            finish();
        } else if (id == R.id.common_iv_header_setting) {
            // Leaving delete mode hides the button if no entries are left, since there is nothing
            // to edit. Entering it only switches the icon and the adapter.
            if (mDeleteMode) {
                mDeleteMode = false;
                mIvHeaderSetting.setImageResource(R.drawable.chat_bt_header_edit);
                adapter.setDeleteMode(false);
                if (adapter.getCount() == 0) {
                	mIvHeaderSetting.setVisibility(View.GONE);
                }

            } else {
                mDeleteMode = true;
                mIvHeaderSetting.setImageResource(R.drawable.chat_bt_header_determine);
                adapter.setDeleteMode(true);
            }
        }
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
        // The dialog leaves the chosen uid in mBlackListUid. Clearing it at once means a repeat
        // dismiss cannot add the same user twice. Checks run in this order: network, already
        // blacklisted, then the current user's own uri.
        AddBlackListDialog myDialog = (AddBlackListDialog) dialog;
        if (!TextUtils.isEmpty(myDialog.mBlackListUid)) {
            String blackListUri = myDialog.mBlackListUid;
            myDialog.mBlackListUid = "";
            // 添加黑名单
            if (!Tools.isNetworkAvailable(this)) {
                ToastUtils.display(this, R.string.chat_network_unavailable);
                return;
            }
            
            if (mPresenter.isBlackListUser(blackListUri)) {
            	ToastUtils.display(this, R.string.chat_blacklist_was_black);
            } else {
	            String curId = IMGlobalVariable.getCurrentUri();
	            if (blackListUri != null && blackListUri.equals(curId)) {
	            	ToastUtils.display(this, R.string.chat_blacklist_canot_add_self);
	            } else {
	            	mPresenter.addToBlackList(blackListUri);
	            }
			}
        }
        // Reached on every path, including the early return's skip: the offline branch returns
        // before this, leaving dismissal to the dialog itself.
        myDialog.dismiss();
	}
	
	private void deleteBlackList(String uri){
        if (!Tools.isNetworkAvailable(this)) {
            ToastUtils.display(this, R.string.chat_network_unavailable);
        } else {
            // Kept in mDialog so both delete callbacks can dismiss it. It can be cancelled by the
            // user while the request continues.
            mDialog = new CustomLoadingDialog(this, getString(R.string.blacklist_removing));
            mDialog.setCancelable(true);
            mPresenter.deleteFromBlackList(uri);
        }
	}
	
	@Override
	public void getBlackListSuccess(List<String> blackList) {
		// The edit button only makes sense when there is at least one entry to delete.
		if (blackList != null && blackList.size() > 0){
			mIvHeaderSetting.setVisibility(View.VISIBLE);
		} else {
			mIvHeaderSetting.setVisibility(View.GONE);
		}
		
		// The first load creates the adapter and wires the delete buttons; later loads only swap
		// the list in.
		if (adapter == null){
			adapter = new BlackListManagerAdapter();
			adapter.setList(blackList);
			mLvBlackListManager.setAdapter(adapter);
			adapter.setOnDeleteClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					Object obj = view.getTag();
					// Each delete button's tag holds the entry's uri string; other tags are
					// ignored.
					if (obj != null && obj instanceof String) {
						deleteBlackList((String)obj);
					}
				}
			});
		} else {
			adapter.setList(blackList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void getBlackListFail(Throwable e) {
		// Falls back to a generic message when the exception has no displayable text.
		String displayMessage = ExceptionUtils.getDisplayMessage(this, e);
        if (TextUtils.isEmpty(displayMessage)) {
        	displayMessage = getString(R.string.chat_get_black_list_failed);
        }

        ToastUtils.display(this, displayMessage);
	}

	@Override
	public void addToBlackListSuccess(List<String> blackList) {
		// The presenter hands back the full updated list, which replaces the adapter's contents.
		// The edit button is shown because the list now holds at least the added user.
		adapter.setList(blackList);
		adapter.notifyDataSetChanged();
		mIvHeaderSetting.setVisibility(View.VISIBLE);
		ToastUtils.display(this, R.string.blacklist_add_success);
	}

	@Override
	public void addToBlackListFail(Throwable e) {
		// A null throwable gets a generic unknown-error toast instead of a derived message.
		if (e != null){
			String msg = ExceptionUtils.getDisplayMessage(this, e);
			if (TextUtils.isEmpty(msg)){
				msg = getString(R.string.blacklist_add_fail);
			} 
			ToastUtils.display(this, msg);
		} else {
			ToastUtils.display(this, R.string.blacklist_unkown_error);
		}
	}

	@Override
	public void deleteFromBlackListSuccess(List<String> blackList) {
        // Closes the loading dialog opened by deleteBlackList before the list is refreshed.
        if (mDialog != null) {
        	mDialog.dismiss();
        }
		adapter.setList(blackList);
		adapter.notifyDataSetChanged();
		ToastUtils.display(this, R.string.blacklist_remove_success);
	}

	@Override
	public void deleteFromBlackListFail(Throwable e) {
        if (mDialog != null) {
        	mDialog.dismiss();
        }
        if(e != null){
	        String msg = ExceptionUtils.getDisplayMessage(this, e);
			if (TextUtils.isEmpty(msg)){
				msg = getString(R.string.chat_blacklist_delete_failure);
			} 
			ToastUtils.display(this, msg);
        } else {
			ToastUtils.display(this, R.string.blacklist_unkown_error);
        }
	}

	@Override
	public void onNameChanged(String id, String name) {
		// Changes that arrive before the first successful load are dropped, since there is no list
		// to redraw yet.
		if (adapter != null) {
			mNameCachePublishSubject.onNext(new NameCacheModel(id, name));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Each item is a uri string; an empty one opens nothing.
		String uri = (String)adapter.getItem(i);
		if (!TextUtils.isEmpty(uri)) {
			ActivityUtil.goChatActivity(this, uri, "", "", false);
		}
	}
}
