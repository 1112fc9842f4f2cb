/*
 * Holds one join request as read from JSON, the applicant's uri and note; unknown keys are
 * ignored.
 */
package nd.sdp.android.im.contact.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 一个加群申请：申请人与附言
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupRequest {
    @JsonProperty("uri")
    private String uri;

    @JsonProperty("note")
    private String note;
}
