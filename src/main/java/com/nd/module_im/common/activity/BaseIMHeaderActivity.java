/*
 * Once the header activity is created, the window background becomes transparent, but only when
 * the activity has no parent activity. An embedded one is left as it is.
 */
package com.nd.module_im.common.activity;

import android.os.Bundle;

import com.nd.commonResource.activity.BaseHeaderActivity;

/**
 * An IM screen with the common header; a top-level one has a transparent window background, as
 * {@link BaseIMActivity}.
 */
public class BaseIMHeaderActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getParent() == null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
