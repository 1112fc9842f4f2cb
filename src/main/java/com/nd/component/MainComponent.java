/*
 * Runs the framework component behind the main_component pages. It maps cmp page URIs to
 * activities, reacts to user-center login and logout events, passes tab badge changes on, and
 * starts version checks. onInit sets the update stage first. afterInit then registers event names
 * against this component's id, and the framework delivers those events to receiveEvent, which
 * dispatches on the method name. Login state, the last login parameters and one badge listener are
 * kept in fields. Badge updates loop back through the framework: getNewTabCount triggers the badge
 * event, which returns as dealWithBadgetChange and reaches the registered listener.
 */
package com.nd.component;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.nd.component.Setting.SettingActivity;
import com.nd.component.update.AppUpdateAgent;
import com.nd.component.update.DownloadService;
import com.nd.component.utils.MainComponentTagsUtils;
import com.nd.component.utils.MainComponentUtils;
import com.nd.smartcan.accountclient.OnInvalidTokenListener;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.Code;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.BadgetStatus;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.IBadget;
import com.nd.smartcan.appfactory.component.IBadgetChangeListener;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.frame.update.AppUpdateHandler;

/**
 * As an IBadget it keeps only one change listener and answers no badge queries itself.
 */
public final class MainComponent extends ComponentBase implements IBadget {
	private static final String TAG = "MainComponent";

	// === URI地址
	// 登录后的主页面
	public static final String URI_MAIN = "cmp://com.nd.smartcan.appfactory.demo.main_component/main";

	// 设置页面
	public static final String URI_SETTING = "cmp://com.nd.smartcan.appfactory.demo.main_component/setting";

	// 我的页面
	public static final String URI_MAIN_SELf_TAB = "cmp://com.nd.smartcan.appfactory.demo.main_component/main_self_tab";

	// Tab设置页面
	public static final String URI_MAIN_SET_TAB = "cmp://com.nd.smartcan.appfactory.demo.main_component/set_tab";

	// === Event
	// 设置Tab
	public static final String SET_TAB = "set_tab";
	// 用户自定义Tab
	public static final String SELF_TAB = "main_self_tab";
	// 注册监听事件
	static final String EVENT_UC_LOGIN_SUCCESS = "uc_on_login_success";
	/**
	 * Each of these event names is also registered in afterInit as its own handler method name, so
	 * receiveEvent compares strMethod against them.
	 */
	static final String EVENT_UC_LOGOUT = "uc_on_logout";
	static final String EVENT_UC_LOGOUT_FAIL = "uc_on_logout_fail";
	/**
	 * Registered as the handler method for HANDLER_BADGET_CHANGE_EVENT and matched exactly
	 * (case-sensitive) in receiveEvent.
	 */
	private static final String METHOD_BADGET_CHANGE = "dealWithBadgetChange";

	static final String STR_TRUE = "true";
	static final String STR_FALSE = "false";
	static final String STR_SUCCESS = "success";
	// 记录当前用户是否登录，注销后可以重新登录
	private boolean mHasLogin = false;

	/**
	 * Holds the parameters of the most recent login-success event; it is null before the first
	 * login and is not cleared on logout.
	 */
	private MapScriptable mParam;

	@Override
	public void onInit() {
		// 获取安装包相关配置信息, 动态设定更新环境
		setUpdateEnv();
	}

	/**
	 * Maps the "stage" environment value to an update stage after trimming and lower-casing it.
	 * For example, " Debug " becomes "debug" and gives STAGE_DEBUG. A null value, or any value
	 * other than dev or debug, keeps STAGE_RELEASE.
	 */
	private void setUpdateEnv() {
		// 生成包类型(release/debug/dev)
		String stage = AppFactory.instance().getEnvironment("stage");
		AppUpdateHandler.STAGE_TYPE stageType = AppUpdateHandler.STAGE_TYPE.STAGE_RELEASE;
		if (stage != null) {
			stage = stage.trim().toLowerCase();
			if (stage.equals("dev")) {
				stageType = AppUpdateHandler.STAGE_TYPE.STAGE_DEV;
			} else if (stage.equals("debug")) {
				stageType = AppUpdateHandler.STAGE_TYPE.STAGE_DEBUG;
			}
		}
		// A missing client id stays null and is passed to setType as is.
		String clientId = AppFactory.instance().getEnvironment("env_client");
		if (clientId != null) {
			clientId = clientId.trim();
		}

		AppUpdateHandler.getInstance().setType(stageType, clientId);
		LogHandler.d(TAG, "stage: " + stage + ", env_client: " + clientId);
	}

