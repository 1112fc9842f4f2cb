/*
 * Keeps a microblog list in step with broadcasts about posts that are composed, resent, deleted or
 * updated elsewhere. onCreate calls the subclass's setAllowHandleLocal first, so that flag decides
 * whether the local-post receiver is registered. The update receiver is registered in every case,
 * and onDestroy unregisters the same set. Locally posted items sit both in
 * mLocalMicroblogListCache and at the head of the adapter's data. Subclasses call
 * mergeLocalMicroblog after a fresh server load so those items stay on top until a resend result
 * or a delete removes them. Subclasses create mAdapter and mListView, and the handlers return
 * early while these are null.
 */
package com.nd.android.weiboui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.weiboui.adapter.MicroblogListAdapter;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.business.UiBusinessHelper;
import com.nd.android.homepage.constant.ListRequestState;
import com.nd.android.weiboui.task.ListAsyncGetInfoTask;
import com.nd.android.weiboui.utils.ConvertTweetListUtils;
import com.nd.commonResource.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示微博列表界面的基类
 * 
 * 该类处理从重发箱发送的微博相关的消息，以便刷新列表相关信息
 * 
 * 该类处理刷新某条微博后刷新列表相关信息
 * 
 * 该类处理删除某条微博后涉及的列表刷新
 * 
 * 该类的子类必须实现该类定义的抽象方法
 * 
 */
public abstract class MicroblogListBaseActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener, ListAsyncGetInfoTask.IGetInfoResult {
	/**
	 * Set by subclasses in setAllowHandleLocal. It must not change after onCreate, so that
	 * onDestroy unregisters exactly the receivers that were registered.
	 */
	protected boolean mAllowHandleLocal = false;
	/**
	 * A subclass may set this before super.onCreate runs; otherwise "refresh_local_microblog" is
	 * used when local handling is on.
	 */
	protected String mLocalBroadcastAction = null;
	protected LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * Local posts not yet confirmed by the server, newest first; each one also appears in the
	 * adapter's data.
	 */
	protected List<MicroblogInfoExt> mLocalMicroblogListCache = new ArrayList<MicroblogInfoExt>();
	/**
	 * Subclasses use this to ignore a second request of the same kind until their task resets it
	 * to NORMAL.
	 */
	protected ListRequestState mState = ListRequestState.NORMAL;
	
