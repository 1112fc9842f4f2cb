/*
 * Turns official-account system notifications into local storage updates and observer callbacks.
 * regIMSysMsgObserver gives BusinessProcessorFactory one processor per notification kind, and each
 * processor forwards to a private handler. Each handler first checks the payload's cmd field. It
 * then gets the account either by parsing the full psp object with Jackson or by looking up psp_id
 * in local storage. It changes storage or the logo cache through the current operator and then
 * calls OAObserverManager. Four of the six handlers notify only when their save returns true.
 * Nothing is handled until regIMSysMsgObserver has been called.
 */
package nd.sdp.android.im.contact.psp.observer;

import com.fasterxml.jackson.databind.ObjectMapper;

import nd.sdp.android.im.contact.psp.MyOfficialAccounts;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.contact.psp.core.OAComFactory;
import nd.sdp.android.im.contact.psp.core.OfficialAccountOperator;
import nd.sdp.android.im.contact.psp.enumConst.OfficialAccountStatus;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.imCore.businessProcessor.BusinessProcessorFactory;
import nd.sdp.android.im.core.im.imCore.businessProcessor.IBusinessProcessor;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.SystemNotify;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

import org.json.JSONObject;

/**
 * IM系统消息监听器，主要用来接收一些系统消息
 *
 */
public class IMSysMsgListener {

	/**
	 * Created at class load, so the synchronized getInstance only returns it and every caller
	 * shares these processor fields.
	 */
	private static IMSysMsgListener instance = new IMSysMsgListener();
	
	/**
	 * 获取实例
	 * @return IMSysMsgListener实例
	 */
	public static synchronized IMSysMsgListener getInstance() {
        return instance;
    }
	
	/**
	 * 注册监听
	 */
	public void regIMSysMsgObserver() {
		// Must run before any official-account notification can reach the handlers below; each
		// SystemNotify value is bound to its own processor field.
		BusinessProcessorFactory.instance.registerBusinessProcessor(SystemNotify.PSP_SUBSCRIBE_VALUE, obsIMOASubed);
		BusinessProcessorFactory.instance.registerBusinessProcessor(SystemNotify.PSP_UNSUBSCRIBE_VALUE, obsIMOAUnSubed);
		BusinessProcessorFactory.instance.registerBusinessProcessor(SystemNotify.PSP_CHANGE_INFO_VALUE, obsIMOAChanged);
		BusinessProcessorFactory.instance.registerBusinessProcessor(SystemNotify.PSP_CHANGE_MENU_VALUE, obsIMOAMenuChanged);
		BusinessProcessorFactory.instance.registerBusinessProcessor(SystemNotify.PSP_CHANGE_LOGO_VALUE, obsIMOALogoChanged);
		BusinessProcessorFactory.instance.registerBusinessProcessor(SystemNotify.PSP_CANCEL_VALUE, obsIMOACanceled);
	}

	/**
	 * Fetched anew on every call, so each handler works with the context and current user URI that
	 * IMSDKGlobalVariable holds when the message arrives.
	 */
	private OfficialAccountOperator getOAOperator() {
		return OAComFactory.getPspOperator(IMSDKGlobalVariable.getContext(),IMSDKGlobalVariable.getCurrentUri());
	}

