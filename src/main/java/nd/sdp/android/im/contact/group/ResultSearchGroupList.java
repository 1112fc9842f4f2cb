/*
 * Maps the items array of a group search response into GroupDetail objects, returned as parsed by
 * getList.
 */
package nd.sdp.android.im.contact.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 搜索到的群
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultSearchGroupList {
    @JsonProperty("items")
    private List<GroupDetail> items;

    public List<GroupDetail> getList() {
        return items;
    }
}
