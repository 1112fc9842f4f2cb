/* Replacement written from its callers (stubs/java): image loader: the older package's name of the load listener. */
package com.nostra13.universalimageloader.core.assist;

public interface ImageLoadingListener extends com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
}
