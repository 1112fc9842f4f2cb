/*
 * Turns raw post text into a SpannableString for a TextView, and shortens long posts for display.
 * The resolve methods form a pipeline: EmotionManager decodes emoticons first, then mentions, URLs
 * and hashtags are each matched against the current spannable's text. Spans are added onto that
 * same object, so string offsets line up with span positions. Taps go to an IClickContentListener
 * or, for URLs, to an ACTION_VIEW intent. processLongTweet uses getWordCount, getNotUrlString and
 * the find helpers to cut a post without splitting a mention, short bracket tag, URL or hashtag.
 */
package utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.android.sdp.im.common.emotion.library.EmotionManager;
import com.nd.commonResource.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import utils.wbAtUtils.WbAtInfo;
import utils.wbAtUtils.WbAtView;
import utils.wbAtUtils.WbRegexUtils;

/**
 * 处理文本内容：@用户 和 URL
 * 
 */
public final class ContentUtils {
    private ContentUtils() {
        //禁止实例化
    }

    /**
     * Fired from URLSpanNoUnderline.onClick: clickAt gets the uid stored on an AT span, and
     * clickTag gets the hashtag match with its first and last characters removed.
     */
    public interface IClickContentListener {
        void clickTag(Context ctx, String tagName);

        void clickAt(Context ctx, long userId);
    }

    /**
     * Click behaviour depends on mSpanType: AT spans read their uid from mObj only when it is a
     * Long, and URL and HASHTAGS spans use only the URL string. A null listener makes AT and
     * HASHTAGS clicks do nothing.
     */
    public static class URLSpanNoUnderline extends URLSpan {
        public enum SpanType {URL, AT, HASHTAGS}

        protected SpanType mSpanType;

        protected Object mObj;

        private IClickContentListener mListener;

        public URLSpanNoUnderline(String url, SpanType spanType, IClickContentListener l) {
            super(url);
            mSpanType = spanType;
            mListener = l;
        }

        public URLSpanNoUnderline(String url, SpanType spanType, Object obj, IClickContentListener l) {
            this(url, spanType, l);

            mObj = obj;
            mListener = l;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // Hashtags get one fixed ARGB color, while URL and AT spans share another; either
            // replaces the color set by super.
            if (mSpanType == SpanType.HASHTAGS) {
                ds.setColor(0xffe76812);
            } else {
                ds.setColor(0xff3a7383);
            }
        }

        public SpanType getSpanType() {
            return mSpanType;
        }

        /**
         * Only type and URL string are compared, so two AT spans with the same name but different
         * uids are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof URLSpanNoUnderline) {
                URLSpanNoUnderline us = (URLSpanNoUnderline) o;
                if (us.mSpanType.equals(mSpanType) && us.getURL().equals(getURL())) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public void onClick(View widget) {
            Context context = widget.getContext();
            Intent intent = new Intent();

            String url = getURL();
            switch (mSpanType) {
                case URL:
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    break;
                case AT:
                    if (mObj instanceof Long) {
                        long uid = (Long) mObj;
                        if (null != mListener) {
                            mListener.clickAt(context, uid);
                        }
                    }

                    break;
                case HASHTAGS:
                    // Needs at least two characters, since one character would make substring(1,
                    // 0) throw; for "#topic#" the listener receives "topic".
                    if (url.length() > 1) {
                        String tagName = url.substring(1, url.length() - 1);
                        if (mListener != null) {
                            mListener.clickTag(context, tagName);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Has no listener, so only the URL type acts on click; resolveUrl uses it for the clickable
     * half of each URL range.
     */
    public static class URLImageClickSpan extends URLSpanNoUnderline {

        public URLImageClickSpan(String url, SpanType spanType) {
            super(url, spanType, null);
        }

        public URLImageClickSpan(String url, SpanType spanType, Object obj) {
            super(url, spanType, obj, null);
        }
    }


    public static final int SMILEY_SIZE = 18;

