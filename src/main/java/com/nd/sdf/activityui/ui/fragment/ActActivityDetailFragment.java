/*
 * Shows the detail screen for one activity. A process task loads the detail; its HTML goes into a
 * WebView, show flags toggle the poster, map, participants, gallery and comment sections, and one
 * action button moves through apply, cancel, sign-in and sign-out. The constructor inflates and
 * wires the views, but setArugments must supply the activity before doGetActDetailTask runs, since
 * every task reads the activity id from mActModule. Task results come back through
 * processOnPostExecute, which routes by task code; detail results go to buildActivityDetail, and
 * successful submissions trigger a detail refresh. The host context is cast to Activity and to
 * ActActivityDetail, so it must be one.
 */
package com.nd.sdf.activityui.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.nd.sdf.activity.module.activity.ActApplyModule;
import com.nd.sdf.activity.module.activity.ActResultSigns;
import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.base.ActAsyncTaskCallback;
import com.nd.sdf.activityui.base.ActBaseViewContainer;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.base.ActOnReloadClickedListener;
import com.nd.sdf.activityui.business.task.ActActivityProcessTask;
import com.nd.sdf.activityui.business.task.ActAddInteractionsTask;
import com.nd.sdf.activityui.business.task.ActCancelApplyActivityTask;
import com.nd.sdf.activityui.business.task.ActDeleteInteractionsTask;
import com.nd.sdf.activityui.business.task.ActGetActDetailTask;
import com.nd.sdf.activityui.business.task.interf.IActAsyncTaskCallback;
import com.nd.sdf.activityui.common.constant.ActivityUiConstant;
import com.nd.sdf.activityui.common.util.ActCalendarUtil;
import com.nd.sdf.activityui.common.util.ActGetGPS;
import com.nd.sdf.activityui.ui.activity.ActActivityDetail;
import com.nd.sdf.activityui.ui.activity.ActApplyFormActivity;
import com.nd.sdf.activityui.ui.activity.ActGdMapActivity;
import com.nd.sdf.activityui.ui.view.ActActivityCommentView;
import com.nd.sdf.activityui.ui.view.ActActivityImageView;
import com.nd.sdf.activityui.ui.view.ActActivityPartakeView;
import com.nd.sdf.activityui.util.DialogUtil;
import com.nd.sdf.activityui.util.ToastUtil;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.core.restful.ResourceException;

import java.net.URLDecoder;
import java.util.Date;

/**
 * 活动详情主界面<br>
 * 
 */
public class ActActivityDetailFragment extends ActBaseViewContainer implements ActAsyncTaskCallback{

	/**
	 * Log tag, used when logging the WebView cache directory.
	 */
	public static final String TAG = ActActivityDetailFragment.class.getSimpleName();
	
	/**
	 * 活动详情(webView中使用的URL)
	 */
	public static final String url = "file:///android_asset/ActivityInfo.html";
	
	/**
	 * 活动详情(webView中使用的URL) 缓存路径
	 */
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	
	/**
	 * Scrolled back to the top after each detail render.
	 */
	private ScrollView mSrollView;

	/**
	 * Holds the activity's location name from the latest detail result.
	 */
	TextView mTvGeoName;
	/**
	 * Poster image; this class only toggles its visibility from the show_poster flag.
	 */
	private ImageView mImage;
	/**
	 * Row holding the status text and the action button; showApplyLayout hides it when neither
	 * child is visible.
	 */
	private LinearLayout mLayoutApply;
	private TextView mTvApply;//mApplyText
	Button mBtnApply;//mApplyClick
	ActActivityCommentView mCommentView;
	
	private WebView mWebView;
	/**
	 * Gallery section, rebuilt on every render whose show_images flag is exactly 1.
	 */
	ActActivityImageView mImageView;
	ActActivityPartakeView mPartakeView;
	private RelativeLayout mLayoutMap;
	/**
	 * Container that the optional participants, gallery and comment sections are added to and
	 * removed from.
	 */
	private LinearLayout mLayoutShow;
	
	/**
	 * Activity supplied by setArugments; only its id is read here, as the key for every task.
	 */
	private ActivityModule mActModule;
	/**
	 * Full detail from the latest successful load; null before the first load and after onDestroy,
	 * which is why the button and map taps check it before use.
	 */
	private ActivityModule mActivityDetail;
	/**
	 * Stored by setArugments; the submit tasks take the uid from the current UCManager user
	 * instead of from this field.
	 */
	long mUid;

