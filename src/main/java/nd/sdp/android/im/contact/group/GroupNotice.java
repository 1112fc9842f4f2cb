/*
 * Decodes one group notice with its id, text and release time, and implements Serializable so
 * instances can go through Java object serialization.
 */
package nd.sdp.android.im.contact.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 一条群公告
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupNotice implements Serializable {
    /**
     * Filled from the nid key; with no setter, a notice built in code keeps 0.
     */
    @JsonProperty("nid")
    private long noticeId;

    @JsonProperty("content")
    private String content;

    /**
     * Filled from the release_time key; setReleaseTime lets code built notices carry a time as
     * well.
     */
    @JsonProperty("release_time")
    private long releaseTime;

    public long getNoticeId() {
        return noticeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 发布时间(ms)
     */
    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }
}
