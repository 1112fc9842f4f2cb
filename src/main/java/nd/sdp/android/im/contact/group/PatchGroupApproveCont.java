/*
 * Request body that answers a join request; setAgree fills the agree value that Jackson writes
 * under the agree key.
 */
package nd.sdp.android.im.contact.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 同意(1)或拒绝(0)加群申请
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PatchGroupApproveCont {
    @JsonProperty("agree")
    private int agree;

    public void setAgree(int agree) {
        this.agree = agree;
    }
}
