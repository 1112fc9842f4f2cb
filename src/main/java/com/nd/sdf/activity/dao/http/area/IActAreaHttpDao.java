/*
 * Contract for loading areas over HTTP, with the reply parsed into the class the caller gives.
 */
package com.nd.sdf.activity.dao.http.area;

import com.nd.smartcan.core.restful.ResourceException;

public interface IActAreaHttpDao {

    <T> T getAreas(Class<T> cls, boolean isAreaIsChildrenArea, String strFatherId,
                   long nProvinceAreaId) throws ResourceException;
}
