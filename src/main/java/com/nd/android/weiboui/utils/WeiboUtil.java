/*
 * Stateless helpers for the microblog screens. They render text with links and smileys through
 * ContentUtils and EmotionManager, format relative timestamps, count characters against the 140
 * limit, format glance counts, and hand a post to PostTweetService. ShowInputTouchListener is the
 * one stateful piece; it remembers a gesture's down point and farthest move to tell a tap from a
 * drag.
 */
package com.nd.android.weiboui.utils;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.sdp.im.common.emotion.library.EmotionManager;
import com.nd.android.weibo.bean.microblog.MicroblogInfo;
import com.nd.android.weiboui.IntentExtraKeyConst;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.bean.PostParam;
import com.nd.android.weiboui.business.PostTweetService;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import utils.ContentUtils;

/**
 * 微博文本、时间、字数与发布的帮助方法
 */
public class WeiboUtil {

	/** 微博最大字数 */
	public static final int MAX_SIZE_OF_TWEET = 140;

	private WeiboUtil() {
	}

	public static SpannableString resolveAll(Context context, String sourceContent, ContentUtils.IClickContentListener listener) {
		return ContentUtils.resolveAll(context, sourceContent, listener);
	}

	public static SpannableString resolveSmiley(Context context, String sourceContent, int smileySize) {
		// The cast relies on decode returning a SpannableString; the same size is used for smiley
		// width and height.
		return (SpannableString) EmotionManager.getInstance().decode(sourceContent, smileySize, smileySize);
	}

	/**
	 * 一小时内显示"N分钟前"（至少1），今天、昨天、今年、更早各用一种格式
	 */
	public static String format2HumanTime(Context ctx, long timestamp) {
		// Future timestamps clamp to 0 and show as 1 minute; 90 s ago gives 1, and 59 min 59 s
		// gives 59.
		long timeDiff = Math.max(0, System.currentTimeMillis() - timestamp);
		if (timeDiff < 3600000L) {
			long minutes = Math.max(1, timeDiff / 60000L);
			return minutes + ctx.getResources().getString(R.string.weibo_minutes_before);
		}
		Calendar current = Calendar.getInstance();
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(timestamp);
		String pattern;
		// A post from an earlier calendar year always gets the full year pattern, so one from
		// 23:00 on 31 December viewed at 02:00 on 1 January is not shown as yesterday.
		if (current.get(Calendar.YEAR) > date.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd HH:mm";
		} else {
			// Within the same year the day-of-year difference decides: 0 uses the today pattern, 1
			// the yesterday pattern, anything else month and day.
			int diffDays = current.get(Calendar.DAY_OF_YEAR) - date.get(Calendar.DAY_OF_YEAR);
			if (diffDays == 0) {
				pattern = ctx.getResources().getString(R.string.weibo_today_hm);
			} else if (diffDays == 1) {
				pattern = ctx.getResources().getString(R.string.weibo_yesterday_hm);
			} else {
				pattern = "MM-dd HH:mm";
			}
		}
		// A new SimpleDateFormat per call, using the default locale and time zone like the
		// Calendar above.
		return new SimpleDateFormat(pattern).format(new Date(timestamp));
	}

	public static String processLongTweet(String longText) {
		return ContentUtils.processLongTweet(longText, MAX_SIZE_OF_TWEET);
	}

	public static float[] getWordCount(String sourceStr, boolean isKeepMax) {
		return ContentUtils.getWordCount(sourceStr, isKeepMax, MAX_SIZE_OF_TWEET);
	}

