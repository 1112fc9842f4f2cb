package com.nd.android.cmtirt.dao.filter;

import com.nd.android.cmtirt.bean.filter.CmtIrtHotList;
import com.nd.android.cmtirt.utils.CmtIrtSdkLog;
import com.nd.smartcan.frame.dao.RestDao;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * DAO for heat-ranked lists; every query always carries all four parameters.
 */
public class CmtIrtFilterDao extends RestDao<CmtIrtFilterDao> {

	@Override
	protected String getResourceUri() {
		return "${CmtIrtUrl}filters";
	}

	/**
	 * 
	 * 获取热门列表
	 * @param bizType 业务类型
	 * @param objectType 对象类型
	 * @param minScore 最低热度分数
	 * @param page 页参数
	 * @param size 每页显示总数
	 * @param isNeedCount true:计算count，false不统计count
	 * @return CmtIrtHotList 热门列表对象
	 * @throws DaoException 
	 */
	public CmtIrtHotList filterObjectByHeat(String bizType,String objectType, 
			long minScore,int page,int size,boolean isNeedCount) throws DaoException{
		long begin = System.currentTimeMillis();
		
		StringBuilder builder=new StringBuilder(getResourceUri());
		// Booleans append as "true" or "false", e.g. minScore 10, page 1, size 20 gives
		// "?min_score=10&page=1&size=20&$count=true".
		builder.append("/").append(bizType).append("/").append(objectType)
			   .append("?").append("min_score").append("=").append(minScore)
			   .append("&").append("page").append("=").append(page)
			   .append("&").append("size").append("=").append(size)
			   .append("&").append("$count").append("=").append(isNeedCount);
		
		// The same builder is turned into a string twice, once for the request and once for the
		// log.
		StringBuilder uri = builder;
		CmtIrtHotList ret =  get(uri.toString(), null,CmtIrtHotList.class);
		CmtIrtSdkLog.writeLog(uri.toString(),begin);
		return ret;
	}
	
	/**
	 * 
	 * 获取[同一类别下]热门列表
	 * @param bizType 业务类型
	 * @param objectType 对象类型
	 * @param topCategory 类别
	 * @param minScore 最低热度分数
	 * @param page 页参数
	 * @param size 每页显示总数
	 * @param isNeedCount true:计算count，false不统计count
	 * @return CmtIrtHotList 热门列表对象
	 * @throws DaoException 
	 */
	public CmtIrtHotList getHotObjectListByCategory(String bizType,String objectType, String topCategory,
			long minScore,int page,int size,boolean isNeedCount) throws DaoException{
		long begin = System.currentTimeMillis();
		
		StringBuilder builder=new StringBuilder(getResourceUri());
		// The category sits as an extra path segment after objectType, unencoded.
		builder.append("/").append(bizType).append("/").append(objectType).append("/").append(topCategory)
			   .append("?").append("min_score").append("=").append(minScore)
			   .append("&").append("page").append("=").append(page)
			   .append("&").append("size").append("=").append(size)
			   .append("&").append("$count").append("=").append(isNeedCount);
		
		StringBuilder uri = builder;
		CmtIrtHotList ret =  get(uri.toString(), null,CmtIrtHotList.class);
		CmtIrtSdkLog.writeLog(uri.toString(),begin);
		return ret;
	}
}
