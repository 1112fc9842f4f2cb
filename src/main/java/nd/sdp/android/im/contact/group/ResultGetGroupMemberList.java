/*
 * Holds one page of group members as bound by Jackson: the items array becomes a list of
 * GroupMember, total is kept as a count, and unknown fields are ignored.
 */
package nd.sdp.android.im.contact.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import nd.sdp.android.im.sdk.group.GroupMember;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultGetGroupMemberList {

    @JsonProperty("items")
    @JsonDeserialize(contentAs = GroupMember.class)
    private List<GroupMember> list;

    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int size) {
        this.total = size;
    }

    public List<GroupMember> getList() {
        return list;
    }

    public void setList(List<GroupMember> l) {
        this.list = l;
    }

    /**
     * Writes gid into every member of the list. The list must be non-null, as it is after an items
     * array was deserialized, or the loop throws. The method is package-private, so only this
     * package stamps ids.
     */
    void setAllGid(long gid) {
        for (int i = 0; i < list.size(); ++i) {
            GroupMember m = list.get(i);
            m.gid = gid;
        }
    }
}
