/*
 * Grid of all of one activity's images, with upload tracking. doGetActivityImagesTask fetches up
 * to 100 images in one request, and processOnPostExecute fills the adapter. uploadSelectedImage
 * adds local items keyed by file path and starts uploads; EventBus messages then update progress,
 * swap in uploaded images or refetch. The constructor registers on EventBus, so destroy must be
 * called, after which callbacks see a null adapter.
 */
package com.nd.sdf.activityui.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nd.sdf.activity.manage.ActUploadThreadPoolMng;
import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.sdf.activity.module.images.ActActivityImageModule;
import com.nd.sdf.activity.module.images.ActParamGetActImages;
import com.nd.sdf.activity.module.images.ActResultGetActImages;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.base.ActAsyncTaskCallback;
import com.nd.sdf.activityui.base.ActBaseViewContainer;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.base.ActOnReloadClickedListener;
import com.nd.sdf.activityui.base.widget.pagination.ActOffsetActPageInfo;
import com.nd.sdf.activityui.business.task.ActActivityProcessTask;
import com.nd.sdf.activityui.ui.adapter.ActActivityImageListAdapter;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

/**
 * 活动图片列表：显示活动的全部图片，上传选中的图片并显示其上传进度
 */
public class ActActivityImageListView extends ActBaseViewContainer implements ActAsyncTaskCallback {

    /** 一次取出的图片数 */
    private static final int IMAGE_LIMIT = 100;
    private GridView mGridView;
    private ActActivityImageListAdapter mAdapter;
    private ActivityModule mActivityModule;
    /**
     * Set by each fetch; retry, uploads and event filtering all use it, so a fetch must come
     * first.
     */
    private String mActivityId;

    public ActActivityImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.act_activity_image_list_view);
        mGridView = (GridView) findViewById(R.id.gv_image_list_view);
        // The context must be an Activity, since it is cast here.
        mAdapter = new ActActivityImageListAdapter((Activity) context, new ActOffsetActPageInfo());
        // Three square cells per row; e.g. a screen 1080px wide gives 360 by 360 cells.
        int width = getResources().getDisplayMetrics().widthPixels / 3;
        mAdapter.setItemSize(width, width);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActActivityImageView.showImages((Activity) mCtx, mActivityModule, mAdapter.getData(), position);
            }
        });
        setOnReloadClickListener(new ActOnReloadClickedListener() {
            @Override
            public void onReloadClicked() {
                doGetActivityImagesTask(ActCallStyle.CALL_STYLE_INIT, mActivityId);
            }
        });
        EventBus.getDefault().register(this);
    }

    public void setActivityModule(ActivityModule activityModule) {
        mActivityModule = activityModule;
    }

    public void doGetActivityImagesTask(ActCallStyle cs, String activityId) {
        mActivityId = activityId;
        ActParamGetActImages param = new ActParamGetActImages();
        param.activityId = activityId;
        // Always offset 0 and limit 100; nothing past the first 100 is requested.
        param.offset = "0";
        param.limit = String.valueOf(IMAGE_LIMIT);
        new ActActivityProcessTask(mCtx, this, ActActivityProcessTask.TASK_CODE_GET_ACT_IMAGES, cs, this).doExecute(ActResultGetActImages.class, param);
    }

    /**
     * 上传选中的图片：先以本地文件显示在最前面，上传进度和结果由 EventBus 消息更新
     */
    public void uploadSelectedImage(List<String> filePaths) {
        for (String path : filePaths) {
            ActActivityImageModule module = new ActActivityImageModule();
            // The local path is stored as the image id so progress and success events can find
            // this item by path.
            module.setImage_id(path);
            module.setDataState(ActActivityImageModule.DATA_STATE_WAITING);
            // Each item goes to index 0, so with paths a then b, b ends up first.
            mAdapter.addData(false, Collections.singletonList(module), 0);
            processNoDataViewDisplay(true, null);
            ActUploadThreadPoolMng.getInstance().uploadImage(mCtx.getApplicationContext(), mActivityId, path, null);
        }
    }

    @Override
    public void processOnPostExecute(int taskCode, ActCallStyle actCallStyle, Object result) {
        // Task code and style aren't checked; any image result fills the adapter, and other
        // results are ignored here.
        if (mAdapter != null && result instanceof ActResultGetActImages) {
            mAdapter.addData(true, ((ActResultGetActImages) result).getList());
        }
    }

    /**
     * 上传进度（257）、上传成功（258）、上传失败（259）、图片页删除了图片（260）
     */
    public void onEventMainThread(Message msg) {
        // This refetch runs before the path check, so it happens even when the message has no
        // path.
        if (mAdapter != null && msg.what == 260) {
            doGetActivityImagesTask(ActCallStyle.CALL_STYLE_NONE, mActivityId);
        }
        Bundle data = msg.getData();
        String path = data.getString("path");
        if (mAdapter == null || path == null) {
            return;
        }
        if (msg.what == 257 && path.length() > 0 && mActivityId.equals(data.getString("activity_id"))) {
            mAdapter.refreshProgress(path, data.getLong("PROGRESS"), data.getLong("TOTAL"));
        } else if (msg.what == 258) {
            // The uploaded image replaces the local item matched by path, but only when it belongs
            // to this activity.
            ActActivityImageModule image = data.getParcelable("activity");
            if (image != null && mActivityId.equals(image.getActivity_id())) {
                mAdapter.refreshData(path, image);
            }
        } else if (msg.what == 259 && mActivityId.equals(data.getString("activity_id"))) {
            // Refetches with CALL_STYLE_NONE, which has no UI, so the list refreshes quietly.
            doGetActivityImagesTask(ActCallStyle.CALL_STYLE_NONE, mActivityId);
        }
    }

    /**
     * Unregisters first so no event reaches the adapter while it is being destroyed.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
        mAdapter.doDestroy();
        mAdapter = null;
    }
}
