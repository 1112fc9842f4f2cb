/*
 * A single callback whose argument is a plain Object, so implementations must cast it themselves.
 */
package com.nd.module_im.viewInterface.recentConversation.longClick;

/**
 * Told that an item of a conversation's long-press menu was done; it is handed the item.
 */
public interface IMenuClickListener {
    void onClick(Object o);
}
