/* Replacement written from its callers (stubs/java): image loader: the order queued loads run in. */
package com.nostra13.universalimageloader.core.assist;

public enum QueueProcessingType {
    FIFO, LIFO
}
