/*
 * Converts IM message objects into display text and view state. The main path is
 * getContentByNotifyType: it parses a system notification's raw JSON, picks a string resource by
 * notification type, and fills it with user names from NameCache and group names built by
 * getGroupName. getDisplayContentByType sends system messages into that path and returns fixed
 * labels for media types. isExistLocalName reads the same JSON fields and checks whether the names
 * they refer to are already in the local cache. The other helpers read uid or gid, format
 * timestamps, show sender avatars and test who sent a message; every method is static and the
 * class holds no state.
 */
package com.nd.module_im.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.sdp.im.boxparser.library.BoxView;
import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.NameCache;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.common.singleton.ConversationUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import nd.sdp.android.im.core.utils.StringUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.enumConst.GroupMemberRole;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.enumConst.SystemNotify;
import nd.sdp.android.im.sdk.im.message.ArticleMessage;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.message.SystemMessage;
import nd.sdp.android.im.sdk.im.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds static helpers only; the private constructor prevents instances.
 */
public class MessageUtils {
    private MessageUtils() {
    }

    /**
     * Returns msg unchanged when notifyType is null, when msg is not valid JSON (the JSONException
     * is caught), or when the type reaches the default case. Otherwise desc starts as msg and the
     * matching case may overwrite it with formatted text.
     */
    public static String getContentByNotifyType(Context ctx, String msg, SystemNotify notifyType) {
        if (notifyType == null) {
            return msg;
        }
        try {
            JSONObject jsonObj = new JSONObject(msg);
            // optString returns an empty string, not null, when a key is missing, so operator and
            // gid are always non-null strings here.
            String operator = jsonObj.optString("operator");
            String gid = jsonObj.optString("gid");
            JSONObject infoObj = null;
            // When the payload has an info object, its gid replaces the top-level one. infoObj
            // stays null otherwise, so the cases that read infoObj (dismissed, kicked, self exit,
            // info changed, invited) rely on the payload carrying info.
            if(jsonObj.has("info")) {
                infoObj = jsonObj.optJSONObject("info");
                gid = infoObj.optString("gid");
            }

            String desc = msg;
            String content = jsonObj.optString("content");
            switch (notifyType) {
                case FRIEND_REQUESTED: {             //好友请求
                    String uri = jsonObj.optString("uri");
                    String name = NameCache.instance.getName(ctx, uri, false);
                    if (TextUtils.isEmpty(content)) {
                        desc = ctx.getString(R.string.chat_friend_requested, name);
                    } else {
                        desc = ctx.getString(R.string.chat_friend_requested_content, name, content);
                    }
                    break;
                }
                // Shows the other party in the friendship. If friend_receiver is the current user,
                // the name comes from friend_sender; otherwise it comes from the receiver. For
                // example, receiver uri equal to the current user and sender uri "B" gives the
                // accepted text with B's name. A missing receiver, or a missing sender when it is
                // needed, leaves the raw msg.
                case FRIEND_APPROVAL_CONVERSATION: {
                    JSONObject receiver = jsonObj.optJSONObject("friend_receiver");
                    JSONObject sender = jsonObj.optJSONObject("friend_sender");

                    if (receiver == null) {
                        desc = msg;
                        break;
                    }
                    String uri = receiver.optString("uri");
                    if (IMGlobalVariable.getCurrentUri().equals(uri)) {
                        if (sender == null) {
                            desc = msg;
                            break;
                        }
                        uri = sender.optString("uri");
                    }
                    String name = NameCache.instance.getName(ctx, uri, false);
                    desc = ctx.getString(R.string.chat_friend_accepted, name);
                    break;
                }
                case FRIEND_REFUSED: {               //好友被拒
                    String uri = jsonObj.optString("uri");
                    String name = NameCache.instance.getName(ctx, uri, false);
                    if (TextUtils.isEmpty(content)) {
                        desc = ctx.getString(R.string.chat_friend_refused, name);
                    } else {
                        desc = ctx.getString(R.string.chat_friend_refused_reason, name, content);
                    }
                    break;
                }

                case FRIEND_ACCEPTED: {              //好友接受请求
                    JSONObject friend = jsonObj.optJSONObject("friend");
                    if (friend == null) {
                        desc = msg;
                        break;
                    }
                    String uri = friend.optString("uri");
                    String name = NameCache.instance.getName(ctx, uri, false);
                    desc = ctx.getString(R.string.chat_friend_accepted, name);
                    break;
                }

                case FRIEND_REMOVED: {               //好友移除
                    String uri = jsonObj.optString("uri");
                    String name = NameCache.instance.getName(ctx, uri, false);
                    desc = ctx.getString(R.string.chat_friend_removed, name);
                    break;
                }

                case BLACK_REMOVE: {                 //移出黑名单
                    String uri = jsonObj.optString("uri");
                    String name = NameCache.instance.getName(ctx, uri, false);
                    desc = ctx.getString(R.string.chat_blacklist_remove, name);
                    break;
                }
                case BLACK_ADD: {                    //添加黑名单
                    String uri = jsonObj.optString("uri");
                    String name = NameCache.instance.getName(ctx, uri, false);
                    desc = ctx.getString(R.string.chat_blacklist_add, name);
                    break;
                }

                // A locally known group with tag 1 selects the discussion wording. A group that is
                // not found locally falls back to the regular wording.
                case GROUP_CREATED: {                       //群聊创建
                    if (gid != null) {
                        Group group = _IMManager.instance.getMyGroups().getLocalGroupByGid(StringUtils.getLong(gid));
                        if (group != null && group.getTag() == 1) {
                            desc = ctx.getString(R.string.chat_group_created_discussion, getGroupName(ctx, gid));
                        } else {
                            desc = ctx.getString(R.string.chat_group_created, getGroupName(ctx, gid));
                        }
                    }
                    break;
                }
                case GROUP_MEMBER_ADDED: {             //成员加入
                    if (gid != null) {
                        // Every uid in members is turned into a comma-joined name list by
                        // getUidsString. When type is 1, the operator's name is also shown as the
                        // inviter.
                        ArrayList<String> uidList = getUidsFromJson(jsonObj);
                        int type = jsonObj.optInt("type");
                        Group group = _IMManager.instance.getMyGroups().getLocalGroupByGid(StringUtils.getLong(gid));
                        if (type == 1) {  //邀请进群，显示邀请者
                            String name = NameCache.instance.getName(ctx, operator, false);
                            if (group != null && group.getTag() == 1) {
                                desc = ctx.getString(R.string.chat_group_member_added_discussion_invite, name, getUidsString(ctx, uidList));
                            } else {
                                desc = ctx.getString(R.string.chat_group_member_added_invite, name, getUidsString(ctx, uidList));
                            }
                        } else {
                            if (group != null && group.getTag() == 1) {
                                desc = ctx.getString(R.string.chat_group_member_added_discussion, getUidsString(ctx, uidList));
                            } else {
                                desc = ctx.getString(R.string.chat_group_member_added, getUidsString(ctx, uidList));
                            }
                        }
                    }
                    break;
                }

                case GROUP_MEMBER_REMOVED: {              //成员踢出
                    if (gid != null) {
                        ArrayList<String> uidList = getUidsFromJson(jsonObj);
                        String name = NameCache.instance.getName(ctx, operator, false);

                        // The kick text uses the operator plus the removed members. Unlike the
                        // other group cases, it has no discussion variant.
                        desc = ctx.getString(R.string.chat_group_member_removed_kick, name, getUidsString(ctx, uidList));
                    }
                    break;
                }

                case GROUP_MEMBER_EXIT: {               //成员退出
                    if (gid != null) {
                        String name = NameCache.instance.getName(ctx, operator, false);
                        Group group = _IMManager.instance.getMyGroups().getLocalGroupByGid(StringUtils.getLong(gid));
                        if (group != null && group.getTag() == 1) {
                            desc = ctx.getString(R.string.chat_group_member_removed_discussion, name);
                        } else {
                            desc = ctx.getString(R.string.chat_group_member_removed, name);
                        }
                    }
                    break;
                }

                case GROUP_MEMBER_ROLE_CHANGED: {                //成员角色变化
                    if (gid != null) {
                        ArrayList<String> uidList = getUidsFromJson(jsonObj);
                        String name = getUidsString(ctx, uidList);
                        // member_grade is mapped to a role. If the role matches none of the three
                        // inner cases, desc keeps the raw msg.
                        GroupMemberRole memberRole = GroupMemberRole.getGroupMemberRoleByValue(jsonObj.optInt("member_grade"));
                        String groupName = getGroupName(ctx, gid);
                        int size = uidList.size();
                        // Uses the "other" wording when several uids changed, or when the single
                        // uid is not the current user. A list holding only the current user, or an
                        // empty list, takes the self wording. For example, members ["A"] with
                        // current user "A" and admin role gives chat_role_admin filled with only
                        // the group name.
                        if (size > 1 || (size == 1 && !uidList.contains(IMGlobalVariable.getCurrentUri()))) {
                            switch (memberRole) {
                                case GroupMemberRoleAdmin:
                                    desc = ctx.getString(R.string.chat_role_admin_other, name, groupName);
                                    break;
                                case GroupMemberRoleNormal:
                                    desc = ctx.getString(R.string.chat_role_normal_other, name, groupName);
                                    break;
                                case GroupMemberRoleOwner:
                                    desc = ctx.getString(R.string.chat_role_owner_other, name, groupName);
                                    break;
                            }
                        } else {
                            switch (memberRole) {
                                case GroupMemberRoleAdmin:
                                    desc = ctx.getString(R.string.chat_role_admin, groupName);
                                    break;
                                case GroupMemberRoleNormal:
                                    desc = ctx.getString(R.string.chat_role_normal, groupName);
                                    break;
                                case GroupMemberRoleOwner:
                                    desc = ctx.getString(R.string.chat_role_owner);
                                    break;
                            }
                        }

                    }
                    break;
                }

                case GROUP_DISMISSED: {               //解散群
                    if (gid != null) {
                        // The group name in info is preferred, and the cached name plus gid is the
                        // fallback. The discussion flag is read from info.tag, not from the local
                        // group record.
                        String groupName = infoObj.optString("gname");
                        if(TextUtils.isEmpty(groupName)){
                            groupName = getGroupName(ctx, gid);
                        }
                        int tag = infoObj.optInt("tag");
                        if (tag == 1) {
                            desc = ctx.getString(R.string.chat_group_dimissed_discussion, groupName);
                        } else {
                            desc = ctx.getString(R.string.chat_group_dimissed, groupName);
                        }
                    }
                    break;
                }
                case GROUP_KICKED: {                  //被踢出群
                    if (gid != null) {
                        String groupName = infoObj.optString("gname");
                        if(TextUtils.isEmpty(groupName)){
                            groupName =getGroupName(ctx, gid);
                        }
                        int tag = infoObj.optInt("tag");
                        if (tag == 1) {
                            // The operator's name goes first and the group name second, in both
                            // variants.
                            desc = ctx.getString(R.string.chat_group_member_removed_self_discussion, NameCache.instance.getName(ctx, operator, false), groupName);
                        } else {
                            desc = ctx.getString(R.string.chat_group_member_removed_self, NameCache.instance.getName(ctx, operator, false), groupName);
                        }
                    }
                    break;
                }
                // The note is optional; a non-empty note selects the three-argument resource that
                // appends it.
                case GROUP_JOIN_REQUESTED_NTF: {      //请求加入群(群管理员通知)
                    String uri = jsonObj.optString("uri");
                    String name = NameCache.instance.getName(ctx, uri, false);
                    String note = jsonObj.optString("note");
                    if (gid != null) {
                        if (TextUtils.isEmpty(note)) {
                            desc = ctx.getString(R.string.chat_request_join_group, name, getGroupName(ctx, gid));
                        } else {
                            desc = ctx.getString(R.string.chat_request_join_group_with_note, name, getGroupName(ctx, gid), note);
                        }
                    }
                    break;
                }
                case GROUP_JOIN_ACCEPTED: {           //管理员同意加群
                    if (gid != null) {
                        operator = jsonObj.optString("operator");
                        String name = NameCache.instance.getName(ctx, operator, false);
                        desc = ctx.getString(R.string.chat_accept_group_request, name);
                    }
                    break;
                }
                case GROUP_JOIN_REFUSED: {            //管理员拒绝加群
                    if (gid != null) {
                        operator = jsonObj.optString("operator");
                        String name = NameCache.instance.getName(ctx, operator, false);
                        desc = ctx.getString(R.string.chat_refuse_group_request, name);
                    }
                    break;
                }
                case GROUP_SELF_EXIT: {               //自己退群
                    if (gid != null) {
                        String groupName = infoObj.optString("gname");
                        if(TextUtils.isEmpty(groupName)){
                            groupName = getGroupName(ctx, gid);
                        }
                        int tag = infoObj.optInt("tag");
                        if (tag == 1) {
                            desc = ctx.getString(R.string.chat_group_quited_discussion, groupName);
                        } else {
                            desc = ctx.getString(R.string.chat_group_quited, groupName);
                        }
                    }
                    break;
                }
                case GROUP_INFO_CHANGED: {             //群编辑更改
                    String name = NameCache.instance.getName(ctx, operator, false);
                    String notice = infoObj.optString("notice");
                    String introduction = infoObj.optString("introduction");
                    String gname = infoObj.optString("gname");
                    // This case does not test gid before the lookup. A local group with tag 1 gets
                    // the discussion text, which omits the notice and join policy.
                    Group group = _IMManager.instance.getMyGroups().getLocalGroupByGid(StringUtils.getLong(gid));
                    if (group != null && group.getTag() == 1) {
                        desc = ctx.getString(R.string.chat_group_info_changed_detail_discussion, name, gid, gname, introduction);
                    } else {
                        int perm = infoObj.optInt("request_policy");
                        // Only request_policy values 1 to 3 index the policy string array, at perm
                        // - 1. For example, perm 2 shows jonGroupPolicy[1]. Any other value,
                        // including 0 when the key is missing, is passed to the format as the raw
                        // integer.
                        if (perm > 0 && perm < 4) //1到3对应加群策略数组中的文字
                        {
                            String[] jonGroupPolicy = ctx.getResources().getStringArray(R.array.chat_group_join_policy);
                            desc = ctx.getString(R.string.chat_group_info_changed_detail, name, gid, gname, introduction, notice, jonGroupPolicy[perm - 1]);
                        } else {
                            desc = ctx.getString(R.string.chat_group_info_changed_detail, name, gid, gname, introduction, notice, perm);
                            //未知的加群策略直接显示原值
                        }
                    }
                    break;
                }

                case GROUP_INVITED: {                 //邀请进群
                    if(gid != null){
                        String name = NameCache.instance.getName(ctx, operator, false);
                        String gname = infoObj.optString("gname");
                        desc = ctx.getString(R.string.chat_group_invite, name, gname);
                    }
                    break;
                }
                case GROUP_INVITATION_ACCEPTED: {     //同意加群邀请
                    if (gid != null) {
                        String uri = jsonObj.optString("uri");
                        String name = NameCache.instance.getName(ctx, uri, false);
                        // The group name is looked up in NameCache with the group flag set, so no
                        // "(gid)" suffix is added, unlike getGroupName.
                        String group_name = NameCache.instance.getName(ctx, gid, true);
                        desc = ctx.getString(R.string.chat_accept_group_invite, name, group_name);
                    }
                    break;
                }
                case GROUP_INVITATION_REFUSED: {      //拒绝加群邀请
                    if (gid != null) {
                        String uri = jsonObj.optString("uri");
                        String name = NameCache.instance.getName(ctx, uri, false);
                        String group_name = NameCache.instance.getName(ctx, gid, true);
                        desc = ctx.getString(R.string.chat_refuse_group_invite, name, group_name);
                    }
                    break;
                }

                default: {
                    break;
                }
            }
            return desc;
        } catch (JSONException e) {
            e.printStackTrace();
            return msg;
        }
    }

