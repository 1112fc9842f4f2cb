/*
 * Public fields carry the JSON key names, so Jackson binds them without annotations.
 */
package nd.sdp.android.im.core.policy.noDisturb;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 一个会话的免打扰状态：no_disturb为1时免打扰
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoDisturbSimple {
    public String convid;
    public int no_disturb;
}
