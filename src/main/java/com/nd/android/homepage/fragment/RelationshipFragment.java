/*
 * Shows a pull-to-refresh, paged list of either the users an account follows or its followers,
 * chosen by the type argument. performRefresh and onLastItemVisible start a GetUserListTask, which
 * fetches one page from the friendship service in the background and passes the request option to
 * mAsyncGetUserHandler so that user details are fetched separately. onPostExecute replaces
 * userList on a refresh or appends to it on a load-more, and onGetInfoResult later fills in each
 * entry's user by uid. mState is shared by these methods and keeps a refresh and a load-more from
 * overlapping.
 */
package com.nd.android.homepage.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.homepage.R;
import com.nd.android.homepage.bean.MicroblogFriendshipUserExt;
import com.nd.android.homepage.bean.MicroblogFriendshipUserExtList;
import com.nd.android.homepage.bean.MicroblogUser;
import com.nd.android.homepage.business.MicroblogManager;
import com.nd.android.homepage.business.serviceExt.ObjectExtProxy;
import com.nd.android.homepage.constant.ListRequestState;
import com.nd.android.homepage.task.AsyncGetHandler;
import com.nd.android.homepage.task.ListAsyncGetInfoTask;
import com.nd.android.homepage.task.WbAsyncTask;
import com.nd.android.homepage.utils.common.HeadImageLoader;
import com.nd.android.homepage.utils.common.ToastUtils;
import com.nd.android.homepage.utils.homepage.ErrMsgHelper;
import com.nd.android.homepage.utils.homepage.OptimizeUtil;
import com.nd.android.homepage.utils.homepage.WeiboActivityUtils;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 粉丝关注列表
 */
public class RelationshipFragment extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>, ListAsyncGetInfoTask.IGetInfoResult{
	
	public static final int RELATION_FOLLOWING = 0;
	public static final int RELATION_FOLLOWER = 1;
	
	private static final String TAG = "RelationshipFragment";
	private RelationshipAdapter mAdapter;
	private ArrayList<MicroblogFriendshipUserExt> userList = new ArrayList<MicroblogFriendshipUserExt>();
	private PullToRefreshListView listView;
	private View noData,load;
	
    private GetUserListTask getTask;
    private AsyncGetHandler mAsyncGetUserHandler = new AsyncGetHandler(this);
    /**
     * Tracks which request is pending: NORMAL when idle, and PULL_DOWN_REFRESH or
     * PULL_UP_LOAD_MORE while a task runs. onPostExecute applies a page only when this state
     * matches the kind of request.
     */
    private ListRequestState mState = ListRequestState.NORMAL;
    private View footView;
    /**
     * Cleared when a page comes back empty, which stops load-more requests until a refresh returns
     * items.
     */
    private boolean mHasMoreData = true;
    private long uid;
	private int type;
	
	public static RelationshipFragment newInstance(long uid,int type){
		RelationshipFragment rf = new RelationshipFragment();
		Bundle args = new Bundle();
		args.putLong("uid", uid);
		args.putInt("type", type);
		rf.setArguments(args);
		return rf;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Arguments are read here rather than in onCreate, so uid and type are set before
		// performRefresh below starts the first task that uses them.
		Bundle b = getArguments();
		uid = b.getLong("uid");
		type = b.getInt("type");
		View v = inflater.inflate(R.layout.hp_following_follower_list, null);
		load = v.findViewById(R.id.load);
		noData = v.findViewById(R.id.noData);
		footView = inflater.inflate(R.layout.hp_list_view_footer, null);
		listView = (PullToRefreshListView) v.findViewById(R.id.list_view);
		mAdapter = new RelationshipAdapter();
		// The footer is shown by onLastItemVisible while a load-more runs and is hidden again in
		// onPostExecute.
		listView.getRefreshableView().addFooterView(footView);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);
		
		performRefresh();
		
