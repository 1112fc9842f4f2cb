/*
 * Walks the settings pages of a signed-in app through Host: rows are tapped by their text, then
 * the top activity, visible texts or the signed-in user are checked. The first test covers version
 * history, tab design and log out from the Settings tab; the second covers the Setup tab and its
 * own rows. Each step depends on the one before, since a tap acts on whatever activity is on top.
 */
package com.nd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nd.component.DragGridViewActivity;
import com.nd.component.MainContainerActivity;
import com.nd.component.SignedIn;
import com.nd.sdp.uc.ui.activity.UcLoginActivity;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.demo.host.Host;
import com.nd.ui.activity.SettingsActivity;
import com.nd.ui.activity.VersionResumeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the rows of the settings pages open what they name. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void end() {
        // Sign-out runs after each test so the next starts signed out even when an assertion
        // failed mid-way.
        SignedIn.signOutLocally();
    }

    @Test
    public void theSettingsRowsOpenTheVersionHistoryTheTabDesignAndLogOut() {
        Host host = SignedIn.start();
        SignedIn.tab(host, "Settings").tap("Version history");
        assertTrue(host.top() instanceof VersionResumeActivity);
        // The version list shows version and date joined by three spaces, with the build note as
        // its own text.
        assertNotNull(host.find("1.0.0   2015-06-30"));
        assertNotNull(host.find("First test build"));
        host.back();

        host.tap("Tab design");
        assertTrue(host.top() instanceof DragGridViewActivity);
        // OK leaves the tab designer and returns to the main container.
        host.tap("OK");
        assertTrue(host.top() instanceof MainContainerActivity);

        host.tap("Log out");
        assertTrue(host.top() instanceof UcLoginActivity);
        // Log out must clear UCManager's current user, not just change the screen.
        assertEquals(null, UCManager.getInstance().getCurrentUser());
        // No main container may stay below the login page, so back cannot return to the signed-in
        // UI.
        for (Activity page : host.stack()) {
            assertTrue(!(page instanceof MainContainerActivity));
        }
    }

    @Test
    public void theSettingTabIsBuiltFromItsConfigItsRowsOpenTheirPagesAndExitLogsOut() {
        Host host = SignedIn.tab(SignedIn.start(), "Setup");
        assertNotNull(host.find("Tabs"));
        host.tap("Tab design");
        assertTrue(host.top() instanceof DragGridViewActivity);
        // back returns the host, so the next tap acts on the Setup tab again.
        host.back().tap("App settings");
        assertTrue(host.top() instanceof SettingsActivity);
        // The header's back control is tapped by its id name.
        host.tap("common_iv_header_back");

        host.tap("Exit");
        assertTrue(host.top() instanceof UcLoginActivity);
        assertEquals(null, UCManager.getInstance().getCurrentUser());
    }
}
