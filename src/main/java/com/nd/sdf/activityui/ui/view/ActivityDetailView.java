/*
 * Drives the activity detail screen. The constructor registers with EventBus, inflates the layout
 * and sets up the WebView; reload, swipe-refresh and one bus message code all lead to
 * doGetActivityDetail, whose result comes back through processOnPostExecute to
 * buildActivityDetail. That method stores the ActivityModule, shows or hides each section by its
 * flags, loads the HTML and poster, and sets up the action button. The button dispatches on
 * CLICK_TYPE to apply, cancel, sign-in or sign-out tasks, whose results show toasts or dialogs and
 * mostly reload the detail. setArugments must supply the activity id before loading, and onDestroy
 * undoes registration and child views.
 */
package com.nd.sdf.activityui.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.sdf.activity.common.variable.ActGlobalVariable;
import com.nd.sdf.activity.manage.ActImageManage;
import com.nd.sdf.activity.module.activity.ActApplyModule;
import com.nd.sdf.activity.module.activity.ActResultSigns;
import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.sdf.activity.module.user.ActCSession;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.base.ActAsyncTaskCallback;
import com.nd.sdf.activityui.base.ActBaseViewContainer;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.base.ActOnReloadClickedListener;
import com.nd.sdf.activityui.business.task.ActActivityProcessTask;
import com.nd.sdf.activityui.business.task.ActGetActDetailTask;
import com.nd.sdf.activityui.common.constant.ActExtraKey;
import com.nd.sdf.activityui.common.constant.ActivityUiConstant;
import com.nd.sdf.activityui.common.util.ActCalendarUtil;
import com.nd.sdf.activityui.common.util.ActGetGPS;
import com.nd.sdf.activityui.ui.activity.ActActivityDetail;
import com.nd.sdf.activityui.ui.activity.ActApplyFormActivity;
import com.nd.sdf.activityui.ui.activity.ActGdMapActivity;
import com.nd.sdf.activityui.ui.fragment.ActTipsDialog;
import com.nd.sdf.activityui.ui.utils.ActImageLoaderUtils;
import com.nd.sdf.activityui.ui.view.interf.IActivityDetailView;
import com.nd.sdf.activityui.util.ToastUtil;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.core.restful.ResourceException;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.util.Date;

/**
 * The ActAsyncTaskCallback side receives every task result in processOnPostExecute, keyed by task
 * code. The OnRefreshListener side receives pull-to-refresh gestures in onRefresh.
 */
