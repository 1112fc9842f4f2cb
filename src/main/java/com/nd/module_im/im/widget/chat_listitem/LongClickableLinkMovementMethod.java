/*
 * Handles the text view's touches itself. A down highlights the link under it and posts a long
 * press on the main looper. An up cancels that press, clears the highlight and clicks the link
 * under the finger, unless the long press has already fired. The long press calls the listener
 * with the text view.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.TextView;

/**
 * A message's text: a tap on a link opens it; a long press anywhere in the text goes to the
 * long-click listener (the message's menu), as the text view, clickable for its links, keeps the
 * press from its row.
 */
public class LongClickableLinkMovementMethod extends LinkMovementMethod {
    private final View.OnLongClickListener mLongClickListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mPendingLongPress;
    private boolean mLongPressed;

    public LongClickableLinkMovementMethod(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Looked up on every event, so the link clicked is the one under the up, not the one under
        // the down.
        ClickableSpan[] links = linksAt(widget, buffer, event);
        if (action == MotionEvent.ACTION_DOWN) {
            mLongPressed = false;
            if (links.length > 0) {
                Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
            }
            mPendingLongPress = new Runnable() {
                @Override
                public void run() {
                    mLongPressed = true;
                    if (mLongClickListener != null) {
                        mLongClickListener.onLongClick(widget);
                    }
                }
            };
            mHandler.postDelayed(mPendingLongPress, ViewConfiguration.getLongPressTimeout());
            // Claiming the down keeps the rest of the gesture coming to this text view.
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            cancelLongPress();
            Selection.removeSelection(buffer);
            if (!mLongPressed && links.length > 0) {
                links[0].onClick(widget);
                return true;
            }
            // Without a link, the up is claimed only when a long press fired, so a plain tap on
            // text returns false.
            return mLongPressed;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            cancelLongPress();
            Selection.removeSelection(buffer);
        }
        // Moves land here: they are claimed and leave the pending long press in place.
        return true;
    }

    private void cancelLongPress() {
        if (mPendingLongPress != null) {
            mHandler.removeCallbacks(mPendingLongPress);
            mPendingLongPress = null;
        }
    }

    private static ClickableSpan[] linksAt(TextView widget, Spannable buffer, MotionEvent event) {
        // Moves the touch into layout coordinates by subtracting the total padding and adding the
        // scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            // Before layout there is nothing to hit, so there is no link.
            return new ClickableSpan[0];
        }
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // Returns the spans covering the character offset under the touch; callers use only the
        // first.
        return buffer.getSpans(off, off, ClickableSpan.class);
    }
}