	/**
	 * Each of these processors only forwards to its private handler; pMessage is passed along, but
	 * every handler reads only pObject.
	 */
	private IBusinessProcessor obsIMOASubed = new IBusinessProcessor() {
		@Override
		public void processBusiness(SDPMessage pMessage, JSONObject pObject) {
			procIMOASubed(pMessage, pObject);
		}
	};
	private IBusinessProcessor obsIMOAUnSubed = new IBusinessProcessor() {
		@Override
		public void processBusiness(SDPMessage pMessage, JSONObject pObject) {
			procIMOAUnSubed(pMessage, pObject);
		}
	};
	private IBusinessProcessor obsIMOAChanged = new IBusinessProcessor() {
		@Override
		public void processBusiness(SDPMessage pMessage, JSONObject pObject) {
			procIMOAChanged(pMessage, pObject);
		}
	};
	private IBusinessProcessor obsIMOAMenuChanged = new IBusinessProcessor() {
		@Override
		public void processBusiness(SDPMessage pMessage, JSONObject pObject) {
			procIMOAMenuChanged(pMessage, pObject);
		}
	};
	private IBusinessProcessor obsIMOALogoChanged = new IBusinessProcessor() {
		@Override
		public void processBusiness(SDPMessage pMessage, JSONObject pObject) {
			procIMOALogoChanged(pMessage, pObject);
		}
	};
	private IBusinessProcessor obsIMOACanceled = new IBusinessProcessor() {
		@Override
		public void processBusiness(SDPMessage pMessage, JSONObject pObject) {
			procIMOACanceled(pMessage, pObject);
		}
	};

	/**
	 * Keys in the notification JSON: cmd names the command, psp holds a full account object,
	 * psp_id an account ID and menu the new menu object.
	 */
	public static final String VALUE_CMD = "cmd";
	public static final String VALUE_PSP = "psp";
	public static final String VALUE_PSP_ID = "psp_id";
	public static final String VALUE_MENU = "menu";


