package com.nd.module_im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.module_im.im.activity.ChatActivity;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.demo.host.Host;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.ui.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nd.sdp.android.im.ImUsers;
import nd.sdp.android.im.core.im.imCore.socketConnection.SDPChatService;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.message.TextMessage;
import stub.im.ImSocketServer;

/**
 * The chat side of IM from the app's start: a seeded user signs in; the other side is a second
 * client of the SDK (a user of its own in each test, as the stand-in keeps its messages).
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {

    private Host mHost;

    @After
    public void signOut() throws InterruptedException {
        // the SDK's and the account's state outlive the test's app: the user signs out
        if (mHost != null) {
            Thread sending = SDPChatService.getMessageSendThread();
            AppFactory.instance().goPage(mHost.top(), "cmp://com.nd.sdp.uc_component/logout");
            mHost.settle();
            if (sending != null) {
                sending.join(5000);
            }
        }
        ImUsers.signOut();
        if (UCManager.getInstance().getCurrentUser() != null) {
            UCManager.getInstance().clearLogin();
        }
        UCManager.releaseInstance();
    }

    /** A peer, signed in through the SDK before the user starts the app, sends texts to 1001. */
    private static String peerSends(long peer, String... texts) throws Exception {
        ImUsers.signIn(peer);
        Conversation conversation = _IMManager.instance.getConversationByEntity("1001");
        for (String text : texts) {
            SDPMessage message = TextMessage.newInstance(text);
            conversation.sendMessage(message);
            ImUsers.await(() -> message.getStatus() == MessageStatus.SEND_SUCCESS, "sent: " + text);
        }
        ImUsers.signOut();
        return conversation.getConversationId();
    }

    private Host aliceSignsIn() {
        Utils.setHasShowWelcome(RuntimeEnvironment.getApplication(), true);
        mHost = Host.start();
        mHost.type("login_account", "alice");
        mHost.type("etPsw", "alice123");
        return mHost.tap("btn_login").waitLonger();
    }

    @Test
    public void conversationsShowTheLastMessageAndUnreadCountAndTheirMenu() throws Exception {
        peerSends(2101, "hi alice", "see you at 5");
        Host host = aliceSignsIn();
        View row = (View) host.need("see you at 5").getParent().getParent();
        TextView unread = row.findViewById(R.id.tvUnreadCount);
        assertEquals("2", unread.getText().toString());

        host.longtap("see you at 5").tap("Pin to top");
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvUp).getVisibility());
        host.longtap("see you at 5").tap("Mark as read");
        assertEquals(View.INVISIBLE, unread.getVisibility());

        host.tap("see you at 5");
        assertTrue(host.top() instanceof ChatActivity);
        assertTrue(host.screenText().contains("hi alice"));
        host.back();
        host.longtap("see you at 5").tap("Delete");
        assertFalse(host.screenText().contains("see you at 5"));
    }

    /** Pulls the message list down from its top, as a finger would. */
    private static void pullDown(Host host) {
        ListView list = (ListView) host.need("list");
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 330; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 330, 0));
        host.settle();
    }

    @Test
    public void chatWithAPersonSendsTextAndEmotionsAndShowsTheRepliesLive() throws Exception {
        String[] texts = new String[12];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = "line " + (i + 1);
        }
        String convid = peerSends(2102, texts);
        Host host = aliceSignsIn().tap("line 12");
        ListView list = (ListView) host.need("list");
        assertEquals(1 + 10, list.getCount());
        pullDown(host);
        assertEquals(1 + 12, list.getCount());

        host.type("et_sendmessage", "hello bob").tap("btn_send");
        host.tap("iv_emoticons_normal").tap("smile").tap("btn_send");
        Conversation conversation = _IMManager.instance.getConversation(convid);
        ImUsers.await(() -> conversation.getLatestMessage().getStatus() == MessageStatus.SEND_SUCCESS, "sent");
        assertEquals("[sys:1001]", ((TextMessage) conversation.getLatestMessage()).getText());

        ImSocketServer.sendContent("2102", convid, "ctl/json", "{\"cmd\":\"TYPING\"}", true);
        host.settle();
        assertTrue(host.screenText(), host.screenText().contains("Typing"));
        ImSocketServer.sendText("2102", convid, "on my way");
        host.settle();
        assertFalse(host.screenText().contains("Typing"));
        // read back in the history, the new message is announced; its pop leads to it
        String screen = host.tap("tv_new_message").screenText();
        assertTrue(screen, screen.contains("on my way"));
    }
}
