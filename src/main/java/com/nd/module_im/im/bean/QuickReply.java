/*
 * Holds one quick reply as a row of the quick reply table.
 */
package com.nd.module_im.im.bean;

/**
 * A quick reply: its text, its place in the list, and which default reply it is (its index in
 * the default replies; -1 for one the user wrote or changed).
 */
public class QuickReply {
    /**
     * -1 until the row is inserted, when insertReply sets the database id.
     */
    private long mId = -1;
    private String mText;
    /**
     * Index into the default replies array, or -1; synDefaultReplyLanguage rewrites only replies
     * whose index is in range.
     */
    private int mResId = -1;
    private int mOrder;

    public long getId() {
        return mId;
    }

    public void setId(long pId) {
        mId = pId;
    }

    public String getText() {
        return mText;
    }

    public void setText(String pText) {
        mText = pText;
    }

    public int getResId() {
        return mResId;
    }

    public void setResId(int pResId) {
        mResId = pResId;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int pOrder) {
        mOrder = pOrder;
    }
}
