/*
 * End-to-end Robolectric tests of group features, driven through the Host from sign-in. Peer
 * objects call the group API to set up state and to read back members, configs, notices and
 * groups. createGroup creates a group through the UI and leaves its settings page open, and it
 * returns the id found by name. gradeOf reads a member's grade from the server; the asserted
 * values are 0 for no member, 1 for a member, 2 for an administrator and 3 for the owner. Some
 * tests switch users with ContactsApp.switchUser to act on both sides of a request.
 */
package com.nd.module_im.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.nd.module_im.R;
import com.nd.module_im.common.activity.GroupBulletinActivity;
import com.nd.module_im.common.singleton.GroupFileManager;
import com.nd.module_im.friend.ContactsApp;
import com.nd.smartcan.content.CsManager;
import com.nd.module_im.friend.Peer;
import com.nd.smartcan.appfactory.demo.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import nd.sdp.android.im.contact.group.GroupFactory;

/** The group jobs, from the app's start against the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    private Host mHost;

    @After
    public void signOut() {
        ContactsApp.end(mHost);
    }

    /** Creates the group from the contacts tab and opens its settings from the group chat. */
    private long createGroup(String name, String policy) {
        // The policy argument is the visible text of the join-policy option to tap.
        mHost.tap("common_iv_header_add").tap("Create group");
        mHost.type("group_name", name).tap(policy).tap("determine_bt_right");
        // Going back after creating the group leads to its chat, where the header button opens the
        // settings.
        mHost.back();
        mHost.tap("common_iv_header_blacklist");
        // ContactsApp.groupId looks the group up by name, and the tests treat 0 as no such group.
        return ContactsApp.groupId(name);
    }

    private static JsonNode members(Peer peer, long gid) {
        return peer.call("GET", Peer.GROUP + "/groups/" + gid + "/members", null).path("items");
    }

    private static int gradeOf(Peer peer, long gid, String uri) {
        for (JsonNode m : members(peer, gid)) {
            if (m.path("uri").asText().equals(uri)) {
                return m.path("member_grade").asInt();
            }
        }
        // A uri that is not in the member list gives 0, so 0 means not a member.
        return 0;
    }

    @Test
    public void theOwnerManagesTheMembersThenQuits() {
        ContactsApp.befriend(1001, 1004);
        mHost = ContactsApp.signIn("alice");
        long gid = createGroup("Chess club", "Agree to join");
        Peer bob = new Peer(1002);
        // Users 1002 and 1003 ask to join. With "Agree to join" they become members without
        // approval, which the later role changes depend on.
        bob.call("POST", Peer.GROUP + "/groups/" + gid + "/requests", "{\"note\":\"\"}");
        new Peer(1003).call("POST", Peer.GROUP + "/groups/" + gid + "/requests", "{\"note\":\"\"}");

        mHost.tap("gdi_show_members");
        mHost.tap("common_iv_header_add").tap("My friends").tap("Dave").tap("btn_finish_select");
        // Dave, added from the friends picker, joins as a plain member.
        assertEquals(1, gradeOf(bob, gid, "1004"));
        mHost.longtap("Bob").tap("Make administrator");
        assertEquals(2, gradeOf(bob, gid, "1002"));
        mHost.longtap("Bob").tap("Remove administrator");
        assertEquals(1, gradeOf(bob, gid, "1002"));
        // Bob is made administrator again before the removal and transfer that follow.
        mHost.longtap("Bob").tap("Make administrator");
        mHost.longtap("Carol").tap("Remove the member out of group");
        assertEquals(0, gradeOf(bob, gid, "1003"));
        mHost.longtap("Bob").tap("Transfer group ownership to he");
        // After the transfer, Bob is the owner.
        assertEquals(3, gradeOf(bob, gid, "1002"));

        mHost.back().tap("btn_quit").tap("OK");
        // Once the owner quits, 1001 is no longer a member and the group is gone from their list.
        assertEquals(0, gradeOf(bob, gid, "1001"));
        assertEquals(0, ContactsApp.groupId("Chess club"));
    }

    @Test
    public void theGroupsListSetsThePrivacyAndTheOwnerDismissesAGroup() {
        mHost = ContactsApp.signIn("carol");
        mHost.tap("Groups").tap("common_iv_header_setting");
        mHost.tap("Approve invitation of group manually");
        assertEquals("Group join policy set successful", ShadowToast.getTextOfLatestToast());
        Peer carol = new Peer(1003);
        // The manual-approval option is stored on the server as privacy 2.
        assertEquals(2, carol.call("GET", Peer.GROUP + "/entities/1003/configs", null).path("privacy").asInt());

        mHost.back().back();
        // so alice's invitation waits for carol, who accepts it in the group agent's chat
        Peer alice = new Peer(1001);
        long invited = alice.call("POST", Peer.GROUP + "/groups", "{\"gname\":\"Go club\"}").path("gid").asLong();
        alice.call("POST", Peer.GROUP + "/groups/" + invited + "/invitees", "{\"invitees\":[\"1003\"]}");
        // Because of the manual-approval setting, the invitation leaves 1003 outside the group
        // until it is accepted.
        assertEquals(0, gradeOf(alice, invited, "1003"));
        mHost.tap("Chats").tap("Agent group").tap("tvAgree");
        assertEquals(1, gradeOf(alice, invited, "1003"));
        mHost.back().tap("Contacts").tap("Groups").tap("Go club").tap("common_iv_header_blacklist").tap("gdi_show_members");
        assertTrue(mHost.screenText(), mHost.screenText().contains("Carol"));
        mHost.back().back().back().back();
        long gid = createGroup("Book fair", "Agree to join");
        // Quitting a group that the user owns dismisses it, so it disappears from the server's
        // list of their groups as well.
        mHost.tap("btn_quit").tap("OK");
        assertEquals(0, ContactsApp.groupId("Book fair"));
        assertFalse(carol.call("GET", Peer.GROUP + "/entities/1003/groups", null).toString().contains("\"gid\":" + gid));
    }

    @Test
    public void theOwnerEditsTheDetailAndSharesAFile() throws Exception {
        mHost = ContactsApp.signIn("carol");
        long gid = createGroup("Photo club", "Agree to join");
        mHost.tap("gdi_name").type("edittext", "Photo & film club").tap("common_iv_header_add");
        mHost.tap("gdi_introduction").type("edittext", "Darkroom on Tuesdays").tap("common_iv_header_add");
        mHost.tap("gdi_notice").type("et_content", "Bring a film on Friday").tap("common_iv_header_add");
        mHost.waitLonger();
        // The notice shows on the settings page once the wait lets the page refresh.
        assertEquals("Bring a film on Friday", ((TextView) mHost.need("gdi_notice").findViewById(R.id.tv_content)).getText().toString());
        Peer carol = new Peer(1003);
        JsonNode info = carol.call("GET", Peer.GROUP + "/groups/" + gid, null);
        assertEquals("Photo & film club", info.path("gname").asText());
        assertEquals("Darkroom on Tuesdays", info.path("introduction").asText());
        assertTrue(carol.call("GET", Peer.GROUP + "/groups/" + gid + "/notices", null).toString().contains("Bring a film on Friday"));
        mHost.tap("rl_avatar").tap("Attach take pic");
        mHost.tap("cut_pic_btn");
        assertEquals("Modify success", ShadowToast.getTextOfLatestToast());
        // The group avatar is read back by its static content URL, and a 200 response shows the
        // upload reached the server.
        String url = CsManager.getDownCsUrlByStatic(GroupFactory.getGroupAvatarPath(String.valueOf(gid)), null, null, null, null, null);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());

        // The file to share is written to external storage, so the file picker finds it under
        // "Storage card" then "Documents".
        File docs = new File(Environment.getExternalStorageDirectory(), "Documents");
        docs.mkdirs();
        Files.write(new File(docs, "minutes.txt").toPath(), "club minutes".getBytes(StandardCharsets.UTF_8));
        mHost.tap("gdi_share_file").waitLonger().tap("common_iv_header_add").tap("Storage card").tap("Documents")
                .tap("minutes.txt").tap("btnSendFiles").waitLonger();
        // listed again from the server, then downloaded into the group's cache
        mHost.back().tap("gdi_share_file").waitLonger().tap("minutes.txt").waitLonger();
        // The first entry of the group's file list must have been downloaded to a local path that
        // holds the same text.
        String local = GroupFileManager.getInstance().getGroupFileList(gid, false, 1).get(0).getLocalPath();
        assertEquals("club minutes", new String(Files.readAllBytes(new File(local).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aUserFindsAGroupByNumberAsksToJoinAndTheOwnerApproves() {
        mHost = ContactsApp.signIn("alice");
        // With the "Administrator grant" policy, a join request waits for the owner's approval.
        long gid = createGroup("Book club", "Administrator grant");

        ContactsApp.switchUser(mHost, "bob");
        mHost.tap("common_iv_header_add").tap("Search group");
        mHost.type("etSearch", String.valueOf(gid)).tap("btn_search");
        assertTrue(mHost.screenText().contains("Book club"));
        mHost.tap("Ask to join").type("et_friend_group_name", "let me in").tap("tv_dialog_ok");
        assertEquals("Request sent, waiting for approval", ShadowToast.getTextOfLatestToast());

        ContactsApp.switchUser(mHost, "alice");
        // The swipe on "container" happens before the request row is tapped.
        mHost.tap("Group assistant").swipe("container", true);
        mHost.tap("Bob");
        assertTrue(mHost.screenText().contains("Note: let me in"));
        mHost.tap("Approve");
        assertEquals("Approved", ShadowToast.getTextOfLatestToast());
        // Once approved, user 1002 is a member.
        assertEquals(1, gradeOf(new Peer(1001), gid, "1002"));
    }

    @Test
    public void aListedNoticeIsModifiedInPlace() {
        mHost = ContactsApp.signIn("carol");
        long gid = createGroup("Film club", "Agree to join");
        Peer carol = new Peer(1003);
        carol.call("POST", Peer.GROUP + "/groups/" + gid + "/notices", "{\"content\":\"Screening on Friday night\"}");
        // The notice list page is opened directly with the group id, instead of being reached
        // through the settings.
        mHost.startPage(new Intent(mHost.top(), GroupBulletinActivity.class).putExtra(GroupBulletinActivity.GROUP_ID, gid)).waitLonger();
        mHost.longtap("Screening on Friday night").tap("Group notice modify");
        mHost.type("et_content", "Screening on Saturday night").tap("common_iv_header_add").waitLonger();
        JsonNode notices = carol.call("GET", Peer.GROUP + "/groups/" + gid + "/notices", null).path("items");
        // After the edit there must still be exactly one notice, so the edit changed the notice in
        // place rather than adding one.
        assertEquals(notices.toString(), 1, notices.size());
        assertEquals("Screening on Saturday night", notices.get(0).path("content").asText());
    }

    @Test
    public void aRenameTheServerRefusesShowsTheFailure() {
        mHost = ContactsApp.signIn("carol");
        long gid = createGroup("Quiz club", "Agree to join");
        mHost.tap("gdi_name").type("edittext", "Quiz night club");
        // meanwhile carol hands the group to bob, who takes her administrator role away
        Peer carol = new Peer(1003);
        // User 1002 is invited first so that ownership can be handed to a member. The new owner
        // then strips 1003's administrator role while the rename screen is still open.
        carol.call("POST", Peer.GROUP + "/groups/" + gid + "/invitees", "{\"invitees\":[\"1002\"]}");
        carol.call("PATCH", Peer.GROUP + "/groups/" + gid + "/owner", "{\"owner_uri\":\"1002\"}");
        new Peer(1002).call("DELETE", Peer.GROUP + "/groups/" + gid + "/admins/1003", null);
        mHost.tap("common_iv_header_add");
        // The rename is sent only after the role change, so the server refuses it and the failure
        // toast is shown.
        assertEquals("Modify group name error", ShadowToast.getTextOfLatestToast());
    }
}
