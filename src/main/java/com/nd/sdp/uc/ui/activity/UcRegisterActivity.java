/*
 * Runs a phone-number registration screen: the user enters a mobile number, requests an SMS code,
 * types the code and a password twice, then submits. Three text watchers keep one flag each for
 * the mobile, code and password fields, and the next button is enabled only when all three flags
 * are true. The resend listener runs SendMsgCodeTask, and the next button runs RegisterUserTask.
 * On success, that task logs in with the same credentials and then either opens
 * UcCompleteInfoActivity or fires login events and closes. The org read from the component's
 * properties goes into the SMS, register and login calls, and onDestroy nulls the views so late
 * callbacks stop early.
 */
package com.nd.sdp.uc.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.ui.GlobalToast;
import com.nd.sdp.uc.ui.view.InputMobileView;
import com.nd.sdp.uc.ui.view.InputMsgCodeView;
import com.nd.sdp.uc.utils.PreferencesConfig;
import com.nd.sdp.uc.utils.UcActivityTitle;
import com.nd.sdp.uc.utils.UcComponentUtils;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.Code;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.defaultfactorybusiness.SystemEventCom;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

public class UcRegisterActivity extends FragmentActivity {
    private static final String TAG = "UcRegisterActivity";
    private UcActivityTitle mTitle;
    private InputMsgCodeView mInputMsgCode;
    private InputMobileView mInputMobile;
    private Button mBtnNext;
    private EditText mEtPW;
    private EditText mEtCheckPW;
    private TextView mTvTip;
    private InputMethodManager mInputMethodManager;
    /**
     * Holds the last registration task so a second tap on the next button cannot start another
     * while one is still RUNNING.
     */
    private RegisterUserTask mRegisterUserTask;

