/*
 * Runs the user-center login screen: it collects an account and password, checks them, and passes
 * them to UCManager to log in. onCreate fills the fields from component properties or saved
 * preferences and decides on auto-login, then wires views and listeners. onStart clicks the login
 * button itself when auto-login is on and an account is known. The click handler checks input,
 * adds or checks the organisation suffix and shows a progress dialog. On success it saves the
 * account, turns auto-login back on, fires the login-success event, sends the system login event
 * and finishes. A layout size listener hides the logo and bottom bar when the keyboard would cover
 * the login button.
 */
package com.nd.sdp.uc.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.ui.GlobalToast;
import com.nd.sdp.uc.ui.view.CustomRelativeLayoutView;
import com.nd.sdp.uc.ui.view.FloatView;
import com.nd.sdp.uc.utils.PreferencesConfig;
import com.nd.sdp.uc.utils.UcComponentUtils;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.defaultfactorybusiness.SystemEventCom;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;

import java.util.Map;

/**
 * UcComponent登录界面
 */
public class UcLoginActivity extends FragmentActivity implements CustomRelativeLayoutView.OnSizeChangedListener{

    /**
     * Largest bottom coordinate of the login button seen by onSizeChange. It is static, so every
     * instance shares it and it outlives a single activity.
     */
    static int buttonBottom;
    private static final String TAG = "UcLoginActivity";
    private Button mBtnLogin;
    /** 账号编辑框 */
    private EditText mCetAccount;

    /** 密码编辑框*/
    private EditText etPsw;

    private ImageView mIvLogo;
    private ImageView mIvDeleteAccount;
    private ImageView mIvDeletePsw;
    private TextView mTvForgetPsw;
    private TextView mTvRegister;
    private InputMethodManager mInputMethodManager;
    private CustomRelativeLayoutView mRootLayout;
    private RelativeLayout mBottomLayout;
    private LinearLayout mRegisterLayout;
    /**
     * True only when both the "auto_login" component property and the stored preference allow it.
     * If the component is missing it stays false. onStart reads it.
     */
    private boolean mAutoLogin = false;
    /**
     * Account put into the account field: the "user_name" property, or the last saved account when
     * that property is blank.
     */
    private String mUid = "";
    /**
     * Organisation from the "org" property. When non-empty, the click handler sends every account
     * with this organisation as its "@" suffix.
     */
    private String mOrg = "";
    private ProgressDialog loginDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Log.i(TAG, "UcLoginActivity-------------------onCreate------------------------");
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findComponents, because every findViewById there
        // depends on it.
        setContentView(R.layout.uc_component_activity_main);
        // 获取property
        findComponents();
        // 初始化各个event
        initComponents();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so while auto-login stays on the
        // click is repeated on every return until a login finishes the activity. With an empty
        // password field the click only shows the empty-password toast.
        if (mAutoLogin && !TextUtils.isEmpty(mUid)) {
            mBtnLogin.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the view, dialog and string references. A login callback arriving after this finds
        // loginDialog null, and dismissDialog then skips it.
        super.onDestroy();
        mBtnLogin = null;
        mCetAccount = null;
        etPsw = null;
        mIvLogo = null;
        mIvDeleteAccount = null;
        mIvDeletePsw = null;
        mTvForgetPsw = null;
        mTvRegister = null;
        mRootLayout = null;
        mBottomLayout = null;
        mRegisterLayout = null;
        mUid = null;
        loginDialog = null;
        mOrg = null;
        mInputMethodManager = null;
    }

