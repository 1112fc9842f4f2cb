/*
 * Handles img tags while HTML is turned into spanned text. It appends a placeholder character,
 * resolves the URL and default image through the view's Config, and loads the bitmap
 * synchronously. The character is covered with an ImageSpan for display and an ImageClickSpan for
 * taps, and the click span is registered with the Config so clicks can report the full image list.
 */
package com.nd.android.sdp.im.boxparser.library.handler;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;

import com.nd.android.sdp.im.boxparser.library.Config;
import com.nd.android.sdp.im.boxparser.library.ImageUrlGetter;
import com.nd.android.sdp.im.boxparser.library.span.ImageClickSpan;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import net.nightwhistler.htmlspanner.SpanStack;
import net.nightwhistler.htmlspanner.TagNodeHandler;

import org.htmlcleaner.TagNode;

public class ImageLoaderHandler extends TagNodeHandler {
    private View mView;
    /**
     * Width passed to ImageUrlGetter.getImageUrl, which is separate from the tag's own width
     * attribute.
     */
    private final int mWidth;

    public ImageLoaderHandler(View pView, int width) {
        mView = pView;
        mWidth = width;
    }

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack stack) {
        String src = node.getAttributeByName("src");
        String widthStr = node.getAttributeByName("width");
        int width = 0;
        if (!TextUtils.isEmpty(widthStr)) {
            try {
                // Any trailing unit is dropped, so "120px" gives 120; an
                // unparseable value leaves 0.
                width = Integer.parseInt(widthStr.trim().replaceAll("[^0-9]+$", ""));
            } catch (NumberFormatException e) {

            }
        }
        String heighthStr = node.getAttributeByName("height");
        int height = 0;
        if (!TextUtils.isEmpty(heighthStr)) {
            try {
                // Parsed like width: "80 px" becomes 80, and "1.5em" becomes "1.5", fails and
                // leaves 0.
                height = Integer.parseInt(heighthStr.trim().replaceAll("[^0-9]+$", ""));
            } catch (NumberFormatException e) {

            }
        }
        // U+FFFC, the object replacement character, is the single character that both spans cover.
        builder.append("\uFFFC");
        int defaultImg = 0;
        ImageUrlGetter imageUrlGetter = Config.getConfig(mView).getImageUrlGetter();
        // The getter is skipped for an empty src, leaving the Config default image to be used.
        if (imageUrlGetter != null && !TextUtils.isEmpty(src)) {
            defaultImg = imageUrlGetter.getDefaultImg(src);
            src = imageUrlGetter.getImageUrl(src, mWidth);
        }
        if (defaultImg == 0) {
            defaultImg = Config.getConfig(mView).getDefaultImg();
        }

        // loadImageSync blocks the calling thread until the image is loaded or fails. The tag's
        // width and height, 0 when absent, become the target size for decoding.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(src, new ImageSize(width, height), new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true).build());
        Drawable drawable;
        if (bitmap != null) {
            drawable = new BitmapDrawable(bitmap);
            // The bounds are one pixel smaller than the bitmap in each direction, so a 100x50
            // bitmap gets bounds 0,0 to 99,49.
            drawable.setBounds(0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1);
        } else {
            // A failed or missing image is drawn with the default drawable at its intrinsic size.
            drawable = mView.getResources().getDrawable(defaultImg);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        ImageSpan imageSpan = new ImageSpan(drawable);

        // Both spans run from start to the current end of the builder, which includes the appended
        // placeholder.
        stack.pushSpan(imageSpan, start, builder.length());
        ImageClickSpan imageClickSpan = new ImageClickSpan(src);
        stack.pushSpan(imageClickSpan, start, builder.length());
        // Registering the click span lets the Config hand every image in the view to the click
        // listener.
        Config.addImg(mView, imageClickSpan);
    }
}
