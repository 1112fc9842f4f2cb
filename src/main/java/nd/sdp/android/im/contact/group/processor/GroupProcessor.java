/*
 * Handles group system messages. processBusiness casts the message to SystemMessage, first passes
 * it with its JSON payload to RelatedGroupListChangedListener, then switches on the notify type to
 * a handler. Each handler pulls ids and fields from the payload and reports the change to
 * SdkContactGroupChangedListener.INSTANCE. Handlers differ in where they read the group id: some
 * use the top-level gid, others the nested info object. Group removal also clears the local
 * messages of the group's conversation before notifying.
 */
package nd.sdp.android.im.contact.group.processor;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.contact.group.RelatedGroupListChangedListener;
import nd.sdp.android.im.contact.group.SdkContactGroupChangedListener;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.imCore.businessProcessor.IBusinessProcessor;
import nd.sdp.android.im.core.utils.StringUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.enumConst.GroupMemberRole;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.message.SystemMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组自定义消息解释器
 *
 */
public class GroupProcessor implements IBusinessProcessor {

    @Override
    public void processBusiness(SDPMessage pMessage, JSONObject object) {
        // The cast assumes every message routed to this processor is a SystemMessage; any other
        // type throws ClassCastException here.
        SystemMessage message = (SystemMessage) pMessage;
        // join requests, invitations and the user's own group events also go to the group assistant
        RelatedGroupListChangedListener.INSTANCE.processRelatedGroupMessage(message, object);
        // Types without a case only get the related-group handling above.
        switch (message.getSystemNotify()) {
            case GROUP_CREATED:
                doCreateGroup(object);
                break;
            case GROUP_INFO_CHANGED:
                doGroupInfoChanged(object);
                break;
            case GROUP_JOIN_ACCEPTED:
                doAddGroup(object);
                break;
            case GROUP_SELF_EXIT:
                doGroupRemoved(object, message);
                break;
            case GROUP_KICKED:
            // Being kicked and the group being dismissed share the same handler as leaving on
            // one's own.
            case GROUP_DISMISSED:
                doGroupRemoved(object, message);
                break;
            case GROUP_MEMBER_ADDED:
                doAddMember(object);
                break;
            case GROUP_MEMBER_REMOVED:
                doMemberQuit(object);
                break;
            case GROUP_MEMBER_EXIT:
                doMemberExit(object);
                break;
            case GROUP_MEMBER_ROLE_CHANGED:
                doMemberRoleChanged(object);
                break;
            case GROUP_INVITATION_ACCEPTED:
                doInvitationAccept(object);
                break;
            default:
                break;
        }
    }


    private void doAddGroup(JSONObject object){
        // optLong yields 0 for a missing or non-numeric gid, and that 0 is still reported.
        long gid = object.optLong("gid");
        SdkContactGroupChangedListener.INSTANCE.onAddGroup(gid);
    }

    private void doInvitationAccept(JSONObject object){
        String uri = object.optString("uri");
        String gid = object.optString("gid");
        if(gid != null){
            SdkContactGroupChangedListener.INSTANCE.onInviteGroupMemberAccept(StringUtils.getLong(gid), uri);
        }

    }

    /**
     * 处理群解散或当前成员被踢/退群消息
     *
     * @param object 群信息
     */
    private void doGroupRemoved(JSONObject object, SystemMessage message) {
        // For removals the group id and the conversation id come from the nested info object, not
        // the top level.
        JSONObject groupJson = object.optJSONObject("info");
        if (groupJson != null) {
            String gid = groupJson.optString("gid");
            if (gid != null) {
                String cid = groupJson.optString("convid");
                if (cid != null) {
                    // Messages are cleared only when a local Conversation exists for convid; the
                    // group is reported removed either way.
                    Conversation con = _IMManager.instance.getConversation(cid);
                    if (con != null) {
                        con.deleteAllMessages();
                    }
                }
                long gIdValue = StringUtils.getLong(gid);
                SdkContactGroupChangedListener.INSTANCE.onRemoveGroup(gIdValue);

            }
        }
    }

