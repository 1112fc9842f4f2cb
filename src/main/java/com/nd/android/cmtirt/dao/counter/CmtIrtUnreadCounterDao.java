package com.nd.android.cmtirt.dao.counter;

import android.text.TextUtils;

import com.nd.android.cmtirt.bean.counter.CmtIrtUnreadCounter;
import com.nd.android.cmtirt.utils.CmtIrtSdkLog;
import com.nd.smartcan.frame.dao.RestDao;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * DAO for a user's unread counts, keyed by business type and numeric uid.
 */
public class CmtIrtUnreadCounterDao extends RestDao<CmtIrtUnreadCounter> {

	@Override
	protected String getResourceUri() {
		return "${CmtIrtUrl}counters/unread";
	}
	
	/**
	 * 
	 * 获取未读数量
	 * @param bizType 业务类型
	 * @param uid 用户id
	 * @param field 查询内容，为空时不传
	 * @return  CmtIrtUnreadCounter 对象
	 * @throws DaoException 
	 */
	public CmtIrtUnreadCounter getUnreadCounter(String bizType,long uid,String field) throws DaoException{
		long begin = System.currentTimeMillis();
		
		StringBuilder builder=new StringBuilder(getResourceUri());
		// The uid is appended as a decimal long, e.g. 1001 gives "/biz/1001".
		builder.append("/").append(bizType).append("/").append(uid);
		
		// The $select parameter is appended only when field is non-empty.
		if(!TextUtils.isEmpty(field)){
			builder.append("?").append("$select").append("=").append(field);//查询内容
		}
		
		StringBuilder uri = builder;
		CmtIrtUnreadCounter ret =  get(uri.toString(), null,CmtIrtUnreadCounter.class);
		CmtIrtSdkLog.writeLog(uri.toString(),begin);
		return ret;
	}
}
