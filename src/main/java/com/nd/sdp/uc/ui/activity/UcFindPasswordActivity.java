/*
 * Runs the second step of password recovery: it gathers a mobile number, an SMS code and a new
 * password typed twice. It then asks UCManager, on AsyncTask background threads, to send the code
 * and to reset the password. Three flags, mHasMobile, mHasMsgCode and mHasPw, are each set by
 * their own TextWatcher. Every watcher recomputes their AND to enable Next. initData reads the
 * organization before any task can use it. A click on Next first checks that the two passwords
 * match and that the network is up, then starts ResetPwTask. Both tasks turn AccountException
 * codes into toast messages, and a successful reset opens UcLoginActivity and finishes this
 * screen.
 */
package com.nd.sdp.uc.ui.activity;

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
import com.nd.sdp.uc.utils.UcActivityTitle;
import com.nd.sdp.uc.utils.UcComponentUtils;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.Code;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.appfactory.AppFactory;

public class UcFindPasswordActivity extends FragmentActivity {
    private static final String TAG = "UcFindPasswordActivity";
    
	private UcActivityTitle mTitle;
	private InputMsgCodeView mInputMsgCode;
	private InputMobileView mInputMobile;
	private Button mBtnNext;
	private EditText mEtPW;
	private EditText mEtCheckPW;
	private TextView mTvTip;
	/**
	 * Readiness flags, each written by one watcher. Next is enabled only while all three are true.
	 */
	private boolean mHasMsgCode = false;
    private boolean mHasPw = false;
    private boolean mHasMobile = false;
    /**
     * Minimum length for both password fields. mMsgCodeWatch also uses it as the minimum length of
     * the SMS code.
     */
    private final int PW_MIN_LENGTH = 6;
    private ResetPwTask mResetPwTask;
    /**
     * Organization value from the component's "org" property, falling back to the default
     * argument. It is sent with both server calls.
     */
    private String mOrg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_component_activity_find_pw2);
        // initData runs first so that mOrg is set before the user can trigger either task.
        initData();
		initComponent();
        initEvent();
	}

    private void initData() {
        mOrg = AppFactory.instance().getComponent("com.nd.sdp.uc_component").getProperty("org", "");
    }

    private void initEvent() {
		mTitle.setTitleBtnCallback(mTitleBtnCallback);
    	mTitle = (UcActivityTitle) findViewById(R.id.common_title);
        mInputMsgCode.setTextWatcher(mMsgCodeWatch);
        mInputMobile.setTextWatcher(mMobileWatch);
        // One watcher serves both password fields, so an edit in either field re-evaluates the
        // lengths of both.
        mEtPW.addTextChangedListener(mPwWatch);
        mEtCheckPW.addTextChangedListener(mPwWatch);
        mInputMsgCode.setResendListener(new InputMsgCodeView.IDoResendCodeListener() {
            @Override
			public void doResend() {
                // Connectivity is checked first, so no request is sent while offline; a toast is
                // shown instead.
                if (!UcComponentUtils.JudgeNetWorkStatus(UcFindPasswordActivity.this)) {
					GlobalToast.showToast(UcFindPasswordActivity.this, R.string.uc_component_network_error, Toast.LENGTH_SHORT);
                } else {
                    // A new task is built for each resend because an AsyncTask instance can run
                    // only once.
                    SendMsgCodeTask sendMsgCodeTask = new SendMsgCodeTask();
                    sendMsgCodeTask.execute();
                }
			}
		});
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(UcFindPasswordActivity.this.getCurrentFocus().getWindowToken(), 0);
			    // The match check runs before the network check, so a mismatch is reported even
			    // when offline.
			    if (!mEtPW.getText().toString().equals(mEtCheckPW.getText().toString())) {
					GlobalToast.showToast(UcFindPasswordActivity.this, R.string.uc_component_pw_not_match, Toast.LENGTH_SHORT);
			    } else if (!UcComponentUtils.JudgeNetWorkStatus(UcFindPasswordActivity.this)) {
					GlobalToast.showToast(UcFindPasswordActivity.this, R.string.uc_component_network_error, Toast.LENGTH_SHORT);
                } else {
                    // Clicks are ignored while a reset is in flight. A finished task is replaced
                    // rather than reused because an AsyncTask instance can execute only once.
                    if (null != mResetPwTask && mResetPwTask.getStatus() == AsyncTask.Status.RUNNING) {
                        return;
                    }
                    mResetPwTask = new ResetPwTask();
                    mResetPwTask.execute();
			    }
			}
		});
	}

	private void initComponent() {
		mTitle = (UcActivityTitle) findViewById(R.id.common_title);
        mInputMsgCode = (InputMsgCodeView) findViewById(R.id.input_msg_code);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mEtPW = (EditText) findViewById(R.id.et_input_pw);
        mEtCheckPW = (EditText) findViewById(R.id.et_check_pw);
        mTvTip = (TextView) findViewById(R.id.tv_tip);
        mInputMobile = (InputMobileView) findViewById(R.id.input_mobile);
        mEtPW.setTypeface(Typeface.DEFAULT);
        mEtCheckPW.setTypeface(Typeface.DEFAULT);
    }
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = UcFindPasswordActivity.this.getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        mTitle = null;
        mInputMsgCode = null;
        mInputMobile = null;
        mBtnNext = null;
        mEtPW = null;
        mEtCheckPW = null;
        // Dropping the task reference does not cancel the task. This is why the success branch of
        // SendMsgCodeTask checks its views for null.
        mResetPwTask = null;
        mTvTip = null;
        mOrg = null;
    }

	protected UcActivityTitle.TitleBtnCallback mTitleBtnCallback = new UcActivityTitle.TitleBtnCallback() {

		@Override
		public void onBtnClick(int clickType) {
			// 257: back button of the title bar
			if(257 == clickType) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(UcFindPasswordActivity.this.getCurrentFocus().getWindowToken(), 0);
				UcFindPasswordActivity.this.finish();
			}
		}
	};
	
    private TextWatcher mPwWatch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields are read no matter which one fired, because this single watcher serves
            // both.
            String pw = mEtPW.getText().toString();
            String check_pw = mEtCheckPW.getText().toString();
            // Drop a Chinese character just typed at the end of either password field
            if(!TextUtils.isEmpty(pw) && UcComponentUtils.isChinese(pw.substring(pw.length()-1,pw.length()))){
                // Removes only the last character. For example, "abc中" becomes "abc" and the
                // cursor moves to 3, which is the old length minus one. setText notifies this
                // watcher again, and that second pass runs the length check on the cleaned text.
                if(pw.length()>1){
                    mEtPW.setText(pw.substring(0,pw.length()-1));
                    mEtPW.setSelection(pw.length() -1);
                }
                else{
                    // A lone Chinese character leaves the field empty, so there is no cursor
                    // position to restore.
                    mEtPW.setText("");
                }
            }
            else if(!TextUtils.isEmpty(check_pw) &&  UcComponentUtils.isChinese(check_pw.substring(check_pw.length()-1,check_pw.length()))){
                if(check_pw.length()>1){
                    mEtCheckPW.setText(check_pw.substring(0, check_pw.length()-1));
                    mEtCheckPW.setSelection(check_pw.length() -1);
                }
                else{
                    mEtCheckPW.setText("");
                }
            }
            else {
                // Both fields need at least PW_MIN_LENGTH characters. For example, "abcdef" with
                // "abc" gives false. Whether the two fields match is not checked here but on the
                // Next click.
                if (pw.length() >= PW_MIN_LENGTH && check_pw.length() >= PW_MIN_LENGTH) {
                    mHasPw = true;
                }
                else {
                    mHasPw = false;
                }
                
                if (null != mBtnNext) {
                    // The Chinese-character branches skip this update. The button state is
                    // refreshed on the re-entrant call that follows setText.
                    mBtnNext.setEnabled(mHasPw && mHasMsgCode && mHasMobile);
                }
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    
    private TextWatcher mMsgCodeWatch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any code of PW_MIN_LENGTH or more characters counts as entered; the content is not
            // checked.
            if (s.length() >= PW_MIN_LENGTH) {
                mHasMsgCode = true;
            }
            else {
                mHasMsgCode = false;
            }
            
            if (null != mBtnNext) {
                mBtnNext.setEnabled(mHasPw && mHasMsgCode && mHasMobile);
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
            // The same exact-11-character rule as on the first step.
            if (s.length() == 11) {
                mHasMobile = true;
            }
            else {
                mHasMobile = false;
            }
            
            if (null != mBtnNext) {
                mBtnNext.setEnabled(mHasPw && mHasMsgCode && mHasMobile);
            }
        }
        
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    
    /**
     * Requests a reset-password SMS code. A false result with no exception leaves exception null,
     * so onPostExecute shows the generic failure message.
     */
    private class SendMsgCodeTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Written on the background thread only when the call throws. It is read in onPostExecute,
         * which AsyncTask runs on the UI thread after doInBackground returns.
         */
        AccountException exception;
        
        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;
            try {
                // Requests a code for the RESETPWD operation. The number is read from the view at
                // the moment the task runs.
                result = UCManager.getInstance().sendSMSCodeToUser(mInputMobile.getMobilePhone(),
                		mOrg, SMSOpType.RESETPWD);
            } catch (AccountException e) {
                exception = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result && exception == null) {
					GlobalToast.showToast(UcFindPasswordActivity.this, R.string.uc_component_send_msg_fail, Toast.LENGTH_SHORT);
            } else if (!result) {
                // Logs the code and message, then maps known codes to specific toasts. Any other
                // code falls through to the generic send-failure text.
                Log.d(TAG, "sendSMSCodeToUser failed, code = " + exception.getCode().toString());
                Log.d(TAG, "sendSMSCodeToUser failed, message = " + exception.getErrorMessage());
                if (exception.getCode().equals(Code.REQUIRE_ARGUMENT)) {
					GlobalToast.showToast(UcFindPasswordActivity.this, R.string.uc_component_input_mobile, Toast.LENGTH_SHORT);
                }
                else if (exception.getCode().equals(Code.INVALID_ARGUMENT)) {
					GlobalToast.showToast(UcFindPasswordActivity.this, R.string.uc_component_invalid_argument, Toast.LENGTH_SHORT);
                }
                else if (exception.getCode().equals(Code.PHONE_NUMBER_FORMAT_INVALID)) {
					GlobalToast.showToast(UcFindPasswordActivity.this, R.string.uc_component_mobile_incorrect, Toast.LENGTH_SHORT);
                }
                else if (exception.getCode().equals(Code.ORG_NOT_EXIST)) {
					GlobalToast.showToast(UcFindPasswordActivity.this, R.string.uc_component_org_not_exist, Toast.LENGTH_SHORT);
                }
                else if (exception.getCode().equals(Code.PHONE_HAS_REGISTER)) {
					GlobalToast.showToast(UcFindPasswordActivity.this, R.string.uc_component_mobile_has_register, Toast.LENGTH_SHORT);
                }
                else if (exception.getCode().equals(Code.USER_NOT_EXIST)) {
					GlobalToast.showToast(UcFindPasswordActivity.this, R.string.uc_component_user_not_exist, Toast.LENGTH_SHORT);
                }
                else if (exception.getCode().equals(Code.SMS_SEND_FAILURE)) {
					GlobalToast.showToast(UcFindPasswordActivity.this, R.string.uc_component_sms_send_failure, Toast.LENGTH_SHORT);
                }
                else if (exception.getCode().equals(Code.SMS_TYPE_INVALID)) {
					GlobalToast.showToast(UcFindPasswordActivity.this, R.string.uc_component_sms_type_invalid, Toast.LENGTH_SHORT);
                }
                else {
					GlobalToast.showToast(UcFindPasswordActivity.this, R.string.uc_component_send_msg_fail, Toast.LENGTH_SHORT);
                }
            } else if (mInputMsgCode != null && mTvTip != null && mInputMobile != null) {
                // Restarts the code view's timer, then shows the tip text followed by the number
                // the code was sent to.
                mInputMsgCode.resetTimer();
                mTvTip.setText(UcComponentUtils.processTip(UcFindPasswordActivity.this
                        ,getResources().getString(R.string.uc_component_sms_tip) + " " + mInputMobile.getMobilePhone()));
                mTvTip.setVisibility(View.VISIBLE);
            }
        }
    }
    
	private class ResetPwTask extends AsyncTask<Void, Void, Boolean> {
        AccountException exception;
        
        @Override
        protected Boolean doInBackground(Void... params) {
            // Starting from false means a thrown exception returns false, which routes
            // onPostExecute into the code-mapping branch.
            boolean result = false;
            try {
                // Sends the first password field only. The confirm field was already checked for
                // equality before this task started.
                result = UCManager.getInstance().resetPassword(mInputMobile.getMobilePhone()
                        , mEtPW.getText().toString()
                        , mInputMsgCode.getMsgCode()
                        , mOrg);
            } catch (AccountException e) {
                exception = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The server returned false without throwing, so only the generic reset-failure
            // message can be shown.
            if (!result && exception == null) {
					GlobalToast.showToast(UcFindPasswordActivity.this, R.string.uc_component_reset_pw_fail, Toast.LENGTH_SHORT);
            } else if (!result) {
                Log.d(TAG, "resetPassword failed, code = " + exception.getCode().toString());
                Log.d(TAG, "resetPassword failed, message = " + exception.getErrorMessage());
                // Maps reset-specific codes such as an expired or invalid SMS code. Unlisted codes
                // fall back to the generic reset-failure text.
                if (exception.getCode().equals(Code.REQUIRE_ARGUMENT)) {
					GlobalToast.showToast(UcFindPasswordActivity.this, R.string.uc_component_input_mobile, Toast.LENGTH_SHORT);
                }
                else if (exception.getCode().equals(Code.INVALID_ARGUMENT)) {
					GlobalToast.showToast(UcFindPasswordActivity.this, R.string.uc_component_invalid_argument, Toast.LENGTH_SHORT);
                }
                else if (exception.getCode().equals(Code.ACCOUNT_NOT_EXIST)) {
					GlobalToast.showToast(UcFindPasswordActivity.this, R.string.uc_component_account_not_exist, Toast.LENGTH_SHORT);
                }
                else if (exception.getCode().equals(Code.SMS_EXPIRED)) {
					GlobalToast.showToast(UcFindPasswordActivity.this, R.string.uc_component_sms_expired, Toast.LENGTH_SHORT);
                }
                else if (exception.getCode().equals(Code.SMS_INVALID)) {
					GlobalToast.showToast(UcFindPasswordActivity.this, R.string.uc_component_sms_invalid, Toast.LENGTH_SHORT);
                }
                else if (exception.getCode().equals(Code.ORG_NOT_EXIST)) {
					GlobalToast.showToast(UcFindPasswordActivity.this, R.string.uc_component_org_not_exist, Toast.LENGTH_SHORT);
                }
                else {
					GlobalToast.showToast(UcFindPasswordActivity.this, R.string.uc_component_reset_pw_fail, Toast.LENGTH_SHORT);
                }
            } else {
				GlobalToast.showToast(UcFindPasswordActivity.this, R.string.uc_component_reset_pw_ok, Toast.LENGTH_SHORT);
                
                // On success the login screen opens and this activity finishes, so pressing back
                // does not return to the reset form.
                UcFindPasswordActivity.this.startActivity(new Intent(UcFindPasswordActivity.this, UcLoginActivity.class));
                UcFindPasswordActivity.this.finish();
			}
        }
    }
}
