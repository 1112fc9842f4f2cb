/*
 * Requests the areas under one parent id and returns the response parsed into the caller's class.
 * The URL is the SDK base URL plus an encoded filter, the base class adds headers, and then one
 * GET runs; isAreaIsChildrenArea and nProvinceAreaId are not read.
 */
package com.nd.sdf.activity.dao.http.area.impl;

import android.text.TextUtils;

import com.nd.sdf.activity.ActSdkCfg;
import com.nd.sdf.activity.dao.http.ActBaseHttpDao;
import com.nd.sdf.activity.dao.http.area.IActAreaHttpDao;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 活动区域http请求
 *
 */
public class ActAreaHttpDao extends ActBaseHttpDao implements IActAreaHttpDao {


    @Override
    @SuppressWarnings({"CPJAVA-", "CPAP  Friendly4UnmatchedInJavadocTag"})
    public <T> T getAreas(Class<T> cls, boolean isAreaIsChildrenArea, String strFatherId,
                          long nProvinceAreaId) throws ResourceException {


        StringBuffer sb = new StringBuffer(ActSdkCfg.getInstance().getBaseUrl());
        try {

            // 未指定父区域时默认为350000
            if (TextUtils.isEmpty(strFatherId)) {
                // An empty or null parent id falls back to this fixed id.
                strFatherId = "350000";
            }

            // URLEncoder turns spaces into '+', so parent 350000 gives filter=parent_id+eq+350000
            // in the query.
            sb.append("areas").append("?").append("count=true&")
                    .append("filter=").append(URLEncoder.encode("parent_id eq " + strFatherId, "UTF-8"))
                    // 一次取出所有符合条件的区域数据
                    .append("&limit=10000");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ClientResource cr = new ClientResource(sb.toString());
        addContactHeader(cr);
        // A ResourceException from the GET reaches the caller unchanged.
        T acts = cr.get(cls);
        return acts;

    }


}