	/**
	 * Action codes for the single button; CLICK_TYPE is set by updateActionBtnStatus and read by
	 * mOnClickListener, defaulting to apply.
	 */
	private static final int CLICK_TYPE_APPLY = 1;
	private static final int CLICK_TYPE_APPLY_CANCEL = 2;
	private static final int CLICK_TYPE_SIGN_IN = 3;
	private static final int CLICK_TYPE_SIGN_OUT = 4;
	private int CLICK_TYPE = CLICK_TYPE_APPLY;
	
	/**
	 * 构造函数，创建界面
	 * @param context
	 */
	public ActActivityDetailFragment(Context context){
		// The order matters: the layout must be set before initView looks up views, and
		// initWebView needs the mWebView that initView finds. No data is loaded here.
		super(context);
		//设置内容布局份文件
		setContentView(R.layout.act_activity_detail_view);
		//初始化界面
		initView(); 
		//初始化WEBVIEW
		initWebView();
		//初始化事件
		initEvent();
	}
	
	/**
	 * The base container's reload action re-runs the detail fetch with the initial call style.
	 */
	private void initEvent(){
		setOnReloadClickListener(new ActOnReloadClickedListener() {
			@Override
			public void onReloadClicked() {
				doGetActDetailTask(ActCallStyle.CALL_STYLE_INIT);
			}
		});
	}
	
	/**
	 * Only views present in the layout are looked up; the participants, gallery and comment
	 * sections are built on demand during rendering.
	 */
	private void initView(){
		mSrollView = (ScrollView)findViewById(R.id.psContent);
		
		mTvGeoName = (TextView)findViewById(R.id.act_tv_geo_name);
		mImage = (ImageView)findViewById(R.id.act_iv_activity_detail);
		mLayoutApply = (LinearLayout)findViewById(R.id.ll_act_activity_detail_apply);
		mTvApply = (TextView)findViewById(R.id.tv_act_activity_detail_apply);
		mBtnApply = (Button)findViewById(R.id.btn_act_activity_detail_apply);
		
		mWebView = (WebView)findViewById(R.id.act_wv_activity_detail);
		mLayoutMap = (RelativeLayout)findViewById(R.id.act_layout_show_map);
		mLayoutShow = (LinearLayout)findViewById(R.id.act_layout_show);
		
	}
	
	/**
	 * Must be called before any task method, otherwise mActModule is null and reading the activity
	 * id throws a NullPointerException.
	 */
	public void setArugments(ActivityModule am,long uid){
		mActModule = am;
		mUid = uid;
	}
	
	/** 
     * <h1>概述：</h1> 初始化WEBVIEW<br> 
     */  
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	public void initWebView(){
		 
			 // JavaScript, DOM storage and database storage are enabled with the default cache
			 // mode so the asset page and the server HTML can run scripts and keep local data.
			 WebSettings settings = mWebView.getSettings();  
			 settings.setJavaScriptEnabled(true);  
			 settings.setRenderPriority(WebSettings.RenderPriority.HIGH);  
			 settings.setCacheMode(WebSettings.LOAD_DEFAULT);  
			 settings.setDomStorageEnabled(true);  
			 settings.setDatabaseEnabled(true);       	
	        	
			 WebSettings settings2 = mWebView.getSettings();  
			 settings2.setJavaScriptEnabled(true);  
			 settings2.setRenderPriority(WebSettings.RenderPriority.HIGH);  
			 settings2.setCacheMode(WebSettings.LOAD_DEFAULT);  
			 settings2.setDomStorageEnabled(true);  
			 settings2.setDatabaseEnabled(true);  

		// The cache directory is the app-private files directory plus "/webcache"; it serves as
		// both the database path and the application cache path.
		String cacheDirPath = mCtx.getFilesDir().getAbsolutePath()+APP_CACAHE_DIRNAME;  
		Log.i(TAG, "cacheDirPath="+cacheDirPath);  
		//设置数据库缓存路径     
		mWebView.getSettings().setDatabasePath(cacheDirPath);       
		//设置  Application Caches 缓存目录   
		mWebView.getSettings().setAppCachePath(cacheDirPath);      
		//开启 Application Caches 功能   
		mWebView.getSettings().setAppCacheEnabled(true);       
		
		//设置utf-8编码  
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");  
		
		mCtx.getFilesDir().getAbsolutePath();  
		//加载网址    
		mWebView.setWebViewClient(new WebViewClient(){      
			// Each navigation is loaded inside this same WebView; returning true tells the WebView
			// the load was handled here.
			@Override    
			public boolean shouldOverrideUrlLoading(WebView view, String url) {      
				 view.loadUrl(url);      
				 return true;    
			}   
		}); 
	}
	
	/**
	 * 转换字符串
	 * @param html
	 * */
	private String getHtml( String html ){
		String his = "";
	      try{
	    	  	his = URLDecoder.decode( html, "UTF-8" );
				his = his.replace("@", "file:///android_asset/img/");
	     }catch (Exception ex){
	     }
	     return his;
	}
	
