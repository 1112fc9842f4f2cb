/*
 * Holds the user's group privacy value as an int, read from and written to JSON through the
 * privacy key.
 */
package nd.sdp.android.im.contact.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 用户的群隐私设置
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupUserConf {
    @JsonProperty("privacy")
    private int privacy;

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }
}
