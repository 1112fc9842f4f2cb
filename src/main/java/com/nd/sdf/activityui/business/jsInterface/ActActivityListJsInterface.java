/*
 * Bridges a WebView form page to the apply task. JavaScript calls doSubmitApplyFrame with the form
 * JSON, which starts an ActActivityProcessTask as either a new application or an edit, depending
 * on mSubmitFlag. The task reports back through processOnPostExecute, which shows a result toast
 * and closes the hosting ActApplyFormActivity via fallback(true). recycle drops the held activity
 * reference.
 */
package com.nd.sdf.activityui.business.jsInterface;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.nd.sdf.activity.module.activity.ActApplyModule;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.base.ActAsyncTaskCallback;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.business.jsInterface.activity.ActActivityJsInterfaceDao;
import com.nd.sdf.activityui.business.task.ActActivityProcessTask;
import com.nd.sdf.activityui.ui.activity.ActApplyFormActivity;
import com.nd.sdf.activityui.util.ToastUtil;
import com.nd.smartcan.accountclient.UCManager;

public class ActActivityListJsInterface implements ActAsyncTaskCallback {

    private Activity mActivity;
    private String   mActivityId;
    private ActActivityJsInterfaceDao mActActivityJsInterfaceDao;
    /**
     * Defaults to 0, so until setSubmitFlag(1) is called, submissions go down the edit path.
     */
    private int mSubmitFlag;


    public ActActivityListJsInterface(Activity activity, String activityId){
        this.mActivity = activity;
        this.mActivityId = activityId;
    }

    /**
     * 提交申请信息
     * @param jsonVaule
     */
    @JavascriptInterface
    public void doSubmitApplyFrame(String jsonVaule) {

        // Null or empty JSON starts no task.
        if(!TextUtils.isEmpty(jsonVaule)){
            if(mSubmitFlag == 1){
                // The task arguments are the activity id, the current user's uid and the raw form
                // JSON, in that order; this object receives the result.
                new ActActivityProcessTask(mActivity, null, ActActivityProcessTask.TASK_CODE_DO_APPLY, ActCallStyle.CALL_STYLE_SUBMIT, this).doExecute(new Object[]{mActivityId, UCManager.getInstance().getCurrentUser().getUser().getUid(), jsonVaule});
            }else{
                new ActActivityProcessTask(mActivity, null, ActActivityProcessTask.TASK_CODE_EDIT_APPLY, ActCallStyle.CALL_STYLE_SUBMIT, this).doExecute(new Object[]{mActivityId, UCManager.getInstance().getCurrentUser().getUser().getUid(), jsonVaule});
            }
        }
    }

    /**
     * The casts below assume the hosting activity is an ActApplyFormActivity.
     */
    @Override
    public void processOnPostExecute(int taskCode, ActCallStyle actCallStyle, Object result) {
        if(taskCode == ActActivityProcessTask.TASK_CODE_DO_APPLY){
            // A null result or one of another type leaves the form open with no message.
            if ((result != null)&&(result instanceof ActApplyModule)) {
                int status = ((ActApplyModule) result).getStatus();
                // Status 2 and status 1 get different success messages; any other status neither
                // shows a toast nor closes the form.
                if(status == 2){
                    ToastUtil.showLongCustomToast(mActivity, mActivity.getResources().getString(R.string.act_str_activity_button_apply_approve_success));
                    ((ActApplyFormActivity)mActivity).fallback(true);
                } else if(status == 1){
                    ToastUtil.showLongCustomToast(mActivity, mActivity.getResources().getString(R.string.act_str_activity_button_apply_success));
                    ((ActApplyFormActivity)mActivity).fallback(true);
                }
            }
        }
        else if(taskCode == ActActivityProcessTask.TASK_CODE_EDIT_APPLY){//再次编辑
            // Unlike a new application, an edit counts as successful for any status in the
            // returned module.
            if (result != null && result instanceof ActApplyModule) {
                int status = ((ActApplyModule)result).getStatus();
                    ToastUtil.showLongCustomToast(mActivity, mActivity.getResources().getString(R.string.act_str_edit_apply_success));
                    ((ActApplyFormActivity)mActivity).fallback(true);
            }
        }
    }



    /**
     * 获取提交标示
     * @return  1 - 提交申请， 其他 - 再次编辑
     */
    public int getSubmitFlag() {
        return mSubmitFlag;
    }

    /**
     * 设置提交标示
     * @param flag 1 - 提交申请， 其他 - 再次编辑
     */
    public void setSubmitFlag(int flag) {
        this.mSubmitFlag = flag;
    }

    @JavascriptInterface
    public void recycle(){
        if(mActActivityJsInterfaceDao != null){
            mActActivityJsInterfaceDao = null;
        }
        // Clears the activity so this object no longer keeps it reachable.
        mActivity = null;
    }
}
