package com.nd.android.cmtirt.dao.counter;

import android.text.TextUtils;

import com.nd.android.cmtirt.bean.counter.CmtIrtObjectCounter;
import com.nd.android.cmtirt.bean.counter.CmtIrtObjectCounterList;
import com.nd.android.cmtirt.dao.counter.bean.CmtIrtObjectIds;
import com.nd.android.cmtirt.utils.CmtIrtSdkLog;
import com.nd.smartcan.frame.dao.RestDao;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;

/**
 * DAO for per-object counters; every path starts from the resource URI, whose ${CmtIrtUrl}
 * placeholder is left as-is here.
 */
public class CmtIrtObjectCounterDao extends RestDao<CmtIrtObjectCounter> {
	
	@Override
	protected String getResourceUri() {
		return "${CmtIrtUrl}counters/object";
	}

	/**
	 * 获取评论/点赞/阅读数量
	 * @param bizType 业务类型
	 * @param objectType 对象类型
	 * @param objectId 评论id或者object id
	 * @param field 查询内容，为空时不传
	 * @return CmtIrtObjectCounter 对象
	 * @throws DaoException 
	 */
	public CmtIrtObjectCounter getObjectCounter(String bizType, String objectType, String objectId,String field) throws DaoException{
		long begin = System.currentTimeMillis();
		StringBuilder builder=new StringBuilder(getResourceUri());
		// Path segments are appended unencoded, so an id containing "/" or "?" would change the
		// request path.
		builder.append("/").append(bizType).append("/").append(objectType).append("/").append(objectId);
		
		// Null or empty field adds no query string, so the server returns its default set of
		// fields.
		if(!TextUtils.isEmpty(field)){
			builder.append("?").append("$select").append("=").append(field);//查询内容
		}
		
		String url=builder.toString();
		// Logging happens only after a successful call; a DaoException skips the timing log.
		CmtIrtObjectCounter ret=get(url,null,CmtIrtObjectCounter.class);
		CmtIrtSdkLog.writeLog(url,begin);
		return ret;
	}
	
	/**
	 * 批量获取评论/点赞/阅读数量
	 * @param bizType
	 * @param objectType
	 * @param cmtIrtObjectIds
	 * @param field 查询内容，为空时不传
	 * @return CmtIrtObjectCounterList 数组
	 * @throws DaoException
	 */
	public CmtIrtObjectCounterList getObjectCounter(String bizType, String objectType ,
			CmtIrtObjectIds cmtIrtObjectIds,String field) throws DaoException{
		long begin = System.currentTimeMillis();
		CmtIrtObjectCounterList cmtIrtObjectCounterList = null;
		//数据检测
		if(null!=cmtIrtObjectIds&&null!=cmtIrtObjectIds.getObjectIds()&&!cmtIrtObjectIds.getObjectIds().isEmpty()){

			StringBuilder builder=new StringBuilder(getResourceUri());
			builder.append("/").append(bizType).append("/").append(objectType);
			
			if(!TextUtils.isEmpty(field)){
				builder.append("?").append("$select").append("=").append(field);//查询内容
			}
			
			String url=builder.toString();
			
			// The id list goes in the POST body, so a long batch does not lengthen the URL.
			cmtIrtObjectCounterList = post(url,cmtIrtObjectIds,null,CmtIrtObjectCounterList.class);
			CmtIrtSdkLog.writeLog(url,begin);
		}else{
			//创建空对象
			cmtIrtObjectCounterList = new CmtIrtObjectCounterList();
			// Items is set to an empty list so callers can iterate without a null check.
			cmtIrtObjectCounterList.setItems(new ArrayList<CmtIrtObjectCounter>());
		}
		return cmtIrtObjectCounterList;
	}
}
