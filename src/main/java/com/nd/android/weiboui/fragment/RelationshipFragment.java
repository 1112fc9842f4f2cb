/*
 * Shows either the users a given user follows or that user's followers, chosen by the type
 * argument, in a pull-to-refresh list with paging. performRefresh and onLastItemVisible start
 * GetUserListTask, which is given either the first-page cursor or the last entry's fid. Its
 * onPostExecute replaces or appends userList, which RelationshipAdapter reads directly. mState
 * stops a second pull-down, or a load-more during any pending request, from starting. After each
 * successful fetch, a user-info request goes through mAsyncGetUserHandler, and onGetInfoResult
 * copies the returned users into matching entries by uid. uid and type come from the fragment
 * arguments, so instances are made through newInstance.
 */
package com.nd.android.weiboui.fragment;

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
import com.nd.android.weiboui.R;
import com.nd.android.homepage.bean.MicroblogFriendshipUserExt;
import com.nd.android.homepage.bean.MicroblogFriendshipUserExtList;
import com.nd.android.homepage.bean.MicroblogUser;
import com.nd.android.homepage.utils.homepage.ErrMsgHelper;
import com.nd.android.weiboui.business.MicroblogManager;
import com.nd.android.weiboui.business.ObjectExtProxy;
import com.nd.android.weiboui.business.OptimizeUtil;
import com.nd.android.homepage.constant.ListRequestState;
import com.nd.android.weiboui.task.AsyncGetHandler;
import com.nd.android.weiboui.task.ListAsyncGetInfoTask;
import com.nd.android.weiboui.task.WbAsyncTask;
import com.nd.android.weiboui.utils.HeadImageLoader;
import com.nd.android.weiboui.utils.ToastUtils;
import com.nd.android.weiboui.utils.WeiboActivityUtils;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RelationshipFragment extends Fragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>,ListAsyncGetInfoTask.IGetInfoResult {

    /**
     * Value of the type argument that loads the following list. Any other value, including
     * RELATION_FOLLOWER, loads the fans list.
     */
    public static final int RELATION_FOLLOWING = 0;
    public static final int RELATION_FOLLOWER = 1;
    private PullToRefreshListView listView;
    private static final String TAG = "RelationshipFragment";
    private RelationshipAdapter mAdapter;
    /**
     * The single backing list for the adapter. It is cleared and refilled on pull-down and
     * appended to on load-more, and it is never replaced.
     */
    private ArrayList<MicroblogFriendshipUserExt> userList = new ArrayList<MicroblogFriendshipUserExt>();
    private int type;
    private long uid;
    private GetUserListTask getTask;
    private View load, noData;
    private AsyncGetHandler mAsyncGetUserHandler = new AsyncGetHandler(this);//获取用户信息公用类
    /**
     * NORMAL when idle, otherwise PULL_DOWN_REFRESH or PULL_UP_LOAD_MORE while the matching task
     * is pending.
     */
    private ListRequestState mState = ListRequestState.NORMAL;
    /**
     * Becomes false when a page comes back empty. It stops load-more until a pull-down returns
     * rows again.
     */
    private boolean mHasMoreData= true;
    private View footView;

    /**
     * Stores uid and type in the arguments, which onCreateView reads back. Arguments therefore
     * survive re-creation of the fragment.
     */
    public static RelationshipFragment newInstance(long uid, int type) {
        RelationshipFragment f = new RelationshipFragment();
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Requires arguments set as newInstance does, because getArguments() is used without a
        // null check.
        uid = args.getLong("uid");
        type = args.getInt("type");
        View view = inflater.inflate(R.layout.weibo_following_follower_list, null);
        load = view.findViewById(R.id.load);
        noData = view.findViewById(R.id.noData);
        footView = inflater.inflate(R.layout.weibo_list_view_footer, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        mAdapter = new RelationshipAdapter();
        // The footer is added before setAdapter, as older ListView releases require.
        listView.getRefreshableView().addFooterView(footView);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        // Starts the first load as soon as the view exists, with the loading view visible until
        // setView hides it.
        performRefresh();
        return view;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running request so it does not deliver results after the fragment is gone.
        if (getTask != null && getTask.getStatus() == AsyncTask.Status.RUNNING) {
            getTask.cancel(true);
        }
        getTask = null;
    }
    
    @Override
    public void onGetInfoResult(ListAsyncGetInfoTask task) {
        if (getActivity() != null && !getActivity().isFinishing()) {// 数据返回时fragment已经销毁的情况
            // The map is keyed by uid. Entries with no matching key keep whatever user they
            // already had.
            HashMap<Long, MicroblogUser> result = task.userMap;
            if (result.size() != 0 && userList != null && userList.size() != 0) {
                for (MicroblogFriendshipUserExt temp : userList) {
                    long tempId = temp.getUid();
                    if (result.containsKey(tempId)) {
                        temp.setUser(result.get(tempId));
                    }
                }
                // Redrawn only when there was something to merge, so empty results cost nothing.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called after each pull-down result. It always hides the loading view and shows the no-data
     * view only when userList is empty.
     */
    private void setView() {
        if (userList == null || userList.size() == 0) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }
        load.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with no user, such as the footer, give null and are ignored.
        MicroblogFriendshipUserExt user = (MicroblogFriendshipUserExt) parent.getAdapter().getItem(position);
        if (user != null) {
            WeiboActivityUtils.toTweetProfileActivity(getActivity(), user.getUser().getUid());
        }
    }

    /**
     * Loads one page of following or fans entries, with mMaxId as the page cursor.
     */
    private class GetUserListTask extends WbAsyncTask<Void, Void, List<MicroblogFriendshipUserExt>> {
        boolean isPullRefresh = false;

        public GetUserListTask(long maxId) {
            super(getActivity(), maxId);
            // The mode is captured when the task is built, so onPostExecute branches on how the
            // task started, not on later state.
            isPullRefresh = this.isPullToRefresh();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<MicroblogFriendshipUserExt> doInBackground(Void... params) {
            List<MicroblogFriendshipUserExt> tempList = null;
            ObjectExtProxy.MicroblogExtOption microblogExtOption = ObjectExtProxy.MicroblogExtOption.buildRelationUserListOption();
            try {
                MicroblogFriendshipUserExtList list;
                // type is read at run time from the fragment, so the two list services share one
                // task class.
                if (type == RELATION_FOLLOWING) {
                    list = MicroblogManager.INSTANCE.getMicroblogFriendshipService().getFollowingList(uid, mMaxId, mPageSize,
                            microblogExtOption);
                } else {
                    list = MicroblogManager.INSTANCE.getMicroblogFriendshipService().getFansList(uid, mMaxId, mPageSize,
                            microblogExtOption);
                }
                if (list != null) {
                    tempList = list.getItems();
                }
            } catch (DaoException e) {
                e.printStackTrace();
            }
            if (tempList != null) {
                // Requested only when a list came back, so that onGetInfoResult can fill in user
                // details.
                mAsyncGetUserHandler.sendMessageToGetUser(microblogExtOption);// 获取用户信息
            }
            return tempList;
        }

        @Override
        protected void onPostExecute(List<MicroblogFriendshipUserExt> result) {
            super.onPostExecute(result);
            if (isPullRefresh) {
                listView.onRefreshComplete();
                // On failure mState is reset to NORMAL, so a later pull-down or load-more can run.
                if (result == null) {// 返回失败时气泡显示出错信息
                    ToastUtils.display(this.mContext,
                            ErrMsgHelper.getDaoExceptionErrMsg(this.mContext, this.mDaoException));

                    setView();
                    mState = ListRequestState.NORMAL;

                } else if (mState == ListRequestState.PULL_DOWN_REFRESH) {
                    // Cleared and refilled in place because the adapter reads this same list
                    // object.
                    userList.clear();
                    userList.addAll(result);
                    mAdapter.notifyDataSetChanged();
                    // For example, an empty first page sets mHasMoreData to false, and
                    // onLastItemVisible then stops paging.
                    if (result.size() == 0) {
                        mHasMoreData = false;
                    } else {
                        mHasMoreData = true;
                    }
                    setView();

                    // 记录页面刷新时间
                    String label = DateUtils.formatDateTime(RelationshipFragment.this.getActivity(),
                            System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);

                    // Sets the label on the pull-down indicator only, the true/false pair
                    // selecting the start side and not the end side.
                    listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
                    mState = ListRequestState.NORMAL;
                }
            } else {// 执行Laod More加载更多的结果
                // The footer is hidden for both success and failure of a load-more.
                footView.setVisibility(View.GONE);
                if (result == null) {
                    ToastUtils.display(this.mContext,
                            ErrMsgHelper.getDaoExceptionErrMsg(this.mContext, this.mDaoException));
                } else if (mState == ListRequestState.PULL_UP_LOAD_MORE) {
                    // Rows are appended to the existing list, so earlier pages stay visible.
                    userList.addAll(result);
                    mAdapter.notifyDataSetChanged();
                    if (result.size() == 0) {
                        mHasMoreData = false;
                    }
                    mState = ListRequestState.NORMAL;
                }
            }
            OptimizeUtil.log(type == RELATION_FOLLOWING ? "关注列表" : "粉丝列表", mBeginTime);
        }

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        performRefresh();
    }

    /**
     * Returns early if a pull-down is already pending. Any unfinished task, pending or running, is
     * cancelled before the new one starts.
     */
    private void performRefresh() {
        synchronized (mState) {
            if (mState == ListRequestState.PULL_DOWN_REFRESH) {
                return;
            } else {
                mState = ListRequestState.PULL_DOWN_REFRESH;
            }
        }
        if (getTask != null) {
            if ((getTask.getStatus() != AsyncTask.Status.FINISHED)) {
                getTask.cancel(true);
            }
        }
        // Long.MAX_VALUE as the cursor puts no upper bound on ids, so the first page is requested.
        getTask = new GetUserListTask(Long.MAX_VALUE);
        WbAsyncTask.executeOnExecutor(getTask, new Void[0]);
    }

    @Override
    public void onLastItemVisible() {
        if (mHasMoreData && mState == ListRequestState.NORMAL) {
            mState = ListRequestState.PULL_UP_LOAD_MORE;
            // The last entry's fid, not its uid, becomes the cursor for the next page.
            MicroblogFriendshipUserExt lastItem = userList.get(userList.size() - 1);
            if (lastItem != null) {
                footView.setVisibility(View.VISIBLE);
                getTask = new GetUserListTask(lastItem.getFid());
                WbAsyncTask.executeOnExecutor(getTask, new Void[0]);
            }
        }
    }

    /**
     * Reads userList directly, so changes appear after notifyDataSetChanged without copying.
     */
    private class RelationshipAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public RelationshipAdapter() {
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public MicroblogFriendshipUserExt getItem(int position) {
            // Returns null outside the list range, which onItemClick treats as a row with no user.
            if (position >= 0 && position < userList.size()) {
                return userList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row has id 0, so callers must use position and not the item id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses the recycled row when one is given, and inflates a new row only for the first
            // use.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.weibo_following_follower_list_item, null);
            }

            MicroblogFriendshipUserExt user = getItem(position);
            ImageView headView = (ImageView) convertView.findViewById(R.id.avatar);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView followerCount = (TextView) convertView.findViewById(R.id.follwer_count);
            // The avatar is loaded by uid, so it depends on getUser() having been set for this
            // entry.
            HeadImageLoader.displayCircleHead(user.getUser().getUid(), headView);
            name.setText(user.getUser().getNickname());
            // The count and the label are joined with no separator, for example 12 followed by the
            // follower label text.
            followerCount.setText(String.valueOf(user.getFansNum()) + getResources().getString(R.string.weibo_follower));
            return convertView;
        }
    }

}
