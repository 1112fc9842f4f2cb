/*
 * Tests two-user chat through _IMManager, with ImUsers signing one user in at a time and
 * ImSocketServer used to push messages, read the server's read cursor and take a raw second
 * connection. sendTexts signs in as the sender, sends each text, waits for its SEND_SUCCESS, signs
 * out and returns the conversation. The receiver then uses that conversation's id to find the same
 * chat after signing in. Every receive-side check polls with ImUsers.await, because messages,
 * unread counts and statuses change on SDK threads and the main looper after the call returns.
 * Each test uses its own uids so history held by the server stays apart.
 */
package nd.sdp.android.im.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nd.sdp.im.protobuf.rpc.Package;
import com.nd.sdp.im.protobuf.rpc.UserAccess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import nd.sdp.android.im.ImUsers;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMCoreConfig;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMStateManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.IMConnectionStatus;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.FileMessage;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.message.TextMessage;
import nd.sdp.android.im.sdk.im.observer.IConversationObserver;
import nd.sdp.android.im.sdk.im.observer.IIMObserver;
import stub.Tokens;
import stub.im.ImSocketServer;

/** Chat between two users through the SDK's public calls, one signed in at a time, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImMessagingTest {

    @After
    public void signOut() {
        ImUsers.signOut();
    }

    /** Signs in as the sender, opens the conversation with the receiver and sends the texts. */
    private static Conversation sendTexts(long from, long to, String... texts) throws Exception {
        ImUsers.signIn(from);
        Conversation conversation = _IMManager.instance.getConversationByEntity(String.valueOf(to));
        for (String text : texts) {
            SDPMessage message = TextMessage.newInstance(text);
            // Waiting for each text's SEND_SUCCESS before the next keeps the texts in order and
            // has all of them delivered before sign-out.
            assertTrue(conversation.sendMessage(message));
            ImUsers.await(() -> message.getStatus() == MessageStatus.SEND_SUCCESS, "sent: " + text);
        }
        // Signing out here leaves the receiver to get the texts as offline messages at its next
        // sign-in.
        ImUsers.signOut();
        // The conversation object is returned after the session ends; tests read only its id.
        return conversation;
    }

    private static String text(SDPMessage message) {
        // A message that is not a TextMessage throws ClassCastException, which fails the test.
        return ((TextMessage) message).getText();
    }

    @Test
    public void signsInWithTheTokenOfTheSignInStandIn() {
        ImUsers.signIn(2001);

        // signIn already waited for online; the assertion states the point of the test, that the
        // token issued for 2001 is accepted.
        assertTrue(IMStateManager.getInstance().isOnline());
    }

    @Test
    public void textReachesTheReceiverOfflineAndOnlineWithUnreadCounts() throws Exception {
        String convid = sendTexts(2101, 2102, "hi bob").getConversationId();

        ImUsers.signIn(2102);
        // Three things must hold before reading: the conversation exists, it is in the full list,
        // and its unread count is 1 for the offline text.
        ImUsers.await(() -> _IMManager.instance.getConversation(convid) != null
                && _IMManager.instance.getAllConversations().contains(_IMManager.instance.getConversation(convid))
                && _IMManager.instance.getConversation(convid).getUnreadMessageAmount() == 1, "offline message in the list");
        Conversation fromAlice = _IMManager.instance.getConversation(convid);
        // The chatter is the sender's uid as a string.
        assertEquals("2101", fromAlice.getChatterURI());
        assertEquals("hi bob", text(fromAlice.getLatestMessage()));

        // Pushed as 2101 on the same conversation id while 2102 is online.
        ImSocketServer.sendText("2101", convid, "still there?");
        // The pushed text raises the unread count from 1 to 2 and becomes the latest message.
        ImUsers.await(() -> fromAlice.getUnreadMessageAmount() == 2, "pushed message");
        assertEquals("still there?", text(fromAlice.getLatestMessage()));
    }

    @Test
    public void aReopenedChatHearsTheReplyOfAPeerWhoIsNoFriend() throws Exception {
        ImUsers.signIn(2701);
        // The sender stays signed in for the whole test.
        Conversation first = _IMManager.instance.getConversationByEntity("2702");
        SDPMessage hello = TextMessage.newInstance("hello");
        assertTrue(first.sendMessage(hello));
        ImUsers.await(() -> hello.getStatus() == MessageStatus.SEND_SUCCESS, "sent: hello");

        // A second lookup for the same peer, who is no friend; the observer is attached to this
        // one instead of first, so the reply must reach the conversation handed out later.
        Conversation reopened = _IMManager.instance.getConversationByEntity("2702");
        // CopyOnWriteArrayList because the observer may add on an SDK thread while await reads on
        // the test thread.
        List<SDPMessage> heard = new CopyOnWriteArrayList<>();
        reopened.addConversationObserver(new IConversationObserver() {
            @Override
            public void onMessageReceived(SDPMessage message) {
                heard.add(message);
            }

            @Override
            public void onMessageSend(SDPMessage message) {
            }

            @Override
            public void onMessageDeleted(SDPMessage message, String strConversationID) {
            }

            @Override
            public void onFileTransmitStatusChanged(SDPMessage message, SDPFile file) {
            }
        });
        // The reply is pushed from 2702 on the conversation id the first send established.
        ImSocketServer.sendText("2702", first.getConversationId(), "hi there");

        ImUsers.await(() -> !heard.isEmpty(), "reply in the reopened chat");
        assertEquals("hi there", text(heard.get(0)));
    }

    @Test
    public void historyPagesBackFromTheNewestMessage() throws Exception {
        String convid = sendTexts(2201, 2202, "one", "two", "three").getConversationId();

        ImUsers.signIn(2202);
        ImUsers.await(() -> _IMManager.instance.getConversation(convid) != null
                && _IMManager.instance.getConversation(convid).getUnreadMessageAmount() == 3, "three messages");
        Conversation conversation = _IMManager.instance.getConversation(convid);
        // null asks for the newest messages; a count of 2 returns three then two, newest first.
        List<SDPMessage> newest = conversation.getMessagesBefore(null, 2);
        assertEquals("three", text(newest.get(0)));
        assertEquals("two", text(newest.get(1)));
        // Paging back from the older message of that page returns only what came before it: one.
        List<SDPMessage> older = conversation.getMessagesBefore(newest.get(1), 2);
        assertEquals(1, older.size());
        assertEquals("one", text(older.get(0)));
    }

    @Test
    public void markingReadClearsTheUnreadCountAndMovesTheServersCursor() throws Exception {
        String convid = sendTexts(2301, 2302, "a", "b").getConversationId();

        ImUsers.signIn(2302);
        ImUsers.await(() -> _IMManager.instance.getConversation(convid) != null
                && _IMManager.instance.getConversation(convid).getUnreadMessageAmount() == 2, "two messages");
        // The local count drops to 0 when the call returns; the server's cursor follows later, so
        // it is polled.
        assertTrue(_IMManager.instance.getConversation(convid).setAllMessagesRead());

        assertEquals(0, _IMManager.instance.getConversation(convid).getUnreadMessageAmount());
        // The cursor for reader 2302 reaches 2, one per text received.
        ImUsers.await(() -> ImSocketServer.readCursor("2302", convid) == 2, "read cursor on the server");
    }

    @Test
    public void fileGoesThroughTheContentServiceAndArrivesAsAFileMessage() throws Exception {
        File file = File.createTempFile("notes", ".txt");
        // The content lecture notes gives a known size to compare with the received file.
        Files.write(file.toPath(), "lecture notes".getBytes("UTF-8"));
        ImUsers.signIn(2401);
        Conversation conversation = _IMManager.instance.getConversationByEntity("2402");
        FileMessage message = FileMessage.newInstance(file.getPath());
        assertTrue(conversation.sendMessage(message));
        // the sent message itself is marked sent, in memory and stored, also when the conversation's
        // rows are read while the file uploads
        conversation.getMessagesBefore(null, 1);
        ImUsers.await(() -> message.getStatus() == MessageStatus.SEND_SUCCESS, "file sent");
        // Both the in-memory latest message and the row read back from storage must show
        // SEND_SUCCESS.
        assertEquals(MessageStatus.SEND_SUCCESS, conversation.getLatestMessage().getStatus());
        assertEquals(MessageStatus.SEND_SUCCESS, conversation.getMessagesBefore(null, 1).get(0).getStatus());
        ImUsers.signOut();

        ImUsers.signIn(2402);
        // The receiver waits until the sender's conversation exists locally and has a latest
        // message.
        ImUsers.await(() -> _IMManager.instance.getConversation(conversation.getConversationId()) != null
                && _IMManager.instance.getConversation(conversation.getConversationId()).getLatestMessage() != null,
                "file message");
        SDPMessage received = _IMManager.instance.getConversation(conversation.getConversationId()).getLatestMessage();
        // The received message must be a FileMessage; its file keeps the original name and size
        // and carries a URL.
        SDPFile sdpFile = ((FileMessage) received).getFile();
        assertEquals(file.getName(), sdpFile.getName());
        assertEquals(file.length(), sdpFile.getFilesize());
        assertNotNull(sdpFile.getUrl());
    }

    @Test
    public void aSecondSignInOfTheSameUserForcesTheFirstOffline() throws Exception {
        ImUsers.signIn(2501);
        AtomicBoolean forcedOffline = new AtomicBoolean();
        // Only onForceOffLine records anything; the other callbacks are left empty.
        _IMManager.instance.addIMObserver(new IIMObserver() {
            @Override
            public void onIMConnectionStatusChanged(IMConnectionStatus status) {
            }

            @Override
            public void onForceOffLine() {
                forcedOffline.set(true);
            }

            @Override
            public void onMessageSend(SDPMessage message) {
            }

            @Override
            public void onMessageReceived(SDPMessage message) {
            }

            @Override
            public void onFileTransmitStatusChanged(SDPMessage message, SDPFile file) {
            }

            @Override
            public void onMessageDeleted(SDPMessage message, String taskId) {
            }
        });

        String token = "other-device-2501";
        // A second token for the same uid, as a second device would hold.
        Tokens.issue(token, 2501);
        // Connects straight to the SDK's configured IM port, outside the SDK.
        try (Socket otherDevice = new Socket("127.0.0.1", IMCoreConfig.getInstance().getmIpPort())) {
            // The request names uid 2501 and carries the second token in the same MAC header form
            // the SDK sends.
            UserAccess.AuthRequest auth = UserAccess.AuthRequest.newBuilder().setUid("2501").setPlatformType(3)
                    .setAuthData("MAC id=\"" + token + "\",nonce=\"n\",mac=\"m\"").build();
            // The auth request goes in as the data of one request message with sequence 1, inside
            // a package body.
            byte[] body = Package.Body.newBuilder().addMsgs(Package.RequestMsg.newBuilder().setMethodId(12288)
                    .setSeq(1).setData(auth.toByteString()).build().toByteString()).build().toByteArray();
            OutputStream out = otherDevice.getOutputStream();
            // Eight-byte header before the body; its fifth and sixth bytes hold the body length
            // low byte first, e.g. 300 bytes is written as 44 then 1, so the body must stay under
            // 65536 bytes.
            out.write(new byte[]{0x44, 0x4E, 3, 1, (byte) body.length, (byte) (body.length >> 8), 0, 0});
            out.write(body);
            out.flush();

            // The first session hears onForceOffLine once the second authentication is accepted,
            // and the SDK then reports itself offline.
            ImUsers.await(forcedOffline::get, "forced offline");
            assertFalse(IMStateManager.getInstance().isOnline());
        }
    }
}
