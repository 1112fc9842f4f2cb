/*
 * Loads the activity area list, either from the service using the single param or from the local
 * cache, depending on the task code. A successful online load is returned right away while a
 * separate thread passes the same list to saveAreas, so the save may finish after the caller
 * already has the result. A wrong param count, a ResourceException or an unknown code each yields
 * null.
 */
package com.nd.sdf.activityui.business.task;

import android.content.Context;

import com.nd.sdf.activity.ActivitySdkFactory;
import com.nd.sdf.activity.module.area.ResultAreaList;
import com.nd.sdf.activity.service.area.IActAreaService;
import com.nd.sdf.activityui.base.ActAsyncTaskCallback;
import com.nd.sdf.activityui.base.ActBaseTask;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.base.IActProcessView4Task;
import com.nd.smartcan.core.restful.ResourceException;

public class ActAreaProcessTask extends ActBaseTask{
    public static final String TAG = ActAreaProcessTask.class.getSimpleName();

    // 获得活动区域列表
    public final static int TASK_CODE_GET_AREALIST = 1;
    // 获得缓存的活动区域列表
    public final static int TASK_CODE_GET_CACHE_AREALIST = 2;


    private IActAreaService areaService;


    public ActAreaProcessTask(Context ctx, IActProcessView4Task pv4t, int code, ActCallStyle actCallStyle, ActAsyncTaskCallback cb) {
        super(ctx, pv4t, code, actCallStyle, cb);
        // The service is fetched once per task and is also used by the background save thread.
        areaService = ActivitySdkFactory.getInstance().getAreaService();
    }

    @Override
    protected String getSubTag() {
        return TAG;
    }

    @Override
    protected Object doInBackground(Object... params) {
        Object resut = null;

        if (mCode == TASK_CODE_GET_AREALIST) {
            try {
                if(params != null && params.length == 1){
                    // areaList is final so that the save Runnable below can capture it.
                    final ResultAreaList areaList = areaService.getAreas(ResultAreaList.class, true,params[0].toString(),10000L);

                    resut = areaList;

                    //保存数据
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            areaService.saveAreas(areaList);
                        }
                    }).start();
                }

            } catch (ResourceException e) {
                e.printStackTrace();
            }

        } else if (mCode == TASK_CODE_GET_CACHE_AREALIST) {
            ResultAreaList areaList = areaService.getCacheAreas();
            resut = areaList;
        }

        return resut;
    }

}
