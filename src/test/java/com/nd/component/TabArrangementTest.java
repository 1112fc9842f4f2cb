/*
 * Checks that moving a tab into the "more" list takes it off the tab host and that the change is
 * saved and survives a restart. It also checks that a saved arrangement is kept as stored, while
 * pages the saved list lacks are added to more and marked new. Both tests read the saved lists
 * back from the storage keys show_items and more_items. The second test writes show_items before
 * sign-in, so the tab host is built from it.
 */
package com.nd.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.nd.component.utils.MainComponentUtils;
import com.nd.smartcan.appfactory.demo.host.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 2: the tabs are moved between shown and more; the choice is kept and the tab host rebuilt. */
@RunWith(RobolectricTestRunner.class)
public class TabArrangementTest {

    @After
    public void end() {
        SignedIn.signOutLocally();
    }

    /**
     * Reads the JSON string the tab code stored under that key.
     */
    private static String saved(String key) {
        return MainComponentUtils.getStringFromStorage(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void aTabMovedToMoreLeavesTheTabHostAndStaysThereAfterARestart() throws Exception {
        Host host = SignedIn.start();
        // The expected tabs are those shown now minus "Tabs"; remove returns false if that tab was
        // missing, which fails the test.
        List<String> rest = new ArrayList<>(SignedIn.tabs(host));
        assertTrue(rest.remove("Tabs"));
        SignedIn.tab(host, "Tabs").tap("Set tabs");
        assertTrue(host.top() instanceof DragGridViewActivity);

        // Settings is pinned to the tab host, so tapping it only raises the toast and leaves it in
        // place.
        host.tap("Settings");
        assertEquals("This tab cannot move to more", ShadowToast.getTextOfLatestToast());
        // Tapping Tabs moves it to more, and OK saves and rebuilds the tab host.
        host.tap("Tabs").tap("OK");

        assertTrue(host.top() instanceof MainContainerActivity);
        assertEquals(rest, SignedIn.tabs(host));
        // The page id main_self_tab marks the Tabs entry in both saved lists.
        assertTrue(saved("more_items").contains("main_self_tab"));
        assertTrue(!saved("show_items").contains("main_self_tab"));

        // the app ends and starts again: the user is restored and the saved arrangement used
        com.nd.smartcan.accountclient.UCManager.getInstance().clearLoginState();
        // Releasing the account manager after clearLoginState makes the new start read the user
        // back from storage instead of from memory.
        com.nd.smartcan.accountclient.UCManager.releaseInstance();
        // The second Host needs no sign-in; the same tabs show, because the saved lists are read
        // again.
        Host next = Host.start();
        assertEquals(rest, SignedIn.tabs(next));
    }

    @Test
    public void aSavedOrderIsKeptAndTabsItDoesNotKnowComeNewIntoMore() throws Exception {
        // _stick "true" pins the Settings tab so it cannot move to more.
        JSONObject settings = new JSONObject().put("text", "Settings").put("image", "pages/images/tab_setting.png")
                .put("image_selected", "pages/images/tab_setting_selected.png").put("_stick", "true")
                .put("page", "cmp://com.nd.social.appsetting/appsetting");
        JSONObject tabs = new JSONObject().put("text", "Tabs").put("image", "pages/images/tab_tabs.png")
                .put("image_selected", "pages/images/tab_tabs_selected.png")
                .put("page", "cmp://com.nd.smartcan.appfactory.demo.main_component/main_self_tab");
        // saved by an earlier version that had only these two tabs, in the user's order
        MainComponentUtils.wirteStringToStorage(RuntimeEnvironment.getApplication(),
                new JSONArray().put(tabs).put(settings).toString(), "show_items");

        Host host = SignedIn.start();
        // The saved order holds: Tabs first, then Settings, even though Settings is the pinned
        // tab.
        assertEquals(Arrays.asList("Tabs", "Settings"), SignedIn.tabs(host));
        JSONArray more = new JSONArray(saved("more_items"));
        // The six pages the saved list did not contain are added to more.
        assertEquals(6, more.length());
        for (int i = 0; i < more.length(); i++) {
            // Each one added this way carries is_new, which the badges count.
            assertTrue(more.getJSONObject(i).getBoolean("is_new"));
        }
        TextView badge = SignedIn.badge(host, "Tabs");
        // The badge on Tabs shows the count of new entries in more: six.
        assertEquals("6", badge.getText().toString());
        SignedIn.tab(host, "Tabs");
        // The tab's own page shows the same count of six.
        assertEquals("6", ((TextView) host.find("tv_tag_count_msg")).getText().toString());
    }
}
