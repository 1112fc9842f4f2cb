package nd.sdp.android.im.contact.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 邀请的结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultGroupInvite {
}
