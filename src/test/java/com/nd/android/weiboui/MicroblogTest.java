/*
 * Robolectric end-to-end tests of the microblog screens: each test starts the app, signs in on the
 * login page and drives the square, detail, home-page and image-viewer screens through a Host.
 * Server state is shared by every test, handled two ways: new texts get System.nanoTime() so older
 * posts cannot match, and counters are read from InteractionRoutes before acting so assertions use
 * relative numbers. The login is cleared both before and after each test, so every test begins
 * signed out.
 */
package com.nd.android.weiboui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.android.weiboui.activity.MicroblogViewImageActivity;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.demo.host.Host;
import com.nd.ui.Utils;

import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.uc.UcRoutes;
import stub.weibo.InteractionRoutes;

/**
 * Microblog jobs from the app's start against the stand-in, signed in as its seeded users (alice,
 * bob, carol). Carol's seeded post "The library is open late this week." is microblog 1002.
 */
@RunWith(RobolectricTestRunner.class)
public class MicroblogTest {
    /**
     * Id of the seeded post the comment and like tests act on.
     */
    private static final String CAROLS_POST = "1002";
    private Host mHost;

    @Before
    public void start() {
        // Clears any login left behind, then skips the welcome page.
        signOut();
        Utils.setHasShowWelcome(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void signOut() {
        if (UCManager.getInstance().getCurrentUser() != null) {
            UCManager.getInstance().clearLogin();
        }
        UCManager.releaseInstance();
    }

    /** Starts the app, signs in on the login page and opens the Square tab, or another page. */
    private Host open(String account, String password, String page) {
        // A fresh Host each call, so a test can sign out and reopen as another user.
        mHost = Host.start();
        type("login_account", account);
        type("etPsw", password).tap("btn_login");
        // A null page means the default Square tab; otherwise the page path under the weibo
        // component is opened from the top activity and the host settles.
        if (page == null) {
            return mHost.tap("Square");
        }
        AppFactory.instance().goPage(mHost.top(), "cmp://com.nd.social.weibo/" + page);
        return mHost.settle();
    }

    private Host type(String id, String text) {
        mHost.type(id, text);
        // After typing, the field is made the activity's current focus through its Robolectric
        // shadow.
        shadowOf(mHost.top()).setCurrentFocus(mHost.find(id));
        return mHost;
    }

    private void assertShows(String text) {
        String screen = mHost.screenText();
        // The failure message quotes the expected text and dumps the whole screen.
        assertTrue("\"" + text + "\" on screen:\n" + screen, screen.contains(text));
    }

    @Test
    public void aPostByOneUserShowsInAnothersSquare() {
        // nanoTime makes the text unique, so a post left by an earlier test cannot satisfy the
        // check.
        String text = "Hello from Alice " + System.nanoTime();
        open("alice", "alice123", null).tap("header_btn_right");
        type("content", text).tap("right_btn");
        // Signs out between the two users; open then starts a new Host for the second.
        signOut();
        open("bob", "bob123", null);
        // A square row reads author, age, client and text joined by " | ".
        assertShows("Alice | 1 min ago | Android | " + text);
    }

    @Test
    public void aRefusedPublishStaysInTheSquareToSendAgain() {
        open("alice", "alice123", null).tap("header_btn_right");
        // Content holding the word badword is refused; the post must stay in the square with a
        // resend prompt.
        type("content", "A badword here").tap("right_btn");
        assertShows("Tap to send again");
        assertShows("A badword here");
    }

    @Test
    public void aCommentRaisesTheCount() {
        // Count read before acting, so the check holds whatever comments earlier tests left.
        int before = InteractionRoutes.countOn("COMMENT", CAROLS_POST);
        open("bob", "bob123", null).tap("Carol");
        // The detail must not show a load-more footer, whose text would contain Loading.
        assertFalse("no load-more footer", mHost.screenText().contains("Loading"));
        mHost.tap("rlComment");
        String comment = "Nice " + System.nanoTime();
        type("content", comment).tap("right_btn");
        // Both the server count and the detail's label must rise by one.
        assertEquals(before + 1, InteractionRoutes.countOn("COMMENT", CAROLS_POST));
        assertShows("Comments " + (before + 1));
        assertShows(comment);
    }

    @Test
    public void likeThenUnlike() {
        int before = InteractionRoutes.countOn("PRAISE", CAROLS_POST);
        open("alice", "alice123", null).tap("Carol");
        // Two taps must bring the count back to its start; the label is read from the view itself,
        // not the screen text.
        mHost.tap("rlPraise");
        assertEquals(before + 1, InteractionRoutes.countOn("PRAISE", CAROLS_POST));
        assertEquals("Likes " + (before + 1), ((TextView) mHost.need("like_count")).getText().toString());
        mHost.tap("rlPraise");
        assertEquals(before, InteractionRoutes.countOn("PRAISE", CAROLS_POST));
        assertEquals("Likes " + before, ((TextView) mHost.need("like_count")).getText().toString());
    }

    @Test
    public void aFollowShowsInTheFansList() {
        // Opens uid 1003's page directly and follows; the last tap unfollows again to leave the
        // server as found.
        open("bob", "bob123", "weiboHomePage?uid=1003").tap("follow_me");
        assertShows("Unfollow");
        mHost.tap("tvFollower");
        assertShows("- Bob");
        mHost.back().tap("follow_me");
        assertEquals("Follow", ((TextView) mHost.need("follow_me")).getText().toString());
    }

    @Test
    public void onesOwnPageOffersNoFollow() {
        open("alice", "alice123", "weiboHomePage?uid=1001");
        String screen = mHost.screenText();
        assertTrue(screen, screen.contains("- Alice | Following"));
        // On one's own page no Follow may come right after the fan count.
        assertFalse(screen, Pattern.compile("Fans \\d+ \\| Follow").matcher(screen).find());
    }

    @Test
    public void aPostsSecondPictureOpensTheViewerOnItWhereALikeReachesThePost() {
        String text = "Two photos " + System.nanoTime();
        open("alice", "alice123", null).tap("header_btn_right");
        type("content", text);
        // Two photos are taken through the picker, then published; waitLonger gives the publish
        // time to finish.
        mHost.tap("photo").tap("Take photo").tap("photo").tap("Take photo").tap("right_btn").waitLonger();
        mHost.tap("Alice");
        assertShows(text);
        GridView pictures = (GridView) mHost.need("img_grid_view");
        // The grid must hold exactly the two pictures taken.
        assertEquals(2, pictures.getCount());
        // Touches the second cell, index 1, rather than calling its click.
        touch(pictures.getChildAt(1));
        assertTrue(mHost.screenText(), mHost.top() instanceof MicroblogViewImageActivity);
        // The viewer must open on index 1, the picture touched.
        assertEquals(1, ((ViewPager) mHost.need("photo_pager")).getCurrentItem());
        // No text marked #btnDelete may appear on the viewer's screen.
        assertFalse("the pager's own buttons:\n" + mHost.screenText(), mHost.screenText().contains("#btnDelete"));
        // The post is new, so a like given in the viewer must show as one like after going back.
        mHost.tap("praise_num").back();
        assertShows("Likes 1");
    }

    @Test
    public void anEmptyLikesListTakesATapOnItsNotice() {
        // Registers a new account so its likes list is empty; the code typed back is read from
        // UcRoutes for the same number.
        mHost = Host.start().tap("tv_register");
        type("et_mobile", "13900000019").tap("tvSendCode");
        type("et_mobile_code", UcRoutes.smsCode("13900000019"));
        type("et_input_pw", "secret1");
        type("et_check_pw", "secret1").tap("btn_next");
        type("et_nickname", "Newcomer").tap("btn_next");
        mHost.tap("Square").tap("rlTopPraise");
        assertShows("Nothing yet");
        // Tapping the notice must leave it in place.
        mHost.tap("Nothing yet");
        assertShows("Nothing yet");
    }

    /** A finger's tap on the middle of the view, through the window's root. */
    private void touch(View v) {
        // Centre of the view in window coordinates.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point; dispatching from the root lets the views
        // hit-test the point as a real touch would.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Settles the host so the tap's effects show before the caller checks.
        mHost.settle();
    }
}
