/* Plain stand-in of an outside service (stubs/java): crash reporting. Nothing is sent; a caught
 * exception handed to it is written to the log. */
package com.tencent.bugly.crashreport;

import android.util.Log;

public final class CrashReport {
    private CrashReport() {
    }

    public static void postCatchedException(Throwable thr) {
        Log.w("CrashReport", "caught exception (not reported)", thr);
    }
}
