package nd.sdp.android.im.sdk.im.file;

/**
 * Android IM SDK
 * componentName： 音频信息描述 模块,提供音频文件属性；
 */
public class AudioFile extends SDPFile {
    /**
     * Unit is whatever the caller passes; FileOperator names the argument audioDurationSec.
     */
    private int mDuration;

    /**
     * 获取音频时长
     *
     * @return 音频时长
     */
    public int getDuration() {
        return mDuration;
    }

    void setDuration(int duration) {
        mDuration = duration;
    }

}
