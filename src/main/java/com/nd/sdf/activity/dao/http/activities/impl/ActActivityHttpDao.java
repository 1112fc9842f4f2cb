/*
 * Builds the activity REST calls: each method appends a path, and for queries the parameters, to
 * the configured base URL, wraps the result in a ClientResource and adds the shared headers
 * through addContactHeader. It then issues GET, POST, PUT or DELETE and parses the reply into the
 * caller's class, except delete, which reports whether a body came back. Write calls send a
 * HashMap body. A ResourceException from the request goes straight to the caller, while encoding
 * failures are only printed.
 */
package com.nd.sdf.activity.dao.http.activities.impl;

import android.text.TextUtils;

import com.nd.sdf.activity.ActSdkCfg;
import com.nd.sdf.activity.common.util.ActParamUtils;
import com.nd.sdf.activity.dao.http.ActBaseHttpDao;
import com.nd.sdf.activity.dao.http.activities.IActActivityHttpDao;
import com.nd.sdf.activity.module.activity.ActParamActivitySings;
import com.nd.sdf.activity.module.activity.ActParamGetActs;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 活动http Dao 实现层
 */
public class ActActivityHttpDao extends ActBaseHttpDao implements IActActivityHttpDao {

    @Override
    public <T> T getActivities(Class<T> cls, ActParamGetActs param) throws ResourceException {
        // The base URL is expected to end with a separator, since paths such as "activities" are
        // appended to it directly.
        StringBuffer sb = new StringBuffer(ActSdkCfg.getInstance().getBaseUrl());
        sb.append("activities");
        // The first parameter goes through toParamWithoutAnd right after the "?" and every later
        // one through toParam, so only the first needs the variant without a leading joiner.
        sb.append("?").append(ActParamUtils.toParamWithoutAnd("uid",param.uid));
        sb.append(ActParamUtils.toParam("offset", param.offset));
        sb.append(ActParamUtils.toParam("limit", param.limit ));
        sb.append(ActParamUtils.toParam("count", String.valueOf(param.count)));
        String name = param.name;
        if (name != null) {
            try {
                // If encoding failed, name would keep its raw value and still be sent on the next
                // step.
                name = URLEncoder.encode(name, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        sb.append(ActParamUtils.toParam("name", name));
        // 增加参数过滤
        sb.append(ActParamUtils.toParam("creator", param.creator));
        sb.append(ActParamUtils.toParam("lastUpdater", param.lastUpdater));
        sb.append(ActParamUtils.toParam("status", param.status));
        sb.append(ActParamUtils.toParam("requireApprove", param.requireApprove));
        sb.append(ActParamUtils.toParam("beginDate", param.beginDate));
        sb.append(ActParamUtils.toParam("endDate", param.endDate));
        // name and filter are the only values here that are URL-encoded, so they may hold spaces or
        // reserved characters; the other values are appended as given.
        if(!TextUtils.isEmpty(param.filter)){
            // When the encoding throws, the whole filter parameter is left off rather than sent
            // raw.
            try {
                StringBuffer sbParam = new StringBuffer();
                sbParam.append(ActParamUtils.toParam("filter", URLEncoder.encode(param.filter,"UTF-8")));
                sb.append(sbParam);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        ClientResource cr = new ClientResource(sb.toString());
        addContactHeader(cr);
        // The response is parsed straight into cls; a failed request throws ResourceException out
        // of this method.
        T acts = cr.get(cls);
        sb.setLength(0);
        return acts;
    }

    @Override
    public <T> T getMyActivities(Class<T> cls, String uid, String limit, String offset,
                                 String filter) throws ResourceException {
        StringBuilder sbUrl = new StringBuilder(ActSdkCfg.getInstance().getBaseUrl());
        // uid is placed into the path without encoding, giving for example users/42/activities for
        // uid "42".
        sbUrl.append("users").append("/").append(uid).append("/").append("activities");
        sbUrl.append("?").append(ActParamUtils.toParamWithoutAnd("offset",offset));
        sbUrl.append(ActParamUtils.toParam("limit", limit));
        // count is always requested here, unlike getActivities, which takes it from the parameter
        // object.
        sbUrl.append(ActParamUtils.toParam("count", String.valueOf(true)));


        // An empty or null filter adds no filter parameter at all.
        if(!TextUtils.isEmpty(filter)){
            try {
                sbUrl.append(ActParamUtils.toParam("filter",URLEncoder.encode(filter, "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        ClientResource cr = new ClientResource(sbUrl.toString());
        addContactHeader(cr);
        T acts = cr.get(cls);
        return acts;
    }

    @Override
    public <T>T getActDetail(String activity_id, Class<T> cls) throws ResourceException {
        T object = null;
        StringBuffer sbUri = new StringBuffer(ActSdkCfg.getInstance().getBaseUrl());

        sbUri.append("activities");
        // With activity_id "a1" the request goes to base + "activities/a1"; a null id would
        // produce the path segment "null".
        sbUri.append("/").append(activity_id);
        ClientResource cr = new ClientResource(sbUri.toString());
        addContactHeader(cr);
        object = cr.get(cls);
        sbUri.setLength(0);
        return object;
    }

    @Override
    public <T> T addNewActivity(final Class<T> cls, String name, String description,
                                String require_approve, String begin_date,
                                String end_date) throws ResourceException {
		T object = null;
		StringBuffer sbUri = new StringBuffer(ActSdkCfg.getInstance().getBaseUrl());

		sbUri.append("activities");
		ClientResource cr = new ClientResource(sbUri.toString());
		addContactHeader(cr);
		// The body keys use underscore names such as require_approve, unlike the camel-case query
		// names that getActivities uses; null arguments are still put into the map as null values.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", name);
		map.put("description", description);
		map.put("require_approve", require_approve);
		map.put("begin_date", begin_date);
		map.put("end_date", end_date);

		object = cr.post(map, cls);
		sbUri.setLength(0);
		return object;
    }

    @Override
    public <T> T modifyActivity(final Class<T> cls, String activity_id, String name,
                                String description, String begin_date,
                                String end_date) throws ResourceException {
        T object = null;
        StringBuffer sbUri = new StringBuffer(ActSdkCfg.getInstance().getBaseUrl());

        sbUri.append("activities");
        sbUri.append("/").append(activity_id);
        ClientResource cr = new ClientResource(sbUri.toString());
        addContactHeader(cr);
        // Unlike creation, an update sends no require_approve field, so that setting cannot be
        // changed through this call.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", name);
        map.put("description", description);
        map.put("begin_date", begin_date);
        map.put("end_date", end_date);

        // The update uses PUT on the activity's own path, while creation POSTs to the collection
        // path.
        object = cr.put(map, cls);
        sbUri.setLength(0);
        return object;
    }

    @Override
    public boolean deleteActivity(String activity_id) throws ResourceException {
        StringBuffer sbUri = new StringBuffer(ActSdkCfg.getInstance().getBaseUrl());
        String returnObj = null;
        sbUri.append("activities");
        sbUri.append("/").append(activity_id);
        ClientResource cr = new ClientResource(sbUri.toString());
        addContactHeader(cr);
        returnObj = cr.delete();
        sbUri.setLength(0);
        // Success means a non-empty response body: a null or zero-length body returns false, and a
        // failed request throws instead of returning.
        return !TextUtils.isEmpty(returnObj);
    }

    @Override
    public <T> T getActivityUsers(Class<T> cls, String activity_id, String offset, String limit,
                                  String orderby) throws ResourceException {
        StringBuffer sb = new StringBuffer(ActSdkCfg.getInstance().getBaseUrl());

        try {
            // The try covers the whole URL build, but only URLEncoder can throw here, so offset
            // and limit stay appended if the orderby encoding fails.
            sb.append(String.format("activities/%s/users",activity_id));
            sb.append("?").append(ActParamUtils.toParamWithoutAnd("offset",offset));
            sb.append(ActParamUtils.toParam("limit",limit));
            if(!TextUtils.isEmpty(orderby)){
                // orderby carries only the direction, and the sort field is fixed: orderby "desc"
                // becomes "created_at desc", encoded as created_at+desc.
                sb.append(ActParamUtils.toParam("orderby",URLEncoder.encode("created_at "+orderby,"UTF-8")));
            }


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ClientResource cr = new ClientResource(sb.toString());
        addContactHeader(cr);
        T acts =  cr.get(cls);
        sb.setLength(0);
        return acts;
    }

    @Override
    public <T> T doActivitySings(Class<T> cls, ActParamActivitySings param) throws ResourceException {
        StringBuffer sb = new StringBuffer(ActSdkCfg.getInstance().getBaseUrl());

        sb.append("signs");

        ClientResource cr = new ClientResource(sb.toString());
        addContactHeader(cr);
        // The six sign-in fields are copied from param into the POST body under the same names,
        // with warning_ignore included as given.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("activity_id", param.activity_id);
        map.put("uid", param.uid);
        map.put("sign_type", param.sign_type);
        map.put("lng", param.lng);
        map.put("lat", param.lat);
        map.put("warning_ignore", param.warning_ignore);

        T object = cr.post(map, cls);
        sb.setLength(0);
        return object;
    }


}
