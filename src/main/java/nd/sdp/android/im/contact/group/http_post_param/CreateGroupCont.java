/*
 * Request body for creating a group. Jackson maps its four fields to the JSON keys gname,
 * introduction, request_policy and tag, and the public constants hold those key names so the same
 * strings serve both the annotations and other code.
 */
package nd.sdp.android.im.contact.group.http_post_param;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown keys in incoming JSON are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateGroupCont {
    public static final String GROUP_NAME = "gname";
    public static final String INTRODUCTION = "introduction";
    public static final String REQUEST_POLICY = "request_policy";
    public static final String TAG = "tag";
    @JsonProperty(GROUP_NAME)
    private String mGroupName;
    @JsonProperty(INTRODUCTION)
    private String mIntroduction;
    @JsonProperty(REQUEST_POLICY)
    private int mRequestPolicy;
    /**
     * This field has no m prefix, unlike the others, but Jackson takes the name from the
     * annotation, so the key is still tag.
     */
    @JsonProperty(TAG)
    private int tag;

    /**
     * 获取群名称</br>
     */
    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    /**
     * 获取群介绍</br>
     */
    public String getIntroduction() {
        return mIntroduction;
    }

    public void setIntroduction(String groupIntroduction) {
        mIntroduction = groupIntroduction;
    }

    /**
     * 获取申请策略</br>
     */
    public int getRequestPolicy() {
        return mRequestPolicy;
    }

    public void setRequestPolicy(int requestPolicy) {
        mRequestPolicy = requestPolicy;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
