/*
 * Maps a page of recommended accounts; getHasMore returns the raw int from has_more, 0 when
 * missing, so callers compare it themselves.
 */
package nd.sdp.android.im.contact.psp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 推荐公众号的一页，has_more为1时还有下一页
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultGetRecommendPspList {
    @JsonProperty("items")
    private List<OfficialAccountDetail> items;

    @JsonProperty("has_more")
    private int has_more;

    public List<OfficialAccountDetail> getItems() {
        return items;
    }

    public int getHasMore() {
        return has_more;
    }
}
