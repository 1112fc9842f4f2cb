/*
 * Builds a settings screen whose rows are shown, hidden or restyled from boolean properties of a
 * component fetched through AppFactory, and whose clicks open pages by URI, start activities or
 * begin a log upload. One Handler, created on the activity's thread, is the hub. The new-version
 * broadcast receiver, the log upload service and the delayed logout all post message codes to it.
 * It then shows badges or toasts, opens the upload dialog, or finishes the activity. The receiver
 * and the service's handler are hooked up during the activity's life and released in onDestroy.
 */
package com.nd.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.guide.SettingComponent;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.frame.update.AppUpdateHandler;
import com.nd.smartcan.frame.update.VersionInfo;
import com.nd.ui.bean.LogCommitDialog;
import com.nd.ui.broadcast.NewVersionBroadcastReceiver;
import com.nd.ui.networkutils.Utils;
import com.nd.ui.task.CheckAppUpdateTask;
import com.nd.ui.task.ICheckAppUpdateListener;
import com.nd.ui.task.UpLoadLogService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import lib.dependency.nd.com.new99u.R;

/**
 * 设置界面
 */
public class SettingsActivity extends Activity implements View.OnClickListener{
    //安装目录
    String mApkPath;
    VersionInfo mVersionInfo;
    /**
     * Base page URI for the tab design screen; onClick appends a source_uri query naming this
     * settings page.
     */
    public static final String URI_MAIN_SET_TAB = "cmp://com.nd.smartcan.appfactory.demo.main_component/set_tab";
	private static final String BEGIN_CHECK_UPDATE = "cmp://com.nd.smartcan.appfactory.demo.main_component/check_new_version";
	//是否显示检测新版本的对话框
	private static final String BEGIN_CHECK_UPDATE_KEY_SHOW_MESSAGE = "key_check_new_version_show_message";
    public static final String SET_TAB = "set_tab";
    private BroadcastReceiver mBroadcastReceiver;
    
    /**
     * Message code posted by doExitApplication; DELAY_FINISHTIME is the wait in milliseconds
     * before it is handled.
     */
    public static final int FINISH_VIEW = 7;
    
    public static final long DELAY_FINISHTIME = 500;
    
    Context mContext;
    /**
     * Message codes switched on in mHandler; together with FINISH_VIEW they run 1 to 7 and must
     * stay distinct.
     */
    public final static int SEETING_NEWVERSION = 1; 
	public final static int UPING_LOG = 2;
	public final static int UP_LOG_FAIL = 3;
	public final static int UP_LOG_SUCCESS = 4;
	public final static int SHOW_DIALOG = 5;
	public final static int SEETING_NEWTABNUM = 6;
	
	private RelativeLayout mRLHomePage;
	private RelativeLayout mRLCommentSetting;
	private RelativeLayout mRLMoreApplication;
	private RelativeLayout mRLVersion;
	private RelativeLayout mRLCheckUpdate;
	private RelativeLayout mRLSelLange;
	private RelativeLayout mRLTabDesign;
	private TextView mLogout;
	private RelativeLayout mUploadFile;
	private ImageView backIv;
	private TextView mNewVersion;
	private TextView mNewverImage;
	private TextView mNewTabConfImage;
	
