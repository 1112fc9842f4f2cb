package com.nd.module_im.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.nd.module_im.R;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.demo.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The friends jobs of the contacts tab, from the app's start against the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    private Host mHost;

    @After
    public void signOut() {
        if (mHost != null) {
            ContactsApp.signOut(mHost);
        }
        UCManager.releaseInstance();
    }

    @Test
    public void theContactsTabShowsTheDisplayItemsAndTheFriendsByGroup() {
        ContactsApp.befriend(1001, 1004);
        mHost = ContactsApp.signIn("alice");

        String screen = mHost.screenText();
        for (String item : new String[]{"New friends", "Groups", "Group assistant", "Blacklist", "Organization"}) {
            assertTrue(item, screen.contains(item));
        }
        mHost.tap("My friends");
        assertTrue(mHost.screenText(), mHost.screenText().contains("Dave"));
    }

    @Test
    public void aFriendGroupIsCreatedAndDeleted() {
        mHost = ContactsApp.signIn("carol");
        Peer carol = new Peer(1003);

        mHost.tap("common_iv_header_setting").tap("add_friend_group_layout");
        mHost.type("et_friend_group_name", "Classmates").tap("tv_dialog_ok");
        assertEquals("Group added", ShadowToast.getTextOfLatestToast());
        assertTrue(mHost.screenText().contains("Classmates"));
        assertTrue(carol.call("GET", Peer.FRIEND + "/tags", null).toString().contains("Classmates"));

        mHost.tap("common_iv_header_setting");
        rowOf("Classmates").findViewById(R.id.btDel).performClick();
        mHost.settle().tap("Delete");
        assertEquals("Group deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(mHost.screenText().contains("Classmates"));
        assertFalse(carol.call("GET", Peer.FRIEND + "/tags", null).toString().contains("Classmates"));
    }

    /** The list row that shows the text. */
    private View rowOf(String text) {
        View v = mHost.need(text);
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
