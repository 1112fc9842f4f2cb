/*
 * Sends a caught throwable to Bugly's crash reporting and prints, rather than propagates, any
 * exception from that call.
 */
package com.nd.module_im.common.utils;

import com.tencent.bugly.crashreport.CrashReport;

public class CrashReportManager {
    public static void postException(Throwable pThrowable){
        try {
            CrashReport.postCatchedException(pThrowable);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
