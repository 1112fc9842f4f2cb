/*
 * Issues the application (sign-up) REST calls against the configured base URL and adds the shared
 * headers to every request. approveApplies, getApplies and doDropOutActivity catch request
 * failures and rethrow them as DaoException code 1000, with a message built from the HTTP status
 * or the exception text. applyAct, cancelAct and editApplyInfo let ResourceException reach the
 * caller. applyAct and editApplyInfo build the same body and differ only in POST versus PUT.
 */
package com.nd.sdf.activity.dao.http.apply.impl;

import com.nd.sdf.activity.ActSdkCfg;
import com.nd.sdf.activity.dao.http.ActBaseHttpDao;
import com.nd.sdf.activity.dao.http.apply.IActApplyHttpDao;
import com.nd.sdf.activity.module.apply.ActParamDropOut;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.HashMap;
import java.util.Map;

/**
 * 报名http Dao 实现层
 */
public class ActApplyHttpDao extends ActBaseHttpDao implements IActApplyHttpDao {



    @Override
    public <T> T approveApplies(Class<T> cls, String apply_id, int status)
            throws DaoException {
        T result = null;

        StringBuffer sb = new StringBuffer(ActSdkCfg.getInstance().getBaseUrl());
        // apply_id is formatted into the path unencoded, for example applications/7/approve for id
        // "7".
        sb.append(String.format("applications/%s/approve",apply_id));

        ClientResource cr = new ClientResource(sb.toString());
        addContactHeader(cr);
        Map<String, Object> map = new HashMap<String, Object>();
        // status is boxed into the body as a number, not a string.
        map.put("status", status);

        try {
            result = cr.post(map, cls);
        } catch (ResourceException e) {
            // The HTTP status code and description are folded into the message, so callers see
            // only DaoException 1000 and must read the text to tell failures apart.
            String log = String.format("Encounter an error, code=%d, reason=%s",
                    e.getStatus().getCode(), e.getStatus().getDescription());
            throw new DaoException(1000, log);
        } catch (Exception e) {
            // Any other runtime failure, such as a parse error, is also mapped to code 1000 with
            // its own message.
            e.printStackTrace();
            throw new DaoException(1000, e.getMessage());
        }
        sb.setLength(0);
        return result;
    }

    @Override
    public <T> T getApplies(Class<T> cls, String applicant_uid, String activity_id, int offset,
                            int limit) throws DaoException {
        T object = null;
        StringBuffer sbUri = new StringBuffer(ActSdkCfg.getInstance().getBaseUrl());
        sbUri.append("applications");
        // The query values are appended without encoding, and a null string appears as the text
        // "null"; uid "5", activity "a1", limit 20 and offset 0 give
        // applications?uid=5&activity_id=a1&limit=20&offset=0.
        sbUri.append("?").append("uid").append("=").append(applicant_uid);
        sbUri.append("&").append("activity_id").append("=").append(activity_id);
        sbUri.append("&").append("limit").append("=").append(limit);
        sbUri.append("&").append("offset").append("=").append(offset);

        ClientResource cr = new ClientResource(sbUri.toString());
        addContactHeader(cr);

        try {
            object = cr.get(cls);
        } catch (ResourceException e) {
            String log = String.format("Encounter an error, code=%d, reason=%s",
                    e.getStatus().getCode(), e.getStatus().getDescription());
            throw new DaoException(1000, log);
        } catch (Exception e) {
            e.printStackTrace();
            throw new DaoException(1000, e.getMessage());
        }
        sbUri.setLength(0);
        return object;
    }

    @Override
    public <T> T doDropOutActivity(Class<T> cls, ActParamDropOut param) throws DaoException {

        StringBuffer sbUri = new StringBuffer(ActSdkCfg.getInstance().getBaseUrl());

        // This builds applications/activity/{id}/user/{uid}/quit; the trailing quit segment
        // separates it from the path that cancelAct uses.
        sbUri.append("applications").append("/").append("activity").append("/").append(param.activity_id).append("/").append("user").append("/").append(param.uid).append("/").append("quit");

        ClientResource cr = new ClientResource(sbUri.toString());

        addContactHeader(cr);
        T result = null;
        try {
            // The DELETE reply is parsed into cls, and its failures are wrapped the same way as in
            // approveApplies.
            result = cr.delete(cls);
        } catch (ResourceException e) {
            String log = String.format("Encounter an error, code=%d, reason=%s",e.getStatus().getCode(), e.getStatus().getDescription());
            throw new DaoException(1000,log);
        } catch (Exception e) {
            e.printStackTrace();
            throw new DaoException(1000, e.getMessage());
        }
        sbUri.setLength(0);
        return result;
    }

    @Override
    public <T> T applyAct(Class<T> className,String actId, long uid, Map<String, String> modelParams) throws ResourceException {
        StringBuffer sbUri = new StringBuffer(ActSdkCfg.getInstance().getBaseUrl());

        sbUri.append("applications");
        ClientResource cr = new ClientResource(sbUri.toString());
        addContactHeader(cr);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("activity_id", actId);


        // A uid of zero or less is left out so the server applies its own default; a positive uid
        // is sent as a decimal string.
        if (uid > 0) {
            map.put("uid", String.valueOf(uid));
        }

        // model_fields is sent as a nested map only when given, and null means the key is absent,
        // not sent empty.
        if (modelParams != null) {
            map.put("model_fields", modelParams);
        }
        T acts = cr.post(map, className);

        return acts;
    }

    @Override
    public <T>T cancelAct(Class<T> className,String actId, long uid) throws ResourceException {
        // Unlike the other methods, uid is always placed in the path here, so a uid of 0 yields
        // .../user/0.
        ClientResource cr = new ClientResource(ActSdkCfg.getInstance().getBaseUrl() + "applications/activity/" + actId + "/user/" + uid);
        addContactHeader(cr);
        T result = null;

        result = cr.delete(className);
        return result;
    }

    @Override
    public <T>T editApplyInfo(Class<T> className, String actId, long uid, Map<String, String> modelParams) throws ResourceException {

        StringBuffer sbUri = new StringBuffer(ActSdkCfg.getInstance().getBaseUrl());

        sbUri.append("applications");
        ClientResource cr = new ClientResource(sbUri.toString());
        addContactHeader(cr);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("activity_id", actId);

        if (uid > 0) {
            map.put("uid", String.valueOf(uid));
        }

        if (modelParams != null) {
            map.put("model_fields", modelParams);
        }

        // This builds the same body as applyAct but sends it with PUT to edit an existing
        // application instead of creating one.
        T acts = cr.put(map, className);

        return acts;
    }




}
