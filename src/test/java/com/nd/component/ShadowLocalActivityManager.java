package com.nd.component;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The embedded activities of an ActivityGroup-style host (MainContainerActivity's tabs) under
 * Robolectric, whose ActivityThread cannot launch them the framework's way. Each child is built
 * with Robolectric's ActivityController, gets the host as its parent, and follows the host's life
 * cycle; in single mode only the current child is resumed. Registered in robolectric.properties.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    private static final int CREATED = 1, RESUMED = 2, PAUSED = 3, STOPPED = 4;

    private Activity mParent;
    private boolean mSingleMode;
    private int mCurState = CREATED;
    private String mCurrentId;
    private final Map<String, ActivityController<? extends Activity>> mChildren = new LinkedHashMap<>();
    private final Map<String, Integer> mStates = new LinkedHashMap<>();

    @Implementation
    protected void __constructor__(Activity parent, boolean singleMode) {
        mParent = parent;
        mSingleMode = singleMode;
    }

    @Implementation
    protected void dispatchCreate(Bundle state) {
        mCurState = CREATED;
    }

    @Implementation
    protected Bundle saveInstanceState() {
        return null;
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> child = mChildren.get(id);
        if (child == null) {
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                        intent.getComponent().getClassName(), true, mParent.getClassLoader());
                child = Robolectric.buildActivity(cls, intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            child.create();
            ReflectionHelpers.setField(Activity.class, child.get(), "mParent", mParent);
            Shadows.shadowOf(child.get()).setParent(mParent);
            mChildren.put(id, child);
            mStates.put(id, CREATED);
        }
        if (mSingleMode && mCurrentId != null && !mCurrentId.equals(id) && mChildren.containsKey(mCurrentId)) {
            move(mCurrentId, mCurState == RESUMED ? PAUSED : mCurState);
        }
        mCurrentId = id;
        move(id, mCurState);
        return child.get().getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> child = mChildren.get(id);
        return child == null ? null : child.get();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return mCurrentId == null ? null : getActivity(mCurrentId);
    }

    @Implementation
    protected void dispatchResume() {
        mCurState = RESUMED;
        if (mSingleMode) {
            if (mCurrentId != null) {
                move(mCurrentId, RESUMED);
            }
        } else {
            for (String id : mChildren.keySet()) {
                move(id, RESUMED);
            }
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        mCurState = PAUSED;
        for (String id : mChildren.keySet()) {
            move(id, PAUSED);
        }
    }

    @Implementation
    protected void dispatchStop() {
        mCurState = STOPPED;
        for (String id : mChildren.keySet()) {
            move(id, STOPPED);
        }
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (String id : mChildren.keySet()) {
            move(id, STOPPED);
            mChildren.get(id).destroy();
        }
        mChildren.clear();
        mStates.clear();
        mCurrentId = null;
    }

    /** Takes a child from its state to the wanted one through the callbacks in between. */
    private void move(String id, int wanted) {
        ActivityController<? extends Activity> c = mChildren.get(id);
        int state = mStates.get(id);
        if (wanted == RESUMED && state != RESUMED) {
            if (state == CREATED) {
                c.start().postCreate(null);
            } else if (state == STOPPED) {
                c.restart();
            }
            c.resume().postResume();
        } else if (wanted == PAUSED && state == RESUMED) {
            c.pause();
        } else if (wanted == STOPPED && state != STOPPED && state != CREATED) {
            if (state == RESUMED) {
                c.pause();
            }
            c.stop();
        } else {
            return;
        }
        mStates.put(id, wanted);
    }
}
