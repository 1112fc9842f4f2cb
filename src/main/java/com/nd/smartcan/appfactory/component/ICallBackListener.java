/*
 * Gives a component the activity and request code to start a result page with.
 */
package com.nd.smartcan.appfactory.component;

import android.app.Activity;

/**
 * The caller of goPageForResult: the activity that receives the result and its request code.
 */
public interface ICallBackListener {
    int getRequestCode();

    Activity getActivityContext();
}
