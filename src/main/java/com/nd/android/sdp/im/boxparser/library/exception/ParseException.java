/*
 * A checked exception, so parse calls must catch or declare it; it carries only a message.
 */
package com.nd.android.sdp.im.boxparser.library.exception;

/**
 * The box markup holds an element the parser cannot place.
 */
public class ParseException extends Exception {
    public ParseException(String detailMessage) {
        super(detailMessage);
    }
}
