/*
 * Shows a dialog that asks for a discussion name and creates a group with that name on a
 * background task. OK reads the text field, rejects an empty name and starts an AddDiscussionTask
 * unless one is still running. The task stores the new Group or an error message in fields of the
 * dialog. The listener then shows a progress dialog before the task and a result toast after it.
 * Only a successful create sets the result flag and closes the dialog, so callers read ismResult
 * and getmDiscussionGroup after it is dismissed.
 */
package com.nd.module_im.group.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.genericTask.GenericTask;
import com.nd.module_im.genericTask.TaskAdapter;
import com.nd.module_im.genericTask.TaskListener;
import com.nd.module_im.genericTask.TaskParams;
import com.nd.module_im.genericTask.TaskResult;
import com.nd.module_im.group.exception.GroupExceptionUtil;
import com.nd.smartcan.core.restful.ResourceException;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.enumConst.GroupJoinRequestPolicy;

public class AddDiscussionDialog extends Dialog implements View.OnClickListener {
    private boolean mResult = false;//结果
    private TextView mTvDialogOk;
    private TextView mTvDialogCancel;
    private EditText editText;

    private Context mContext;
    private String mDiscussionName;
    /**
     * Stays null until a create succeeds, and is written from the background task.
     */
    protected Group mDiscussionGroup;

    private AddDiscussionTask mAddDiscussionTask;
    protected ProgressDialog mDialog;
    /**
     * Set by the task when a create fails; onPostExecute shows it in place of the generic retry
     * message unless it is empty.
     */
    protected String mErrorMessage;

    /**
     * 创建讨论组任务的回调：显示进度并提示结果
     */
    protected TaskListener listener = new TaskAdapter() {
        @Override
        public void onPreExecute(GenericTask task) {
            mDialog = ProgressDialog.show(mContext, "", mContext.getResources().getString(R.string.chat_adding_discussion), true);
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            if (mDialog != null) mDialog.dismiss();
            // Only success records the result and closes the dialog, and a failure leaves it open
            // so the user can edit the name and retry.
            if (result == TaskResult.OK) {
                ToastUtils.display(mContext, R.string.chat_added_discussion);
                mResult = true;
                AddDiscussionDialog.this.dismiss();
            } else if (result == TaskResult.FAILED && TextUtils.isEmpty(mErrorMessage)) {
                ToastUtils.display(mContext, R.string.chat_add_discussion_failed_please_retry);
            } else if (result == TaskResult.FAILED && !TextUtils.isEmpty(mErrorMessage)) {
                ToastUtils.display(mContext, mErrorMessage);
            }
        }
    };

    public AddDiscussionDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public AddDiscussionDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_dialog_add_discussioin);

        initComponent();
        initEvent();
    }

    private void initComponent() {
        editText = (EditText) findViewById(R.id.et_blacklist_name);
        mTvDialogOk = (TextView) findViewById(R.id.tv_dialog_ok);
        mTvDialogCancel = (TextView) findViewById(R.id.tv_dialog_cancle);
    }

    private void initEvent() {
        mTvDialogOk.setOnClickListener(this);
        mTvDialogCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_dialog_cancle) {
            dismiss();
        } else if (v.getId() == R.id.tv_dialog_ok) {
            // The text is used as typed with no trimming, so a name of only spaces passes the
            // emptiness check.
            mDiscussionName = editText.getText().toString();
            if (TextUtils.isEmpty(mDiscussionName)) {
                ToastUtils.display(mContext, mContext.getString(R.string.chat_please_type_a_not_empty_discussion_name));
            } else {
                // A second tap while a create is running is ignored, and a finished task is
                // replaced because an AsyncTask can execute only once.
                if (mAddDiscussionTask == null || mAddDiscussionTask.getStatus() != AsyncTask.Status.RUNNING) {
                    mAddDiscussionTask = new AddDiscussionTask();
                    mAddDiscussionTask.setListener(listener);
                    mAddDiscussionTask.execute();
                }
            }
        }
    }

    /**
     * True only after a create has succeeded; it is meant to be checked once the dialog is
     * dismissed.
     */
    public boolean ismResult() {
        return mResult;
    }

    public Group getmDiscussionGroup() {
        return mDiscussionGroup;
    }

    private class AddDiscussionTask extends GenericTask {
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            try {
                // Runs off the UI thread and passes an empty second argument, auto-grant join
                // policy and 1 to createGroup.
                mDiscussionGroup = _IMManager.instance.getMyGroups().createGroup(mDiscussionName, "", GroupJoinRequestPolicy.AUTOMATIC_GRANT, 1);
                return TaskResult.OK;
            } catch (ResourceException e) {
                e.printStackTrace();
                // The message comes from the exception, with the retry string resource as the
                // fallback.
                mErrorMessage = GroupExceptionUtil.getExceptionMessage(e, R.string.chat_add_discussion_failed_please_retry);
                return TaskResult.FAILED;
            }
        }
    }
}
