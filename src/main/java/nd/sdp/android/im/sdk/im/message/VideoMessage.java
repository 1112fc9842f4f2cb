/*
 * Builds and holds a video chat message: newInstance checks a local video path, reads its duration
 * and size into a VideoFile attached through setFile, records the path and marks the message read.
 * A thumbnail picture can be attached separately, either as a ready PictureFile or from a path
 * whose pixel size is read without loading the image. Both file fields carry @Transient.
 */
package nd.sdp.android.im.sdk.im.message;

import android.graphics.BitmapFactory;

import java.io.File;

import nd.sdp.android.im.core.im.imUtils.IMFileUtils;
import nd.sdp.android.im.core.orm.frame.annotation.Transient;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.file.FileOperator;
import nd.sdp.android.im.sdk.im.file.PictureFile;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.file.VideoFile;

/**
 * [视频消息类]
 */
public class VideoMessage extends SDPMessage {

    /**
     * 初始化类型
     */
    VideoMessage() {
        // Set in the constructor so every instance, including those made by newInstance, reports
        // the video content type.
        this.contentType = ContentType.VIDEO.getStringValue();
    }

    /**
     * [视频文件]
     */
    @Transient
    private VideoFile mVideoFile;

    /**
     * 获取视频文件
     */
    public VideoFile getVideoFile() {
        return mVideoFile;
    }

    @Override
    void setFile(SDPFile file) {
        // Any other SDPFile subclass is ignored, leaving mVideoFile unchanged and possibly null.
        if (file instanceof VideoFile) {
            mVideoFile = (VideoFile) file;
        }
    }

    /**
     * [缩略图]
     */
    @Transient
    private PictureFile mThumb = null;

    public PictureFile getThumb() {
        return mThumb;
    }

    public void setThumb(PictureFile mThumb) {
        this.mThumb = mThumb;
    }

    /**
     * 创建新的视频消息实体
     *
     * @param videoPath 发送视频的sd卡路径
     */
    public static VideoMessage newInstance(String videoPath) throws IMException {
        File file = IMFileUtils.fileCheck(videoPath);
        int[] infos = IMFileUtils.getMediaInfo(videoPath);

        // infos holds duration, width and height in that order; a null result or a non-positive
        // duration rejects the file with code 1 before any message is built.
        if (infos == null || infos[0] <= 0) {
            throw new IMException(1, "Video file invaild exception");
        }

        VideoMessage vm = new VideoMessage();
        VideoFile vf = new VideoFile();
        IMFileUtils.initIMFileData(vf, file);
        vf.setDuration(infos[0]);
        vf.setWidth(infos[1]);
        vf.setHeight(infos[2]);
        vm.setFile(vf);

        MessageOperator.setFilePath(vm, videoPath);
        vm.setRead(true);
        return vm;
    }

    @Override
    void packMessage() {
    }

    public void setThumb(String thumpPath) throws IMException {
        File file = IMFileUtils.fileCheck(thumpPath);
        mThumb = new PictureFile();
        IMFileUtils.initIMFileData(mThumb, file);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(thumpPath, options);
        FileOperator.setHeight(mThumb, options.outHeight);
        FileOperator.setWidth(mThumb, options.outWidth);
    }
}
