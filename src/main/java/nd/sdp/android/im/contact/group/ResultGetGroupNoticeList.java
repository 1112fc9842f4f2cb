/*
 * Maps one page of group notices from JSON: the items array of GroupNotice and a total count,
 * which stays 0 when missing.
 */
package nd.sdp.android.im.contact.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 一页群公告
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultGetGroupNoticeList {
    @JsonProperty("items")
    private List<GroupNotice> items;

    @JsonProperty("total")
    private int total;

    public List<GroupNotice> getNotices() {
        return items;
    }

    public int getTotal() {
        return total;
    }
}
