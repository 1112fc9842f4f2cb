/*
 * Offers static group lookups that fetch a GroupOperator for the current context and signed-in uri
 * on every call and delegate to it.
 */
package nd.sdp.android.im.contact.group;

import com.nd.smartcan.core.restful.ResourceException;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.sdk.group.Group;

/**
 * 不经过MyGroups的群查询
 */
public final class ContactGroupOperator {

    private ContactGroupOperator() {
    }

    /**
     * 从服务器取群资料(可以是未加入的群)，并存入本地；失败时返回null
     */
    public static Group getListenGroup(String gid) {
        // The operator is looked up anew on each call, so it follows the current user.
        GroupOperator operator = GroupFactory.getGroupOperator(IMSDKGlobalVariable.getContext(),
                IMSDKGlobalVariable.getCurrentUri());
        try {
            return operator.getListenGroupByConversationID(gid);
        } catch (ResourceException e) {
            IMErrorLogger.log(IMSDKConst.LOG_TAG, "getListenGroup fail:" + e.getMessage());
            return null;
        }
    }

    /** Reads the group from the server and keeps it locally, if it exists there. */
    public static void checkGroupExistAndUpdate(long gid) {
        GroupOperator operator = GroupFactory.getGroupOperator(IMSDKGlobalVariable.getContext(),
                IMSDKGlobalVariable.getCurrentUri());
        Group group = operator.getGroupFromNet(gid);
        // A null from the server read leaves the local copy untouched and raises no error.
        if (group != null) {
            operator.dbSaveGroup(group);
        }
    }
}
