/*
 * Holds the content-service session and the single upload directory for group files, both read
 * from JSON; unlike GroupSession it has no per-kind path.
 */
package nd.sdp.android.im.contact.group.groupFile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 群文件的内容服务会话与目录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupFileSession {
    @JsonProperty("session")
    private String session;

    @JsonProperty("path")
    private String path;

    public String getSession() {
        return session;
    }

    public String getPath() {
        return path;
    }
}
