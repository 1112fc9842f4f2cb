package com.nd.android.cmtirt.dao.counter;

import android.text.TextUtils;

import com.nd.android.cmtirt.bean.counter.CmtIrtUserCounter;
import com.nd.android.cmtirt.utils.CmtIrtSdkLog;
import com.nd.smartcan.frame.dao.RestDao;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * DAO for a user's relation counts; the path is bizType, then uidType, then uid.
 */
public class CmtIrtUserCounterDao extends RestDao<CmtIrtUserCounter> {

	@Override
	protected String getResourceUri() {
		return "${CmtIrtUrl}counters/user";
	}

	/**
	 * 获取用户相关的关系数量
	 * @param bizType 业务类型
	 * @param uidType 用户关系类型
	 * @param uid 用户id
	 * @param field 查询内容，为空时不传
	 * @return CmtIrtUserCounter对象
	 * @throws DaoException 
	 */
	public CmtIrtUserCounter getUserCounter(String bizType, String uidType, String uid,String field) throws DaoException{
		long begin = System.currentTimeMillis();
		StringBuilder builder=new StringBuilder(getResourceUri());
		builder.append("/").append(bizType).append("/").append(uidType).append("/").append(uid);
		
		// Empty field sends no $select, so the server decides which counts come back.
		if(!TextUtils.isEmpty(field)){
			builder.append("?").append("$select").append("=").append(field);//查询内容
		}
		
		String url=builder.toString();
		CmtIrtUserCounter ret=get(url,null,CmtIrtUserCounter.class);
		CmtIrtSdkLog.writeLog(url,begin);
		return ret;
	}
}
