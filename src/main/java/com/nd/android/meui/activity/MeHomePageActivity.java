/*
 * Shows a user's home page as a pull-to-refresh list with a profile header view on top, filled by
 * a command posted through a page delegate. onCreate decides whether the page belongs to the
 * current user, registers the avatar-change receiver only in that case, and wires the list, header
 * and adapter. Each pull-down refresh starts two loads, list data and header, and a per-task flag
 * map ends the refresh only after both report back. Item clicks are routed as messages through the
 * weakly-referencing internal handler, which either forwards the avatar click or opens the item's
 * target as a component page or in the web view activity.
 */
package com.nd.android.meui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.meui.R;
import com.nd.android.meui.adapter.MeListAdapter;
import com.nd.android.meui.business.ListRequestState;
import com.nd.android.meui.business.command.MeGetHomePageCmd;
import com.nd.android.meui.util.MeUtils;
import com.nd.android.meui.view.MeHomePageHeaderView;
import com.nd.android.pagesdk.bean.PageCategoryItem;
import com.nd.android.pagesdk.bean.PageInfo;
import com.nd.commonResource.activity.BaseActivity;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.view.PageDelegate;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class MeHomePageActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, MeHomePageHeaderView.Callback {
	private final static String TAG = "MeHomePageActivity";
	public static final String CHANGE_AVATAR_BROADCAST = "changeAvatar"; // 修改了头像的广播
	public static final String PARAM_NEED_SHOW_BACK = "need_show_back";
	/**
	 * Also handed to the header view and returned as the data listener's callback handler, so list
	 * results and header messages are delivered on it.
	 */
	private InternalHandler mInternalHandler = new InternalHandler(this);
	private MeHomePageHeaderView mHeaderView;
	private TextView mTvTitle;
	private PullToRefreshListView mLvContent;
	private MeListAdapter mAdapter;
	private boolean mIsMyHomePage = false;
	/**
	 * Blocks overlapping pull-down refreshes; it goes back to NORMAL when both loads finish or
	 * when the network check fails.
	 */
	private ListRequestState mState = ListRequestState.NORMAL;
	private MeGetHomePageCmd listDataCmd = null;
	/**
	 * When true, the list comes from local items and the list load is reported finished at once,
	 * with no command posted.
	 */
	private boolean isSimulation = false;

	private long mUid;
	/**
	 * 加载头像和list列表 2个tag，当2个tag都加载之后在设置下拉刷新为 false
	 */
	private enum AsyncTaskName {
		HEADER, LIST_DATA
	}

	/**
	 * Completion flag per load: every flag is set false when a refresh starts and true again once
	 * both loads have finished.
	 */
	private HashMap<AsyncTaskName, Boolean> mAsyncTaskState = new HashMap<AsyncTaskName, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_activity_homepage);
		Intent intent = getIntent();
		// A missing or zero uid, or the current user's own uid, is treated as the user's own page,
		// and mUid is then replaced by the current uid.
		mUid = intent.getLongExtra("uid", 0);// 根据传入的ID判断是否是本人的homepage
		long curUid = MeUtils.getUid();
		if (mUid != curUid && mUid != 0) {
			mIsMyHomePage = false;
		} else { // To MyHomePage
			mIsMyHomePage = true;
			mUid = curUid;
			// Registered only for the user's own page; onDestroy unregisters it under the same
			// condition.
			LocalBroadcastManager.getInstance(this).registerReceiver(mChangeAvatarReceiver,
					new IntentFilter(CHANGE_AVATAR_BROADCAST));
		}
		if (intent.getBooleanExtra(PARAM_NEED_SHOW_BACK, false)) {
			findViewById(R.id.ibBack).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ibBack).setVisibility(View.GONE);
		}
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mLvContent = (PullToRefreshListView) findViewById(R.id.lvContent);

		mHeaderView = new MeHomePageHeaderView(this);
		mHeaderView.setConfig(mUid, this, mInternalHandler);
		mLvContent.getRefreshableView().addHeaderView(mHeaderView);
		mAdapter = new MeListAdapter(this);

		if (isSimulation) {
			List<PageCategoryItem> itemInfos = MeUtils.createLocalItemInfoList(mIsMyHomePage);
			mAdapter.setItemList(itemInfos);
			setDefaultTitle();

		} else {
			// Created once and reused by every refresh.
			listDataCmd = new MeGetHomePageCmd(mIsMyHomePage);
		}
		mLvContent.setAdapter(mAdapter);
		mLvContent.setOnItemClickListener(this);
		mLvContent.setOnRefreshListener(this);
		mLvContent.showRefreshView();
		mLvContent.setRefreshing(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mIsMyHomePage) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mChangeAvatarReceiver);
		}
		mInternalHandler = null;
	}

	//---------------Click Events-----------------------

	public void performBack(View view) {
		finish();
	}

	/**
	 * mLvContent 监听事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list carries a header view, so the parent adapter wraps the item adapter and returns
		// null for the header row, which the check below skips.
		PageCategoryItem itemInfo = (PageCategoryItem) parent.getAdapter().getItem(position);
		if (itemInfo != null) {
			Message msg = Message.obtain();
			msg.obj = itemInfo;
			// The what value chooses the handler branch: the avatar code forwards the click to the
			// header, any other value is handled as an item click.
			msg.what = itemInfo.getWhat();
			MeUtils.sendMessageDelayClearOld(msg, mInternalHandler);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		// Check-and-set under the lock, so a second pull while one refresh is still running is
		// ignored.
		synchronized (this) {
			if (mState == ListRequestState.PULL_DOWN_REFRESH) {
				return;
			}
			mState = ListRequestState.PULL_DOWN_REFRESH;
		}
		if (!MeUtils.isNetWorkAvailable(MeHomePageActivity.this)) {
			MeUtils.showToast(MeHomePageActivity.this, R.string.me_network_not_available);
			// Ends the refresh animation after 300 ms and resets the state so a later pull is
			// accepted again.
			mInternalHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mLvContent != null) {
						mLvContent.onRefreshComplete();
					}
					mState = ListRequestState.NORMAL;
				}
			}, 300L);
			return;
		}
		// Both loads are marked unfinished before either of them can report back.
		setAsyncTaskState(false);
		PageDelegate pageDelegate = new PageDelegate(this);
		if (isSimulation) {
			onLoadAsyncTaskFinish(AsyncTaskName.LIST_DATA);
		} else {
			pageDelegate.postCommand(listDataCmd, (listener), null, true);
		}

		// The header reports back through onLoadHeadFinish, which counts as the HEADER task.
		mHeaderView.refresh(pageDelegate);
	}

	/**
	 * Cached and server results both pass through doGetData, so the list may be replaced twice;
	 * only done() closes the LIST_DATA task.
	 */
	private IDataRetrieveListener<PageInfo> listener = new IDataRetrieveListener<PageInfo>() {

		@Override
		public void onCacheDataRetrieve(PageInfo model, boolean expire) {
			Log.d(TAG, "onCacheData result " + model);
			doGetData(model);

		}

		@Override
		public void onServerDataRetrieve(PageInfo model) {
			Log.d(TAG, "onServerDataRetrieve result " + model);
			doGetData(model);

		}

		private void doGetData(PageInfo model) {
			if (model != null) {
				// An empty title leaves the view unchanged, so done() can fall back to the default
				// title.
				if (!TextUtils.isEmpty(model.getPageTitle())) {
					mTvTitle.setText(model.getPageTitle());
				}
				List<PageCategoryItem> meItemInfos = MeUtils.getItemInfoList(model);
				if (meItemInfos != null) {
					mAdapter.setItemList(meItemInfos);
					mAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void done() {
			Log.d(TAG, "done");
			// Only the user's own page falls back to the default item list; another user's page
			// stays empty.
			if (mIsMyHomePage && mAdapter.getData() == null) {
				mAdapter.setItemList(MeUtils.getMyDefaultItemInfoList());
				mAdapter.notifyDataSetChanged();
			}
			if (TextUtils.isEmpty(mTvTitle.getText())) {
				setDefaultTitle();
			}
			onLoadAsyncTaskFinish(AsyncTaskName.LIST_DATA);

		}

		@Override
		public void onException(Exception e) {
			Log.d(TAG, " onException ");
			// Only logs; the refresh state is not changed here.
			e.printStackTrace();

		}

		@Override
		public Handler getCallBackLooperHandler() {
			return mInternalHandler;
		}
	};

	@Override
	public void onLoadHeadFinish() {
		onLoadAsyncTaskFinish(AsyncTaskName.HEADER);
	}

	/**
	 * Example: after a refresh, HEADER finishes first, finds LIST_DATA still false and marks
	 * itself true; then LIST_DATA finishes, finds HEADER true and completes the refresh.
	 */
	private synchronized void onLoadAsyncTaskFinish(AsyncTaskName taskName) {
		if (checkIsOtherAsyncTaskFinish(taskName)) {
			onAllAsyncTaskFinish();
		} else {
			mAsyncTaskState.put(taskName, true);
		}
	}

	private synchronized void onAllAsyncTaskFinish() {
		setAsyncTaskState(true);
		mLvContent.onRefreshComplete();
		mState = ListRequestState.NORMAL;
	}

	private void setAsyncTaskState(boolean flag) {
		for (AsyncTaskName asyncTaskName : AsyncTaskName.values()) {
			mAsyncTaskState.put(asyncTaskName, flag);
		}
	}

	private void performItemClick(PageCategoryItem itemInfo) {
		// Null items and separator rows do nothing.
		if (itemInfo == null || itemInfo.getItemLevel() == PageCategoryItem.ItemLevel.SEPARATOR) {
			return;
		}
		String uri = itemInfo.getTargetUri();
		if (TextUtils.isEmpty(uri)) {
			MeUtils.showToast(this, R.string.me_future_function);
		} else {
			// The uri parameters are filled in with this page's uid before it is opened.
			uri = MeUtils.replaceUrlParam(uri, mUid);
			Log.d(TAG, "onItemClick uri : " + uri);
			// Component targets go through AppFactory; every other target type opens in
			// MeWebViewActivity.
			if (itemInfo.getTargetType() == PageCategoryItem.TargetType.CMP) {
				AppFactory.instance().goPage(MeHomePageActivity.this, uri);
			} else {
				Intent intent = new Intent(MeHomePageActivity.this, MeWebViewActivity.class);
				intent.putExtra(MeWebViewActivity.PARAM_URL, uri);
				startActivity(intent);
			}
		}
	}

	/**
	 * 检查tag是否有要的加载tag已完成 在 你检验的标识位 false 如果检测的标识位true(加载完成),则完成此次加载动作
	 */
	private boolean checkIsOtherAsyncTaskFinish(AsyncTaskName asyncTaskName) {
		for (AsyncTaskName taskName : AsyncTaskName.values()) {
			// Every key must already be present, as setAsyncTaskState ensures at the start of each
			// refresh, because the Boolean is unboxed here.
			if (asyncTaskName != taskName && mAsyncTaskState.get(taskName) == false) {
				return false;
			}
		}
		return true;
	}

	private void setDefaultTitle() {
		if (mIsMyHomePage) {
			mTvTitle.setText(R.string.me_my_homepage_title);
		} else {
			mTvTitle.setText(R.string.me_other_homepage_title);
		}
	}

	//---------------Inner Class-----------------------

	private static class InternalHandler extends Handler {

		/**
		 * The weak reference keeps pending or delayed messages from holding a finished activity in
		 * memory.
		 */
		private WeakReference<MeHomePageActivity> mActivity;

		public InternalHandler(MeHomePageActivity activity) {
			mActivity = new WeakReference<MeHomePageActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MeHomePageActivity activity = mActivity.get();
			if (activity != null) {
				// 512: avatar click message from the header view
				if (msg.what == 512) {
					if (activity.mHeaderView != null) {
						activity.mHeaderView.triggerClickAvatar();
					}
				} else {
					if (msg.obj != null && msg.obj instanceof PageCategoryItem) {
						activity.performItemClick((PageCategoryItem) msg.obj);
					}
				}
			}
		}

	}

	private BroadcastReceiver mChangeAvatarReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mHeaderView != null) {
				mHeaderView.updateAvatar();
			}
		}
	};
}
