/*
 * Serves official-account requests from either the server or a local database cache. Remote
 * methods delegate to the shared OfficialAccountHttpCom instance, turning the enum type into its
 * int value; only the menu call does extra work, logging the menu as JSON. Local methods build a
 * Selector or WhereBuilder on columns such as _psp_id, _type, _uri and _conv_id. On each call they
 * open a db util from PspDbUtil with the global IMSDK context. Database errors are caught and
 * logged, so local methods report failure as null or false instead of throwing, and a cached row
 * is read as a subscription.
 */
package nd.sdp.android.im.contact.psp.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.List;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.contact.psp.bean.ResultGetPspInfoList;
import nd.sdp.android.im.contact.psp.bean.ResultGetPspSubInfoList;
import nd.sdp.android.im.contact.psp.bean.ResultGetRecommendPspList;
import nd.sdp.android.im.contact.psp.bean.ResultModifyInfoList;
import nd.sdp.android.im.contact.psp.bean.ResultOfficialAccountMenu;
import nd.sdp.android.im.contact.psp.bean.ResultSubscribed;
import nd.sdp.android.im.contact.psp.enumConst.OfficialAccountType;
import nd.sdp.android.im.contact.psp.util.PspDbUtil;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.Selector;
import nd.sdp.android.im.core.orm.frame.sqlite.WhereBuilder;
import nd.sdp.android.im.core.utils.IMErrorLogger;

/**
 * 访问本地或者服务器，返回所需要的数据。与上层接口衔接。
 */
public class OfficialAccountOperatorImpl implements OfficialAccountOperator{
	
	/**
	 * Taken from the singleton in the constructor; every remote method goes through it.
	 */
	private OfficialAccountHttpCom nPspHttpCom = null;
	private String nUri;
	@SuppressWarnings("unused")
	private static final int PAGE_SIZE = 100;
	private static final String TAG = OfficialAccountOperatorImpl.class.getSimpleName();

	public OfficialAccountOperatorImpl(Context context, String uri)
	{
		nPspHttpCom = OfficialAccountHttpCom.getInstance();
		nUri = uri;
	}

	@Override
	public ResultGetPspSubInfoList getSubOfficialAccountList(OfficialAccountType type, int start, int size) throws ResourceException {
		// The enum's int value is passed on, and the HTTP layer sends any negative value as 0.
		return nPspHttpCom.getSubOfficialAccountList(type.getValue(), start, size);
	}

	@Override
	public ResultGetPspSubInfoList getOfficialAccountChangeList(OfficialAccountType type, long last_update, int start, int size) throws ResourceException {
		return nPspHttpCom.getOfficialAccountChangeList(type.getValue(), last_update, start, size);
	}

	@Override
	public ResultModifyInfoList getOfficialAccountInfoChangeList(long last_update, int start, int size) throws ResourceException {
		return nPspHttpCom.getOfficialAccountModifyList(last_update, start, size);
	}

	@Override
	public ResultGetPspInfoList searchOfficialAccount(String key, int start, int size) throws ResourceException {
		return nPspHttpCom.searchOfficialAccount(key, start, size);
	}

	@Override
	public OfficialAccountDetail subscribeOfficialAccount(long psp_id) throws ResourceException {
		return nPspHttpCom.subscribeOfficialAccount(psp_id);
	}

	@Override
	public OfficialAccountDetail unsubscribeOfficialAccount(long psp_id) throws ResourceException {
		OfficialAccountDetail res = nPspHttpCom.unsubscribeOfficialAccount(psp_id);
		return res;
	}

	@Override
	public ResultSubscribed isSubscribed(long psp_id) throws ResourceException {
		return nPspHttpCom.isSubscribed(psp_id);
	}

	@Override
	public ResultGetPspInfoList getOfficialAccountInfos(Long... ids) throws ResourceException {
		return nPspHttpCom.getOfficialAccountInfo(ids);
	}