public class ActivityDetailView extends ActBaseViewContainer
        implements ActAsyncTaskCallback, IActivityDetailView, SwipeRefreshLayout.OnRefreshListener {


    public static final String TAG = ActivityDetailView.class.getSimpleName();

    private Activity parentActivity;

    private ScrollView mSrollView;
    TextView mTvGeoName;
    private ImageView mImage;
    private WebView mWebView;
    /**
     * One button serves four actions: apply, cancel, sign in and sign out. updateActionBtnStatus
     * rewrites its text, background, enabled state and CLICK_TYPE on every load, so its look and
     * meaning always come from the latest ActivityModule.
     */
    Button mBtnApply;
    private TextView mTvApply;
    private RelativeLayout mLayoutMap;
    private RelativeLayout mApplyInfoEditLayout;
    /**
     * Holds both mTvApply and mBtnApply. showApplyLayout keeps it visible whenever either child is
     * visible.
     */
    private LinearLayout mLayoutApply;
    /**
     * Host for the partake, image and comment child views, which are created per load. Each show
     * method removes the previous child before adding a new one, so repeated loads do not stack
     * copies.
     */
    private LinearLayout mLayoutShow;

    /**
     * Its spinner is switched on by a CALL_STYLE_REFLASH load and switched off when the detail
     * result arrives.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;

    //活动图片显示对象
    ActActivityImageView mImageView;
    //活动参与人员显示对象
    ActActivityPartakeView mPartakeView;
    //活动评论显示对象
    ActActivityCommentView mCommentView;


    long mUid;
    /**
     * Set only by setArugments. Every load and every action reads it at call time, so it must be
     * set before the first doGetActivityDetail.
     */
    private String mActivityId;

    private ActGetActDetailTask mGetActDetailTask;

    /**
     * Last loaded detail. buildActivityDetail replaces it and onDestroy clears it. The main button
     * listener and the map listener check it for null before use.
     */
    private ActivityModule mActivityDetail;

    /**
     * Appended to the app's internal files directory. The result serves as both the WebView
     * database path and its app cache path.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    //html文件路径
    public static final String url = "file:///android_asset/ActivityInfo.html";


    /**
     * Order matters here. The layout must be inflated before initView can find its children, and
     * initWebView and initEvent need the mWebView and mSwipeRefreshLayout fields that initView
     * fills.
     */
    public ActivityDetailView(Context context) {
        super(context);
        // greenrobot EventBus throws if the same subscriber registers twice, so registration is
        // guarded. onEventMainThread is the handler this registration enables.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.act_activity_detail_view);
        initView();
        initWebView();
        initEvent();
    }

    private void initEvent() {
        // The reload button uses CALL_STYLE_INIT. Unlike CALL_STYLE_REFLASH, this call style does
        // not turn on the swipe spinner.
        setOnReloadClickListener(new ActOnReloadClickedListener() {

            @Override
            public void onReloadClicked() {
                doGetActivityDetail(ActCallStyle.CALL_STYLE_INIT, mActivityId);
            }
        });
        // Pull-to-refresh calls back into onRefresh on this object.
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initView() {
        mSrollView = (ScrollView) findViewById(R.id.psContent);
        mTvGeoName = (TextView) findViewById(R.id.act_tv_geo_name);
        mImage = (ImageView) findViewById(R.id.act_iv_activity_detail);
        mLayoutApply = (LinearLayout) findViewById(R.id.ll_act_activity_detail_apply);
        mTvApply = (TextView) findViewById(R.id.tv_act_activity_detail_apply);
        mBtnApply = (Button) findViewById(R.id.btn_act_activity_detail_apply);
        mWebView = (WebView) findViewById(R.id.act_wv_activity_detail);
        mLayoutMap = (RelativeLayout) findViewById(R.id.act_layout_show_map);
        mApplyInfoEditLayout = (RelativeLayout) findViewById(R.id.act_layout_apply_edit);
        mLayoutShow = (LinearLayout) findViewById(R.id.act_layout_show);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_act_detail);
        // The spinner cycles through these four colours while refreshing.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
    }

    /**
     * Only stores the values and starts no load. The caller must follow it with
     * doGetActivityDetail to show anything.
     */
    public void setArugments(String activityId, long uid) {
        this.mActivityId = activityId;
        this.mUid = uid;
    }

    /**
     * Enables JavaScript, DOM storage, database and app cache, with default cache mode, for the
     * page that buildActivityDetail loads. Must run after initView, because it dereferences
     * mWebView.
     */
    public void initWebView() {

        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        setting.setCacheMode(WebSettings.LOAD_DEFAULT);

        setting.setDomStorageEnabled(true);
        // 存储数据库
        setting.setDatabaseEnabled(true);
        setting.setJavaScriptEnabled(true);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 缓存
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 存储数据的　API
        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
        // Under the app's private files directory, for example <filesDir>/webcache. The WebView
        // keeps its databases and app cache there.
        String path = mCtx.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        Log.i(TAG, "cacheDirPath=" + path);
        setting.setDatabasePath(path);
        setting.setAppCachePath(path); // 缓存地址

        setting.setAppCacheEnabled(true);
        setting.setDefaultTextEncodingName("UTF-8");
        String appCachePath = mCtx.getFilesDir().getAbsolutePath();
        // A WebViewClient that loads each requested URL itself and returns true. Links therefore
        // stay inside this WebView instead of opening an external browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    private String getHtml(String html) {
        String strHtml = "";
        try {
            // URLDecoder turns %XX escapes into characters and '+' into a space. A malformed
            // escape throws, and the catch then returns "".
            strHtml = URLDecoder.decode(html, "UTF-8");
            // The @submit.js placeholder becomes the bundled asset script, because the page has no
            // base URL to resolve a relative name.
            strHtml = strHtml.replace("@submit.js", "file:///android_asset/js/submit.js");
            String format = "background: url(@";
            String movef = "file:///android_asset/img/";

            // S is 17 and M is 26. S-1 is the index of '@' inside the pattern, and M-1 is how much
            // each replacement grows the text.
            int S = format.length();
            int M = movef.length();
            int nOffset = 0;
            int nFrom = 0;
            StringBuilder replace = new StringBuilder(strHtml);
            // 将每处 "@" 替换为本地图片目录，nOffset 记录已插入内容造成的位移
            while ((nFrom = strHtml.indexOf(format, nFrom)) > -1) {
                // Moves nFrom from the match start to the '@'. Searching continues from here in
                // the unmodified strHtml, so indices stay in original coordinates.
                nFrom += S - 1;
                replace.replace(nFrom + nOffset, nFrom + 1 + nOffset, movef);
                // Each replacement adds 25 characters. The second match's builder position is its
                // original position plus 25, the third's plus 50, and so on.
                nOffset += (M - 1);
            }
            strHtml = replace.toString();

        } catch (Exception e) {
            // On failure strHtml holds whatever step last succeeded; after a failed decode that is
            // the initial "".
            e.printStackTrace();
        }
        return strHtml;
    }

    /**
     * Decodes and rewrites submit.js like getHtml but leaves image references untouched. Returns
     * "" if decoding throws, and that empty string is then passed to the apply form.
     */
    private String getApplyFormHtml(String applyFormHtml) {

        try {
            String strHtml = applyFormHtml;

            strHtml = URLDecoder.decode(strHtml, "UTF-8");
            strHtml = strHtml.replace("@submit.js", "file:///android_asset/js/submit.js");

            return strHtml;

        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 是否显示活动参与人员视图
     */
    private void showViewPartake(int iShowPartake) {

        // The old partake view is destroyed and detached even when the new flag hides the section,
        // so a reload can remove it.
        if (mPartakeView != null) {
            mPartakeView.onDestroy();
            mLayoutShow.removeView(mPartakeView);
        }

        // Only 0 hides the participants section; any other value shows it. The image and comment
        // sections show only for exactly 1.
        if (iShowPartake == 0) {
            return;
        }
        // A fresh child is built on every load and given the current mActivityDetail. That is why
        // buildActivityDetail assigns the detail before calling the show methods.
        mPartakeView = new ActActivityPartakeView((Activity) mCtx);
        if (mCtx instanceof Activity) {
            this.mPartakeView.setParam((Activity) mCtx,mActivityDetail);
        }
        // The child fetches its own participant list by activity id, separately from the detail
        // task.
        mPartakeView.doGetActivityUsersTask(mActivityId);
        mLayoutShow.setVisibility(View.VISIBLE);
        mLayoutShow.addView(mPartakeView);

    }

    /**
     * 是否显示活动海报视图
     */
    private void showViewPoster(int iShowPoster) {

        // Only 0 hides the poster; any other value shows it. The image itself is loaded later by
        // showActPosterImage.
        if (iShowPoster == 0) {
            mImage.setVisibility(View.GONE);
        } else {
            mImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否显示活动图片视图
     */
    private void showViewImage(int iShowImage) {

        // Detaches the previous image view so a reload replaces it rather than adding a second
        // one.
        if (mImageView != null) {
            mLayoutShow.removeView(mImageView);
        }

        // Any value other than 1, including 0 or an unexpected code, leaves the images section
        // absent.
        if (iShowImage != 1) {
            return;
        }
        mImageView = new ActActivityImageView(mCtx);
        this.mImageView.setParam((Activity) mCtx,mActivityDetail);
        mImageView.doGetActivityImagesTask(mActivityId);
        mLayoutShow.setVisibility(View.VISIBLE);
        mLayoutShow.addView(mImageView);

    }

    /**
     * 刷新评论视图
     */
    public void refreshCommentView() {
        // For the host screen to call. Does nothing when the comment section was not shown on the
        // last load.
        if (mCommentView != null) {
            mCommentView.refresh();
        }
    }

    /**
     * 用户发/删图片  刷新大图浏览
     */
    public void refreshImageView() {
        // Also runs when the bus delivers message code 258. Does nothing if the images section is
        // hidden.
        if (mImageView != null) {
            mImageView.refresh();
        }
    }

    /**
     * 是否显示活动评论视图
     */
    private void showViewComment(int iShowComment) {

        // The previous comment view is destroyed before removal, so its own work is ended along
        // with its view.
        if (mCommentView != null) {
            mCommentView.onDestroy();
            mLayoutShow.removeView(mCommentView);
        }

        // Only exactly 1 shows comments.
        if (iShowComment != 1) {
            return;
        }
        mCommentView = new ActActivityCommentView(mCtx);
        this.mCommentView.setParam((Activity) mCtx,mActivityDetail);
        mCommentView.doGetCommentListTask(mActivityId);
        mLayoutShow.setVisibility(View.VISIBLE);
        mLayoutShow.addView(mCommentView);

    }

    /**
     * 是否显示参与人员填写申请信息的视图
     */
    private void showApplyEditView(int i) {

        // Anything but 1 hides the edit entry and drops its listener, so a reload that turns the
        // flag off leaves no stale click handler.
        if (i!=1) {
            mApplyInfoEditLayout.setVisibility(View.GONE);
            mApplyInfoEditLayout.setOnClickListener(null);
            return;
        }
        mApplyInfoEditLayout.setVisibility(View.VISIBLE);
        // The click reads mActivityDetail at click time, so it always uses the most recent load.
        mApplyInfoEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(mCtx, ActApplyFormActivity.class);
                // Passes the decoded form HTML and the activity id. The host activity receives the
                // result under REQ_CODE_CALL_APPLY_FORM.
                i.putExtra("ACT_APPLY_FORM_HTML", getApplyFormHtml(mActivityDetail.getApply_form_html()));
                i.putExtra("ACT_APPLY_FORM_ACTIVITY_ID", mActivityDetail.getActivityId());
                // Flag 2 opens the form from this edit entry; doApply opens the same form with
                // flag 1.
                i.putExtra("ACT_APPLYFORM_FLAG_INT", 2);
                ((Activity) mCtx).startActivityForResult(i, ActExtraKey.RequestCode.REQ_CODE_CALL_APPLY_FORM);
            }
        });
    }

    /**
     * 是否显示活动地图视图
     */
    private void showViewMap(int i) {
        // Only exactly 1 shows the map row.
        if (i != 1) {
            mLayoutMap.setVisibility(View.GONE);
            // While hidden, a listener that does nothing replaces any earlier one.
            mLayoutMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            mLayoutMap.setVisibility(View.VISIBLE);
            mLayoutMap.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Opens the map only when a detail is loaded and both coordinates are
                    // non-empty strings. Otherwise a toast says no location is available.
                    if (mActivityDetail != null
                            && !TextUtils.isEmpty(mActivityDetail.getGeo_lng())
                            && !TextUtils.isEmpty(mActivityDetail.getGeo_lat())) {
                        Intent intent = new Intent(mCtx, ActGdMapActivity.class);
                        Bundle bu = new Bundle();
                        bu.putString("ACTIVITY_LNG", mActivityDetail.getGeo_lng());
                        bu.putString("ACTIVITY_LAT", mActivityDetail.getGeo_lat());
                        bu.putString("ACTIVITY_ADDRESS", mActivityDetail.getGeo_name());
                        intent.putExtras(bu);
                        mCtx.startActivity(intent);
                    } else {
                        // Covers both a missing detail and missing coordinates.
                        ToastUtil.showLongToast(mCtx, R.string.act_str_no_lbs_current);
                    }
                }
            });

        }
    }

    /**
     * The first flag controls the status text and the second the button; the container shows if
     * either is true. For example, (true, false) shows only the status line, and (false, false)
     * hides the whole row.
     */
    private void showApplyLayout(boolean iShowState, boolean iShowBtn) {
        if (!iShowState && !iShowBtn) {
            mLayoutApply.setVisibility(View.GONE);
        } else {
            mLayoutApply.setVisibility(View.VISIBLE);
        }
        if (iShowState) {
            mTvApply.setVisibility(View.VISIBLE);
        } else {
            mTvApply.setVisibility(View.GONE);
        }

        if (iShowBtn) {
            mBtnApply.setVisibility(View.VISIBLE);
        } else {
            mBtnApply.setVisibility(View.GONE);
        }

    }

    /**
     * 获取活动详细
     *
     * @param ca
     * @param activityId
     */
    @Override
    public void doGetActivityDetail(ActCallStyle ca, String activityId) {
        // Only a refresh-style call shows the spinner up front. The detail branch of
        // processOnPostExecute turns it off.
        if (ca == ActCallStyle.CALL_STYLE_REFLASH) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // The result arrives in processOnPostExecute under TASK_CODE_GET_ACT_DETAIL.
        new ActActivityProcessTask(mCtx, this, ActActivityProcessTask.TASK_CODE_GET_ACT_DETAIL, ca, this).doExecute(activityId);
    }

    /**
     * Attached to mBtnApply by updateActionBtnStatus. It acts only on that button, and only once a
     * detail is loaded.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(mBtnApply) && mActivityDetail != null) {
                // CLICK_TYPE holds whatever updateActionBtnStatus last set. A click therefore
                // performs the action the button currently shows.
                switch (CLICK_TYPE) {
                    case CLICK_TYPE_APPLY:
                        doApply(mActivityId, mActivityDetail.getShow_apply_form(), getApplyFormHtml(mActivityDetail.getApply_form_html()));
                        break;
                    case CLICK_TYPE_APPLY_CANCEL:
                        doCancelApply(mActivityId);
                        break;
                    case CLICK_TYPE_SIGN_IN:
                        // GPS is read at click time. WARNING_SUBMIT_UNIGNORE makes this the first
                        // attempt; the address-warning dialog can resend with
                        // WARNING_SUBMIT_IGNORE.
                        doSignIn(
                                mActivityId,
                                ActGetGPS.getInstance(mCtx).getGPS().longitude,
                                ActGetGPS.getInstance(mCtx).getGPS().latitude, ActivityUiConstant.ACTIVITY_SING.WARNING_SUBMIT_UNIGNORE);
                        break;
                    case CLICK_TYPE_SIGN_OUT:
                        doSignOut(mActivityId,
                                ActGetGPS.getInstance(mCtx).getGPS().longitude,
                                ActGetGPS.getInstance(mCtx).getGPS().latitude, ActivityUiConstant.ACTIVITY_SING.WARNING_SUBMIT_UNIGNORE);
                        break;
                }
            }
        }
    };
    /**
     * Values for CLICK_TYPE, read by mOnClickListener's switch.
     */
    private static final int CLICK_TYPE_APPLY = 1;
    private static final int CLICK_TYPE_APPLY_CANCEL = 2;
    private static final int CLICK_TYPE_SIGN_IN = 3;
    private static final int CLICK_TYPE_SIGN_OUT = 4;
    /**
     * Each instance of this view keeps its own selected action. It keeps whatever
     * updateActionBtnStatus last assigned. The button listener reads it at click time.
     */
    private int CLICK_TYPE = CLICK_TYPE_APPLY;

    /**
     * 活动申请
     *
     * @param activityId
     */
    @Override
    public void doApply(String activityId, int iShowApplyForm, String applyFormHtml) {

        // With the form flag at 1, the user fills the form first and no apply task starts here.
        // Any other value submits the application straight away for the signed-in user.
        if (1 == iShowApplyForm ) {
            Intent i = new Intent();
            i.setClass(mCtx, ActApplyFormActivity.class);
            i.putExtra("ACT_APPLY_FORM_HTML", applyFormHtml);
            i.putExtra("ACT_APPLY_FORM_ACTIVITY_ID", mActivityDetail.getActivityId());
            i.putExtra("ACT_APPLYFORM_FLAG_INT", 1);
            ((Activity) mCtx).startActivityForResult(i, ActExtraKey.RequestCode.REQ_CODE_CALL_APPLY_FORM);
        } else {
            // The result returns as TASK_CODE_DO_APPLY, which shows a toast and reloads the
            // detail.
            new ActActivityProcessTask(mCtx, null, ActActivityProcessTask.TASK_CODE_DO_APPLY,
                    ActCallStyle.CALL_STYLE_SUBMIT, this).doExecute(activityId, UCManager.getInstance().getCurrentUser()
                    .getUser().getUid());
        }
    }

    /**
     * 取消申请
     *
     * @param activityId
     */
    @Override
    public void doCancelApply(String activityId) {
        // Cancels for the signed-in user. processOnPostExecute shows a toast if an ActApplyModule
        // comes back, and reloads in every case.
        new ActActivityProcessTask(mCtx, null, ActActivityProcessTask.TASK_CODE_CANCEL_APPLY,
                ActCallStyle.CALL_STYLE_SUBMIT, this).doExecute(activityId, UCManager.getInstance().getCurrentUser()
                .getUser().getUid());
    }

    /**
     * 活动签入
     *
     * @param activityId
     * @param longitude
     * @param latitude
     */
    @Override
    public void doSignIn(String activityId, double longitude, double latitude, int warningIgnore) {

        // ActResultSigns.class goes ahead of the arguments, and the sign-in handler in
        // processOnPostExecute acts on the result only when it is an ActResultSigns.
        new ActActivityProcessTask(mCtx, null, ActActivityProcessTask.TASK_CODE_SIGN_IN,
                ActCallStyle.CALL_STYLE_SUBMIT, this).doExecute(ActResultSigns.class, activityId, UCManager.getInstance
                ().getCurrentUser().getUser().getUid(), longitude, latitude,warningIgnore);

    }

    /**
     * 活动签出
     *
     * @param activityId
     * @param longitude
     * @param latitude
     */
    @Override
    public void doSignOut(String activityId, double longitude, double latitude, int warningIgnore) {

        // Same argument layout as doSignIn, under TASK_CODE_SIGN_OUT.
        new ActActivityProcessTask(mCtx, null, ActActivityProcessTask.TASK_CODE_SIGN_OUT,
                ActCallStyle.CALL_STYLE_SUBMIT, this).doExecute(ActResultSigns.class, activityId, UCManager
                .getInstance().getCurrentUser().getUser().getUid(), longitude, latitude,warningIgnore);
    }

    /**
     * resultObj null means the load failed, so nothing changes and the screen keeps its previous
     * content. The context must be an Activity that is not finishing.
     */
    private void buildActivityDetail(int resCode, String resMsg, Object resultObj) {
        if (mCtx != null && !((Activity) mCtx).isFinishing() && resultObj != null) {
            try {
                // Assigned first, because the child views created by the show methods below read
                // this field through setParam.
                mActivityDetail = (ActivityModule) resultObj;

                mTvGeoName.setText(mActivityDetail.getGeo_name());
                // Each section is shown or hidden from its own flag on every load, so a reload can
                // both add and remove sections.
                this.showViewPoster(mActivityDetail.getShow_poster());
                this.showViewMap(mActivityDetail.getShow_map());
                this.showApplyEditView(mActivityDetail.getShowApplyFromInfoFlag());
                this.showViewPartake(mActivityDetail.getShow_users());
                this.showViewImage(mActivityDetail.getShow_images());
                this.showViewComment(mActivityDetail.getShow_comment());

                //html串
                String mWripeString = mActivityDetail.getHtml();
                // Server HTML is rewritten by getHtml and loaded with a null base URL. When it is
                // empty, the bundled asset page is shown.
                if (!TextUtils.isEmpty(mWripeString)) {
                    mWebView.loadDataWithBaseURL(null, this.getHtml(mWripeString), "text/html", "UTF-8", null);
                } else {
                    mWebView.loadUrl(url);
                }
                mWebView.setVisibility(View.VISIBLE);

                // The poster image is fetched even when showViewPoster hid the view.
                showActPosterImage(mActivityDetail.getPoster());

                // Must come after mActivityDetail is set, because the button listener reads that
                // field when clicked.
                updateActionBtnStatus(mActivityDetail);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even if the try block threw, so each new load starts at the top of the page.
            mSrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }


    /**
     * Builds a content-service download URL for the poster at size 960 and loads it into mImage. A
     * default drawable is shown until it loads. Any exception is printed and the old image stays.
     */
    private void showActPosterImage(String imageId) {

        try {
            ActCSession cSession = ActGlobalVariable.getInstance().getCSession();
            if (null != cSession) {
                cSession.getSession();
            }

            String url = CsManager.getDownCsUrlByRangeDen(imageId, CsManager.CS_FILE_SIZE.SIZE_960);

            // ActImageManage.getHttpHashMap supplies extra request data for the download.
            ActImageLoaderUtils.getInstance().getImageLoaderUtilInstance(mCtx, null)
                    .displayImage(url, new ImageViewAware(mImage),
                            ActImageLoaderUtils.getInstance().getDefaultImageOptions(
                                    R.drawable.act_img_actposter_default, true), null, ActImageManage.getHttpHashMap());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the status text and the one action button from activity status, apply status, sign
     * times and flags. CLICK_TYPE changes only in branches that show the button, so it always
     * matches the visible label.
     */
    private void updateActionBtnStatus(ActivityModule ad) {
        int iActStatus = ad.getStatus();
        int iApplyStatus = ad.getApply_status();
        int iAllowApply = ad.getAllowApply();
        Date signInAt = ad.getSignInAt();
        Date signOutAt = ad.getSignOutAt();
        Date applyEnd = ad.getApply_end_date();
        int iEnableSign = ad.getEnableSignFlag();
        int iShowSignIn = ad.getShowSignInFlag();
        int iShowSignOut = ad.getShowSignOutFlag();

        // Hides everything first. Any branch that sets nothing, such as an unmatched apply status,
        // leaves the row hidden.
        showApplyLayout(false, false);

        // Status 0 works from apply status. Status 1 is the in-progress branch, and any other
        // value counts as ended.
        if ( iActStatus == 0 ) {
            mBtnApply.setOnClickListener(mOnClickListener);
            mBtnApply.setEnabled(true);
            // Apply status 0 compares now against the apply deadline. Past it, only a status line
            // shows. Before it, an Apply button shows only when AllowApply is 1.
            switch (iApplyStatus) {

                case 0:
                    // "申请过期"
                    if (System.currentTimeMillis() > applyEnd.getTime()) {
                        mTvApply.setTextColor(getResources().getColor(R.color.act_cor_apply_approve_success));
                        mTvApply.setText(R.string.act_str_activity_button_apply_time_pass);
                        showApplyLayout(true, false);
                    } else {
                        // "可以报名"
                        if (1 == iAllowApply) {
                            // Example: status 0, apply status 0, deadline not reached, AllowApply
                            // 1 gives a yellow Apply button, and a click runs doApply.
                            mBtnApply.setText(R.string.act_str_activity_button_apply);
                            mBtnApply.setBackgroundResource(R.drawable.act_btn_activity_apply_yellow);
                            CLICK_TYPE = CLICK_TYPE_APPLY;
                            showApplyLayout(false, true);
                        }
                    }
                    break;
                case 1: {
                    // "已报名"
                    mTvApply.setTextColor(getResources().getColor(R.color.act_cor_apply_approve));
                    mTvApply.setText(R.string.act_str_activity_button_apply_approve);
                    mBtnApply.setText(R.string.act_str_activity_button_apply_cancel);
                    mBtnApply.setBackgroundResource(R.drawable.act_btn_activity_apply_red);
                    // A pending application gets a red Cancel button that runs doCancelApply.
                    CLICK_TYPE = CLICK_TYPE_APPLY_CANCEL;
                    showApplyLayout(true, true);
                }
                break;

                case 2: {
                    // "报名成功"
                    mTvApply.setTextColor(getResources().getColor(R.color.act_cor_apply_approve_success));
                    mTvApply.setText(R.string.act_str_activity_button_apply_approve_success);
                    // Accepted before the activity starts: a status line only, with no button.
                    showApplyLayout(true, false);
                }
                break;
                case 3: {
                    // "被拒绝"
                    mTvApply.setTextColor(getResources().getColor(R.color.act_cor_apply_approve_refuse));
                    mTvApply.setText(R.string.act_str_activity_button_apply_approve_refuse);
                    // Rejected: a status line only, with no button.
                    showApplyLayout(true, false);
                }
                break;

            }
        } else if (iActStatus == 1 ) {
            //"活动进行ing"

            //用户没有报名并且时间超出时给出提示
            if (iApplyStatus == 0) {
                // In progress and never applied: the same expired text as a missed deadline.
                mTvApply.setTextColor(getResources().getColor(R.color.act_cor_apply_approve_success));
                mTvApply.setText(R.string.act_str_activity_button_apply_time_pass);
                showApplyLayout(true, false);
            } else if (iEnableSign == 0) {
                // 如果用户当前处于无法签到，签出的状态时，不显示button
                mBtnApply.setEnabled(false);
            } else {
                // Only reached when signing is enabled and the user has applied. Apply status 1
                // matches no case below, so the row stays hidden.
                mBtnApply.setOnClickListener(mOnClickListener);
                mBtnApply.setEnabled(true);
                // Sign-in time and sign-out time decide the step. With no sign-in yet, it offers
                // sign in. Signed in without sign-out, it offers sign out. With both present, a
                // done message shows.
                switch (iApplyStatus) {
                    case 2: {
                        // "报名成功"
                        if (signInAt == null) {
                            // Example: in progress, apply status 2, signing enabled, no sign-in
                            // time, ShowSignIn 1 gives a yellow Sign-in button with
                            // CLICK_TYPE_SIGN_IN.
                            if (iShowSignIn == 1) {// 可以签到
                                mBtnApply.setText(R.string.act_str_activity_button_apply_sign_in);
                                mBtnApply.setBackgroundResource(R.drawable.act_btn_activity_apply_yellow);
                                CLICK_TYPE = CLICK_TYPE_SIGN_IN;
                                showApplyLayout(false, true);
                            } else {
                                showApplyLayout(false, false);
                            }
                        } else if (signOutAt == null) {
                            // The sign-out button shows only when ShowSignOut is 1; otherwise the
                            // row stays hidden.
                            if (iShowSignOut == 1) {// 可以签出
                                mBtnApply.setText(R.string.act_str_activity_button_apply_sign_out);
                                mBtnApply.setBackgroundResource(R.drawable.act_btn_activity_apply_red);
                                CLICK_TYPE = CLICK_TYPE_SIGN_OUT;
                                showApplyLayout(false, true);
                            } else {
                                showApplyLayout(false, false);
                            }
                        } else {
                            // "已签出"
                            mTvApply.setTextColor(getResources().getColor(R.color.act_common_normal_yellow));
                            // Signed in and out: a status line with no button.
                            mTvApply.setText(R.string.act_str_activity_button_apply_sign_out_done);
                            showApplyLayout(true, false);
                        }
                        break;
                    }
                    case 3: {
                        // "被拒绝"
                        mTvApply.setText(R.string.act_str_activity_button_apply_approve_refuse);
                        showApplyLayout(true, false);
                    }
                    break;
                }

            }

        } else {//"活动结束"
            // Every status other than 0 and 1 ends here, whatever the apply status.
            mTvApply.setTextColor(getResources().getColor(R.color.act_cor_apply_approve_success));
            mTvApply.setText(R.string.act_str_activity_end);
            showApplyLayout(true, false);
        }
    }

    /**
     * Description destroy
     */
    public void onDestroy() {
        // Unregistering removes EventBus's reference to this view, so it gets no more bus messages
        // after destruction.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Cancels and clears the detail task if one is set.
        if (mGetActDetailTask != null) {
            mGetActDetailTask.cancel(true);
            mGetActDetailTask = null;
        }

        mActivityDetail = null;

        // Each child view gets onDestroy before its reference is cleared, so its own work stops
        // too.
        if (mPartakeView != null) {
            mPartakeView.onDestroy();
        }
        mPartakeView = null;

        if (mImageView != null) {
            mImageView.onDestroy();
        }
        mImageView = null;

        if (mCommentView != null) {
            mCommentView.onDestroy();
        }
        mCommentView = null;
    }

    /**
     * Handles results for every task this view starts, chosen by task code. Apply and cancel
     * always reload the detail. Sign-in and sign-out open dialogs whose buttons mostly reload. A
     * failed detail load leaves the screen unchanged but still stops the spinner.
     */
    @Override
    public void processOnPostExecute(int taskCode, ActCallStyle cs, Object param) {

        //报名
        if (taskCode == ActActivityProcessTask.TASK_CODE_DO_APPLY) {
            // Apply status 2 shows the success toast and 1 shows the pending toast. Other statuses
            // or a non-ActApplyModule result show no toast.
            if (param != null && param instanceof ActApplyModule) {
                int iApplyStatus = ((ActApplyModule) param).getStatus();
                if (iApplyStatus == 2) {// 报名成功
                    ToastUtil.showLongCustomToast(mCtx, getResources().getString(R.string.act_str_activity_button_apply_approve_success));
                } else if (iApplyStatus == 1) {//等待审核
                    ToastUtil.showLongCustomToast(mCtx, getResources().getString(R.string.act_str_activity_button_apply_success));
                }

            }
            // Reloads whatever the outcome, so the button and status line reflect the server.
            doGetActivityDetail(ActCallStyle.CALL_STYLE_REFLASH, mActivityId);
        }

        //取消申请
        else if (taskCode == ActActivityProcessTask.TASK_CODE_CANCEL_APPLY) {

            // The toast needs an ActApplyModule result; the reload below runs regardless.
            if (param != null && param instanceof ActApplyModule) {
                ToastUtil.showLongCustomToast(mCtx, getResources().getString(R.string.act_str_activity_button_apply_cancel_success));
            }

            doGetActivityDetail(ActCallStyle.CALL_STYLE_REFLASH, mActivityId);
        }

        //签入
        else if (taskCode == ActActivityProcessTask.TASK_CODE_SIGN_IN) {

            // The four checks run in order. The three warning types count only when created_at is
            // null, so a result carrying created_at takes the success dialog whatever its warning
            // type.
            if (param != null && param instanceof ActResultSigns) {
                final ActResultSigns ret = (ActResultSigns) param;
                // Address warning: the left button only closes the dialog. The right button sends
                // the sign-in again with WARNING_SUBMIT_IGNORE and the current GPS position.
                if (ActivityUiConstant.ACTIVITY_SING.WARNING_TYPE_ADDRESS_ERROR == ret.getWarning_type()
                        && ret.getCreated_at() == null) {
                    ((ActActivityDetail) mCtx).showCustConfirmDialog(mCtx.getString
                                    (R.string.act_str_invalid_lbs),
                            mCtx.getString(R.string.act_str_tips_invalid_lbs), new ActTipsDialog
                                    .CustomeDialogInterface() {

                                @Override
                                public void customeDialogStyle(LinearLayout content, TextView leftBtn, TextView
                                        rightBtn) {
                                    // The dialog hands back its own views, and this callback sets
                                    // their text and handlers. Null buttons are skipped.
                                    if (leftBtn != null) {
                                        leftBtn.setText(mCtx.getString(R.string.act_str_wrong_way));
                                        leftBtn.setTextSize(15);
                                        leftBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ((ActActivityDetail) mCtx).dismissConfirmDialog();
                                            }
                                        });
                                    }
                                    if (null != rightBtn) {
                                        rightBtn.setText(mCtx.getString(R.string.act_str_yes));
                                        rightBtn.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                doSignIn(mActivityId, ActGetGPS.getInstance(mCtx).getGPS().longitude,
                                                        ActGetGPS
                                                                .getInstance(mCtx).getGPS().latitude, ActivityUiConstant.ACTIVITY_SING.WARNING_SUBMIT_IGNORE);
                                                ((ActActivityDetail) mCtx).dismissConfirmDialog();
                                            }
                                        });
                                    }
                                }
                            }, false);
                } //时间超时
                else if (ActivityUiConstant.ACTIVITY_SING.WARNING_TYPE_TIME_ERROR == ret.getWarning_type()
                        && ret.getCreated_at() == null) {

                    ((ActActivityDetail) mCtx).showConfirmDialog(mCtx.getString(R.string.act_str_signin_fail),
                            mCtx.getString(R.string.act_str_invalid_time_4_signin), "", mCtx.getString(R.string
                                    .act_str_closed), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Time and combined warnings show the same failure message. Closing it
                            // reloads the detail so the button reflects the server state.
                            doGetActivityDetail(ActCallStyle.CALL_STYLE_REFLASH, mActivityId);
                            ((ActActivityDetail) mCtx).dismissConfirmDialog();
                        }
                    }, true);
                }
                else if (ActivityUiConstant.ACTIVITY_SING.WARNING_TYPE_BOTH_ERROR == ret.getWarning_type()
                        && ret.getCreated_at() == null) {
                    ((ActActivityDetail) mCtx).showConfirmDialog(mCtx.getString(R.string.act_str_signin_fail),
                            mCtx.getString(R.string.act_str_invalid_time_4_signin), "", mCtx.getString(R.string
                                    .act_str_closed), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doGetActivityDetail(ActCallStyle.CALL_STYLE_REFLASH, mActivityId);
                            ((ActActivityDetail) mCtx).dismissConfirmDialog();
                        }
                    }, true);
                } else if (ActivityUiConstant.ACTIVITY_SING.WARNING_TYPE_NONE_ERROR == ret.getWarning_type()
                        || ret.getCreated_at() != null) {
                    ((ActActivityDetail) mCtx).showCustConfirmDialog(mCtx.getString(R.string.act_str_signin_success),
                            "", new ActTipsDialog.CustomeDialogInterface() {

                                @Override
                                public void customeDialogStyle(LinearLayout content, TextView leftBtn, TextView
                                        rightBtn) {
                                    // Fills the success body with the created_at time, formatted
                                    // by a string resource, and the address ActGetGPS reports. The
                                    // close button reloads the detail.
                                    if (content != null) {
                                        LayoutInflater.from(mCtx).inflate(R.layout.act_dialog_sign_in, content);
                                        TextView tvDate = (TextView) content.findViewById(R.id.act_dialog_tv_sign_in_content_date);
                                        tvDate.setText(ActCalendarUtil.getFormatDate(ret.getCreated_at(), mCtx
                                                .getString(R.string.act_str_sign_action_time)));
                                        final String userLocaAddr = ActGetGPS.getInstance(mCtx).getAddress();
                                        TextView tvLocation = (TextView) content.findViewById(R.id.act_dialog_tv_sign_in_content_address);
                                        tvLocation.setText(userLocaAddr);
                                    }
                                    if (leftBtn != null) {
                                        leftBtn.setVisibility(View.GONE);
                                    }
                                    if (null != rightBtn) {
                                        rightBtn.setText(mCtx.getString(R.string.act_str_closed));
                                        rightBtn.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                doGetActivityDetail(ActCallStyle.CALL_STYLE_REFLASH, mActivityId);
                                                ((ActActivityDetail) mCtx).dismissConfirmDialog();
                                            }
                                        });
                                    }
                                }
                            }, true);
                }
            } else {
                // A result that is not an ActResultSigns, such as null, gets no dialog and only a
                // reload.
                doGetActivityDetail(ActCallStyle.CALL_STYLE_REFLASH, mActivityId);
            }
        }

        //签出
        else if (taskCode == ActActivityProcessTask.TASK_CODE_SIGN_OUT) {
            if (param != null && param instanceof ActResultSigns) {
                final ActResultSigns ret = (ActResultSigns) param;
                // Mirrors the sign-in branch; the address-warning retry calls doSignOut with
                // WARNING_SUBMIT_IGNORE.
                if (ActivityUiConstant.ACTIVITY_SING.WARNING_TYPE_ADDRESS_ERROR == ret.getWarning_type()
                        && ret.getCreated_at() == null) {
                    ((ActActivityDetail) mCtx).showCustConfirmDialog(mCtx.getString
                                    (R.string.act_str_invalid_lbs),
                            mCtx.getString(R.string.act_str_tips_invalid_lbs), new ActTipsDialog
                                    .CustomeDialogInterface() {

                                @Override
                                public void customeDialogStyle(LinearLayout content, TextView leftBtn, TextView
                                        rightBtn) {
                                    if (leftBtn != null) {
                                        leftBtn.setText(mCtx.getString(R.string.act_str_wrong_way));
                                        leftBtn.setTextSize(15);
                                        leftBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ((ActActivityDetail) mCtx).dismissConfirmDialog();
                                            }
                                        });
                                    }
                                    if (null != rightBtn) {
                                        rightBtn.setText(mCtx.getString(R.string.act_str_yes));
                                        rightBtn.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                doSignOut(mActivityId, ActGetGPS.getInstance(mCtx).getGPS().longitude,
                                                        ActGetGPS
                                                                .getInstance(mCtx).getGPS().latitude, ActivityUiConstant.ACTIVITY_SING.WARNING_SUBMIT_IGNORE);
                                                ((ActActivityDetail) mCtx).dismissConfirmDialog();
                                            }
                                        });
                                    }
                                }
                            }, false);
                } else if (ActivityUiConstant.ACTIVITY_SING.WARNING_TYPE_TIME_ERROR == ret.getWarning_type()
                        && ret.getCreated_at() == null) {
                    ((ActActivityDetail) mCtx).showConfirmDialog(mCtx.getString(R.string.act_str_signout_fail),
                            mCtx.getString(R.string.act_str_invalid_time_4_signout), "", mCtx.getString(R.string
                                    .act_str_closed), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doGetActivityDetail(ActCallStyle.CALL_STYLE_REFLASH, mActivityId);
                            ((ActActivityDetail) mCtx).dismissConfirmDialog();
                        }
                    }, true);
                } else if (ActivityUiConstant.ACTIVITY_SING.WARNING_TYPE_BOTH_ERROR == ret.getWarning_type()
                        && ret.getCreated_at() == null) {
                    ((ActActivityDetail) mCtx).showConfirmDialog(mCtx.getString(R.string.act_str_signout_fail),
                            mCtx.getString(R.string.act_str_invalid_time_4_signout), "", mCtx.getString(R.string
                                    .act_str_closed), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doGetActivityDetail(ActCallStyle.CALL_STYLE_REFLASH, mActivityId);
                            ((ActActivityDetail) mCtx).dismissConfirmDialog();
                        }
                    }, true);
                } else if (ActivityUiConstant.ACTIVITY_SING.WARNING_TYPE_NONE_ERROR == ret.getWarning_type()
                        || ret.getCreated_at() != null) {
                    ((ActActivityDetail) mCtx).showCustConfirmDialog(mCtx.getString(R.string.act_str_signout_success),
                            "", new ActTipsDialog.CustomeDialogInterface() {

                                @Override
                                public void customeDialogStyle(LinearLayout content, TextView leftBtn, TextView
                                        rightBtn) {
                                    if (content != null) {
                                        LayoutInflater.from(mCtx).inflate(R.layout.act_dialog_sign_out, content);
                                        TextView tvDate = (TextView) content.findViewById(R.id
                                                .act_dialog_tv_sign_out_content_date);
                                        tvDate.setText(ActCalendarUtil.getFormatDate(ret.getCreated_at(), mCtx
                                                .getString(R.string.act_str_sign_action_time)));
                                        final String userLocaAddr = ActGetGPS.getInstance(mCtx).getAddress();
                                        TextView tvLocation = (TextView) content.findViewById(R.id
                                                .act_dialog_tv_sign_out_content_address);
                                        tvLocation.setText(userLocaAddr);
                                        // Duration runs from the loaded detail's sign-in time to
                                        // this sign-out's created_at. It relies on mActivityDetail
                                        // still being set when the dialog is built.
                                        String timeString = ActCalendarUtil.calcActivityTime(mCtx, mActivityDetail
                                                .getSignInAt(), ret.getCreated_at());
                                        TextView tvTime = (TextView) content.findViewById(R.id
                                                .act_dialog_tv_sign_out_content_time);
                                        tvTime.setText(timeString);
                                    }
                                    if (leftBtn != null) {
                                        leftBtn.setVisibility(View.GONE);
                                    }
                                    if (null != rightBtn) {
                                        rightBtn.setText(mCtx.getString(R.string.act_str_closed));
                                        rightBtn.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                doGetActivityDetail(ActCallStyle.CALL_STYLE_REFLASH, mActivityId);
                                                ((ActActivityDetail) mCtx).dismissConfirmDialog();
                                            }
                                        });
                                    }
                                }
                            }, true);
                }
            } else {
                // A result that is not an ActResultSigns gets no dialog and only a reload.
                doGetActivityDetail(ActCallStyle.CALL_STYLE_REFLASH, mActivityId);
            }
        }

        //获取活动详情
        else if (taskCode == ActActivityProcessTask.TASK_CODE_GET_ACT_DETAIL) {

            // A ResourceException reaches buildActivityDetail with a null result, so the screen
            // stays as it was.
            if (param != null && param instanceof ResourceException) {
                ResourceException e = (ResourceException) param;
                if (e.getExtraErrorInfo() != null) {
                    this.buildActivityDetail(e.getStatus().getCode(), e.getExtraErrorInfo().getMessage(), null);
                } else {
                    this.buildActivityDetail(e.getStatus().getCode(), "", null);
                }
            } else {
                // Any other result, including null, is passed as the detail with code 200.
                // buildActivityDetail then ignores a null.
                this.buildActivityDetail(200, null, param);
            }
            // Runs for success and failure alike, so a pull-to-refresh spinner never stays on
            // after the detail task reports back.
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

        }

    }


    /**
     * EventBus delivers Message posts here on the main thread, because the method name follows its
     * onEventMainThread convention. Messages are ignored once the host activity is finishing.
     */
    public void onEventMainThread(Message msg) {

        if (msg == null || mCtx == null || ((Activity) mCtx).isFinishing()) {
            return;
        }

        // Message code 260 reloads the whole detail.
        if (msg.what == 260) {
            doGetActivityDetail(ActCallStyle.CALL_STYLE_REFLASH, mActivityId);
        }

        // Message code 258 refreshes only the images section, and only if it is shown. The two
        // checks are independent, so both could act on one message.
        if (msg.what == 258 && mImageView != null) {
            mImageView.refresh();
        }
    }

    @Override
    public void onRefresh() {
        // The swipe layout already shows its spinner for the gesture. CALL_STYLE_REFLASH sets it
        // again, and the detail result clears it.
        doGetActivityDetail(ActCallStyle.CALL_STYLE_REFLASH, mActivityId);
    }
}
