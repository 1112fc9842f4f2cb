/*
 * Static helpers for showing and editing post text. Several methods hand off to ContentUtils or
 * EmotionManager, passing the 140 limit where a count or cut is needed. The others work locally:
 * they turn a timestamp into relative text, weight character counts, format view counts into a
 * TextView and colour a remaining-length counter. ShowInputTouchListener follows the farthest
 * point a touch strays from where it went down. A release within 20 pixels on both axes counts as
 * a tap that opens the soft keyboard and hides an optional smiley panel.
 */
package com.nd.android.homepage.utils.weibo;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.homepage.R;
import com.nd.android.homepage.utils.common.FastDateFormat;
import com.nd.android.homepage.utils.common.InputMethodUtils;
import com.nd.android.sdp.im.common.emotion.library.EmotionManager;
import com.nd.android.weibo.bean.microblog.MicroblogInfo;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.regex.Matcher;

import utils.ContentUtils;
import utils.UrlUtils;

public class WeiboUtil {

	/**
	 * Passed to ContentUtils by processLongTweet and getWordCount; judgeLengthIsOutOfRang sees it
	 * only through getWordCount.
	 */
	public static final int	MAX_SIZE_OF_TWEET	= 140;

	private WeiboUtil() {

	}

	public static SpannableString resolveAll(Context context, String sourceContent, ContentUtils.IClickContentListener listener) {
		return ContentUtils.resolveAll(context, sourceContent, listener);
	}

	public static SpannableString resolveSmiley(Context context, String sourceContent, int smileySize) {
		// The cast assumes the decoder returns a SpannableString; smileySize is used as both width
		// and height of each emotion.
		return (SpannableString)EmotionManager.getInstance().decode(sourceContent, smileySize, smileySize);
	}

	public static ContentUtils.UrlImageSpan setUrlImageSpan(TextView widget, ContentUtils.UrlImageSpan imagespan, Spannable buffer,
			boolean press, String content) {
		return ContentUtils.setUrlImageSpan(widget, imagespan, buffer, press, content);
	}

	public static String format2HumanTime(Context ctx, long timestamp) {
		long timeDiff;
		timeDiff = System.currentTimeMillis() - timestamp;
		// A timestamp in the future gives a negative difference, which is clamped so it falls into
		// the minutes branch.
		if (timeDiff <= 0)
			timeDiff = 0;

		String strTime = "";
		if (timeDiff < 3600000L) {
			long minutes = timeDiff / 60000L;
			// Anything under a minute, including clamped future times, shows as 1; for example 90
			// seconds gives 90000 / 60000 = 1.
			if (minutes == 0)
				minutes = 1;
			strTime = minutes + ctx.getResources().getString(R.string.weibo_minutes_before);
		} else { // an hour or more ago
			StringBuilder formateDate = new StringBuilder();
			Calendar current = Calendar.getInstance();
			Calendar date = Calendar.getInstance();
			date.setTimeInMillis(timestamp);
			// Only calendar years are compared, so a post from 23:30 on the last day of a year,
			// seen at 00:30 the next day, gets the full date pattern. The else branch only runs
			// for past timestamps, so diffYear here is never negative.
			int diffYear = current.get(Calendar.YEAR) - date.get(Calendar.YEAR);
			String pattern = "";
			if (diffYear > 0) { // an earlier year
				pattern = "yyyy-MM-dd HH:mm";
			} else {
				int diffDays = current.get(Calendar.DAY_OF_YEAR) - date.get(Calendar.DAY_OF_YEAR);
				if (diffDays == 0) {
					// For today and yesterday, the resource string itself is used as the date
					// pattern.
					pattern = ctx.getResources().getString(R.string.weibo_today_hm); // today
				} else if (diffDays == 1) { // yesterday
					pattern = ctx.getResources().getString(R.string.weibo_yesterday_hm);
				} else { // more than two days
					pattern = "MM-dd HH:mm";
				}
			}

			FastDateFormat df = FastDateFormat.getInstance(pattern, null, null);
			formateDate.append(df.format(timestamp));
			strTime = formateDate.toString();
		}
		return strTime;
	}

	public static String processLongTweet(String longText) {
		return ContentUtils.processLongTweet(longText, MAX_SIZE_OF_TWEET);
	}

	private static String getNotUrlString(String text) {
		int start = 0, end = 0;
		StringBuilder sb = new StringBuilder();
		Matcher m = UrlUtils.WEB_URL.matcher(text);
		if (m.find()) {
			start = m.start();
			end = m.end();
			if (start > 0) {
				sb.append(text.substring(0, start));
			}
		}
		while (m.find()) {
			start = m.start();
			// Matches that touch each other (end == start) add nothing.
			if (end < start) {
				sb.append(text.substring(end, start));
			}
			end = m.end();
		}
		if (end < text.length()) {
			sb.append(text.substring(end));
		}
		return sb.toString();
	}

	public static float[] getWordCount(String sourceStr, boolean isKeepMax) {
		return ContentUtils.getWordCount(sourceStr, isKeepMax, MAX_SIZE_OF_TWEET);
	}

