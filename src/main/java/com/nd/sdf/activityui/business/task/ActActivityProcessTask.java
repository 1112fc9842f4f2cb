/*
 * Runs activity-related SDK calls, one per task. The task code given to the constructor picks
 * which private helper doInBackground calls, and that helper reads the untyped params array in a
 * fixed positional order. Each helper returns either the service result or, for the errors it
 * catches, the exception object itself, so the caller must check the type of the returned object
 * rather than expect a throw. List results that implement ICollectionResult get a localized
 * empty-list tip from mCtx before they are returned. Errors a helper does not catch reach
 * doInBackground, which prints them and returns null.
 */
package com.nd.sdf.activityui.business.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.sdf.activity.ActivitySdkFactory;
import com.nd.sdf.activity.module.activity.ActApplyModule;
import com.nd.sdf.activity.module.activity.ActParamActivitySings;
import com.nd.sdf.activity.module.activity.ActParamGetActs;
import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.sdf.activity.module.base.ICollectionResult;
import com.nd.sdf.activity.module.images.ActParamGetActImages;
import com.nd.sdf.activityui.ActUICfg;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.base.ActAsyncTaskCallback;
import com.nd.sdf.activityui.base.ActBaseTask;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.base.IActProcessView4Task;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 活动操作的后台处理任务类
 *
 */
public class ActActivityProcessTask extends ActBaseTask {
    /**
     * The task codes below are the mCode values that doInBackground recognizes; any other code
     * only logs a message and yields a null result.
     */
    public static final String TAG = ActActivityProcessTask.class.getSimpleName();

    // 获得活动列表
    public final static int TASK_CODE_GET_ACTIVITY_LIST = 11;
    // 报名参加某个活动
    public final static int TASK_CODE_DO_APPLY = 12;
    // 取消报名参加某个活动
    public final static int TASK_CODE_CANCEL_APPLY = 13;
    // 获得某个活动的用户列表
    public final static int TASK_CODE_GET_ACTIVITY_USER = 14;
    // 活动签到
    public final static int TASK_CODE_SIGN_IN = 15;
    // 活动签退
    public final static int TASK_CODE_SIGN_OUT = 16;
    // 获得某个活动的详细信息
    public final static int TASK_CODE_GET_ACT_DETAIL = 17;
    // 获得某个活动的介绍图片
    public final static int TASK_CODE_GET_ACT_IMAGES = 18;
    // 删除报名活动的指定图片
    public final static int TASK_CODE_DELETE_IMAGE = 19;
    // 编辑报名信息
    public final static int TASK_CODE_EDIT_APPLY = 20;
    // 获得缓存中的活动列表
    public final static int TASK_CODE_GET_CACHE_ACTIVITY_LIST = 21;
    // 获得我的活动列表
    public final static int TASK_CODE_GET_MY_ACTIVITY_LIST = 22;
    // 获得我的缓存活动列表
    public final static int TASK_CODE_GET_MY_CACHE_ACTIVITY_LIST = 23;
    // 获取活动用户列表
    public final static int TASK_CODE_GET_USER_LIST = 24;


    /**
     * The code argument should be one of the TASK_CODE values, otherwise doInBackground does no
     * work.
     */
    public ActActivityProcessTask(Context ctx, IActProcessView4Task pv4t, int code, ActCallStyle actCallStyle, ActAsyncTaskCallback cb) {
        super(ctx, pv4t, code, actCallStyle, cb);
    }

