/*
 * Maps one official account change record from JSON: the account id, a head image time, a status
 * code and the description text.
 */
package nd.sdp.android.im.contact.psp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 一个公众号的资料变化：头像时间、状态、简介
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OAModifyInfo {
    /**
     * Numeric fields read 0 when their key is missing from the record.
     */
    @JsonProperty("psp_id")
    private long psp_id;

    @JsonProperty("head_time")
    private long head_time;

    @JsonProperty("status")
    private int status;

    @JsonProperty("description")
    private String description;

    public long getPsp_id() {
        return psp_id;
    }

    public long getHead_time() {
        return head_time;
    }

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }
}
