/*
 * A Serializable record of one official account. It is mapped to JSON through Jackson
 * @JsonProperty names and to the official_account_detail table through ORM annotations. psp_id is
 * the primary key, is not auto-incremented, and has an index created with the table. The record
 * also caches the account's custom menu as JSON in menu_obj, stamped with menu_update_time.
 * getMenu either parses that cache or calls getAndSaveMenu, which fetches the menu through the
 * operator and writes the cache back into the stored row. setAllowRecvMsgFlag persists the receive
 * flag at once, and equals and hashCode depend only on psp_id.
 */
package nd.sdp.android.im.contact.psp.bean;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.Serializable;
import java.util.List;

import nd.sdp.android.im.contact.psp.core.OAComFactory;
import nd.sdp.android.im.contact.psp.core.OfficialAccountOperator;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.NotNull;
import nd.sdp.android.im.core.orm.frame.annotation.Table;

/**
 * 公众号基本信息
 */
@Table(name = "official_account_detail"
, execAfterTableCreated = "CREATE INDEX official_account_idx on official_account_detail (" + OfficialAccountDetail.COLUMN_PSP_ID + " ASC);")
public class OfficialAccountDetail implements Serializable {
    public static final String COLUMN_PSP_ID = "_psp_id";
    public static final String COLUMN_PSP_URI = "_uri";
    public static final String COLUMN_PSP_NAME = "_psp_name";
    public final static String COLUMN_PSP_SPELL = "_spell";
    public final static String COLUMN_PSP_SPELL_IDX = "_spell_idx";
    public static final String COLUMN_PSP_TYPE = "_type";
    public static final String COLUMN_PSP_CONVID = "_conv_id";

    @JsonProperty("spell")
    @Column(column = "_spell")
    private String spell;//公众号拼音

    @JsonProperty("spell_idx")
    @Column(column = "_spell_idx")
    private String spell_idx;//公众号拼音首字母

    @JsonProperty("conv_id")
    @Column(column = OfficialAccountDetail.COLUMN_PSP_CONVID)
    private String conv_id = "";
    @JsonProperty("action_time")
    @Column(column = "_action_time")
    private long action_time = 0;
    @Column(column = "_group_name")
    private String group_name = "";
    @JsonProperty("gid")
    @Column(column = "_gid")
    private long gid = 0;
    /**
     * The default of 1 equals ACTION_SUB.
     */
    @JsonProperty("action")
    @Column(column = "_action")
    private int action = 1;

    /**
     * The default is ALLOW_RECV_MSG, and the constructor sets the same value again.
     */
    @JsonProperty("recv_msg")
    @Column(column = "_recv_msg")
    private int recv_msg = ALLOW_RECV_MSG;
    /**
     * Holds a ResultOfficialAccountMenu serialized by getAndSaveMenu. getMenu treats an empty
     * string as no cache.
     */
    @Column(column = "_menu_obj")
    private String menu_obj = "";
    /**
     * Set from System.currentTimeMillis when the menu was last fetched. A value of 0 or less makes
     * getMenu fetch again.
     */
    @Column(column = "_menu_update_time")
    private long menu_update_time = 0;
    /**
     * Its accessors describe it as the avatar update timestamp, with 0 meaning none stored.
     */
    @Column(column = "_head_update_time")
    private long head_update_time = 0;
    @JsonProperty("status")
    @Column(column = "_status")
    private int status = 0;
    /**
     * This is the primary key, and it is the only field used by equals and hashCode.
     */
    @JsonProperty("psp_id")
    @Id(column = OfficialAccountDetail.COLUMN_PSP_ID)
    @NoAutoIncrement
    @NotNull
    private long psp_id = 0;
    @JsonProperty("psp_name")
    @Column(column = OfficialAccountDetail.COLUMN_PSP_NAME)
    private String psp_name = "";
    @JsonProperty("type")
    @Column(column = OfficialAccountDetail.COLUMN_PSP_TYPE)
    private int type = 1;
    @JsonProperty("is_auth")
    @Column(column = "_is_auth")
    private int is_auth = 0;
    @JsonProperty("sub_count")
    @Column(column = "_sub_count")
    private long sub_count = 0;
    @JsonProperty("star")
    @Column(column = "_star")
    private int star = 0;
    @JsonProperty("sub_way")
    @Column(column = "_sub_way")
    private int sub_way = SUBWAY_DEFAULT;
    @JsonProperty("latitude")
    @Column(column = "_latitude")
    private long latitude = 1;
    @JsonProperty("longitude")
    @Column(column = "_longitude")
    private long longitude = 1;
    @JsonProperty("description")
    @Column(column = "_description")
    private String description = "";
    @JsonProperty("uri")
    @Column(column = OfficialAccountDetail.COLUMN_PSP_URI)
    private String uri = "";

