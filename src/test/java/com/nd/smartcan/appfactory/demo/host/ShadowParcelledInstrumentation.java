/*
 * Passes every activity start, whether its target is an Activity or a String, through a Parcel
 * round trip before the normal Robolectric shadow records it. The started activity then gets an
 * Intent that was written out and read back. Later changes the caller makes to the original object
 * or its extras therefore do not reach it.
 */
package com.nd.smartcan.appfactory.demo.host;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Android hands a started activity a copy of the caller's intent, made through a Parcel when
 * startActivity is called (the caller may change the extras' objects right after); Robolectric
 * keeps the caller's very object, so the copy is made here.
 */
@Implements(Instrumentation.class)
public class ShadowParcelledInstrumentation extends ShadowInstrumentation {

    @Implementation
    @Override
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
            Activity target, Intent intent, int requestCode, Bundle options) {
        // The parcelled copy is handed on instead of the caller's intent. requestCode and options
        // pass through unchanged.
        return super.execStartActivity(who, contextThread, token, target, parcelled(intent), requestCode, options);
    }

    @Implementation
    @Override
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
            String target, Intent intent, int requestCode, Bundle options) {
        // Same path as the Activity-target overload, for starts addressed by a String target.
        return super.execStartActivity(who, contextThread, token, target, parcelled(intent), requestCode, options);
    }

    /** A copy made through a Parcel, as Android hands a started activity its intent and a result. */
    static Intent parcelled(Intent intent) {
        if (intent == null) {
            // A null intent goes through as null, leaving the super call to deal with it as it
            // would without this shadow.
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Rewinding to position 0 is needed before reading; without it createFromParcel would
            // start at the end of what was just written.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // Recycling in finally returns the parcel to the pool even when writing or reading
            // throws.
            parcel.recycle();
        }
    }
}
