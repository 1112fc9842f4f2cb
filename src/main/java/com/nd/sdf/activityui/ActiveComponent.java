/*
 * App-factory component for activities. onInit wires configuration into ActUICfg and the comment
 * module and stores optional title and avatar-page settings in the static ComponentDataMap.
 * getPage and goPage turn page URIs named actList, actDetail or actMyList into page wrappers or
 * started activities. The REST base URL is chosen from the app environment, and logout closes the
 * activity screens.
 */
package com.nd.sdf.activityui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nd.android.cmtirt.ICmtIrtConfigInterface;
import com.nd.contentService.ContentService;
import com.nd.sdf.activityui.common.util.ActLogUtil;
import com.nd.sdf.activityui.common.util.MafLog;
import com.nd.sdf.activityui.ui.activity.ActActivity;
import com.nd.sdf.activityui.ui.activity.ActActivityDetail;
import com.nd.sdf.activityui.ui.activity.ActMyActivity;
import com.nd.sdf.activityui.util.ToastUtil;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.core.restful.LogHandler;

import java.util.HashMap;
import java.util.Map;

import utils.StackManager;

public class ActiveComponent extends ComponentBase implements IActUICfg {
	public static final String TAG = ActiveComponent.class.getSimpleName();

	/**
	 * 活动列表页面名称
	 */
	public static final String PAGE_NAME_ACTLIST = "actList";
	/**
	 * 活动详细页面名称
	 */
	public static final String PAGE_NAME_ACTDETAIL = "actDetail";
	/**
	 * 我的活动页面名称
	 */
	public static final String PAGE_NAME_ACTMYLIST = "actMyList";
	
	/**
	 * 活动列表页面-》活动头像,点击进入用户首页页面名称
	 */
	public static final String PROPERTY_ACT_ONCLICK_AVATAR = "onClickActAvatar";
	/**
	 * 活动名称自定义
	 */
	public static final String PROPERTY_ACT_LIST_TITLE = "actListTitle";
	
	/**
	 * 活动名称自定义
	 */
	public static final String PROPERTY_ACT_DETAIL_TITLE = "actDetailTitle";
	/**
	 * 地区参数
	 */
	public static final String PARAM_AREA_NAME = "areaCode";
	/**
	 * 活动列表页左上角活动值参数
	 */
	public static final String PARAM_TITLE_BACK_BTN = "actTitleBackBtnFlag";
	
	/**
	 * 活动ID参数
	 */
	public static final String PARAM_ACT_ID = "actId";

	/**
	 * 用户ID参数
	 */
	public static final String PARAM_UID = "uid";
	
	/**
	 * 对于公用组件，配置数据信息
	 * */
	public static HashMap<String, String> ComponentDataMap = new HashMap<String, String>();
	static {
		// Runs once when the class loads, before any onInit call, so SDK request logging goes
		// through MafLog from the first request.
		LogHandler.setIlog(new MafLog());
	}

