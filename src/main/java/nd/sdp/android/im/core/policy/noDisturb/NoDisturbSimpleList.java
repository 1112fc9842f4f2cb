/*
 * Server reply with the do-not-disturb items under items and the server's update time under
 * update_time, mapped by Jackson.
 */
package nd.sdp.android.im.core.policy.noDisturb;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 免打扰状态列表与服务器的更新时间
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoDisturbSimpleList {
    @JsonProperty("items")
    public List<NoDisturbSimple> entities;

    @JsonProperty("update_time")
    public long updateTime;
}