	/**
	 * Intent extra read in initView; only the exact string "0" hides the back button, so a missing
	 * extra still shows it.
	 */
	public static final String KEY_NEEDBACKBTN = "key_needbackbtn";
	
	
	/**
	 * 处理消息的handle 
	 */
	private Handler mHandler = new Handler() {

		// Drops any message that arrives once the activity is finishing, so no toast, badge or
		// dialog is raised on a closing window.
		@Override
		public void handleMessage(Message msg) {
			if (SettingsActivity.this.isFinishing()) {
				return;
			}
			switch (msg.what) {
			// 判断有没有更新
			case SEETING_NEWVERSION:
			    if (mNewverImage != null) {
			        mNewverImage.setVisibility(View.VISIBLE);
                }
				break;
				
			case UPING_LOG:
				Toast.makeText(SettingsActivity.this,
						getString(R.string.setting_upLoading), Toast.LENGTH_SHORT).show();
				break;
				
			case UP_LOG_FAIL:
				Toast.makeText(SettingsActivity.this,
						getString(R.string.setting_upLoad_fail),
						Toast.LENGTH_SHORT).show();
				break;
				
			case UP_LOG_SUCCESS:
				Toast.makeText(SettingsActivity.this,
						getString(R.string.setting_upLoad_sucess),
						Toast.LENGTH_SHORT).show();
				break;

			case SHOW_DIALOG:
				createUploadLogDialog();
				break;
            case SEETING_NEWTABNUM:
                if (mNewTabConfImage != null) {
                    // The count is turned into text by concatenation before it is shown on the
                    // badge.
                    mNewTabConfImage.setText(SettingComponent.getNewTabNum()+"");
                    mNewTabConfImage.setVisibility(View.VISIBLE);
                }
                break;
			// Reached 500 ms after doExitApplication has started the logout page.
			case FINISH_VIEW:
				finish();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	

	/**
	 * initView must run before the version label is set, because it looks up mNewVersion; if the
	 * package lookup fails, the label keeps its layout text.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout_setting);
		
		mContext = this;
		initView();
		String ver = null;
		try {
			// 实例化PackageManager类，获得PackageInfo
			String pkgname = getPackageName();
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(pkgname,
					PackageManager.GET_CONFIGURATIONS);
			ver = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (ver != null) {
			mNewVersion.setText(String.valueOf(ver));
		}
	 
		// 新版本广播接收器
		mBroadcastReceiver = new NewVersionBroadcastReceiver(mHandler);
		// 接受intent
		final IntentFilter intentFilter = new IntentFilter();
		// Only broadcasts with this exact action reach the receiver, which forwards them to
		// mHandler as messages.
		intentFilter.addAction("com.nd.ui.broadcast.newversion");
	 
		// 注册广播+意图
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * The logout page is started first, and this screen is closed through a delayed handler
	 * message rather than at once.
	 */
	public void doExitApplication() {
	    AppFactory.instance().goPage(this, "cmp://com.nd.sdp.uc_component/logout");
        mHandler.sendEmptyMessageDelayed(FINISH_VIEW, DELAY_FINISHTIME);
	}

	public void initView() {
	    
	    // Row visibility comes from this component's properties, with defaults of true for
	    // showHomePage and showMoreApp and false for showTabConfig, showUploadLog and
	    // showLanguage.
	    SettingComponent mCom = (SettingComponent)AppFactory.instance().getComponent("com.nd.social.appsetting");
	    	    	
	    mRLHomePage = (RelativeLayout)findViewById(R.id.homepage_layout);
        mRLCommentSetting = (RelativeLayout)findViewById(R.id.commonsettings_layout);
        mRLTabDesign = (RelativeLayout)findViewById(R.id.tab_design_layout);
        
        
        boolean showHomePage = mCom.getPropertyBool("showHomePage", true);
        if(showHomePage){
            mRLHomePage.setVisibility(View.VISIBLE);
        }else{
            mRLHomePage.setVisibility(View.GONE);
        }
        
        boolean showTabConfig = mCom.getPropertyBool("showTabConfig", false);
        if(showTabConfig){
            mRLTabDesign.setVisibility(View.VISIBLE);
            // With the home page row hidden, the tab design row becomes the top of its group and
            // takes the first-item background.
            if(!showHomePage){
                mRLTabDesign.setBackgroundResource(R.drawable.setting_preference_first_item);
            }
        }else{
            mRLTabDesign.setVisibility(View.GONE);
        }
        
        // When both rows above are hidden, the common settings row stands alone and takes the
        // single-item background.
        if(!showHomePage && !showTabConfig){
            mRLCommentSetting.setBackgroundResource(R.drawable.setting_preference_one_item);
            
        }
        
		mRLMoreApplication = (RelativeLayout)findViewById(R.id.suggestsubitopinion_layout);
		mRLCheckUpdate = (RelativeLayout)findViewById(R.id.helpupdate_layout);
		
		boolean showMoreApp = mCom.getPropertyBool("showMoreApp", true);
        if(showMoreApp){
            mRLMoreApplication.setVisibility(View.VISIBLE);
        }else{
            mRLMoreApplication.setVisibility(View.GONE);
            
            // Hiding the more-apps row makes the check-update row the first of its group.
            mRLCheckUpdate.setBackgroundResource(R.drawable.setting_preference_first_item);
        }
        
		mLogout = (TextView) findViewById(R.id.login_out);
        mUploadFile = (RelativeLayout) findViewById(R.id.upload_file_layout);
        
        boolean showUploadLog = mCom.getPropertyBool("showUploadLog", false);
        if(showUploadLog){
            mUploadFile.setVisibility(View.VISIBLE);
        }else{
            mUploadFile.setVisibility(View.GONE); 
        }
        
        mRLSelLange = (RelativeLayout) findViewById(R.id.select_language_layout);
        boolean showLanguage = mCom.getPropertyBool("showLanguage", false);
        if(showLanguage){
            mRLSelLange.setVisibility(View.VISIBLE);
            
        }else{
            mRLSelLange.setVisibility(View.GONE);
        }


		mNewVersion = (TextView) findViewById(R.id.newver_tx);
		mNewverImage = (TextView) findViewById(R.id.newver_image);
		mNewTabConfImage = (TextView) findViewById(R.id.newtabconf_image);
		// Flag 1 marks a pending new version and is set in doCheckUpdate; flag 2 marks new tab
		// configuration and is cleared when the tab design row is clicked.
		if (SettingComponent.checkTabFlag(1)){
		    mNewverImage.setVisibility(View.VISIBLE);
		}
		if (SettingComponent.checkTabFlag(2)){
		    mNewTabConfImage.setText(SettingComponent.getNewTabNum()+"");
		    mNewTabConfImage.setVisibility(View.VISIBLE);
		}
		backIv = (ImageView) findViewById(R.id.common_iv_header_back);
		// Calling equals on the literal keeps a null extra from throwing.
		if("0".equals(getIntent().getStringExtra(KEY_NEEDBACKBTN))){
		    backIv.setVisibility(View.INVISIBLE);
		}else{
		    backIv.setVisibility(View.VISIBLE);
		}
		// Every row shares this activity as listener, and onClick tells them apart by reference.
		backIv.setOnClickListener(this);
	    

		mRLVersion = (RelativeLayout) findViewById(R.id.version_resume_layout);
		mRLVersion.setOnClickListener(this);
		mRLHomePage.setOnClickListener(this);
	    mRLCommentSetting.setOnClickListener(this);
	    mRLMoreApplication.setOnClickListener(this);
	    mRLCheckUpdate.setOnClickListener(this);
	    mLogout.setOnClickListener(this);
		

        mUploadFile.setOnClickListener(this);
        mRLSelLange.setOnClickListener(this);
        mRLTabDesign.setOnClickListener(this);
    
	}

	/**
	 * 定义监听器
	 */
	@Override
	public void onClick(View v) {
		// Rows set to GONE cannot be clicked, so only branches for visible rows are reached.
		if(v == mRLHomePage) {
            AppFactory.instance().goPage(this, "cmp://com.nd.social.personhome/personHomePage");
		}else if(v == mRLCommentSetting) {
            AppFactory.instance().goPage(this, "cmp://com.nd.social.im/setting");
		} else if (v == mRLMoreApplication) {
			AppFactory.instance().goPage(this, "cmp://com.nd.social.appbox/appboxList");
		} else if (v == mRLCheckUpdate) {
			// Without a network, a long toast is shown and no update-check event is triggered.
			if (Utils.isNetworkAvailable(this)) {
                AppFactory.instance().triggerEvent(this, "cmp://com.nd.smartcan.appfactory.demo.main_component/check_new_version", null);
			} else {
				Toast.makeText(this, getString(R.string.setting_network_unavailable),
						Toast.LENGTH_LONG).show();
			}
		} else if (v == mLogout) {
        doExitApplication();
		} else if (v == mRLVersion) {

			Intent intent = new Intent();
			intent.setClass(this, VersionResumeActivity.class);
			startActivity(intent);
		} else if(v == mUploadFile){
			if (Utils.isNetworkAvailable(this)) {
			    // The service is given mHandler so it can report progress and results as messages.
			    UpLoadLogService.instance.checkUpLoad(mHandler);
			} else {
			    Toast.makeText(this, getString(R.string.setting_network_unavailable),
			            Toast.LENGTH_LONG).show();
			}

			
		} else if (v == mRLSelLange) {
			Intent intent = new Intent(
					Settings.ACTION_LOCALE_SETTINGS);
			startActivity(intent);
        } else if (v == mRLTabDesign) {
            // The badge is hidden and flag 2 cleared before navigating, so the next initView does
            // not show it again.
            mNewTabConfImage.setVisibility(View.GONE);
            SettingComponent.clearTabFlag(this, 2);
            String PAGE_URL = "";
            try {
                // The nested URI is percent-encoded, for example ':' becomes %3A and '/' becomes
                // %2F, so it cannot break the outer query string; the page is opened for result
                // with request code 101.
                PAGE_URL = URI_MAIN_SET_TAB + "?source_uri=" + URLEncoder.encode("cmp://com.nd.social.appsetting/appsetting", "utf-8");
                AppFactory.instance().goPageForResult(new PageUri(PAGE_URL), new ICallBackListener() {
                    
                    @Override
                    public int getRequestCode() {
                        return 101;
                    }
                    
                    @Override
                    public Activity getActivityContext() {
                        return SettingsActivity.this;
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            
        } else if (v == backIv) {
            finish();
        } 
        
    }

	/**
	 * <p>
	 * 创建上传弹出框
	 * </p>
	 */
	public void createUploadLogDialog() {
	    // The dialog is shown before its window is moved to the bottom; uploading the latest log
	    // passes false and continuing the upload passes true to doUpLoadFile.
	    final LogCommitDialog mDialog = new LogCommitDialog(mContext);
		mDialog.show();
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		mDialog.setClicklistener(new LogCommitDialog.ClickListenerInterface() {
			@Override
			public void doUploadLatestLog() {
			    UpLoadLogService.instance.doUpLoadFile(mHandler, false);
				mDialog.dismiss();
			}

			@Override
			public void doContinueUploadLog() {
			    UpLoadLogService.instance.doUpLoadFile(mHandler, true);
			    mDialog.dismiss();
			}

			@Override
			public void doCancelUploadLog() {
				mDialog.dismiss();
			}

		});
	}

	/**
	 * 检查更新
	 */
	public void doCheckUpdate() {
		// The task's listener gets true when a new version exists. It then sets flag 1, shows the
		// badge and opens the download dialog. Otherwise it asks AppUpdateHandler why, using the
		// installed versionCode, and toasts the matching message.
		if (Utils.isNetworkAvailable(SettingsActivity.this)) {
			CheckAppUpdateTask mCheckStateTask = new CheckAppUpdateTask(SettingsActivity.this, new ICheckAppUpdateListener() {
				
				@Override
				public void onResult(boolean value) {
					if(value){
						SettingComponent.setTabFlag(SettingsActivity.this, 1);
						mNewverImage.setVisibility(View.VISIBLE);
						showDialog();
						
					}else{
						String pkgname = getPackageName();
						
				        try {
							int VersionCode = getPackageManager().getPackageInfo(
									pkgname, PackageManager.GET_CONFIGURATIONS).versionCode;
						
							// Each known status maps to its own string resource; any other status
							// falls back to the generic error message.
							AppUpdateHandler.UPDATE_STATE status = AppUpdateHandler.getInstance().
				        			checkVersionStatus(pkgname, VersionCode);
							
							String sErr = null;
							switch (status) {
							case LATEST:
								sErr = getResources().getString(R.string.setting_check_update_error_latest_version);
								break;
							case REQUEST_ERROR:
								sErr =  getResources().getString(R.string.setting_check_update_error_request);
								break;
							case NET_ERROR:
								sErr =  getResources().getString(R.string.setting_check_update_error_network);
								break;
							case PARSE_JSON_ERROR:
								sErr =  getResources().getString(R.string.setting_check_update_error_json);
								break;
							case HAVE_DOWNING:

								sErr =  getResources().getString(R.string.setting_waiting_for_downloading);
								break;
		
							default:
								sErr =  getResources().getString(R.string.setting_check_update_error_others);
								break;
							}
							if(sErr != null){
								Toast.makeText(SettingsActivity.this, sErr, Toast.LENGTH_SHORT).show();
							}
				        } catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			});
			// The task is started with an empty argument array; its result arrives in onResult.
			mCheckStateTask.execute(new String[] {});
		} else {
			Toast.makeText(this, getString(R.string.setting_network_unavailable),
					Toast.LENGTH_LONG).show();
		}

	}
	
	/**dialog 方法
	 * 
	 */
	public void showDialog() {

		// The message is built from the version description, plus a non-WiFi download tip when
		// WiFi is off. For example, "Fixes" without WiFi becomes "Fixes\n" followed by the tip.
		// The title includes version_name only when it is present.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String title;
		String content = "";
		VersionInfo info = AppUpdateHandler.getInstance().getVersionInfo();
		if (info != null && !TextUtils.isEmpty(info.version_describe)) {
			content = info.version_describe;
		}
		
		if (!Utils.isWIFIActive(this)) {
			if(TextUtils.isEmpty(content)){
				content = getString(R.string.setting_not_wifi_download_tip);
			}else{
				content += "\n"+getString(R.string.setting_not_wifi_download_tip);
			}
		}
		
		
		if (info == null || TextUtils.isEmpty(info.version_name)) {
			title = getString(R.string.setting_download_content_without_name);
		} else {
			title = getString(R.string.setting_download_content,
					info.version_name);
		}
		
		
		
		builder.setTitle(title);
		// With no description and WiFi active the content stays empty, and the dialog shows only a
		// title.
		if (!TextUtils.isEmpty(content)) {
			builder.setMessage(content);
		}
		builder.setPositiveButton(getString(R.string.setting_to_download),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						// The download runs through AppUpdateHandler; on success the APK path is
						// kept in mApkPath and passed to the installer.
						AppUpdateHandler.getInstance().update(SettingsActivity.this,
								new AppUpdateHandler.AppUpdateListener() {

									@Override
									public void onAppUpdateSuccess(String apkPath) {
										mApkPath = apkPath;
										if (!TextUtils.isEmpty(mApkPath)) {
											Intent intent1 = new Intent(
													Intent.ACTION_VIEW);
											// The file Uri with the package-archive MIME type is
											// what routes the ACTION_VIEW intent to the system
											// installer.
											intent1.setDataAndType(Uri
													.fromFile(new File(
															mApkPath)),
													"application/vnd.android.package-archive");// 打开安装程序
													startActivity(intent1);

										}
									}

									@Override
									public void onAppUpdateFailed(
											String errorMsg, String extra) {

									}
								});
						
						// The dialog is dismissed right after the download starts, without waiting
						// for it to finish.
						dialog.dismiss();
					}
				});

		builder.setNegativeButton(getString(R.string.setting_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					    dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Releases what onCreate and the upload service hold: the service's handler reference and the
	 * receiver registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UpLoadLogService.instance.clearHandler();
		mHandler.removeCallbacksAndMessages(this);
		unregisterReceiver(mBroadcastReceiver);
	}
}
