/*
 * Runs the update check end to end. The test publishes a package and a version record, and
 * AppUpdateHandler finds version 2 newer than the given version 1. update then asks for
 * CommonDownService, which the test builds and starts from the recorded Intent. The listener
 * writes the downloaded file's path, or a failure marker, into a one-slot array that the polling
 * loop waits on.
 */
package com.nd.smartcan.frame.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.nd.smartcan.appfactory.demo.host.Host;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.frame.downservice.CommonDownService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A newer version published on the update service is found, and the download service fetches its package. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateHandlerTest {
    /**
     * Base URL for pkg.test; the package and versions resources both hang off it.
     */
    private static final String APPS = "http://app-update.example/v0.1/apps/pkg.test/";

    @Test
    public void newerVersionIsFoundAndItsPackageDownloaded() throws Exception {
        // the app starts as on a device, and its own start-up update check ends before the test's
        Host.start();
        byte[] apk = "apk v2".getBytes(StandardCharsets.UTF_8);
        // The package is uploaded first, so the download_url in the version record below already
        // points at content.
        new ClientResource(APPS + "packages/v2.apk").put("apk v2");
        new ClientResource(APPS + "versions").post("{\"version_code\":\"2\",\"version_name\":\"2.0\","
                + "\"download_url\":\"" + APPS + "packages/v2.apk\"}");

        AppUpdateHandler handler = AppUpdateHandler.getInstance();
        // 1 is passed as the installed version code; the published version_code 2 makes this true.
        assertTrue(handler.checkUpdate("pkg.test", 1));
        assertEquals("2.0", handler.getVersionInfo().version_name);

        Application app = RuntimeEnvironment.getApplication();
        final String[] apkPath = new String[1];
        handler.update(app, new AppUpdateHandler.AppUpdateListener() {
            @Override
            public void onAppUpdateSuccess(String path) {
                apkPath[0] = path;
            }

            @Override
            public void onAppUpdateFailed(String code, String msg) {
                apkPath[0] = "failed " + code;
            }
        });
        // Robolectric only records the service start; the recorded Intent is taken so its extras
        // reach the service built next.
        Intent started = shadowOf(app).getNextStartedService();
        // Flags 0 and start id 1 run onStartCommand once, which begins the download.
        Robolectric.buildService(CommonDownService.class, started).create().startCommand(0, 1);
        // Polls up to 100 times, 20 ms apart, about 2 s, idling the main looper each time so
        // callbacks posted there can reach the listener.
        for (int i = 0; i < 100 && apkPath[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // On failure the slot holds failed <code> and reading it as a file fails; on timeout it is
        // null and new File throws.
        assertArrayEquals(apk, Files.readAllBytes(new File(apkPath[0]).toPath()));
        assertEquals(AppUpdateHandler.UPDATE_STATE.NEW_VERSION, handler.checkVersionStatus("pkg.test", 1));
    }
}