		return v;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(getTask != null && getTask.getStatus() == AsyncTask.Status.RUNNING){
			getTask.cancel(true);
		}
		getTask = null;
	}
	
	private class RelationshipAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		
		public RelationshipAdapter(){
			this.inflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public MicroblogFriendshipUserExt getItem(int position) {
			// Returns null outside the list bounds; onItemClick checks for null before it opens a
			// profile.
			if(position >= 0 && position < userList.size()){
				return userList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if(convertView==null){
				convertView = inflater.inflate(R.layout.hp_following_follower_list_item,null);
			}
			
			MicroblogFriendshipUserExt user = getItem(position);
			
			ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView followerCount = (TextView) convertView.findViewById(R.id.follwer_count);
			
			// Avatar and nickname come from getUser(), which onGetInfoResult replaces once the
			// separate user lookup finishes.
			HeadImageLoader.displayCircleHead(user.getUser().getUid(), avatar);	
			name.setText(user.getUser().getNickname());
			followerCount.setText(String.valueOf(user.getFansNum()) + getResources().getString(R.string.weibo_follower)); //数据在需要的时候异步拉取
			
			return convertView;
		}
		
	}
	

	private class GetUserListTask extends WbAsyncTask<Void, Void, List<MicroblogFriendshipUserExt>> {
		
		boolean isPullRefresh = false;
		
		/**
		 * maxId is the paging cursor: Long.MAX_VALUE requests the first page, and a load-more
		 * passes the fid of the last loaded item. The refresh flag is captured once, at creation,
		 * and decides which branch of onPostExecute runs.
		 */
		public GetUserListTask(long maxId) {
			super(getActivity(), maxId);
			this.isPullRefresh = isPullToRefresh();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<MicroblogFriendshipUserExt> doInBackground(Void... params) {
			
			List<MicroblogFriendshipUserExt> result = null;
			ObjectExtProxy.MicroblogExtOption option = ObjectExtProxy.MicroblogExtOption.buildRelationUserListOption();
			try {
				MicroblogFriendshipUserExtList res = null;
				if(type == RELATION_FOLLOWING){
					res = MicroblogManager.INSTANCE.getMicroblogFriendshipService().getFollowingList(uid, mMaxId, mPageSize,option);
				}else{
					res = MicroblogManager.INSTANCE.getMicroblogFriendshipService().getFansList(uid, mMaxId, mPageSize,option);
				}
				if (res != null) {
					result = res.getItems();
				}
			} catch (DaoException e) {
				e.printStackTrace();
			}
			// User details are requested only when a page came back; a DaoException leaves result
			// null, so this step is skipped.
			if(result != null){
				mAsyncGetUserHandler.sendMessageToGetUser(option);
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<MicroblogFriendshipUserExt> result){
			super.onPostExecute(result);
			
			// On the refresh path, a failure shows the error, updates the empty view and returns
			// to NORMAL. A success replaces the whole list, sets mHasMoreData from whether the
			// page was empty, and stamps the current time on the header.
			if(isPullRefresh){
				listView.onRefreshComplete();
				if(result == null){
					ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
					setView();
					mState = ListRequestState.NORMAL;
				}else{
					if(mState == ListRequestState.PULL_DOWN_REFRESH){
						userList.clear();
						userList.addAll(result);
						mAdapter.notifyDataSetChanged();
						if(result.size() == 0){
							mHasMoreData = false;
						}else{
							mHasMoreData = true;
						}
						setView();
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
						mState = ListRequestState.NORMAL;
					}
				}
			}else{
				// On the load-more path, the footer is hidden, then the page is appended only if
				// mState is still PULL_UP_LOAD_MORE. For example, 20 loaded items plus an empty
				// page leaves 20 items and stops further loads.
				footView.setVisibility(View.GONE);
				if(result == null){
					ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
				}else{
					if(mState == ListRequestState.PULL_UP_LOAD_MORE){
						userList.addAll(result);
						mAdapter.notifyDataSetChanged();
						if(result.size() == 0){
							mHasMoreData = false;
						}
						mState = ListRequestState.NORMAL;
					}
				}
			}
			// type is compared with 0, the value of RELATION_FOLLOWING, to label the timing log.
			String desc = (type == 0)?"关注列表":"粉丝列表";
			OptimizeUtil.log(desc, mBeginTime);
		}
	}

	@Override
	public void onGetInfoResult(ListAsyncGetInfoTask task) {
		// The lookup result arrives asynchronously, so this returns early when the fragment is
		// detached or its activity is finishing.
		if(getActivity() == null || getActivity().isFinishing()){
			return;
		}
		HashMap<Long, MicroblogUser> result = task.userMap;
		if(result.size() == 0 || userList == null || userList.size() == 0){
			return;
		}
		// Entries are matched by uid, and only those the lookup returned get a new user object.
		// The loop variable uid shadows the field.
		for (MicroblogFriendshipUserExt temp : userList) {
			long uid = temp.getUid();
			if(result.containsKey(uid)){
				temp.setUser(result.get(uid));
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	
	private void setView() {
		// Shows the empty view when no items are loaded and always hides the loading view.
		if(userList == null || userList.size() == 0){
			noData.setVisibility(View.VISIBLE);
		}else{
			noData.setVisibility(View.GONE);
		}
		load.setVisibility(View.GONE);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MicroblogFriendshipUserExt user = (MicroblogFriendshipUserExt)parent.getAdapter().getItem(position);
		if(user != null){
			WeiboActivityUtils.toTweetProfileActivity(getActivity(), user.getUser().getUid());
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		performRefresh();
	}
	
	private void performRefresh() {
		// Only one refresh may be pending, so a second pull while mState is PULL_DOWN_REFRESH
		// returns at once. Otherwise any unfinished task, such as a load-more, is cancelled before
		// the first page is requested again with Long.MAX_VALUE.
		synchronized (mState) {
			if (mState == ListRequestState.PULL_DOWN_REFRESH) {
				return;
			}
			mState = ListRequestState.PULL_DOWN_REFRESH;
		}
		
		if(getTask != null && (getTask.getStatus() != AsyncTask.Status.FINISHED )){
			getTask.cancel(true);
		}
		getTask = new GetUserListTask(Long.MAX_VALUE);
		WbAsyncTask.executeOnExecutor(getTask, new Void[0]);
	}


	@Override
	public void onLastItemVisible() {
		// Setting mState before the task starts keeps repeated last-item callbacks from starting
		// duplicate loads. The last item's fid becomes the cursor for the next page.
		if (mHasMoreData && mState == ListRequestState.NORMAL) {
			mState = ListRequestState.PULL_UP_LOAD_MORE;
			MicroblogFriendshipUserExt user = userList.get(userList.size() - 1);
			if (user != null) {
					footView.setVisibility(View.VISIBLE);
					getTask = new GetUserListTask(user.getFid());
					WbAsyncTask.executeOnExecutor(getTask, new Void[0]);
			}
		}
	}
}
