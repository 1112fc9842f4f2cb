package nd.sdp.android.im.sdk.im.file;

/**
 * Android IM SDK
 * componentName： 图片描述 模块,提供图片宽度，高度；
 *
 * <br/>{@link #mIsthumb }
 * <br/>{@link #setIsthumb(boolean)}
 */
public class PictureFile extends SDPFile {
    private int mWidth;

    private int mHeight;

    /**
     * Defaults to false, so a picture counts as full size until setIsthumb(true) is called.
     */
    private boolean mIsthumb = false;

    /**
     *
     * @return 图片宽度
     */
    public int getWidth() {
        return mWidth;
    }

    void setWidth(int width) {
        mWidth = width;
    }

    /**
     *
     * @return  图片高度
     */
    public int getHeight() {
        return mHeight;
    }

    void setHeight(int height) {
        mHeight = height;
    }

    /***
     * 用于指示该图片是否是缩略图
     * @param isthumb 是否为缩略图
     */
    public void setIsthumb(boolean isthumb) {
        this.mIsthumb = isthumb;
    }

    /***
     * 获取图片是否为缩略图标记
     * @see  #setIsthumb(boolean)
     * @return 是否为缩略图
     */
    public boolean isthumb() {
        return mIsthumb;
    }
}
