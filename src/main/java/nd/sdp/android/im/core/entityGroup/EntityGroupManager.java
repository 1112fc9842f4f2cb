/*
 * Resolves the entity group id for a conversation, returning it as a string. For GROUP
 * conversations, both lookups read the group's gid from the in-memory group list. For P2P,
 * getEntityGroupIdFromServer fetches the entity group over the network and caches it in the
 * "entity_group" table of the common database. getEntityGroupIdFromLocal only reads that table. As
 * a result, a P2P id is found locally only after a successful server call has stored it.
 */
package nd.sdp.android.im.core.entityGroup;

import com.nd.smartcan.core.restful.ResourceException;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.orm.IMDbUtils;
import nd.sdp.android.im.core.orm.frame.DbUtils;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.Selector;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

public class EntityGroupManager {
    /**
     * Returns "" for a null type, for any type other than GROUP and P2P, for an unknown group, and
     * when the server call fails or returns nothing.
     */
    public static String getEntityGroupIdFromServer(EntityGroupType pConversationType, String pUserId){
        if(pConversationType==null){
            return "";
        }
        String entityGroupId = "";
        switch (pConversationType){
            case GROUP:
                //普通群的groupId从接口获取的conversation获取
                Group group = _IMManager.instance.getMyGroups().getGroupByConversationId(pUserId);
                // Appending "" turns the gid into text, so gid 123 yields "123"; a missing group
                // yields "".
                entityGroupId = group==null?"":(group.getGid()+"");
                break;
            case P2P:
                try {
                    // A ResourceException from this network call is logged with the conversation
                    // id and leaves the result as "".
                    EntityGroup entityGroup = EntityGroupCom.getEntityGroup(pUserId);
                    if(entityGroup!=null) {//从服务器获取后，保存到本地
                        // Saving before reading the id lets a later getEntityGroupIdFromLocal find
                        // this P2P conversation without another request.
                        saveEntityGroup(entityGroup);
                        entityGroupId = entityGroup.getGroupId();
                    }
                } catch (ResourceException e) {
                    e.printStackTrace();
                    IMErrorLogger.log(IMSDKConst.LOG_TAG, "getEntityGroupIdFromServer error:" + e.getMessage() + ",conversationId:" + pUserId);

                }
                break;
        }
        return entityGroupId;
    }

    /**
     * Same rules as the server variant, but P2P ids come only from the local table, so an uncached
     * P2P conversation yields "".
     */
    public static String getEntityGroupIdFromLocal(EntityGroupType pConversationType, String pUserId){
        if(pConversationType==null){
            return "";
        }
        String entityGroupId = "";
        switch (pConversationType){
            case GROUP://普通群的groupId从接口获取的conversation获取
                Group group = _IMManager.instance.getMyGroups().getGroupByConversationId(pUserId);
                entityGroupId = group==null?"":(group.getGid()+"");
                break;
            case P2P:
                EntityGroup entityGroup = getEntityGroup(pUserId);
                if(entityGroup!=null)
                    entityGroupId = entityGroup.getGroupId();
                break;
        }
        return entityGroupId;
    }
    /**
     * Save errors are only printed, so the server path still returns the id; later local lookups
     * then find nothing.
     */
    private static void saveEntityGroup(EntityGroup entityGroup) {
        DbUtils db = IMDbUtils.createDefaultCommon();
        try {
            db.save(entityGroup, "entity_group");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first "entity_group" row whose conversationId equals the argument, or null when
     * none matches or the query throws.
     */
    private static EntityGroup getEntityGroup(String conversationId){
        DbUtils db = IMDbUtils.createDefaultCommon();
        try {
            Selector selector  = Selector.from(EntityGroup.class).where("conversationId", "=", conversationId);
            EntityGroup res = (EntityGroup) db.findFirst(selector, "entity_group");
            if(res!=null)
                return res;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }
}
