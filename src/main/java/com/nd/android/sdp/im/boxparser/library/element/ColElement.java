/*
 * One column of a row, holding a single leaf view whose width comes from the col-N class weight.
 * parseChildren asks ElementFactory for the leaf; for a TextView, the column's inner HTML is
 * turned into styled spans off the main thread and set back on it. Image leaves are registered in
 * the enclosing BoxView's image list. A touch release on a column with a data-href is sent to the
 * box's OnSpanClick. Inside the HTML, button and span tags are styled and button tags can also get
 * an arrow icon, a grey colour or a ClickSpan.
 */
package com.nd.android.sdp.im.boxparser.library.element;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.sdp.im.boxparser.library.Config;
import com.nd.android.sdp.im.boxparser.library.OnSpanClick;
import com.nd.android.sdp.im.boxparser.library.R;
import com.nd.android.sdp.im.boxparser.library.exception.ParseException;
import com.nd.android.sdp.im.boxparser.library.handler.ImageLoaderHandler;
import com.nd.android.sdp.im.boxparser.library.span.ClickSpan;
import com.nd.android.sdp.im.boxparser.library.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import net.nightwhistler.htmlspanner.HtmlSpanner;
import net.nightwhistler.htmlspanner.SpanStack;
import net.nightwhistler.htmlspanner.handlers.StyledTextHandler;
import net.nightwhistler.htmlspanner.handlers.attributes.StyleAttributeHandler;
import net.nightwhistler.htmlspanner.style.Style;

import org.htmlcleaner.TagNode;
import org.jsoup.nodes.Element;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * {@link com.nd.android.sdp.im.boxparser.library.BoxView}中的一个col，有且包含一个子elemnt，这个子element仅仅被col定义的的宽度，可能是text，可能是img
 * 
 */
public class ColElement extends FrameLayout implements ElementView {

    private final Element mElement;
    private final Context mContext;
    /**
     * Layout weight from the col-N class; it stays 0 when no class contains col-.
     */
    private int mWeight;

    public ColElement(Context pContext, Element pElement) {
        super(pContext);
        mContext = pContext;
        mElement = pElement;
        Set<String> classNames = pElement.classNames();
        Iterator<String> iterator = classNames.iterator();
        mWeight = 0;// Zero width，等于1 or Unknow
        // Every class is checked, so when several contain col- the last one wins.
        while (iterator.hasNext()) {
            String next = iterator.next();
            int indexOf = next.indexOf("col-");
            if (indexOf >= 0) {
                String substring = next.substring(indexOf
                        + "col-".length(), next.length());
                // For class col-3 the text after col- is 3, giving weight 3; a non-numeric suffix
                // throws NumberFormatException.
                mWeight = Integer.parseInt(String.valueOf(substring));
            }
        }
        // Width 0 with a weight makes the parent LinearLayout share out its free width by weight,
        // so col-3 next to col-3 gives two equal halves; the margins are COL_H_PADDING dp on each
        // side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, mWeight);
        float dp2px = Utils.dp2px(pContext, Config.COL_H_PADDING);
        layoutParams.leftMargin = (int) dp2px;
        layoutParams.rightMargin = (int) dp2px;
        setLayoutParams(layoutParams);
    }

