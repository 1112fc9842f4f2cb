/*
 * Wraps the activity image REST endpoints and the content-service file upload. Each request method
 * builds a URL on the SDK base URL, adds the base class headers through addContactHeader, sends
 * one call and returns the body parsed into the caller's class; a ResourceException from the call
 * reaches the caller. Uploading from a File first takes the cached content session, fetching one
 * through ActUserHttpDao when none is cached or it is empty. It then fills an upload entity and
 * hands it to the entity overload, which starts the transfer.
 */
package com.nd.sdf.activity.dao.http.images.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.contentService.ContentServiceTransmitListener;
import com.nd.contentService.ContentServiceUploadEntity;
import com.nd.contentService.ContentService_Upload;
import com.nd.sdf.activity.ActSdkCfg;
import com.nd.sdf.activity.common.constant.ActivityConst;
import com.nd.sdf.activity.common.util.ActParamUtils;
import com.nd.sdf.activity.common.variable.ActGlobalVariable;
import com.nd.sdf.activity.dao.http.ActBaseHttpDao;
import com.nd.sdf.activity.dao.http.images.IActImagesHttpDao;
import com.nd.sdf.activity.dao.http.user.ActUserHttpDao;
import com.nd.sdf.activity.module.images.ActActivityImageModule;
import com.nd.sdf.activity.module.images.ActParamGetActImages;
import com.nd.sdf.activity.module.user.ActCSession;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 活动图片http请求
 *
 *
 */
public class ActImagesHttpDao extends ActBaseHttpDao implements IActImagesHttpDao {


    @SuppressWarnings({"CPAPJ Friendly4MissingPublicInDefaultpackage", "CPJAVA-"})
    @Override
    public <T> T addActImage(Class<T> cls, ActActivityImageModule param)
            throws ResourceException {

        StringBuffer sbUri = new StringBuffer(ActSdkCfg.getInstance()
                .getBaseUrl());
        sbUri.append("images");

        ClientResource cr = new ClientResource(sbUri.toString());
        addContactHeader(cr);

        // The POST body holds the image id, activity id and user id copied from param; the parsed
        // response is returned.
        Map<String, Object> map = new HashMap<>();
        map.put("image_id", param.getImage_id());
        map.put("activity_id", param.getActivity_id());
        map.put("uid", param.getUid());
        T result = cr.post(map, cls);

        sbUri.setLength(0);

        return result;
    }


    @SuppressWarnings({"CPJAVA-", "CPAPJ Friendly4MissingPublicInDefaultpackage"})
    @Override
    public boolean deleteActImage(String image_id) throws ResourceException {

        StringBuffer sbUri = new StringBuffer(ActSdkCfg.getInstance()
                .getBaseUrl());
        // image_id is appended unencoded, so it must already be URL-safe.
        sbUri.append("images").append("/").append(image_id);

        ClientResource cr = new ClientResource(sbUri.toString());
        addContactHeader(cr);
        cr.delete();

        // Returns true whenever delete() returns; any failure arrives only as a ResourceException.
        return true;
    }



    @Override
    @SuppressWarnings({"CPAPJ Friendly4MissingPublicInDefaultpackage", "CPJAVA-"})
    public <T> T getActImages(Class<T> cls, ActParamGetActImages param)
            throws ResourceException {

        StringBuffer sb = new StringBuffer(ActSdkCfg
                .getInstance().getBaseUrl());
        sb.append("images").append("/").append("activity").append("/").append(param.activityId);

        // A null order is written back into the caller's param as DESC, so the caller sees the
        // change.
        if (param.orderby == null) {
            param.orderby = ActivityConst.ORDERBY.DESC;
        }

        try {
            StringBuffer sbParam = new StringBuffer();

            // The order text is 'created_at' plus a space and the order's string value,
            // URL-encoded as one query value.
            sbParam.append("created_at")
                    .append(" ").append(param.orderby.getStrValue());

            sb.append("?").append(ActParamUtils.toParamWithoutAnd("orderby",
                    URLEncoder.encode(sbParam.toString(), "UTF-8")));

            // offset and limit follow the orderby parameter and are built by ActParamUtils.
            sb.append(ActParamUtils.toParam("offset",
                    param.offset))
                    .append(ActParamUtils.toParam("limit",
                            param.limit));

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // The full URL is logged at error level on each call.
        Log.e("getActImages", "getActImages url = " + sb.toString());
        ClientResource cr = new ClientResource(sb.toString());
        addContactHeader(cr);

        T t = cr.get(cls);

        return t;
    }



    @SuppressWarnings({"CPAPJ Friendly4MissingPublicInDefaultpackage", "CPAPJ Local4RemoveInMethod", "CPJAVA-"})
    @Override
    public <T> T getSessions(Class<T> cls) throws ResourceException{

        StringBuffer sb = new StringBuffer(ActSdkCfg
                .getInstance().getBaseUrl());
        sb.append("images").append("/").append("sessions");
        ClientResource cr = new ClientResource(sb.toString());
        addContactHeader(cr);

        T session = cr.get(cls);
        sb.setLength(0);

        return session;
    }


    @Override
    public void upLoadImages(final Context context, final File file,
                             final ContentServiceTransmitListener listener) throws ResourceException {

        if (context != null) {

            ActCSession session = ActGlobalVariable.getInstance().getCSession();
            // A missing or empty cached session triggers a synchronous fetch, so this overload
            // blocks and may throw a ResourceException from that request.
            if (session == null || TextUtils.isEmpty(session.getSession())) {
                session = new ActUserHttpDao().getSession();
            }

            ContentServiceUploadEntity uploadEntity = new ContentServiceUploadEntity();
            uploadEntity.session = session.getSession();
            uploadEntity.path = session.getPath();
            uploadEntity.file = file;
            // file must be non-null, since its name is read here; a null context skips the whole
            // upload without any listener call.
            uploadEntity.fileName = file.getName();

            upLoadImages(context, uploadEntity, listener);
        }

    }

    @Override
    public void upLoadImages(Context context, ContentServiceUploadEntity uploadEntity,
                             ContentServiceTransmitListener listener) throws ResourceException {

        // A null entity or context returns silently, and the listener gets no callback.
        if (uploadEntity == null || context == null) {
            return;
        }

        ContentService_Upload contentService = new ContentService_Upload();
        contentService.doUpload(context, uploadEntity, listener);

    }

}
