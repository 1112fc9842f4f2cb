/*
 * Robolectric tests of the me tab: its header figures must equal the signed-in user's counters
 * read from MicroblogRoutes, its items come from PagesRoutes, and tapping an item opens its
 * activity. Routes outlive a single test, so counts are read before comparing, and the test that
 * empties the me page keeps what putPage returned in mSeededPage for the teardown to put back
 * before signing out.
 */
package com.nd.android.meui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.nd.android.meui.activity.MeWebViewActivity;
import com.nd.android.weibo.dao.microblog.bean.MicroblogPublishInfo;
import com.nd.android.weibo.service.MicroblogServiceFactory;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.demo.host.Host;
import com.nd.ui.Utils;
import com.nd.ui.activity.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;
import stub.pages.PagesRoutes;
import stub.weibo.MicroblogRoutes;

/**
 * The me page, the tab shown after signing in: header and items from the pages stand-in, the
 * header's figures the user's own in the microblog stand-in, which every test of the run shares.
 */
@RunWith(RobolectricTestRunner.class)
public class MePageTest {
    /**
     * Null unless the current test replaced the me page; the teardown restores it only then.
     */
    private JsonNode mSeededPage;

    /**
     * Always signs in as uid 1001 and lands on the me tab with its items loaded, at most five
     * waits.
     */
    private static Host signIn() {
        Utils.setHasShowWelcome(RuntimeEnvironment.getApplication(), true);
        Host host = Host.start();
        host.type("login_account", "alice");
        host.type("etPsw", "alice123");
        // the me page is one tab of the tab host; the first tab is another component's page
        host.tap("btn_login").tap("Me");
        // the page's items come from the stand-in on the page's own threads
        for (int i = 0; i < 5 && host.screenText().contains("Loading…"); i++) {
            host.waitLonger();
        }
        return host;
    }

    @After
    public void signOutLocally() {
        // Restoring before signing out keeps the emptied page from leaking into later tests.
        if (mSeededPage != null) {
            PagesRoutes.putPage("me", mSeededPage);
        }
        if (UCManager.getInstance().getCurrentUser() != null) {
            UCManager.getInstance().clearLogin();
        }
        UCManager.releaseInstance();
    }

    @Test
    public void itemsComeFromThePagesServerAndOpenTheirPages() throws Exception {
        Host host = signIn();
        String screen = host.screenText();
        // Counters of uid 1001, the signed-in user, read at comparison time so the test holds
        // whatever earlier tests added.
        JsonNode counts = MicroblogRoutes.counters(1001);
        // Each counter node is concatenated as its text, e.g. counts 5, 3 and 2 need the header to
        // read name | 5 | Posts | 3 | Following | 2 | Fans.
        assertTrue(screen, screen.contains("Alice | " + counts.path("microblog_num") + " | Posts | "
                + counts.path("idols_num") + " | Following | " + counts.path("fans_num") + " | Fans"));
        assertTrue(screen, screen.contains("My data"));

        // a new post, then the page pulled down: the header counts it
        MicroblogPublishInfo post = new MicroblogPublishInfo();
        post.setContent("Lunch at noon");
        // The post is created through the service directly, not the UI, so only the
        // pull-to-refresh below can bring it to the header.
        MicroblogServiceFactory.INSTANCE.getMicroblogService().createSquareMicroblog(post);
        host.pull("lvContent").waitLonger();
        // asInt turns the counter node into a number so the header must show one more post than
        // before.
        assertTrue(host.screenText(), host.screenText().contains("Alice | " + (counts.path("microblog_num").asInt() + 1) + " | Posts"));

        host.tap("My data");
        assertTrue(host.top() instanceof MeWebViewActivity);
        CurrentUser me = UCManager.getInstance().getCurrentUser();
        String url = shadowOf((WebView) host.find("wvContent")).getLastLoadedUrl();
        // The data page URL must carry the user's id and the current login's access token and mac
        // key.
        assertEquals("http://mypage.dev.pages.example/v0.1/static/data.html?user_id=1001&access_token="
                + me.getMacToken().getAccessToken() + "&mac_key=" + me.getMacToken().getMacKey(), url);

        host.back().tap("App settings");
        assertTrue(host.top() instanceof SettingsActivity);
    }

    @Test
    public void withNoItemsOnOnesOwnPageTheSettingsItemShows() {
        // Makes sure the server runs before the me page is swapped for an empty JSON object.
        StubServer.start();
        mSeededPage = PagesRoutes.putPage("me", StubServer.JSON.createObjectNode());
        Host host = signIn();
        ListView list = (ListView) host.find("android:list");
        // The adapter is wrapped to add header views, so the wrapped adapter counts list rows
        // alone; with an empty page only 2 remain.
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        assertFalse(host.screenText().contains("My data"));

        // Here the settings entry is tapped by the text 设置 rather than the App settings label used
        // when items load.
        host.tap("设置");
        assertTrue(host.top() instanceof SettingsActivity);
    }
}
