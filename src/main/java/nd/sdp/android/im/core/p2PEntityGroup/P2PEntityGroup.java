/*
 * Holds the server's reply for a one-to-one entity group: its conversation id, group id and the
 * two member uris. Jackson fills the private fields through their @JsonProperty names and skips
 * unknown keys; there are no setters.
 */
package nd.sdp.android.im.core.p2PEntityGroup;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 两个用户之间的单聊实体组
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class P2PEntityGroup {
    @JsonProperty("convid")
    private String convid;

    @JsonProperty("gid")
    private String gid;

    @JsonProperty("member1")
    private String member1;

    @JsonProperty("member2")
    private String member2;

    public String getConvid() {
        return convid;
    }

    public String getGid() {
        return gid;
    }

    public String getMember1() {
        return member1;
    }

    public String getMember2() {
        return member2;
    }
}
