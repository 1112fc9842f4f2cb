/*
 * End-to-end Robolectric tests of the friend features of the contacts tab, driven through the Host
 * from sign-in. Peer objects call the server's friend API directly, both to set up state before
 * the UI acts and to check what the UI did. The shows and rowOf helpers wait for names that arrive
 * in the background and find a list row by its text. The last two tests check the FriendGroup
 * model alone: a Parcel round trip and equality in a set.
 */
package com.nd.module_im.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.smartcan.appfactory.demo.host.Host;

import nd.sdp.android.im.ImUsers;
import nd.sdp.android.im.contact.friend.model.FriendGroup;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.friend.Friend;
import nd.sdp.android.im.sdk.friend.MyFriends;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The friends jobs of the contacts tab, from the app's start against the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * Host of the current test. It is set by each UI test and handed to ContactsApp.end after
     * every test.
     */
    private Host mHost;

    @After
    public void signOut() {
        ContactsApp.end(mHost);
    }

    @Test
    public void theContactsTabShowsTheDisplayItemsAndTheFriendsByGroup() {
        // The friendship is made before sign-in, so it already exists when the tab first loads.
        ContactsApp.befriend(1001, 1004);
        mHost = ContactsApp.signIn("alice");

        String screen = mHost.screenText();
        for (String item : new String[]{"New friends", "Groups", "Group assistant", "Blacklist", "Organization"}) {
            assertTrue(item, screen.contains(item));
        }
        // The friends only appear after the "My friends" entry is tapped.
        mHost.tap("My friends");
        assertTrue(mHost.screenText(), shows("Dave"));
    }

    @Test
    public void aFriendGroupIsCreatedGivenAFriendAndDeleted() throws Exception {
        mHost = ContactsApp.signIn("carol");
        Peer carol = new Peer(1003);

        mHost.tap("common_iv_header_setting").tap("add_friend_group_layout");
        mHost.type("et_friend_group_name", "Classmates").tap("tv_dialog_ok");
        assertEquals("Group added", ShadowToast.getTextOfLatestToast());
        assertTrue(mHost.screenText().contains("Classmates"));
        // The new group is checked on the server through the tags endpoint as well as on screen.
        assertTrue(carol.call("GET", Peer.FRIEND + "/tags", null).toString().contains("Classmates"));

        // carol asks dave into the group; when he accepts, he is her friend in it
        long tag = ((FriendGroup) rowOf("Classmates").findViewById(R.id.btDel).getTag()).getFriendGroupId();
        mHost.back().tap("common_iv_header_add").tap("Add friend").type("etSearch", "Dave").tap("btn_search");
        mHost.tap("ib_concern_friend").tap("Classmates").tap("common_iv_header_setting").back().back();
        // User 1004 approves the request from 1003. The friend group is expected to be the one
        // chosen when the request was sent, not tag_id 0 from this body.
        new Peer(1004).call("PATCH", Peer.FRIEND + "/requests/1003?approval=0", "{\"tag_id\":0}");
        mHost.waitLonger();
        MyFriends friends = _IMManager.instance.getMyFriends();
        // Blocks until the friends list from the IM manager contains uid 1004.
        ImUsers.await(() -> dave(friends) != null, "dave among carol's friends");
        Friend dave = dave(friends);
        assertEquals(tag, dave.getFriendGroupId());
        mHost.tap("common_iv_header_setting").tap("common_iv_header_setting");
        rowOf("Classmates").findViewById(R.id.btDel).performClick();
        mHost.settle().tap("Delete");
        // Deleting is refused while the group still holds a friend.
        assertEquals("The group still has friends", ShadowToast.getTextOfLatestToast());

        // Moving the friend to group 0 empties the group, so the same delete then succeeds.
        assertTrue(dave.moveToFriendGroup(0));
        rowOf("Classmates").findViewById(R.id.btDel).performClick();
        mHost.settle().tap("Delete");
        assertEquals("Group deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(mHost.screenText().contains("Classmates"));
        assertFalse(carol.call("GET", Peer.FRIEND + "/tags", null).toString().contains("Classmates"));
    }

    @Test
    public void aFoundUserIsAddedAndTheRequestsAreAcceptedOrRefused() {
        // User 1004 sends a request to 1002 before anyone signs in. The test later expects no
        // friendship between them.
        new Peer(1004).call("POST", Peer.FRIEND + "/requests", "{\"uri\":\"1002\",\"note\":\"\"}");
        mHost = ContactsApp.signIn("alice");
        mHost.tap("common_iv_header_add").tap("Add friend");
        mHost.type("etSearch", "Bob").tap("btn_search").tap("ib_concern_friend").tap("common_iv_header_setting");
        assertEquals("Add friend success wait for confirm", ShadowToast.getTextOfLatestToast());

        ContactsApp.switchUser(mHost, "bob");
        mHost.tap("New friends");
        assertTrue(shows("Alice"));
        // The request row is found by its text, and its accept button opens a choice that offers
        // Refuse.
        rowOf("Alice").findViewById(R.id.user_item_accpet_btn).performClick();
        mHost.settle().tap("Refuse");
        assertEquals("Refuse friend request successfully", ShadowToast.getTextOfLatestToast());
        // Afterwards, user 1001 must list 1002 as a friend while 1002 lists no friendship with
        // 1004.
        assertTrue(new Peer(1001).call("GET", Peer.FRIEND + "/friends?uri=1002", null).path("items").size() > 0);
        assertEquals(0, new Peer(1002).call("GET", Peer.FRIEND + "/friends?uri=1004", null).path("items").size());
        mHost.back().tap("My friends");
        assertTrue(mHost.screenText(), shows("Alice"));
    }

    @Test
    public void aFriendIsManagedFromTheChat() {
        ContactsApp.befriend(1001, 1003);
        ContactsApp.befriend(1001, 1004);
        mHost = ContactsApp.signIn("alice");
        Peer alice = new Peer(1001);
        mHost.tap("My friends");
        assertTrue(shows("Carol"));
        mHost.tap("Carol").tap("common_iv_header_blacklist");

        mHost.tap("tv_set_friend_desc").type("et_friend_group_name", "Carrie").tap("tv_dialog_ok");
        // The remark is stored on the server as the friend's description.
        assertEquals("Carrie", alice.call("GET", Peer.FRIEND + "/friends?uri=1003", null).path("items").path(0).path("description").asText());
        // the remark shows at once on the page and in the friends list
        mHost.waitLonger();
        assertEquals("Carrie", ((TextView) mHost.need("tv_set_friend_desc_name")).getText().toString());
        mHost.back().back();
        assertTrue(mHost.screenText(), mHost.screenText().contains("Carrie"));
        // and as the title of the chat opened from it
        mHost.tap("Carrie");
        assertEquals("Carrie", ((TextView) mHost.need("common_tv_header_title")).getText().toString());
        mHost.tap("common_iv_header_blacklist");
        assertEquals("Carrie", ((TextView) mHost.need("tv_set_friend_desc_name")).getText().toString());
        mHost.tap("tbNoDisturb");
        assertTrue(((CompoundButton) mHost.need("tbNoDisturb")).isChecked());
        mHost.tap("tv_clear_chat_recorder").tap("OK");
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());

        // Each confirmed blacklist change is checked on the server right away: the add first and
        // then the removal.
        mHost.tap("tv_add_del_blacklist").tap("OK");
        assertTrue(alice.call("GET", Peer.FRIEND + "/blacklist", null).toString().contains("1003"));
        mHost.tap("Del blacklist").tap("OK");
        assertFalse(alice.call("GET", Peer.FRIEND + "/blacklist", null).toString().contains("1003"));

        mHost.tap("tv_add_del_friend").tap("OK");
        assertEquals(0, alice.call("GET", Peer.FRIEND + "/friends?uri=1003", null).path("items").size());

        // a discussion of the three starts, and its chat opens
        mHost.tap("imgAdd").tap("My friends");
        assertTrue(mHost.screenText(), shows("Dave"));
        mHost.tap("Dave").tap("btn_finish_select");
        // Even though 1003 was just removed as a friend, the chat with 1003 still starts a
        // discussion with 1004. Its name joins the three members' names.
        assertTrue(mHost.need("common_tv_header_title").toString(), ContactsApp.groupId("Alice,Carol,Dave") != 0);
    }

    @Test
    public void aDiscussionWithOneFriendOfALongRemarkStarts() {
        ContactsApp.befriend(1001, 1003);
        mHost = ContactsApp.signIn("alice");
        mHost.tap("My friends");
        assertTrue(shows("Carol"));
        mHost.tap("Carol").tap("common_iv_header_blacklist");
        mHost.tap("tv_set_friend_desc").type("et_friend_group_name", "Carol from the chess club").tap("tv_dialog_ok");
        mHost.waitLonger();
        mHost.back().back();

        mHost.tap("common_iv_header_add").tap("Create discussion").tap("My friends");
        assertTrue(mHost.screenText(), shows("Carol from the chess club"));
        mHost.tap("Carol from the chess club").tap("btn_finish_select");
        // The discussion is looked up by the first 18 characters of the remark, "Carol from the
        // che".
        assertTrue(mHost.screenText(), ContactsApp.groupId("Carol from the che") != 0);
    }

    @Test
    public void aFriendGroupInAnIntentIsReadBack() {
        FriendGroup group = new FriendGroup();
        group.setId(7);
        group.setName("Classmates");
        group.friendSum = "2";
        Parcel parcel = Parcel.obtain();
        // The group is written inside an Intent, and the Intent is read back through
        // Intent.CREATOR after rewinding the Parcel to 0.
        new Intent().putExtra("group", group).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FriendGroup read = Intent.CREATOR.createFromParcel(parcel).getParcelableExtra("group");
        assertEquals(7, read.getFriendGroupId());
        assertEquals("Classmates", read.getFriendGroupName());
        assertEquals("2", read.friendSum);
    }

    @Test
    public void twoCopiesOfAFriendGroupAreOneInASet() {
        Set<FriendGroup> groups = new HashSet<>();
        // Two separate objects with the same id and name must count as one element, so equals and
        // hashCode must agree on them.
        for (int i = 0; i < 2; i++) {
            FriendGroup group = new FriendGroup();
            group.setId(7);
            group.setName("Classmates");
            groups.add(group);
        }
        assertEquals(1, groups.size());
    }

    /** Whether the screen shows the text, once the names looked up in the background have come. */
    private boolean shows(String text) {
        // At most five waitLonger rounds, then a single final check.
        for (int i = 0; i < 5 && !mHost.screenText().contains(text); i++) {
            mHost.waitLonger();
        }
        return mHost.screenText().contains(text);
    }

    private static Friend dave(MyFriends friends) {
        // Returns the friend whose user id is "1004", or null if none is listed.
        return friends.getFriendListByPage(-1, 0, -1).getList().stream()
                .filter(f -> "1004".equals(f.getUserId())).findFirst().orElse(null);
    }

    /** The list row that shows the text. */
    private View rowOf(String text) {
        View v = mHost.need(text);
        // Climbs from the view that shows the text up to the child of the ListView. The text must
        // sit inside a ListView.
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