    @Override
    protected String getSubTag() {
        return TAG;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // result stays null unless the chosen helper returns normally.
        Object result = null;
        try {
            switch (mCode) {
                case TASK_CODE_GET_ACTIVITY_LIST: {
                    result = getActivityList(params);
                    break;
                }
                case TASK_CODE_DO_APPLY: {
                    result = doApply(params);
                    break;
                }
                case TASK_CODE_CANCEL_APPLY: {
                    result = cancelApply(params);
                    break;
                }
                case TASK_CODE_GET_ACTIVITY_USER: {
                    result = getActivityUserList(params);
                    break;
                }
                case TASK_CODE_SIGN_IN: {
                    result = activitySignIn(params);
                    break;
                }
                case TASK_CODE_SIGN_OUT: {
                    result = activitySignOut(params);
                    break;
                }
                case TASK_CODE_GET_ACT_DETAIL: {
                    result = getActivityDetail(params);
                    break;
                }
                case TASK_CODE_GET_ACT_IMAGES: {
                    result = getActImages(params);
                    break;
                }
                case TASK_CODE_DELETE_IMAGE: {
                    result = deleteImage(params);
                    break;
                }
                case TASK_CODE_EDIT_APPLY: {
                    result = editApply(params);
                    break;
                }
                case TASK_CODE_GET_CACHE_ACTIVITY_LIST: {
                    // Both cache cases ignore params and read the uid from ActUICfg instead.
                    result = getCacheActivityList();
                    break;
                }
                case TASK_CODE_GET_MY_ACTIVITY_LIST: {
                    result = getMyActivityList(params);
                    break;
                }
                case TASK_CODE_GET_MY_CACHE_ACTIVITY_LIST: {
                    result = getCacheMyActivityList();
                    break;
                }
                case TASK_CODE_GET_USER_LIST: {
                    result = getUserList(params);
                    break;
                }
                default: {
                    Log.v(TAG,"your task code is undefined!");
                    break;
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }finally {
            // Because the return sits in finally, an exception a helper did not catch (for example
            // a short params array or a bad cast) is printed and the method returns null instead
            // of that exception.
            return result;
        }
    }

    /**
     * 获取我发起/参与的活动
     * @param params
     * @return
     */
    private Object getMyActivityList(Object... params) {
        Object map;
        try {
            // Expected params are offset, limit, result class, uid and filter. String.valueOf
            // turns a null entry into the text "null" rather than failing, while a short array
            // throws and ends as a null result from doInBackground.
            String offset = String.valueOf(params[0]);
            String limit = String.valueOf(params[1]);
            Class<?> actListCls = (Class<?>) params[2];
            String uid = String.valueOf(params[3]);
            String filter = String.valueOf(params[4]);

            // The service takes its arguments in a different order from params: class, uid, limit,
            // offset, filter. For params {0, 20, cls, 7, f} the call is getMyActivities(cls, "7",
            // "20", "0", "f").
            map = ActivitySdkFactory.getInstance().getActActivityService().getMyActivities(actListCls, uid, limit, offset, filter);
            // Only collection results get the no-activity tip; any other object passes through
            // unchanged.
            if (map != null && map instanceof ICollectionResult) {
                ((ICollectionResult) map).setNodataTips(mCtx.getString(R.string.act_str_no_valid_activity));
            }
        } catch (ResourceException e){
            e.printStackTrace();
            // The ResourceException is returned, not thrown, so the caller can read its status.
            return e;
        }
        return map;
    }

    /**
     * 删除报名活动的指定图片
     * @param params
     * @return
     */
    private Object deleteImage(Object... params) {
        Object result = null;

        try{
            // params[0] must be a String image id; any other type throws ClassCastException, which
            // the second catch returns just like a service error.
            String imageId = (String) params[0];
            Object bresult = ActivitySdkFactory.getInstance().getActImageService().deleteImage(imageId);
            result = bresult;
        } catch (ResourceException e) {
            result = e;
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            result = e;
        }

        return result;

    }

    /**
     * 获得指定活动的详细信息
     * @param params
     * @return
     */
    private Object getActivityDetail(Object... params) {
        Object result = null;

        try{
            String activityId = (String)params[0];
            // The detail is always requested as ActivityModule, whatever the caller expects.
            Object actDetail = ActivitySdkFactory.getInstance().getActActivityService().getActDetail(activityId, ActivityModule.class);
            result = actDetail;
        } catch (ResourceException e) {
            result = e;
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            result = e;
        }

        return result;
    }

    /**
     * 报名参加某个活动
     * @param params
     * @return
     */
    private Object doApply(Object... params){
        Object result;
        try {
            // A null params array becomes a NullPointerException that the catch below returns as
            // the result.
            if (params == null)
                throw new NullPointerException("请求参数错误");
            // With fewer than two params the apply call still goes out, with an empty activity id
            // and uid 0.
            String activityId = "";
            long uid = 0;
            Map<String, String> map = new HashMap<>();
            if (params.length >= 2) {
                activityId = String.valueOf(params[0]);
                // params[1] must be a boxed Long; an Integer here throws ClassCastException, which
                // is returned as the result.
                uid = (Long)params[1];
            }
            if (params.length >= 3) {
                // params[2] is JSON text whose top-level entries are flattened into String values,
                // so {"phone":"123","name":"Li"} becomes phone->"123", name->"Li". Non-string
                // values become their String.valueOf text, and a null or empty parsed map leaves
                // the form map empty.
                String jsonVaule = String.valueOf(params[2]);
                Map<String, Object> tmpMap = JsonUtils.json2map(jsonVaule);
                if (tmpMap != null && !tmpMap.isEmpty()) {
                    Iterator iterator = tmpMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        Object obj = tmpMap.get(key);
                        map.put(key, String.valueOf(obj));
                    }
                }
            }
            // Unlike cancelApply, every exception here is returned rather than propagated.
            Object obj = ActivitySdkFactory.getInstance().getIActApplyService().applyAct(ActApplyModule.class, activityId, uid, map);
            result = obj;
        }catch (Exception e){
            result = e;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 编辑报名信息
     * @param params
     * @return
     */
    private Object editApply(Object... params){
        // Reads params exactly like doApply (activity id, Long uid, JSON form text) but sends them
        // to editApplyInfo.
        Object result;
        try {
            if (params == null)
                throw new NullPointerException("请求参数错误");
            String activityId = "";
            long uid = 0;
            Map<String, String> map = new HashMap<>();
            if (params.length >= 2) {
                activityId = String.valueOf(params[0]);
                uid = (Long)params[1];
            }
            if (params.length >= 3) {
                String jsonVaule = String.valueOf(params[2]);
                Map<String, Object> tmpMap = JsonUtils.json2map(jsonVaule);
                if (tmpMap != null && !tmpMap.isEmpty()) {
                    Iterator iterator = tmpMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        Object obj = tmpMap.get(key);
                        map.put(key, String.valueOf(obj));
                    }
                }
            }
            Object obj = ActivitySdkFactory.getInstance().getIActApplyService().editApplyInfo(ActApplyModule.class, activityId, uid, map);
            result = obj;
        }catch (Exception e){
            result = e;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 取消报名参加某个活动
     * @param params
     * @return
     */
    private Object cancelApply(Object... params){
        Object result = null;
        try {
            // Exactly two params are required. The NullPointerException thrown otherwise, and any
            // ClassCastException from params[1], are not caught here and end as a null result from
            // doInBackground.
            if (params == null || params.length != 2)
                throw new NullPointerException("请求参数错误");

            // params[0] is sent as its text and params[1] must be a boxed Long uid.
            Object bresult = ActivitySdkFactory.getInstance().getIActApplyService().cancelAct(ActApplyModule.class, String.valueOf(params[0]), (Long)params[1]);
            result = bresult;

        } catch (ResourceException e){
            result = e;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获得活动列表
     * @param params
     * @return
     */
    private Object getActivityList(Object... params){
        Object map;

        try {
            // Expected params are offset, limit, result class and, optionally, a HashMap of
            // filters at index 3.
            String offset = String.valueOf(params[0]);
            String limit = String.valueOf(params[1]);
            Class<?> actListCls = (Class<?>) params[2];

            ActParamGetActs param = new ActParamGetActs();
            param.offset = offset;
            param.limit = limit;

            if (params.length >= 4) {
                // Only the map's values are used, joined with " and " in HashMap iteration order,
                // which need not match insertion order. For the values "type=1" and "state=2" the
                // filter is "type=1 and state=2" or the reverse. A null or empty map leaves
                // param.filter unset.
                HashMap<String, String> filters = (HashMap<String, String>) params[3];

                String strFilter = "";
                if (filters != null && filters.size() > 0) {
                    for (Map.Entry entry : filters.entrySet()) {
                        //拼接  and 参数
                        if (strFilter.length() > 0)
                            strFilter += " and ";
                        strFilter += entry.getValue();
                    }
                    param.filter = strFilter;
                }
            }

            map = ActivitySdkFactory.getInstance().getActActivityService().getActivities(actListCls, param);

            if (map != null && map instanceof ICollectionResult) {
                ((ICollectionResult) map).setNodataTips(mCtx.getString(R.string.act_str_no_valid_activity));
            }
        } catch (ResourceException e){
            e.printStackTrace();
            return e;
        }
        return map;
    }

    /**
     * 获取缓存中的活动列表
     * @return
     */
    private Object getCacheActivityList(){
        // Nothing is caught here, so any exception from the cache read ends as a null result from
        // doInBackground.
        Object cacheActivities = ActivitySdkFactory.getInstance().getActActivityService().getCacheActivities(String.valueOf(ActUICfg.getUid()));
        return cacheActivities;
    }

    /**
     * 获取我发起/参与的缓存活动列表
     * @return
     */
    private Object getCacheMyActivityList(){
        Object cacheActivities = ActivitySdkFactory.getInstance().getActActivityService().getCacheMyActivities(String.valueOf(ActUICfg.getUid()));
        return cacheActivities;
    }

    /**
     * 获得某个活动的用户列表
     * @param params
     * @return
     */
    private Object getActivityUserList(Object... params){
        try {
            Object map = null;

            // Exactly five params are expected: result class, activity id as a String, then three
            // values passed as text in order to getActivityUsers. Any other count returns a
            // NullPointerException object as the result instead of throwing it.
            if (params != null && params.length == 5) {
                Class<?> actListCls = (Class<?>) params[0];
                map = ActivitySdkFactory.getInstance().getActActivityService().getActivityUsers(actListCls,
                        (String) params[1], String.valueOf(params[2]),
                        String.valueOf(params[3]), String.valueOf(params[4]));

                if (map != null && map instanceof ICollectionResult) {
                    ((ICollectionResult) map).setNodataTips(mCtx.getString(R.string.act_str_no_members_join));
                }
            } else {
                map = new NullPointerException("task params is error !");
            }

            return map;
        } catch (ResourceException e){
            e.printStackTrace();
            return e;
        }
    }

     /**
     * 活动签到
     * @param params
     * @return
     */
    private Object activitySignIn(Object... params){
        Object result;
        try {

            // Expected params are result class, activity id, uid, longitude, latitude and the
            // warning-ignore flag; every value except the class is converted with String.valueOf.
            Class<?> actListCls = (Class<?>) params[0];

            ActParamActivitySings param = new ActParamActivitySings();
            param.activity_id = String.valueOf(params[1]);
            param.uid = String.valueOf(params[2]);
            param.sign_type = 1;//1是签到，2是签退
            param.lng = String.valueOf(params[3]);
            param.lat = String.valueOf(params[4]);
            // The flag is parsed from its text, so 1, 1L and "1" all yield 1, while non-numeric
            // text throws NumberFormatException, which ends as a null result from doInBackground.
            param.warning_ignore = Integer.valueOf(String.valueOf(params[5]));

            // Sign-in and sign-out share doActivitySings and differ only in sign_type.
            Object sigin = ActivitySdkFactory.getInstance().getActActivityService().doActivitySings(actListCls, param);

            result = sigin;
        } catch (ResourceException e){
            result = e;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 活动签退
     * @param params
     * @return
     */
    private Object activitySignOut(Object... params){
        // Takes the same params as activitySignIn; only sign_type 2 differs.
        Object result = null;
        try {

            Class<?> actListCls = (Class<?>) params[0];

            ActParamActivitySings param = new ActParamActivitySings();
            param.activity_id = String.valueOf(params[1]);
            param.uid = String.valueOf(params[2]);
            param.sign_type = 2;//1是签到，2是签退
            param.lng = String.valueOf(params[3]);
            param.lat = String.valueOf(params[4]);
            param.warning_ignore = Integer.valueOf(String.valueOf(params[5]));

            Object sigout = ActivitySdkFactory.getInstance().getActActivityService().doActivitySings(actListCls, param);

            result = sigout;
        } catch (ResourceException e){
            result = e;
            e.printStackTrace();
            Log.e(TAG, "activitySignOut error : " + e.toString() );
        }
        return result;
    }

    /**
     * 获取活动相关的图片（活动介绍）
     * @param params
     * @return
     */
    private Object getActImages(Object... params){
        Object result = null;
        // The class cast happens outside the try, so a wrong type at params[0] reaches
        // doInBackground and yields null.
        Class<?> actImagesCls = (Class<?>) params[0];

        try {

            // params[1] must already be an ActParamGetActImages built by the caller.
            Object obj = ActivitySdkFactory.getInstance().getActImageService().getActivityImages(actImagesCls, (ActParamGetActImages) params[1]);
            if (obj != null && obj instanceof ICollectionResult) {
                ((ICollectionResult) obj).setNodataTips(mCtx.getString(R.string.act_str_no_images));
            }
            result = obj;
        } catch (ResourceException e){
            e.printStackTrace();
            result = e;
            Log.e("HYK", "getActImages error : " + e.toString() );
        } catch (Exception e){
            // Any other exception, such as a wrong type at params[1], produces a null result and
            // nothing is printed.
            result = null;
        }
        return result;
    }

    /**
     * 根据逗号分隔的用户ID获取用户信息，以用户ID为键返回
     * @param params
     * @return
     */
    private Object getUserList(Object... params){
        // params[0] is a comma-separated id list. A null entry becomes the text "null", which is
        // not empty and is parsed like any other id.
        String param = String.valueOf(params[0]);
        Map<String, User> data = new HashMap<>();

        if (!TextUtils.isEmpty(param)) {
            String[] idArray =  param.split(",");
            if (idArray != null) {
                // Slots for ids that fail to parse keep the default 0, so "12,ab,34" becomes {12,
                // 0, 34}.
                long[] ids = new long[idArray.length];

                for (int i = 0; i < idArray.length; i++) {
                    try {
                        long uid = Long.valueOf(idArray[i]);
                        ids[i] = uid;
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                List<User> list = null;
                try {
                    // A DaoException leaves list null, so the method returns an empty map rather
                    // than an error.
                    list = User.getUserInfo(ids,null);
                } catch (DaoException e) {
                    e.printStackTrace();
                }

                if (list != null){
                    for(User user : list){
                        // Keys are the decimal uid text, and users with the same uid collapse into
                        // one entry, the last one seen.
                        data.put(String.valueOf(user.getUid()), user);
                    }
                }
            }
        }

        return data;
    }

}
