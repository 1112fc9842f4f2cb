package nd.sdp.android.im.contact.psp.core;

/**
 * 服务器基本服务接口常量定义
 */
public class RequestConst {

	/**
	 * 获取已加入的公众号列表，包括订阅的与企业号
	 */
	public static final String GET_OFFICIAL_ACCOUNT_SUB_LIST = "v0.2/client/psps/sublist";

	/**
	 * 订阅公众号
	 */
	public static final String POST_SUB_OFFICIAL_ACCOUNT = "v0.2/client/psps/_pspid_/actions/subscribe";

	/**
	 * 取消订阅公众号
	 */
	public static final String DELETE_UNSUB_OFFICIAL_ACCOUNT = "v0.2/client/psps/_pspid_/actions/unsubscribe";

	/**
	 * 查询是否订阅了指定公众号
	 */
	public static final String GET_OFFICIAL_ACCOUNT_IS_SUBED = "v0.2/client/psps/_pspid_/actions/subscribed";

	/**
	 * 指定时间后公众号有更改的公众号信息
	 */
	public static final String GET_OFFICIAL_ACCOUNT_CHANGE_LIST = "v0.2/client/psps/changelist";

	/**
	 * 搜索相关公众号信息
	 */
	public static final String GET_SEARCH_OFFICIAL_ACCOUNT = "v0.2/client/psps";

	/**
	 * 指定时间后公众号修改过的信息
	 */
	public static final String GET_OFFICIAL_ACCOUNT_MODIFY_LIST = "v0.2/client/psps/infolist";

	/**
	 * 根据id批量获取公众号信息
	 */
	public static final String GET_OFFICIAL_ACCOUNT_INFO = "v0.2/client/psps/batchlist";

	/**
	*根据psp_id获取公众号菜单
	*/
	public static final String GET_OFFICIAL_ACCOUNT_MENU = "v0.2/client/psps/_pspid_/menus";

	/**
	 * 获取推荐的公众号列表
	 */
	public static final String GET_RECOMMEND_ACCOUNT_LIST =  "v0.3/client/psps/propose";
}