	/**
	 * 是否显示参与者
	 * @param showFlag
	 */
	
    private void showViewPartake(int showFlag){
    	// Any previous participants view is removed first so repeated renders don't stack copies.
    	// A flag of 0 leaves the section out, and any other value builds a fresh view, starts
    	// loading users for the activity id and adds it to the container.
    	if(mPartakeView != null)
			mLayoutShow.removeView(mPartakeView);
		
		if(showFlag == 0){
			return;
		}else {
			mPartakeView = new ActActivityPartakeView((Activity)mCtx);
			if(mCtx instanceof Activity){
				mPartakeView.setParam((Activity)mCtx, mActivityDetail);
			}
			//加载参与者
			mPartakeView.doGetActivityUsersTask(mActModule.getActivityId());
			mLayoutShow.setVisibility(View.VISIBLE);
			mLayoutShow.addView(mPartakeView);
		}
    }
	
    /**
     * 是否显示海报 
     * @param showFlag
     * */
    private void showViewPoster(int showFlag){
		// A flag of 0 hides the poster and any other value shows it; the image content is not set
		// here.
		if(showFlag == 0){
			mImage.setVisibility(View.GONE);
			return;
		}else {
			mImage.setVisibility(View.VISIBLE);
		}
    }
    
    /**
     * 是否显示图册 
     * @param showFlag
     * */
    private void showViewImage(int showFlag){
    	// Unlike participants and comments, which appear for any nonzero flag, the gallery appears
    	// only for exactly 1; a flag of 2, for example, shows participants but not the gallery.
    	if(mImageView != null)
			mLayoutShow.removeView(mImageView);
		if(showFlag == 1){
			mImageView = new ActActivityImageView(mCtx);
			mImageView.setParam((Activity)mCtx, mActivityDetail);
			//加载图册
			mImageView.doGetActivityImagesTask(mActModule.getActivityId());
			mLayoutShow.setVisibility(View.VISIBLE);
			mLayoutShow.addView(mImageView);
		}
    }
    
    /**
     * 是否显示评论
     * @param showFlag
     * */
    private void showViewComment(int showFlag){
    	// The previous comment view is destroyed before it is removed, so its own resources are
    	// released on each re-render before a new view loads the comment list.
    	if(mCommentView != null)
    	{
    		mCommentView.onDestroy();
    		mLayoutShow.removeView(mCommentView);
    	}
		if(showFlag == 0){
			return;
		}
		mCommentView = new ActActivityCommentView(mCtx);
		mCommentView.setParam((Activity)mCtx, mActivityDetail);
		mCommentView.doGetCommentListTask(mActModule.getActivityId());
		mLayoutShow.setVisibility(View.VISIBLE);
		mLayoutShow.addView(mCommentView);
    }