    /**
     * 处理web页面里所有文本（包括URL，At, smiley）
     * 
     * @param ctx
     * @param html
     *            原始content
     * @param l
     *            处理'At'的回调
     * @return 格式化后content(span)
     */
    public static SpannableString resolveAll(final Context ctx, final String html,
                                             IClickContentListener l) {
        // Each stage matches against its input's own toString() and adds spans to that same
        // object, which keeps positions valid. html is still handed to resolveAt because the
        // mention names and uids are read from its tags.
        String txt = WbAtView.getOnlyAtContent(html);
        //处理emojies
        SpannableString one = (SpannableString) EmotionManager.getInstance().decode(txt, 30, 30);
        //处理@
        SpannableString two = resolveAt(one.toString(), html, one, l);
        //处理urls

        SpannableString sstr = resolveUrl(ctx, two.toString(), two);

        //处理topic标签
        SpannableString ss = resolveHashtags(sstr.toString(), sstr, l);
        return ss;
    }

    //处理表情、URL
    public static SpannableString resolveSmileyUrl(final Context ctx, final String html) {
        //处理emojies
        SpannableString one = (SpannableString) EmotionManager.getInstance().decode(html, 30, 30);
        //处理urls
        SpannableString two = resolveUrl(ctx, one.toString(), one);
        return two;
    }

    /**
     * 处理web页面里所有文本（包括URL，At, smiley）
     * 
     * @param ctx
     * @param html
     *            原始content
     * @param l
     *            处理'At'的回调
     * @return 格式化后content(span)
     */
    public static SpannableString resolveSmileyAtUrl(final Context ctx, final String html,
                                                     IClickContentListener l) {
        String txt = WbAtView.getOnlyAtContent(html);
        //处理emojies
        SpannableString one = (SpannableString) EmotionManager.getInstance().decode(txt, 30, 30);
        //处理@
        SpannableString two = resolveAt(one.toString(), html, one, l);
        //处理urls
        SpannableString three = resolveUrl(ctx, two.toString(), two);
        return three;
    }

