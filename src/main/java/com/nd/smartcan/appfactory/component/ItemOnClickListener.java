/*
 * Implemented by tab pages that react to taps on their own tab.
 */
package com.nd.smartcan.appfactory.component;

/** A tab page told that its tab was tapped (isChange: the tab was not the current one). */
public interface ItemOnClickListener {
    void itemOnClick(boolean isChange);
}
