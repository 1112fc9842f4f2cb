/*
 * A parcelable value object that IBadget hands out and IBadgetChangeListener receives. Only type,
 * visibility and message have setters. The oval size, margins, colour and text size are filled
 * only by the parcel constructor, so a badge made with the no-argument constructor never reports
 * IsWork as true.
 */
package com.nd.smartcan.appfactory.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.smartcan.appfactory.keying.ProtocolConstant;

/**
 * The badge of a tab page: its kind (a message count or just a mark), its text and whether it
 * shows. A badge with an oval size of its own (IsWork) is drawn with its own size, margins,
 * colour and text size; otherwise the tab host sizes it from the text.
 */
public class BadgetStatus implements Parcelable {
    /**
     * Must stay non-null, because writeToParcel calls ordinal() on it.
     */
    private ProtocolConstant.TYPE_BADGET mType = ProtocolConstant.TYPE_BADGET.NOT_MSG;
    private boolean mIsVisible;
    private String mMessage;
    private float mBgOvalWidth;
    private float mBgOvalHeight;
    private float mBgMarginTop;
    private float mBgMarginRight;
    private int mBgColor;
    /**
     * The default of 10 holds unless a parcel supplies another value.
     */
    private float mTextSize = 10;

    public BadgetStatus() {
    }

    protected BadgetStatus(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them. The type comes back from
        // its ordinal, so both sides need TYPE_BADGET's constants in the same order.
        mType = ProtocolConstant.TYPE_BADGET.values()[in.readInt()];
        // Visibility travels as an int, where 1 means true and any other value false.
        mIsVisible = in.readInt() != 0;
        mMessage = in.readString();
        mBgOvalWidth = in.readFloat();
        mBgOvalHeight = in.readFloat();
        mBgMarginTop = in.readFloat();
        mBgMarginRight = in.readFloat();
        mBgColor = in.readInt();
        mTextSize = in.readFloat();
    }

    public ProtocolConstant.TYPE_BADGET getType() {
        return mType;
    }

    public void setType(ProtocolConstant.TYPE_BADGET type) {
        mType = type;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setIsVisible(boolean isVisible) {
        mIsVisible = isVisible;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    /** True when the badge brings its own oval size. */
    public boolean IsWork() {
        // Both dimensions must be positive; a width of 20 with a height of 0 gives false, and the
        // host then sizes the badge from its text.
        return mBgOvalWidth > 0 && mBgOvalHeight > 0;
    }

    public float getBgOvalWidth() {
        return mBgOvalWidth;
    }

    public float getBgOvalHeight() {
        return mBgOvalHeight;
    }

    public float getBgMarginTop() {
        return mBgMarginTop;
    }

    public float getBgMarginRight() {
        return mBgMarginRight;
    }

    public int getBgColor() {
        return mBgColor;
    }

    public float getTextSize() {
        return mTextSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the parcel constructor; a new field has to go at the same
        // position in both.
        dest.writeInt(mType.ordinal());
        dest.writeInt(mIsVisible ? 1 : 0);
        dest.writeString(mMessage);
        dest.writeFloat(mBgOvalWidth);
        dest.writeFloat(mBgOvalHeight);
        dest.writeFloat(mBgMarginTop);
        dest.writeFloat(mBgMarginRight);
        dest.writeInt(mBgColor);
        dest.writeFloat(mTextSize);
    }

    /**
     * Parcelable requires this creator to rebuild the object from a parcel.
     */
    public static final Creator<BadgetStatus> CREATOR = new Creator<BadgetStatus>() {
        @Override
        public BadgetStatus createFromParcel(Parcel in) {
            return new BadgetStatus(in);
        }

        @Override
        public BadgetStatus[] newArray(int size) {
            return new BadgetStatus[size];
        }
    };

    @Override
    public String toString() {
        // The oval, margin, colour and text-size fields are left out.
        return "BadgetStatus{type=" + mType + ", visible=" + mIsVisible + ", message=" + mMessage + "}";
    }
}