    /**
     * Returns true for null messages, messages that are not system messages, a null notify type,
     * unlisted types, and unparseable JSON. For the listed types it returns false as soon as a uri
     * or operator it reads is not in NameCache's local store.
     */
    public static boolean isExistLocalName(Context pContext, SDPMessage pMessage) {
        if (pMessage == null || !(pMessage instanceof SystemMessage)) {
            return true;
        }
        SystemMessage systemMessage = (SystemMessage) pMessage;
        SystemNotify notify = systemMessage.getSystemNotify();
        if (notify == null) {
            return true;
        }
        try {
            JSONObject jsonObj = new JSONObject(pMessage.getRawMessage());
            String operator = jsonObj.optString("operator");
            String uri = jsonObj.optString("uri");
            switch (notify) {
                case FRIEND_REQUESTED:                 //好友请求
                case FRIEND_REFUSED:                   //好友被拒
                case FRIEND_REMOVED:                   //好友移除
                case GROUP_INVITATION_ACCEPTED:        //同意加群邀请
                case GROUP_INVITATION_REFUSED:         //拒绝加群邀请
                case GROUP_JOIN_REQUESTED_NTF:         //请求加入群(群管理员通知)
                case BLACK_REMOVE:                     //移出黑名单
                case BLACK_ADD: {                      //添加黑名单
                    return NameCache.instance.isExistLocal(pContext, uri);
                }
                // Both parties must be cached. A missing receiver leaves result false, which is
                // returned. A cached receiver with no sender object breaks out and reaches the
                // final return true.
                case FRIEND_APPROVAL_CONVERSATION:
                {
                    JSONObject receiver = jsonObj.optJSONObject("friend_receiver");
                    JSONObject sender = jsonObj.optJSONObject("friend_sender");
                    boolean result = false;
                    if (receiver != null) {
                        uri = receiver.optString("uri");
                        result = NameCache.instance.isExistLocal(pContext, uri);
                    }
                    if (!result) {
                        return result;
                    }
                    if (sender != null) {
                        uri = sender.optString("uri");
                        return NameCache.instance.isExistLocal(pContext, uri);
                    }
                    break;
                }
                // A missing friend object breaks out of the switch, so the method returns true.
                case FRIEND_ACCEPTED: {              //好友接受请求
                    JSONObject friend = jsonObj.optJSONObject("friend");
                    if (friend != null) {
                        uri = friend.optString("uri");
                        return NameCache.instance.isExistLocal(pContext, uri);
                    }
                    break;
                }
                // The operator is checked first. Only if the operator is cached is every member
                // uid checked.
                case GROUP_MEMBER_ADDED:               //成员加入
                case GROUP_MEMBER_REMOVED: {              //成员踢出
                    boolean isExist = NameCache.instance.isExistLocal(pContext, operator);
                    if (!isExist) {
                        return false;
                    }
                    return checkUidList(pContext, jsonObj);
                }
                case GROUP_INVITED:                 //邀请进群
                case GROUP_MEMBER_EXIT:               //成员退出
                case GROUP_INFO_CHANGED:             //群编辑更改
                case GROUP_JOIN_ACCEPTED:           //管理员同意加群
                case GROUP_JOIN_REFUSED: {            //管理员拒绝加群
                    return NameCache.instance.isExistLocal(pContext, operator);
                }
                case GROUP_MEMBER_ROLE_CHANGED: {                //成员角色变化
                    return checkUidList(pContext, jsonObj);
                }
                default: {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return true;
        }
        return true;
    }

    /**
     * Returns true for an empty or missing members array, because the loop never runs. Otherwise
     * it stops at the first uid that is not cached.
     */
    private static boolean checkUidList(Context pContext, JSONObject object) {
        ArrayList<String> changeUids = getUidsFromJson(object);
        for (String uid : changeUids) {
            boolean isExist = NameCache.instance.isExistLocal(pContext, uid);
            if (!isExist) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds "name(gid)". The "(gid)" part is written first, so a failed name lookup still leaves
     * "(gid)". For example, gid "123" with cached name "Team" gives "Team(123)".
     */
    private static String getGroupName(Context ctx, String gid) {
        StringBuilder stringBuilder = new StringBuilder("(").append(gid).append(")");
        try {
            stringBuilder.insert(0, NameCache.instance.getName(ctx, gid, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Returns null when there is no raw message. A present uri key wins even if its value is
     * empty. Otherwise it reads uid, then the uid of the first element of jsonArray. Any parse
     * failure or missing array is caught and returns the value reached so far, usually an empty
     * string.
     */
    public static String getUid(SystemMessage msg) {
        if (msg.getRawMessage() == null) {
            return null;
        }
        String uid = "";
        try {
            JSONObject object = new JSONObject(msg.getRawMessage());
            if (object.has("uri")) {
                uid = object.optString("uri");
            } else {
                uid = object.optString("uid");
                if(TextUtils.isEmpty(uid))
                {
                    JSONArray jsonArray = object.optJSONArray("jsonArray");
                    JSONObject jsonObject = (JSONObject) jsonArray.opt(0);
                    uid = jsonObject.optString("uid");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Throwable e)
        {

        }

        return uid;
    }

    /**
     * Reads gid from info when present, otherwise from the top level. A parse error returns an
     * empty string.
     */
    public static String getGid(SystemMessage msg){
        if(msg.getRawMessage() == null){
            return null;
        }
        String gid = "";
        try {
            JSONObject object = new JSONObject(msg.getRawMessage());
            if(object.has("info")){
                object = object.optJSONObject("info");
            }
            gid = object.optString("gid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gid;
    }

    //得到uid
    private static ArrayList<String> getUidsFromJson(JSONObject object) {
        // getJSONArray throws when members is missing or is not an array; the exception is caught
        // and an empty list is returned. Each element is converted with String.valueOf, so numeric
        // ids become their decimal text.
        ArrayList<String> uidList = new ArrayList<String>();
        try {
            JSONArray arrayObj = object.getJSONArray("members");
            if (arrayObj != null && arrayObj.length() > 0) {
                for (int i = 0; i < arrayObj.length(); i++) {
                    String uidData = String.valueOf(arrayObj.get(i));
                    uidList.add(uidData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uidList;
    }

    //得到用户名
    private static String getUidsString(Context pContext, ArrayList<String> uidList) {
        // Joins display names with commas and uses the raw uid where the cached name is empty. For
        // example, ["1","2"], with "Ann" cached for 1 and nothing for 2, gives "Ann,2".
        String name;
        StringBuffer uids = new StringBuffer();
        int size = uidList.size();
        for (int i = 0; i < size; i++) {
            name = NameCache.instance.getName(pContext, uidList.get(i), false);
            if (TextUtils.isEmpty(name)) {
                uids.append(uidList.get(i)).append(",");
            } else {
                uids.append(name).append(",");
            }
        }
        // Removes the trailing comma. An empty list yields an empty string.
        if (uids.length() > 0) {
            uids.deleteCharAt(uids.length() - 1);
        }
        return uids.toString();
    }

    //把时间戳转换成"yyyy-MM-dd HH:mm"的格式
    public static String getMessageTime(long time) {
        // Values above 10000000000 are treated as holding seconds in the upper 32 bits and are
        // shifted down; smaller values are taken as plain seconds. For example, 1500000000L << 32
        // and 1500000000 both format as the same minute. The format uses the default time zone.
        long newTime = time;
        if(time > 10000000000l)
        {
            newTime = time >> 32;
        }
        SimpleDateFormat otherChatSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(newTime * 1000);

        return otherChatSdf.format(date);
    }

    /**
     * The label is shown only when the message's ext values contain a "time" key. That key's value
     * is not read; the text comes from getTime() shifted right by 32 and used as seconds, with no
     * size check like the one in getMessageTime.
     */
    public static void setTime(TextView textView, SDPMessage message)
    {
        HashMap<String, String> hashMap = message.getExtValues();
        if (hashMap == null)
        {
            textView.setVisibility(View.GONE);
        }
        else
        {
            if (hashMap.isEmpty())
            {
                textView.setVisibility(View.GONE);
            }
            else if (hashMap.containsKey("time"))
            {
                textView.setVisibility(View.VISIBLE);
                long thisTime = message.getTime();
                thisTime = thisTime >> 32;
                String timeStr = TimeUtils.getVTLastTime(thisTime * 1000, true);
                textView.setText(timeStr);
            }
            else
            {
                    textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A content type the enum does not recognise returns the raw JSON. The TEXT, SYSTEM and
     * ARTICLE branches cast the message, so its class must match its content type.
     */
    public static String getDisplayContentByType(Context ctx, SDPMessage message) {
        //根据类型，进行展现不同的内容
        String result;
        ContentType type = ContentType.getTypeByString(message.getContentType());
        if (type == null) {//自定义类型，直接返回json串
            result = message.getRawMessage();
        } else {
            switch (type) {
                case TEXT:
                    TextMessage textMessage = (TextMessage) message;
                    result = textMessage.getText();
                    break;
                case BOX:
                    // BOX messages use the summary parsed from the raw box payload and fall back
                    // to the generic app-message label when the summary is empty.
                    result = BoxView.parseMsgSummary(message.getRawMessage());
                    if(TextUtils.isEmpty(result)){
                        result = ctx.getString(R.string.chat_app_message);
                    }
                    break;
                case PICTURE:
                    result = ctx.getString(R.string.chat_picture_message);
                    break;
                case AUDIO:
                    result = ctx.getString(R.string.chat_audio_message);
                    break;
                case VIDEO:
                    result = ctx.getString(R.string.chat_video_message);
                    break;
                case FILE:
                    result = ctx.getString(R.string.chat_file_message);
                    break;
                // Both system variants are rendered through getContentByNotifyType, using the
                // message's own notify type.
                case SYSTEM:
                case SYSTEM_P2P:
                    SystemMessage systemMessage = (SystemMessage) message;
                    SystemNotify notify = systemMessage.getSystemNotify();
                    result = MessageUtils.getContentByNotifyType(ctx, message.getRawMessage(), notify);
                    break;
                case ARTICLE:
                    result = ((ArticleMessage)message).getDisplayText();
                    break;
                default:
                    result = message.getRawMessage();
                    break;
            }
        }
        return result;
    }

    public static boolean isGroupMessage(SDPMessage pMessage) {
        if (pMessage == null) {
            return false;
        }
        // Whether a message is a group message depends only on its conversation id; a null message
        // is not a group message.
        return ConversationUtils.isGroupConversation(pMessage.getConversationId());
    }

    public static MessageEntity getMessageSenderEntity(SDPMessage pMessage) {
        if(pMessage == null){
            return null;
        }
        // A null message returns null. Otherwise the entity type is resolved from the sender id
        // with the flag false.
        return MessageEntity.getType(pMessage.getSender(), false);
    }

    /**
     * Only one of the two image views is updated per call. The current user's own messages go to
     * mImgMyHead as PERSON, and every other sender goes to mImgChatterHead with the resolved
     * entity type. An empty sender shows a toast with the raw message and no avatar.
     */
    public static void showMessageSenderAvatar(SDPMessage pMessage, ImageView mImgMyHead, ImageView mImgChatterHead) {
        String uid = pMessage.getSender();
        if (TextUtils.isEmpty(uid)) {
            ToastUtils.display(mImgMyHead.getContext(), "show avatar fail for no sender:" + pMessage.getRawMessage());
        } else if (uid.equals(IMGlobalVariable.getCurrentUri())) {
            AvatarManger.instance.displayAvatar(MessageEntity.PERSON, uid, mImgMyHead, true);
        } else {
            AvatarManger.instance.displayAvatar(MessageUtils.getMessageSenderEntity(pMessage), uid, mImgChatterHead, true);
        }
    }

    public static boolean isFromSelf(SDPMessage pMessage){
        // A null message or null sender counts as not from self, which avoids calling equals on
        // null.
        if(pMessage == null || pMessage.getSender() == null){
            return false;
        }
        return pMessage.getSender().equals(IMGlobalVariable.getCurrentUri());
    }

}
