package com.nd.android.cmtirt.dao.interaction;

import com.nd.android.cmtirt.bean.interaction.CmtIrtInterAction;
import com.nd.android.cmtirt.bean.interaction.CmtIrtInterActionList;
import com.nd.android.cmtirt.bean.interaction.CmtIrtUidList;
import com.nd.android.cmtirt.dao.interaction.bean.CmtIrtInterActionObjectTypes;
import com.nd.android.cmtirt.dao.interaction.bean.CmtIrtPostInterAction;
import com.nd.android.cmtirt.utils.CmtIrtSdkLog;
import com.nd.smartcan.frame.dao.RestDao;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * DAO for comment and like interactions; the irt type selects which kind in each path.
 */
public class CmtIrtInterActionDao extends RestDao<CmtIrtInterAction> {

	@Override
	protected String getResourceUri() {
		return "${CmtIrtUrl}interactions";
	}

	/**
	 * 创建交互
	 * @param interaction 交互创建对象
	 * @return CmtIrtInterAction 交互对象
	 * @throws DaoException 
	 */
	public CmtIrtInterAction createInterAction(CmtIrtPostInterAction interaction) throws DaoException{
		
		// Creation posts to the bare resource URI; all details travel in the body.
		StringBuilder builder=new StringBuilder(getResourceUri());
		String uri = builder.toString();
		// Unlike the other calls this one writes no timing log.
		return post(uri, interaction, null, CmtIrtInterAction.class);
	}
	
	/**
	 * 删除评论/点赞
	 * @param irtType 交互类型
	 * @param bizType 业务类型
	 * @param objectType 对象类型
	 * @param objectId
	 * @return CmtIrtInterAction 交互对象
	 * @throws DaoException 
	 */
	public CmtIrtInterAction deleteInterAction(String irtType,String bizType, String objectType, String objectId) throws DaoException{
		long begin = System.currentTimeMillis();
		StringBuilder builder=new StringBuilder(getResourceUri());
		// The segment order is irtType, bizType, objectType, objectId and must match the server
		// route.
		builder.append("/").append(irtType).append("/").append(bizType).append("/").append(objectType).append("/").append(objectId);
		
		String url=builder.toString();
		CmtIrtInterAction t=delete(url,null,CmtIrtInterAction.class);
		CmtIrtSdkLog.writeLog(url,begin);
		return t;
	}
	
	/**
	 * 获取对象的交互列表
	 * @param irtType 交互类型
	 * @param bizType 业务类型
	 * @param objectType 对象类型
	 * @param objectId  内容id
	 * @param maxIrtId  起始交互id
	 * @param size  每页数据总数
	 * @param isNeedCount  true: 则统计count，false不统计count
	 * @param select 查询内容
	 * @return CmtIrtInterActionList 交互列表对象
	 * @throws DaoException 
	 */
	public CmtIrtInterActionList getObjectInterActionList(String irtType,String bizType, String objectType, 
			String objectId,long maxIrtId,int size,boolean isNeedCount,String select) throws DaoException{
		long begin = System.currentTimeMillis();
		StringBuilder builder=new StringBuilder(getResourceUri())
		.append("/").append("object_irt_list");
		builder.append("/").append(irtType).append("/").append(bizType).append("/").append(objectType)
		.append("/").append(objectId);
		
		// Paging is by cursor: max_irt_id marks the starting interaction and $limit the page size.
		builder.append("?").append("max_irt_id").append("=").append(maxIrtId)
		.append("&").append("$limit").append("=").append(size)
		.append("&").append("$count").append("=").append(isNeedCount)
		.append("&").append("$select").append("=").append(select);
		
		String url=builder.toString();
		CmtIrtInterActionList ret=get(url,null,CmtIrtInterActionList.class);
		CmtIrtSdkLog.writeLog(url,begin);
		return ret;
	}
	