    @JsonProperty("reg_type")
    @Column(column = "_reg_type")
    private int reg_type = 1;

    /**
     * 公众号的查看接收公众号消息计划，（仅对于公众号而言是有效的）
     */
    public static final int ALLOW_RECV_MSG = 1;
    public static final int NOTALLOW_RECV_MSG = 0;

    /**
     * 公众号的认证情况
     */
    public static final int AUTHED = 1;
    public static final int UNAUTHED = 0;

    /**
     * 公众号的订阅模式
     */
    public static final int SUBWAY_NORMAL = 0;// 普通,按用户设置
    public static final int SUBWAY_DEFAULT = 1;// 默认,按用户设置
    public static final int SUBWAY_COMPEL = 2;// 强制订阅
    public static final int SUBWAY_SPECIFY = 4;// 指定订阅

    /**
     * 公众号缓存的属性使用说明<br>
     * 目录菜单json缓存 menu_obj, menu_update_time；<br>
     * 头像更新时间 head_update_time
     */
    //菜单最大时间差（4小时更新），单位毫秒
    public static final long MENU_UPDATE_SPAN = 1000 * 60 * 60 * 4;
    //订阅=1，取消订阅=255
    public static final int ACTION_SUB = 1;
    public static final int ACTION_UNSUB = 2;
    public static final int ACTION_CANCEL = 255;


    /**
     * New instances start with receiving messages allowed.
     */
    public OfficialAccountDetail() {
        recv_msg = ALLOW_RECV_MSG;
    }

    /**
     * 获取公众号在数据库表了存储的头像更新时间戳
     *
     * @return 如果没获取到返回0
     */
    public long getHead_update_time() {
        return head_update_time;
    }

    /**
     * 设置公众号在数据库表了存储的头像更新时间戳
     *
     * @param pHead_update_time 头像更新时间戳
     */
    public void setHead_update_time(long pHead_update_time) {
        this.head_update_time = pHead_update_time;
    }

    public String getConv_id() {
        return conv_id;
    }

    public void setConv_id(String conv_id) {
        this.conv_id = conv_id;
    }

    public long getAction_time() {
        return action_time;
    }

    public void setAction_time(long action_time) {
        this.action_time = action_time;
    }

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getRecv_msg() {
        return recv_msg;
    }

    public void setRecv_msg(int recv_msg) {
        this.recv_msg = recv_msg;
    }

    /**
     * 设置是否允许接收该公众号消息的标识，并保存到数据库
     *
     * @param recv_flag 1==允许 ，非1==不允许
     * @return 设置是否成功。一些异常情况设置会失败
     */
    public boolean setAllowRecvMsgFlag(int recv_flag) {
        // The in-memory flag changes before the save, so it keeps the new value even when the save
        // returns false.
        this.setRecv_msg(recv_flag);

        OfficialAccountOperator mOper = OAComFactory.getPspOperator(IMSDKGlobalVariable.getContext(), IMSDKGlobalVariable.getCurrentUri());

        // Returns the operator's save result and saves every column of this object, not just
        // recv_msg.
        return mOper.dbSaveOrUpdateOfficialAccountInfo(this);
    }

