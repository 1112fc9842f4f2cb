/*
 * Lets a view receive the holding activity's lifecycle events, one method per callback, in the
 * same order the activity gets them.
 */
package com.nd.module_im.friend.view;

import android.os.Bundle;

/**
 * A view that follows the life of the activity holding it; the activity forwards each callback.
 */
public interface IActivityLifeCallback {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
