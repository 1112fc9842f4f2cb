/*
 * Maps the top-level button array of a menu response; each entry may hold further sub_button
 * entries.
 */
package nd.sdp.android.im.contact.psp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 公众号的自定义菜单
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultOfficialAccountMenu {
    @JsonProperty("button")
    private List<OfficialAccountMenu> buttons;

    public List<OfficialAccountMenu> getButtons() {
        return buttons;
    }
}
