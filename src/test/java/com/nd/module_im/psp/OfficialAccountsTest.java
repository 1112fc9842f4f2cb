package com.nd.module_im.psp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.module_im.friend.ContactsApp;
import com.nd.module_im.friend.Peer;
import com.nd.module_im.im.activity.WebViewActivity;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.demo.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Official accounts, from the app's start against the IM stand-in's two seeded accounts. */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountsTest {
    private static final String PSP = "http://psp.example/v0.2/client/psps/";
    private Host mHost;

    @After
    public void signOut() {
        if (mHost != null) {
            ContactsApp.signOut(mHost);
        }
        UCManager.releaseInstance();
    }

    @Test
    public void anAccountIsFoundFollowedChattedWithAndUnfollowed() {
        mHost = ContactsApp.signIn("carol");
        mHost.tap("Official accounts").tap("common_iv_header_add");
        assertTrue("recommended", mHost.screenText().contains("Library"));
        mHost.type("Please enter psp name or id", "Campus").waitLonger();
        mHost.tap("Campus News").tap("follow_btn").tap("tv_clickable_left");
        assertEquals("Followed", ShadowToast.getTextOfLatestToast());

        // the chat with the account shows its menu; a menu with sub menus opens them
        mHost.tap("Latest");
        assertEquals("Followed", ShadowToast.getTextOfLatestToast());
        mHost.tap("More").tap("Website");
        assertTrue(mHost.top() instanceof WebViewActivity);
        mHost.back().back().back();
        assertTrue("my list", mHost.screenText().contains("Campus News"));

        mHost.tap("Campus News").tap("common_iv_header_blacklist").tap("follow_btn").tap("tv_clickable_left");
        assertFalse(new Peer(1003).call("GET", PSP + "281474976710701/actions/subscribed", null).path("subscribed").asBoolean());
    }
}
