/*
 * Holds the quick replies in display order and keeps each reply's order field in step with its
 * place in the list.
 */
package com.nd.module_im.im.bean;

import java.util.ArrayList;

/**
 * The quick replies in their order.
 */
public class QuickReplyList extends ArrayList<QuickReply> {

    /** Moves the reply at from to the place of to (a drag in the list). */
    public void exchange(int from, int to) {
        // An index out of range makes this do nothing; [A,B,C,D] with from 0 and to 2 gives
        // [B,C,A,D].
        if (from < 0 || to < 0 || from >= size() || to >= size()) {
            return;
        }
        QuickReply moved = remove(from);
        add(to, moved);
    }

    /**
     * text must not be null; replies with a null text never match.
     */
    public boolean isExist(String text) {
        for (QuickReply reply : this) {
            if (text.equals(reply.getText())) {
                return true;
            }
        }
        return false;
    }

    /** Each reply's order becomes its place in the list. */
    public void resort() {
        // Needed after exchange, add or remove, because those leave the stored order values
        // untouched.
        for (int i = 0; i < size(); i++) {
            get(i).setOrder(i);
        }
    }
}
