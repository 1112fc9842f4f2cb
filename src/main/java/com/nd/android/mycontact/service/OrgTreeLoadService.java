/*
 * Runs a one-off background refresh of the current user's organization tree and then stops itself.
 * Each start hands a Runnable to ThreadUtil.executeMore. The Runnable switches Organization to
 * local mode and reads the last sync time from OrgTreePrefs. It calls triggerSynchronize only if
 * at least 86,400,000 ms (24 hours) have passed since then.
 */
package com.nd.android.mycontact.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.nd.android.mycontact.common.OrgTreePrefs;
import com.nd.android.mycontact.thread.ThreadUtil;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.Organization;

public class OrgTreeLoadService extends Service{

    private Context context;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept so the worker Runnable can reach OrgTreePrefs after onStartCommand has returned.
        context = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ThreadUtil.executeMore(new Runnable() {
            @Override
            public void run() {
                try {
                    Organization root = UCManager.getInstance().getCurrentUser().getUserInfo().getOrganization();
                    Organization.setLocal(true);
                    // The default of 0 makes the very first run always synchronize.
                    long lastTime = OrgTreePrefs.getInstance(context).getLong("load_local_time", 0L);
                    long nowTime = System.currentTimeMillis();
                    // synchronize the organization tree at most once a day
                    if (nowTime - lastTime >= 1000L * 60 * 60 * 24){
                        root.triggerSynchronize();
                        // The timestamp is written only after triggerSynchronize returns without
                        // throwing, so a failed sync is retried on the next start.
                        OrgTreePrefs.getInstance(context).putLong("load_local_time", System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after both success and a caught exception, so the service stops either way.
                stopSelf();
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }
}
