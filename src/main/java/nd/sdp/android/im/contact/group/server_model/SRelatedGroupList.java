/*
 * Maps the items array of a server response into SRelatedGroup entries, returned unchanged by
 * getSRelatedGroupList and null if absent.
 */
package nd.sdp.android.im.contact.group.server_model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 服务器上一页与我相关的群事件
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SRelatedGroupList {
    @JsonProperty("items")
    private List<SRelatedGroup> items;

    public List<SRelatedGroup> getSRelatedGroupList() {
        return items;
    }
}
