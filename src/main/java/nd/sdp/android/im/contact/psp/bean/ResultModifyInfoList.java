/*
 * Maps a page of OAModifyInfo change records plus the update_time sent with them, which stays 0
 * when the key is missing.
 */
package nd.sdp.android.im.contact.psp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 公众号资料变化的一页与更新时间
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultModifyInfoList {
    @JsonProperty("items")
    private List<OAModifyInfo> items;

    @JsonProperty("update_time")
    private long update_time;

    public List<OAModifyInfo> getItems() {
        return items;
    }

    public long getUpdate_time() {
        return update_time;
    }
}
