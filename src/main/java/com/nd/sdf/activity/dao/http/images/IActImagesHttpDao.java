/*
 * Contract for activity image calls over HTTP: adding, deleting and listing images, reading the
 * upload session, and uploading files through the content service.
 */
package com.nd.sdf.activity.dao.http.images;

import android.content.Context;

import com.nd.contentService.ContentServiceTransmitListener;
import com.nd.contentService.ContentServiceUploadEntity;
import com.nd.sdf.activity.module.images.ActActivityImageModule;
import com.nd.sdf.activity.module.images.ActParamGetActImages;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.File;

public interface IActImagesHttpDao {

    <T> T addActImage(Class<T> cls, ActActivityImageModule param) throws ResourceException;

    /**
     * Reports the result of a delete as a boolean instead of a parsed body.
     */
    boolean deleteActImage(String image_id) throws ResourceException;

    <T> T getActImages(Class<T> cls, ActParamGetActImages param) throws ResourceException;

    <T> T getSessions(Class<T> cls) throws ResourceException;

    /**
     * Progress and outcome go to the listener, which is why the method itself returns nothing.
     */
    void upLoadImages(Context context, File file, ContentServiceTransmitListener listener)
            throws ResourceException;

    /**
     * The same upload, but from a prepared upload entity instead of a plain file.
     */
    void upLoadImages(Context context, ContentServiceUploadEntity uploadEntity,
                      ContentServiceTransmitListener listener) throws ResourceException;
}
