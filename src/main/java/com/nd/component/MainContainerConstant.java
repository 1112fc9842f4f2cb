/*
 * Holds the shared keys, event names and cmp URIs that MainComponent and its activities use to
 * exchange intents and framework events; it has no instances and no state.
 */
package com.nd.component;

public final class MainContainerConstant {

	private MainContainerConstant() {};
	
	/**
	 * Intent extra under which MainComponent passes its component id to MainContainerActivity
	 * after login.
	 */
	public final static String KEY_MAINCOMPONENT_ID = "key_maincomponent_id";
	// show or hide the right icon in actionbar
	public final static String KEY_ID_ICON_IS_SHOW = "key_id_icon_is_show";
	public final static String KEY_TYPE_ICON_IS_SHOW = "key_type_icon_is_show";
	public final static String KEY_VALUE_ICON_IS_SHOW = "key_value_icon_is_show";
	public final static String ACTION_ICON_IS_SHOW = "action_icon_is_show";

	public static final String CHECK_UPDATE_VERSION = "cmp://com.nd.smartcan.appfactory.demo.main_component/check_have_new_version";
	public static final String CHECK_UPDATE_VERSION_BOOL_RESULT = "have_new_version";

	/**
	 * MainComponent registers this event so that it is handled by its getNewTabCount method name.
	 */
	public static final String EVENT_SEND_NEW_TAB_COUNT = "event_send_new_tab_count";
	public static final String EVENT_SEND_OPEN_TAB_ACTIVITY = "event_send_open_tab_activity";

	/*
	 * 通知 角标监听状态改变的Event
	 */
	public static final String HANDLER_BADGET_CHANGE_EVENT = "handler_badget_change_event";

	/**
	 * 获得角标标志 对象
	 */
	public final static String KEY_HANDLER_BADGET_CHANGE_EVENT_PARAM = "key_handler_badget_change_event_param";

	/**
	 * 获得角标标志名称
	 */
	public final static String KEY_HANDLER_BADGET_CHANGE_EVENT_PARAM_PAGE_NAME = "key_handler_badget_change_event_param_page_name";
	
	/**
	 * 检查更新事件
	 */
	public final static String BEGIN_CHECK_UPDATE = "cmp://com.nd.smartcan.appfactory.demo.main_component/check_new_version";
	
	/**
	 * 检查更新时,是否显示提示消息。
	 */
	public final static String BEGIN_CHECK_UPDATE_KEY_SHOW_MESSAGE = "key_check_new_version_show_message";
	
	/**
	 * 检查更新事件处理方法名
	 */
	public final static String BEGIN_CHECK_UPDATE_METHOD  = "key_check_new_version_method";
}
