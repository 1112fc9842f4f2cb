/*
 * Input filter for a comment box. When the inserted text matches the clipboard, or the clipboard
 * is empty, it rebuilds the text as a SpannableString carrying the source's own spans, emotion
 * spans from EmotionManager and an image span for each @ tag match. Each image is drawn from a
 * TextView sized by the configured text size. The filter also records where the cursor should land
 * after the insertion, and offers a helper that finds an @ tag ending right at a cursor position
 * so the tag can be deleted as a whole.
 */
package com.nd.android.weiboui.filter;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.NoCopySpan;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.nd.android.sdp.im.common.emotion.library.EmotionManager;

import java.util.regex.Matcher;

import utils.ContentUtils;
import utils.wbAtUtils.AtImageSpan;
import utils.wbAtUtils.WbAtView;
import utils.wbAtUtils.WbRegexUtils;

public class CustomCommentFilter implements InputFilter{

	private Context mContext;
	private ClipboardManager mClipboardManager;
	private int mSelection;
	private int mMaxLength = 0;
	
	private boolean mHasDone = false;
	private float mTextSize = 30;
	
	public CustomCommentFilter(Context context, float textSize) {
		this.mContext = context;
		mTextSize = textSize;
		mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		
		// Text that differs from the clipboard content, such as ordinary typing, is returned
		// untouched. Only text equal to the clipboard goes through the span rebuilding below.
		if (mClipboardManager.getText() != null) {
			String strClipboard = mClipboardManager.getText().toString();
			if (!source.toString().equals(strClipboard)) {
				return source;
			}
		}
		
		if (!TextUtils.isEmpty(source)) {
			try {
				// This is the cursor position just after the inserted text, read back through
				// getSelection. For example, dstart 5 with a 3-character source gives 8.
				mSelection = (dstart + source.length());
				SpannableString result  = new SpannableString(source);
				
					
				if (source instanceof Spanned) {
					Spanned sp = (Spanned) source;
					Object[] spans = sp.getSpans(start, end, Object.class);
					
					for (int i = 0; i < spans.length; i++) {
						if (spans[i] instanceof NoCopySpan)
							continue;
						
						int st = sp.getSpanStart(spans[i]) - start;
						int en = sp.getSpanEnd(spans[i]) - start;
						int fl = sp.getSpanFlags(spans[i]);
						
						// Span offsets are made relative to start and clamped to 0..end-start.
						// With start 2, end 6 and a span at 1..4, the result is 0..2.
						if (st < 0)
							st = 0;
						
						if (st > end - start) {
							st = end - start;
						}
						
						if (en < 0)
							en = 0;
						
						if (en > end - start) {
							en = end - start;
						}
						
						result.setSpan(spans[i], st, en, fl);
					}
				}
				
				CharSequence oldStr = source;
				SpannableString ss = (SpannableString) EmotionManager.getInstance().decode(source, 30, 30);
				
				Object[] spans = ss.getSpans(start, end, Object.class);
				
				for (int i = 0; i < spans.length; i++) {
					if (spans[i] instanceof NoCopySpan)
						continue;
					
					int st = ss.getSpanStart(spans[i]) - start;
					int en = ss.getSpanEnd(spans[i]) - start;
					int fl = ss.getSpanFlags(spans[i]);
					
					if (st < 0)
						st = 0;
					
					if (st > end - start) {
						st = end - start;
					}
					
					if (en < 0)
						en = 0;
					
					if (en > end - start) {
						en = end - start;
					}
														
					// Offsets are also capped at result's length, so spans taken from the decoded
					// text never fall past the end of result.
					result.setSpan(spans[i], Math.min(result.length(), st), Math.min(result.length(), en), fl);
				}
				
				// Matches run over the original source, so their offsets line up with result,
				// which holds the same characters.
				Matcher mcMTag = WbRegexUtils.AT_M_TAG_PATTERN.matcher(oldStr);
				while (mcMTag.find()) {
					String strMTag = oldStr.subSequence(mcMTag.start(), mcMTag.end()).toString();	
					String strAt = WbAtView.getOnlyAtContent(strMTag);
					
					TextView tv = new TextView(mContext);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)mTextSize);
					tv.setTextColor(mContext.getResources().getColor(android.R.color.primary_text_light));
					tv.setText(strAt);
					
					AtImageSpan isAtName = new AtImageSpan(
							ContentUtils.getImageSpanDrawble(mContext, tv), strMTag, ImageSpan.ALIGN_BOTTOM);
					
					result.setSpan(isAtName, mcMTag.start(), mcMTag.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				}				

				// source is replaced only after every step succeeds. Any exception leaves the
				// original text to be returned.
				source = result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		return source;
	}
	
	public void setMaxLength(int maxLength) {
		mMaxLength = maxLength;
	}
	
	/**
	 * Returns the start of the last @ tag match in editString before start, if that match ends
	 * exactly at start, otherwise -1. For example, a match over 3..10 with start 10 gives 3.
	 * lastEnd 0 stands for no match, and start must lie within the string for substring to
	 * succeed.
	 */
	public int delAtFromString(String editString, int start) {
		
		int nRet = -1;
		if (TextUtils.isEmpty(editString)) {
			return nRet;
		}
		
		String subString = editString.substring(0, start);
		
		Matcher mcMTag = WbRegexUtils.AT_M_TAG_PATTERN.matcher(subString);
		int lastStart = 0;
		int lastEnd = 0;
		
		while (mcMTag.find()) {
			lastStart = mcMTag.start();
			lastEnd = mcMTag.end();
		}

		if (lastEnd != 0 && lastEnd == start) {
			nRet = lastStart;
		}

		return nRet;
	}
	
	public int getSelection() {
		return mSelection;
	}
	
	public void setHasDone(boolean flag) {
		mHasDone = flag;
	}
	
	public boolean getHasDone() {
		return mHasDone;
	}
	
}
