/*
 * Stateless static helpers over a Context: density scaling, a connectivity check, and launching
 * the package installer.
 */
package com.nd.smartcan.commons.util.helper;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.File;

/** Small helpers for screen sizes, the network and installing a package. */
public final class Tools {
    private Tools() {
    }

    /** dp to pixels, rounded. */
    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5, and adding
        // 0.5 gives 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Whether some network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network means none is up.
        return info != null && info.isConnected();
    }

    /** Opens the system installer for an apk file. */
    public static void installApk(String apkPath, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // Starting an activity from a context that is not an activity needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
