/*
 * Makes back under Robolectric end the activity through its real finish(), so any finish()
 * override, such as one that sets a result, still runs.
 */
package com.nd.smartcan.appfactory.demo.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * On Android the back key ends an activity through its own finish(), where a screen may set its
 * result; Robolectric's Activity shadow marks it finished without calling that finish().
 */
@Implements(Activity.class)
public class ShadowBackActivity extends ShadowActivity {

    @Implementation
    @Override
    protected void onBackPressed() {
        realActivity.finish();
    }
}
