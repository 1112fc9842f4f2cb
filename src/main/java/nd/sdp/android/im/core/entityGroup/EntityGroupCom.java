/*
 * Calls the group REST service to fetch the entity group of a conversation and to open
 * content-service sessions for an entity group or for a group's files. Each call builds a
 * ClientResource from a base URL and a path and adds the contact headers. It then issues a
 * blocking GET or POST and lets the resource map the response body to the result class.
 */
package nd.sdp.android.im.core.entityGroup;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import nd.sdp.android.im.contact.group.GroupFactory;
import nd.sdp.android.im.contact.group.GroupSession;
import nd.sdp.android.im.contact.group.groupFile.GroupFileSession;
import nd.sdp.android.im.contact.tool.ClientResourceTool;
import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.utils.IMErrorLogger;

/**
 * 实体组服务：会话所属的实体组，上传文件用的内容服务会话
 */
public final class EntityGroupCom {
    private static final String GET_ENTITY_GROUP = "/entity_groups/conversations/";
    /**
     * The _gid_ token is replaced with the group id; for example, gid "123" gives
     * /entity_groups/123/content/session.
     */
    private static final String POST_SESSION = "/entity_groups/_gid_/content/session";
    private static final String POST_GROUP_FILE_SESSION = "/groups/_gid_/content/session";

    private EntityGroupCom() {
    }

    public static EntityGroup getEntityGroup(String conversationId) throws ResourceException {
        // conversationId is appended to the path as given, and any ResourceException reaches the
        // caller.
        ClientResource cr = new ClientResource(GroupFactory.MAIN_GROUP_BASEURL + GET_ENTITY_GROUP + conversationId);
        ClientResourceTool.addContactHeader(cr);
        return cr.get(EntityGroup.class);
    }

    /**
     * 实体组的内容服务会话，用于上传聊天中的图片、语音、文件
     */
    public static GroupSession getSessionByGid(String gid) throws ResourceException {
        ClientResource cr = new ClientResource(GroupFactory.MAIN_GROUP_BASEURL + POST_SESSION.replace("_gid_", gid));
        ClientResourceTool.addContactHeader(cr);
        return cr.post(GroupSession.class);
    }

    /**
     * 群文件的内容服务会话；失败时返回null
     */
    public static GroupFileSession getGroupFileSessionByGid(String gid) {
        // Built on GroupFactory.BASE_URL, unlike the two methods above, which use
        // MAIN_GROUP_BASEURL.
        ClientResource cr = new ClientResource(GroupFactory.BASE_URL + POST_GROUP_FILE_SESSION.replace("_gid_", gid));
        ClientResourceTool.addContactHeader(cr);
        try {
            return cr.post(GroupFileSession.class);
        } catch (ResourceException e) {
            IMErrorLogger.log(IMSDKConst.LOG_TAG, "getGroupFileSessionByGid fail:" + e.getMessage());
            return null;
        }
    }
}
