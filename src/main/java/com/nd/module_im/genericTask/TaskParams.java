/*
 * A key-value bag passed to GenericTask; a missing key reads as null, and putting a key again
 * replaces its value.
 */
package com.nd.module_im.genericTask;

import java.util.HashMap;

/**
 * Named values handed to a background task.
 */
public class TaskParams {
    private final HashMap<String, Object> mParams = new HashMap<>();

    public void put(String key, Object value) {
        mParams.put(key, value);
    }

    public Object get(String key) {
        return mParams.get(key);
    }
}
