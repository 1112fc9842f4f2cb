/* Replacement written from its callers (stubs/java): image loader, why a load failed. */
package com.nostra13.universalimageloader.core.assist;

/**
 * Unlike the library's FailType, this one has no NETWORK_DENIED.
 */
public class FailReason {
    private final FailType type;
    private final Throwable cause;

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }

    public enum FailType {
        IO_ERROR, DECODING_ERROR, OUT_OF_MEMORY, UNKNOWN
    }
}
