/*
 * Tests friends, groups and official accounts through _IMManager, switching users inside one test
 * by signing out and in with ImUsers. Each test uses its own uid range, so server-side state from
 * other tests does not mix in. Changes made by one user reach the other only through the server,
 * so the second user waits with ImUsers.await for local data before asserting. @After signs out
 * whoever is still signed in.
 */
package nd.sdp.android.im.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import nd.sdp.android.im.ImUsers;
import nd.sdp.android.im.contact.group.GroupInnerUtil;
import nd.sdp.android.im.contact.friend.model.FriendRequest;
import nd.sdp.android.im.contact.psp.MyOfficialAccounts;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.contact.psp.enumConst.OfficialAccountType;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.friend.MyFriends;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.GroupMember;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.group.enumConst.GroupJoinRequestPolicy;
import nd.sdp.android.im.sdk.group.enumConst.GroupTag;

/** Friends, groups and official accounts through the SDK's public calls, one user signed in at a time. */
@RunWith(RobolectricTestRunner.class)
public class ImContactsTest {

    @After
    public void signOut() {
        ImUsers.signOut();
    }

    @Test
    public void anAcceptedRequestMakesBothFriendsWithAConversation() throws Exception {
        ImUsers.signIn(3001);
        FriendRequest request = new FriendRequest();
        // uri is the target user's id as a string.
        request.uri = "3002";
        request.note = "study together?";
        assertTrue(_IMManager.instance.getMyFriends().addFriend(request));
        // Signing out before switching keeps 3001's session from running beside 3002's.
        ImUsers.signOut();

        ImUsers.signIn(3002);
        MyFriends bobs = _IMManager.instance.getMyFriends();
        List<FriendRequest> received = bobs.getFriendRequestListByPage(null, 0, -1);
        // The first received request is the one 3001 sent, with its note intact.
        assertEquals("3001", received.get(0).uri);
        assertEquals("study together?", received.get(0).note);
        assertTrue(bobs.acceptFriend("3001", 0));
        // The friendship and its conversation arrive after acceptFriend returns, so the id is
        // polled before it is read.
        ImUsers.await(() -> bobs.getConversationId("3001") != null, "friend on the accepting side");
        String convid = bobs.getConversationId("3001");
        ImUsers.signOut();

        ImUsers.signIn(3001);
        MyFriends alices = _IMManager.instance.getMyFriends();
        // 3001 learns the same conversation id only after signing in again, which shows the accept
        // reached the asker through the server.
        ImUsers.await(() -> convid.equals(alices.getConversationId("3002")), "friend on the asking side");
        // Looking up the peer returns the existing conversation, not a new one with another id.
        assertEquals(convid, _IMManager.instance.getConversationByEntity("3002").getConversationId());
    }

    @Test
    public void anInvitedMemberGetsTheGroupAndLeavesIt() throws Exception {
        ImUsers.signIn(3101);
        // AUTOMATIC_GRANT is given as the join policy and GroupTag.GROUP's value as the tag.
        Group group = _IMManager.instance.getMyGroups().createGroup("Physics", "lab partners",
                GroupJoinRequestPolicy.AUTOMATIC_GRANT, GroupTag.GROUP.getValue());
        group.inviteMembers("3102");
        // Creator plus invitee: two members right after the invite.
        assertEquals(2, group.getMembersAll().size());
        ImUsers.signOut();

        ImUsers.signIn(3102);
        MyGroups groups = _IMManager.instance.getMyGroups();
        // Waits until the group is stored locally and GroupInnerUtil has finished loading, so the
        // name read next is complete.
        ImUsers.await(() -> groups.getLocalGroupByGid(group.getGid()) != null && !GroupInnerUtil.INSTANCE.isLoad(),
                "group of the invited member");
        assertEquals("Physics", groups.getLocalGroupByGid(group.getGid()).getGroupName());
        assertTrue(groups.quitGroup(group.getGid()));
        // Quitting removes the group from the leaver's local store before the call returns.
        assertNull(groups.getLocalGroupByGid(group.getGid()));
        ImUsers.signOut();

        ImUsers.signIn(3101);
        // The creator's local group lists only the creator, so the quit reached the other side.
        List<GroupMember> members = _IMManager.instance.getMyGroups().getLocalGroupByGid(group.getGid()).getMembersAll();
        assertEquals(1, members.size());
        assertEquals("3101", members.get(0).getUri());
    }

    @Test
    public void aSubscribedOfficialAccountIsKeptLocallyWithItsConversation() throws Exception {
        ImUsers.signIn(3201);
        MyOfficialAccounts accounts = MyOfficialAccounts.INSTANCE;
        // The search for library must return at least one account; the first is used.
        OfficialAccountDetail found = accounts.searchPublicSrvByKeyword("library", 0, 10).getItems().get(0);

        OfficialAccountDetail subscribed = accounts.subscribeOfficialAccount(found.getPsp_id());

        // Subscribing yields a conversation id for the account.
        assertNotNull(subscribed.getConv_id());
        // Offset 0 and count -1 with OfficialAccountAll list every subscription; only the one just
        // made is there.
        List<OfficialAccountDetail> mine = accounts.getSubscribeListByPage(OfficialAccountType.OfficialAccountAll, 0, -1);
        assertEquals(1, mine.size());
        assertEquals("Library", mine.get(0).getPsp_name());
    }
}
