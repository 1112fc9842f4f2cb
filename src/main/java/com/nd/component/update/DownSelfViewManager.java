/*
 * An enum singleton holding one optional restyler, which stays null until set; a later set
 * replaces it.
 */
package com.nd.component.update;

/**
 * Holds the app's restyling of the update dialog, if it sets one.
 */
public enum DownSelfViewManager {
    INSTANCE;

    private IUpdateDlgCustomBuilt mUpdateDlgCustomBuilt;

    public IUpdateDlgCustomBuilt getUpdateDlgCustomBuilt() {
        return mUpdateDlgCustomBuilt;
    }

    public void setUpdateDlgCustomBuilt(IUpdateDlgCustomBuilt customBuilt) {
        mUpdateDlgCustomBuilt = customBuilt;
    }
}
