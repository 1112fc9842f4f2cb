/*
 * Drives a received text message through its long-press menu in one chat: copy to the clipboard,
 * share through an ACTION_SEND intent that the host captures, forward to a friend's conversation,
 * and delete. The message is seeded and its chat opened through peerSends and aliceOpens from
 * ChatFlow. Every action starts from hold, which returns the settled host, so the menu item can be
 * tapped in the same chain. The forward is checked twice: on screen, and in the SDK conversation
 * once the send has succeeded.
 */
package com.nd.module_im.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.nd.module_im.friend.ContactsApp;
import com.nd.smartcan.appfactory.demo.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nd.sdp.android.im.ImUsers;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.message.TextMessage;

/** Job 4: a message's long-press menu: copy, share, forward to another chat, delete. */
@RunWith(RobolectricTestRunner.class)
public class MessageMenuTest extends ChatFlow {

    /** Holds a finger on the text of a message until its menu shows. */
    private static Host hold(Host host, String text) {
        View v = host.need(text);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idling the main looper 100 ms past the long-press timeout lets the view's pending
        // long-click callback run before ACTION_UP arrives, so the menu opens rather than a plain
        // click.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        // The UP reuses down time t, so the view treats both events as one gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        return host.settle();
    }

    @Test
    public void aMessageIsCopiedSharedForwardedAndDeleted() throws Exception {
        peerSends(2301, "1001", () -> TextMessage.newInstance("meet at noon"));
        ContactsApp.befriend(1001, 1002); // alice and bob
        Host host = aliceOpens("meet at noon");
        List<Intent> shared = new ArrayList<>();
        // Each ACTION_SEND intent the app fires is recorded here so the shared text can be read
        // back; shared.get(0) below relies on Share being the first such intent in this test.
        host.answer(Intent.ACTION_SEND, intent -> {
            shared.add(intent);
            return null;
        });

        hold(host, "meet at noon").tap("Copy");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("meet at noon", clipboard.getText().toString());
        hold(host, "meet at noon").tap("Share");
        // EXTRA_TEXT must carry exactly the message text, the same value the clipboard got.
        assertEquals("meet at noon", shared.get(0).getStringExtra(Intent.EXTRA_TEXT));
        // forwarded: bob's chat opens with the message, sent through the stand-in
        hold(host, "meet at noon").tap("Forward").tap("My friends");
        // Waiting on the screen instead of tapping at once avoids looking for the row before its
        // name is filled in.
        ImUsers.await(() -> host.find("Bob") != null, "bob's name in the friends list"); // names load in the background
        host.tap("Bob").tap("OK");
        assertTrue(host.screenText().contains("Bob"));
        Conversation withBob = _IMManager.instance.getConversationByEntity("1002");
        // getMessagesBefore(null, 1) returns the newest message of the conversation with uid 1002;
        // the wait ends only at SEND_SUCCESS, so the text check below reads a delivered forward,
        // not a pending one.
        ImUsers.await(() -> withBob.getMessagesBefore(null, 1).get(0).getStatus() == MessageStatus.SEND_SUCCESS, "forwarded");
        assertEquals("meet at noon", ((TextMessage) withBob.getMessagesBefore(null, 1).get(0)).getText());

        // After Delete the text must be gone from the whole screen, not only from the menu.
        hold(host, "meet at noon").tap("Delete");
        assertFalse(host.screenText().contains("meet at noon"));
    }
}
