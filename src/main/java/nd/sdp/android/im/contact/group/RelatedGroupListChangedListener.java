/*
 * Turns group system notifications into locally stored related-group records and observer
 * callbacks. processRelatedGroupMessage switches on the notification type and hands the JSON
 * payload to one handler. Invitations, join refusals, exits, kicks and dismissals write a
 * RelatedGroupDB row, while join requests and refused invitations concerning other users write an
 * AidGroupDB row. Each write goes through a GroupOperator from GroupFactory, after a lookup of any
 * existing row for the same group; that lookup decides whether every registered
 * IRelatedGroupObserver gets an add or a change callback, delivered on the Android main thread.
 * Database errors are printed, not rethrown.
 */
package nd.sdp.android.im.contact.group;

import android.support.annotation.NonNull;
import android.util.Log;

import java.util.Vector;

import nd.sdp.android.im.contact.group.local_model.AidGroupDB;
import nd.sdp.android.im.contact.group.local_model.RelatedGroup;
import nd.sdp.android.im.contact.group.local_model.RelatedGroupDB;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.IRelatedGroupObserver;
import nd.sdp.android.im.sdk.group.enumConst.GroupTag;
import nd.sdp.android.im.sdk.group.enumConst.RelatedGroupFlag;
import nd.sdp.android.im.sdk.group.enumConst.RelatedGroupStatus;
import nd.sdp.android.im.sdk.im.enumConst.SystemNotify;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SystemMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 相关群组系统通知的处理
 */

public enum  RelatedGroupListChangedListener {
    /**
     * Enum singleton: callers reach the handler through INSTANCE, and it holds no per-instance
     * state.
     */
    INSTANCE;

    private static final String TAG = RelatedGroupListChangedListener.class.getSimpleName();

    /**
     * Invite：只接受，不通过拒绝，
     * Request：同意，拒绝
     */
    public static final int TYPE_INVITE = 0x01;
    /**
     * These are values of the type field in a GROUP_MEMBER_ADDED payload; only TYPE_INVITE is
     * acted on, so an addition of request type produces no record.
     */
    public static final int TYPE_REQUEST = 0x02;

    /**
     * Keys read from the notification payload. Depending on the handler, gid is read either at the
     * top level or inside the nested group object.
     */
    public static final String JSON_PROPERTY_URI = "uri";
    public static final String JSON_PROPERTY_NOTE = "note";
    public static final String JSON_PROPERTY_TYPE = "type";
    public static final String JSON_PROPERTY_GROUP_INFO = "group_info";
    public static final String JSON_PROPERTY_MEMBERS = "members";
    public static final String JSON_PROPERTY_GID = "gid";

