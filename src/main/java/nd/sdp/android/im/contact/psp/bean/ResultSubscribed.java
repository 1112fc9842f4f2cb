package nd.sdp.android.im.contact.psp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 是否已订阅的查询结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultSubscribed {
}
