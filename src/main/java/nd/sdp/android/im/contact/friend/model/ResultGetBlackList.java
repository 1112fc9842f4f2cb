/*
 * Decodes one page of the blacklist, whose items are bare uri strings rather than objects with a
 * uri field.
 */
package nd.sdp.android.im.contact.friend.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 一页黑名单用户uri
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultGetBlackList {
    @JsonProperty("items")
    private List<String> mBlackList;

    public List<String> getBlackList() {
        return mBlackList;
    }
}