    /**
     * 给外部调用 处理消息 和数据库操作的地方
     */
    public void processRelatedGroupMessage(SystemMessage pMessage, JSONObject pObject) {
        // Only the aid-group handlers use the message id, which they store in the AidGroupDB
        // record.
        long messageId = MessageOperator.getMsgid(pMessage);
        SystemNotify systemNotify = pMessage.getSystemNotify();
        Log.d(TAG, "\nsystemNotify " + systemNotify + "\njson " + pObject);
        // Notification types without a case here are ignored.
        switch (systemNotify) {
            case GROUP_JOIN_REQUESTED_NTF:   //收到申请加群的请求
                String uri = pObject.optString(JSON_PROPERTY_URI);
                // optString yields an empty string for a missing key, so an absent uri ends
                // processing here.
                if (uri == null || uri.length() <= 0) {//不是我接收到的加群请求
                    return;
                }

                // Only a requester other than the current user is recorded, as a PENDING aid join
                // request. This comparison is case-sensitive, unlike the uri checks in the cases
                // below.
                if (!uri.equals(IMSDKGlobalVariable.getCurrentUri())) {
                    /*
                        别人：辅助群组
                     */
                    onGroupRequest(messageId, pObject);

                }
                break;
            case GROUP_JOIN_REFUSED:  //自己申请加群 对方拒绝（我申请了加群对方拒绝了的Notify）
                onGroupJoinRefused(pObject);
                break;
            case GROUP_INVITED: //邀请人加入群
                onInvited(pObject);
                break;
            case GROUP_MEMBER_ADDED:    //有成员加入群
                // optInt returns 0 for a missing type, which matches neither constant, so the
                // addition is ignored; a missing members array also ends processing.
                int type = pObject.optInt(JSON_PROPERTY_TYPE);
                JSONArray members = pObject.optJSONArray(JSON_PROPERTY_MEMBERS);
                if (members == null) return;
                switch (type) {
                    case TYPE_INVITE:
                        //对接受到被邀请的回复
                        String memberUri = members.optString(0);
                        // Only the first entry of members is checked. If it is the current user,
                        // compared ignoring case, an invitation to that user was accepted.
                        if (memberUri == null || memberUri.length() <= 0) {//没有接收到人加入群的请求
                            return;
                        }

                        if (memberUri.equalsIgnoreCase(IMSDKGlobalVariable.getCurrentUri())) {
                            /**
                             * 邀请：相关群组
                             */
                            //同意邀请，加入群
                            onInvitedAccepted(pObject);
                        }
                        break;
                }
                break;
            case GROUP_INVITATION_REFUSED:  //拒绝邀请
                //收到了邀请人拒绝的Notify
                String inviterUri = pObject.optString(JSON_PROPERTY_URI);
                if (inviterUri == null || inviterUri.length() <= 0) {//不是我接收到的拒绝邀请加群请求
                    return;
                }

                // If the payload uri is the current user, an existing related-group row for the
                // gid becomes DENIED. Otherwise an aid record is written for the group, provided
                // the group is stored locally.
                if (inviterUri.equalsIgnoreCase(IMSDKGlobalVariable.getCurrentUri())) {
                    /**
                     * 被邀请拒绝：相关群组
                     */
                    //邀请的对方群组拒绝了！
                    onInvitedRefused(pObject);
                }

                else {
                    /**
                     * 其他人被邀请拒绝：辅助群组
                     */
                    onGroupInvitedRefused(messageId, pObject);
                }
                break;
            case GROUP_SELF_EXIT:  //有用户主动退群
                //收到有成员退群
                onGroupQuit(pObject);
                break;
            case GROUP_KICKED:
                //收到自己被踢群的Notify
                onGroupRemove(pObject);
                break;
            case GROUP_DISMISSED:
                //收到群解散的Notify
                onGroupDismissed(pObject);
                break;
        }
    }

    /*
     *
     * 被邀请：相关群组
     *
     */

    /*
       被邀请加入群组，点同意
      */
    private void onGroupJoin(JSONObject pObject) {
        // info 嵌套的内容
        String operaotr = pObject.optString(JSON_PROPERTY_URI);
        JSONObject info = pObject.optJSONObject(JSON_PROPERTY_GROUP_INFO);
        int tag = info.optInt("tag");
        long groupId = info.optLong("gid");
        String conversationId = info.optString("convid");
        String groupName = info.optString("gname"); //群名称
        String fullSequencer = info.optString("full_sequencer");
        String simpleSequencer = info.optString("simple_sequencer");
        RelatedGroup r = RelatedGroup.getRelatedGroup(operaotr, GroupTag.getByValue(tag), RelatedGroupFlag.GroupJoin,
                RelatedGroupStatus.PENDING, groupId, conversationId, groupName, fullSequencer, simpleSequencer);
        insertOrUpdateToDatabase(r, groupId);
    }

    /*
        申请加群被拒绝
      */
    private void onGroupJoinRefused(JSONObject pObject) {
        // Only an already stored row is changed: with no row for the top-level gid, the refusal is
        // dropped. Because a row existed, the write below normally fires onRelatedGroupChange
        // rather than onAdd.
        RelatedGroup relatedGroup = getRelatedGroupFromDB(getGroupId(pObject));
        if (relatedGroup != null) {
            relatedGroup.setRelatedGroupStatus(RelatedGroupStatus.DENIED);
            relatedGroup.setRelatedGroupFlag(RelatedGroupFlag.GroupJoin);
            insertOrUpdateToDatabase(relatedGroup, getGroupId(pObject));
        }
    }

