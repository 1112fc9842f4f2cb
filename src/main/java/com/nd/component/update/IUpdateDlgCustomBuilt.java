/*
 * Each getter supplies one value for a part of the update dialog: its background, the cancel,
 * exit, retry and update buttons, the progress bar, the content, the download-failure and
 * paid-network tips, and the title.
 */
package com.nd.component.update;

/**
 * Lets the app restyle the update dialog. A resource id of 0 or less, a size of 0 or less, a
 * colour of Integer.MAX_VALUE or a null text keeps the dialog's own.
 */
public interface IUpdateDlgCustomBuilt {
    int getDlgBgDrawableResId();

    int getBtnCancleBg();

    int getBtnCancleTextColor();

    float getBtnCancleTextSize();

    int getBtnExitBg();

    int getBtnExitTextColor();

    float getBtnExitTextSize();

    int getBtnRetryBgDrawableResId();

    int getBtnRetryTextColor();

    float getBtnRetryTextSize();

    int getBtnUpdateBgDrawableResId();

    int getBtnUpdateTextColor();

    float getBtnUpdateTextSize();

    int getProgressBgDrawableResId();

    int getProgressDrawableResId();

    /**
     * The texts are CharSequence, so styled text can be returned.
     */
    CharSequence getContentText();

    int getContentTextColor();

    float getContentTextSize();

    CharSequence getDownFailTipText();

    int getDownFailTextColor();

    float getDownFailTextSize();

    CharSequence getPaidNetworkTipText();

    int getPaidNetworkTipTextColor();

    float getPaidNetworkTipTextSize();

    CharSequence getTitleText();

    int getTitleTextColor();

    float getTitleTextSize();
}
