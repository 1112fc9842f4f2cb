package com.nd.module_im.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.nd.module_im.friend.ContactsApp;
import com.nd.module_im.friend.Peer;
import com.nd.smartcan.appfactory.demo.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The global search of the contacts tab, from the app's start against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private Host mHost;

    @After
    public void signOut() {
        ContactsApp.end(mHost);
    }

    @Test
    public void oneKeywordFindsFriendsUsersGroupsDiscussionsAccountsAndMore() {
        ContactsApp.befriend(1002, 1003);
        Peer bob = new Peer(1002);
        bob.call("POST", "http://psp.example/v0.2/client/psps/281474976710701/actions/subscribe", null);
        for (String name : new String[]{"Card club 1", "Card club 2", "Card club 3", "Card club 4"}) {
            bob.call("POST", Peer.GROUP + "/groups", "{\"gname\":\"" + name + "\"}");
        }
        bob.call("POST", Peer.GROUP + "/groups", "{\"gname\":\"Card talk\",\"tag\":1}");
        mHost = ContactsApp.signIn("bob");
        mHost.type("Search", "zzqq").waitLonger().need("Search result nothing");

        mHost.type("Search", "ca").waitLonger();
        // the account's conversation is found too, with its last message (its articles)
        for (String found : new String[]{"Carol", "Search org", "Card club 3", "Card talk", "Campus News", "Sports day on Friday"}) {
            mHost.need(found);
        }
        assertNull(mHost.find("Card club 4"));
        mHost.tap("More").waitLonger();
        mHost.need("Card club 4");

        mHost.back().tap("Carol").type("et_sendmessage", "see you at the card club").tap("btn_send").back();
        mHost.type("Search", "carol").waitLonger();
        // the conversation is found too: its row shows the name and the last message, and opens the chat
        mHost.tap("see you at the card club");
        assertEquals("Carol", ((TextView) mHost.need("common_tv_header_title")).getText().toString());
    }
}
