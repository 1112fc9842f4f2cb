/*
 * Maps one menu button of an official account; sub_button reuses this same type, so menus nest to
 * whatever depth the JSON has.
 */
package nd.sdp.android.im.contact.psp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 公众号菜单项：名称、类型、值，可有子菜单
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OfficialAccountMenu {
    @JsonProperty("name")
    public String name;

    @JsonProperty("type")
    public String type;

    @JsonProperty("value")
    public String value;

    @JsonProperty("sub_button")
    public List<OfficialAccountMenu> sub_button;
}