    /*
        申请加群被同意
      */
    private void onGroupJoinAccepted(JSONObject pObject) {
        RelatedGroup relatedGroup = getRelatedGroupFromDB(getGroupId(pObject));
        if (relatedGroup != null) {

            relatedGroup.setRelatedGroupStatus(RelatedGroupStatus.PASSED);
            relatedGroup.setRelatedGroupFlag(RelatedGroupFlag.GroupJoin);

            insertOrUpdateToDatabase(relatedGroup, getGroupId(pObject));
        }
    }

    /*
     * 收到群邀请
     */
    private void onInvited(JSONObject jsonObject) {
        // Builds a fresh PENDING GroupInvited record from the payload. The gid used for the write
        // comes from the nested info object, not the top level.
        RelatedGroup relatedGroup = RelatedGroup.getRelatedGroup(jsonObject, RelatedGroupFlag.GroupInvited, RelatedGroupStatus.PENDING);
        insertOrUpdateToDatabase(relatedGroup, jsonObject);
    }

    /**
     * （被邀请）接受进群的同意
     */
    private void onInvitedAccepted(JSONObject pObject) {
        // Reached from GROUP_MEMBER_ADDED with TYPE_INVITE. As with refusals, only an existing row
        // is promoted to PASSED, and a missing row stays absent.
        RelatedGroup relatedGroup = getRelatedGroupFromDB(getGroupId(pObject));
        if (relatedGroup != null) {
            relatedGroup.setRelatedGroupStatus(RelatedGroupStatus.PASSED);
            relatedGroup.setRelatedGroupFlag(RelatedGroupFlag.GroupInvited);
            insertOrUpdateToDatabase(relatedGroup, getGroupId(pObject));
        }
    }

    /**
     * （被邀请）拒绝邀请
     */
    private void onInvitedRefused(JSONObject pObject) {
        // Same path as onInvitedAccepted for the refused case: the stored row keeps its other
        // fields, and only its status and flag change, to DENIED and GroupInvited.
        RelatedGroup relatedGroup = getRelatedGroupFromDB(getGroupId(pObject));
        if (relatedGroup != null) {
            relatedGroup.setRelatedGroupStatus(RelatedGroupStatus.DENIED);
            relatedGroup.setRelatedGroupFlag(RelatedGroupFlag.GroupInvited);
            insertOrUpdateToDatabase(relatedGroup, getGroupId(pObject));
        }
    }

    /*
     * 对方成员主动要退群
     */
    private void onGroupQuit(JSONObject jsonObject) {
        // Quit, kick and dismissal each build a new record straight from the payload with status
        // PASSED; only the flag tells the three events apart.
        RelatedGroup relatedGroup = RelatedGroup.getRelatedGroup(jsonObject, RelatedGroupFlag.GroupQuit, RelatedGroupStatus.PASSED);
        insertOrUpdateToDatabase(relatedGroup, jsonObject);
    }

    /*
     * 对方踢自己出群
     */
    private void onGroupRemove(JSONObject jsonObject) {
        RelatedGroup relatedGroup = RelatedGroup.getRelatedGroup(jsonObject, RelatedGroupFlag.GroupRemoved, RelatedGroupStatus.PASSED);
        insertOrUpdateToDatabase(relatedGroup, jsonObject);
    }

    /*
     * 群被解散
     */
    private void onGroupDismissed(JSONObject jsonObject) {
        RelatedGroup relatedGroup = RelatedGroup.getRelatedGroup(jsonObject, RelatedGroupFlag.GroupDismissed, RelatedGroupStatus.PASSED);
        insertOrUpdateToDatabase(relatedGroup, jsonObject);
    }


    /*
       *
       * 申请加入群组
       *
       */

    /*
    *id 消息ID
    * */
    private void onGroupRequest(long pMessageId, JSONObject pObject) {
        // info 嵌套的内容
        JSONObject info = pObject.optJSONObject(JSON_PROPERTY_GROUP_INFO);
        // The group id, tag, conversation id, name and sequencers come from the nested group_info
        // object, while the requester uri and the note come from the top level. A missing tag
        // gives optInt's default of 0 before GroupTag.getByValue.
        long groupId = info.optLong(JSON_PROPERTY_GID);
        String operator = pObject.optString(JSON_PROPERTY_URI);
        int tagValue = info.optInt("tag");
        GroupTag groupTag = GroupTag.getByValue(tagValue);

        String conversationId = info.optString("convid");
        String groupName = info.optString("gname"); //群名称

        String fullSequencer = info.optString("full_sequencer");
        String simpleSequencer = info.optString("simple_sequencer");
        String note = pObject.optString(JSON_PROPERTY_NOTE);


        // The system message id is stored in the aid record alongside the PENDING status and the
        // JoinRequest flag.
        AidGroupDB aidGroupDB = AidGroupDB.getAidGroupDB(pMessageId, groupId, operator, RelatedGroupStatus.PENDING,
                RelatedGroupFlag.JoinRequest, groupTag, conversationId, groupName, fullSequencer, simpleSequencer, note);
        update(aidGroupDB);
    }

