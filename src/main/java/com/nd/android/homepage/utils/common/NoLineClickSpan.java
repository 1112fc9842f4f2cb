/*
 * Clickable span drawn in the default link style without the underline; subclasses supply onClick.
 */
package com.nd.android.homepage.utils.common;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 没有下划线的可点击文字，点击动作由使用处给出
 */
public abstract class NoLineClickSpan extends ClickableSpan {
	private String mText;

	public NoLineClickSpan(String text) {
		mText = text;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// super runs first because it turns the underline on; the next call then removes it.
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}

	public String getText() {
		return mText;
	}
}
