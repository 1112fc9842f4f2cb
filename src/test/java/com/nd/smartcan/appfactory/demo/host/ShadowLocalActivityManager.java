package com.nd.smartcan.appfactory.demo.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's LocalActivityManager: embeds child activities (the tab host's pages) with
 * Robolectric's activity controllers, as the platform's one launches them through an
 * ActivityThread that Robolectric does not run. Children get the embedding activity as parent;
 * in single mode only the current child is resumed.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    private Activity mParent;
    private boolean mSingleMode;
    private boolean mResumed;
    private String mCurrentId;
    private final Map<String, ActivityController<? extends Activity>> mChildren = new LinkedHashMap<>();
    private final List<String> mPaused = new ArrayList<>();

    @Implementation
    protected void __constructor__(Activity parent, boolean singleMode) {
        mParent = parent;
        mSingleMode = singleMode;
    }

    @Implementation
    protected void dispatchCreate(Bundle state) {
    }

    @Implementation
    protected Bundle saveInstanceState() {
        return null;
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> current = mCurrentId == null ? null : mChildren.get(mCurrentId);
        if (mSingleMode && current != null && !id.equals(mCurrentId) && !mPaused.contains(mCurrentId)) {
            current.pause();
            mPaused.add(mCurrentId);
        }
        ActivityController<? extends Activity> child = mChildren.get(id);
        if (child == null) {
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                child = Robolectric.buildActivity(cls, intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            ReflectionHelpers.setField(Activity.class, child.get(), "mParent", mParent);
            child.start().postCreate(null);
            mChildren.put(id, child);
            if (mResumed) {
                child.resume();
            } else {
                mPaused.add(id);
            }
        } else if (mResumed && mPaused.remove(id)) {
            child.resume();
        }
        mCurrentId = id;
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
        mResumed = true;
        for (Map.Entry<String, ActivityController<? extends Activity>> e : mChildren.entrySet()) {
            if ((!mSingleMode || e.getKey().equals(mCurrentId)) && mPaused.remove(e.getKey())) {
                e.getValue().resume();
            }
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        mResumed = false;
        for (Map.Entry<String, ActivityController<? extends Activity>> e : mChildren.entrySet()) {
            if (!mPaused.contains(e.getKey())) {
                e.getValue().pause();
                mPaused.add(e.getKey());
            }
        }
    }

    @Implementation
    protected void dispatchStop() {
        for (ActivityController<? extends Activity> child : mChildren.values()) {
            child.stop();
        }
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (ActivityController<? extends Activity> child : mChildren.values()) {
            child.destroy();
        }
        mChildren.clear();
        mPaused.clear();
        mCurrentId = null;
    }
}
