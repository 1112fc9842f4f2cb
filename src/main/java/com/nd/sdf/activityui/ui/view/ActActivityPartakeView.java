/*
 * Shows an activity's participant section: a join-count title, a grid of at most five
 * participants, and a no-data tip. Tapping the title or the arrow opens
 * ActActivityUserListActivity. The view is its own task callback: doGetActivityUsersTask fetches
 * the first participants in "desc" order, and processOnPostExecute fills the adapter. The Activity
 * ID sent by the click is the one stored by the last doGetActivityUsersTask call. The context must
 * be an Activity, because initComponentValue casts it.
 */
package com.nd.sdf.activityui.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.sdf.activity.module.activity.ActActivityUserModule;
import com.nd.sdf.activity.module.activity.ActResultGetActivityUser;
import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.base.ActAsyncTaskCallback;
import com.nd.sdf.activityui.base.ActBaseViewContainer;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.business.task.ActActivityProcessTask;
import com.nd.sdf.activityui.common.util.ActNetworkUtil;
import com.nd.sdf.activityui.ui.activity.ActActivityUserListActivity;
import com.nd.sdf.activityui.ui.adapter.ActActivityPartakeAdapter;
import com.nd.sdf.activityui.ui.utils.ActivityUiUtil;
import com.nd.sdf.activityui.ui.widget.ActNoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情--参与人 view
 */
public class ActActivityPartakeView extends ActBaseViewContainer implements View.OnClickListener, ActAsyncTaskCallback {

    /**
     * Request size and display cap: the fetch asks for five users, and processOnPostExecute trims
     * any longer list to five.
     */
    static final int mIntShowCount = 5; //在详情页面下显示5个数据
    private TextView mTvNum;
    private ImageView mIvMore;
    private ActNoScrollGridView mGridView;
    private TextView mTvNoData;
    private ActActivityPartakeAdapter mAdapter;
    private ActivityModule mActivityDetail;
    private ActActivityProcessTask mTask;
    private String mActivityId;
    private RelativeLayout mLayoutTitle;
    private Context mContext;

    public ActActivityPartakeView(Activity context) {
        this(context, null);
    }

    public ActActivityPartakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setContentView(R.layout.act_view_activity_partake);
        initComponent();
        initComponentValue();
        initEvent();
    }

    public void setParam(Activity activity, ActivityModule activityDetail) {
        mActivityDetail = activityDetail;

        // The title text is built from join_num and join_limit, so activityDetail must not be
        // null.
        ActivityUiUtil.setViewText(mTvNum, ActivityUiUtil.getJoinInfo(mContext, mActivityDetail.getJoin_num(), mActivityDetail.getJoin_limit()));
    }

    public void initComponent() {
        mLayoutTitle = (RelativeLayout) findViewById(R.id.act_view_layout_activity_partake);
        mTvNum = (TextView) findViewById(R.id.act_view_activity_partake_num);
        mIvMore = (ImageView) findViewById(R.id.iv_act_view_activity_partake_more);
        mGridView = (ActNoScrollGridView) findViewById(R.id.act_lv_detail_partake);
        mTvNoData = (TextView) findViewById(R.id.act_tv_detail_partake_no_data);
        setHideContentWhenInitLoading(false);
    }

    public void initComponentValue() {
        if (mAdapter == null) {
            // The one-argument constructor guarantees an Activity; when built from XML with the
            // two-argument constructor, the Context must already be one.
            mAdapter = new ActActivityPartakeAdapter((Activity) mContext);
        }
        mGridView.setAdapter(mAdapter);
    }

    public void initEvent() {
        mLayoutTitle.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
    }

    public void doGetActivityUsersTask(String activityId) {
        // With no network, a toast is shown and mActivityId keeps its earlier value, which may be
        // null.
        if (!ActNetworkUtil.getNetWorkStatus(mContext)) { //无网络
            Toast.makeText(mContext,getResources().getString(R.string.act_str_network_exception), Toast.LENGTH_SHORT).show();
        } else {
            mActivityId = activityId;
            // A call made while a task is running still updates mActivityId, but no new fetch
            // starts.
            if (mTask == null || !mTask.isRunning()) {
                mTask = new ActActivityProcessTask(mCtx
                        , this, ActActivityProcessTask.TASK_CODE_GET_ACTIVITY_USER, ActCallStyle.CALL_STYLE_INIT, this);
                // Arguments: the result class, the activity ID, offset 0, count five, and "desc"
                // order.
                mTask.doExecute(new Object[]{
                        ActResultGetActivityUser.class
                        , mActivityId
                        , 0
                        , mIntShowCount
                        , "desc"
                });
            }
        }

    }

    @Override
    public void onClick(View arg0) {
        // mActivityId is set only by doGetActivityUsersTask, so a tap before any fetch sends a
        // null ID.
        if (R.id.act_view_layout_activity_partake == arg0.getId() || R.id.iv_act_view_activity_partake_more == arg0.getId()) {
            Intent intent = new Intent();
            intent.setClass(mContext, ActActivityUserListActivity.class);
            intent.putExtra("ACTIVITY_ID", mActivityId);
            mContext.startActivity(intent);
        }
    }

    public void onDestroy() {
        mAdapter.onDestroy();
        mAdapter = null;
        if (mTask != null) {
            mTask.cancel(true);
        }
        mTask = null;
    }

    /**
     * Returns a new empty list on every call.
     */
    public List<ActActivityUserModule> getList() {
        List<ActActivityUserModule> tmpList = new ArrayList<ActActivityUserModule>();
        return tmpList;
    }

    @Override
    public void processOnPostExecute(int taskCode, ActCallStyle actCallStyle, Object result) {
        try {
            if(mContext != null) {
                // The base container's no-data tip is always hidden, and this view's own mTvNoData
                // shows the empty state.
                setNoDataTipsDisplay(View.GONE);
                // A null result, or one that is not an ActResultGetActivityUser (caught below),
                // leaves the grid and the tip as they were.
                if (result != null) {
                    try {
                        ActResultGetActivityUser obj = (ActResultGetActivityUser) result;
                        List<ActActivityUserModule> list = obj.getList();
                        if (list != null && list.size() > 0) {
                            // Example: with 8 users, subList(0, 5) passes elements 0 to 4 to the
                            // adapter.
                            if (list.size() <= mIntShowCount) {
                                mAdapter.addData(true, list);
                            } else {
                                mAdapter.addData(true, list.subList(0, mIntShowCount));
                            }
                            mTvNoData.setVisibility(View.GONE);
                            mGridView.setVisibility(View.VISIBLE);
                        } else {
                            mGridView.setVisibility(View.GONE);
                            mTvNoData.setVisibility(View.VISIBLE);
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
