package com.nd.module_im.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nd.module_im.im.activity.ComCfgActivity;
import com.nd.smartcan.appfactory.demo.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nd.sdp.android.im.ImUsers;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.message.TextMessage;
import stub.im.ImSocketServer;

/** Job 5: quick replies, kept and sent; a rich (box) message whose link opens a cmp:// page. */
@RunWith(RobolectricTestRunner.class)
public class QuickReplyBoxTest extends ChatFlow {

    @Test
    public void quickRepliesAreKeptAndSentAndABoxLinkOpensItsPage() throws Exception {
        // The id of the first seeded message names the conversation used both for the SDK lookup
        // and for the pushed box message.
        String convid = peerSends(2501, "1001", () -> TextMessage.newInstance("lunch?")).get(0).getConversationId();
        Host host = aliceOpens("lunch?");
        // a reply added on its page is offered under the chat's menu; a tap sends it
        host.tap("btn_more").tap("Set quick replies").type("etText", "On my way").tap("btAdd").back();
        host.tap("btn_more").tap("On my way");
        Conversation conversation = _IMManager.instance.getConversation(convid);
        // Sending completes asynchronously, so the newest message is awaited until SEND_SUCCESS
        // before its text is read.
        ImUsers.await(() -> conversation.getMessagesBefore(null, 1).get(0).getStatus() == MessageStatus.SEND_SUCCESS, "sent");
        assertEquals("On my way", ((TextMessage) conversation.getMessagesBefore(null, 1).get(0)).getText());

        // a box from the peer; a tap on its column follows the column's cmp:// link
        ImSocketServer.sendContent("2501", convid, "box/xml", "<box><div class=\"row\"><div class=\"col-6\""
                + " data-href=\"cmp://com.nd.social.im/setting\">Chat settings</div></div></box>", false);
        // The data-href sits on the div around the text, so the touch goes to the text view's
        // parent, the column view.
        View col = (View) host.settle().need("Chat settings").getParent();
        long t = SystemClock.uptimeMillis();
        col.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // An UP 50 ms after DOWN is well under the long-press timeout, so the pair counts as a
        // click and follows the link.
        col.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(host.settle().top() instanceof ComCfgActivity);
    }
}
