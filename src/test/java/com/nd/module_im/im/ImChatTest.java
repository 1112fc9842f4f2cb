/*
 * Exercises text chat from app start. Each test uses its own peer uid, so messages from one test
 * never show up in another's conversations. aliceSignsIn starts the app, lets the peer send the
 * given texts and records the conversation id in mConvid. ImSocketServer then pushes further
 * messages into that conversation while the test checks the UI. Tests cover the conversation
 * list's unread counts and menu, paging and live updates in a chat, notification settings, and
 * being forced offline by a second sign-in.
 */
package com.nd.module_im.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.im.activity.ChatActivity;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.demo.host.Host;
import com.nd.ui.Utils;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.ToggleButton;

import com.nd.module_im.common.activity.ForceOfflineActivity;
import com.nd.module_im.common.singleton.CommonConfig;
import com.nd.module_im.im.activity.ComCfgActivity;
import com.nd.sdp.uc.ui.activity.UcLoginActivity;

import java.net.Socket;

import nd.sdp.android.im.core.im.imCore.codec.AssemblyIMSCmd;
import nd.sdp.android.im.core.im.imCore.codec.IMSGlobalVariable;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMCoreConfig;
import stub.Tokens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nd.sdp.android.im.ImUsers;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.message.TextMessage;
import stub.im.ImSocketServer;