	/**
	 * Each registerEvent call binds an event name to this component's id and a method name. The
	 * framework later calls receiveEvent with that method name as strMethod.
	 */
	@Override
	public void afterInit() {
		// 初始化一些东西
		// 1.注册监听登录成功（注销成功）
		AppFactory.instance().registerEvent(getContext(),
				MainComponent.EVENT_UC_LOGIN_SUCCESS, this.getId(),
				MainComponent.EVENT_UC_LOGIN_SUCCESS);
		AppFactory.instance().registerEvent(getContext(),
				MainComponent.EVENT_UC_LOGOUT, this.getId(),
				MainComponent.EVENT_UC_LOGOUT);
		AppFactory.instance().registerEvent(getContext(),
				MainComponent.EVENT_UC_LOGOUT_FAIL, this.getId(),
				MainComponent.EVENT_UC_LOGOUT_FAIL);

		// 角标事件注册
		AppFactory
				.instance()
				.registerEvent(
						getContext(),
						MainContainerConstant.HANDLER_BADGET_CHANGE_EVENT,
						this.getId(),
						MainComponent.METHOD_BADGET_CHANGE,
						true);

		// 通过配置文件, 设置版本更新时间间隔.
		AppUpdateHandler.getInstance().setExpireTime(
				getPropertyInt("updataGapMinute", 1));
		
		// 注册检查更新
		AppFactory.instance().registerEvent(getContext(),
				MainContainerConstant.BEGIN_CHECK_UPDATE,
				this.getId(),
				MainContainerConstant.BEGIN_CHECK_UPDATE_METHOD, true);

		// 注册新Tab数量事件
		AppFactory.instance().registerEvent(getContext(),
				MainContainerConstant.EVENT_SEND_NEW_TAB_COUNT,
				this.getId(),
				"getNewTabCount", true);
		
		Logger.d(TAG, "registerInvalidTokenListener");
		// The same listener field is passed to both register and unregister, so onDestroy removes
		// exactly what is added here.
		UCManager.getInstance().registerInvalidTokenListener(mOnInvalidTokenListener);
	}
	
	@Override
	public void onDestroy() {
		Logger.d(TAG, "unregisterInvalidTokenListener");
		UCManager.getInstance().unregisterInvalidTokenListener(mOnInvalidTokenListener);
	}
	
	/**
	 * Opens InvalidTokenDialogActivity when the account client reports an invalid token.
	 * FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity context.
	 * FLAG_ACTIVITY_SINGLE_TOP stops a second copy of the dialog from stacking on one already at
	 * the top.
	 */
	private OnInvalidTokenListener mOnInvalidTokenListener = new OnInvalidTokenListener() {

		@Override
		public void onInvalidToken() {
			Intent intent = new Intent(getContext(), InvalidTokenDialogActivity.class);
			
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			getContext().startActivity(intent);
		}
		
	};

	/**
	 * Resolves the URI through getPage and starts the matching activity. URIs that getPage does
	 * not recognise give null, and nothing is started.
	 */
	@Override
	public void goPage(Context context, PageUri uri) {
		if (context == null || uri == null) {
			return;
		}

		if (uri != null) {
			LogHandler.d(TAG, "goPage, pageUri=" + uri.getPageUrl());
		}

		// 根据URI获取PageWrapper.
		PageWrapper page = getPage(context, uri);

		// 将PageWrapper转换成Intent
		if (page != null) {
			// The intent names only the target class; no parameters from the URI are passed on.
			Intent intent = new Intent();
			intent.setClassName(context, page.getClassName());
			context.startActivity(intent);
		}
	}
	
	/**
	 * 说明：检查应用更新。
	 */
	public void onCheckVersion(Context context, MapScriptable table){
		// Checks for updates against this application's own package name.
		AppUpdateAgent.getInstance().update(context, AppFactory.instance().getApplicationContext().getPackageName());
	}

	@Override
	public PageWrapper getPage(Context context, PageUri pageUri) {
		if (pageUri != null
				&& "cmp".equals(pageUri.getProtocol())) {
			// Main Container
			if (URI_MAIN.equals(pageUri.getPageUrl())) {
				return new PageWrapper(
						MainContainerActivity.class.getName());
			}
			// 设置Container
			else if (URI_SETTING.equals(pageUri.getPageUrl())) {
				return new PageWrapper(SettingActivity.class.getName());
			}
			// 用户自定义
			else if (URI_MAIN_SELf_TAB.equals(pageUri.getPageUrl())) {
				return new PageWrapper(MainSelfTabActivity.class.getName());
			}
			// Tab设置
			else if (URI_MAIN_SET_TAB.equals(pageUri.getPageUrl())) {
				return new PageWrapper(DragGridViewActivity.class.getName());
			}
			
		}
		return null;
	}

