/*
 * Declares the download-manager permission name as a string constant for code in this app package.
 */
package com.nd.smartcan.appfactory.demo;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_DOWNLOAD_MANAGER="android.permission.ACCESS_DOWNLOAD_MANAGER";
    }
}
