/*
 * Maps one server group event from JSON, with status, flag and tag kept as raw ints;
 * RelatedGroupDB copies these values straight into its columns without conversion.
 */
package nd.sdp.android.im.contact.group.server_model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 服务器上与我相关的一个群事件
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SRelatedGroup {
    /**
     * Primitive fields default to 0 and strings to null when a key is missing from the response.
     */
    @JsonProperty("gid")
    private long gid;
    @JsonProperty("operator")
    private String operator;
    /**
     * Status and flag stay plain ints here; they become enums only when a RelatedGroup is built
     * from the stored row.
     */
    @JsonProperty("status")
    private int status;
    @JsonProperty("flag")
    private int flag;
    @JsonProperty("tag")
    private int tag;
    @JsonProperty("convid")
    private String convid;
    @JsonProperty("gname")
    private String gname;
    @JsonProperty("full_sequencer")
    private String fullSequencer;
    @JsonProperty("simple_sequencer")
    private String simpleSequencer;

    public long getGid() {
        return gid;
    }

    public String getOperator() {
        return operator;
    }

    public int getStatus() {
        return status;
    }

    public int getFlag() {
        return flag;
    }

    public int getTag() {
        return tag;
    }

    public String getConvid() {
        return convid;
    }

    public String getGname() {
        return gname;
    }

    public String getFullSequencer() {
        return fullSequencer;
    }

    public String getSimpleSequencer() {
        return simpleSequencer;
    }
}