    /**
     * Created lazily by showDialog and reused afterwards; dismissDialog tolerates it never having
     * been created.
     */
    private ProgressDialog loginDialog;
    /**
     * Org name sent with the SMS and register calls and appended to the login account; it stays an
     * empty string when the component property is absent.
     */
    private String mOrg;
    /**
     * These three flags are written by their own watchers, and every watcher recomputes the next
     * button as their logical AND, so one field losing validity disables the button again.
     */
    private boolean mHasMsgCode = false;
    private boolean mHasMobile = false;
    private boolean mHasPw = false;
    /**
     * Both password fields must reach this many characters before mHasPw becomes true.
     */
    private final int PW_MIN_LENGTH = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_component_activity_reg);

        // Order matters: initEvent dereferences the views that initComponent looks up, so swapping
        // these calls would throw on the first listener registration.
        initData();
        initComponent();
        initEvent();
    }

    private void initData() {
        ComponentBase com = AppFactory.instance().getComponent("com.nd.sdp.uc_component");
        // Defaults to an empty string, which later makes the login account the bare mobile number
        // without an "@org" suffix.
        mOrg = com.getProperty("org", "");
    }

    private void initComponent() {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mTitle = (UcActivityTitle) findViewById(R.id.common_title);
        mInputMsgCode = (InputMsgCodeView) findViewById(R.id.input_msg_code);
        mInputMobile = (InputMobileView) findViewById(R.id.input_mobile);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mEtPW = (EditText) findViewById(R.id.et_input_pw);
        mEtCheckPW = (EditText) findViewById(R.id.et_check_pw);
        mTvTip = (TextView) findViewById(R.id.tv_tip);
        // Sets both password fields to the default typeface so they use it rather than the font
        // chosen by the layout's input type.
        mEtPW.setTypeface(Typeface.DEFAULT);
        mEtCheckPW.setTypeface(Typeface.DEFAULT);
    }

    protected void initEvent() {
        mTitle.setTitleBtnCallback(mTitleBtnCallback);
        mInputMobile.setTextWatcher(mMobileWatch);
        mInputMsgCode.setTextWatcher(mMsgCodeWatch);
        mEtPW.addTextChangedListener(mPwWatch);
        mEtCheckPW.addTextChangedListener(mPwWatch);

        // A resend first checks connectivity and shows a toast instead of starting a task when the
        // network is unavailable; a new SendMsgCodeTask is created each time, because an AsyncTask
        // can execute only once.
        mInputMsgCode.setResendListener(new InputMsgCodeView.IDoResendCodeListener() {
            @Override
            public void doResend() {
                if (!UcComponentUtils.JudgeNetWorkStatus(UcRegisterActivity.this)) {
                    GlobalToast.showToast(UcRegisterActivity.this, R.string.uc_component_network_error, Toast.LENGTH_SHORT);
                }
                else {
                    SendMsgCodeTask task = new SendMsgCodeTask();
                    task.execute();
                }
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: the two passwords must match exactly, then the network must
                // be up, and only then is registration attempted; for example "abc123" against
                // "abc124" stops at the mismatch toast.
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                if (!mEtPW.getText().toString().equals(mEtCheckPW.getText().toString())) {
                    GlobalToast.showToast(UcRegisterActivity.this, R.string.uc_component_pw_not_match, Toast.LENGTH_SHORT);
                }
                else if (!UcComponentUtils.JudgeNetWorkStatus(UcRegisterActivity.this)) {
                    GlobalToast.showToast(UcRegisterActivity.this, R.string.uc_component_network_error, Toast.LENGTH_SHORT);
                }
                else {
                    // A task that has FINISHED or is still PENDING is replaced; only a RUNNING one
                    // blocks the click, so repeated taps during a slow request do nothing.
                    if (mRegisterUserTask == null || mRegisterUserTask.getStatus() != AsyncTask.Status.RUNNING) {
                        mRegisterUserTask = new RegisterUserTask();
                        mRegisterUserTask.execute();
                    }
                }
            }
        });
    }

    /**
     * Reacts only to click type 257, hiding the keyboard and closing the screen; every other click
     * type is ignored.
     */
    protected UcActivityTitle.TitleBtnCallback mTitleBtnCallback = new UcActivityTitle.TitleBtnCallback() {
        @Override
        public void onBtnClick(int clickType) {
            if (257 == clickType) {
                if (mInputMethodManager != null) {
                    mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                finish();
            }
        }
    };


    private TextWatcher mMsgCodeWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any code of six or more characters counts as entered; for example, five digits leave
            // the button disabled even when the other fields are valid.
            if (s.length() >= 6) {
                mHasMsgCode = true;
            }
            else {
                mHasMsgCode = false;
            }
            if (mBtnNext != null) {
                mBtnNext.setEnabled(mHasPw && mHasMsgCode && mHasMobile);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher mMobileWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The mobile counts as entered only at exactly 11 characters, so both 10 and 12
            // characters clear the flag.
            if (s.length() == 11) {
                mHasMobile = true;
            }
            else {
                mHasMobile = false;
            }
            if (mBtnNext != null) {
                mBtnNext.setEnabled(mHasPw && mHasMsgCode && mHasMobile);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher mPwWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields share this watcher, so it reads both texts rather than using s, which
            // holds only the field that changed.
            String pw = mEtPW.getText().toString();
            String check_pw = mEtCheckPW.getText().toString();

            // a trailing Chinese character typed into either password field is removed again
            if (!TextUtils.isEmpty(pw) && UcComponentUtils.isChinese(pw.substring(pw.length() - 1, pw.length()))) {
                // Calling setText fires this watcher again with the shortened text, and that
                // second pass falls through to the length check; for example, "abc" plus one
                // Chinese character becomes "abc" with the cursor at 3. The first field is checked
                // first, so the confirm field is trimmed only when the first field's last
                // character is not Chinese.
                if (pw.length() > 1) {
                    mEtPW.setText(pw.substring(0, pw.length() - 1));
                    mEtPW.setSelection(pw.length() - 1);
                }
                else {
                    mEtPW.setText("");
                }
            }
            else if (!TextUtils.isEmpty(check_pw) && UcComponentUtils.isChinese(check_pw.substring(check_pw.length() - 1, check_pw.length()))) {
                if (check_pw.length() > 1) {
                    mEtCheckPW.setText(check_pw.substring(0, check_pw.length() - 1));
                    mEtCheckPW.setSelection(check_pw.length() - 1);
                }
                else {
                    mEtCheckPW.setText("");
                }
            }
            else {
                // The length check is skipped in a pass that removes a character and is left to
                // the re-entrant pass; for example, 6 and 5 characters leave mHasPw false.
                if (pw.length() >= PW_MIN_LENGTH && check_pw.length() >= PW_MIN_LENGTH) {
                    mHasPw = true;
                }
                else {
                    mHasPw = false;
                }
                if (mBtnNext != null) {
                    mBtnNext.setEnabled(mHasPw && mHasMsgCode && mHasMobile);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The uid is wrapped in a scriptable map and published twice: first as the synchronous
     * "uc_on_login_success" event, then through the system event component's login event. After
     * that the screen closes.
     */
    private void successLogin(long uid) {
        MapScriptable hashMap = new MapScriptable();
        hashMap.put("uid", uid);

        AppFactory.instance().triggerEventSync(this, "uc_on_login_success", hashMap);
        // The cast assumes the component registered under this id is a SystemEventCom.
        ComponentBase componentBase = AppFactory.instance().getComponent("KEY_APP_FACTORY_SystemEventCom_ID");
        ((SystemEventCom) componentBase).sentLoginEvent(this, hashMap);

        finish();
    }

    private void dismissDialog(){
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }

    private void showDialog(){
        if (loginDialog == null){
            loginDialog = new ProgressDialog(this);
            loginDialog.setMessage(getString(R.string.uc_component_login_login));
        }
        // The dialog instance is reused, so its message is set only once, when it is created.
        loginDialog.show();
    }

    /**
     * Asks the account service to send a registration SMS code to the entered mobile for mOrg. The
     * result is true or false, and any thrown AccountException is kept for onPostExecute.
     */
    private class SendMsgCodeTask extends AsyncTask<Void, Void, Boolean> {
        AccountException exception;

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                return UCManager.getInstance().sendSMSCodeToUser(
                        mInputMobile.getMobilePhone(),
                        mOrg,
                        SMSOpType.REGISTER);
            } catch (AccountException e) {
                exception = e;
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            // Returns without touching the UI once onDestroy has nulled these views.
            if (mInputMsgCode == null || mTvTip == null) {
                return;
            }
            if (result) {
                // On success, restarts the code view's timer and shows a tip that ends with the
                // mobile number the code was sent to.
                mInputMsgCode.resetTimer();
                mTvTip.setText(UcComponentUtils.processTip(
                        UcRegisterActivity.this,
                        getResources().getString(R.string.uc_component_sms_tip) + " " + mInputMobile.getMobilePhone()
                        ));
                mTvTip.setVisibility(View.VISIBLE);
            }
            else {
                Log.d(TAG, "sendSMSCodeToUser failed, code = " + exception.getCode().toString());
                Log.d(TAG, "sendSMSCodeToUser failed, message = " + exception.getErrorMessage());

                // Each known error code maps to its own toast; any code not listed falls through
                // to the generic send-failure message.
                if(exception.getCode().equals((Code.REQUIRE_ARGUMENT))) {
                    GlobalToast.showToast(UcRegisterActivity.this, R.string.uc_component_input_mobile, Toast.LENGTH_SHORT);
                }
                else if(exception.getCode().equals((Code.INVALID_ARGUMENT))){
                    GlobalToast.showToast(UcRegisterActivity.this, R.string.uc_component_invalid_argument, Toast.LENGTH_SHORT);
                }
                else if(exception.getCode().equals((Code.PHONE_NUMBER_FORMAT_INVALID))){
                    GlobalToast.showToast(UcRegisterActivity.this, R.string.uc_component_mobile_incorrect, Toast.LENGTH_SHORT);
                }
                else if(exception.getCode().equals((Code.ORG_NOT_EXIST))){
                    GlobalToast.showToast(UcRegisterActivity.this, R.string.uc_component_org_not_exist, Toast.LENGTH_SHORT);
                }
                else if(exception.getCode().equals((Code.PHONE_HAS_REGISTER))){
                    GlobalToast.showToast(UcRegisterActivity.this, R.string.uc_component_mobile_has_register, Toast.LENGTH_SHORT);
                }
                else if(exception.getCode().equals((Code.USER_NOT_EXIST))){
                    GlobalToast.showToast(UcRegisterActivity.this, R.string.uc_component_user_not_exist, Toast.LENGTH_SHORT);
                }
                else if(exception.getCode().equals((Code.SMS_SEND_FAILURE))){
                    GlobalToast.showToast(UcRegisterActivity.this, R.string.uc_component_sms_send_failure, Toast.LENGTH_SHORT);
                }
                else if(exception.getCode().equals((Code.SMS_TYPE_INVALID))){
                    GlobalToast.showToast(UcRegisterActivity.this, R.string.uc_component_sms_type_invalid, Toast.LENGTH_SHORT);
                }
                else{
                    GlobalToast.showToast(UcRegisterActivity.this, R.string.uc_component_send_msg_fail, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Registers the user with the mobile, first password, SMS code and org. It returns true
     * whenever registeUser does not throw, and on failure it keeps the exception for
     * onPostExecute.
     */
    private class RegisterUserTask extends AsyncTask<Void, Void, Boolean> {
        AccountException exception;
        User mUser = null;
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // These values are read at execution time, so edits made after the tap but before
                // this line runs are what get sent.
                mUser = UCManager.getInstance().registeUser(
                        mInputMobile.getMobilePhone(),
                        mEtPW.getText().toString(),
                        mInputMsgCode.getMsgCode(),
                        mOrg,
                        ""
                );
            } catch (AccountException e) {
                exception = e;
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (mInputMobile == null || mEtPW == null) {
                return;
            }
            if (result) {
                String login_account;
                // For example, mobile "m" with org "x" logs in as "m@x"; with an empty org, the
                // account is just "m".
                if (!TextUtils.isEmpty(mOrg)) {
                    login_account = mInputMobile.getMobilePhone() + "@" + mOrg;
                }
                else {
                    login_account = mInputMobile.getMobilePhone();
                }
                String login_pw = mEtPW.getText().toString();
                // This final copy lets the anonymous callback store the account that was actually
                // used to log in.
                final String s = login_account;

                UCManager.getInstance().login(login_account,
                        login_pw,
                        new LoginCallback() {
                            @Override
                            public void onSuccess(CurrentUser currentUser) {
                                // A successful login saves the account and enables auto-login
                                // before deciding where to go next.
                                dismissDialog();
                                PreferencesConfig.getInstance(UcRegisterActivity.this).setAccount(s);
                                PreferencesConfig.getInstance(UcRegisterActivity.this).setAutoLogin(true);
                                // When the component property "open_need_complete_userinfo" is
                                // true, the user is sent to the info-completion screen instead of
                                // having login events fired here; it defaults to false.
                                boolean isNeedtoComplete = AppFactory.instance().getComponent("com.nd.sdp.uc_component").getPropertyBool("open_need_complete_userinfo", false);
                                if (isNeedtoComplete) {
                                    startActivity(new Intent(UcRegisterActivity.this, UcCompleteInfoActivity.class));
                                    finish();
                                }
                                else {
                                    GlobalToast.showToast(UcRegisterActivity.this, R.string.uc_component_reg_ok, Toast.LENGTH_SHORT);
                                    successLogin(currentUser.getUser().getUid());
                                }
                            }

                            @Override
                            public void onCanceled() {
                                dismissDialog();
                            }

                            @Override
                            public void onFailed(AccountException e) {
                                dismissDialog();
                                // The failure toast joins the fixed login-failure text with a
                                // message derived from the exception.
                                GlobalToast.showToast(UcRegisterActivity.this, getString(R.string.uc_component_login_fail_chs) + UcComponentUtils.getErrorMessage(UcRegisterActivity.this, e), Toast.LENGTH_SHORT);
                            }
                        }
                        );

            }
            else {
                Log.d(TAG, "registerUser failed, code = " + exception.getCode().toString());
                Log.d(TAG, "registerUser failed, message = " + exception.getErrorMessage());

                // As in SendMsgCodeTask, known codes get specific toasts, including expired or
                // invalid SMS codes; anything else shows the generic registration failure.
                if(exception.getCode().equals((Code.REQUIRE_ARGUMENT))) {
                    GlobalToast.showToast(UcRegisterActivity.this, R.string.uc_component_input_mobile, Toast.LENGTH_SHORT);
                }
                else if(exception.getCode().equals((Code.INVALID_ARGUMENT))){
                    GlobalToast.showToast(UcRegisterActivity.this, R.string.uc_component_invalid_argument, Toast.LENGTH_SHORT);
                }
                else if(exception.getCode().equals((Code.PHONE_HAS_REGISTER))){
                    GlobalToast.showToast(UcRegisterActivity.this, R.string.uc_component_mobile_has_register, Toast.LENGTH_SHORT);
                }
                else if(exception.getCode().equals((Code.SMS_EXPIRED))){
                    GlobalToast.showToast(UcRegisterActivity.this, R.string.uc_component_sms_expired, Toast.LENGTH_SHORT);
                }
                else if(exception.getCode().equals((Code.SMS_INVALID))){
                    GlobalToast.showToast(UcRegisterActivity.this, R.string.uc_component_sms_invalid, Toast.LENGTH_SHORT);
                }
                else{
                    GlobalToast.showToast(UcRegisterActivity.this, R.string.uc_component_reg_fail, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy(); getCurrentFocus() can return null by then, so it is
        // checked before use.
        View focus = getCurrentFocus();
        if (focus != null) {
            mInputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        // Views and state are nulled after destroy. Watchers check mBtnNext for null, and the
        // tasks' onPostExecute returns early once these fields are null.
        mTitle = null;
        mInputMsgCode = null;
        mInputMobile = null;
        mBtnNext = null;
        mTvTip = null;
        mInputMethodManager = null;
        mRegisterUserTask = null;
        mEtPW = null;
        mEtCheckPW = null;
        mOrg = null;
    }
}
