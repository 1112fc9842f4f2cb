/*
 * Robolectric tests that start the signed-in app, tap "Upload logs" on its Settings tab and check
 * the toast that follows. The success case writes a log under the app's files directory first. It
 * then finds the feedback the shell stub recorded for this upload and downloads the uploaded file
 * through the content service to check its zip contents. The failure case replaces external
 * storage with an unusable path, and every test signs out afterwards.
 */
package com.nd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.fasterxml.jackson.databind.JsonNode;
import com.nd.component.SignedIn;
import com.nd.contentService.ContentService;
import com.nd.smartcan.appfactory.demo.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipInputStream;

import stub.shell.ShellRoutes;

/** Job 5: the settings' log upload zips the app's logs, uploads them and reports the result. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    @After
    public void end() {
        // Runs after every test, so a sign-in started by one test does not carry into the next.
        SignedIn.signOutLocally();
    }

    @Test
    public void uploadLogsSendsTheZippedLogsToTheContentServiceAndReportsSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        File log = new File(app.getFilesDir(), "log/app.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "a line of the app's log".getBytes(StandardCharsets.UTF_8));
        // Counting feedbacks before the tap lets the test find its own entry by index. With 2
        // already recorded, the new one must be at index 2 and the list size must become 3.
        int reported = ShellRoutes.feedbacks().size();

        Host host = SignedIn.start();
        SignedIn.tab(host, "Settings").tap("Upload logs").waitLonger();

        assertEquals("Logs uploaded", ShadowToast.getTextOfLatestToast());
        List<JsonNode> feedbacks = ShellRoutes.feedbacks();
        assertEquals(reported + 1, feedbacks.size());
        JsonNode feedback = feedbacks.get(reported);
        assertTrue(feedback.path("success").asBoolean());
        // The recorded dentry id is turned into a download URL. The zip's first entry must be
        // app.log holding exactly the text written above.
        String url = ContentService.instance.getDownloadFileUrl(feedback.path("dentry_id").asText());
        try (InputStream in = new URL(url).openStream(); ZipInputStream zip = new ZipInputStream(in)) {
            assertEquals("app.log", zip.getNextEntry().getName());
            assertEquals("a line of the app's log", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void uploadLogsWithTheStorageCardUnreadableReportsFailure() throws Exception {
        Host host = SignedIn.start();
        // the card's path leads nowhere that can be made or listed
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card");
        Files.write(card.toPath(), new byte[0]);
        // The card is swapped in after sign-in but before the tap, so the unusable storage is in
        // place when the upload runs.
        ShadowEnvironment.setExternalStorageDirectory(card.toPath());

        SignedIn.tab(host, "Settings").tap("Upload logs").waitLonger();

        assertEquals("Log upload failed", ShadowToast.getTextOfLatestToast());
    }
}
