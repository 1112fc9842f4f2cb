/*
 * Builds the bar in code from a SearchBarEditText and a cancel label, so no layout resource is
 * needed. The cancel label's visibility doubles as the search state: start() shows it and reports
 * onEditClick only on the first touch, and stop() hides it again. All text changes flow through
 * one TextWatcher to the search listener, so emptying the field from any path, including stop(),
 * reports onSearchCancel. Cancel runs stop() and then onCancel, so the search listener hears about
 * the emptied text before the state listener hears about the cancel.
 */
package com.nd.module_im.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A search bar: a field and a cancel button. Touching the field starts a search (state listener's
 * onEditClick), each change of its text is a search (onSearchChange), emptying it ends the
 * search (onSearchCancel); cancel empties it, hides the keyboard and tells onCancel.
 */
public class XYSearchBarWidget extends LinearLayout {

    public interface OnSearchListener {
        void onSearchChange(String search);

        void onSearchCancel();
    }

    public interface OnStateListener {
        void onEditClick();

        void onCancel();
    }

    private final SearchBarEditText mEtSearch;
    private final TextView mTvCancel;
    private OnSearchListener mOnSearchListener;
    private OnStateListener mOnStateListener;

    public XYSearchBarWidget(Context context) {
        this(context, null);
    }

    public XYSearchBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEtSearch = new SearchBarEditText(context);
        mEtSearch.setSingleLine(true);
        // Width 0 with weight 1 lets the field take all the space the cancel label leaves.
        addView(mEtSearch, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTvCancel = new TextView(context);
        mTvCancel.setText(android.R.string.cancel);
        // 8dp in pixels, truncated: density 2 gives 16.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mTvCancel.setPadding(padding, padding, padding, padding);
        // Hidden until a search starts.
        mTvCancel.setVisibility(GONE);
        addView(mTvCancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mEtSearch.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts when the finger lifts, so one tap calls start() once. Returning false
                // leaves focus and cursor handling to the field.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    start();
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no search listener set, text changes are ignored.
                if (mOnSearchListener == null) {
                    return;
                }
                if (s.length() > 0) {
                    mOnSearchListener.onSearchChange(s.toString());
                } else {
                    // Also reached when stop() or setSearchText empties the field.
                    mOnSearchListener.onSearchCancel();
                }
            }
        });
        mTvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performClickCancel();
            }
        });
    }

    private void start() {
        // The visibility check makes repeated taps during one search report onEditClick only once.
        if (mTvCancel.getVisibility() != VISIBLE) {
            mTvCancel.setVisibility(VISIBLE);
            if (mOnStateListener != null) {
                mOnStateListener.onEditClick();
            }
        }
    }

    public void setHint(String hint) {
        mEtSearch.setHint(hint);
    }

    public void setImeOptions(int imeOptions) {
        mEtSearch.setImeOptions(imeOptions);
    }

    public void setOnSearchListener(OnSearchListener listener) {
        mOnSearchListener = listener;
    }

    public void setOnStateListener(OnStateListener listener) {
        mOnStateListener = listener;
    }

    public void setOnKeyPreIme(SearchBarEditText.OnKeyPreIme onKeyPreIme) {
        mEtSearch.setOnKeyPreIme(onKeyPreIme);
    }

    /** Puts the text in the field (a search already asked for). */
    public void setSearchText(String text) {
        // This fires the text watcher, so non-empty text reports onSearchChange and empty text
        // reports onSearchCancel. The cancel label is not shown by this call.
        mEtSearch.setText(text);
        if (text != null) {
            // Puts the cursor after the last character.
            mEtSearch.setSelection(text.length());
        }
    }

    public String getSearchText() {
        return mEtSearch.getText().toString();
    }

    /** Hides the keyboard, keeping the search. */
    public void hideInputStatus() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the keyboard using the field's window token; the text and the cancel label
            // stay as they are.
            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        }
    }

    /** Ends the search: empties the field, hides the keyboard and the cancel button. */
    public void stop() {
        // Skipping an already empty field avoids a second onSearchCancel from the watcher.
        if (mEtSearch.length() > 0) {
            mEtSearch.setText("");
        }
        // Takes focus off the field, so typed keys no longer go to it until it is touched again.
        mEtSearch.clearFocus();
        hideInputStatus();
        mTvCancel.setVisibility(GONE);
    }

    public void performClickCancel() {
        // Can also be called from outside to cancel exactly as if the label were tapped.
        stop();
        if (mOnStateListener != null) {
            mOnStateListener.onCancel();
        }
    }
}
