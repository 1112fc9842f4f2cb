/*
 * Model of one emotion, filled through setters while the groups are loaded. The group's file
 * strategy builds its picture paths from the dir name, the file name and an extension. Its message
 * form depends on whether it was created for an emoji group, and its per-locale texts serve
 * decoding to readable text.
 */
package com.nd.android.sdp.im.common.emotion.library.bean;

import com.nd.android.sdp.im.common.emotion.library.stragedy.files.IFileStragedy;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One emotion: its id in its group, its picture and its text in each language. In a message it
 * stands as {@link #encode()}: an emoji as its Unicode character, any other as [group:id].
 */
public class Emotion {
    private final IFileStragedy mFileStragedy;
    private final boolean mEmoji;
    /**
     * One text per locale; storing a locale again replaces the earlier text.
     */
    private final Map<Locale, String> mLangTexts = new HashMap<>();
    private String mId;
    private String mFileName;
    private String mGroupID;
    private String mGroupDirName;
    private String mExt;
    private String mThumbExt;

    private Emotion(IFileStragedy pFileStragedy, boolean pEmoji) {
        mFileStragedy = pFileStragedy;
        mEmoji = pEmoji;
    }

    public static Emotion create(IFileStragedy pFileStragedy, Class<? extends Group> pGroupClass) {
        // Emoji status follows the group class: EmojiGroup and its subclasses give emoji, and any
        // other group class does not.
        return new Emotion(pFileStragedy, EmojiGroup.class.isAssignableFrom(pGroupClass));
    }

    public String encode() {
        if (mEmoji) {
            // For emoji the id is a decimal Unicode code point, so id "9786" gives the single
            // character with that code point; a non-numeric id throws NumberFormatException.
            return new String(Character.toChars(Integer.parseInt(mId)));
        }
        // E.g. group "g1" and id "5" give "[g1:5]".
        return "[" + mGroupID + ":" + mId + "]";
    }

    public boolean isEmoji() {
        return mEmoji;
    }

    public void putLangText(Locale pLocale, String pText) {
        mLangTexts.put(pLocale, pText);
    }

    /** The text in the given language: the exact locale, else the language, else English. */
    public String getText(Locale pLocale) {
        String text = mLangTexts.get(pLocale);
        if (text == null) {
            for (Map.Entry<Locale, String> entry : mLangTexts.entrySet()) {
                // When several texts share the language, HashMap order decides which one is
                // returned. E.g. asking for zh_TW with only zh_CN stored returns the zh_CN text.
                if (entry.getKey().getLanguage().equals(pLocale.getLanguage())) {
                    return entry.getValue().trim();
                }
            }
            // English is the last fallback; without it the result is null.
            text = mLangTexts.get(Locale.ENGLISH);
        }
        return text == null ? null : text.trim();
    }

    /** The picture's path for the group's file strategy. */
    public String getImagePath() {
        // null is passed as the middle argument, and the strategy builds the final path.
        return mFileStragedy.getImagePath(mGroupDirName, null, mFileName + "." + mExt);
    }

    public String getThumbPath() {
        // Same folder and file name as the picture, with the thumbnail extension.
        return mFileStragedy.getImagePath(mGroupDirName, null, mFileName + "." + mThumbExt);
    }

    public String getId() {
        return mId;
    }

    public void setId(String pId) {
        mId = pId;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String pFileName) {
        mFileName = pFileName;
    }

    public String getGroupID() {
        return mGroupID;
    }

    public void setGroupID(String pGroupID) {
        mGroupID = pGroupID;
    }

    public void setGroupDirName(String pGroupDirName) {
        mGroupDirName = pGroupDirName;
    }

    public void setExt(String pExt) {
        mExt = pExt;
    }

    public void setThumbExt(String pThumbExt) {
        mThumbExt = pThumbExt;
    }
}
