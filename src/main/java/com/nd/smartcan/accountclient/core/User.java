/*
 * Represents one account user that Jackson maps to and from JSON, with extra profile data filled
 * in lazily from the user DAOs. Known JSON fields map to the annotated members. Every other field
 * lands in additionalProperties, and from there it is split into a realm map and an org map, or
 * copied into them by additionalPropertyToUserExInfo. checkDetail fills the name and both maps
 * once per realm and sets mbHasDetail. getUserExInfo(realm) clears that flag when the realm
 * changes, so the next lookup reloads. getOrgNode builds the organization node from the org map
 * and then asks the org node DAO for its parent and name.
 */
package com.nd.smartcan.accountclient.core;

import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.accountclient.dao.UserAvatarDao;
import com.nd.smartcan.accountclient.dao.UserCacheDao;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * Null members are left out of the JSON this object serializes to.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class User implements Serializable {
	/**
	 * Prefix that marks organization-level keys among the extra JSON fields; it is removed when
	 * those keys move into mOrgExInfo.
	 */
	public static final String ORG_PRE = "org.";
	private static final String TAG = "User";
	private static final long serialVersionUID = -3991189812381604284L;
	/**
	 *  用户的Uid
	 */
	@JsonProperty("user_id")
	private long mUid;
	/**
	 *  用户名称
	 */
	@JsonProperty("user_name")
	private String mUserName;
	/**
     *  用户昵称
     */
	@JsonProperty("nick_name")
	private String mNickName;
	
	/**
	 *  用户昵称全称
	 */
	@JsonProperty("nick_name_full")
	private String mNickNameFull;
	
	/**
	 *  用户昵称简称
	 */
	@JsonProperty("nick_name_short")
	private String mNickNameShort;
	
	
	/**
	 *  用户扩展信息
	 */
	@JsonProperty("realm_exinfo")
	private Map<String, Object> mRealmExInfo = new HashMap<String, Object>();
	/**
	 * Keys here have the "org." prefix already removed, so a field such as "org.node_id" is stored
	 * as "node_id".
	 */
	@JsonProperty("org_exinfo")
	private Map<String, Object> mOrgExInfo = new HashMap<String, Object>();
	
	/**
	 *  组织信息
	 */
	@JsonIgnore
	private OrgNode mOrgNode = new OrgNode();
	
	
	/**
	 * Once true, checkDetail returns at once; getUserExInfo(String) sets it back to false when the
	 * realm changes.
	 */
	@JsonIgnore
	private boolean mbHasDetail = false;
	
	/**
	 * Realm passed to the DAO lookups and stripped from realm keys in getUserExInfo().
	 */
	@JsonIgnore
	private String mRealm = "";
	
	public User(){
		mUid = 0;
	}
	
	public User(long uid){
		mUid = uid;
	}
	
	@JsonIgnore
	public void setOrgNode(OrgNode orgNode){
		mOrgNode = orgNode;
	}
	
	@JsonIgnore
	public void setHasDetail(boolean hasDetail){
		mbHasDetail = hasDetail;
	}
	
	@JsonIgnore
	private void checkDetail() throws DaoException{
		if (mbHasDetail){
			return;
		}
		
		User user = UCDaoFactory.getInstance().newUserDao().get(mUid, mRealm);
		if (null == user){
			UserCacheDao cacheDao = new UserCacheDao();
			user = cacheDao.get(mUid, mRealm);
		}
		
		if (null != user){
			mUserName = user.getUserName();
			mNickName = user.getNickName();
			// Each map is cleared before the copy, so reloaded data replaces the old entries
			// instead of merging with them.
			mRealmExInfo.clear();
			mRealmExInfo.putAll(user.mRealmExInfo);
			mOrgExInfo.clear();
			mOrgExInfo.putAll(user.mOrgExInfo);
			mbHasDetail = true;
		}
	}
	
	@JsonIgnore
	private long objectToLong(Object obj){
		// Any failure, including a null obj or text such as "4.2", gives 0; "42" gives 42.
		long res = 0;
		try{
			res = Long.valueOf(obj.toString());
		}
		catch (Exception ex){
			
		}
		return res;
	}
		
	/**
	 *  获取用户扩展信息
	 * @param realm 用户域
	 * @return 用户扩展信息
	 */
	@JsonIgnore
	public Map getUserExInfo(String realm) throws DaoException{
		// A realm change forces a fresh load for the new realm before the merged map is built.
		if (!TextUtils.equals(mRealm, realm)){
			mbHasDetail = false;
			mRealm = realm;
			checkDetail();
		}
		return getUserExInfo();
	}
	
	/**
	 *  获取用户扩展信息，包含realm扩展信息和组织扩展信息
	 * @return 用户扩展信息
	 */
	@JsonIgnore
	public Map getUserExInfo() throws DaoException{
		// Detail is reloaded only while the org map is empty; a filled org map skips the DAO.
		if (mOrgExInfo == null || mOrgExInfo.isEmpty()){
			checkDetail();
		}
		Map<String,Object> map = new HashMap<>();
		if (mRealmExInfo != null){
			// Realm keys lose their realm prefix, so realm "r" turns "r.level" into "level". Org
			// entries are added afterwards and win on equal keys.
			map.putAll(mapsReplaceFirstKeys(mRealmExInfo,  mRealm+".", ""));
		}
		if (mOrgExInfo != null){
			map.putAll(mOrgExInfo);
		}
		return map;
	}
	
	/**
	 *  获取用户扩展信息
	 * @param realm 用户域
	 * @param keySet 扩展信息字段名
	 * @return 指定字段名的用户扩展信息
	 */
	@JsonIgnore
	public Map getUserExInfo(String realm, String[] keySet) throws DaoException{
		Map<String,Object> curMap = getUserExInfo(realm);
		return getUserExInfo(curMap,keySet);
	}
	
	@JsonIgnore
	public Map getUserExInfo(Map curMap, String[] keySet) throws DaoException{
		// Returns only the requested keys that exist in curMap; missing keys are left out rather
		// than mapped to null.
		Map<String,Object> map = new HashMap<String,Object>();
		for (String key : keySet){
			if (curMap.containsKey(key)){
				map.put(key, curMap.get(key));
			}
		}
		return map;
	}
	
	/**
	 * 获取用户的realm扩展信息
	 */
	@JsonIgnore
	public Map<String, Object> getRealmExInfo() {
		// 如果用户内部的realm扩展信息为空，则会利用传递过来的完整的用户扩展信息生成新的realm扩展信息信息
		if (mRealmExInfo.isEmpty()) {
			// 过滤出非org的realm域扩展信息
			Map<String, Object> realmMap = mapsFilterKeys(additionalProperties, new Predicate<String>() {
				@Override
				public boolean apply(String key) {
					// Keeps keys that have a dot and no "org." prefix, with the realm prefix still
					// on: "r.level" stays, while "org.node_id" and "name" are dropped.
					return !key.startsWith(ORG_PRE) && key.contains(".");
				}
			});
			// Filled only while empty, so later changes to additionalProperties are not picked up.
			mRealmExInfo.putAll(realmMap);
		}
		return mRealmExInfo;
	}

	/**
	 * 过滤出用户扩展信息中以指定字符串起始的信息
	 * 
	 * @param map
	 * @param filter
	 */
	private Map<String, Object> mapFilterStartWithKeys(Map<String, Object> map, final String filter) {
		// Always returns a new map, even when the input is null or empty.
		Map<String, Object> reMap = new HashMap<String, Object>();

		if (null == map || map.isEmpty()) {
			return reMap;
		}

		// 过滤出filter起始的域扩展信息
		Map<String, Object> orgMap = mapsFilterKeys(map, new Predicate<String>() {
			@Override
			public boolean apply(String key) {
				return key.startsWith(filter);
			}
		});
		reMap.putAll(orgMap);
		return reMap;
	}

	/**
	 * 获取用户的组织扩展信息
	 */
	@JsonIgnore
	public Map<String, Object> getOrgExInfo() {
		// 如果用户内部的组织级扩展信息为空，则会利用传递过来的完整的用户扩展信息生成新的组织扩展信息
		if (mOrgExInfo.isEmpty()) {
			String filter = ORG_PRE;

			// 过滤出filter起始的域扩展信息
			Map<String, Object> map = mapFilterStartWithKeys(additionalProperties, filter);
			// 去掉key的org.字段
			mOrgExInfo.putAll(mapsReplaceFirstKeys(map, filter, ""));
		}
		return mOrgExInfo;
	}
	@JsonIgnore
	@Deprecated
	public Map<String, Object> getOrgExinfo() { return this.getOrgExInfo();}
	@JsonIgnore
	@Deprecated
	public Map<String, Object> getRealmExinfo() { return this.getRealmExInfo();};
	
	/**
	 * Returns a new map containing only those entries from {@code unfiltered}
	 * with a non-null value and a key that satisfies the predicate
	 * {@code keyPredicate}.
	 */
	private static Map<String, Object> mapsFilterKeys(Map<String, Object> unfiltered, Predicate<? super String> keyPredicate) {
		Map<String, Object> filtered = new HashMap<String, Object>();
		if (null == unfiltered || unfiltered.isEmpty()) {
			return filtered;
		}

		for (String key : unfiltered.keySet()) {
			Object value = unfiltered.get(key);
			// Entries with null values are dropped, whatever the predicate says.
			if (null != value && keyPredicate.apply(key)) {
				filtered.put(key, value);
			}
		}
		return filtered;
	}

	/**
	 * Returns a new map containing the entries from {@code unreplaced}, with the
	 * first match of regularExpression in each key replaced with replacement.
	 */
	private static Map<String, Object> mapsReplaceFirstKeys(Map<String, Object> unreplaced, String regularExpression, String replacement) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		if (null == unreplaced || unreplaced.isEmpty()) {
			return reMap;
		}
		// 去掉regularExpression
		for (String key : unreplaced.keySet()) {
			Object value = unreplaced.get(key);
			// The second argument is a regular expression, not plain text. If two keys map to the
			// same result, the one iterated last wins, and HashMap order is not defined.
			String replaced = key.replaceFirst(regularExpression, replacement);
			reMap.put(replaced, value);
		}
		return reMap;
	}

	/**
	 *  获取组织信息
	 * @return 返回组织信息
	 */
	@JsonIgnore
	public OrgNode getOrgNode() throws DaoException{
		// checkDetail runs first so the org map can be filled before the node is derived from it.
		checkDetail();
		// Runs only while the node id is not positive. An unparsable node_id stays 0, so the work
		// is repeated on the next call.
		if (mOrgNode.getNodeId() <= 0 && !mOrgExInfo.isEmpty()) {
			if (mOrgExInfo.containsKey("node_id")) {
				mOrgNode.setNodeId(objectToLong(mOrgExInfo.get("node_id")));
			}
			if (mOrgExInfo.containsKey("node_name")) {
				mOrgNode.setNodeName(String.valueOf(mOrgExInfo.get("node_name")));
			}
			if (mOrgExInfo.containsKey("org_id")) {
				mOrgNode.setOrgId(objectToLong(mOrgExInfo.get("org_id")));
			}
			// The DAO is asked only when both ids are at least 1; otherwise the node keeps just
			// the fields read from the map.
			if(mOrgNode.getNodeId() >= 1 && mOrgNode.getOrgId() >= 1){
				OrgNode orgNode = UCDaoFactory.getInstance().newOrgNodeDao().get(mOrgNode.getOrgId(),mOrgNode.getNodeId());
				if(orgNode != null){
					mOrgNode.setParentId(orgNode.getParentId());
					mOrgNode.setNodeName(orgNode.getNodeName());
				}
				
			}
		}
		// Returns the shared mOrgNode itself, so the caller's changes affect this user.
		return mOrgNode;
	}
	
	/**
	 * 获取用户Uid
	 */
	@JsonIgnore
	public long getUid() {
		return mUid;
	}
	
	/**
     * 设置用户uid
	 * 
	 * @param uid 用户uid
	 */
	@JsonIgnore
	public void setUid(long uid) {
		mUid = uid;
	}
	
	/**
     * 获取用户的用户名
	 * 
	 * @return 用户名
	 */
	public String getUserName() {
		return mUserName;
	}
	
	/**
	 * 设置用户的用户名
	 * 
	 * @param name 用户的用户名
	 */
	public void setUserName(String name) {
		mUserName = name;
	}

	/**
	 * 获取用户的昵称
	 * 
	 * @return 用户的昵称
	 */
	public String getNickName() {
		return mNickName;
	}

	/**
	 * 设置用户的昵称
	 * 
	 * @param nickName
	 *            用户的昵称
	 */
	public void setNickName(String nickName) {
		mNickName = nickName;
	}

	/**
	 * 获取用户昵称全称
	 */
	public String getNickNameFull() {
		return mNickNameFull;
	}

	/**
	 * 设置用户昵称全称
	 */
	public void setNickNameFull(String mNickNameFull) {
		this.mNickNameFull = mNickNameFull;
	}

	/**
	 * 获取用户昵称简称
	 */
	public String getNickNameShort() {
		return mNickNameShort;
	}

	/**
	 * 设置用户昵称简称
	 */
	public void setNickNameShort(String mNickNameShort) {
		this.mNickNameShort = mNickNameShort;
	}

	/**
	 * 获取用户所在组织信息
	 * 
	 * @return 用户所在组织信息
	 */
	@JsonIgnore
	public Organization getOrganization() throws DaoException{
		 // Any DaoException from getOrgNode, including its detail load, reaches the caller.
		 return getOrgNode().getOrgnization();
	}

	@JsonIgnore
	public static List<User> getUserInfo(long[] uidAry, String realm) throws DaoException{
        
        // The whole id batch and realm go to one DAO call; this class adds no caching here.
        return UCDaoFactory.getInstance().newUserDao().getUserInfo(uidAry, realm);
    }
	
	@JsonIgnore
	public static void getUserInfo(long uidAry, String realm, boolean force, IDataRetrieveListener<User> listener){
	    Logger.d(TAG, "getUserInfo start");
	    long t = System.currentTimeMillis();
	    
	    Map<String, Object> cacheId = new HashMap<>();
	    // Cache key map with "user_id" and "realm", the same shape getUserDetailFromCache uses.
	    cacheId.put("user_id", uidAry);
	    cacheId.put("realm", realm);
	    
	    UserCacheDao dao = new UserCacheDao();
	    dao.get(listener, cacheId, force);
	    // The logged time covers only the dao.get call.
	    Logger.d(TAG, "getUserInfo end, time=" + (System.currentTimeMillis() - t) + "ms");
    }

	@JsonIgnore
	public static User getUserInfoFromCache(long uidAry){
	    Logger.d(TAG, "getUserInfoFromCache start");
	    long t = System.currentTimeMillis();
	    // Looks in the detail cache keyed by the id text first, then in the list cache; returns
	    // null when both miss. The realm plays no part here.
	    User user = new UserCacheDao().getDetailCache(String.valueOf(uidAry));
	    if (user == null) {
	        UserCacheDao dao = new UserCacheDao(String.valueOf(uidAry));
	        user = dao.getFromListCache();
	    }
	    
	    Logger.d(TAG, "getUserInfoFromCache end, time=" + (System.currentTimeMillis() - t) + "ms");
        return user;
	}
	
	@JsonIgnore
	public static User getUserDetailFromCache(long uidAry, String realm){
	    Logger.d(TAG, "getUserDetailFromCache start");
        long t = System.currentTimeMillis();
        
        Map<String, Object> cacheId = new HashMap<>();
        cacheId.put("user_id", uidAry);
        cacheId.put("realm", realm);
        
        UserCacheDao dao = new UserCacheDao();
        // Keyed by id and realm, so a realm-specific detail entry is needed for a hit.
        User user = dao.getDetailCache(cacheId);
        
        Logger.d(TAG, "getUserDetailFromCache end, time=" + (System.currentTimeMillis() - t) + "ms");
        return user;
	}

	// 用于存储额外（非指定）字段
	@JsonIgnore
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		// Returns the live map; Jackson writes each entry back out as a top-level JSON field.
		return this.additionalProperties;
	}

	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		// Jackson calls this for each JSON field that has no mapped member; a repeated name
		// overwrites the earlier value.
		this.additionalProperties.put(name, value);
	}
	
	/**
	 * 将额外的字段的信息转移到UserExInfo字段中
	 */
	@JsonIgnore
	public void additionalPropertyToUserExInfo(){
		if(additionalProperties == null){
			return;
		}
		Set<String> keys = additionalProperties.keySet();
		for(String key : keys){
			Object value = additionalProperties.get(key);
			if(value != null){
				// Null values are skipped. Each "org." in an org key is removed. Keys that start
				// with "_" are ignored. Other keys have "__" turned into ".", so "r__level"
				// becomes "r.level". Entries are added to the existing maps rather than replacing
				// them.
				if(key.startsWith(ORG_PRE)){
					mOrgExInfo.put(key.replace(ORG_PRE, ""), additionalProperties.get(key));
				}else if(!key.startsWith("_")){
					mRealmExInfo.put(key.replace("__", "."), additionalProperties.get(key));
				}
			}
		}		
	}

	/**
	 * 获取头像
	 * @param realm			当前域用户域
	 * @param imageSize		头像尺寸
	 * @return				头像url路径
	 */
	public String getAvatar(String realm, int imageSize) {
		// Uses this user's uid; only the realm and size come from the caller.
		return new UserAvatarDao().getAvatar(this.getUid(), realm, imageSize);
	}

	/**
	 * 设置头像
	 * @param realm			当前域用户域
	 * @param mediaBinary 	图片二进制流
	 * @return 				头像url路径
	 * @throws ResourceException 请求服务错误
	 * @throws JSONException 解析json错误
	 */
	public String setAvatar(String realm, byte[] mediaBinary)
			throws ResourceException, JSONException {
		// The DAO takes the image bytes before the realm, unlike this method.
		return new UserAvatarDao().setAvatar(this.getUid(), mediaBinary, realm);
	}
}
