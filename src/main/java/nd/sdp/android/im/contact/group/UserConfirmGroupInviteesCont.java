/*
 * Request body for an invitee's reply to a group invitation; setAgree fills the value written
 * under the agree key.
 */
package nd.sdp.android.im.contact.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 被邀请人同意(1)或拒绝(0)进群
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserConfirmGroupInviteesCont {
    @JsonProperty("agree")
    private int agree;

    public void setAgree(int agree) {
        this.agree = agree;
    }
}