    /**
     * 处理批量加群成员行为
     *
     * @param json
     */
    private void doAddMember(JSONObject json) {
        // gid comes from the top level, while the group details used for the current user come
        // from the nested info object.
        long gid = json.optLong("gid");
        JSONArray jsonArray = json.optJSONArray("members");

        int len = jsonArray.length();
        List<String> uids = new ArrayList<String>();
        for (int i = 0; i < len; i++) {
            // Empty entries are skipped, and every non-empty uri is collected for the single
            // onAddGroupMember call after the loop.
            if (!TextUtils.isEmpty(jsonArray.optString(i))) {
                uids.add(jsonArray.optString(i));
                String uid = jsonArray.optString(i);
                // When the current user is one of the added members, the group itself is also
                // announced, built from the info fields, before the member update.
                if(uid.equals(IMSDKGlobalVariable.getCurrentUri())){
                    JSONObject groupJson = json.optJSONObject("info");

                    String generateId  = groupJson.optString("convid");
                    // 0 is passed in this argument position, and the real group id goes in the
                    // next one.
                    long gId = 0;

                    String ownerId = groupJson.optString("owner_uri");
                    String gName = groupJson.optString("gname");
                    String intro = groupJson.optString("introduction");
                    String gno = groupJson.optString("gno");
                    int tag = groupJson.optInt("tag");

                    String fullSequencer = groupJson.optString("full_sequencer");
                    String sequencer = groupJson.optString("simple_sequencer");
                    SdkContactGroupChangedListener.INSTANCE.onAddGroup(generateId, ownerId, gId, gid, gName, tag, gno, intro, fullSequencer, sequencer);
                }
            }
        }
        // Runs even when no uri was collected, in which case it reports an empty list.
        SdkContactGroupChangedListener.INSTANCE.onAddGroupMember(gid, uids);

    }

    /**
     * 处理创建群行为
     *
     * @param object
     */
    private void doCreateGroup(JSONObject object) {
        JSONObject groupJson = object.optJSONObject("info");
        long groupID = groupJson.optLong("gid");
        // Payloads with a missing or non-positive gid are ignored; optLong gives 0 when the key is
        // absent.
        if (groupID > 0) {

            // The fields and argument order match the self-added branch of doAddMember, including
            // the 0 passed before the group id.
            String generateId  = groupJson.optString("convid");
            long gId = 0;

            String ownerId = groupJson.optString("owner_uri");
            String gName = groupJson.optString("gname");
            String intro = groupJson.optString("introduction");
            String gno = groupJson.optString("gno");
            int tag = groupJson.optInt("tag");

            String fullSequencer = groupJson.optString("full_sequencer");
            String sequencer = groupJson.optString("simple_sequencer");
            SdkContactGroupChangedListener.INSTANCE.onAddGroup(generateId, ownerId, gId, groupID, gName, tag, gno, intro, fullSequencer, sequencer);
        }
    }


    private void doMemberRoleChanged(JSONObject object) {
        String gidStr = object.optString("gid");
        // An empty gid means nothing is reported. Otherwise every uri in members gets the same new
        // role.
        if (!TextUtils.isEmpty(gidStr)) {
            List<String> memberUris = getUidsFromJson(object);
            // optInt gives 0 when member_grade is missing, and that 0 is still mapped through
            // getGroupMemberRoleByValue.
            int newGroupRole = object.optInt("member_grade");
            GroupMemberRole newRole = GroupMemberRole.getGroupMemberRoleByValue(newGroupRole);
            // StringUtils.getLong is used here, as elsewhere, for a "gid" that is not numeric.
            SdkContactGroupChangedListener.INSTANCE.onGroupMemberRoleChange(StringUtils.getLong(gidStr),memberUris, newRole);
        }
    }

    private void doMemberQuit(JSONObject object) {
        String gid = object.optString("gid");
        if (gid != null) {
            List<String> uids = getUidsFromJson(object);
            SdkContactGroupChangedListener.INSTANCE.onRemoveGroupMember(StringUtils.getLong(gid), uids);
        }
    }

    /**
     * Uses getJSONArray, so a missing or non-array members key throws JSONException. The catch
     * then returns an empty list, or the items collected so far if an error occurs partway. Items
     * are turned into text with String.valueOf, so a numeric uid 123 becomes "123".
     */
    private ArrayList<String> getUidsFromJson(JSONObject object) {
        ArrayList<String> uids = new ArrayList<String>();
        JSONArray uidsJsonArray = null;
        try {
            uidsJsonArray = object.getJSONArray("members");
            if (uidsJsonArray != null && uidsJsonArray.length() > 0) {
                for (int i = 0; i < uidsJsonArray.length(); i++) {
                    String uidData = String.valueOf(uidsJsonArray.get(i));
                    uids.add(uidData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uids;
    }

    private void doMemberExit(JSONObject object) {
        String gid = object.optString("gid");
        if (gid != null) {
            // An exit names one member, taken from operator, unlike removals, which read the
            // members array.
            String uid = object.optString("operator");
            SdkContactGroupChangedListener.INSTANCE.onGroupMemberQuit(StringUtils.getLong(gid), uid);
        }
    }

    /**
     * 修改群资料
     */
    private void doGroupInfoChanged(JSONObject object) {
        // gid is read from inside info, and the whole info object is forwarded as a JSON string
        // for the listener to parse.
        JSONObject groupJson = object.optJSONObject("info");
        long gid = groupJson.optLong("gid");

        SdkContactGroupChangedListener.INSTANCE.onGroupInfoChange(gid, groupJson.toString());
    }

}
