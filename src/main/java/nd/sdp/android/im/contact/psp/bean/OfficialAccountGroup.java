/*
 * A plain holder that groups official accounts under a group name and a reg_type, with the account
 * list starting empty.
 */
package nd.sdp.android.im.contact.psp.bean;

import java.util.ArrayList;
import java.util.List;

public class OfficialAccountGroup {
    /**
     * This is an Integer, unlike the int reg_type on OfficialAccountDetail, so it stays null until
     * set.
     */
    private Integer reg_type;
    private String groupName = "";
    private List<OfficialAccountDetail> subOfficialAccount = new ArrayList<OfficialAccountDetail>();

    public Integer getReg_type() {
        return reg_type;
    }

    public void setReg_type(Integer reg_type) {
        this.reg_type = reg_type;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<OfficialAccountDetail> getSubOfficialAccount() {
        // Returns the live list, so adding to it changes the group itself.
        return subOfficialAccount;
    }

    public void setSubOfficialAccount(List<OfficialAccountDetail> subOfficialAccount) {
        this.subOfficialAccount = subOfficialAccount;
    }
}
