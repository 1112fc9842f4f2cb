/*
 * Maps the items array of a JSON response into GroupRequest objects; getGroupRequests hands back
 * that list unchanged.
 */
package nd.sdp.android.im.contact.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 一页加群申请
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultGroupRequestList {
    @JsonProperty("items")
    private List<GroupRequest> items;

    public List<GroupRequest> getGroupRequests() {
        return items;
    }
}
