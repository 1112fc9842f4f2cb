/*
 * Asks the signed-in user to confirm or change a nickname, then reports a successful login.
 * onCreate binds the views and listeners and, when a network is available, runs a background task
 * that refreshes the current user's info and fills the nickname box. The next button trims the
 * input and closes the screen when the text is unchanged; otherwise it updates the nickname in the
 * background and, on success, fires the login events and finishes. Both tasks return null on
 * success or the account error message, which is shown as a toast.
 */
package com.nd.sdp.uc.ui.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.ui.GlobalToast;
import com.nd.sdp.uc.utils.UcActivityTitle;
import com.nd.sdp.uc.utils.UcComponentUtils;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.defaultfactorybusiness.SystemEventCom;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

public class UcCompleteInfoActivity extends FragmentActivity {

    //标题栏
    private UcActivityTitle mTitle;
    //昵称输入框
    private EditText mEtNickname;
    //下一步
    private Button mBtnNext;
    //用户对象
    private User mUser;
    // 显示正在加载的对话框
    private ProgressDialog mLoadingDlg;

    /**
     * 标题栏按钮的点击监听函数
     */
    protected UcActivityTitle.TitleBtnCallback mTitleBtnCallback = new UcActivityTitle.TitleBtnCallback() {

        @Override
        public void onBtnClick(int clickType) {
            // Hides the soft keyboard of the focused view before closing.
            if (257 == clickType) {// 收起键盘并关闭界面
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), 0);
                finish();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_component_activity_complete_user_info);
        initComponent();
        initEvent();
        initData();
    }

    private void initData() {
        // Without a network no task runs, mUser stays null, and the next button does nothing.
        if (!UcComponentUtils.JudgeNetWorkStatus(this)) {
            GlobalToast.showToast(this, R.string.uc_component_network_error, Toast.LENGTH_SHORT);
        } else {
            new GetUserInfoTask().execute();
        }
    }

    private void initEvent() {
        mTitle.setTitleBtnCallback(mTitleBtnCallback);
        mBtnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(), 0);
                // mUser is set only after GetUserInfoTask succeeds, so taps before then, or after
                // a failed load, are ignored.
                if (null != mUser) {
                    String nickname = mEtNickname.getText().toString().trim();
                    if (TextUtils.isEmpty(nickname)) {
                        GlobalToast.showToast(UcCompleteInfoActivity.this, R.string.uc_component_empty_nickname,
                                Toast.LENGTH_SHORT);
                    } else if (TextUtils.equals(mUser.getNickName(), nickname)) {
                        finish();
                    } else {
                        if (!UcComponentUtils.JudgeNetWorkStatus(UcCompleteInfoActivity.this)) {
                            GlobalToast.showToast(UcCompleteInfoActivity.this, R.string.uc_component_network_error,
                                    Toast.LENGTH_SHORT);
                        } else {
                            new UpdateUserInfoTask().execute();
                        }
                    }
                }

            }
        });
    }

    private void initComponent() {
        mTitle = (UcActivityTitle) findViewById(R.id.common_title);
        mEtNickname = (EditText) findViewById(R.id.et_nickname);
        mBtnNext = (Button) findViewById(R.id.btn_next);
    }

    /**
     * 取消加载对话框
     */
    private void dismissProgressDlg() {
        if (mLoadingDlg != null) {
            mLoadingDlg.dismiss();
        }
    }

    /**
     * 弹出加载对话框
     * @param resid 要显示的字符Id(应用资源文件中的字符串ID号)
     */
    private void showProgressDlg(int resid) {
        // Non-positive resource ids show nothing. The message is set only when the dialog is first
        // built, so later calls show the dialog with the text it was created with.
        if (resid > 0) {
            if (null == mLoadingDlg) {
                mLoadingDlg = new ProgressDialog(this);
                mLoadingDlg.setMessage(getString(resid));
            }
            mLoadingDlg.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it does not outlive the window it belongs to.
        dismissProgressDlg();
        View focusView = getCurrentFocus();
        if (focusView != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    focusView.getWindowToken(), 0);
        }
        // The cleared fields let the tasks' onPostExecute checks detect a destroyed screen and
        // return early.
        mTitle = null;
        mEtNickname = null;
        mBtnNext = null;
        mUser = null;
        mLoadingDlg = null;
    }

    /**
     *  成功登录
     */
    private void successLogin(long uid) {
        MapScriptable<String, Object> obj = new MapScriptable<String, Object>();
        // Listeners receive the uid in the event payload under the key uid.
        obj.put("uid", uid);
        // Notifies app-factory listeners synchronously; then the system event component sends its
        // own login event with the same payload, and the screen closes.
        AppFactory.instance().triggerEventSync(this, "uc_on_login_success", obj);
        ComponentBase com = AppFactory.instance().getComponent("KEY_APP_FACTORY_SystemEventCom_ID");
        ((SystemEventCom) com).sentLoginEvent(this, obj);
        finish();
    }

    /**
     * 更新用户信息异步任务
     */
    private class UpdateUserInfoTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressDlg(R.string.uc_component_mod_user_info);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dismissProgressDlg();
            // After onDestroy mUser is null, so a task finishing late stops here.
            if (null == mUser) {
                return;
            }
            // A null or empty result means the update threw no AccountException.
            if (TextUtils.isEmpty(s)) {
                GlobalToast.showToast(UcCompleteInfoActivity.this, R.string.uc_component_reg_ok, Toast.LENGTH_SHORT);
                successLogin(mUser.getUid());
            } else {
                GlobalToast.showToast(UcCompleteInfoActivity.this, s, Toast.LENGTH_SHORT);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String s = null;
            // Reads the text when the task runs, matching what the click handler checked as
            // non-empty.
            String nickname = mEtNickname.getText().toString().trim();
            try {
                UCManager.getInstance().getCurrentUser().updateUserNickName(nickname);
            } catch (AccountException e) {
                s = e.getErrorMessage();
            }
            return s;
        }
    }

    /**
     * 获取用户信息异步任务
     */
    private class GetUserInfoTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showProgressDlg(R.string.uc_component_get_user_info);
        }

        @Override
        protected String doInBackground(Void... params) {
            String s = null;
            try {
                // Without a current user nothing is fetched and s stays null; onPostExecute then
                // finds no user and shows the failure toast.
                if (UCManager.getInstance().getCurrentUser() != null) {
                    UCManager.getInstance().getCurrentUser().getUserInfo();
                }
            } catch (AccountException e) {
                s = e.getErrorMessage();
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            dismissProgressDlg();
            // The field is null after onDestroy, so a task finishing late stops here.
            if (null == mEtNickname) {
                return;
            }
            if (TextUtils.isEmpty(s)) {
                if (UCManager.getInstance().getCurrentUser() != null
                        && UCManager.getInstance().getCurrentUser().getUser() != null) {
                    // Caches the user for the next-button checks and shows its current nickname as
                    // the starting text.
                    mUser = UCManager.getInstance().getCurrentUser().getUser();
                    mEtNickname.setText(mUser.getNickName());
                } else {
                    GlobalToast.showToast(UcCompleteInfoActivity.this, R.string.uc_component_get_user_info_fail,
                            Toast.LENGTH_SHORT);
                }
            } else {
                GlobalToast.showToast(UcCompleteInfoActivity.this, s, Toast.LENGTH_SHORT);
            }
        }
    }
}
