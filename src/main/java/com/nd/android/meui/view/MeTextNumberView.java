/*
 * Shows one extension-row item as a value and a name in two text views, vertically arranged and
 * centered. The header creates one of these for each item when the first item has no icon.
 */
package com.nd.android.meui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.meui.R;

/**
 * 外部扩展区域，纯文本模块
 */
public class MeTextNumberView extends LinearLayout {
	private Context mContext;
	private TextView mTvName;
	private TextView mTvValue;

	public MeTextNumberView(Context context) {
		this(context, null);
	}

	public MeTextNumberView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MeTextNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		LayoutInflater.from(mContext).inflate(R.layout.me_view_text_number, this, true);
		mTvName = (TextView) findViewById(R.id.tvName);
		mTvValue = (TextView) findViewById(R.id.tvValue);
	}

	/**
	 * The value arrives already as a string, because the header converts it, so a value of 5 is
	 * passed as "5".
	 */
	public void setData(String name, String value) {
		mTvValue.setText(value);
		mTvName.setText(name);
	}

}
