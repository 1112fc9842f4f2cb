/*
 * Checks the update flow against the stubbed update service: the "Check update" row offers a newer
 * published version, and "Update" downloads its package and hands it to an installer intent. A
 * newer version at an unchanged download address is fetched again, and a forced update's dialog
 * survives the back key. Each test catches the installer by answering ACTION_VIEW intents and
 * reads the downloaded file from the intent's data path. The teardown publishes version 1 so no
 * test finds an offer left over from another.
 */
package com.nd.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.nd.component.update.DownloadActivity;
import com.nd.smartcan.appfactory.demo.host.Host;
import com.nd.smartcan.core.restful.ClientResource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 4: the update check finds a newer version at the update service and downloads its package. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @After
    public void end() throws Exception {
        // Resets the published version to 1 before signing out; see TabHostTest for why.
        SignedIn.publish("1", "0");
        SignedIn.signOutLocally();
    }

    @Test
    public void theCheckUpdateRowOffersTheNewVersionAndUpdateDownloadsItsPackage() throws Exception {
        Host host = SignedIn.start();
        // Published after sign-in, so no dialog appears at start, and the check comes only from
        // the settings row.
        SignedIn.publish("3", "0");
        byte[] apk = "apk of version 3".getBytes(StandardCharsets.UTF_8);
        // The package bytes are put at the address publish("3", ...) wrote into download_url.
        new ClientResource(SignedIn.UPDATES + "packages/app3.apk").put(new String(apk, StandardCharsets.UTF_8));
        // A one-element array lets the lambda store the intent while still capturing a final
        // variable.
        final Intent[] install = new Intent[1];
        host.answer(Intent.ACTION_VIEW, intent -> {
            install[0] = intent;
            // Returning null answers the intent without starting an installer.
            return null;
        });

        SignedIn.tab(host, "Settings").tap("Check update");
        assertTrue(host.top() instanceof DownloadActivity);
        assertTrue(host.find("New version 3.0").isShown());
        host.tap("Update");

        // The dialog closes at once and the download goes on in the background, so the test waits
        // before reading the intent.
        assertTrue(host.top() instanceof MainContainerActivity);
        host.waitLonger();
        // The intent's data path points at the downloaded file; its bytes must equal the ones put
        // on the server.
        File file = new File(install[0].getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aNewerVersionAtTheSameAddressIsDownloadedAndOfferedToo() throws Exception {
        Host host = SignedIn.start();
        final Intent[] install = new Intent[1];
        host.answer(Intent.ACTION_VIEW, intent -> {
            install[0] = intent;
            return null;
        });
        // Both versions share packages/latest.apk, so the second pass proves version 4's bytes are
        // fetched rather than version 3's file being reused.
        for (String version : new String[] {"3", "4"}) {
            new ClientResource(SignedIn.UPDATES + "versions").post("{\"version_code\":\"" + version
                    + "\",\"version_name\":\"" + version + ".0\",\"is_force_update\":\"0\""
                    + ",\"version_describe\":\"Faster tabs\",\"download_url\":\"" + SignedIn.UPDATES
                    + "packages/latest.apk\"}");
            byte[] apk = ("apk of version " + version).getBytes(StandardCharsets.UTF_8);
            new ClientResource(SignedIn.UPDATES + "packages/latest.apk").put(new String(apk, StandardCharsets.UTF_8));
            // Cleared each pass, so a non-null value below can only come from this pass's
            // download.
            install[0] = null;

            SignedIn.tab(host, "Settings").tap("Check update");
            assertTrue(host.find("New version " + version + ".0").isShown());
            host.tap("Update");
            host.waitLonger();
            assertTrue(install[0] != null);
            assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
        }
    }

    @Test
    public void aForcedUpdateCannotBeDismissed() throws Exception {
        // is_force_update "1" published before sign-in makes the dialog at start the forced one.
        SignedIn.publish("4", "1");
        Host host = SignedIn.start();
        DownloadActivity dialog = (DownloadActivity) host.top();
        // A forced dialog has no Cancel and shows "Update now" in its place.
        assertNull(host.find("Cancel"));
        assertEquals(View.VISIBLE, host.find("Update now").getVisibility());

        // the back key as the device delivers it to the dialog's window
        View window = dialog.getWindow().getDecorView();
        // A down and up pair reaches the dialog's window the way a hardware back press does, not
        // through a call on the activity.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.settle();
        // The same dialog stays on top and is not finishing, so back did not close it.
        assertTrue(host.top() == dialog);
        assertTrue(!dialog.isFinishing());

        // its package is not there yet: the download in the dialog fails and offers a retry
        host.tap("Update now").waitLonger();
        // Nothing was put at packages/app4.apk, so the download fails and the dialog stays,
        // offering Retry.
        assertTrue(host.top() == dialog);
        assertEquals(View.VISIBLE, host.find("Download failed").getVisibility());
        assertEquals(View.VISIBLE, host.find("Retry").getVisibility());
    }
}