	@Override
	public void onInit() {
		try {
			// Captured as a final local so the anonymous config below can read the environment
			// whenever it is asked for the URL.
			final ProtocolConstant.ENV_TYPE ENV = getEnvironment();
			// The component itself is passed as the IActUICfg, so later base-URL lookups resolve
			// through getRestfulUrl.
			ActUICfg.getInstance().init(ActiveComponent.this,
					new ICmtIrtConfigInterface() {

						@Override
						public long getCurrentUid() {
							// Returns 0 when no user is logged in.
							if (UCManager.getInstance().getCurrentUser() == null
									|| UCManager.getInstance().getCurrentUser().getUser() == null) {
								return 0;
							}
							return UCManager.getInstance().getCurrentUser()
									.getUser().getUid();
						}

						@Override
						public String getCmtIrtUrl() {
							String url = null;
							// Only PRE_FORMAL gets the beta host; every other environment,
							// including unknown ones, gets the same host.
							switch (ENV) {
							case PRE_FORMAL:
								url = "http://interaction-beta.example/v0.1/";
								break;
							case DEV:
								url = "http://interaction.example/v0.1/";
								break;
							case TEST:
								url = "http://interaction.example/v0.1/";
								break;
							case FORMAL:
								url = "http://interaction.example/v0.1/";
								break;
							default:
								url = "http://interaction.example/v0.1/";
								break;
							}
							return url;
						}
					});
			
			// Titles are stored only when configured and non-empty, so readers of ComponentDataMap
			// must handle absent keys.
			if (!TextUtils.isEmpty(getProperty(PROPERTY_ACT_LIST_TITLE))) {
				ComponentDataMap.put(PROPERTY_ACT_LIST_TITLE,
						getProperty(PROPERTY_ACT_LIST_TITLE));
			}
			if (!TextUtils.isEmpty(getProperty(PROPERTY_ACT_DETAIL_TITLE))) {
				ComponentDataMap.put(PROPERTY_ACT_DETAIL_TITLE,
						getProperty(PROPERTY_ACT_DETAIL_TITLE));
			}
			
			// The null default means no avatar entry is stored when the property is not
			// configured.
			PageUri avatarUrl = getPropertyPageUri(
					PROPERTY_ACT_ONCLICK_AVATAR, null);
			if (avatarUrl != null) {
				ComponentDataMap.put(PROPERTY_ACT_ONCLICK_AVATAR,
						avatarUrl.getPageUrl());
				ActLogUtil.d(TAG, "avatarUrl=" + avatarUrl.getPageUrl());
			}
		} catch (Exception e) {
			// Any failure skips the remaining steps, leaving configuration partly applied.
			e.printStackTrace();
		}
	}

