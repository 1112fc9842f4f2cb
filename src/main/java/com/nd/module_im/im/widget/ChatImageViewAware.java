/*
 * Exposes the wrapped ImageView's size to the image loader with each side capped, so images are
 * sized for a box no bigger than the caps. All other behaviour comes from ImageViewAware.
 */
package com.nd.module_im.im.widget;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 限制ImageView返回的宽高，宽不超过120，高不超过240
 */
public class ChatImageViewAware extends ImageViewAware{

    public ChatImageViewAware(ImageView imageView) {
        super(imageView);
    }

    public ChatImageViewAware(ImageView imageView, boolean checkActualViewSize) {
        super(imageView, checkActualViewSize);
    }

    @Override
    public int getWidth() {
        // A value at or below the cap passes through unchanged, including zero or negative sizes;
        // for example a width of 300 becomes 120 and 80 stays 80.
        return super.getWidth() <= 120? super.getWidth() : 120;
    }

    @Override
    public int getHeight() {
        return super.getHeight() <= 240? super.getHeight() : 240;
    }
}
