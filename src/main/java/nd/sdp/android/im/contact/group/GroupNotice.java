package nd.sdp.android.im.contact.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 一条群公告
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupNotice {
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
}
