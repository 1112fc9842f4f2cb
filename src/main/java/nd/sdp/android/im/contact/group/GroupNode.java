/*
 * Decodes one entry of a user's group list, holding the group data and, beside it, the user's role
 * and message setting; toGroup merges those two values into the Group so callers get one object.
 */
package nd.sdp.android.im.contact.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import nd.sdp.android.im.sdk.group.Group;

/**
 * 用户所在的一个群：群资料、角色、消息设置
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupNode {
    @JsonProperty("group_info")
    private Group group_info;

    @JsonProperty("member_grade")
    private int member_grade;

    @JsonProperty("message_config")
    private int message_config;

    public Group getGroup_info() {
        return group_info;
    }

    public int getMember_grade() {
        return member_grade;
    }

    public int getGroupMessageConfig() {
        return message_config;
    }

    /**
     * 带角色与消息设置的群
     */
    Group toGroup() {
        // Changes the decoded Group in place and returns that same object; group_info must be
        // non-null when this is called.
        group_info.grade = member_grade;
        group_info.setGroupMessageConfig(message_config);
        return group_info;
    }
}
