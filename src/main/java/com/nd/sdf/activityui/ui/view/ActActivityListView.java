/*
 * Shows a pull-to-refresh list of activities: ActActivityProcessTask fetches pages, and the
 * callback from initAsyncTaskCallback feeds the results to ActivityListAdapter. The constructor
 * only inflates the layout and wires listeners. setData must run before any load, because it
 * supplies mItemView and creates the adapter, whose offset page info sets each request's offset
 * and limit. A typical start is doGetCacheActivityListTask: the shared callback then either shows
 * the cached rows and marks the list refreshing, or falls back to a network INIT load. Network
 * INIT and REFLASH results are written back to the current user's cache on a background thread.
 * mSearchKey is shared state: explicit loads replace it, and pull gestures and reload reuse it.
 */
package com.nd.sdf.activityui.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.sdf.activity.ActivitySdkFactory;
import com.nd.sdf.activity.module.activity.ActResultGetActs;
import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.sdf.activity.service.activity.IActActivityService;
import com.nd.sdf.activityui.ActUICfg;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.base.ActAsyncTaskCallback;
import com.nd.sdf.activityui.base.ActBaseViewContainer;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.base.ActOnReloadClickedListener;
import com.nd.sdf.activityui.base.widget.ActCustomPullToRefreshListView;
import com.nd.sdf.activityui.base.widget.pagination.ActOffsetActPageInfo;
import com.nd.sdf.activityui.base.widget.pagination.IActPageInfo;
import com.nd.sdf.activityui.business.task.ActActivityProcessTask;
import com.nd.sdf.activityui.ui.activity.ActActivity;
import com.nd.sdf.activityui.ui.activity.ActActivityDetail;
import com.nd.sdf.activityui.ui.adapter.ActivityListAdapter;
import com.nd.sdf.activityui.ui.adapter.impl.ActNormalDetailTabActPager;
import com.nd.sdf.activityui.ui.view.interf.ICreateActivityItemView;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.HashMap;
import java.util.List;

public class ActActivityListView  extends ActBaseViewContainer implements ActCustomPullToRefreshListView.PullToActionListener {
    /**
     * Last search filters passed to a load; pull-down, pull-up and reload resend them, and
     * onDestroy sets the field to null.
     */
    private HashMap<String,String> mSearchKey = new HashMap<String,String>();
    protected Activity mActivity;
    protected ActivityListAdapter adapter;
    protected ActCustomPullToRefreshListView actListView;
    /**
     * Holds only the latest network list task, so a new network load is skipped while this one is
     * still running; cache tasks are never stored here.
     */
    protected ActActivityProcessTask mActGetActivityListTask;
    protected ActAsyncTaskCallback mTaskCallback;
    protected ICreateActivityItemView mItemView;