    /**
     * Only ACTION_UP is checked, so the earlier touch events still reach the children normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 点击整个col的时候，触发col的点击
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            final String dataHref = Utils.unescapeXml(mElement
                    .attr("data-href"));
            if (!TextUtils.isEmpty(dataHref)) {
                Config config = Config.getConfig(ColElement.this);

                OnSpanClick onSpanClick = config.getOnSpanClick();
                if (onSpanClick != null) {
                    onSpanClick.onClick(dataHref);
                }
                // The release is consumed even when no OnSpanClick is set, so children never see
                // it for a linked column.
                return true;
            }
        }
        // Columns without a data-href dispatch normally, which lets spans inside the text handle
        // clicks.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Called after this column is attached, since both the image registration and later clicks
     * climb to the BoxView.
     */
    @Override
    public void parseChildren() throws ParseException {
        final View finalInfoElement = ElementFactory.createLeafElement(
                mContext, mElement.children(), mWeight);
        if (finalInfoElement != null) {
            addView(finalInfoElement);
            if (finalInfoElement instanceof TextView) {

                // Building the spans can involve image loading, so it runs on an io thread and the
                // text is set on the main thread; errors are only printed.
                Observable
                        .create(new Observable.OnSubscribe<Spannable>() {
                            @Override
                            public void call(
                                    Subscriber<? super Spannable> subscriber) {
                                HtmlSpanner htmlSpanner = getHtmlSpanner(
                                        (TextView) finalInfoElement, mContext);
                                // The whole column's inner HTML is rendered, not just the leaf
                                // element's.
                                Spannable toHtml = htmlSpanner.fromHtml(mElement
                                        .html());
                                subscriber.onNext(toHtml);
                                subscriber.onCompleted();
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Spannable>() {
                            @Override
                            public void call(Spannable spannable) {
                                ((TextView) finalInfoElement).setText(spannable);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });

                // Gravity is applied at once, before the asynchronous text arrives.
                setElementAlign((TextView) finalInfoElement);

            }
            // Registering sets the image's position in the box's shared URL list.
            if (finalInfoElement instanceof ImageElement) {
                Config.addImg(ColElement.this, (ImageElement) finalInfoElement);
            }

        }

    }

    /**
     * 设置文本排列
     */
    private void setElementAlign(TextView pFinalInfoElement) {
        // Reads text-align from the column's own style; left and any other value leave the leaf's
        // current gravity unchanged.
        HashMap<String, String> styles = Utils.getStyles(mElement);
        if (styles.containsKey("text-align")) {
            String textAlign = styles.get("text-align");
            if (textAlign.equals("left")) {

            } else if (textAlign.equals("center")) {
                pFinalInfoElement.setGravity(Gravity.CENTER);
            } else if (textAlign.equals("right")) {
                pFinalInfoElement.setGravity(Gravity.RIGHT);
            }
        }
    }

    /**
     * 生成HtmlSpanner
     */
    private HtmlSpanner getHtmlSpanner(View pFinalInfoElement, Context pContext) {

        // A fresh spanner per column, carrying the handlers below.
        HtmlSpanner htmlSpanner = new HtmlSpanner();
        // One StyledTextHandler is shared by the button and span handlers, so both apply inline
        // styles the same way.
        StyledTextHandler wrapHandler = new StyledTextHandler();
        // 注册button处理器
        htmlSpanner.registerHandler("button",
                new ButtonHandler(pContext, wrapHandler));
        // 注册图片处理器
        htmlSpanner.registerHandler("img",
                new ImageLoaderHandler(pFinalInfoElement,
                        Utils.colNotExactlyWidth(pContext, mWeight)));
        // 注册span style处理器
        htmlSpanner.registerHandler("span",
                new StyleAttributeHandler(wrapHandler));

        return htmlSpanner;
    }

    /**
     * button处理器,用于在span设置点击跳转
     * 
     */
    private class ButtonHandler extends StyleAttributeHandler {

        private final Context mContext;

        public ButtonHandler(Context pContext, StyledTextHandler wrapHandler) {
            super(wrapHandler);
            mContext = pContext;
        }

        /**
         * The inherited style handling runs first, then extra spans are pushed over the tag's
         * range.
         */
        @Override
        public void handleTagNode(TagNode node,
                                  SpannableStringBuilder builder, int start, int end,
                                  Style pUseStyle, SpanStack spanStack) {
            super.handleTagNode(node, builder, start, end, pUseStyle, spanStack);

            // 动态加载drawable
            final String attributeByName = node
                    .getAttributeByName("class");
            // The class must equal arrow-default exactly; a class list such as "arrow-default big"
            // adds no arrow.
            if (!TextUtils.isEmpty(attributeByName)
                    && attributeByName.equals("arrow-default")) {
                // The object replacement character gives the ImageSpan one character to cover, so
                // the arrow is drawn after the button text.
                builder.append("\uFFFC");
                Drawable drawable = mContext.getResources().getDrawable(
                        R.drawable.arrow);
                // Bounds at intrinsic size are required, or the ImageSpan draws nothing.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                spanStack.pushSpan(new ImageSpan(drawable), start,
                        builder.length());
            }
            boolean needAddHref = true; // 是否需要添加超链接
            // As in ButtonElement, only the value "disabled" counts; a disabled button is grey and
            // gets no ClickSpan.
            if (node.hasAttribute(ButtonElement.ATTR_DISABLED)
                    && node.getAttributeByName(ButtonElement.ATTR_DISABLED)
                    .equals(ButtonElement.ATTR_DISABLED)) {
                needAddHref = false;
            }
            if (!needAddHref) { // 禁用设置成灰色，且不添加点击
                spanStack.pushSpan(new ForegroundColorSpan(Color.GRAY), start,
                        builder.length());
            } else { // attach clicksapn
                // The href is XML-unescaped, for example &amp; becomes &; a missing or empty href
                // adds no ClickSpan.
                final String dataHref = Utils.unescapeXml(node
                        .getAttributeByName("data-href"));
                if (!TextUtils.isEmpty(dataHref)) {
                    spanStack.pushSpan(new ClickSpan(dataHref), start,
                            builder.length());
                }
            }
        }

    }
}