	/**
	 * 浏览数：千以下原样，千以上、万以上各用一种格式
	 */
	public static void setGlanceView(Context ctx, TextView tv, int glanceNum) {
		DecimalFormat decimalFormat = new DecimalFormat();
		if (glanceNum < 1000) {
			decimalFormat.applyPattern(ctx.getResources().getString(R.string.weibo_glances_num_less_thousand));
			tv.setText(decimalFormat.format(glanceNum));
		} else if (glanceNum < 10000) {
			decimalFormat.applyPattern(ctx.getResources().getString(R.string.weibo_glances_num_thousand));
			tv.setText(decimalFormat.format(glanceNum));
		} else {
			// From 10000 up the count is integer-divided by 10000 and the pattern depends on the
			// remainder: 20000 uses the _2 resource to format 2, and 25000 uses the _1 resource
			// and also formats 2.
			decimalFormat.applyPattern(ctx.getResources().getString(glanceNum % 10000 == 0
					? R.string.weibo_glances_num_more_ten_thousand_2 : R.string.weibo_glances_num_more_ten_thousand_1));
			tv.setText(decimalFormat.format(glanceNum / 10000));
		}
	}

	/**
	 * 是否长微博（有全文）
	 */
	public static boolean isLongWeibo(MicroblogInfo ti) {
		return ti != null && !TextUtils.isEmpty(ti.getArticle());
	}

	/**
	 * 剩余字数用 normalColor 显示；超出时用 outerColor 按 outToastResId 的格式显示超出的字数
	 */
	public static void judgeLengthIsOutOfRang(Context context, String content, int normalLength, int normalColor,
			int outerColor, int outToastResId, TextView tvWord) {
		float[] strLength = getWordCount(content, false);
		// strLength[0] can be fractional; with a limit of 140, a count of 10.5 leaves 129.5 and
		// shows 140 - 11 = 129.
		float lengthDiff = normalLength - strLength[0];
		if (lengthDiff >= 0) {
			tvWord.setTextColor(normalColor);
			tvWord.setText(String.valueOf(normalLength - Math.round(strLength[0])));
		} else {
			tvWord.setTextColor(outerColor);
			// Over the limit the floor of the negative gap is negated: 141.5 against 140 gives
			// -1.5, floor -2, and shows 2.
			tvWord.setText(String.format(context.getResources().getString(outToastResId), (-(int) Math.floor(lengthDiff))));
		}
	}

	/**
	 * 交给发布服务发表（或转发）一条微博
	 */
	public static void startPostMicroblogService(Context context, MicroblogInfoExt info, PostParam postParam) {
		Intent intent = new Intent(context, PostTweetService.class);
		intent.putExtra(IntentExtraKeyConst.TOPIC_INFO, info);
		intent.putExtra(IntentExtraKeyConst.POST_PARAM, postParam);
		context.startService(intent);
	}

	/**
	 * 点击（移动不足 LIMIT）时弹出键盘并收起表情面板；不消费事件
	 */
	public static class ShowInputTouchListener implements View.OnTouchListener {
		/**
		 * Largest movement in pixels on each axis for a touch to count as a tap.
		 */
		private final static int LIMIT = 20;
		private Context context;
		private EditText editText;
		private View mSmileyLayout;
		private float down_x;
		private float down_y;
		private float up_x;
		private float up_y;

		public ShowInputTouchListener(Context ctx, EditText edit, View smileyLayout) {
			this.context = ctx;
			this.editText = edit;
			this.mSmileyLayout = smileyLayout;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				down_x = event.getX();
				down_y = event.getY();
				// Setting up to down clears the previous gesture, so a touch with no move reads as
				// zero movement.
				up_x = down_x;
				up_y = down_y;
				break;
			case MotionEvent.ACTION_MOVE:
				// up_x and up_y keep the farthest point from the down position on each axis, not
				// the last one, so a drag that returns to its start still counts as a drag.
				if (Math.abs(event.getX() - down_x) > Math.abs(up_x - down_x)) {
					up_x = event.getX();
				}
				if (Math.abs(event.getY() - down_y) > Math.abs(up_y - down_y)) {
					up_y = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (Math.abs(up_x - down_x) < LIMIT && Math.abs(up_y - down_y) < LIMIT) {
					InputMethodUtils.showSoftInputMethod(context, editText);
					if (mSmileyLayout != null && mSmileyLayout.isShown()) {
						mSmileyLayout.setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the touched view still gets its
			// normal handling.
			return false;
		}
	}
}
