/*
 * A process-wide singleton for emotions. It loads the groups once, sorted by their order, and
 * looks up single emotions. Through a pluggable parser it turns texts into spans with pictures or
 * into readable text, and it loads each emotion's thumbnail from the assets. initData should run
 * first, since decode hands the stored application context to the parser. getGroups and initData
 * are synchronized, and every other entry point calls getGroups, so the groups are loaded before
 * use.
 */
package com.nd.android.sdp.im.common.emotion.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;

import com.nd.android.sdp.im.common.emotion.library.bean.Emotion;
import com.nd.android.sdp.im.common.emotion.library.bean.Group;
import com.nd.android.sdp.im.common.emotion.library.getter.AssetsGroups;
import com.nd.android.sdp.im.common.emotion.library.parser.DefaultEmotionParser;
import com.nd.android.sdp.im.common.emotion.library.stragedy.AssetsStragedyFactory;
import com.nd.android.sdp.im.common.emotion.library.stragedy.IAssetsStragedyFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The emotions of the app: their groups, their pictures, and the decoding of texts that hold
 * them. {@link #initData(Context)} first.
 */
public final class EmotionManager {
    private static final EmotionManager INSTANCE = new EmotionManager();
    private static final int[] PLACEHOLDER_COLORS = {0xFFF4B400, 0xFF4285F4, 0xFF0F9D58, 0xFFDB4437};

    private final IAssetsStragedyFactory mAssetsStragedyFactory = new AssetsStragedyFactory();
    private Context mContext;
    private DefaultEmotionParser mEmotionParser;
    private List<Group> mGroups;

    private EmotionManager() {
    }

    public static EmotionManager getInstance() {
        return INSTANCE;
    }

    public IAssetsStragedyFactory getAssetsStragedyFactory() {
        return mAssetsStragedyFactory;
    }

    public void setEmotionParser(DefaultEmotionParser pEmotionParser) {
        mEmotionParser = pEmotionParser;
    }

    public synchronized void initData(Context context) {
        // Only the first context is kept, as its application context; later calls still make sure
        // the groups are loaded.
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        getGroups();
    }

    /** The groups in their tab order. */
    public synchronized List<Group> getGroups() {
        if (mGroups == null) {
            // The assets list is copied before sorting, so the source list keeps its order. The
            // result is cached after the first call, so later calls return the same list.
            List<Group> groups = new ArrayList<>(AssetsGroups.getAssetsGroups());
            Collections.sort(groups, new Comparator<Group>() {
                @Override
                public int compare(Group a, Group b) {
                    // Ascending: order 1 comes before order 2. Collections.sort is stable, so
                    // groups with equal orders keep their assets order.
                    return a.getOrder() - b.getOrder();
                }
            });
            mGroups = groups;
        }
        return mGroups;
    }

    public Emotion getEmotion(String groupId, String id) {
        for (Group group : getGroups()) {
            // The search stops at the first group with that id, and the result is null when that
            // group lacks the emotion.
            if (group.getId().equals(groupId)) {
                return group.getEmotion(id);
            }
        }
        return null;
    }

    /** The text with the pictures of its emotions over them, at the given size. */
    public CharSequence decode(CharSequence text, int width, int height) {
        if (text == null) {
            return null;
        }
        getGroups();
        // Without a parser the text comes back as a plain SpannableString with no pictures; with
        // one, the parser receives the application context stored by initData.
        return mEmotionParser == null ? new SpannableString(text) : mEmotionParser.parse(mContext, text, width, height);
    }

    /** The text with each emotion written as [its text] in the user's language. */
    public String decodeToText(Context context, String text) {
        getGroups();
        // Without a parser the text is returned unchanged.
        return mEmotionParser == null ? text : mEmotionParser.toText(context, text);
    }

    /**
     * The emotion's picture from the assets, or, where the assets have none, a plain square in
     * its group's colour.
     */
    public Drawable getDrawable(Context context, Emotion emotion, int width, int height) {
        Drawable drawable = null;
        // try-with-resources closes the asset stream even when decoding fails.
        try (InputStream in = context.getAssets().open(emotion.getThumbPath())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (Exception e) {
            // A missing file or any decoding failure falls through to the placeholder below
            // instead of throwing.
            drawable = null;
        }
        if (drawable == null) {
            GradientDrawable square = new GradientDrawable();
            // The colour is picked from the group id's hash modulo the palette size, so all
            // emotions of a group share one colour.
            square.setColor(PLACEHOLDER_COLORS[Math.abs(emotion.getGroupID().hashCode()) % PLACEHOLDER_COLORS.length]);
            // Corners are a quarter of the shorter side: 40x32 gives a radius of 8.
            square.setCornerRadius(Math.min(width, height) / 4f);
            drawable = square;
        }
        // Bounds are set on both paths, so the drawable always has the requested size.
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}
