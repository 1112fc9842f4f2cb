/*
 * Fetches a one-to-one entity group from the server by a user uri or by a conversation id. Both
 * methods build the URL by plain concatenation of the base, a fixed path and the id, add the
 * contact header, then do a blocking GET whose JSON becomes a P2PEntityGroup; a ResourceException
 * reaches the caller.
 */
package nd.sdp.android.im.core.p2PEntityGroup;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import nd.sdp.android.im.contact.group.GroupFactory;
import nd.sdp.android.im.contact.tool.ClientResourceTool;

/**
 * 单聊实体组服务：按对方uri取(没有则建立)，或按会话id取
 */
public final class P2PEntityGroupCom {
    private static final String GET_BY_URI = "/p2p_entity_groups/users/";
    private static final String GET_BY_CONVERSATION = "/p2p_entity_groups/conversations/";

    private P2PEntityGroupCom() {
    }

    public static P2PEntityGroup getP2PEntityGroupByUri(String uri) throws ResourceException {
        ClientResource cr = new ClientResource(GroupFactory.MAIN_GROUP_BASEURL + GET_BY_URI + uri);
        ClientResourceTool.addContactHeader(cr);
        return cr.get(P2PEntityGroup.class);
    }

    public static P2PEntityGroup getP2PEntityGroupByConversation(String conversationId) throws ResourceException {
        ClientResource cr = new ClientResource(GroupFactory.MAIN_GROUP_BASEURL + GET_BY_CONVERSATION + conversationId);
        ClientResourceTool.addContactHeader(cr);
        return cr.get(P2PEntityGroup.class);
    }
}
