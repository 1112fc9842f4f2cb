/*
 * Turns client requests into ready-to-send socket frames. Each protobuf request is tagged with a
 * fresh sequence number from SynWseq and wrapped in a RequestMsg carrying a method id and that
 * sequence. The RequestMsg goes into a Package Body, which AssemblyCmdUtil frames with op code 1.
 * Before framing, each method records the sequence-to-method-id pair in IMSGlobalVariable, so a
 * later lookup by that sequence returns the method id. The two heartbeat builders skip protobuf
 * and emit a bare 8-byte header.
 */
package nd.sdp.android.im.core.im.imCore.codec;

import android.util.Log;

import com.nd.sdp.im.protobuf.rpc.Package.Body;
import com.nd.sdp.im.protobuf.rpc.Package.RequestMsg;
import com.nd.sdp.im.protobuf.rpc.Sync;
import com.nd.sdp.im.protobuf.rpc.UserAccess;

import nd.sdp.android.im.core.im.imCore.socketConnection.SynWseq;

/**
 * 组装需要发送的指令类
 *
 */
public final class AssemblyIMSCmd {

    /**
     * The private constructor leaves only the static builders usable.
     */
    private AssemblyIMSCmd(){};
    /**
     * 发送认证信息
     * @param cUid 用户id
     * @param authData token认证
     * @return 组装之后的bytes数据
     */
    public static byte[] authRequest(String cUid, String authData) {
        // 组装请求参数
        UserAccess.AuthRequest method = UserAccess.AuthRequest.newBuilder()
                .setUid(cUid)
                .setPlatformType(3)
                .setAuthData(authData).build();
        // The same wseq goes into both the method-id map and the RequestMsg, which is what lets
        // getMethIdMapValue(wseq) return 12288 later.
        int wseq = SynWseq.getWseq();
        IMSGlobalVariable.getInstance().add2MethIdMap(wseq,
                12288);
        // 组装数据包头统一做封装
        RequestMsg authbody = RequestMsg.newBuilder()
                .setMethodId(12288).setSeq(wseq)
                .setData(method.toByteString()).build();
        // 组装body统一做封装
        Body body = Body.newBuilder().addMsgs(authbody.toByteString()).build();
        // 组装成发送至服务器端的字节流
        AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
        // Op 1 frames every protobuf request in this class, and the body bytes follow the 8-byte
        // header unchanged.
        cmdutil.packMsgDate(1, body.toByteArray());
        return cmdutil.getBuf();
    }
    /**
     * 发送用户登出信息
     */
    public static byte[] getLogoutRequest() {
        // 组装请求参数
        UserAccess.LogoutRequest request = UserAccess.LogoutRequest
                .newBuilder().build();
        int wseq = SynWseq.getWseq();
        IMSGlobalVariable.getInstance().add2MethIdMap(wseq,
                16386);
        // 组装数据包头统一做封装
        RequestMsg authbody = RequestMsg.newBuilder()
                .setMethodId(16386).setSeq(wseq)
                .setData(request.toByteString()).build();
        // 组装body统一做封装
        Body body = Body.newBuilder().addMsgs(authbody.toByteString()).build();
        // 组装成发送至服务器端的字节流
        AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
        cmdutil.packMsgDate(1, body.toByteArray());
        return cmdutil.getBuf();
    }
    /**
     * 接收到离线信息,系统消息队列,发送回执确认给服务器
     *
     * @param mUid       用户id
     * @param inboxMsgId 系统消息id
     * @return 发送至服务器的回执包
     */
    public static byte[] ackInboxMsgRequest(String mUid, long inboxMsgId) {
        Log.e("xxxxxx", "ack inboxMsgId:" + inboxMsgId);
        Sync.AckInboxMsgRequest sysackreq = Sync.AckInboxMsgRequest.newBuilder()
                .setInboxMsgId(inboxMsgId).build();
        int wseq = SynWseq.getWseq();
        IMSGlobalVariable.getInstance().add2MethIdMap(wseq,
                20501);
        RequestMsg authbody = RequestMsg.newBuilder()
                .setMethodId(20501).setSeq(wseq)
                .setData(sysackreq.toByteString()).build();
        // Unlike the auth and logout bodies, this one also names a target, the user mUid, as a
        // sync-service URI.
        Body body = Body.newBuilder()
                .addTargets(CreateCommonRes.createUriResourceUser(mUid))
                .addMsgs(authbody.toByteString()).build();
        AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
        cmdutil.packMsgDate(1, body.toByteArray());
        return cmdutil.getBuf();
    }
    /**
     * 心跳包
     */
    public static byte[] U_CMD_17() {
        AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
        // A header-only frame with op 3, a length field of 0 and a buffer of exactly 8 bytes.
        cmdutil.packHeardDate(3);
        return cmdutil.getBuf();
    }
    /**
     * 服务器心跳反应包
     *
     * @return .
     */
    public static byte[] heartbeaAck() {
        AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
        // Same header-only layout as U_CMD_17, but with op 4.
        cmdutil.packHeardDate(4);
        return cmdutil.getBuf();
    }
}
