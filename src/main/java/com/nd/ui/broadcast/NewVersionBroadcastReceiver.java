/*
 * Turns an Intent's extras into messages on a Handler the caller supplies, one message per flag
 * that is set.
 */
package com.nd.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.nd.ui.activity.SettingsActivity;

/**
 * Tells the settings screen that a newer version, or new tabs, showed up, so it shows the
 * marks on their rows.
 */
public class NewVersionBroadcastReceiver extends BroadcastReceiver {
    private final Handler mHandler;

    public NewVersionBroadcastReceiver(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The two checks are independent, so one Intent can send both messages; a missing extra
        // sends neither.
        if (intent.getBooleanExtra("newversion", false)) {
            mHandler.sendEmptyMessage(SettingsActivity.SEETING_NEWVERSION);
        }
        // Only a positive count counts as new tabs; 0 or a missing extra is ignored.
        if (intent.getIntExtra("newtabnum", 0) > 0) {
            mHandler.sendEmptyMessage(SettingsActivity.SEETING_NEWTABNUM);
        }
    }
}
