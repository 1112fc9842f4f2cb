/*
 * Returns a Function lambda that always produces the text "Hello world!".
 */
package com.nd.android.sdp.im.common.emotion.library;

public class Lib {

    public static Function getFunction(){
        return () -> "Hello world!";
    }
}
