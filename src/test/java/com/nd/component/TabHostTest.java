/*
 * Checks that after sign-in the tab host shows, in order, the text of each tab.json item whose
 * page this build can open. It also checks that a tap opens a tab's page and that the settings tab
 * carries a "new" badge when a newer version is published. The expected list is built at run time
 * from the asset file and AppFactory, not written out. The update check runs on entering the tab
 * host, so version 2 is published before start and its dialog cancelled.
 */
package com.nd.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.demo.host.Host;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.utils.JsonFileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 1: after sign-in the tab host shows one tab per page of tab.json that the build has. */
@RunWith(RobolectricTestRunner.class)
public class TabHostTest {

    @After
    public void end() throws Exception {
        // Publishing version 1 again resets the update service, so the next test's start is not
        // offered this test's version 2.
        SignedIn.publish("1", "0");
        SignedIn.signOutLocally();
    }

    @Test
    public void signInOpensTheTabsATapShowsItsPageAndABadgeShowsOnItsTab() throws Exception {
        // Published before sign-in, so the check made on entering the tab host finds version 2.
        SignedIn.publish("2", "0");
        Host host = SignedIn.start();
        // entering it checked for updates: version 2 is offered, the user puts it off
        host.tap("Cancel");
        // The tab host is on top only once the update dialog has been cancelled.
        assertTrue(host.top() instanceof MainContainerActivity);

        List<String> expected = new ArrayList<>();
        JSONArray items = new JSONObject(JsonFileUtils.getJosnFromFile(RuntimeEnvironment.getApplication(),
                "app_factory/zh-CN/pages/tab.json")).getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            // getPage returns null for a page whose component this build lacks, so that tab is
            // left out of the expected list.
            if (AppFactory.instance().getPage(host.top(), new PageUri(items.getJSONObject(i).getString("page"))) != null) {
                expected.add(items.getJSONObject(i).getString("text"));
            }
        }
        assertEquals(expected, SignedIn.tabs(host));

        SignedIn.tab(host, "Tabs");
        // The Tabs page's "Set tabs" entry shows once its tab is tapped.
        assertTrue(host.find("Set tabs").isShown());

        // the settings component marks its tab for the newer version
        TextView badge = SignedIn.badge(host, "Settings");
        // The settings component shows "new" on its tab because version 2 is newer than the one
        // installed.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("new", badge.getText().toString());
    }
}
