/*
 * Lists the current user's activities, reusing the parent list view and replacing its request,
 * cache and result handling. doGetCacheActivityListTask loads the cached list first. The callback
 * then either requests online data when the cache is empty or puts the list into its refreshing
 * state. Online results update the adapter, and init or refresh results are saved to cache on a
 * background thread, replacing the previous entries. setUid should be called before any online
 * request, because the uid goes into the request.
 */
package com.nd.sdf.activityui.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.nd.sdf.activity.ActivitySdkFactory;
import com.nd.sdf.activity.module.activity.ActResultGetActs;
import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.sdf.activity.service.activity.IActActivityService;
import com.nd.sdf.activityui.ActUICfg;
import com.nd.sdf.activityui.base.ActAsyncTaskCallback;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.base.widget.pagination.ActOffsetActPageInfo;
import com.nd.sdf.activityui.business.task.ActActivityProcessTask;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.HashMap;
import java.util.List;

public class ActMyActivityListView extends ActActivityListView {

    /**
     * Passed as the fourth request argument; it stays 0 if setUid is never called.
     */
    private long mUid;

    public ActMyActivityListView(Context context) {
        this(context, null);
    }

    public ActMyActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUid(long uid) {
        this.mUid = uid;
    }

    @Override
    public void doGetActivityListTask(ActCallStyle mActCallStyle, HashMap<String, String> searchKey) {
        // Only one fetch runs at a time; a call made while a task is running is dropped.
        if (mActGetActivityListTask == null || !mActGetActivityListTask.isRunning()) {
            // A search starts a new result set, so the "no more data" footer from earlier paging
            // is removed.
            if(mActCallStyle == ActCallStyle.CALL_STYLE_SEARCH && actListView != null) {
                actListView.removeNoMoreDataFootView();
            }
            actListView.setPageCtrlAction(mActCallStyle);
            // 22：获取我的活动列表
            mActGetActivityListTask = new ActActivityProcessTask(mCtx, this, ActActivityProcessTask.TASK_CODE_GET_MY_ACTIVITY_LIST, mActCallStyle, mTaskCallback);
            // Arguments are positional: offset and limit taken from the page info for this call
            // style, the list data type, the uid, and a fixed filter string.
            mActGetActivityListTask.doExecute(new Object[]{
                    ((ActOffsetActPageInfo) adapter.getPageInfo()).getOffsetForRequest(mActCallStyle),
                    ((ActOffsetActPageInfo) adapter.getPageInfo()).getLimitForRequest(mActCallStyle),
                    mItemView.getRealListDataType(),
                    mUid,
                    "role gt 0"
            });
        }
    }

    @Override
    public void doGetCacheActivityListTask() {
        // 23：获取我的活动缓存
        new ActActivityProcessTask(mCtx, this, ActActivityProcessTask.TASK_CODE_GET_MY_CACHE_ACTIVITY_LIST, ActCallStyle.CALL_STYLE_INIT, mTaskCallback).doExecute(null);
    }

    /**
     * 保存数据
     */
    @Override
    public void doSaveCacheData(ActResultGetActs data) {
        // Clears the old cached list before saving the new one, both keyed by ActUICfg.getUid()
        // rather than mUid. It is called from a background thread in the callback.
        IActActivityService service = ActivitySdkFactory.getInstance().getActActivityService();
        service.clearCurrentUserCacheMyActivities(String.valueOf(ActUICfg.getUid()));
        service.saveMyActivities(data, String.valueOf(ActUICfg.getUid()));
    }

    @Override
    protected ActAsyncTaskCallback initAsyncTaskCallback() {
        return new ActAsyncTaskCallback(){
            @SuppressWarnings("unchecked")
            @Override
            public void processOnPostExecute(int requestCode, ActCallStyle mActCallStyle, Object obj) {
                // Results that arrive after the Activity starts finishing are discarded.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                if (requestCode == ActActivityProcessTask.TASK_CODE_GET_MY_ACTIVITY_LIST) {
                    List<?> mList = null;
                    // A ResourceException returned as the result signals failure; the adapter is
                    // left untouched, but the indicators below are still stopped.
                    if(obj != null && !(obj instanceof ResourceException)){
                        try {
                            // If the cast fails, mList stays null, and null is what reaches
                            // updateData.
                            mList = mItemView.castToRealListData(obj);
                        }catch(ClassCastException e){
                            e.printStackTrace();
                        }
                        adapter.updateData((List<ActivityModule>)mList);
                        // 保存缓存数据
                        if((mActCallStyle == ActCallStyle.CALL_STYLE_REFLASH || mActCallStyle == ActCallStyle.CALL_STYLE_INIT) && obj instanceof ActResultGetActs) {
                            final ActResultGetActs tmpBean = (ActResultGetActs) obj;
                            // Runs the cache write off the main thread so it does not block the
                            // UI.
                            new Thread(){
                                @Override
                                public void run() {
                                    doSaveCacheData(tmpBean);
                                }
                            }.start();
                        }
                    }
                    // Stops the refresh or load-more indicator whether the request succeeded or
                    // failed; a search result takes the refresh branch.
                    if (mActCallStyle == ActCallStyle.CALL_STYLE_REFLASH || mActCallStyle == ActCallStyle.CALL_STYLE_SEARCH) {
                        actListView.onRefreshComplete();
                    } else if (mActCallStyle == ActCallStyle.CALL_STYLE_LOADMORE || mActCallStyle == ActCallStyle.CALL_STYLE_SEARCH) {
                        actListView.onLoadMoreComplate();
                    }
                }else if(requestCode == ActActivityProcessTask.TASK_CODE_GET_MY_CACHE_ACTIVITY_LIST){
                    // 缓存数据
                    List<?> cacheList = null;
                    // The cache counts as empty when the result is null, an error, fails the cast,
                    // or is an empty list.
                    boolean mIsCacheNull = true;
                    if (obj != null && !(obj instanceof ResourceException)) {
                        try {
                            cacheList = mItemView.castToRealListData(obj);
                            if(cacheList != null && !cacheList.isEmpty()){
                                mIsCacheNull = false;
                            }
                        }catch(ClassCastException e){
                            e.printStackTrace();
                        }
                        adapter.updateData((List<ActivityModule>)cacheList);
                    }
                    // 没有缓存时请求线上的数据
                    if(mIsCacheNull){
                        doGetActivityListTask(ActCallStyle.CALL_STYLE_INIT,null);
                    }else{
                        actListView.setRefreshing();
                    }
                }
            }
        };
    }
}
