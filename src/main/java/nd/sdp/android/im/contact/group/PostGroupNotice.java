/*
 * Request body for a group notice, carrying only the content text passed to the constructor and
 * written under the content key.
 */
package nd.sdp.android.im.contact.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 发布或修改的群公告内容
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostGroupNotice {
    @JsonProperty("content")
    private String content;

    public PostGroupNotice(String content) {
        this.content = content;
    }
}
