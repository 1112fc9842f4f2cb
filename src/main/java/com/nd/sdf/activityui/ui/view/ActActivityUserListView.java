/*
 * Shows the people taking part in one activity as a pull-to-refresh list with load-more paging.
 * The host must call setData first, because it supplies the item view factory and builds the
 * adapter whose page info gives each request its offset and limit. doGetActivityUserListTask
 * starts a fetch, and pull, load-more and reload actions repeat it with the last stored activity
 * id. Each fetch result is converted by the item view factory and pushed into the adapter, and its
 * user ids start a second task whose user map fills in names. The shared callback ends the refresh
 * or load-more state.
 */
package com.nd.sdf.activityui.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.sdf.activity.module.activity.ActActivityUserModule;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.base.ActAsyncTaskCallback;
import com.nd.sdf.activityui.base.ActBaseViewContainer;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.base.ActOnReloadClickedListener;
import com.nd.sdf.activityui.base.widget.ActCustomPullToRefreshListView;
import com.nd.sdf.activityui.base.widget.pagination.ActOffsetActPageInfo;
import com.nd.sdf.activityui.business.task.ActActivityProcessTask;
import com.nd.sdf.activityui.ui.adapter.ActActivityUserListAdapter;
import com.nd.sdf.activityui.ui.view.interf.ICreateActivityUserItemView;
import com.nd.smartcan.accountclient.core.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 活动参加人员列表界面
 * 内部封装了下拉刷新、点击加载更多等功能
 */
public class ActActivityUserListView extends ActBaseViewContainer implements ActCustomPullToRefreshListView.PullToActionListener {

    /**
     * Host activity from setData; the callback acts only while it is non-null and not finishing,
     * and onDestroy clears it so results that arrive afterwards are ignored.
     */
    private Activity mActivity;
    private ActCustomPullToRefreshListView mLvActUser;//参加人员列表listview

    private ActActivityUserListAdapter mAdapter;//参加人员自定义适配器
    private ICreateActivityUserItemView mItemView; //创建自定义参加人员显示UI对象 必须在初始化时传入
    private ActActivityProcessTask mGetActivityUserTask;//获取活动参加人员列表异步任务
    /**
     * Last activity id passed to doGetActivityUserListTask; the reload button and both pull
     * actions reuse it, so they send null until a fetch has been started with an id.
     */
    private String activity_id;

    public ActActivityUserListView(Context context) {
        this(context, null);
    }

