/*
 * Base for chat tests that start the whole app. A second SDK client, the peer, sends messages
 * before alice signs in, and the tests then watch them in the UI. Before each test, any IM send
 * thread left from an earlier test is stopped. After each test, the app logs out, the SDK user is
 * signed out and the UC login is cleared. peerSends uses sentFromNowOn to wait until each message
 * is acknowledged before sending the next, so messages arrive in order. aliceOpens signs alice in
 * and opens a conversation by text shown in its row.
 */
package com.nd.module_im.im;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.demo.host.Host;
import com.nd.ui.Utils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nd.sdp.android.im.ImUsers;
import nd.sdp.android.im.core.im.imCore.socketConnection.SDPChatService;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.IMConnectionStatus;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.observer.IIMObserver;

/**
 * A chat from the app's start: a peer (a second SDK client) sends alice (1001) a message before she
 * signs in; she signs in and opens the chat from the conversations tab. Signs out after the test.
 */
abstract class ChatFlow {
    Host mHost;

    @Before
    public void endStaleSession() throws InterruptedException {
        // A non-null thread means a previous session's sender is still running and would share the
        // SDK singleton with this test.
        Thread sending = SDPChatService.getMessageSendThread();
        if (sending != null) {
            _IMManager.instance.stopIM(true);
            SDPChatService.getMessageSendClient().mMessageSendRunFlag = false;
            sending.interrupt();
            // Waits at most 5 seconds, so a sender that does not stop cannot hang the suite.
            sending.join(5000);
        }
    }

    @After
    public void signOut() throws InterruptedException {
        if (mHost != null) {
            // Read before logout, so the thread can still be joined after logout has ended the
            // session.
            Thread sending = SDPChatService.getMessageSendThread();
            AppFactory.instance().goPage(mHost.top(), "cmp://com.nd.sdp.uc_component/logout");
            mHost.settle();
            if (sending != null) {
                sending.join(5000);
            }
        }
        // Runs even when no Host was started, which clears any peer session left signed in.
        ImUsers.signOut();
        if (UCManager.getInstance().getCurrentUser() != null) {
            UCManager.getInstance().clearLogin();
        }
        UCManager.releaseInstance();
    }

    /** A message made once the SDK is signed in. */
    interface Make {
        SDPMessage make() throws Exception;
    }

    /**
     * The messages the SDK reports sent from now on, as the stand-in took them, each once: a
     * report reads the message's status when it is delivered, so the report of a send's start
     * delivered after the ack shows the success too.
     */
    static List<SDPMessage> sentFromNowOn() {
        // Copy-on-write, because the observer adds from SDK threads while the test thread reads
        // size and iterates.
        List<SDPMessage> sent = new CopyOnWriteArrayList<>();
        _IMManager.instance.addIMObserver(new IIMObserver() {
            @Override
            public void onIMConnectionStatusChanged(IMConnectionStatus status) {
            }

            @Override
            public void onForceOffLine() {
            }

            @Override
            public void onMessageSend(SDPMessage message) {
                // Keeps only successful sends and drops repeats of the same message, identified by
                // getTime. So two reports of one message, e.g. start and ack, count once.
                if (message.getStatus() == MessageStatus.SEND_SUCCESS
                        && sent.stream().noneMatch(m -> m.getTime() == message.getTime())) {
                    sent.add(message);
                }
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
        return sent;
    }

    /**
     * The peer, signed in through the SDK, sends each message to the user; returns them as the
     * stand-in took them.
     */
    static List<SDPMessage> peerSends(long peer, String to, Make... messages) throws Exception {
        // The peer signs in first, so the observer below registers against the peer's session.
        ImUsers.signIn(peer);
        List<SDPMessage> sent = sentFromNowOn();
        Conversation conversation = _IMManager.instance.getConversationByEntity(to);
        for (int i = 0; i < messages.length; i++) {
            conversation.sendMessage(messages[i].make());
            // A fresh final copy of i + 1, as the lambda needs. After the first message it waits
            // for size 1, after the second for size 2, and so on.
            int count = i + 1;
            // Blocks until this message is acknowledged, so the next send cannot overtake it.
            ImUsers.await(() -> sent.size() == count, "sent");
        }
        // Signing the peer out frees the SDK for alice's sign-in in the app.
        ImUsers.signOut();
        return sent;
    }

    /** Alice signs in and opens the conversation whose row shows that text (or view id). */
    Host aliceOpens(String lastText) {
        // Skips the welcome screens, so the login page is the first one shown.
        Utils.setHasShowWelcome(RuntimeEnvironment.getApplication(), true);
        mHost = Host.start();
        mHost.type("login_account", "alice");
        mHost.type("etPsw", "alice123");
        // Waits for the sign-in and the conversation list to load before tapping the row.
        return mHost.tap("btn_login").waitLonger().tap(lastText);
    }
}
