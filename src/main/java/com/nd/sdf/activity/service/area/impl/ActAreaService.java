/*
 * Area service: getAreas fetches area lists remotely through the HTTP DAO, while getCacheAreas,
 * saveAreas and clearCacheAreas read, fill and empty a local ORM-backed cache of Area rows.
 */
package com.nd.sdf.activity.service.area.impl;

import com.nd.sdf.activity.dao.ActDaoFactory;
import com.nd.sdf.activity.dao.db.area.ActAreaOrmDao;
import com.nd.sdf.activity.dao.http.area.IActAreaHttpDao;
import com.nd.sdf.activity.module.area.Area;
import com.nd.sdf.activity.module.area.ResultAreaList;
import com.nd.sdf.activity.service.area.IActAreaService;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.Iterator;
import java.util.List;

public class ActAreaService implements IActAreaService {
	private IActAreaHttpDao getAreaHttpDao() {
		return ActDaoFactory.getInstance().getAreaHttpDao();
	}

	@Override
	public <T> T getAreas(Class<T> cls, boolean countFlag, String parentId,long limit) throws ResourceException{
		return getAreaHttpDao().getAreas(cls, countFlag, parentId,limit);
	}
	
	/*
	 * 读取本地数据
	 */
	@Override
	public ResultAreaList getCacheAreas()
	{
		// Returns every cached row; the count set below is 20 whatever the list length is.
		List<Area> list=ActAreaOrmDao.dao.queryForAll();
		ResultAreaList rst=new ResultAreaList();
		rst.setList(list);
		rst.setCount(20);
		return rst;
	}
	/*
	 * 存储缓存
	 */
	@Override
	public void saveAreas(ResultAreaList ra)
	{
		// A null result or a null list does nothing, so the cache is neither cleared nor written.
		if(ra==null)
			return;
		
		List<Area> list=ra.getList();
		if(list!=null)
		{
			for (Iterator<Area> it = list.iterator(); it.hasNext();) {
				Area a=it.next();
				   // Each row is inserted on its own; a failing insert is printed and skipped, so
				   // a run can leave only part of the list cached.
				   try {
					ActAreaOrmDao.dao.insert(a);
				} catch (Exception e) {
					e.printStackTrace();
				}
				   
				}
		}
	}
	/*
	 * 清空缓存
	 */
	@Override
	public void clearCacheAreas()
	{
		ActAreaOrmDao.clearAll();
	}	
	
	 
}