    /**
     * Any flag other than 1 hides the map row and installs a no-op listener, so a listener from an
     * earlier render cannot fire. With 1, a tap opens the map screen with longitude, latitude and
     * address, or shows a toast when the detail or either coordinate is missing.
     */
    private void showViewMap(int showFlag){
    	if(showFlag != 1){
    		mLayoutMap.setVisibility(View.GONE);
    		mLayoutMap.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
    	}else{
    		mLayoutMap.setVisibility(View.VISIBLE);
    		mLayoutMap.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(mActivityDetail != null 
							&& !TextUtils.isEmpty(mActivityDetail.getGeo_lng())
							&&!TextUtils.isEmpty(mActivityDetail.getGeo_lat())){
						Intent intent = new Intent(mCtx, ActGdMapActivity.class);
						  Bundle bu = new Bundle();
						  bu.putString("ACTIVITY_LNG", mActivityDetail.getGeo_lng());
						  bu.putString("ACTIVITY_LAT", mActivityDetail.getGeo_lat());
						  bu.putString("ACTIVITY_ADDRESS", mActivityDetail.getGeo_name());
						  intent.putExtras(bu);
						  mCtx.startActivity(intent);
					}
					else
					{
						ToastUtil.showLongToast(mCtx, "当前活动没有位置信息.");
					}
				}
			});
    	}
    }
    
    /**
     * The row is visible when either child is; each child is toggled on its own.
     * updateActionBtnStatus calls this with both false first as a reset.
     */
    private void showApplyLayout(boolean showText, boolean showButton){
    	if(showText || showButton){
    		mLayoutApply.setVisibility(View.VISIBLE);
    	}else{
    		mLayoutApply.setVisibility(View.GONE);
    	}
    	
    	if(showText){
    		mTvApply.setVisibility(View.VISIBLE);
    	}else{
    		mTvApply.setVisibility(View.GONE);
    	}
    	
		if(showButton){
			mBtnApply.setVisibility(View.VISIBLE);
		}else{
			mBtnApply.setVisibility(View.GONE);
		}
    }

    /**
     * 加载界面元素
     * @param ca
     * */
    public void doGetActDetailTask(ActCallStyle ca){
    	// Starts the detail fetch for the current activity id; its result comes back through
    	// processOnPostExecute under TASK_CODE_GET_ACT_DETAIL. The call style separates the first
    	// load and reloads from refreshes after a submission.
    	new ActActivityProcessTask(mCtx,this,ActActivityProcessTask.TASK_CODE_GET_ACT_DETAIL,ca,this).doExecute(mActModule.getActivityId());
    }
    
    private void doApplyActivityTask(){
		// Submits an application for the current logged-in user; processOnPostExecute handles the
		// result under TASK_CODE_DO_APPLY.
		new ActActivityProcessTask(mCtx,null,ActActivityProcessTask.TASK_CODE_DO_APPLY,ActCallStyle.CALL_STYLE_SUBMIT,this).doExecute(mActModule.getActivityId(),UCManager.getInstance().getCurrentUser().getUser()
				.getUid());
    }
    
    private void doCancelApplyActivityTask(){
		new ActActivityProcessTask(mCtx,null,ActActivityProcessTask.TASK_CODE_CANCEL_APPLY,ActCallStyle.CALL_STYLE_SUBMIT,this).doExecute(mActModule.getActivityId(),UCManager.getInstance().getCurrentUser().getUser()
				.getUid());
    }
    
    /**
     * Sends the activity id, the user id, the current GPS longitude and latitude and the warning
     * flag, with the result parsed as ActResultSigns. The button sends the unignore value; after
     * the user accepts a location mismatch, the confirm dialog resends with the ignore value.
     */
    private void doSignInActivityTask(int warningIgnore){
		new ActActivityProcessTask(mCtx,null,ActActivityProcessTask.TASK_CODE_SIGN_IN,ActCallStyle.CALL_STYLE_SUBMIT,this)
		.doExecute(ActResultSigns.class, mActModule.getActivityId(),UCManager.getInstance().getCurrentUser().getUser()
				.getUid(),ActGetGPS.getInstance(mCtx).getGPS().longitude,ActGetGPS.getInstance(mCtx).getGPS().latitude,warningIgnore);
    }
    
    /**
     * Same request shape as sign-in but with the sign-out task code; the location-mismatch dialog
     * resends it with the ignore value.
     */
    private void doSignOutActivityTask(int warningIgnore){
		new ActActivityProcessTask(mCtx,null,ActActivityProcessTask.TASK_CODE_SIGN_OUT,ActCallStyle.CALL_STYLE_SUBMIT,this)
		.doExecute(ActResultSigns.class, mActModule.getActivityId(),UCManager.getInstance().getCurrentUser().getUser()
				.getUid(),ActGetGPS.getInstance(mCtx).getGPS().longitude,ActGetGPS.getInstance(mCtx).getGPS().latitude,warningIgnore);
    }
	/**
	 * 显示活动详细数据.
	 * */
    private void buildActivityDetail(int resultCode, String resultMsg, Object result){
    	// All work is skipped once the host Activity is finishing. resultCode and resultMsg are
    	// not read, so a null result, including the error path, leaves the current display as it
    	// is.
    	if(mCtx != null && !((Activity)mCtx).isFinishing())
    	{
    		if(result != null) {
    			try{
    				// If any step below throws, including this cast, the stack trace is printed
    				// and the remaining sections are skipped, while the scroll reset after the try
    				// still runs.
    				mActivityDetail = (ActivityModule)result;
    				
    				//地址的名称.
    				mTvGeoName.setText(mActivityDetail.getGeo_name());
    				// Non-empty server HTML goes through getHtml and is loaded with a null base
    				// URL; an empty or null value falls back to the bundled asset page.
    				String html = mActivityDetail.getHtml();
    				if(!TextUtils.isEmpty(html))
    				{
    					mWebView.loadDataWithBaseURL(null, getHtml(html), "text/html", "UTF-8",null);
    				}
    				else
    				{
    					mWebView.loadUrl(url);
    				}
    				//海报
    				showViewPoster(mActivityDetail.getShow_poster());
    				//地图
    				showViewMap(mActivityDetail.getShow_map());
    				//参与者
    				showViewPartake(mActivityDetail.getShow_users());
    				//图册
    				showViewImage(mActivityDetail.getShow_images());
    				//评论
 	    			showViewComment(mActivityDetail.getShow_comment());
    				
    				//不同的状态显示不同的值
    				updateActionBtnStatus(mActivityDetail.getStatus(),mActivityDetail.getApply_status(),mActivityDetail.getSignInAt(),mActivityDetail.getSignOutAt());
    				
    			}catch(Exception ex){
    				ex.printStackTrace();
    			}
    			// Placed after the try so the view returns to the top even when rendering stopped
    			// partway.
    			mSrollView.fullScroll(ScrollView.FOCUS_UP);
    		}
    	}
    	
    }
    
    /**
     * Progress callback that keeps one dialog across calls: the first call creates it through
     * DialogUtil, and later calls show it again only if it isn't already showing. Results are
     * forwarded to buildActivityDetail.
     */
    private IActAsyncTaskCallback mGetActDetailTaskCallback = new IActAsyncTaskCallback(){
    	private ProgressDialog mSubmitProgressDialog;
		/**
		 * @see IActAsyncTaskCallback#onPreExecute()
		 */
		public void onPreExecute() {
			if (null != mSubmitProgressDialog) {
				if (!mSubmitProgressDialog.isShowing()) {
					mSubmitProgressDialog.setMessage("查询中...");
					mSubmitProgressDialog.show();
				}
			} else {
				mSubmitProgressDialog = DialogUtil.showProgressDialog_(mCtx,
						"", "查询中...");
			}
		}
		public void onPostExecute(int resultCode, String resultMsg, Object result) {
			buildActivityDetail(resultCode, resultMsg, result);
		}
    };
	
    /**
     * Acts only on the action button, and only once a detail has loaded. It opens the apply form
     * screen with the bundled form page and title, then starts the task matching CLICK_TYPE;
     * sign-in and sign-out start with location warnings not ignored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(v.equals(mBtnApply) && mActivityDetail != null){
				
				String biaodanFlag = "";
				
				Intent intent = new Intent();
				intent.setClass(mCtx,ActApplyFormActivity.class);
				
				intent.putExtra("ACT_APPLY_FORM_URL","file:///android_asset/applyForm.html");
				intent.putExtra("ACT_TITLE_TEXT","活动表单");
				mCtx.startActivity(intent);
				
				if(biaodanFlag.equals(""))
				{
					switch(CLICK_TYPE){
					case CLICK_TYPE_APPLY:
							doApplyActivityTask();
							break;
					case CLICK_TYPE_APPLY_CANCEL:
							doCancelApplyActivityTask();
							break;
					case CLICK_TYPE_SIGN_IN:
							doSignInActivityTask(ActivityUiConstant.ACTIVITY_SING.WARNING_SUBMIT_UNIGNORE);
							break;
					case CLICK_TYPE_SIGN_OUT:
							doSignOutActivityTask(ActivityUiConstant.ACTIVITY_SING.WARNING_SUBMIT_UNIGNORE);
							break;
					default:
							break;
					}
				}
			}
		}
	};
	
	/**
	 * The row is reset to hidden first, so any combination not matched below stays hidden, for
	 * example actStatus 2, or apply_status 0 during the sign-in phase.
	 */
	private void updateActionBtnStatus(int actStatus, int apply_status, Date signIn, Date signOut){
		showApplyLayout(false, false);
		if (actStatus == 0) {// 报名阶段
			mBtnApply.setOnClickListener(mOnClickListener);
			mBtnApply.setEnabled(true);
			// Enrollment phase: 0 shows a yellow apply button; 1 (pending) shows status text and a
			// red cancel button; 2 (approved) and 3 (refused) show only status text.
			switch(apply_status){
				case 0:// 未报名
					mBtnApply.setText(R.string.act_str_activity_button_apply);
					mBtnApply.setBackgroundResource(R.drawable.act_btn_activity_apply_yellow);
					CLICK_TYPE = CLICK_TYPE_APPLY;
					showApplyLayout(false, true);
					break;
				case 1:// 已报名, 审核中
					mTvApply.setTextColor(getResources().getColor(R.color.act_cor_apply_approve));
					mTvApply.setText(R.string.act_str_activity_button_apply_approve);
					mBtnApply.setText(R.string.act_str_activity_button_apply_cancel);
					mBtnApply.setBackgroundResource(R.drawable.act_btn_activity_apply_red);
					CLICK_TYPE = CLICK_TYPE_APPLY_CANCEL;
					showApplyLayout(true, true);
					break;
				case 2:// 审核通过
					mTvApply.setTextColor(getResources().getColor(R.color.act_cor_apply_approve_success));
					mTvApply.setText(R.string.act_str_activity_button_apply_approve_success);
					showApplyLayout(true, false);
					break;
				case 3:// 审核被拒绝
					mTvApply.setTextColor(getResources().getColor(R.color.act_cor_apply_approve_refuse));
					mTvApply.setText(R.string.act_str_activity_button_apply_approve_refuse);
					showApplyLayout(true, false);
					break;
			}
		} else if (actStatus == 1) {// 签到阶段
			mBtnApply.setOnClickListener(mOnClickListener);
			mBtnApply.setEnabled(true);
			// Sign-in phase: only approved users (2) get a button, and the two timestamps choose
			// it. No sign-in time gives sign-in; a sign-in time without a sign-out time gives
			// sign-out; both give the done text. For 3 the text color is not set, so it keeps
			// whatever color was last applied.
			switch(apply_status){
				case 2:
					if(null == signIn){
						mBtnApply.setText(R.string.act_str_activity_button_apply_sign_in);
						mBtnApply.setBackgroundResource(R.drawable.act_btn_activity_apply_yellow);
						CLICK_TYPE = CLICK_TYPE_SIGN_IN;
						showApplyLayout(false, true);
					}else if(null == signOut){
						mBtnApply.setText(R.string.act_str_activity_button_apply_sign_out);
						mBtnApply.setBackgroundResource(R.drawable.act_btn_activity_apply_red);
						CLICK_TYPE = CLICK_TYPE_SIGN_OUT;
						showApplyLayout(false, true);
					}else{
						mTvApply.setTextColor(getResources().getColor(R.color.act_common_normal_yellow));
						mTvApply.setText(R.string.act_str_activity_button_apply_sign_out_done);
						showApplyLayout(true, false);
					}
					break;
				case 3:
					mTvApply.setText(R.string.act_str_activity_button_apply_approve_refuse);
					showApplyLayout(true, false);
					break;
			}
		}
	}
    
    /**
     * 销毁处理.
     * */
    public void onDestroy(){
    	// Cancels the held detail task if there is one and clears the detail, so later button and
    	// map taps do nothing. Each child section is then destroyed and its reference dropped.
    	if(mGetActDetailTask != null)
    	{
    		mGetActDetailTask.cancel(true);
    		mGetActDetailTask = null;
    	}
    	
    	mActivityDetail = null;
    	
    	if(mPartakeView != null){
    		mPartakeView.onDestroy();
    	}
    	mPartakeView = null;
    	
    	if(mCommentView != null){
    		mCommentView.onDestroy();
    	}
    	mCommentView = null;
    	
    	if(mImageView != null){
    		mImageView.onDestroy();
    	}
    	mImageView = null;
    }
    
    private ActGetActDetailTask mGetActDetailTask;
    private ActAddInteractionsTask mAddInteractionsTask;
    private ActDeleteInteractionsTask mDeleteInteractionsTask;
    private ActCancelApplyActivityTask mCancleApplyActivityTask;
    
	/**
	 * Routes each finished task by its code. Results of an unexpected type, such as an exception
	 * object for a submit task, are ignored without feedback.
	 */
	@Override
	public void processOnPostExecute(int taskCode, ActCallStyle actCallStyle,
			Object result) {
		
		// Apply status 2 means approved at once and 1 means awaiting review, each with its own
		// toast; the detail is refreshed either way so the button reflects the new state.
		if(taskCode == ActActivityProcessTask.TASK_CODE_DO_APPLY){
			if(result != null && result instanceof ActApplyModule){
				int status = ((ActApplyModule)result).getStatus();
				if(status == 2){
					//已报名
					ToastUtil.showLongCustomToast(mCtx, getResources().getString(R.string.act_str_activity_button_apply_approve_success));
				}else if(status == 1){
					//报名中
					ToastUtil.showLongCustomToast(mCtx, getResources().getString(R.string.act_str_activity_button_apply_success));
				}
				doGetActDetailTask(ActCallStyle.CALL_STYLE_REFLASH);
			}
		}else if(taskCode == ActActivityProcessTask.TASK_CODE_CANCEL_APPLY){
			// After a successful cancellation the detail is refreshed, which moves the button back
			// to apply.
			if(result != null && result instanceof ActApplyModule){
				ToastUtil.showLongCustomToast(mCtx,getResources().getString(R.string.act_str_activity_button_apply_cancel_success));
				doGetActDetailTask(ActCallStyle.CALL_STYLE_REFLASH);
			}
		}else if(taskCode == ActActivityProcessTask.TASK_CODE_SIGN_IN){
			// A warning counts only when created_at is null, meaning no sign-in was recorded. An
			// address mismatch asks whether to sign in at the current location; a time or combined
			// mismatch shows a close-only dialog. Otherwise the success dialog shows the time and
			// current address. Example: ADDRESS_ERROR with created_at set falls through to
			// success.
			if(result != null && result instanceof ActResultSigns){
				final ActResultSigns ret = (ActResultSigns)result;
				if(ActivityUiConstant.ACTIVITY_SING.WARNING_TYPE_ADDRESS_ERROR == ret.getWarning_type()
						&& null == ret.getCreated_at()){
					//不在规定的地点
					((ActActivityDetail)mCtx).showCustConfirmDialog("位置不符",
							"您所在的位置与活动地点不符，是否要以当前位置签到？", new ActTipsDialog.CustomeDialogInterface() {
								
								@Override
								public void customeDialogStyle(LinearLayout contentLayout, TextView leftBtn, TextView rightBtn) {
									if (leftBtn != null) {
										leftBtn.setText("不,我走错地方了");
										leftBtn.setTextSize(15);
										leftBtn.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												((ActActivityDetail)mCtx).dismissConfirmDialog();
											}
										});
									}
									if (rightBtn != null) {
										rightBtn.setText("是的");
										rightBtn.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												doSignInActivityTask(ActivityUiConstant.ACTIVITY_SING.WARNING_SUBMIT_IGNORE);
												((ActActivityDetail)mCtx).dismissConfirmDialog();
											}
										});
									}
								}
							}, false);
				}else if(ActivityUiConstant.ACTIVITY_SING.WARNING_TYPE_TIME_ERROR == ret.getWarning_type() 
						&& null == ret.getCreated_at()){
					//不在规定的时间
					((ActActivityDetail)mCtx).showConfirmDialog("签到失败", 
							"当前时间不允许签到!", "", "关闭", null, 
							new View.OnClickListener(){
								
								@Override
								public void onClick(View v) {
									((ActActivityDetail)mCtx).dismissConfirmDialog();
								}
						}, true);
				}else if(ActivityUiConstant.ACTIVITY_SING.WARNING_TYPE_BOTH_ERROR == ret.getWarning_type() 
						&& null == ret.getCreated_at()){
					//不在规定的地点和时间
					((ActActivityDetail)mCtx).showConfirmDialog("签到失败", 
							"当前时间地点不允许签到!", "", "关闭", null, 
							new View.OnClickListener(){
								
								@Override
								public void onClick(View v) {
									((ActActivityDetail)mCtx).dismissConfirmDialog();
								}
						}, true);
				}else if(ret.getWarning_type() == ActivityUiConstant.ACTIVITY_SING.WARNING_TYPE_NONE_ERROR || ret.getCreated_at() != null){
					//正常
					((ActActivityDetail)mCtx).showCustConfirmDialog("签到成功", "", 
							new ActTipsDialog.CustomeDialogInterface(){

								@Override
								public void customeDialogStyle(LinearLayout contentLayout, TextView leftBtn, TextView rightBtn) {
									if (contentLayout != null) {
										LayoutInflater inflater = LayoutInflater.from(mCtx);
										inflater.inflate(R.layout.act_dialog_sign_in, contentLayout);
										TextView tvDate = (TextView)contentLayout.findViewById(R.id.act_dialog_tv_sign_in_content_date);
										// The server's recorded sign-in time, formatted as month,
										// day, hour and minute.
										tvDate.setText(ActCalendarUtil.getFormatDate(ret.getCreated_at(), "MM月dd日  HH:mm"));
										TextView tvGeoName = (TextView)contentLayout.findViewById(R.id.act_dialog_tv_sign_in_content_address);
										tvGeoName.setText(ActGetGPS.getInstance(mCtx).getAddress()+"");
									}
									if (leftBtn != null) {
										leftBtn.setVisibility(View.GONE);
									}
									if (rightBtn != null) {
										rightBtn.setText("关闭");
										rightBtn.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												// Closing the success dialog refreshes the detail,
												// so the button advances from sign-in to sign-out.
												doGetActDetailTask(ActCallStyle.CALL_STYLE_REFLASH);
												((ActActivityDetail)mCtx).dismissConfirmDialog();
											}
										});
									}
								}
					}, true);
				}
			}
		}else if(taskCode == ActActivityProcessTask.TASK_CODE_SIGN_OUT){
			// Mirrors the sign-in handling with sign-out titles and task; the mismatch dialog
			// resends sign-out with warnings ignored.
			if(result != null && result instanceof ActResultSigns){
				final ActResultSigns ret = (ActResultSigns)result;
				
				if(ActivityUiConstant.ACTIVITY_SING.WARNING_TYPE_ADDRESS_ERROR == ret.getWarning_type()
						&& null == ret.getCreated_at()){
					//不在规定的地点
					((ActActivityDetail)mCtx).showCustConfirmDialog("位置不符",
							"您所在的位置与活动地点不符，是否要以当前位置签到？", new ActTipsDialog.CustomeDialogInterface() {
								
								@Override
								public void customeDialogStyle(LinearLayout contentLayout, TextView leftBtn, TextView rightBtn) {
									if (leftBtn != null) {
										leftBtn.setText("不,我走错地方了");
										leftBtn.setTextSize(15);
										leftBtn.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												((ActActivityDetail)mCtx).dismissConfirmDialog();
											}
										});
									}
									if (rightBtn != null) {
										rightBtn.setText("是的");
										rightBtn.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												doSignOutActivityTask(ActivityUiConstant.ACTIVITY_SING.WARNING_SUBMIT_IGNORE);
												((ActActivityDetail)mCtx).dismissConfirmDialog();
											}
										});
									}
								}
							}, false);
				}else if(ActivityUiConstant.ACTIVITY_SING.WARNING_TYPE_TIME_ERROR == ret.getWarning_type() 
						&& null == ret.getCreated_at()){
					//不在规定的时间
					((ActActivityDetail)mCtx).showConfirmDialog("签退失败", 
							"当前时间不允许签到!", "", "关闭", null, 
							new View.OnClickListener(){
								
								@Override
								public void onClick(View v) {
									((ActActivityDetail)mCtx).dismissConfirmDialog();
								}
					}, true);
				}else if(ActivityUiConstant.ACTIVITY_SING.WARNING_TYPE_BOTH_ERROR == ret.getWarning_type() 
						&& null == ret.getCreated_at()){
					//不在规定的地点和时间
					((ActActivityDetail)mCtx).showConfirmDialog("签退失败", 
							"当前时间地点不允许签到!", "", "关闭", null, 
							new View.OnClickListener(){
								
								@Override
								public void onClick(View v) {
									((ActActivityDetail)mCtx).dismissConfirmDialog();
								}
					}, true);
				}else if(ret.getWarning_type() == ActivityUiConstant.ACTIVITY_SING.WARNING_TYPE_NONE_ERROR || ret.getCreated_at() != null){
					//正常
					((ActActivityDetail)mCtx).showCustConfirmDialog("签退成功", "", 
							new ActTipsDialog.CustomeDialogInterface() {

								@Override
								public void customeDialogStyle(LinearLayout contentLayout, TextView leftBtn, TextView rightBtn) {
									if (contentLayout != null) {
										LayoutInflater inflater = LayoutInflater.from(mCtx);
										inflater.inflate(R.layout.act_dialog_sign_out, contentLayout);
										TextView tvDate = (TextView)contentLayout.findViewById(R.id.act_dialog_tv_sign_out_content_date);
										tvDate.setText(ActCalendarUtil.getFormatDate(ret.getCreated_at(), "MM月dd日  HH:mm"));
										TextView tvGeoName = (TextView)contentLayout.findViewById(R.id.act_dialog_tv_sign_out_content_address);
										tvGeoName.setText(ActGetGPS.getInstance(mCtx).getAddress()+"");
										// Time between the sign-in stored in the current detail
										// and this sign-out's recorded time, formatted by
										// ActCalendarUtil.getMinTime.
										String content = ActCalendarUtil.getMinTime(mCtx,mActivityDetail.getSignInAt(), ret.getCreated_at());
										TextView tvTime = (TextView)contentLayout.findViewById(R.id.act_dialog_tv_sign_out_content_time);
										tvTime.setText(content);
									}
									if (leftBtn != null) {
										leftBtn.setVisibility(View.GONE);
									}
									if (rightBtn != null) {
										rightBtn.setText("关闭");
										rightBtn.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												// Refreshing after sign-out moves the row to the
												// completed text, since both timestamps are now set.
												doGetActDetailTask(ActCallStyle.CALL_STYLE_REFLASH);
												((ActActivityDetail)mCtx).dismissConfirmDialog();
											}
										});
									}
								}
					}, true);
				}
			}
		}else if(taskCode == ActActivityProcessTask.TASK_CODE_GET_ACT_DETAIL){
			// A ResourceException is reduced to its status code and message, using the extra error
			// message or an empty string, and passed with a null result, so the screen stays
			// unchanged. Any other result is passed with code 200.
			if(result != null && result instanceof ResourceException){
				ResourceException e = (ResourceException)result;
				if(e.getExtraErrorInfo() != null){
					buildActivityDetail(e.getStatus().getCode(), e.getExtraErrorInfo().getMessage(), null);
				}else{
					buildActivityDetail(e.getStatus().getCode(), "", null);
				}
			}else{
				buildActivityDetail(200, null, result);
			}
		}
	}
}