/**
 * The chat side of IM from the app's start: a seeded user signs in; the other side is a second
 * client of the SDK (a user of its own in each test, as the stand-in keeps its messages).
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest extends ChatFlow {

    /**
     * Set by aliceSignsIn only when a peer sends, and used to push live messages into the same
     * conversation.
     */
    private String mConvid;

    /** The app starts (ending the last run's IM session), the peer (if any) sends, alice signs in. */
    private Host aliceSignsIn(long peer, String... texts) throws Exception {
        Utils.setHasShowWelcome(RuntimeEnvironment.getApplication(), true);
        mHost = Host.start();
        // A peer of 0 means no messages, and mConvid is left unset.
        if (peer != 0) {
            Make[] messages = new Make[texts.length];
            for (int i = 0; i < texts.length; i++) {
                String text = texts[i];
                // Each lambda captures its own text, copied from the array slot.
                messages[i] = () -> TextMessage.newInstance(text);
            }
            mConvid = peerSends(peer, "1001", messages).get(0).getConversationId();
        }
        mHost.type("login_account", "alice");
        mHost.type("etPsw", "alice123");
        return mHost.tap("btn_login").waitLonger();
    }

    @Test
    public void conversationsShowTheLastMessageAndUnreadCountAndTheirMenu() throws Exception {
        Host host = aliceSignsIn(2101, "hi alice", "see you at 5");
        // The row is two parents up from the text view that shows the last message.
        View row = (View) host.need("see you at 5").getParent().getParent();
        TextView unread = row.findViewById(R.id.tvUnreadCount);
        // Two unread because the peer sent two texts.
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
        // After Delete, the conversation's last message no longer appears on the screen.
        assertFalse(host.screenText().contains("see you at 5"));
    }

    @Test
    public void conversationsTabShowsAMessageThatCameWhileAnotherTabWasOpen() throws Exception {
        // Alice is on the Contacts tab when the next message arrives.
        Host host = aliceSignsIn(2104, "hello").tap("Contacts");
        ImSocketServer.sendText("2104", mConvid, "are you there?");
        host.settle();
        String screen = host.tap("Chats").screenText();
        assertTrue(screen, screen.contains("are you there?"));
    }

    /** Pulls the message list down from its top, as a finger would. */
    private static void pullDown(Host host) {
        ListView list = (ListView) host.need("list");
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // 16 moves, from y 30 to y 330 in steps of 20, each 20 ms later than the last.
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
        Host host = aliceSignsIn(2102, texts).tap("line 12");
        ListView list = (ListView) host.need("list");
        // One row beyond the messages plus the 10 latest of the 12. Pulling down loads the other 2
        // (1 + 12), and one sent text makes it 1 + 13.
        assertEquals(1 + 10, list.getCount());
        pullDown(host);
        assertEquals(1 + 12, list.getCount());

        host.type("et_sendmessage", "hello bob").tap("btn_send");
        assertEquals(1 + 13, list.getCount());
        host.tap("iv_emoticons_normal").tap("smile").tap("btn_send");
        Conversation conversation = _IMManager.instance.getConversation(mConvid);
        // Waits for the server's ack before reading the text the emoticon produced.
        ImUsers.await(() -> conversation.getLatestMessage().getStatus() == MessageStatus.SEND_SUCCESS, "sent");
        // The "smile" emoticon is expected to be sent as the text "[sys:1001]".
        assertEquals("[sys:1001]", ((TextMessage) conversation.getLatestMessage()).getText());

        // A control message with a TYPING command makes the chat show "Typing" until a real
        // message arrives.
        ImSocketServer.sendContent("2102", mConvid, "ctl/json", "{\"cmd\":\"TYPING\"}", true);
        host.settle();
        assertTrue(host.screenText(), host.screenText().contains("Typing"));
        ImSocketServer.sendText("2102", mConvid, "on my way");
        host.settle();
        assertFalse(host.screenText().contains("Typing"));
        // read back in the history, the new message is announced; its pop leads to it
        String screen = host.tap("tv_new_message").screenText();
        assertTrue(screen, screen.contains("on my way"));
    }

    private static NotificationManager notices() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void settingsPageSavesWhatTheNoticesOfNewMessagesRead() throws Exception {
        Host host = aliceSignsIn(2103, "hello");
        AppFactory.instance().goPage(host.top(), "cmp://com.nd.social.im/setting");
        host.settle();
        assertTrue(host.top() instanceof ComCfgActivity);
        // Turns the sound on, so the next notification should carry a sound.
        host.tap("tb_sound").back();
        notices().cancelAll();
        ImSocketServer.sendText("2103", mConvid, "sound on");
        // Waits until exactly one notification exists, after cancelAll cleared the earlier ones.
        ImUsers.await(() -> shadowOf(notices()).size() == 1, "notified");
        assertNotNull(shadowOf(notices()).getAllNotifications().get(0).sound);

        AppFactory.instance().goPage(host.top(), "cmp://com.nd.social.im/setting");
        host.settle();
        assertTrue(((ToggleButton) host.need("tb_sound")).isChecked());
        host.tap("rl_new_msg_notification");
        // Switching new-message notification off also disables the sound toggle.
        assertFalse(host.need("tb_sound").isEnabled());
        host.back();
        notices().cancelAll();
        ImSocketServer.sendText("2103", mConvid, "no notice");
        host.settle();
        // Allows 1.5 s for a notification to appear, so the zero count shows none was posted.
        Thread.sleep(1500);
        assertEquals(0, shadowOf(notices()).size());
        // the settings' cache outlives the test's app: back to the defaults for the next tests
        CommonConfig.getInstance().setNewMsgNotify(1);
        CommonConfig.getInstance().setSilent(0);
    }

    @Test
    public void aSecondSignInOfTheUserSendsTheFirstToTheLogoutPage() throws Exception {
        // No peer, so alice only signs in.
        Host host = aliceSignsIn(0);
        String token = "other-device-" + System.nanoTime();
        // A second token bound to alice's uid 1001 stands for another device of hers.
        Tokens.issue(token, 1001);
        IMCoreConfig address = IMCoreConfig.getInstance();
        // The socket stays open through the confirm tap, so the second session remains live until
        // the first device has handled the kick.
        try (Socket other = new Socket(address.getmIpAddress(), address.getmIpPort())) {
            // Authenticates on the IM server's address and port as 1001, which forces the app's
            // session offline.
            other.getOutputStream().write(AssemblyIMSCmd.authRequest("1001",
                    "MAC id=\"" + token + "\",nonce=\"n\",mac=\"m\""));
            ImUsers.await(() -> IMSGlobalVariable.getInstance().isForceOffline(), "kicked");
            host.settle();
            assertTrue(host.top() instanceof ForceOfflineActivity);
            host.tap("btn_confirm");
        }
        // Confirming on the force-offline page leads to the login page.
        assertTrue(host.top() instanceof UcLoginActivity);
    }
}