    /**
     * 获取自定义菜单项，数据库缓存
     *
     * @return 仅仅UI显示部分
     */
    public List<OfficialAccountMenu> getMenu() throws ResourceException {
        List<OfficialAccountMenu> result = null;
        // The cache is used only when both the JSON and a positive timestamp are present;
        // otherwise the menu is fetched.
        if (!TextUtils.isEmpty(this.menu_obj) && menu_update_time > 0) {
            // 获取缓存时，更新时间差≥4小时则从网络重新获取,否则从本地解析
            long current = System.currentTimeMillis();
            // With menu_update_time 1,000,000, a current time of 15,400,000 gives a difference of
            // 14,400,000, which equals the span and triggers a fetch. At 15,399,999 the cache is
            // parsed instead.
            if (current - menu_update_time >= MENU_UPDATE_SPAN) {
                // On the fetch paths a ResourceException propagates to the caller, while parse
                // failures below are swallowed.
                ResultOfficialAccountMenu menu = getAndSaveMenu(this.getPsp_id());
                result = menu.getButtons();
            } else {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    ResultOfficialAccountMenu menu = objectMapper.readValue(menu_obj,
                        ResultOfficialAccountMenu.class);
                    result = menu.getButtons();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A corrupt cache yields null rather than a fresh fetch, until the four-hour
                    // span forces one.
                    result = null;
                }
            }
        } else {
            ResultOfficialAccountMenu menu = getAndSaveMenu(this.getPsp_id());
            result = menu.getButtons();
        }
        return result;
    }

    public long getPsp_id() {
        return psp_id;
    }

    public void setPsp_id(long psp_id) {
        this.psp_id = psp_id;
    }

    public String getPsp_name() {
        return psp_name;
    }

    public void setPsp_name(String psp_name) {
        this.psp_name = psp_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_auth() {
        return is_auth;
    }

    public void setIs_auth(int is_auth) {
        this.is_auth = is_auth;
    }

    public long getSub_count() {
        return sub_count;
    }

    public void setSub_count(long sub_count) {
        this.sub_count = sub_count;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getSub_way() {
        return sub_way;
    }

    public void setSub_way(int sub_way) {
        this.sub_way = sub_way;
    }

    public long getLatitude() {
        return latitude;
    }

    public void setLatitude(long latitude) {
        this.latitude = latitude;
    }

    public long getLongitude() {
        return longitude;
    }

    public void setLongitude(long longitude) {
        this.longitude = longitude;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String pSpell) {
        this.spell = pSpell;
    }

    public int getReg_type() {
        return reg_type;
    }

    public void setReg_type(int pReg_type) {
        this.reg_type = pReg_type;
    }

    public String getSpell_idx() {
        return spell_idx;
    }

    public void setSpell_idx(String pSpell_idx) {
        this.spell_idx = pSpell_idx;
    }

    /**
     * 拷贝公众号基础属性
     */
    public void copyBaseInfoFrom(OfficialAccountDetail account) {
        // A null source is ignored. Latitude and longitude are copied, but status, uri, conv_id,
        // recv_msg and the menu cache are not.
        if (account != null) {
            setPsp_name(account.getPsp_name());
            setType(account.getType());
            setIs_auth((account.getIs_auth()));
            setSub_count(account.getSub_count());
            setStar(account.getStar());
            setSub_way(account.getSub_way());
            setLatitude(account.getLatitude());
            setLongitude(account.getLongitude());
            setDescription(account.getDescription());
            setReg_type(account.getReg_type());
            setSpell(account.getSpell());
            setSpell_idx(account.getSpell_idx());
        }
    }

    /**
     * 获取目录菜单并保存到数据库
     */
    private ResultOfficialAccountMenu getAndSaveMenu(long psp_id) throws ResourceException {
        OfficialAccountOperator mOper = OAComFactory.getPspOperator(IMSDKGlobalVariable.getContext(), IMSDKGlobalVariable.getCurrentUri());

        // The fetch sits outside the try, so its ResourceException reaches getMenu's caller.
        ResultOfficialAccountMenu menu = mOper.getOfficialAccountMenu(psp_id);
        try {
            ObjectMapper mapper = new ObjectMapper();
            menu_obj = mapper.writeValueAsString(menu);
            // This object's cache fields are updated first, so they change even if the database
            // write below fails.
            menu_update_time = System.currentTimeMillis();
            //更新数据库
            OfficialAccountDetail account = mOper.dbGetOfficialAccountInfo(getPsp_id());
            account.setMenu_obj(this.menu_obj);
            account.setMenu_update_time(this.menu_update_time);
            mOper.dbSaveOrUpdateOfficialAccountInfo(account);
        } catch (Exception e) {
            // Any failure in serialization or in the database update is printed, and the fetched
            // menu is still returned.
            e.printStackTrace();
        }

        return menu;
    }

    public String getMenu_obj() {
        return menu_obj;
    }

    public void setMenu_obj(String menu_obj) {
        this.menu_obj = menu_obj;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public long getMenu_update_time() {
        return menu_update_time;
    }

    public void setMenu_update_time(long menu_update_time) {
        this.menu_update_time = menu_update_time;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means a subclass instance never equals a base instance, even
        // with the same psp_id.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        OfficialAccountDetail that = (OfficialAccountDetail) o;

        // Two instances with the same psp_id are equal even if their names or other fields differ.
        if (psp_id != that.psp_id) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // This folds the upper 32 bits into the lower ones. For example, psp_id 5 hashes to 5,
        // while 0x100000001 hashes to 0 because both halves are 1 and cancel out.
        return (int) (psp_id ^ (psp_id >>> 32));
    }
}
