/*
 * Caps edited text at mMax characters, the ellipsis included. An insertion that does not fit is
 * cut short and ends in the ellipsis; if there is no room beyond the ellipsis, the insertion is
 * dropped.
 */
package com.nd.sdp.uc.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制文字长度，超出时截断并以省略号结尾.
 */
public class LengthFilterWithEllipsis implements InputFilter {
    private static final String ELLIPSIS = "...";
    private final int mMax;

    public LengthFilterWithEllipsis(int max) {
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // This is the room left after the replaced range is removed. Example: mMax 10, dest
        // "abcdef", and "hello world" typed at the end gives 10 - 6 = 4, so "h..." is inserted.
        int keep = mMax - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            // Returning null accepts the input unchanged.
            return null;
        }
        // When keep is 3 or less, including negative, nothing is inserted, so the ellipsis never
        // appears on its own.
        if (keep <= ELLIPSIS.length()) {
            return "";
        }
        return source.subSequence(start, start + keep - ELLIPSIS.length()) + ELLIPSIS;
    }
}
