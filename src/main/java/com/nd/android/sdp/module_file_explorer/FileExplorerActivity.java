/*
 * Hosts the explorer fragment from its layout and hands back presses to it first, so the fragment
 * can close its dropdown or go up a directory before the activity closes.
 */
package com.nd.android.sdp.module_file_explorer;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nd.commonResource.activity.BaseActivity;

public class FileExplorerActivity extends BaseActivity {

    private FileExplorerFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_explorer_activity_file_explorer);
        if (mFragment == null) {
            mFragment = (FileExplorerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        }
    }

    /**
     * Returns the single fragment whatever pos is.
     */
    public Fragment getFragment(int pos) {
        return mFragment;
    }

    @Override
    public void onBackPressed() {
        if (mFragment.onBack())
            return;
        super.onBackPressed();
    }
}
