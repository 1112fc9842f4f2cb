/*
 * Activity detail section that shows the total image count and up to 4 images.
 * doGetActivityImagesTask requests offset 0 with limit 4. processOnPostExecute sets the count and
 * switches between the grid and the no-data text. Tapping the header or the more icon opens the
 * full list. Tapping an image opens the full-screen pager through showImages, which the list view
 * also uses. setParam must be called before any tap, since both handlers use its values.
 */
package com.nd.sdf.activityui.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.sdf.activity.module.images.ActActivityImageModule;
import com.nd.sdf.activity.module.images.ActParamGetActImages;
import com.nd.sdf.activity.module.images.ActResultGetActImages;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.base.ActAsyncTaskCallback;
import com.nd.sdf.activityui.base.ActBaseViewContainer;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.business.task.ActActivityProcessTask;
import com.nd.sdf.activityui.ui.activity.ActActivityImageListActivity;
import com.nd.sdf.activityui.ui.activity.ActActivityImagePageActivity;
import com.nd.sdf.activityui.ui.adapter.ActActivityImageAdapter;
import com.nd.sdf.activityui.ui.widget.ActNoScrollGridView;
import com.nd.smartcan.content.CsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情--活动图片 view：显示最新的几张，点击标题进入图片列表，点击图片全屏查看
 */
public class ActActivityImageView extends ActBaseViewContainer implements View.OnClickListener, ActAsyncTaskCallback {

    /** 在详情页面下显示的图片数 */
    static final int mIntShowCount = 4;
    private TextView mTvNum;
    private ActNoScrollGridView mGridView;
    private TextView mTvNoData;
    private ActActivityImageAdapter mAdapter;
    private Activity mActivity;
    private ActivityModule mActivityDetail;
    private String mActivityId;

    public ActActivityImageView(Context context) {
        this(context, null);
    }

    public ActActivityImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.act_view_activity_image);
        mTvNum = (TextView) findViewById(R.id.act_view_detail_image_num);
        mGridView = (ActNoScrollGridView) findViewById(R.id.act_gv_detail_image);
        mTvNoData = (TextView) findViewById(R.id.act_tv_detail_image_no_data);
        setHideContentWhenInitLoading(false);
        mAdapter = new ActActivityImageAdapter(context);
        mGridView.setAdapter(mAdapter);
        // The header layout and the more icon share this onClick, and both open the list page.
        findViewById(R.id.act_view_layout_activity_image).setOnClickListener(this);
        findViewById(R.id.iv_act_view_detail_image_more).setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showImages(mActivity, mActivityDetail, mAdapter.getData(), position);
            }
        });
    }

    public void setParam(Activity activity, ActivityModule activityDetail) {
        mActivity = activity;
        mActivityDetail = activityDetail;
    }

    public void doGetActivityImagesTask(String activityId) {
        mActivityId = activityId;
        ActParamGetActImages param = new ActParamGetActImages();
        param.activityId = activityId;
        param.offset = "0";
        param.limit = String.valueOf(mIntShowCount);
        // Init style, so per the call style rules a failed load can show the retry view.
        new ActActivityProcessTask(mCtx, this, ActActivityProcessTask.TASK_CODE_GET_ACT_IMAGES, ActCallStyle.CALL_STYLE_INIT, this)
                .doExecute(ActResultGetActImages.class, param);
    }

    /**
     * Repeats the last request's activity id, so doGetActivityImagesTask must have run first.
     */
    public void refresh() {
        doGetActivityImagesTask(mActivityId);
    }

    @Override
    public void processOnPostExecute(int taskCode, ActCallStyle actCallStyle, Object result) {
        // Error results and calls after onDestroy stop here.
        if (mAdapter == null || !(result instanceof ActResultGetActImages)) {
            return;
        }
        // Hides the base container's tips, because this view uses its own no-data text.
        setNoDataTipsDisplay(View.GONE);
        ActResultGetActImages images = (ActResultGetActImages) result;
        // Shows the result's total count, which can exceed the 4 displayed; e.g. a count of 12
        // shows 12 above four thumbnails.
        mTvNum.setText(String.valueOf(images.getCount()));
        boolean hasData = images.hasData();
        // With no data the adapter keeps its previous items, but the grid is hidden below.
        if (hasData) {
            mAdapter.addData(true, images.getList());
        }
        mGridView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        mTvNoData.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mActivity, ActActivityImageListActivity.class);
        // Passes the detail set in setParam under the extra key activity.
        intent.putExtra("activity", mActivityDetail);
        mActivity.startActivity(intent);
    }

    /**
     * 全屏查看图片（可左右滑动），从第 position 张开始
     */
    static void showImages(Activity activity, ActivityModule detail, List<ActActivityImageModule> images, int position) {
        // putParcelableArrayListExtra needs an ArrayList, so the images are copied into one.
        ArrayList<ActActivityImageModule> list = new ArrayList<ActActivityImageModule>();
        for (ActActivityImageModule image : images) {
            // Modifies each image in place, so the adapter's own items also get the 960 download
            // URL as their file path.
            image.setFilePath(CsManager.getDownCsUrlByRangeDen(image.getImage_id(), CsManager.CS_FILE_SIZE.SIZE_960));
            list.add(image);
        }
        Intent intent = new Intent(activity, ActActivityImagePageActivity.class);
        intent.putParcelableArrayListExtra("ACT_IMAGEMODLE_OBJLIST", list);
        // Pager start index; e.g. tapping the third cell passes 2.
        intent.putExtra("POSITION", position);
        intent.putExtra("activity", detail);
        activity.startActivity(intent);
    }

    /**
     * Clearing the adapter makes later results return early in processOnPostExecute.
     */
    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.onDestory();
        }
        mAdapter = null;
    }
}