    private void findComponents() {

        // The lookup returns null when the component is not registered. In that case org, user
        // name and password stay empty and mAutoLogin keeps its false default.
        ComponentBase componentBase = AppFactory.instance().getComponent("com.nd.sdp.uc_component");

        String psw = "";
        if (componentBase != null) {
            mOrg = componentBase.getProperty("org", "");
            Log.d(TAG, "org = " + mOrg);

            mUid = componentBase.getProperty("user_name", "");
            psw = componentBase.getProperty("password", "");
            // A missing "auto_login" property counts as true; it is then combined with the
            // preference below.
            mAutoLogin = componentBase.getPropertyBool("auto_login", true);


        } else {
            Log.e(TAG, "AppFactory.instance().getComponent(\"com.nd.sdp.uc_component\")为空");
        }

        // A blank or whitespace-only "user_name" falls back to the saved account, with empty
        // string as that lookup's default.
        if (mUid == null || TextUtils.isEmpty(mUid.trim())) {
            mUid = PreferencesConfig.getInstance(this).getAccount("");
        }

        Log.d(TAG, "uid = " + mUid);

        // Both flags must be true. For example, property true with preference false gives false,
        // so no click happens in onStart.
        mAutoLogin = PreferencesConfig.getInstance(this).isAutoLogin(true) && mAutoLogin;

        mBtnLogin = (Button) findViewById(R.id.btn_login);

        mCetAccount = (EditText) findViewById(R.id.login_account);

        if (!TextUtils.isEmpty(mUid)) {
            mCetAccount.setText(mUid);
            // Moves the cursor to the end of the prefilled account so typing appends to it.
            mCetAccount.setSelection(mCetAccount.getText().length());
        }

        etPsw = (EditText) findViewById(R.id.etPsw);
        etPsw.setText(psw);


        mIvLogo = (ImageView) findViewById(R.id.login_img);
        mIvDeleteAccount = (ImageView) findViewById(R.id.delete_account);
        mIvDeletePsw = (ImageView) findViewById(R.id.delete_psw);
        mTvForgetPsw = (TextView) findViewById(R.id.tv_forget_psw);
        mTvRegister = (TextView) findViewById(R.id.tv_register);
        mRootLayout = (CustomRelativeLayoutView) findViewById(R.id.root_layout);
        mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        mRegisterLayout = (LinearLayout) findViewById(R.id.register_layout);
        // From now on the custom root layout reports size changes to onSizeChange, which reacts to
        // the soft keyboard.
        mRootLayout.setOnSizeChangedListener(this);
    }

