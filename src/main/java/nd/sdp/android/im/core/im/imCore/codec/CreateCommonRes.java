/*
 * Builds protobuf Uri targets that name a user or a conversation for a given service. Each method
 * serializes a small resource message into resourceData and pairs it with a service type string
 * and a numeric resource type.
 */
package nd.sdp.android.im.core.im.imCore.codec;

import com.nd.sdp.im.protobuf.rpc.Common;
import com.nd.sdp.im.protobuf.rpc.Package.Uri;

/**
 * 用户、会话资源包
 *
 */
public class CreateCommonRes {

    public static final String SERVICE_TYPE_SYNC = "sync";
    public static final String SERVICE_TYPE_DISP = "disp";

    /**
     * 用于sync服务，专门用于组装用户id
     * @param uidto 用户id
     */
    public static Uri createUriResourceUser(String uidto) {
        Common.UriResourceUser uriUser = Common.UriResourceUser.newBuilder()
                .setUid(uidto).build();
        // AssemblyIMSCmd.ackInboxMsgRequest uses this to address the inbox acknowledgement to a
        // user.
        Uri uri = Uri.newBuilder().setServiceType(SERVICE_TYPE_SYNC)
                .setResourceType(2)//2表示用户
                .setResourceData(uriUser.toByteString()).build();
        return uri;
    }

    /**
     * 用于sync服务，专门用于组装sync resConversation
     * @param convid 会话id
     */
    public static Uri  createSyncUriResourceConversation(String convid){
        Common.UriResourceConversation uriconver = Common.UriResourceConversation.newBuilder().setConvid(convid).build();
        Uri uri = Uri.newBuilder()
                .setServiceType(SERVICE_TYPE_SYNC).setResourceType(4)
                .setResourceData(uriconver.toByteString()).build();
        return uri;
    }

    /**
     * 用于disp服务（消息转发服务器），专门用于组装resConversation
     * @param convid 会话id
     */
    public static Uri  createDispUriResourceConversation(String convid){
        Common.UriResourceConversation uriconver = Common.UriResourceConversation.newBuilder().setConvid(convid).build();
        // Identical to createSyncUriResourceConversation except that the service type is "disp"
        // rather than "sync", so the same conversation id can target either service.
        Uri uri = Uri.newBuilder()
                .setServiceType(SERVICE_TYPE_DISP).setResourceType(4)
                .setResourceData(uriconver.toByteString()).build();
        return uri;
    }
}
