/*
 * Service contract for activity images: listing, adding, deleting and uploading, each reporting
 * failure as ResourceException. The session call and the upload from an entity are not offered
 * here.
 */
package com.nd.sdf.activity.service.image;

import android.content.Context;

import com.nd.contentService.ContentServiceTransmitListener;
import com.nd.sdf.activity.module.images.ActActivityImageModule;
import com.nd.sdf.activity.module.images.ActParamGetActImages;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.File;

public interface IActImageService {

    <T> T getActivityImages(Class<T> cls, ActParamGetActImages param) throws ResourceException;

    <T> T addActImage(Class<T> cls, ActActivityImageModule param) throws ResourceException;

    boolean deleteImage(String imageId) throws ResourceException;

    void upLoadImages(Context context, File file, ContentServiceTransmitListener listener)
            throws ResourceException;
}
