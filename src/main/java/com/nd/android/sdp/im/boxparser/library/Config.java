/*
 * Holds the callbacks and the placeholder image that a BoxView's elements use, plus layout
 * constants for rows and columns. Static helpers climb from any nested view to its enclosing
 * BoxView, which lets deep elements reach that box's Config and shared image list without having
 * either passed in.
 */
package com.nd.android.sdp.im.boxparser.library;

import android.view.View;
import android.view.ViewParent;

import com.nd.android.sdp.im.boxparser.library.element.ImageElement;

import java.util.ArrayList;

/**
 * 用于BoxView相关配置
 * 
 */
public final class Config {
    // col的weight和等于6
    public static final int WEIGHT_SUM = 6;
    // 每个col padding
    public static final int COL_H_PADDING = 2;
    // row padding
    public static final int ROW_PADDING_H = 5;
    public static final int ROW_PADDING_V = 2;
    private OnSpanClick mOnSpanClick;
    private ImageUrlGetter mImageUrlGetter;
    private OnImageClick mOnImageClick;
    /**
     * Drawable shown while an image loads or fails, unless setDefaultImg replaces it.
     */
    private int mDefaultImg = R.drawable.default_pic;

    public Config(ImageUrlGetter pImageUrlResolver, OnImageClick pOnImageClick,
                  OnSpanClick pOnSpanClick) {
        mOnImageClick = pOnImageClick;
        mOnSpanClick = pOnSpanClick;
        mImageUrlGetter = pImageUrlResolver;
    }

    /**
     * The view must sit inside a BoxView; the result is null if that box has not yet loaded data.
     */
    public static Config getConfig(View pView) {
        ViewParent boxView = getBoxView(pView);
        Config config = ((BoxView) boxView).getConfig();
        return config;
    }

    /**
     * A BoxView passed in is its own result; otherwise parents are climbed until one is a BoxView.
     */
    private static ViewParent getBoxView(View pView) {
        ViewParent parent;
        if (pView instanceof BoxView) {
            parent = (ViewParent) pView;
        } else {
            parent = pView.getParent();
            while (!(parent instanceof BoxView)) {
                parent = parent.getParent();
            }
        }
        return parent;
    }

    public static ArrayList<String> getImgs(View pView) {
        ViewParent boxView = getBoxView(pView);
        return ((BoxView) boxView).getImgs();
    }

    /**
     * Appends the image URL and records its index; for example, the third image added after a load
     * gets position 2.
     */
    public static void addImg(View view, ImageElement pImageElement) {
        ArrayList<String> imgs = getImgs(view);
        imgs.add(pImageElement.getSrc());
        pImageElement.setPosition(imgs.size() - 1);
    }

    public ImageUrlGetter getImageUrlGetter() {
        return mImageUrlGetter;
    }

    public OnSpanClick getOnSpanClick() {
        return mOnSpanClick;
    }

    public OnImageClick getOnImageClick() {
        return mOnImageClick;
    }

    public void setDefaultImg(int pDefaultImg) {
        mDefaultImg = pDefaultImg;
    }

    public int getDefaultImg() {
        return mDefaultImg;
    }
}