	/**
	 * Counts each char index: code points 0 to 255 add 1, others add 2, so "ab中" gives 4. A
	 * character outside the BMP is visited at both halves, adding 2 each, for a total of 4.
	 */
	public static int getMsgContentCount(String text) {
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			int ascii = Character.codePointAt(text, i);
			if (ascii >= 0 && ascii <= 255)
				length++;
			else
				length += 2;
		}
		return length;
	}

	static public class ShowInputTouchListener implements View.OnTouchListener {
		private Context context = null;
		private EditText editText = null;
		private float down_x = 0;
		private float down_y = 0;
		/**
		 * up_x and up_y hold the farthest coordinate reached on each axis during the gesture, not
		 * the release point.
		 */
		private float up_x = 0;
		private float up_y = 0;
		private final static int LIMIT = 20;
		private LinearLayout mSmileyLayout;

		public ShowInputTouchListener(Context ctx, EditText edit, LinearLayout smileyLayout) {
			this.editText = edit;
			this.context = ctx;
			this.mSmileyLayout = smileyLayout;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				down_x = event.getX();
				down_y = event.getY();
				// Starting the farthest point at the down point makes a tap with no moves measure
				// zero.
				up_x = down_x;
				up_y = down_y;
				break;
			case MotionEvent.ACTION_MOVE:
				float move_x = event.getX();
				// Only the largest excursion is kept, so a drag that returns home still counts as
				// a drag: down at x 100, move to 150, back to 102, leaves up_x at 150, a distance
				// of 50.
				if (Math.abs(move_x - down_x) > Math.abs(up_x - down_x))
					up_x = move_x;
				float move_y = event.getY();
				if (Math.abs(move_y - down_y) > Math.abs(up_y - down_y))
					up_y = move_y;
				break;
			case MotionEvent.ACTION_UP:
				// Both axes must stay under LIMIT, so a drag of 20 or more on either axis is not a
				// tap.
				if (Math.abs(up_x - down_x) < LIMIT && Math.abs(up_y - down_y) < LIMIT) { // 移动距离太少判断为点击
					InputMethodUtils.showSoftInputMethod(this.context, this.editText);
					if ((null != this.mSmileyLayout) && (this.mSmileyLayout.isShown())) {
						this.mSmileyLayout.setVisibility(View.GONE);
					}
				}
				break;
			}

			// Returning false leaves the event unconsumed, so the view's own touch handling, such
			// as cursor placement, still runs.
			return false;
		}
	}

	/**
	 * Picks one of three resource patterns by range. Counts of 10000 and up format the integer
	 * quotient: 25000 shows 2 with the _1 pattern, 30000 shows 3 with the _2 pattern. Negative
	 * counts take the first branch.
	 */
	public static void setGlanceView(Context ctx, TextView tv, int glanceNum) {
		DecimalFormat decimalFormat = new DecimalFormat();
		if (glanceNum < 1000) {
			decimalFormat.applyPattern(ctx.getResources().getString(R.string.weibo_glances_num_less_thousand));
			tv.setText(decimalFormat.format(glanceNum));
		}
		else if (glanceNum >= 1000 && glanceNum < 10000) {
			decimalFormat.applyPattern(ctx.getResources().getString(R.string.weibo_glances_num_thousand));
			tv.setText(decimalFormat.format(glanceNum));
		}
		else { // greater equal to 10000
			if (glanceNum % 10000 == 0)
				decimalFormat.applyPattern(ctx.getResources().getString(R.string.weibo_glances_num_more_ten_thousand_2));
			else
				decimalFormat.applyPattern(ctx.getResources().getString(R.string.weibo_glances_num_more_ten_thousand_1));
			tv.setText(decimalFormat.format(glanceNum / 10000));
		}
	}

	public static boolean isLongWeibo(MicroblogInfo ti) {
		// A post counts as long when it carries a non-empty article.
		return ( ti != null && !TextUtils.isEmpty(ti.getArticle()) );
	}

	/**
	 * 是否为客户端本地微博
	 * true: ti 为空或 mid <= 0
	 * false: mid > 0
	 */
	public static boolean isLocalTopic(MicroblogInfo ti) {
		return ( ti == null || ti.getMid() <= 0 );
	}


	/**
	 * Uses element 0 of the float count from getWordCount. Within the limit it shows the remaining
	 * space: a count of 139.5 against 140 shows 140 - round(139.5) = 0. Over the limit it shows
	 * the excess through the outToastResId format: a count of 142.5 gives a difference of -2.5,
	 * floor -3, shown as 3.
	 */
	public static void judgeLengthIsOutOfRang(Context context, String content, int normalLength, int normalColor, int outerColor,
			int outToastResId, TextView tvWord) {
		float[] strLength = getWordCount(content, false);
		float lengthDiff = normalLength - strLength[0];
		if (lengthDiff >= 0) {
			tvWord.setTextColor(normalColor);
			tvWord.setText(String.valueOf(normalLength - Math.round(strLength[0])));
		}
		else {
			tvWord.setTextColor(outerColor);
			tvWord.setText(String.format(context.getResources().getString(outToastResId), (-(int)Math.floor(lengthDiff))));
		}
	}
	
}
