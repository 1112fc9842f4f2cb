/*
 * Input filter that caps text length; an edit that would overflow keeps only what fits and adds an
 * ellipsis.
 */
package com.nd.sdf.activityui.ui.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制文字长度，超出时截断并以省略号结尾
 */
public class ActLengthFilterWithEllipsis implements InputFilter {

    private static final String ELLIPSIS = "...";
    private final int mMax;

    public ActLengthFilterWithEllipsis(int max) {
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced span is removed; e.g. max 10, dest of 8 chars and typing 5
        // gives keep 2, which returns two characters plus the ellipsis.
        int keep = mMax - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            return null;
        }
        if (keep <= 0) {
            return "";
        }
        return source.subSequence(start, start + keep) + ELLIPSIS;
    }
}
