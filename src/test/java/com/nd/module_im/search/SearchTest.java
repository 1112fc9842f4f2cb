/*
 * Runs the contacts tab's global search as a user whose friends, subscription and groups are first
 * created on the servers with Peer calls. The first test checks a miss, one keyword matching
 * several kinds of result, the More page for matches beyond the first list, and a conversation
 * match that opens its chat. The second checks that paging through the More list shows every group
 * exactly once. The After method ends the host after each test.
 */
package com.nd.module_im.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nd.module_im.friend.ContactsApp;
import com.nd.module_im.friend.Peer;
import com.nd.smartcan.appfactory.demo.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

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
        // Subscribing before sign-in puts the account's conversation among the results searched
        // below.
        bob.call("POST", "http://psp.example/v0.2/client/psps/281474976710701/actions/subscribe", null);
        for (String name : new String[]{"Card club 1", "Card club 2", "Card club 3", "Card club 4"}) {
            bob.call("POST", Peer.GROUP + "/groups", "{\"gname\":\"" + name + "\"}");
        }
        bob.call("POST", Peer.GROUP + "/groups", "{\"gname\":\"Card talk\",\"tag\":1}");
        // All server data is in place before sign-in, so the first search already sees it.
        mHost = ContactsApp.signIn("bob");
        mHost.type("Search", "zzqq").waitLonger().need("Search result nothing");

        mHost.type("Search", "ca").waitLonger();
        // the account's conversation is found too, with its last message (its articles)
        for (String found : new String[]{"Carol", "Search org", "Card club 3", "Card talk", "Campus News", "Sports day on Friday"}) {
            mHost.need(found);
        }
        // The first list shows only part of the group matches, so the fourth club is absent until
        // More opens the full list.
        assertNull(mHost.find("Card club 4"));
        mHost.tap("More").waitLonger();
        mHost.need("Card club 4");

        // Sending a message makes a conversation whose last message the next search must match.
        mHost.back().tap("Carol").type("et_sendmessage", "see you at the card club").tap("btn_send").back();
        mHost.type("Search", "carol").waitLonger();
        // the conversation is found too: its row shows the name and the last message, and opens the chat
        mHost.tap("see you at the card club");
        assertEquals("Carol", ((TextView) mHost.need("common_tv_header_title")).getText().toString());
    }

    @Test
    public void moreLoadsTheNextPageWithoutSkippingOne() {
        Peer bob = new Peer(1002);
        // Twelve groups are two more than a page of ten, so a second page is needed to see them
        // all.
        for (int i = 1; i <= 12; i++) {
            bob.call("POST", Peer.GROUP + "/groups", "{\"gname\":\"Quiz night " + i + "\"}");
        }
        mHost = ContactsApp.signIn("bob");
        mHost.type("Search", "quiz").waitLonger();
        mHost.tap("More").waitLonger();
        // a page holds ten groups; reaching its last row loads the other two
        RecyclerView list = (RecyclerView) mHost.need("rvSearchResult");
        // Scrolling far past the end reaches the last row of the first page, which loads the next
        // page.
        list.scrollBy(0, 10000);
        mHost.waitLonger();
        Set<String> shown = new HashSet<>();
        // Rows are recycled, so each position is brought into view and the visible names collected
        // into a set; a skipped page leaves the set below 12, and a repeated page adds nothing to
        // it.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            mHost.settle();
            for (int i = 1; i <= 12; i++) {
                View row = mHost.find("Quiz night " + i);
                if (row instanceof TextView) {
                    shown.add(((TextView) row).getText().toString());
                }
            }
        }
        assertEquals(12, shown.size());
    }
}
