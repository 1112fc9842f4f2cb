/*
 * Builds request URLs for the official-account (psp) service, sends them through ClientResource
 * and returns the response mapped onto the given result class. Every method joins OAComFactory's
 * base URL with a relative path from RequestConst, with no separator added between them. It then
 * either fills in the _pspid_ placeholder or appends query parameters, adds the contact header
 * through ClientResourceTool, and issues a single GET, POST or DELETE. The class holds no
 * per-request state, so one lazily created instance serves all callers. Any declared
 * ResourceException passes straight to the caller.
 */
package nd.sdp.android.im.contact.psp.core;

import android.net.Uri;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.contact.psp.bean.ResultGetPspInfoList;
import nd.sdp.android.im.contact.psp.bean.ResultGetPspSubInfoList;
import nd.sdp.android.im.contact.psp.bean.ResultGetRecommendPspList;
import nd.sdp.android.im.contact.psp.bean.ResultModifyInfoList;
import nd.sdp.android.im.contact.psp.bean.ResultOfficialAccountMenu;
import nd.sdp.android.im.contact.psp.bean.ResultSubscribed;
import nd.sdp.android.im.contact.tool.ClientResourceTool;

/**
 * 访问base-psp基础服务
 *
 */
public final class OfficialAccountHttpCom {
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private OfficialAccountHttpCom(){
		
	}
	
	private static OfficialAccountHttpCom INSTANCE;
	
	/**
	 * Synchronized so that two threads arriving on the first call cannot each create an instance;
	 * after that it returns the same object.
	 */
	public static synchronized OfficialAccountHttpCom getInstance(){
		if(INSTANCE == null){
			INSTANCE = new OfficialAccountHttpCom();
		}
		return INSTANCE;
	}


	public ResultGetPspSubInfoList getSubOfficialAccountList(int type, int start, int size) throws ResourceException {
		String url = OAComFactory.getmBaseUrl() + RequestConst.GET_OFFICIAL_ACCOUNT_SUB_LIST;
		// Negative types are sent as 0, so the interface's ALL value of -1 goes out as type=0.
		url += "?type=" + (type < 0 ? 0: type);
		// Paging is added only when either value is positive. For example, start 0 and size 20
		// gives &$offset=0&$limit=20, while 0 and 0 leave both parameters out.
		if(start > 0 || size > 0) {
			url += "&$offset=" + start + "&$limit=" + size;
		}
		ClientResource cr = new ClientResource(url);
		ClientResourceTool.addContactHeader(cr);
	    return cr.get(ResultGetPspSubInfoList.class);
	}

	public OfficialAccountDetail subscribeOfficialAccount(long psp_id) throws ResourceException {
		// replaceAll takes a regex, but _pspid_ has no special characters, so it is replaced
		// literally; id 42 gives psps/42/actions/subscribe.
		String url = OAComFactory.getmBaseUrl()
				+ RequestConst.POST_SUB_OFFICIAL_ACCOUNT.replaceAll("_pspid_", String.valueOf(psp_id));
		ClientResource cr = new ClientResource(url);
		ClientResourceTool.addContactHeader(cr);
		return cr.post(OfficialAccountDetail.class);
	}

	public OfficialAccountDetail unsubscribeOfficialAccount(long psp_id) throws ResourceException {
		String url = OAComFactory.getmBaseUrl()
				+ RequestConst.DELETE_UNSUB_OFFICIAL_ACCOUNT.replaceAll("_pspid_",String.valueOf(psp_id));
		ClientResource cr = new ClientResource(url);
		ClientResourceTool.addContactHeader(cr);
		return  cr.delete(OfficialAccountDetail.class);
	}

	public ResultSubscribed isSubscribed(long psp_id) throws ResourceException {
		String url = OAComFactory.getmBaseUrl()
				+ RequestConst.GET_OFFICIAL_ACCOUNT_IS_SUBED.replaceAll("_pspid_",String.valueOf(psp_id));
		ClientResource cr = new ClientResource(url);
		ClientResourceTool.addContactHeader(cr);
	    return cr.get(ResultSubscribed.class);
	}

