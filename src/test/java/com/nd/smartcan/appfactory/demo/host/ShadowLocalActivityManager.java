/*
 * Wraps LocalActivityManager.startActivity. It first runs the platform's own code through a direct
 * reflector call, then finds the activity started under that id. It sets that activity's shadow
 * parent to the manager's mParent field, so getParent() answers under Robolectric the way it does
 * on a device.
 */
package com.nd.smartcan.appfactory.demo.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The platform's LocalActivityManager starts the embedded page; Robolectric's Activity shadow
 * answers getParent() from a field of its own, so the page is told its parent there too (the tab
 * pages start their pages for a result through it).
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    @RealObject
    private LocalActivityManager mReal;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        // The @Direct call reaches the real method rather than this shadow again, so it does not
        // recurse.
        Window window = reflector(Real.class, mReal).startActivity(id, intent);
        Activity page = mReal.getActivity(id);
        // getActivity gives null when nothing is registered under the id; the window is then
        // returned with no parent set.
        if (page != null) {
            Shadows.shadowOf(page).setParent(ReflectionHelpers.<Activity>getField(mReal, "mParent"));
        }
        return window;
    }

    @ForType(LocalActivityManager.class)
    interface Real {
        @Direct
        Window startActivity(String id, Intent intent);
    }
}