    /*
       （辅助）群发出的邀请被别人拒绝了
     */
    private void onGroupInvitedRefused(long pMessageId, JSONObject pObject) {

        // gid is read at the top level. The tag, conversation id, name and sequencers come from
        // the locally stored Group rather than from the payload.
        long groupId = pObject.optLong(JSON_PROPERTY_GID);
        String operator = pObject.optString(JSON_PROPERTY_URI);

        GroupOperator r = getGroupOperator();

        Group group = r.dbGetGroup(groupId);
        // With no local copy of the group, the refusal is not recorded and observers hear nothing.
        // The note is stored as an empty string.
        if (group != null) {
            AidGroupDB aidGroupDB = AidGroupDB.getAidGroupDB(pMessageId, groupId, operator, RelatedGroupStatus.DENIED,
                    RelatedGroupFlag.GroupInviting, GroupTag.getByValue(group.getTag()), group.getConvid(), group.getGroupName(),
                    group.getFullSequencer(), group.getSequencer(), "");
            update(aidGroupDB);
        }
    }

    /*
       （辅助）群发出的邀请被别人同意了
     */
    private void onGroupInvitedAccepted(long pMessageId, JSONObject pObject) {
        // info 嵌套的内容
        JSONObject info = pObject.optJSONObject("info");
        long groupId = info.optLong(JSON_PROPERTY_GID);
        int tagValue = info.optInt("tag");
        GroupTag tag = GroupTag.getByValue(tagValue);

        String operaotr = pObject.optString("operator");
        String conversationId = info.optString("convid");
        String groupName = info.optString("gname"); //群名称

        String fullSequencer = info.optString("full_sequencer");
        String simpleSequencer = info.optString("simple_sequencer");

        AidGroupDB aidGroupDB = AidGroupDB.getAidGroupDB(pMessageId, groupId, operaotr, RelatedGroupStatus.PASSED,
                RelatedGroupFlag.GroupInviting, tag, conversationId, groupName, fullSequencer, simpleSequencer, "");

        update(aidGroupDB);
    }

