/*
 * SDPFile subclass carrying a video's duration, width and height as private ints, each set on its
 * own through a setter.
 */
package nd.sdp.android.im.sdk.im.file;

/**
 * 视频文件：时长、宽、高
 */
public class VideoFile extends SDPFile {
    private int mDuration;

    private int mWidth;

    private int mHeight;

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }
}