    public ActActivityUserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.act_activity_user_list_view);
        initView();
        initEvent();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mLvActUser = (ActCustomPullToRefreshListView) findViewById(R.id.lv_act_user);
        mLvActUser.setActionMode(ActCustomPullToRefreshListView.ActionMode.BOTH);
        setHideContentWhenInitLoading(true);
    }

    /**
     * 初始化监听器
     */
    private void initEvent() {
        //listview 下拉刷新、点击加载更多监听
        mLvActUser.setPullToActionListerner(this);
        setOnReloadClickListener(new ActOnReloadClickedListener() {
            @Override
            public void onReloadClicked() {
                doGetActivityUserListTask(ActCallStyle.CALL_STYLE_INIT, activity_id);
            }
        });
    }

    /**
     * 传入外部参数
     *
     * @param activity
     * @param itemView activity item view class
     */
    public void setData(Activity activity, ICreateActivityUserItemView itemView) {
        mActivity = activity;
        mItemView = itemView;
        // Must run before any request, since doGetActivityUserListTask reads the item view and the
        // adapter's page info.
        initData();
    }

    /**
     * 初始化外部参数赋值
     */
    private void initData() {
        // The adapter and its offset page info are built only on the first call; later calls
        // rebind the same adapter, which keeps its paging state and the activity and item view it
        // was first given.
        if (null == mAdapter) {
            ActOffsetActPageInfo pageInfo = new ActOffsetActPageInfo();
            mAdapter = new ActActivityUserListAdapter(mActivity, pageInfo, mItemView);
        }
        //bind adapter
        mLvActUser.setAdapter(mAdapter);
    }

    /**
     * 获取参加人员列表请求
     *
     * @param actCallStyle 请求样式
     * @param activity_id  活动id
     */
    public void doGetActivityUserListTask(ActCallStyle actCallStyle, String activity_id) {
        // The id is stored even when the running-task check below returns early, so later reloads
        // use the newest id.
        this.activity_id = activity_id;
        //防止重复请求
        if (null != mGetActivityUserTask && mGetActivityUserTask.isRunning()) return;
        //分页样式
        mLvActUser.setPageCtrlAction(actCallStyle);
        mGetActivityUserTask = new ActActivityProcessTask(mCtx, this, ActActivityProcessTask.TASK_CODE_GET_ACTIVITY_USER, actCallStyle, mTaskCallback);
        // Arguments in order: the item view's list data type, the activity id, the offset and
        // limit that the page info derives from the call style, and an empty string.
        mGetActivityUserTask.doExecute(new Object[]{mItemView.getRealListDataType(), activity_id, ((ActOffsetActPageInfo) mAdapter.getPageInfo()).getOffsetForRequest(actCallStyle), ((ActOffsetActPageInfo) mAdapter.getPageInfo()).getLimitForRequest(actCallStyle), ""});
    }

    /**
     * 获取参加人员用户信息列表，加载人员名称
     *
     * @param userIds
     */
    public void doGetUserInfoListTask(String userIds) {
        if (!TextUtils.isEmpty(userIds)) {
            // This task is not stored, and its NONE style means the callback leaves the refresh
            // and load-more state alone when it finishes.
            new ActActivityProcessTask(mCtx, this, ActActivityProcessTask.TASK_CODE_GET_USER_LIST, ActCallStyle.CALL_STYLE_NONE, mTaskCallback).execute(userIds);
        }
    }

    /**
     * Destroy 释放资源
     */
    public void onDestroy() {
        mActivity = null;
        mLvActUser = null;
        mAdapter.destroy();
        // cancel(false) lets a running fetch finish instead of interrupting it; its callback then
        // sees a null activity and does nothing.
        if (null != mGetActivityUserTask && mGetActivityUserTask.isRunning()) {
            mGetActivityUserTask.cancel(false);
        }
        mGetActivityUserTask = null;
        mItemView = null;
    }

    /**
     * 异步任务回调
     */
    private ActAsyncTaskCallback mTaskCallback = new ActAsyncTaskCallback() {
        @Override
        public void processOnPostExecute(int taskCode, ActCallStyle actCallStyle, Object result) {
            if (null != mActivity && !mActivity.isFinishing()) {
                List<?> activityUserList = null;
                if (taskCode == ActActivityProcessTask.TASK_CODE_GET_ACTIVITY_USER) {//活动参加人员数据
                    // A null result or an Exception object skips the adapter update, but the
                    // refresh or load-more state below is still ended.
                    if (result != null && !(result instanceof Exception)) {
                        // If the item view's cast fails, the list stays null and is replaced by an
                        // empty list below, so the adapter still receives an update.
                        try {
                            //结果集转换
                            activityUserList = mItemView.castToRealListData(result);
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                        StringBuilder ids = new StringBuilder();
                        if (null == activityUserList) {
                            activityUserList = new ArrayList<>();
                        } else {
                            for (Object object : activityUserList) {
                                if (null != object && object instanceof ActActivityUserModule) {
                                    ActActivityUserModule user = (ActActivityUserModule) object;
                                    // Uids are joined with a trailing comma, e.g. users 12 and 34
                                    // give "12,34,"; entries that are null or not
                                    // ActActivityUserModule are skipped.
                                    ids.append(user.getUid()).append(",");
                                }
                            }
                        }
                        //更新adapter数据源
                        if (null != mAdapter) {
                            // After this update the collected ids start the user info task; an
                            // empty id string starts nothing.
                            mAdapter.updateData((List<ActActivityUserModule>) activityUserList);
                        }
                        //获取参加人员用户信息，昵称等
                        doGetUserInfoListTask(ids.toString());
                    }
                } else if (taskCode == ActActivityProcessTask.TASK_CODE_GET_USER_LIST && result != null) {//用户信息
                    try {
                        // The user list task's result is used as a map of User objects keyed by
                        // string for the adapter to show names; a result of the wrong type is
                        // caught and printed.
                        Map<String, User> userData = (Map<String, User>) result;
                        mAdapter.setUserMap(userData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //处理刷新或者加载更多完成
                if (actCallStyle == ActCallStyle.CALL_STYLE_REFLASH) {
                    // Runs for both task codes; only the REFLASH and LOADMORE styles end a loading
                    // state, so INIT and NONE calls reach neither branch.
                    mLvActUser.onRefreshComplete();
                } else if (actCallStyle == ActCallStyle.CALL_STYLE_LOADMORE) {
                    mLvActUser.onLoadMoreComplate();
                }
            }
        }
    };

    /**
     * 下拉刷新listview回调
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        doGetActivityUserListTask(ActCallStyle.CALL_STYLE_REFLASH, activity_id);
    }

    /**
     * 点击加载更多回调
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        doGetActivityUserListTask(ActCallStyle.CALL_STYLE_LOADMORE, activity_id);
    }
}