	protected MicroblogListAdapter mAdapter;
	protected PullToRefreshListView mListView;
	protected boolean mHasMoreMicroblog = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the flag check below, since this is where subclasses set
		// mAllowHandleLocal.
		setAllowHandleLocal();
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		if (mAllowHandleLocal) {
			if(mLocalBroadcastAction == null) {
				mLocalBroadcastAction = "refresh_local_microblog";
			}
			// 注册重发微博广播
			mLocalBroadcastManager.
				registerReceiver(mLocalWeiboReceiver,
						new IntentFilter(mLocalBroadcastAction));
		}
		// 注册微博更新广播
		mLocalBroadcastManager.
			registerReceiver(mUpdateWeiboReceiver,
					new IntentFilter("refresh_microblog"));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAllowHandleLocal) {
			mLocalBroadcastManager.unregisterReceiver(mLocalWeiboReceiver);
		}
		mLocalBroadcastManager.unregisterReceiver(mUpdateWeiboReceiver);
	}
	
	/*
	 * (非 Javadoc) <p>Description: 设置是否接收处理本地消息</p>
	 * 子类重写该方法并设置变量的值为true，就表明该类允许处理本地消息
	 */
	protected abstract void setAllowHandleLocal();
	
	/**
	 * The "broadcast_action_type" extra picks the handler: 6 adds, 8 applies a resend result and 7
	 * deletes. Any other value, including the default 0 when the extra is missing, is ignored.
	 */
	protected BroadcastReceiver mLocalWeiboReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int actionType = intent.getIntExtra("broadcast_action_type", 0);
			if(actionType == 6) {
				// 处理发布微博情况
				handleAddLocalMicroblogBroadcast(intent);
			} else if(actionType == 8) {
				// 处理刷新微博状况
				handleRefreshLocalMicroblogBroadcast(intent);
			} else if(actionType == 7) {
				// 处理删除微博情况
				handleDelLocalMicroblogBroadcast(intent);
			}
		}
	};

	/**
	 * 处理在某个微博活动页提交了本地微博后的刷新列表情况
	 */
	private void handleAddLocalMicroblogBroadcast(Intent intent) {
		// A broadcast that arrives before the subclass has built its views is dropped, not cached
		// for later.
		if(mAdapter == null || mListView == null) { return; }
		// 获取新发布的微博信息并插入列表
		MicroblogInfoExt microblogInfoExt = (MicroblogInfoExt) intent.getSerializableExtra("topicinfo");
		// The subclass filter runs before caching, so a rejected post is neither cached nor shown.
		if(interceptAddLocal(microblogInfoExt)) { return; }
		ConvertTweetListUtils.convertTopic(microblogInfoExt, true);
		// Inserted at index 0 in both the cache and the adapter so the two keep the same
		// newest-first order.
		mLocalMicroblogListCache.add(0, microblogInfoExt);
		List<MicroblogInfoExt> tiList = mAdapter.getMicroblogData();
		tiList.add(0, microblogInfoExt);
		mAdapter.setMicroblogData(tiList);
		mListView.setAdapter(mAdapter);
		onAddMicroblog();
	}
	
	/**
	 * 合并已经服务器上的数据和本地微博数据
	 */
	protected void mergeLocalMicroblog(List<MicroblogInfoExt> result) {
		// An empty cache leaves the result untouched.
		if(mLocalMicroblogListCache.size() == 0) { return; }
		if(result == null) { result = new ArrayList<MicroblogInfoExt>(); }
		// Cached local posts go in front of the server items, in cache order: cache [L2, L1] with
		// result [S1, S2] becomes [L2, L1, S1, S2].
		result.addAll(0, mLocalMicroblogListCache);
	}
	
	/**
	 * 子类重写该方法对某条微博是否拦截掉本地处理,如收藏界面如果不是收藏的微博，则不予处理
	 * @param microblogInfoExt
	 * @return
	 */
	protected boolean interceptAddLocal(MicroblogInfoExt microblogInfoExt) {
		// By default every post is accepted.
		return false;
	}

	/**
	 * 处理重新发布某条微博后更新列表相关的数据
	 */
	private void handleRefreshLocalMicroblogBroadcast(Intent intent) {
		if(mAdapter == null) { return; }
		// 更新数据后重新设置列表
		// 如果重发后没有返回数据表示重发失败则设置重发失败标志
		MicroblogInfoExt newTi = (MicroblogInfoExt) intent.getSerializableExtra("topicinfo");
		// localCreateAt identifies the local entry the result belongs to; it is 0 if the extra is
		// missing.
		long localCreateAt = intent.getLongExtra("localCreateAt", 0);
		// A non-null post means the resend reached the server; null means it failed.
		if (newTi != null) {
			// 从本地缓存中删除对应条目
			boolean isInCacheList = false;
			int size = mLocalMicroblogListCache.size();
			for(int i = 0;i < size;++i) {
				if(UiBusinessHelper.checkIsTargetLocalMicroblog(
						mLocalMicroblogListCache.get(i), localCreateAt)) {
					// Removes at most one entry and then breaks, so the index never runs past the
					// shrunken list.
					mLocalMicroblogListCache.remove(i);
					isInCacheList = true;
					break;
				}
			}
			// If the entry is not in the cache, the list and adapter are left untouched and no
			// change notification is sent.
			if(!isInCacheList) { return; }
			// 处理重发已成功加载到服务器上微博,先检查当前加载微博列表是否存在该微
			// 博,如果已经存在,则只要删除本地微博对应条目;如果服务器并没有存该微博
			// 则添加该微博,并删除本地微博对应条目
			List<MicroblogInfoExt> oldMicroblogList = mAdapter.getMicroblogData();
			// Matching is by mid. If a refresh already brought the server copy into the list, only
			// the local placeholder is removed.
			boolean needAdd = true;
			for(MicroblogInfoExt temp : oldMicroblogList) {
				if(temp.getMid() == newTi.getMid()) {
					needAdd = false;
					break;
				}
			}
			size = oldMicroblogList.size();
			for(int i = 0;i < size;++i) {
				if(UiBusinessHelper.checkIsTargetLocalMicroblog(
						oldMicroblogList.get(i), localCreateAt)) {
					// 需要添加微博
					if (needAdd) {
						ConvertTweetListUtils.convertTopic(newTi, true);
						// The server copy takes the placeholder's index, which pushes the
						// placeholder to i + 1.
						oldMicroblogList.add(i, newTi);
					}
					// 删除本地微博
					if(needAdd) { ++i; }
					// Example: with the placeholder at 2, newTi is inserted at 2, i becomes 3 and
					// the placeholder is removed, so newTi ends up where the placeholder was.
					oldMicroblogList.remove(i);
					mAdapter.setMicroblogData(oldMicroblogList);
					break;
				}
			}
		} else {
			// 设置重发后发布失败
			List<MicroblogInfoExt> mLocalTweetList = mAdapter.getMicroblogData();
			for (MicroblogInfoExt ti : mLocalTweetList) {
				if(UiBusinessHelper.checkIsTargetLocalMicroblog(ti, localCreateAt)) {
					ti.setIsFailToSend(true);
					break;
				}
			}
		}
		// 通知列表更新
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 处理删除某条微博后更新列表相关的数据
	 */
	private void handleDelLocalMicroblogBroadcast(Intent intent) {
		// Removes at most one matching entry from the cache and then from the adapter.
		// onDelMicroblog runs even when nothing matched.
		if(mAdapter == null) { return; }
		long localCreateAt = intent.getLongExtra("localCreateAt", 0);
		// 通知列表中删除该微博
		// 先从本地缓存中删除
		int size = mLocalMicroblogListCache.size();
		for(int i = 0;i < size;++i) {
			if(UiBusinessHelper.checkIsTargetLocalMicroblog(
					mLocalMicroblogListCache.get(i), localCreateAt)) {
				mLocalMicroblogListCache.remove(i);
				break;
			}
		}
		// 再从适配器中删除
		List<MicroblogInfoExt> mOldMicroblogList = mAdapter.getMicroblogData();
		size = mOldMicroblogList.size();
		for(int i = 0;i < size;++i) {
			if(UiBusinessHelper.checkIsTargetLocalMicroblog(
					mOldMicroblogList.get(i), localCreateAt)) {
				mOldMicroblogList.remove(i);
				mAdapter.setMicroblogData(mOldMicroblogList);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
		onDelMicroblog();
	}

	/**
	 * The "broadcast_action_type" extra routes the intent: 3 removes a post by "tweet_id", and
	 * every other value is handed to the adapter's refreshMicroblogInfo.
	 */
	protected BroadcastReceiver mUpdateWeiboReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(mAdapter != null) {
				int actionType = intent.getIntExtra("broadcast_action_type", 0);
				if(actionType == 3) {
					handleDelMicroblogBroadcast(intent);
				}  else {
					mAdapter.refreshMicroblogInfo(intent);
				}
			}
		}
	};
	
	/**
	 * 取得新发布微博
	 */
	protected abstract void onAddMicroblog();
	
	/**
	 * 删除微博时处理相关内容
	 */
	protected abstract void onDelMicroblog();
	
	/**
	 * 处理删除某条微博后更新列表相关的数据
	 */
	protected void handleDelMicroblogBroadcast(Intent intent) {
		// Removes by server id, not by localCreateAt, and does not touch mLocalMicroblogListCache.
		// onDelMicroblog is skipped when the list is null or empty.
		if(mAdapter == null) { return; }
		final List<MicroblogInfoExt> list = mAdapter.getMicroblogData();
		if(list == null || list.isEmpty()) { return; }
		String tweetId = intent.getStringExtra("tweet_id");
		UiBusinessHelper.removeMicroblogById(list, tweetId);
		mAdapter.notifyDataSetChanged();
		onDelMicroblog();
	}
}