	/**
	 * 获取我评论/点赞过的内容
	 * @param irtType 交互类型
	 * @param uid user_id
	 * @param bizType 业务类型
	 * @param objectTypes 对象类型
	 * @param maxIrtId 起始交互id
	 * @param size 每页数据总数
	 * @param isNeedCount true: 则统计count，false不统计count
	 * @return CmtIrtInterActionList 交互列表对象
	 * @throws DaoException 
	 */
	public CmtIrtInterActionList getObjectByMeInterActionList(String irtType,long uid,String bizType, 
			CmtIrtInterActionObjectTypes objectTypes,long maxIrtId,int size,boolean isNeedCount) throws DaoException{
		long begin = System.currentTimeMillis();
		StringBuilder builder=new StringBuilder(getResourceUri())
		.append("/").append("user_irt_list").append("/").append("byme");
		
		// Here uid comes after bizType, the reverse of the parameter order in the signature.
		builder.append("/").append(irtType).append("/").append(bizType).append("/").append(uid);

		builder.append("?").append("max_irt_id").append("=").append(maxIrtId)
		.append("&").append("$limit").append("=").append(size)
		.append("&").append("$count").append("=").append(isNeedCount);
		
		String url=builder.toString();
		// POST is used so the set of object types can travel in the body as a filter.
		CmtIrtInterActionList t=post(url,objectTypes,null,CmtIrtInterActionList.class);
		CmtIrtSdkLog.writeLog(url,begin);
		return t;
	}
	
	/**
	 * 获取别人评论/点赞我的内容
	 * @param irtType 交互类型
	 * @param uid user_id
	 * @param bizType 业务类型
	 * @param objectTypes 对象类型
	 * @param maxIrtId 起始交互id
	 * @param size 每页数据总数
	 * @param isNeedCount true: 则统计count，false不统计count
	 * @return CmtIrtInterActionList 交互列表对象
	 * @throws DaoException 
	 */
	public CmtIrtInterActionList getObjectToMeInterActionList(String irtType,long uid,String bizType, 
			CmtIrtInterActionObjectTypes objectTypes,long maxIrtId,int size,boolean isNeedCount) throws DaoException{
		long begin = System.currentTimeMillis();
		StringBuilder builder=new StringBuilder(getResourceUri())
		.append("/").append("user_irt_list").append("/").append("tome");
		
		// Same layout as the "byme" query; only the "tome" segment differs.
		builder.append("/").append(irtType).append("/").append(bizType).append("/").append(uid);

		builder.append("?").append("max_irt_id").append("=").append(maxIrtId)
		.append("&").append("$limit").append("=").append(size)
		.append("&").append("$count").append("=").append(isNeedCount);
		
		String url=builder.toString();
		CmtIrtInterActionList t=post(url,objectTypes,null,CmtIrtInterActionList.class);
		CmtIrtSdkLog.writeLog(url,begin);
		return t;
	}
	
	
	/**
	 * 获取我最近@用户列表
	 * @param irtType 交互类型
	 * @param bizType 业务类型
	 * @param uid user_id
	 * @param size 每页数据总数
	 * @param isNeedCount true: 则统计count，false不统计count
	 * @return CmtIrtUidList 我最近@用户列表
	 * @throws DaoException 
	 */
	public CmtIrtUidList getRecentAtUserList(String irtType, 
			String bizType, long uid,int size, boolean isNeedCount) throws DaoException {
		long begin = System.currentTimeMillis();
		StringBuilder builder = new StringBuilder(getResourceUri())
			.append("/").append("to_user_list").append("/").append("byme");
		builder.append("/").append(irtType).append("/").append(bizType).append("/").append(uid);

		// This list takes size instead of $limit and has no max_irt_id cursor.
		builder.append("?").append("size").append("=").append(size)
		.append("&").append("$count").append("=").append(isNeedCount);
		
		String url = builder.toString();
		CmtIrtUidList uidList = get(url,null,CmtIrtUidList.class);
		CmtIrtSdkLog.writeLog(url,begin);
		return uidList;
	}
}
