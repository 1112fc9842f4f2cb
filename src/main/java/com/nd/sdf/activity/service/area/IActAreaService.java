/*
 * Area operations that pair a server fetch in getAreas with a cache of the list, which can be
 * read, saved and cleared.
 */
package com.nd.sdf.activity.service.area;

import com.nd.sdf.activity.module.area.ResultAreaList;
import com.nd.smartcan.core.restful.ResourceException;

public interface IActAreaService {

    <T> T getAreas(Class<T> cls, boolean countFlag, String parentId, long limit) throws ResourceException;

    ResultAreaList getCacheAreas();

    void saveAreas(ResultAreaList ra);

    void clearCacheAreas();
}
