/*
 * Reads the integer result of a join request from JSON; it stays 0 when the key is missing.
 */
package nd.sdp.android.im.contact.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 申请加群的结果值
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultUserReq {
    @JsonProperty("result")
    private int result;

    public int getResult() {
        return result;
    }
}
