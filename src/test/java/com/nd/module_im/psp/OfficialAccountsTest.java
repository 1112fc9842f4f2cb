/*
 * Drives the official-accounts screens end to end through a Host that ContactsApp signs in, and
 * checks both what the screen shows and what the server records, read back with Peer calls on the
 * psp client routes. The first test walks through search, follow, the chat's menus, unfollow, and
 * a follow made outside the UI. The second test follows through the dialog directly. Whichever
 * Host a test stored in mHost is ended after it.
 */
package com.nd.module_im.psp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;
import android.widget.TextView;

import com.nd.module_im.friend.ContactsApp;
import com.nd.module_im.friend.Peer;
import com.nd.module_im.im.activity.WebViewActivity;
import com.nd.module_im.psp.ui.dialog.PspOpDailog;
import com.nd.smartcan.appfactory.demo.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Official accounts, from the app's start against the IM stand-in's two seeded accounts. */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountsTest {
    /**
     * Base of the subscription routes; an account id and an action path are appended, e.g. PSP +
     * "281474976710701/actions/subscribed".
     */
    private static final String PSP = "http://psp.example/v0.2/client/psps/";
    /**
     * Assigned by each test when it signs in, then handed to ContactsApp.end once the test is
     * over.
     */
    private Host mHost;

    /**
     * Runs after every test, including one whose assertion failed, so no test inherits the
     * previous test's session.
     */
    @After
    public void signOut() {
        ContactsApp.end(mHost);
    }

    @Test
    public void anAccountIsFoundFollowedChattedWithAndUnfollowed() {
        mHost = ContactsApp.signIn("carol");
        // The header's add button opens the search page, which lists recommended accounts before
        // anything is typed; the Library entry proves that list is there.
        mHost.tap("Official accounts").tap("common_iv_header_add");
        assertTrue("recommended", mHost.screenText().contains("Library"));
        // A name that matches nothing must show the no-match text; waitLonger lets the search
        // answer arrive before need looks for it.
        mHost.type("Please enter psp name or id", "nosuchaccount").waitLonger().need("No account matches nosuchaccount");
        mHost.type("Please enter psp name or id", "Campus").waitLonger();
        // Follow, then confirm with the dialog's left button; the toast reports the follow's
        // result.
        mHost.tap("Campus News").tap("follow_btn").tap("tv_clickable_left");
        assertEquals("Followed", ShadowToast.getTextOfLatestToast());

        // the account's articles come as its message, and again in reply to a click menu item; one opens
        AbsListView chat = (AbsListView) mHost.waitLonger().need("list");
        mHost.need("Sports day on Friday");
        // Row count taken before the menu click, so the next assertion proves exactly one message
        // is appended, e.g. 4 rows become 5.
        int rows = chat.getCount();
        mHost.tap("Latest").waitLonger();
        assertEquals(rows + 1, chat.getCount());
        mHost.tap("New canteen menu");
        // The tapped article opens with its own title in the page header.
        assertEquals("New canteen menu", ((TextView) mHost.need("app_text_title")).getText().toString());
        // a menu with sub menus opens them
        mHost.back().tap("More").tap("Website");
        assertTrue(mHost.top() instanceof WebViewActivity);
        // Three backs leave the web page and the pages above the list, which must now show the
        // followed account.
        mHost.back().back().back();
        assertTrue("my list", mHost.screenText().contains("Campus News"));

        // Unfollow from the chat header and confirm; the server is then asked directly whether the
        // subscription remains.
        mHost.tap("Campus News").tap("common_iv_header_blacklist").tap("follow_btn").tap("tv_clickable_left");
        assertFalse(new Peer(1003).call("GET", PSP + "281474976710701/actions/subscribed", null).path("subscribed").asBoolean());

        // an account followed on another device is in the list after the next sign-in
        new Peer(1003).call("POST", PSP + "281474976710702/actions/subscribe", null);
        ContactsApp.switchUser(mHost, "carol");
        mHost.tap("Official accounts").waitLonger().need("Library");
    }

    @Test
    public void theDialogOfTheFollowTypeFollows() {
        mHost = ContactsApp.signIn("alice");
        // followOption is called without any tap; the follow type makes the dialog subscribe to
        // the given account, with the top activity as its context.
        new PspOpDailog(mHost.top(), 281474976710702L, "Library", PspOpDailog.OPTTYPEFOLLOW).followOption();
        mHost.waitLonger();
        // The server must hold the subscription, and the same follow shows the Followed toast.
        assertTrue(new Peer(1001).call("GET", PSP + "281474976710702/actions/subscribed", null).path("subscribed").asBoolean());
        assertEquals("Followed", ShadowToast.getTextOfLatestToast());
    }
}
