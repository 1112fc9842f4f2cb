/* Replacement written from its callers (stubs/java): image loader: how far a decoded image is scaled down to its target size. */
package com.nostra13.universalimageloader.core.assist;

public enum ImageScaleType {
    /** Not scaled. */
    NONE,
    /** Scaled down only as far as the largest texture (2048 px) needs. */
    NONE_SAFE,
    /** Scaled down by powers of 2 while it stays at least the target size. */
    IN_SAMPLE_POWER_OF_2,
    /** Scaled down by whole numbers while it stays at least the target size. */
    IN_SAMPLE_INT,
    /** Scaled down to the target size exactly. */
    EXACTLY,
    /** Scaled to the target size exactly, up too. */
    EXACTLY_STRETCHED
}