	/**
	 * 处理订阅公众账号
	 * @param pMessage
	 * @param pObject
	 */
	private void procIMOASubed(SDPMessage pMessage, JSONObject pObject) {
		
		// A missing cmd gives an empty string from optString and fails the case-insensitive match,
		// so the payload is ignored.
		if (pObject != null && pObject.optString(VALUE_CMD).equalsIgnoreCase("PSP_SUBSCRIBE")){
			ObjectMapper mapper =new ObjectMapper();
			JSONObject objInfo = pObject.optJSONObject(VALUE_PSP);
			String strInfo = objInfo.toString();
			OfficialAccountDetail account = null;
			try {
				// A parse failure is printed and leaves account null, so the message is dropped
				// without touching storage or observers.
				account = mapper.readValue(strInfo, OfficialAccountDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(account != null) {
				// The whole parsed account is saved or updated, and observers hear of the
				// subscription only if the save returns true.
				boolean bOK = getOAOperator().dbSaveOrUpdateOfficialAccountInfo(account);
				if (bOK) {
					OAObserverManager.getInstance().notifyOfficialAccountSubed(account);
				}
			}
		}
	}
	
	/**
	 * 处理取消订阅公众账号
	 * @param pMessage
	 * @param pObject
	 */
	private void procIMOAUnSubed(SDPMessage pMessage, JSONObject pObject) {
		
		if (pObject != null && pObject.optString(VALUE_CMD).equalsIgnoreCase("PSP_UNSUBSCRIBE")){
			ObjectMapper mapper =new ObjectMapper();
			JSONObject objInfo = pObject.optJSONObject(VALUE_PSP);
			String strInfo = objInfo.toString();
			OfficialAccountDetail account = null;
			try {
				account = mapper.readValue(strInfo, OfficialAccountDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(account != null) {
				// The account's conversation messages are cleared first, whether or not the
				// account is stored locally.
				Conversation conversation = _IMManager.instance.getConversation(account.getConv_id());
				if(conversation != null) {
					conversation.deleteAllMessages();
				}
				// Delete and notification happen only for an account found in local storage;
				// observers receive the parsed account, not a stored record.
				if(getOAOperator().dbGetOfficialAccountInfo(account.getPsp_id()) != null){
					getOAOperator().dbDeleteOfficialAccountInfo(account.getPsp_id());
					OAObserverManager.getInstance().notifyOfficialAccountUnSubed(account);
				}
			}
		}
	}
	
	/**
	 * 处理公众账号信息发生改变的通知
	 * @param pMessage
	 * @param pObject
	 */
	private void procIMOAChanged(SDPMessage pMessage, JSONObject pObject) {
		
		if (pObject != null && pObject.optString(VALUE_CMD).equalsIgnoreCase("PSP_CHANGE_INFO")){
			ObjectMapper mapper =new ObjectMapper();
			JSONObject objInfo = pObject.optJSONObject(VALUE_PSP);
			String strInfo = objInfo.toString();
			OfficialAccountDetail account = null;
			try {
				account = mapper.readValue(strInfo, OfficialAccountDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(account != null){
				// Only an account already stored locally is updated. The parsed payload is merged
				// into the stored record, and observers receive that merged record.
				OfficialAccountDetail detail = getOAOperator().dbGetOfficialAccountInfo(account.getPsp_id());
				if(detail != null){
					detail.copyBaseInfoFrom(account); //覆盖基本属性，扩展属性不变
					boolean bOK = getOAOperator().dbSaveOrUpdateOfficialAccountInfo(detail);
					if(bOK){
						OAObserverManager.getInstance().notifyOfficialAccountChanged(detail);
					}
				}
			}
		}
	}
	
	/**
	 * 处理公众账号菜单发生改变的通知
	 * @param pMessage
	 * @param pObject
	 */
	private void procIMOAMenuChanged(SDPMessage pMessage, JSONObject pObject) {
		
		if (pObject != null && pObject.optString(VALUE_CMD).equalsIgnoreCase("PSP_CHANGE_MENU")){
			// This payload carries only psp_id and menu; a missing psp_id makes optLong return 0,
			// and the lookup alone decides whether anything happens.
			long pspid = pObject.optLong(VALUE_PSP_ID);
			JSONObject objMenu = pObject.optJSONObject(VALUE_MENU);
			OfficialAccountDetail account = getOAOperator().dbGetOfficialAccountInfo(pspid);
			if(account != null){
				// The menu is kept as its JSON text, and its update time is the local clock in
				// milliseconds at receipt.
				account.setMenu_obj(objMenu.toString());
				account.setMenu_update_time(System.currentTimeMillis());
				boolean bOK = getOAOperator().dbSaveOrUpdateOfficialAccountInfo(account);
				if(bOK){
					OAObserverManager.getInstance().notifyOfficialAccountMenuChanged(account);
				}
			}
		}
	}
	
	/**
	 * 处理公众账号Logo发生改变的通知
	 * @param pMessage
	 * @param pObject
	 */
	private void procIMOALogoChanged(SDPMessage pMessage, JSONObject pObject) {
		
		if (pObject != null && pObject.optString(VALUE_CMD).equalsIgnoreCase("PSP_CHANGE_LOGO")){
			Long pspid = pObject.optLong(VALUE_PSP_ID);
			// optLong returns 0 for a missing or non-numeric psp_id, so the positive check skips
			// the lookup in that case.
			if(pspid > 0) {
				// Nothing is saved for a logo change: the cached logo for the account's URI is
				// dropped and observers are notified without a success check.
				OfficialAccountDetail account = getOAOperator().dbGetOfficialAccountInfo(pspid);
				if(account != null) {
					//清除缓存
					MyOfficialAccounts.INSTANCE.removeLogoCache(account.getUri());
					OAObserverManager.getInstance().notifyOfficialAccountLogoChanged(account);
				}
			}
		}
	}
	
	/**
	 * 处理公众账号注销的通知
	 * @param pMessage
	 * @param pObject
	 */
	private void procIMOACanceled(SDPMessage pMessage, JSONObject pObject) {
		
		if (pObject != null && pObject.optString(VALUE_CMD).equalsIgnoreCase("PSP_CANCEL")){
			Long pspid = pObject.optLong(VALUE_PSP_ID);
			if(pspid > 0) {
				OfficialAccountDetail account = getOAOperator().dbGetOfficialAccountInfo(pspid);
				if(account != null){
					// Cancelling keeps the record and marks it Canceled (4); observers get only
					// the ID, and only after the save returns true.
					account.setStatus(OfficialAccountStatus.Canceled.getValue());
					boolean bOK = getOAOperator().dbSaveOrUpdateOfficialAccountInfo(account);
					if(bOK){
						OAObserverManager.getInstance().notifyOfficialAccountCanceled(pspid);
					}
				}
			}
		}
	}
}
