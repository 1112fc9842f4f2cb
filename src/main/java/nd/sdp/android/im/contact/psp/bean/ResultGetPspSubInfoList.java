/*
 * Maps one page of subscribed official accounts together with the update_time the server sent,
 * which reads 0 when the key is absent.
 */
package nd.sdp.android.im.contact.psp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 已订阅公众号的一页与更新时间
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultGetPspSubInfoList {
    @JsonProperty("items")
    private List<OfficialAccountDetail> items;

    @JsonProperty("update_time")
    private long update_time;

    public List<OfficialAccountDetail> getItems() {
        return items;
    }

    public long getUpdate_time() {
        return update_time;
    }
}
