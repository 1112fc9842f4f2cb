/*
 * Robolectric tests of another user's home page and of deleting one's own post, driven through a
 * Host that types, taps and reads the whole screen as text. Server data persists between tests, so
 * each check first reads the current state (followed or not, fan count, liked or not, like count)
 * and then asserts that one toggle moved it by exactly one in the matching direction. After each
 * test the local login is cleared and UCManager released, so the next test signs in from scratch.
 */
package com.nd.android.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.nd.android.homepage.activity.HpMicroblogDetailActivity;
import com.nd.android.homepage.activity.HpRelationshipActivity;
import com.nd.android.homepage.activity.WebViewActivity;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.demo.host.Host;
import com.nd.ui.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The person home page over the microblog stand-in's seeded posts and follows. The stand-in is
 * shared by every test of the run, so follows and likes are checked against what it held before.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonHomeTest {

    /**
     * Marks the welcome page as seen so start goes straight to login; the password is the account
     * name followed by 123.
     */
    private static Host signIn(String name) {
        Utils.setHasShowWelcome(RuntimeEnvironment.getApplication(), true);
        Host host = Host.start();
        host.type("login_account", name);
        host.type("etPsw", name + "123");
        return host.tap("btn_login");
    }

    /**
     * Returns the first capture group of regex on the current screen as an int, failing with the
     * screen text when nothing matches; e.g. "Fans (\\d+)" on a screen holding Fans 4 gives 4.
     */
    private static int number(Host host, String regex) {
        Matcher m = Pattern.compile(regex).matcher(host.screenText());
        assertTrue(host.screenText(), m.find());
        return Integer.parseInt(m.group(1));
    }

    @After
    public void signOutLocally() {
        // clearLogin only runs when someone is signed in, but the instance is always released so
        // no user carries into the next test.
        if (UCManager.getInstance().getCurrentUser() != null) {
            UCManager.getInstance().clearLogin();
        }
        UCManager.releaseInstance();
    }

    @Test
    public void anothersPageFollowsLikesAndOpensDetailFansAndInfo() {
        Host host = signIn("alice");
        // Opens the page of uid 1002 by its component URI from the current top activity, then
        // waits for its loads.
        AppFactory.instance().goPage(host.top(), "cmp://com.nd.social.personhome/personHomePage?uid=1002");
        host.waitLonger();
        assertTrue(host.screenText(), host.screenText().contains("Who is coming to the game tonight?"));
        // The label reads Unfollow only when already followed, so this records the start state;
        // the tap then flips it, e.g. 3 fans becomes 4 when not followed and 2 when followed.
        boolean followed = host.screenText().contains("Bob | Unfollow");
        int fans = number(host, "Fans (\\d+)");
        host.tap("follow_me");
        assertEquals(fans + (followed ? -1 : 1), number(host, "Fans (\\d+)"));
        assertEquals(!followed, host.screenText().contains("Bob | Unfollow"));

        // Tapping the relative time opens the post's detail, as the next assertion requires.
        host.tap("min ago");
        assertTrue(host.top() instanceof HpMicroblogDetailActivity);
        int likes = number(host, "Likes (\\d+)");
        // Whether the signed-in user already likes the post is read from the opened like list.
        boolean liked = host.tap("like_count").screenText().contains("- Alice");
        // Back on the detail the like is toggled, then detail and like list are reopened so the
        // count and list are read fresh.
        host.back().tap("likeLayout").tap("min ago").tap("like_count");
        assertEquals(likes + (liked ? -1 : 1), number(host, "Likes (\\d+)"));
        assertEquals(!liked, host.screenText().contains("- Alice"));

        // The fan list must hold the signed-in user exactly when the follow tap above left the
        // page followed.
        host.back().tap("tvFollower");
        assertTrue(host.top() instanceof HpRelationshipActivity);
        assertEquals(!followed, host.screenText().contains("- Alice"));

        host.back().tap("ivForeGround");
        assertTrue(host.top() instanceof WebViewActivity);
        // The info page must load with the page's uid and the signed-in uid in its query.
        assertEquals("http://portal.example/personshow/default.html?uid=1002&luid=1001",
                shadowOf((WebView) host.find("webview")).getLastLoadedUrl());
    }

    @Test
    public void anOwnPostIsDeletedFromItsDetail() {
        Host host = signIn("bob");
        host.tap("Me");
        // Own-page items load asynchronously; waits at most five times while the loading text
        // shows.
        for (int i = 0; i < 5 && host.screenText().contains("Loading…"); i++) {
            host.waitLonger();
        }
        host.tap("My posts").tap("min ago");
        // Replaces the whole screen with the line after the last "views | ", the post body; if
        // that pattern found nothing, the multi-line screen would remain, which the next assertion
        // catches.
        String post = host.screenText().replaceAll("(?s).*views \\| ([^\\n]*)\\n.*", "$1");
        assertFalse(post, post.contains("\n"));
        // Deletes through the top-right button and confirms the dialog.
        host.tap("right_btn").tap("OK");
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        // The post text must be gone from whatever screen follows.
        assertFalse(host.screenText(), host.screenText().contains(post));
    }
}
