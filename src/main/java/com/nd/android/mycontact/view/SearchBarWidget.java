/*
 * A compound search bar: it inflates an EditText and a cancel button, reports every text change to
 * an OnSearchListener, and reports entering and leaving the search to an OnStateListener. The
 * cancel button stays hidden until the field gains focus or is clicked. stop(), run by the cancel
 * button or by callers, ends the search. Both listeners are optional, and each callback is skipped
 * while its listener is null.
 */
package com.nd.android.mycontact.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nd.android.mycontact.R;

/**
 * 搜索栏：输入框和取消按钮。输入变化时通知搜索，取消时清空输入并通知取消
 */
public class SearchBarWidget extends LinearLayout {
	private EditText mSearchText;
	private View mCancelButton;
	private OnSearchListener mOnSearchListener;
	private OnStateListener mOnStateListener;

	public interface OnSearchListener {
		void onSearchChange(String text);

		void onSearchCancel();
	}

	public interface OnStateListener {
		void OnCancel();

		void OnEditClick();
	}

	public SearchBarWidget(Context context) {
		this(context, null);
	}

	public SearchBarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.chat_search_bar_layout, this, true);
		mSearchText = (EditText) findViewById(R.id.search_text);
		mCancelButton = findViewById(R.id.search_cancel_button);
		// Hidden until the user engages the field, so an idle bar shows only the input.
		mCancelButton.setVisibility(View.GONE);
		mSearchText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus does nothing here; only stop() hides the button again.
				if (hasFocus) {
					onEditClick();
				}
			}
		});
		mSearchText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onEditClick();
			}
		});
		mSearchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires after every edit, including the clearing done by stop(), so the listener
				// also receives an empty string then.
				if (mOnSearchListener != null) {
					mOnSearchListener.onSearchChange(s.toString());
				}
			}
		});
		mCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stop();
			}
		});
	}

	private void onEditClick() {
		mCancelButton.setVisibility(View.VISIBLE);
		if (mOnStateListener != null) {
			mOnStateListener.OnEditClick();
		}
	}

	public void setHint(String hint) {
		mSearchText.setHint(hint);
	}

	public void setOnSearchListener(OnSearchListener listener) {
		mOnSearchListener = listener;
	}

	public void setOnStateListener(OnStateListener listener) {
		mOnStateListener = listener;
	}

	/**
	 * 结束搜索：先通知取消，再清空输入
	 */
	public void stop() {
		// Because clearing comes last, onSearchChange("") reaches the search listener only after
		// onSearchCancel and OnCancel.
		if (mOnSearchListener != null) {
			mOnSearchListener.onSearchCancel();
		}
		if (mOnStateListener != null) {
			mOnStateListener.OnCancel();
		}
		mSearchText.setText("");
		// Dropping focus lets a later tap gain focus again, which shows the cancel button once
		// more.
		mSearchText.clearFocus();
		mCancelButton.setVisibility(View.GONE);
	}
}
