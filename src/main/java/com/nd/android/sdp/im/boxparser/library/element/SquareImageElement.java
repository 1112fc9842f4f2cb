/*
 * Image view, drawn square, for an HTML img element inside a column layout. The src is read when
 * the view is built; the real URL and placeholder are resolved from the view's Config only when
 * the view is attached, and loading then goes through Universal Image Loader. A tap reports this
 * image's position, together with all images registered in the Config, to the configured click
 * listener.
 */
package com.nd.android.sdp.im.boxparser.library.element;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nd.android.sdp.im.boxparser.library.Config;
import com.nd.android.sdp.im.boxparser.library.ImageUrlGetter;
import com.nd.android.sdp.im.boxparser.library.OnImageClick;
import com.nd.android.sdp.im.boxparser.library.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.jsoup.nodes.Element;

public class SquareImageElement extends ImageView implements ImageElement, View.OnClickListener {
    public SquareImageElement(Context context, Element pLeafElement, int weight) {
        super(context);
        mWeight = weight;
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setScaleType(ScaleType.CENTER_CROP);
        mSrc = pLeafElement.attr("src");
        setOnClickListener(this);
    }

    /**
     * Holds the raw src attribute until attach, then the URL returned by the ImageUrlGetter, which
     * getSrc returns.
     */
    private String mSrc;
    /**
     * Index of this image among the Config's images; it stays 0 unless setPosition is called.
     */
    private int mPosition;
    private final int mWeight;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int defaultImg = 0;

        Config config = Config.getConfig(this);
        ImageUrlGetter imageUrlGetter = config.getImageUrlGetter();
        if (imageUrlGetter != null) {
            defaultImg = imageUrlGetter.getDefaultImg(mSrc);
            // The requested width follows the column weight, so a narrower column can ask for a
            // smaller image.
            int width = Utils.colNotExactlyWidth(getContext(), mWeight);
            mSrc = imageUrlGetter.getImageUrl(mSrc, width);
        }
        // A getter returning 0, or no getter at all, falls back to the Config-wide default image.
        if (defaultImg == 0) {
            defaultImg = config.getDefaultImg();
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(defaultImg)
                .showImageOnLoading(defaultImg)
                .showImageForEmptyUri(defaultImg).build();
        ImageLoader.getInstance().displayImage(mSrc,
                this, options);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the measured height equal the width,
        // giving a square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        Config config = Config.getConfig(this);
        OnImageClick onImageClick = config.getOnImageClick();
        if (onImageClick != null) {
            onImageClick.onClick(mPosition, Config.getImgs(this));
        }
    }

    @Override
    public String getSrc() {
        return mSrc;
    }

    @Override
    public void setPosition(int pPosition) {
        mPosition = pPosition;
    }
}
