/*
 * Registers each subclass instance in StackManager on creation and removes it before the
 * framework's own teardown, so the stack only holds activities that are still alive.
 */
package com.nd.commonResource.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import utils.StackManager;

/**
 * Base of the modules' activities. Each one is kept in {@link StackManager} while it lives, so a
 * component can close them all (on sign-out).
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StackManager.putFragmentActivity(this);
    }

    @Override
    protected void onDestroy() {
        StackManager.pullFragmentActivity(this);
        super.onDestroy();
    }
}
