package nd.sdp.android.im.sdk.im.file;

/**
 * 视频文件：时长、宽、高
 */
public class VideoFile extends SDPFile {
    private int mDuration;

    private int mWidth;

    private int mHeight;

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }
}