	public ResultGetPspSubInfoList getOfficialAccountChangeList(int type, long last_update, int start, int size) throws ResourceException {
		String url = OAComFactory.getmBaseUrl() + RequestConst.GET_OFFICIAL_ACCOUNT_CHANGE_LIST;
		// update_time comes first, so the optional paging clause below can always begin with &.
		url += "?update_time=" + last_update + "&type=" + (type < 0 ? 0 : type);
		if(start > 0 || size > 0) {
			url += "&$offset=" + start + "&$limit=" + size;
		}
		ClientResource cr = new ClientResource(url);
		ClientResourceTool.addContactHeader(cr);
	    return cr.get(ResultGetPspSubInfoList.class);
	}

	public ResultGetPspInfoList searchOfficialAccount(String key, int start, int size) throws ResourceException {
		String url = OAComFactory.getmBaseUrl() + RequestConst.GET_SEARCH_OFFICIAL_ACCOUNT;
		// The keyword is percent-encoded so that spaces, & or non-ASCII text cannot break the
		// query string.
		url += "?keyword=" + Uri.encode(key);
		if(start > 0 || size > 0) {
			url += "&$offset=" + start + "&$limit=" + size;
		}
		ClientResource cr = new ClientResource(url);
		ClientResourceTool.addContactHeader(cr);
	    return cr.get(ResultGetPspInfoList.class);
	}

	public ResultModifyInfoList getOfficialAccountModifyList(long last_update, int start, int size) throws ResourceException {
		String url = OAComFactory.getmBaseUrl() + RequestConst.GET_OFFICIAL_ACCOUNT_MODIFY_LIST;
		url += "?update_time=" + last_update;
		if(start > 0 || size > 0) {
			url += "&$offset=" + start + "&$limit=" + size;
		}
		ClientResource cr = new ClientResource(url);
		ClientResourceTool.addContactHeader(cr);
	    return cr.get(ResultModifyInfoList.class);
	}


	public ResultGetPspInfoList getOfficialAccountInfo(Long... ids) throws ResourceException {
		String url = OAComFactory.getmBaseUrl() + RequestConst.GET_OFFICIAL_ACCOUNT_INFO;
		StringBuilder builder = new StringBuilder(url);
		builder.append("?pspid=");
		// Ids are joined with commas and no trailing comma: (3L, 7L) gives ?pspid=3,7. A call with
		// no ids sends ?pspid= with an empty value.
		for(int i = 0; i < ids.length; i++){
			builder.append(ids[i]);
			if(i < ids.length - 1){
				builder.append(",");
			}
		}
		String real_url = builder.toString();
		ClientResource cr = new ClientResource(real_url);
		ClientResourceTool.addContactHeader(cr);
	    return cr.get(ResultGetPspInfoList.class);
	}

	public ResultOfficialAccountMenu getOfficialAccountMenu(Long pspid) throws ResourceException {
		String url = OAComFactory.getmBaseUrl()
				+ RequestConst.GET_OFFICIAL_ACCOUNT_MENU.replaceAll("_pspid_", String.valueOf(pspid));
		ClientResource cr = new ClientResource(url);
		ClientResourceTool.addContactHeader(cr);
	    return cr.get(ResultOfficialAccountMenu.class);
	}

	public ResultGetRecommendPspList getRecommendPspList(int start, int size) throws ResourceException
	{
		StringBuilder builder = new StringBuilder(OAComFactory.getmBaseUrl() + RequestConst.GET_RECOMMEND_ACCOUNT_LIST);
		// No query string exists before this point, so paging starts with ? instead of &.
		if(start > 0 || size > 0){
			builder.append("?$offset=");
			builder.append(start);
			builder.append("&$limit=");
			builder.append(size);
		}
		ClientResource cr = new ClientResource(builder.toString());
		ClientResourceTool.addContactHeader(cr);
		return cr.get(ResultGetRecommendPspList.class);
	}
}