    private void update(AidGroupDB aidGroupDB) {
        // Converts the aid record into a RelatedGroup, so observers receive the same type as for
        // related-group rows; its group id drives the lookup.
        RelatedGroup relatedGroup = RelatedGroup.getRelatedGroup(aidGroupDB);
        Vector<IRelatedGroupObserver> iRelatedGroupObservers = _IMManager.instance.getMyGroups()
                .getIRelatedGroupObservers();

        GroupOperator operator = getGroupOperator();
        RelatedGroup relatedGroupFromDb = null;
        try {
            // The lookup runs before the insert, so it reflects whether a related-group row for
            // this gid existed before. If the lookup throws, relatedGroupFromDb stays null and
            // observers get onAddAidRelatedGroup; if only the insert throws, observers are still
            // notified.
            relatedGroupFromDb = operator.dbGetRelatedGroup(relatedGroup.getGroupId());
            operator.dbInsertAidRelatedGroup(aidGroupDB);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (relatedGroupFromDb == null) {//数据库添加操作
            for (final IRelatedGroupObserver iRelatedGroupObserver : iRelatedGroupObservers) {
                // Each observer gets its own one-item stream, delivered on the Android main
                // thread. This method returns without waiting, and an exception thrown by a
                // callback goes to the error action and is printed.
                Observable.just(relatedGroup)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<RelatedGroup>() {
                            @Override
                            public void call(RelatedGroup t) {
                                iRelatedGroupObserver.onAddAidRelatedGroup(t);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable t) {
                                t.printStackTrace();
                            }
                        });
            }
        } else {//数据库更新操作
            for (final IRelatedGroupObserver iRelatedGroupObserver : iRelatedGroupObservers) {
                Observable.just(relatedGroup)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<RelatedGroup>() {
                            @Override
                            public void call(RelatedGroup t) {
                                iRelatedGroupObserver.onAidRelatedGroupChange(t);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable t) {
                                t.printStackTrace();
                            }
                        });
            }
        }
    }

    /**
     * 处理并保存到数据库
     *
     * @param pRelatedGroup 相关群对象
     * @param pObject       JSON对象
     */
    private void insertOrUpdateToDatabase(RelatedGroup pRelatedGroup, JSONObject pObject) {
        JSONObject info = pObject.optJSONObject("info");
        long groupId = info.optLong(JSON_PROPERTY_GID);
        // Serves records built from the whole payload (invited, quit, kicked, dismissed): gid is
        // read from the nested info object and passed to the overload below.
        insertOrUpdateToDatabase(pRelatedGroup, groupId);
    }

    /**
     * 处理并保存到数据库
     *
     * @param pRelatedGroup 相关群对象
     * @param pGroupId      群组ID
     */
    private void insertOrUpdateToDatabase(RelatedGroup pRelatedGroup, long pGroupId) {
        GroupOperator pGroupOperator = getGroupOperator();
        try {
            Vector<IRelatedGroupObserver> iRelatedGroupObservers = _IMManager.instance.getMyGroups()
                    .getIRelatedGroupObservers();

            // The existing row is looked up by the group id held in pRelatedGroup, before the
            // insert. A non-null result selects onRelatedGroupChange; null selects onAdd.
            RelatedGroup relatedGroup = pGroupOperator.dbGetRelatedGroup(pRelatedGroup.getGroupId());
            // If the lookup or the insert throws DbException, the catch below skips every observer
            // callback, unlike update, which notifies regardless.
            pGroupOperator.dbInsertRelatedGroup(RelatedGroupDB.getRelatedGroupDB(pRelatedGroup));

            if (relatedGroup == null) {//数据库添加
                for (final IRelatedGroupObserver iRelatedGroupObserver : iRelatedGroupObservers) {
                    // As in update, each callback is posted to the main thread and may run after
                    // this method has returned.
                    Observable.just(pRelatedGroup)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<RelatedGroup>() {
                                @Override
                                public void call(RelatedGroup t) {
                                    iRelatedGroupObserver.onAdd(t);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable t) {
                                    t.printStackTrace();
                                }
                            });
                }
            } else {//数据库更新
                for (final IRelatedGroupObserver iRelatedGroupObserver : iRelatedGroupObservers) {
                    Observable.just(pRelatedGroup)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<RelatedGroup>() {
                                @Override
                                public void call(RelatedGroup t) {
                                    iRelatedGroupObserver.onRelatedGroupChange(t);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable t) {
                                    t.printStackTrace();
                                }
                            });
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 辅助函数 获取群组ID
     *
     * @param pObject JSON对象
     * @return 群组ID
     */
    private long getGroupId(JSONObject pObject) {
        // Reads the top-level gid only; a missing key yields optLong's default of 0.
        return pObject.optLong(JSON_PROPERTY_GID);
    }

    /**
     * 辅助函数 根据群组ID获取相关群组对象
     *
     * @param pGroupId 群组ID
     * @return 相关群组对象
     */
    private RelatedGroup getRelatedGroupFromDB(long pGroupId) {
        // Returns null both when no row exists and when the read throws DbException, so callers
        // cannot tell the two apart and simply skip the update.
        RelatedGroup r = null;
        try {
            GroupOperator groupOperator = getGroupOperator();
            r = groupOperator.dbGetRelatedGroup(pGroupId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * 辅助函数 获取群组操作器
     *
     * @return 群组操作器
     */
    @NonNull
    private GroupOperator getGroupOperator() {
        // Resolved on every call from the current context and the current uri read at that moment,
        // so this singleton holds no operator.
        return GroupFactory.getGroupOperator(IMSDKGlobalVariable.getContext(),
                IMSDKGlobalVariable.getCurrentUri());
    }

}