	@Override
	public ResultOfficialAccountMenu getOfficialAccountMenu(Long psp_id) throws ResourceException {
		ResultOfficialAccountMenu menu = nPspHttpCom.getOfficialAccountMenu(psp_id);
		// The menu is serialized only for the devtrace log. A serialization failure is logged and
		// the fetched menu is still returned.
		ObjectMapper mapper = new ObjectMapper();
        try {
            String json = mapper.writeValueAsString(menu);
            Log.i("devtrace", "menu:" + json);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
		return menu;
	}

	@Override
	public OfficialAccountDetail dbGetOfficialAccountInfo(long psp_id) {	
		OfficialAccountDetail detail = null;
		try {
			Selector sel = Selector.from(OfficialAccountDetail.class);
			sel.where("_psp_id", "=", psp_id);
			// findFirst gives the first match or null when none exists. A DbException also ends in
			// null, so callers cannot tell a miss from a failure.
			detail = PspDbUtil.createDbUtil(IMSDKGlobalVariable.getContext()).findFirst(sel);
		} catch (DbException e) {
			Log.d(TAG, "get group from database by conversation id failed!");
			e.printStackTrace();
		}
		return detail;
	}

	@Override
	public List<OfficialAccountDetail> dbGetMyOfficialAccount(OfficialAccountType type, int start,
			int size) {
		Selector sel;
		try {
			sel = Selector.from(OfficialAccountDetail.class);
			// For the all-accounts type no _type filter is used, and size -1 skips paging to
			// return every row. Other types are always filtered and paged, so size must be a real
			// limit there.
			if(type == OfficialAccountType.OfficialAccountAll){
				if(size != -1){
					sel.offset(start);
					sel.limit(size);
				}
			}else{
				sel.where("_type", "=", type.getValue());
				sel.offset(start);
				sel.limit(size);
			}
			// Ordering by _psp_id keeps page boundaries consistent from one offset to the next.
			sel.orderBy("_psp_id");
			return PspDbUtil.createDbUtil(IMSDKGlobalVariable.getContext()).findAll(sel);
		} catch (DbException e) {
			e.printStackTrace();
			IMErrorLogger.log(getClass(),"dbGetMyOfficialAccount exception",e);
		}
		// Reached only after a DbException, so a failed query gives null rather than an empty
		// list.
		return null;
	}

	@Override
	public boolean dbModOfficialAccountInfo(OfficialAccountDetail param) {
		if(param != null){
			try {
				// Writes param exactly as given; unlike dbSaveOrUpdateOfficialAccountInfo, it does
				// not carry an existing stored menu over into it.
				PspDbUtil.createDbUtil(IMSDKGlobalVariable.getContext()).saveOrUpdate(param);
				return true;
			} catch (DbException e) {
				Log.d(TAG, "save or update group member to database failed!");
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean dbDeleteOfficialAccountInfo(long psp_id) {
		// Ids of zero or below return false with no database access.
		if(psp_id > 0){
			// The current call stack is captured through a throwaway Exception and logged at warn
			// level, so each deletion records who called it.
			StringBuilder sb = new StringBuilder("");
			Exception e1 = new Exception("dbDeleteOfficialAccountInfo");
			StackTraceElement[] trace = e1.getStackTrace();
			for (int i = 0; i < trace.length; i++) {
				sb.append(" " + trace[i] + "\n");
			}
			Log.w("devtrace3", "who invoke me\n" + sb.toString());
			try{
				// true means the delete ran without a DbException, not that a row with this id
				// existed.
				PspDbUtil.createDbUtil(IMSDKGlobalVariable.getContext()).delete(OfficialAccountDetail.class, WhereBuilder.b("_psp_id", "=", psp_id));
				return true;
			} catch (DbException e) {
				Log.d(TAG, "delete group member within database failed!");
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean dbDeleteAllOfficialAccount() {
		// Logs the calling stack in the same way as the single delete before wiping the table.
		StringBuilder sb = new StringBuilder("");
		Exception e1 = new Exception("hhhhhhhhhhhhhhhhhhh");
		StackTraceElement[] trace = e1.getStackTrace();
		for (int i = 0; i < trace.length; i++) {
			sb.append(" " + trace[i] + "\n");
		}
		Log.w("devtrace3", "who invoke me\n" + sb.toString());
		try{
			// Removes every cached account, after which isDbOfficialAccountSubscribed reports
			// false for all ids.
			PspDbUtil.createDbUtil(IMSDKGlobalVariable.getContext()).deleteAll(OfficialAccountDetail.class);
			return true;
		} catch (DbException e) {
			Log.d(TAG, "delete group member within database failed!");
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean isDbOfficialAccountSubscribed(long psp_id) {
		try {
			Selector sel = Selector.from(OfficialAccountDetail.class);
			sel.where("_psp_id", "=", psp_id);
			OfficialAccountDetail info = PspDbUtil.createDbUtil(IMSDKGlobalVariable.getContext()).findFirst(sel);
			// A cached row is what counts as subscribed; a query error also yields false.
			return info != null;
		} catch (DbException e) {
			Log.d(TAG, "get group from database by conversation id failed!");
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public List<OfficialAccountDetail> dbSearchOfficialAccount(String key, int start, int size) {
		List<OfficialAccountDetail> datas = null;
		try {
			Selector sel = Selector.from(OfficialAccountDetail.class);
			// The key is wrapped in % wildcards and matched against name, spell and spell_idx
			// joined by OR, so "ab" finds a row containing ab in any of the three. Any % or _
			// inside key also acts as a wildcard.
			sel.where(WhereBuilder.b("_psp_name", "like", "%" + key+ "%"));
			sel.or(WhereBuilder.b("_spell", "like", "%" + key+ "%"));
			sel.or(WhereBuilder.b("_spell_idx", "like", "%" + key+ "%"));
			sel.offset(start);
			sel.limit(size);
			Log.i("devtrace", sel.toString());
			// datas stays null when the query throws, which callers must handle along with an
			// empty result.
			datas = PspDbUtil.createDbUtil(IMSDKGlobalVariable.getContext()).findAll(sel);
		} catch (DbException e) {
			Log.d(TAG, "get group from database by conversation id failed!");
			e.printStackTrace();
		}
		return datas;
	}
	@Override
	public OfficialAccountDetail dbGetOfficialAccountByUri(String uri) {	
		OfficialAccountDetail detail = null;
		// A null or empty uri returns null without touching the database.
		if(TextUtils.isEmpty(uri)){
			return detail;
		}
		try {
			Selector sel = Selector.from(OfficialAccountDetail.class);
			sel.where("_uri", "=", uri);
			detail = PspDbUtil.createDbUtil(IMSDKGlobalVariable.getContext()).findFirst(sel);
		} catch (DbException e) {
			Log.d(TAG, "get group from database by conversation id failed!");
			e.printStackTrace();
		}
		return detail;
	}

	@Override
	public OfficialAccountDetail dbGetOfficialAccountByConvID(String conv_id) {	
		OfficialAccountDetail detail = null;
		// A null or empty conversation id returns null without touching the database.
		if(TextUtils.isEmpty(conv_id)){
			return detail;
		}
		try {
			Selector sel = Selector.from(OfficialAccountDetail.class);
			sel.where("_conv_id", "=", conv_id);
			detail = PspDbUtil.createDbUtil(IMSDKGlobalVariable.getContext()).findFirst(sel);
		} catch (DbException e) {
			Log.d(TAG, "get group from database by conversation id failed!");
			e.printStackTrace();
		}
		return detail;
	}


	@Override
	public ResultGetRecommendPspList getRecommendPspList(int start, int size) throws ResourceException 
	{
		return nPspHttpCom.getRecommendPspList(start, size);
	}

	@Override
	public boolean dbSaveOrUpdateOfficialAccountInfo(OfficialAccountDetail param) {
		if(param != null){
			try {
				// 新数据没有菜单时保留本地已有的菜单
				OfficialAccountDetail existAcccount = dbGetOfficialAccountInfo(param.getPsp_id());
				// menu_update_time is copied together with menu_obj so the pair stays matched.
				// Because param itself is modified, the caller sees the kept menu afterwards. If
				// the lookup fails it returns null and param is saved unchanged.
				if(existAcccount != null && TextUtils.isEmpty(param.getMenu_obj())){
					param.setMenu_update_time(existAcccount.getMenu_update_time());
					param.setMenu_obj(existAcccount.getMenu_obj());
				}
				// Saved under the table name official_account_detail; true only means no
				// DbException was thrown.
				PspDbUtil.createDbUtil(IMSDKGlobalVariable.getContext()).saveOrUpdate(param, "official_account_detail");
				return true;
			} catch (DbException e) {
				Log.d(TAG, "save or update group member to database failed!");
				e.printStackTrace();
			}
		}
		return false;
	}
}