    /**
     * Depends on findComponents having assigned every view field; calling it first would
     * dereference null views.
     */
    private void initComponents() {

        /**
         * 用户登录
         */
        mBtnLogin.setOnClickListener(listener);
        mCetAccount.setTypeface(Typeface.DEFAULT);
        etPsw.setTypeface(Typeface.DEFAULT);

        applyExternalProperties();
        setDeleteView();

        setLogoView();

        mTvForgetPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(UcLoginActivity.this, UcFindPasswordActivity.class);
                UcLoginActivity.this.startActivity(intent);
            }
        });

        mTvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(UcLoginActivity.this, UcRegisterActivity.class);
                UcLoginActivity.this.startActivity(intent);
            }
        });

        // Fetched last. The click handler checks it for null before hiding the keyboard.
        mInputMethodManager = (InputMethodManager) this.getSystemService(
                Context.INPUT_METHOD_SERVICE);

    }

    private String getOrgFormAcc(String account) {
        int index = account.lastIndexOf("@");
        if (index >= 1 && index < account.length() - 1) {
            return account.substring(index + 1);
        }
        return "";
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 隐藏软键盘
            if ((mInputMethodManager != null)
                    && (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)) {
                // Hides the keyboard only when the window's soft input mode is unspecified, using
                // the currently focused view's token.
                mInputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(), 0);
            }
            // The account is trimmed before the empty check, so whitespace alone counts as empty.
            final String account = mCetAccount.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                GlobalToast.showToast(UcLoginActivity.this, getString(R.string.uc_component_login_empty_name), Toast.LENGTH_SHORT);
                return;
            }

            // The password is not trimmed, so leading or trailing spaces are sent as typed.
            final String password = etPsw.getText().toString();

            if (TextUtils.isEmpty(password)) {
                GlobalToast.showToast(UcLoginActivity.this, getString(R.string.uc_component_login_empty_psw), Toast.LENGTH_SHORT);
            } else {
                // The dialog is shown before the organisation check, so the mismatch branch must
                // dismiss it again before returning.
                showDialog();
                String acc = account;
                // With mOrg "org1": "u1" is sent as "u1@org1", "u1@org1" is sent unchanged, and
                // "u1@org2" shows the unsupported-organisation toast with no login. With empty
                // mOrg the trimmed account is sent as typed.
                if (!TextUtils.isEmpty(mOrg)) {
                    String org = getOrgFormAcc(acc);
                    if (TextUtils.isEmpty(org)) {
                        acc = acc + "@" + mOrg;
                    } else if (!TextUtils.equals(org, mOrg)) {
                        GlobalToast.showToast(UcLoginActivity.this, getString(R.string.uc_component_login_fail_org_no_surport, org), Toast.LENGTH_SHORT);
                        dismissDialog();
                        return;
                    }
                }
                UCManager.getInstance().login(acc, password, new LoginCallback() {
                    @Override
                    public void onSuccess(final CurrentUser currentUser) {
                        dismissDialog();
                        GlobalToast.showToast(UcLoginActivity.this,
                                getString(R.string.uc_component_login_success_chs),
                                Toast.LENGTH_SHORT);

                        // Saves the account as typed, without any appended suffix, so the next
                        // prefill shows the same text.
                        PreferencesConfig.getInstance(UcLoginActivity.this).setAccount(account);

                        // Turns the preference back on, so the next launch can auto-login again if
                        // the property allows it.
                        PreferencesConfig.getInstance(UcLoginActivity.this).setAutoLogin(true);

                        // Passes on the numeric uid of the logged-in user. successLogin finishes
                        // this activity.
                        successLogin(currentUser.getUser().getUid());
                    }

                    @Override
                    public void onCanceled() {
                       dismissDialog();
                    }

                    @Override
                    public void onFailed(final AccountException e) {
                        dismissDialog();
                        GlobalToast.showToast(UcLoginActivity.this,
                                getString(R.string.uc_component_login_fail_chs) + UcComponentUtils.getErrorMessage(UcLoginActivity.this, e),
                                Toast.LENGTH_SHORT);
                    }
                });
            }

        }
    };

    /**
     * Puts the uid into one map and fires "uc_on_login_success" through AppFactory synchronously.
     * It then passes the same map to SystemEventCom's login event and closes the activity last.
     */
    private void successLogin(final long uid) {
        // 登录成功通知

        MapScriptable mapScriptable = new MapScriptable<>();
        mapScriptable.put("uid",uid);

        AppFactory.instance().triggerEventSync(this, "uc_on_login_success", mapScriptable);

        // 添加事件发送
        SystemEventCom component = (SystemEventCom) AppFactory.instance().
                getComponent("KEY_APP_FACTORY_SystemEventCom_ID");
        // SystemEventCom is looked up by its registry id and cast directly. It receives the same
        // map already passed to the synchronous event.
        component.sentLoginEvent(this, mapScriptable);

        UcLoginActivity.this.finish();
    }

    /**
     * Builds window parameters that are not focusable and not touch-modal, plus a FloatView that
     * shows the login logo and toasts when clicked. It stores both in the given map under
     * "floatView" and "windowManagerParams" and does not call addView itself.
     */
    private void addFloatView(final MapScriptable mapScriptable) {

        // 定义一个WindowManager参数
        WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();

        windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_STARTING;

        // 设置窗口的背景
        windowManagerParams.format = 1;

        // 不可获得焦点，且不拦截窗口外的触摸
        windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // 开始位置在左上角 for Gravity.LEFT | Gravity.TOP
        windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // With top-left gravity, x and y are offsets from the corner, so the view starts at the
        // right edge at half height. A 1080x1920 display gives x=1080, y=960. Zero metrics fall
        // back to 0,0.
        if (dm.widthPixels > 0 && dm.heightPixels > 0) {
            windowManagerParams.x = dm.widthPixels;
            windowManagerParams.y = dm.heightPixels / 2;
        } else {
            windowManagerParams.x = 0;
            windowManagerParams.y = 0;
        }

        // 窗口的宽度和高度
        windowManagerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowManagerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 添加view
        FloatView floatView = new FloatView(this, windowManagerParams);
        floatView.setImageResource(R.drawable.uc_component_logo_login);

        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalToast.showToast(UcLoginActivity.this, "悬浮窗被点击", Toast.LENGTH_SHORT);
            }
        });
        mapScriptable.put("floatView", floatView);
        mapScriptable.put("windowManagerParams", windowManagerParams);
    }

    /**
     * Null-safe. It is called from all three login callbacks and from the organisation mismatch
     * path.
     */
    private void dismissDialog() {
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }

    /**
     * Creates one dialog lazily and reuses it for later logins, so the message is set only once.
     */
    private void showDialog() {
        if (null == loginDialog) {
            loginDialog = new ProgressDialog(this);
            loginDialog.setMessage(getString(R.string.uc_component_login_login));
        }
        loginDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the user through UcComponentUtils each time the screen returns to the foreground,
        // before any login starts here.
        UcComponentUtils.resetUser();

    }

    /**
     * 获取外部扩展properties
     */
    private void applyExternalProperties() {
        // Hints and logo change only for non-empty string values, so the layout defaults stay
        // otherwise. The two boolean flags pick the visibility of the register row and the
        // forgot-password link.
        Map<String, Object> properties = UcComponentUtils.getProperties();

            String accountHint = (String) properties.get("account_hint");
            if (!TextUtils.isEmpty(accountHint)) {
                mCetAccount.setHint(accountHint);
            }
            String passwordHint = (String) properties.get("psw_hint");
            if (!TextUtils.isEmpty(passwordHint)) {
                etPsw.setHint(passwordHint);
            }
            String logo = (String) properties.get("logo");
            if (!TextUtils.isEmpty(logo)) {
                replaceLogo(logo);
            }
            boolean openRegisterAccount = (Boolean) properties.get("open_register_account");
            if (openRegisterAccount) {
                mRegisterLayout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the hidden view's space, so the surrounding layout does not
                // shift.
                mRegisterLayout.setVisibility(View.INVISIBLE);
            }
            boolean openForgetPassword = (Boolean) properties.get("open_forget_password");
            if (openForgetPassword) {
                mTvForgetPsw.setVisibility(View.VISIBLE);
            } else {
                mTvForgetPsw.setVisibility(View.INVISIBLE);
            }
    }

    private void replaceLogo(final String logo) {
        // Loads the named drawable through ProtocolUtils. When it returns null, the logo from the
        // layout stays.
        BitmapDrawable d = ProtocolUtils.getAssertDrawable(this, logo);
        if (d != null) {
            mIvLogo.setImageDrawable(d);
        }
    }

    /**
     * Sets the initial state: each clear icon shows only when its field is non-empty and focused.
     * Text watchers then show it whenever the text is non-empty, and focus listeners hide it when
     * the field loses focus.
     */
    private void setDeleteView() {
        if (TextUtils.isEmpty(mCetAccount.getText().toString())
                || !mCetAccount.isFocused()) {
            mIvDeleteAccount.setVisibility(View.INVISIBLE);
        } else {
            mIvDeleteAccount.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(etPsw.getText().toString())
                || !etPsw.isFocused()) {
            mIvDeletePsw.setVisibility(View.INVISIBLE);
        } else {
            mIvDeletePsw.setVisibility(View.VISIBLE);

        }

        mCetAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mIvDeleteAccount.setVisibility(View.INVISIBLE);
                } else {
                    mIvDeleteAccount.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mIvDeletePsw.setVisibility(View.INVISIBLE);
                } else {
                    mIvDeletePsw.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mCetAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == mCetAccount && hasFocus && !TextUtils.isEmpty(mCetAccount.getText().toString())) {
                    mIvDeleteAccount.setVisibility(View.VISIBLE);
                } else {
                    mIvDeleteAccount.setVisibility(View.INVISIBLE);
                }
            }
        });

        etPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == etPsw && hasFocus && !TextUtils.isEmpty(etPsw.getText().toString())) {
                    mIvDeletePsw.setVisibility(View.VISIBLE);
                } else {
                    mIvDeletePsw.setVisibility(View.INVISIBLE);
                }
            }
        });

        mIvDeleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCetAccount.setText("");
                // Clearing the account also erases the saved account, so the next launch does not
                // fill it in. Clearing the password touches no preference.
                PreferencesConfig.getInstance(UcLoginActivity.this).setAccount("");
            }
        });

        mIvDeletePsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPsw.setText("");
            }
        });
    }

    @Override
    public void onSizeChange(final boolean keyBoardShown, final int keyboardHeight) {
        // Keeping the maximum means that after the logo is hidden and the button moves up, the
        // check still uses the earlier, lower bottom, so the views do not flip back. Example:
        // bottom 1200 plus keyboard 800 is 2000, which is at least a screen height of 1920, so the
        // logo and bottom bar are hidden.
        buttonBottom = Math.max(buttonBottom, mBtnLogin.getBottom());
        if (keyBoardShown && (buttonBottom + keyboardHeight) >= mRootLayout.screenHeight) {
            mIvLogo.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
        } else {
            mIvLogo.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the logo a square one third of the screen width, using integer division: a width of
     * 1080 gives 360x360, scaled to fit inside.
     */
    private void setLogoView() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int size = dm.widthPixels;

        ViewGroup.LayoutParams layoutParams = mIvLogo.getLayoutParams();
        layoutParams.width = size / 3;
        layoutParams.height = size / 3;
        mIvLogo.setLayoutParams(layoutParams);
        mIvLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
