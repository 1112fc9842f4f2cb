/*
 * Both methods take the image's src, so different images can get different URLs and placeholders.
 */
package com.nd.android.sdp.im.boxparser.library;

/**
 * Turns an image src of the box markup into the URL to load, and names the image shown while it
 * loads or when it fails (0: the config's default).
 */
public interface ImageUrlGetter {
    String getImageUrl(String url, int width);

    int getDefaultImg(String pSrc);
}