	@Override
	public void goPageForResult(PageUri uri, ICallBackListener listener) {
		// Only request code GET_TABS_CODE is handled, which is the code MainSelfTabActivity sends; other
		// callers get no activity started.
		if (listener != null && listener.getActivityContext() != null
				&& listener.getRequestCode() == MainComponentTagsUtils.GET_TABS_CODE) {
			// source_uri is copied from the URI parameters into the extra that
			// DragGridViewActivity receives.
			Intent i = new Intent(listener.getActivityContext(),
					DragGridViewActivity.class);
			i.putExtra("source_uri", uri.getParam().get("source_uri"));
			// The request goes through the parent activity, so the result is delivered to that
			// parent and not to the calling activity.
			listener.getActivityContext().getParent()
					.startActivityForResult(i, listener.getRequestCode());
		}
	}

	@Override
	public MapScriptable receiveEvent(Context context, String strMethod,
			MapScriptable param) {

		// Every handled branch leaves this null; only the final fall-through returns the base
		// class result.
		MapScriptable result = null;
		// 收到登录成功的事件 主要标记登录状态 并启动MainContainerActivity
		if (MainComponent.EVENT_UC_LOGIN_SUCCESS
				.equalsIgnoreCase(strMethod)) {
			// 缓存登录参数
			mParam = param;

			// The login flag is set before MainContainerActivity starts; the intent carries this
			// component's id so the container can find it.
			mHasLogin = true;
			Intent intent = new Intent(context, MainContainerActivity.class);
			intent.putExtra(com.nd.component.MainContainerConstant.KEY_MAINCOMPONENT_ID, this.getId());
			context.startActivity(intent);
		} else if (MainComponent.EVENT_UC_LOGOUT
				.equalsIgnoreCase(strMethod)) {
			Toast.makeText(context, context.getString(R.string.maincomponent_logout_success_chinese), Toast.LENGTH_SHORT)
					.show();
			// Logout runs in this order: clear the login flag, open the user-center login page,
			// then broadcast teardown. The local broadcast closes MainContainerActivity instances
			// in this process, and the global broadcasts stop downloads and other activities.
			// Finally DownloadService is stopped.
			mHasLogin = false;
			// 注销成功 将界面跳转到登录界面
			AppFactory.instance().goPage(context,
					"cmp://com.nd.sdp.uc_component/login");
			
			// 发送关闭全部MainContainerActivity指令（登出后不应该保留MainContainerActivity及其衍生页面）
			LocalBroadcastManager localBroadcastMgr = LocalBroadcastManager.getInstance(context);
			Intent localBroadcastIntent = new Intent(
					"com.nd.smartcan.appfactory.intent.action.FINISH_MAINCONTAINERACTIVITY");
			localBroadcastMgr.sendBroadcast(localBroadcastIntent);
			
			// 发送下载退出广播
			context.sendBroadcast(new Intent("com.nd.smartcan.appfactory.intent.action.ACTION_DOWNLOAD_EXIT"));
			
			// 发送关闭全部activity的指令.（登出后不应该保留其它Activity）
			Intent finishintent = new Intent("finish all activity");
			context.sendBroadcast(finishintent);
			
			// 停止下载服务
			Intent downloadServiceIntent = new Intent(context, DownloadService.class);
			context.stopService(downloadServiceIntent);
			
		} else if (MainComponent.EVENT_UC_LOGOUT_FAIL
				.equalsIgnoreCase(strMethod)) {
			// Code.NONE_CODE shows the error text joined with the network-unavailable text. Any
			// other code, or no code, shows the generic logout-failure text.
			Code code = (Code) param.get("logout_error_code");
			if(code != null && code == Code.NONE_CODE) {
				String error = context.getString(R.string.maincomponent_log_out_error) + context.getString(R.string.maincomponent_network_unavailable);
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, context.getString(R.string.maincomponent_logout_fail_chinese), Toast.LENGTH_SHORT)
				.show();
			}
			
		}else if(METHOD_BADGET_CHANGE.equals(strMethod)){
			return dealWithBadgetChange(context, param);
		}
		// 检查新版本
		else if(MainContainerConstant.BEGIN_CHECK_UPDATE_METHOD.equals(strMethod)){ 
			 // 是否显示提醒信息, 如果有外界传入的条件参数("是否显示消息"默认是真) 
			boolean showMsgToast = true;
			 // showMsgToast starts as true and changes only when the parameter under the
			 // show-message key is a Boolean. A String "false", for example, is ignored and the
			 // toast stays enabled.
			 boolean isParamNotNull = (param!=null); 
			 boolean isContextNotNull = (context!=null); 
			 LogHandler.i(TAG,"收到一个版本检查更新事件------------------------isParamNotNull= " + isParamNotNull + " isContextNotNull =" 
			 + isContextNotNull); 
			 if(isParamNotNull){ 
			 Object obShowMSG = param.get(MainContainerConstant.BEGIN_CHECK_UPDATE_KEY_SHOW_MESSAGE); 
			 if(obShowMSG != null && obShowMSG instanceof Boolean){ 
				 showMsgToast = (Boolean)(obShowMSG);
				 LogHandler.i(TAG,"收到一个版本检查更新事件------------开启消息提示------------" + "isShowBool= " + showMsgToast);
			 } 
			 }
			 // Without a context no check starts, and the event returns null.
			 if(isContextNotNull){ 
				 MainComponentUtils.beginCheckVersion(context, showMsgToast); 
			 } 
		 }
		 else { result = super.receiveEvent(context, strMethod, param); 
		 } 
		return result;
	}

	/**
	 * 是否登录
	 */
	public boolean isLogin() {
		return mHasLogin;
	}

	/**
	 * 处理其他组件发送过来的事件，获得角标改变后的信息
	 */
	public MapScriptable dealWithBadgetChange(Context context,
			MapScriptable eventParam) {
		// The event is forwarded only when its status object is a BadgetStatus and a listener is
		// already registered; otherwise it is dropped. pageName may be null and is passed through
		// as is. The method always returns null.
		if (eventParam != null) {
			Object obBadgetStatus = eventParam
					.get(MainContainerConstant.KEY_HANDLER_BADGET_CHANGE_EVENT_PARAM);
			String pageName = (String) eventParam
					.get(MainContainerConstant.KEY_HANDLER_BADGET_CHANGE_EVENT_PARAM_PAGE_NAME);

			boolean isNotEmpty = (obBadgetStatus != null && obBadgetStatus instanceof BadgetStatus);
			LogHandler.i(TAG, "收到一个角标状态改变事件 pageName=" + pageName + " 是否有状态内容 "
					+ isNotEmpty);
			if (isNotEmpty) {
				BadgetStatus badgetStatus = (BadgetStatus) obBadgetStatus;
				LogHandler.i(TAG, "收到一个角标状态改变事件 状态内容 是"
						+ badgetStatus.toString());
				if (mIBadgetChangeListener != null) {
					mIBadgetChangeListener.onChange(pageName, badgetStatus);
				}
			}
		}

		return null;
	}

	/**
	 * Only one listener is held; each registerBadgetChange call replaces it, whatever pageUri it
	 * names.
	 */
	private IBadgetChangeListener mIBadgetChangeListener;

	@Override
	public BadgetStatus queryBadget(String pageUri) {
		// Reports no badge for any page.
		return null;
	}

	@Override
	public void registerBadgetChange(String pageUri,
			IBadgetChangeListener listener) {
		mIBadgetChangeListener = listener;
	}

	/**
	 * Leaves the stored listener in place; only a later registerBadgetChange replaces it.
	 */
	@Override
	public void unRegisterBadgetChange(String pageUri,
			IBadgetChangeListener listener) {

	}
	
	/**
	 * Turns a positive "new_tab_num" into a visible HAVE_MSG badge for SELF_TAB and triggers the
	 * badge event, which comes back to dealWithBadgetChange. For example, 3 produces a visible
	 * badge with message "3". Zero or a negative count triggers nothing, so hiding the badge is
	 * left to MainSelfTabActivity.
	 */
	public MapScriptable getNewTabCount(Context context, MapScriptable table){		
		Integer new_tab_num = (Integer)table.get("new_tab_num");
		Boolean show_red_msg = (Boolean)table.get("show_red_msg");
		if(new_tab_num > 0){
			MapScriptable param = new MapScriptable<String, Object>(); 
			BadgetStatus badgetStatus = new BadgetStatus(); 
			badgetStatus.setType(ProtocolConstant.TYPE_BADGET.HAVE_MSG); 
			badgetStatus.setMessage(String.valueOf(new_tab_num));
			badgetStatus.setIsVisible(true);  				 
			param.put(MainContainerConstant.KEY_HANDLER_BADGET_CHANGE_EVENT_PARAM, badgetStatus);
			param.put(MainContainerConstant.KEY_HANDLER_BADGET_CHANGE_EVENT_PARAM_PAGE_NAME, SELF_TAB);
			AppFactory.instance().triggerEvent(getContext(), MainContainerConstant.HANDLER_BADGET_CHANGE_EVENT, param);
		}	
		return null;
		
	}

	/**
	 * Returns the last login-success parameters, or null if no login event has arrived yet.
	 */
	public MapScriptable getParam() {
		return mParam;
	}

}