	@Override
	public void afterInit() {
		super.afterInit();

		try {
            // Uses the app factory's UI handler and application context, read after the base
            // afterInit has run.
            ContentService.instance.initDentry(AppFactory.instance().getUiHandler(),
                    AppFactory.instance().getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void goPage(Context context, PageUri pageUri) {
		try {
			// A missing URI or page name does nothing; unknown page names also fall through
			// without navigation.
			if (pageUri == null || pageUri.getPageName() == null) {
				return;
			}
			String pageName = pageUri.getPageName();

			if (PAGE_NAME_ACTLIST.equals(pageName)) {
				Intent intent = new Intent(context, ActActivity.class);
				// The list page requires areaCode; without it a toast is shown and no screen
				// opens. Example: areaCode=11 with no flag starts ActActivity with
				// ACTIVITY_AREA_PARENT_ID "11" and the flag "VIEW_SHOW".
				if (pageUri.getParam() != null
						&& pageUri.getParam().get(PARAM_AREA_NAME) != null) {
					ActLogUtil
							.d(TAG,
									"param="
											+ pageUri.getParam().get(
													PARAM_AREA_NAME));
					intent.putExtra("ACTIVITY_AREA_PARENT_ID",
							pageUri.getParam().get(PARAM_AREA_NAME).toString());
					String titleBtnFlagString = "";
					if (pageUri.getParam() != null
							&& pageUri.getParam().get(PARAM_TITLE_BACK_BTN) != null) {
						titleBtnFlagString = pageUri.getParam()
								.get(PARAM_TITLE_BACK_BTN).toString();
					}
					// An absent or empty flag defaults to VIEW_SHOW here, while getPage defaults
					// to VIEW_HIDE.
					if (TextUtils.isEmpty(titleBtnFlagString)) {
						titleBtnFlagString = "VIEW_SHOW";
					}
					intent.putExtra(PARAM_TITLE_BACK_BTN, titleBtnFlagString);
					context.startActivity(intent);

				} else {
					ToastUtil.showLongToast(context, "地区参数没有按规范传递，请检查。");
				}

			} else if (PAGE_NAME_ACTDETAIL.equals(pageName)) {
				Intent intent = new Intent(context, ActActivityDetail.class);
				// The detail page needs actId; otherwise a toast is shown instead of opening the
				// screen.
				if (pageUri.getParam() != null
						&& pageUri.getParam().get(PARAM_ACT_ID) != null) {
					ActLogUtil.d(TAG,
							"param=" + pageUri.getParam().get(PARAM_ACT_ID));
					intent.putExtra("ACTIVITY_ID",pageUri.getParam().get(PARAM_ACT_ID).toString());
                    context.startActivity(intent);
                }else{
                    ToastUtil.showLongToast(context, "活动id参数没有按规范传递，请检查。");
                }
            } else if (PAGE_NAME_ACTMYLIST.equals(pageName)) {
                Intent intent = new Intent(context, ActMyActivity.class);
                Map<String, String> params = pageUri.getParam();
                // uid is parsed to a long; a non-numeric value throws NumberFormatException,
                // caught below, so the screen is not started.
                if (params != null && params.containsKey(PARAM_UID)) {
                    intent.putExtra("uid", Long.valueOf(params.get(PARAM_UID)));
                }
                context.startActivity(intent);
            }

		} catch (Exception e) {
			// All navigation errors are printed and swallowed, so callers get no signal of
			// failure.
			e.printStackTrace();
		}

	}

	@Override
	public PageWrapper getPage(Context context, PageUri pageUri) {
		try {
			if (pageUri == null || pageUri.getPageName() == null) {
				return null;
			}
			String pageName = pageUri.getPageName();

			// Unlike goPage, the embedded list page does not require areaCode and sets only the
			// back-button flag.
			if (PAGE_NAME_ACTLIST.equals(pageName)) {
				PageWrapper pw = new PageWrapper(ActActivity.class.getName());
				String titleBtnFlagString = "";
				if (pageUri.getParam() != null
						&& pageUri.getParam().get(PARAM_TITLE_BACK_BTN) != null) {
					titleBtnFlagString = pageUri.getParam()
							.get(PARAM_TITLE_BACK_BTN).toString();
				}
				if (TextUtils.isEmpty(titleBtnFlagString)) {
					titleBtnFlagString = "VIEW_HIDE";
				}

				pw.setParam(PARAM_TITLE_BACK_BTN, titleBtnFlagString);
				return pw;

			} else if (PAGE_NAME_ACTDETAIL.equals(pageName)) {
				PageWrapper pw = new PageWrapper(
						ActActivityDetail.class.getName());
				// A missing actId still returns a wrapper, just without the ACTIVITY_ID parameter.
				if (pageUri.getParam() != null
						&& pageUri.getParam().get(PARAM_ACT_ID) != null) {
					pw.setParam("ACTIVITY_ID", pageUri.getParam().get(PARAM_ACT_ID).toString());
				}
				return pw;
			} else if (PAGE_NAME_ACTMYLIST.equals(pageName)) {
				PageWrapper pw = new PageWrapper(ActMyActivity.class.getName());
				Map<String, String> params = pageUri.getParam();
				if (params != null && params.containsKey(PARAM_UID)) {
					// uid is passed through as the raw string, with no parsing.
					pw.setParam("uid", params.get(PARAM_UID));
				}
				return pw;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached for unknown page names and after any exception.
		return null;
	}

	@Override
	public void goPageForResult(PageUri pageUri, ICallBackListener callBack) {
	}

	@Override
	public String getActBaseUrl() {
		// Supplies the activity REST base URL that ActUICfg looks up.
		return getRestfulUrl();
	}

	private String getRestfulUrl() {
		String url = null;
		ProtocolConstant.ENV_TYPE ENV = getEnvironment();
		// Each known environment maps to its own host; any other value falls back to the FORMAL
		// host.
		switch (ENV) {
		case PRE_FORMAL:
			url = "http://activity-beta.example/v0.2/";
			break;
		case DEV:
			url = "http://activity-dev.example/v0.2/";
			break;
		case TEST:
			url = "http://activity-debug.example/v0.2/";
			break;
		case FORMAL:
			url = "http://activity.example/v0.2/";
			break;
		default:
			url = "http://activity.example/v0.2/";
			break;
		}
		return url;
	}
	
	@Override
	public void logOutEvent(MapScriptable param) {
		// 真正的logout
		super.logOutEvent(param);
		// 进行清理，退出活动流程
		try {
			// Runs after the base logout; a failure while closing the activity screens is printed
			// and does not propagate.
			StackManager.closeActivities();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
