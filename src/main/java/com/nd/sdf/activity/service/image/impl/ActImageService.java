/*
 * An image service that forwards every call unchanged to the images HTTP DAO. It adds no caching,
 * checks or error translation, so ResourceException reaches callers exactly as the DAO throws it.
 */
package com.nd.sdf.activity.service.image.impl;

import android.content.Context;

import com.nd.contentService.ContentServiceTransmitListener;
import com.nd.sdf.activity.dao.ActDaoFactory;
import com.nd.sdf.activity.dao.http.images.IActImagesHttpDao;
import com.nd.sdf.activity.module.images.ActActivityImageModule;
import com.nd.sdf.activity.module.images.ActParamGetActImages;
import com.nd.sdf.activity.service.image.IActImageService;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.File;

/**
 * 活动图片服务类
 */
public class ActImageService implements IActImageService {

    /**
     * Looks the DAO up from ActDaoFactory on every call instead of keeping it in a field, so each
     * call uses whatever the factory returns at that moment.
     */
    private IActImagesHttpDao getActImagesHttpDao() {
        return ActDaoFactory.getInstance().getActImagesHttpDao();
    }

    @Override
    public <T> T getActivityImages(Class<T> cls, ActParamGetActImages param) throws ResourceException {
        return getActImagesHttpDao().getActImages(cls, param);
    }

    @Override
    public <T> T addActImage(Class<T> cls, ActActivityImageModule param) throws ResourceException {
        return getActImagesHttpDao().addActImage(cls, param);
    }

    @Override
    public boolean deleteImage(String imageId) throws ResourceException {
        // The boolean from the DAO is returned as is, with no further check.
        return getActImagesHttpDao().deleteActImage(imageId);
    }

    @Override
    public void upLoadImages(Context context, File file, ContentServiceTransmitListener listener)
            throws ResourceException {
        // Only the File upload is offered; its results arrive through the listener, not as a
        // return value.
        getActImagesHttpDao().upLoadImages(context, file, listener);
    }
}
