package nd.sdp.android.im.contact.group;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 一条群公告
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupNotice implements Serializable {
    @JsonProperty("nid")
    private long noticeId;

    @JsonProperty("content")
    private String content;

    public long getNoticeId() {
        return noticeId;
    }

    public String getContent() {
        return content;
    }

    @JsonProperty("release_time")
    private long releaseTime;

    public void setContent(String pContent) {
        content = pContent;
    }

    /** When the notice was posted, ms. */
    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long pReleaseTime) {
        releaseTime = pReleaseTime;
    }
}
