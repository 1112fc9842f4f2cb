/*
 * Implemented by components whose pages carry badges. The host asks for a page's badge by name and
 * registers a listener for later changes, unregistering with the same page and listener.
 */
package com.nd.smartcan.appfactory.component;

/** A component whose pages carry badges (unread counts, "new" marks) on the tab host. */
public interface IBadget {
    BadgetStatus queryBadget(String pageName);

    void registerBadgetChange(String pageName, IBadgetChangeListener listener);

    void unRegisterBadgetChange(String pageName, IBadgetChangeListener listener);
}