    public static SpannableString resolveAt(String onlyAtContent, String html, SpannableString spanString,
                                            IClickContentListener l) {
        ArrayList<WbAtInfo> nameIdList = getNameIdList(html);
        SpannableString ss;
        if (null != spanString) {
            ss = spanString;
        } else {
            ss = new SpannableString(html);
        }
        int start = 0;
        if (!TextUtils.isEmpty(onlyAtContent) && nameIdList.size() > 0) {
            for (WbAtInfo wbAtInfo : nameIdList) {
                int index = onlyAtContent.indexOf(wbAtInfo.atName, start);
                if (index != -1) {
                    start = index + wbAtInfo.atName.length();
                    URLSpanNoUnderline us = new URLSpanNoUnderline(wbAtInfo.atName, URLSpanNoUnderline.SpanType.AT,
                            Long.valueOf(wbAtInfo.atUid), l);
                    ss.setSpan(us, index, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return ss;
    }

    /**
     * get userName,userId from html
     * 
     * @param html
     * @return
     */
    protected static ArrayList<WbAtInfo> getNameIdList(String html) {
        // Null or empty html gives an empty list. For each AT_M_TAG_PATTERN match, the uid comes
        // from the tag's opening part and the name from the whole match. An entry is added only
        // when both are found, and the uid is parsed with Long.valueOf.
        ArrayList<WbAtInfo> nameIdList = new ArrayList<>();
        if (!TextUtils.isEmpty(html)) {
            Pattern AT_M_TAG_PATTERN = WbRegexUtils.AT_M_TAG_PATTERN;
            Matcher m = AT_M_TAG_PATTERN.matcher(html);
            while (m.find()) {
                String strM = m.group();
                Pattern M_TAG_BEGIN_PATTERN = WbRegexUtils.M_TAG_BEGIN_PATTERN;
                Matcher beginM = M_TAG_BEGIN_PATTERN.matcher(strM);
                if (beginM.find()) {
                    String strBegin = beginM.group();
                    Pattern AT_UID_PATTERN = WbRegexUtils.AT_UID_PATTERN;
                    Matcher uidM = AT_UID_PATTERN.matcher(strBegin);
                    Pattern AT_USER_PATTERN = WbRegexUtils.AT_USER_PATTERN;
                    Matcher atM = AT_USER_PATTERN.matcher(strM);
                    if (atM.find() && uidM.find()) {
                        WbAtInfo wbAtInfo = new WbAtInfo();
                        wbAtInfo.atName = atM.group();
                        wbAtInfo.atUid = Long.valueOf(uidM.group());
                        nameIdList.add(wbAtInfo);
                    }
                }

            }
        }
        return nameIdList;
    }

    /**
     * 处理URL
     */
    public static SpannableString resolveUrl(Context ctx, String html, SpannableString strings) {
        // Each WEB_URL match gets two spans over the same range. One is a clickable span holding
        // UrlUtils.makeUrl of the match. The other is a UrlImageSpan that draws the resource label
        // in place of the text and keeps the raw match. html must equal the spannable's text when
        // strings is given.
        SpannableString ss;
        if (null != strings) {
            ss = strings;
        } else {
            ss = new SpannableString(html);
        }

        //处理url
        Pattern p = UrlUtils.WEB_URL;

        Matcher m = p.matcher(html);
        while (m.find()) {

            URLImageClickSpan span = new URLImageClickSpan(UrlUtils.makeUrl(m.group()), URLSpanNoUnderline.SpanType.URL);
            ss.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            UrlImageSpan urlSpan = new UrlImageSpan(getImageSpanDrawble(ctx, false, null));
            urlSpan.setUrl(m.group());
            ss.setSpan(urlSpan, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return ss;
    }

    /**
     * 处理表情
     * 
     * @param ctx
     * @param html
     * @return
     */
    public static SpannableString resolveSmiley(Context ctx, final String html) {
        SpannableString spannableString = null;
        EmotionManager eMgr = EmotionManager.getInstance();
        SpannableString spanString = (SpannableString) eMgr.decode(html, 30, 30);
        spannableString = spanString;
        return spannableString;
    }

    /**
     * 话题tag
     * 
     * @param html
     * @param spanString
     * @param l
     * @return
     */
    public static SpannableString resolveHashtags(String html, SpannableString spanString,
                                                  IClickContentListener l) {
        SpannableString ss;
        if (null != spanString) {
            ss = spanString;
        } else {
            ss = new SpannableString(html);
        }
        Pattern p = WbRegexUtils.HASHTAGS_PATTERN;//话题（两个#内容#）

        Matcher m = p.matcher(html);
        while (m.find()) {
            String hashtagsMatch = m.group();
            // A match whose text between its first and last characters is blank, such as "# #",
            // ends the whole scan, so later hashtags get no span.
            if (hashtagsMatch.substring(1, hashtagsMatch.length() - 1).trim().length() == 0) {
                break;
            } else {
                URLSpanNoUnderline hashtags = new URLSpanNoUnderline(m.group(), URLSpanNoUnderline.SpanType.HASHTAGS, l);
                ss.setSpan(hashtags, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    static public Drawable getImageSpanDrawble(Context ctx, TextView textView) {
        // Measuring with UNSPECIFIED gives the detached view its natural size, and layout gives it
        // the bounds the drawing cache needs. The cache bitmap is copied before
        // destroyDrawingCache releases it. Bounds are set to the bitmap size so an ImageSpan can
        // place it.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(spec, spec);
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(textView.getWidth(), textView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.translate(-textView.getScrollX(), -textView.getScrollY());
        textView.draw(c);
        textView.setDrawingCacheEnabled(true);

        //备份bitmap
        Bitmap cacheBmp = textView.getDrawingCache();
        Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
        textView.destroyDrawingCache(); // 销毁textView的绘图缓存

        //再用保存的bitmap绘制ImageSpan
        BitmapDrawable bmpDrawable = new BitmapDrawable(ctx.getResources(), viewBmp);
        bmpDrawable.setBounds(0, 0, bmpDrawable.getIntrinsicWidth(), bmpDrawable.getIntrinsicHeight());
        return bmpDrawable;
    }


    static public Drawable getImageSpanDrawble(Context ctx, boolean bPress, String url) {
        // The label is the string resource when url is null, otherwise the url itself; bPress
        // picks the pressed or normal background.
        LayoutInflater lf = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView textView = (TextView) lf.inflate(R.layout.wblst_url_textview, null);

        if (url == null) {
            textView.setText(R.string.wblst_url_text);
        } else {
            textView.setText(url);
        }
        if (bPress) {
            textView.setBackgroundResource(R.drawable.wblst_url_bg_press);
        } else {
            textView.setBackgroundResource(R.drawable.wblst_url_bg_normal);
        }
        return getImageSpanDrawble(ctx, textView);
    }


    static public UrlImageSpan setUrlImageSpan(TextView tv, UrlImageSpan imagespan, Spannable ss, boolean bPress, String url) {
        // Start and end are read before removeSpan because a detached span reports -1 for both. If
        // imagespan was not on ss, nothing is added and null is returned. Otherwise a new span in
        // the chosen state covers the same range and the text is reassigned to tv.
        int start = ss.getSpanStart(imagespan);
        int end = ss.getSpanEnd(imagespan);
        ss.removeSpan(imagespan);
        if (start != -1 && end != -1) {
            UrlImageSpan urlSpan = new UrlImageSpan(getImageSpanDrawble(tv.getContext(), bPress, url));
            ss.setSpan(urlSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(ss);
            return urlSpan;
        }
        return null;
    }

    /**
     * getUrl returns null until setUrl is called; resolveUrl sets it to the raw matched text.
     */
    static public class UrlImageSpan extends ImageSpan {

        private String mUrl;

        public UrlImageSpan(Drawable d) {
            super(d);
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }


    /**
     * 计算字数：length[0]为字数（0-255的字符记0.5，其余记1），length[1]为在原字符串中对应的截取位置
     */
    public static float[] getWordCount(String str, boolean isSetUrl, int max) {
        // With isSetUrl, counting runs on str with URLs removed and then passed through
        // WbAtView.getOnlyAtContent. In that case length[1] is the index in the original str just
        // past the last character that still fits within max; without it, length[1] stays 0. Code
        // points 0-255 add 0.5 and others add 1, so "abc中" counts 2.5.
        String mContent = str;
        if (isSetUrl) {
            mContent = getNotUrlString(mContent);
            mContent = WbAtView.getOnlyAtContent(mContent);//@显示的字符数没有算在里面
        }
        float[] length = new float[2];
        int m = 0;
        for (int i = 0; i < mContent.length(); i++) {
            int n = Character.codePointAt(mContent, i);
            if (n >= 0 && n <= 255) { // 英文加特殊字符占0.5单位
                length[0] += 0.5;
            } else {
                length[0] += 1;
            }
            // m walks str in step with mContent, skipping characters that stripping removed until
            // the code point matches, then stepping past it. If stripping leaves "abc中" unchanged
            // and max is 1, a and b fit, c raises the count to 1.5, and m ends at 2.
            if (isSetUrl && length[0] <= max) {
                //找到取长字符后实际截取的位置
                int k = Character.codePointAt(str, m);
                while (n != k && m < str.length()) {
                    m = m + 1;
                    k = Character.codePointAt(str, m);
                }
                if (n == k) {
                    if (m < str.length())
                        m = m + 1;
                }
            }
        }
        length[1] = m;
        return length;
    }

    public static String getNotUrlString(String str) {
        // Keeps only the text between WEB_URL matches; with no match the whole string comes back.
        // For "a " + URL + " b" the result is "a  b".
        StringBuilder sb = new StringBuilder();
        Pattern p = UrlUtils.WEB_URL;
        Matcher m = p.matcher(str);
        int start = 0, end = 0;
        if (m.find()) {
            start = m.start();
            end = m.end();
            if (start > 0)
                sb.append(str.substring(0, start));
        }
        while (m.find()) {
            start = m.start();
            if (end < start) {
                sb.append(str.substring(end, start));
            }
            end = m.end();
        }
        if (end < str.length()) {
            sb.append(str.substring(end));
        }
        return sb.toString();
    }

    public static String replaceAllInputAt(String str) {
        return str;
    }

    public static String processLongTweet(String str, int maxLength) {
        String longContent = str;
        if (!TextUtils.isEmpty(longContent)) {
            // Text within maxLength is returned unchanged. Longer text is cut at length[1] with
            // "..." appended. The cut first moves back to the start of a straddling mention tag,
            // then a short bracket tag, then a URL, then a hashtag. Each check needs a position
            // above 0, so an entity starting at index 0 is never used.
            float[] length = getWordCount(longContent, true, maxLength);
            try {
                //处理微博图标[]
                //处理URLS
                //处理AT
                if (length[0] <= maxLength) {
                } else {
                    StringBuilder sb = new StringBuilder("...");
                    int atStart = findAt(longContent, (int) length[1]);
                    //处理AT
                    if (atStart > 0) {
                        return sb.insert(0, longContent.substring(0, atStart)).toString();
                    }
                    //处理微博图标[]
                    int iLTag = longContent.substring(0, (int) length[1]).lastIndexOf("[");
                    if (iLTag > 0) {
                        // iRTag is the index just past the first ']' after '['. With '[' at 8, ']'
                        // at 11 and the cut at 10, iRTag is 12: past the cut and 4 from '[', so
                        // the cut moves to 8. With no ']', iRTag is iLTag + 1, which cannot pass
                        // the cut.
                        int iRTag = longContent.substring(iLTag + 1).indexOf("]") + (iLTag + 1) + 1;
                        if (iRTag > length[1] && iRTag - iLTag < 6) {
                            return sb.insert(0, longContent.substring(0, iLTag)).toString();
                        }
                    }
                    //处理URLS
                    int urlStart = findUrl(longContent, (int) length[1]);
                    if (urlStart > 0) {
                        return sb.insert(0, longContent.substring(0, urlStart)).toString();
                    } else {
                        int hashStart = findHashtag(longContent, (int) length[1]);
                        if (hashStart > 0) {
                            return sb.insert(0, longContent.substring(0, hashStart)).toString();
                        } else {
                            return sb.insert(0, longContent.substring(0, (int) length[1])).toString();
                        }
                    }
                }
            } catch (StringIndexOutOfBoundsException e) {
            }
        }
        // Reached for empty text, text that fits, or a caught StringIndexOutOfBoundsException; all
        // three give back the full string.
        return longContent;
    }

    /**
     * 防止微博内容长度超过限制时候@的阻塞
     * 
     * @param html
     * @param end
     * @return
     */
    private static int findAt(String html, int end) {
        // Returns the start of the first match that begins before end and ends at or after it,
        // meaning a cut at end would split it. The scan stops at a match starting after end, and
        // -1 means none. A match starting exactly at end is passed over.
        Pattern p = WbRegexUtils.AT_M_TAG_PATTERN;
        Matcher m = p.matcher(html);
        while (m.find()) {
            if (m.start() > end) {
                break;
            } else if (m.start() < end && m.end() >= end) {
                return m.start();
            } else {
                continue;
            }
        }
        return -1;
    }

    /**
     * 防止微博内容长度超过限制时候URL的阻塞
     * 
     * @param html
     * @param end
     * @return
     */
    private static int findUrl(String html, int end) {
        // Same straddle test as findAt, on WEB_URL matches.
        Pattern p = UrlUtils.WEB_URL;
        Matcher m = p.matcher(html);
        while (m.find()) {
            if (m.start() > end) {
                break;
            } else if (m.start() < end && m.end() >= end) {
                return m.start();
            } else {
                continue;
            }
        }
        return -1;
    }

    private static int findHashtag(String html, int end) {
        // Same straddle test as findAt, on hashtag matches; processLongTweet consults it only when
        // no URL straddles the cut.
        Pattern p = WbRegexUtils.HASHTAGS_PATTERN;
        Matcher m = p.matcher(html);
        while (m.find()) {
            if (m.start() > end) {
                break;
            } else if (m.start() < end && m.end() >= end) {
                return m.start();
            } else {
                continue;
            }
        }
        return -1;
    }
}
