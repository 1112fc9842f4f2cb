/*
 * Turns a box markup string into a vertical stack of native views and keeps the state its
 * descendants need. loadBoxData rewrites the box tags so that jsoup parses the content as a
 * document body, then parse hands each top-level element to ElementFactory and attaches the
 * result. Nested elements find this view by walking up their parents, through Config, to read the
 * callbacks in mConfig and to add image URLs to mImgs. The static parseMsgSummary reads only the
 * root's summary attribute and builds no views.
 */
package com.nd.android.sdp.im.boxparser.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.android.sdp.im.boxparser.library.element.ElementFactory;
import com.nd.android.sdp.im.boxparser.library.element.ElementView;
import com.nd.android.sdp.im.boxparser.library.exception.ParseException;
import com.nd.android.sdp.im.boxparser.library.utils.Utils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BoxView extends LinearLayout {
    /**
     * Attribute on the root box tag whose value parseMsgSummary returns as the message summary.
     */
    private static final String ATTRUBE_SUMMARY = "data-summary";
    private Context mContext;
    // 原始数据
    private String mRawData;
    /**
     * Set only by loadBoxData when the payload changes, so it stays null until the first load;
     * descendants read it through Config.getConfig.
     */
    private Config mConfig;
    // 内容列表中的图片URL
    private ArrayList<String> mImgs = new ArrayList<>();

    public BoxView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        init();
    }

    public BoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
        init();
    }

    private void init() {
        mContext = getContext();
        this.setBackgroundResource(R.drawable.box_frame);
        int vPading = (int) Utils.dp2px(mContext, 5);
        this.setPadding(0, vPading, 0, vPading);
    }

    public void loadBoxData(String pData, Config pConfig)
            throws ParseException {
        // ImageLoader is a process-wide singleton, so it is configured only once, by whichever
        // BoxView loads first; later instances reuse that setup.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                    getContext());
            config.threadPriority(Thread.NORM_PRIORITY - 2);
            config.denyCacheImageMultipleSizesInMemory();
            config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
            config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
            config.tasksProcessingOrder(QueueProcessingType.LIFO);
            config.writeDebugLogs(); // Remove for release app
            // Initialize ImageLoader with configuration.
            ImageLoader.getInstance().init(config.build());
        }
        // Renaming box to body makes jsoup put the box's children directly under document.body(),
        // which parse iterates.
        String newRawData = pData.replaceAll("<box", "<body>").replaceAll(
                "</box>", "</body>");
        // 如果传入原始数据已变化，则重新解析布局，并全量更新。
        if (!newRawData.equals(mRawData)) {
            mRawData = newRawData;
            // The Config is replaced only together with a changed payload; calling again with the
            // same markup and a different Config keeps the old one.
            this.mConfig = pConfig;
            // Old children and the image list are cleared before parsing so rows and image
            // positions never pile up across loads.
            if (getChildCount() > 0) {
                this.removeAllViews();
            }
            mImgs.clear();
            parse();
        }
    }

    /**
     * A ParseException from the factory propagates from here and leaves the rows attached so far
     * in place.
     */
    public void parse() throws ParseException {
        Document document = Jsoup.parse(mRawData);

        Element element = document.body();

        Elements children = element.children();
        Iterator<Element> iterator = children.iterator();
        while (iterator.hasNext()) {
            Element next = iterator.next();
            View pChild = ElementFactory.createElement(mContext, next);
            if (pChild != null) {
                // The child is attached before parseChildren runs so its descendants can reach
                // this BoxView through getParent, which Config.getConfig and Config.addImg rely
                // on.
                addView(pChild);
                if (pChild instanceof ElementView) {
                    ((ElementView) pChild).parseChildren();
                }
            }
        }
    }

    public Config getConfig() {
        return mConfig;
    }

    /**
     * Returns the live list rather than a copy; Config.addImg appends to it, and each image's
     * position indexes into it.
     */
    public ArrayList<String> getImgs() {
        return mImgs;
    }

    /**
     * Parses the markup without creating views and returns the data-summary value of the root box,
     * or an empty string when the attribute is absent or jsoup yields no body.
     */
    public static String parseMsgSummary(String pRawData) {
        String newRawData = pRawData.replaceAll("<box", "<body").replaceAll(
                "</box>", "</body>");
        Document document = Jsoup.parse(newRawData);
        Element element = document.body();
        if (element != null) {
            return element.attr(ATTRUBE_SUMMARY);
        } else {
            return "";
        }
    }
}
