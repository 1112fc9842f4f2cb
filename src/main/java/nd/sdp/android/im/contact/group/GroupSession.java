/*
 * Carries a content-service session and two upload directories read from JSON, and picks the
 * directory for a given file by its kind.
 */
package nd.sdp.android.im.contact.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import nd.sdp.android.im.sdk.im.file.AudioFile;
import nd.sdp.android.im.sdk.im.file.PictureFile;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.file.VideoFile;

/**
 * 内容服务会话：上传聊天文件用的session与目录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupSession {
    @JsonProperty("session")
    private String session;

    /**
     * 图片、语音、视频的目录
     */
    @JsonProperty("path")
    private String path;

    /**
     * 文件的目录
     */
    @JsonProperty("file_path")
    private String file_path;

    public String getSession() {
        return session;
    }

    public String getFile_path() {
        return file_path;
    }

    /**
     * 文件的上传目录：普通文件在file_path，其余在path
     */
    public String getPath(SDPFile file) {
        // Pictures, audio and video go to path; any other SDPFile subtype, and a null file, fall
        // through to file_path.
        if (file instanceof PictureFile || file instanceof AudioFile || file instanceof VideoFile) {
            return path;
        }
        return file_path;
    }
}
