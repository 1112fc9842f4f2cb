/*
 * Abstract base for an emotion group, filled in by setters while the groups are loaded. It holds
 * emotions twice: a map by key for lookups and an array for display order. The two are set
 * separately and this class does not keep them in step. Subclasses decide only isSendAlone.
 */
package com.nd.android.sdp.im.common.emotion.library.bean;

import com.nd.android.sdp.im.common.emotion.library.stragedy.files.IFileStragedy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A group of emotions (one tab of the emotion panel): its pictures' folder and extensions, its
 * tab images and its emotions by id.
 */
public abstract class Group {
    private final IFileStragedy mFileStragedy;
    /**
     * LinkedHashMap keeps insertion order; adding an existing key replaces its emotion but keeps
     * its position.
     */
    private final Map<String, Emotion> mEmotions = new LinkedHashMap<>();
    /**
     * Starts as an empty array, so getEmotionArrays returns null only after null has been set.
     */
    private Emotion[] mEmotionArrays = new Emotion[0];
    private String mId;
    private String mNormalImg;
    private String mSelectedImg;
    private int mType;
    private String mExt;
    private String mThumbExt;
    private String mDirName;
    private int mOrder;

    protected Group(IFileStragedy pFileStragedy) {
        mFileStragedy = pFileStragedy;
    }

    /** True when a chosen emotion is sent on its own instead of being typed into the text. */
    public abstract boolean isSendAlone();

    public IFileStragedy getFileStragedy() {
        return mFileStragedy;
    }

    public void addEmotion(String key, Emotion emotion) {
        mEmotions.put(key, emotion);
    }

    public Emotion getEmotion(String key) {
        // Gives null when no emotion has that key.
        return mEmotions.get(key);
    }

    public void setEmotionArrays(Emotion[] pEmotions) {
        // The array is stored as given, not copied, so later changes made by the caller show here.
        mEmotionArrays = pEmotions;
    }

    public Emotion[] getEmotionArrays() {
        return mEmotionArrays;
    }

    public String getId() {
        return mId;
    }

    public void setId(String pId) {
        mId = pId;
    }

    public String getNormalImg() {
        return mNormalImg;
    }

    public void setNormalImg(String pNormalImg) {
        mNormalImg = pNormalImg;
    }

    public String getSelectedImg() {
        return mSelectedImg;
    }

    public void setSelecteddImg(String pSelectedImg) {
        mSelectedImg = pSelectedImg;
    }

    public int getType() {
        return mType;
    }

    public void setType(int pType) {
        mType = pType;
    }

    public String getExt() {
        return mExt;
    }

    public void setExt(String pExt) {
        mExt = pExt;
    }

    public String getThumbExt() {
        return mThumbExt;
    }

    public void setThumbExt(String pThumbExt) {
        mThumbExt = pThumbExt;
    }

    public String getDirName() {
        return mDirName;
    }

    public void setDirName(String pDirName) {
        mDirName = pDirName;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int pOrder) {
        // Sort key that EmotionManager.getGroups uses, ascending.
        mOrder = pOrder;
    }
}
