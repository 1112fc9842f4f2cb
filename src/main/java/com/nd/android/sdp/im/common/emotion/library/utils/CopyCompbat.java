/*
 * Widens an EmotionEditText selection so emotion spans are taken whole, not cut partway.
 * getSelectionEndCompbat returns a copy end, stretching a one-character selection to the encoded
 * emotion text starting there; onSelectionChangeCombat moves a changed selection's end past the
 * last overlapping span and, for a range, its start back to the first span's start.
 */
package com.nd.android.sdp.im.common.emotion.library.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;

import com.nd.android.sdp.im.common.emotion.library.span.EmotionSpan;
import com.nd.android.sdp.im.common.emotion.library.view.EmotionEditText;

/**
 * <p>Title: CopyCompbat</p>
 * <p>Description: 表情replace本地兼容复制。</p>
 */
public class CopyCompbat {

	/**
	 * 作用：复制本地兼容：获取包含整个表情的选择结束位置
	 */
    public static int getSelectionEndCompbat(EmotionEditText pEmotionEditText) {
    	int selStart = pEmotionEditText.getSelectionStart();
    	Editable editable = pEmotionEditText.getText();
    	int selEnd;
    	
    	if (editable instanceof Spanned) {
    		Spanned text = (Spanned) editable;
    		selEnd = text.getSpanEnd(Selection.SELECTION_END);
    		String emotionText = "";
    		EmotionSpan[] spans = pEmotionEditText.getEditableText().getSpans(
    				selStart, editable.length(), EmotionSpan.class);
    		// Only a one-character selection is widened; with no span from selStart onward, the
    		// current selection end is kept.
    		if (spans == null || spans.length <= 0 || selStart != selEnd-1) return selEnd;
    		for (EmotionSpan span: spans) {
    			emotionText = span.getEmotion().encode();
    			if (emotionText.length() + selStart>editable.length()) return selEnd;
    			if (!TextUtils.isEmpty(emotionText) && emotionText
    					            .equals(editable.subSequence(selStart, selStart + emotionText.length()).toString())) {
    				// Example: selStart 4 with a six-character encoded text matching at 4 gives
    				// end 10.
    				selEnd = selStart + emotionText.length();
    				return selEnd;
    			}
    		}
    	} else {
    		selEnd = pEmotionEditText.getSelectionEnd();
    	}
    	return selEnd;
    }
    
    
    
    /**
     * 作用：复制本地兼容：选择变化时将选择范围扩展到完整的表情
     */
	public static void onSelectionChangeCombat(EmotionEditText pEmotionEditText, int selStart, int selEnd) {
		//是否为多选。标记是否要从末尾开始选择
        boolean isMultiSelect = selStart != selEnd;
        Editable editable = pEmotionEditText.getEditableText();
        if (TextUtils.isEmpty(editable) || selEnd >= editable.length()) return;
        // Starts one character before selStart so a span ending right at the cursor is found too.
        EmotionSpan[] spans = editable.getSpans(selStart - 1, selEnd, EmotionSpan.class);

        if (spans.length > 0) {
        	
        	// 改变结束位置
        	int end = editable.getSpanEnd(spans[spans.length - 1]);
        	if (end > selEnd) selEnd = end;
        	
        	// 改变开始位置
        	if (!isMultiSelect) {
        		// A caret collapses to the widened end, placing the cursor after the emotion.
        		selStart = selEnd;
        	} else {
        		int start = editable.getSpanStart(spans[0]);
        		int tempEnd = editable.getSpanEnd(spans[0]);
        		
        		// The start moves back only when it lies inside the first span.
        		if (selStart >= start && selStart < tempEnd) {
        			selStart = start;
        		}
        	}
        	pEmotionEditText.setSelection(selStart, selEnd);
        }
	}
}
