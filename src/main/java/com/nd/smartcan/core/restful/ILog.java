/*
 * Declares the four levels a sink receives; each call takes the tag first and then the message
 * text, which may be null.
 */
package com.nd.smartcan.core.restful;

/**
 * A log sink that a business part hands to {@link LogHandler#setIlog(ILog)}; it then receives
 * every REST-layer log line with its tag.
 */
public interface ILog {
    void e(String key, String message);

    void i(String key, String message);

    void d(String key, String message);

    void w(String key, String message);
}