    public ActActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated before initView, whose findViewById calls need it.
        setContentView(R.layout.act_fragment_activity_list);
        initView();
        initEvent();
    }

    public ActActivityListView(Context context) {
        this(context, null);
    }

    public void setData(Activity activity, ICreateActivityItemView itemView) {
        mActivity = activity;
        mItemView = itemView;
        initData();
    }

    private void initView() {
        actListView = (ActCustomPullToRefreshListView) findViewById(R.id.actListView);
        actListView.setPullToActionListerner(this);
        actListView.setActionMode(ActCustomPullToRefreshListView.ActionMode.BOTH);
        actListView.setOnItemClickListener(mItemClickListener);
        // This single callback is created once and handed to every task this view starts, so all
        // results come back through one switch on taskCode.
        mTaskCallback = initAsyncTaskCallback();

    }

    private void initEvent() {
        actListView.setOnItemClickListener(mItemClickListener);
        setOnReloadClickListener(new ActOnReloadClickedListener() {
            @Override
            public void onReloadClicked() {
                doGetActivityListTask(ActCallStyle.CALL_STYLE_INIT, mSearchKey);
                if (mActivity instanceof ActActivity) {
                    ((ActActivity) mActivity).updateAreaPopup();
                }
            }
        });


        // Each time the inner ListView is attached to a window, the adapter is told to rebind its
        // rows.
        actListView.getRefreshableView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewDetachedFromWindow(View v) {
            }

            @Override
            public void onViewAttachedToWindow(View v) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * The adapter is built only on the first call; later setData calls reuse it, and it keeps the
     * Activity and item view it was created with.
     */
    private void initData() {
        //创建适配器
        if (adapter == null) {
            // doGetActivityListTask casts adapter.getPageInfo() back to ActOffsetActPageInfo, so
            // the adapter must be given this type.
            IActPageInfo<Object> cpi = new ActOffsetActPageInfo();

            adapter = new ActivityListAdapter(mActivity, mItemView, cpi);

        }
        actListView.setAdapter(adapter);
    }


    /**
     * The search key is stored even when the call is dropped because a task is running. The call
     * style tells the page info which offset and limit to request and tells the list view which
     * state to enter; the task receives offset, limit, real list data type and search key, in that
     * order.
     */
    public void doGetActivityListTask(ActCallStyle actCallStyle, HashMap<String,String> searchKey) {
        mSearchKey = searchKey;
        if (mActGetActivityListTask == null || !mActGetActivityListTask.isRunning()) {
            // A new search starts without the end-of-list footer left by an earlier query.
            if (actCallStyle == ActCallStyle.CALL_STYLE_SEARCH && actListView != null) {
                actListView.removeNoMoreDataFootView();
            }
            actListView.setPageCtrlAction(actCallStyle);
            mActGetActivityListTask = new ActActivityProcessTask(mCtx, this
                    , ActActivityProcessTask.TASK_CODE_GET_ACTIVITY_LIST, actCallStyle, mTaskCallback);
            mActGetActivityListTask.doExecute(new Object[]{
                    ((ActOffsetActPageInfo) adapter.getPageInfo()).getOffsetForRequest(actCallStyle)
                    , ((ActOffsetActPageInfo) adapter.getPageInfo()).getLimitForRequest(actCallStyle)
                    , mItemView.getRealListDataType()
                    , mSearchKey
            });
        }
    }

    public void doGetCacheActivityListTask(HashMap<String, String> searchKey) {
        mSearchKey = searchKey;
        doGetCacheActivityListTask();
    }

    /**
     * Not tracked in mActGetActivityListTask, so it can overlap a network load; its result reaches
     * the shared callback under TASK_CODE_GET_CACHE_ACTIVITY_LIST with style INIT.
     */
    public void doGetCacheActivityListTask() {
        new ActActivityProcessTask(mCtx, this
                , ActActivityProcessTask.TASK_CODE_GET_CACHE_ACTIVITY_LIST, ActCallStyle.CALL_STYLE_INIT, mTaskCallback).doExecute(null);
    }

    /**
     * Runs off the main thread from the callback; it clears the current user's cached activities
     * and then saves the new result, both keyed by the uid string from ActUICfg.
     */
    public void doSaveCacheData(final ActResultGetActs acts) {
        final IActActivityService service = ActivitySdkFactory.getInstance().getActActivityService();
        service.clearCurrentUserCacheActivities(String.valueOf(ActUICfg.getUid()));
        service.saveActivities(acts, String.valueOf(ActUICfg.getUid()));
    }

    protected ActAsyncTaskCallback initAsyncTaskCallback() {
        ActAsyncTaskCallback callback = new ActAsyncTaskCallback() {

            @Override
            public void processOnPostExecute(int taskCode, ActCallStyle actCallStyle, Object result) {

                // Results that arrive after the Activity is finishing, or after onDestroy has
                // nulled mActivity, are dropped before actListView is touched.
                if (mActivity != null && !mActivity.isFinishing()) {
                    if (ActActivityProcessTask.TASK_CODE_GET_ACTIVITY_LIST == taskCode) {
                        List<ActivityModule> actmodelList = null;
                        if (result != null) {
                            // An error result leaves the list unchanged, but the refresh
                            // indicators below are still reset.
                            if (!(result instanceof ResourceException)) {
                                try {
                                    // If the cast fails, actmodelList stays null and that null is
                                    // still passed to updateData.
                                    actmodelList = (List<ActivityModule>) mItemView.castToRealListData(result);
                                } catch (ClassCastException e) {
                                    e.printStackTrace();
                                }
                                adapter.updateData(actmodelList);

                                // Only first-page loads (INIT or REFLASH) whose result is an
                                // ActResultGetActs are cached; LOADMORE and SEARCH results never
                                // are.
                                if (actCallStyle == ActCallStyle.CALL_STYLE_REFLASH || actCallStyle == ActCallStyle.CALL_STYLE_INIT) {
                                    if (result instanceof ActResultGetActs) {
                                        final ActResultGetActs acts = (ActResultGetActs) result;
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                doSaveCacheData(acts);
                                            }
                                        }.start();

                                    }
                                }
                            }
                        }
                        // REFLASH and SEARCH end the pull-down indicator, and LOADMORE ends the
                        // load-more footer. SEARCH always matches the first test, and INIT ends
                        // neither.
                        if (actCallStyle == ActCallStyle.CALL_STYLE_REFLASH || actCallStyle == ActCallStyle.CALL_STYLE_SEARCH) {
                            actListView.onRefreshComplete();
                        } else if (actCallStyle == ActCallStyle.CALL_STYLE_LOADMORE || actCallStyle == ActCallStyle.CALL_STYLE_SEARCH) {
                            actListView.onLoadMoreComplate();
                        }
                    } else if (ActActivityProcessTask.TASK_CODE_GET_CACHE_ACTIVITY_LIST == taskCode) {
                        List<ActivityModule> actmodelList = null;
                        // isEmpty stays true on a null result, an error, a failed cast or an empty
                        // list, and each of these falls back to a network INIT load with the last
                        // search key.
                        boolean isEmpty = true;
                        if (result != null) {
                            if (!(result instanceof ResourceException)) {
                                try {
                                    actmodelList = (List<ActivityModule>) mItemView.castToRealListData(result);
                                    if (actmodelList != null && !actmodelList.isEmpty()) {
                                        isEmpty = false;
                                    }
                                } catch (ClassCastException e) {
                                    e.printStackTrace();
                                }
                                adapter.updateData(actmodelList);

                            }
                        }
                        if (isEmpty) {
                            doGetActivityListTask(ActCallStyle.CALL_STYLE_INIT, mSearchKey);
                        } else {
                            // Cached rows are kept on screen and the list is switched to its
                            // refreshing state instead of starting a network load here.
                            actListView.setRefreshing();
                        }
                    }
                }
            }

        };
        return callback;
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            Intent intent = new Intent();
            intent.setClass(mActivity, ActActivityDetail.class);

            // The clicked position is one ahead of the adapter index: position 1 reads element 0.
            ActivityModule am = adapter.getData().get(position - 1);
            if (am != null) {
                intent.putExtra("ACTIVITY_ID", am.getActivityId());
            }
            // Needs a logged-in current user, since the pager is built from that user's uid.
            intent.putExtra("IPagerAdapter", new ActNormalDetailTabActPager(UCManager.getInstance().getCurrentUser().getUser().getUid()));
            mActivity.startActivity(intent);

        }
    };

    /**
     * After this the view is unusable: adapter and actListView are gone. A running list task gets
     * cancel(false), and if its result still arrives, the null mActivity check in the callback
     * drops it.
     */
    public void onDestroy() {
        mActivity = null;
        actListView = null;
        adapter.destroy();
        if (mActGetActivityListTask != null && mActGetActivityListTask.isRunning()) {
            mActGetActivityListTask.cancel(false);
        }
        mActGetActivityListTask = null;
        mSearchKey = null;
        mItemView = null;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads the first page with the current filters.
        doGetActivityListTask(ActCallStyle.CALL_STYLE_REFLASH, mSearchKey);

    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks the page info for the next offset with the same filters.
        doGetActivityListTask(ActCallStyle.CALL_STYLE_LOADMORE, mSearchKey);
    }


}
