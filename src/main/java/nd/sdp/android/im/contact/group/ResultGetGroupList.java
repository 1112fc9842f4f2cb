/*
 * Maps a JSON items array of GroupNode entries; getList returns that list as parsed, null if the
 * key was absent.
 */
package nd.sdp.android.im.contact.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 用户所在的一页群
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultGetGroupList {
    @JsonProperty("items")
    private List<GroupNode> items;

    public List<GroupNode> getList() {
        return items;
    }
}
