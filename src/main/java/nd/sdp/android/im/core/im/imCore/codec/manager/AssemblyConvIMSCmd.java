/*
 * Builds the binary request packets for conversation IMS commands: sending a message, marking a
 * message read, fetching messages, reading one or many read cursors, and pulling offline inbox
 * messages. Each method serializes a protobuf request and wraps it in a RequestMsg carrying the
 * method id and, for sequenced requests, a wseq. That RequestMsg goes into a Body targeted at a
 * conversation or user URI, and the body bytes are packed through AssemblyCmdUtil. Before building
 * a sequenced request, each method records the wseq against its method id in the shared
 * IMSGlobalVariable map. The send and fetch methods take the wseq from the caller, and the others
 * draw it from SynWseq.
 */
package nd.sdp.android.im.core.im.imCore.codec.manager;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.nd.sdp.im.protobuf.rpc.Common.ConversationID;
import com.nd.sdp.im.protobuf.rpc.Dispatch.GetConvMsgRequest;
import com.nd.sdp.im.protobuf.rpc.Dispatch.GetConvReadCursorBatchRequest;
import com.nd.sdp.im.protobuf.rpc.Dispatch.GetMaxReadConvMsgIDRequest;
import com.nd.sdp.im.protobuf.rpc.Dispatch.MarkreadConvMsgRequest;
import com.nd.sdp.im.protobuf.rpc.Dispatch.SendConvMsgRequest;
import com.nd.sdp.im.protobuf.rpc.Package.Body;
import com.nd.sdp.im.protobuf.rpc.Package.RequestMsg;
import com.nd.sdp.im.protobuf.rpc.Package.Uri;
import com.nd.sdp.im.protobuf.rpc.Sync.GetInboxMsgRequest;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.im.imCore.codec.AssemblyCmdUtil;
import nd.sdp.android.im.core.im.imCore.codec.CreateCommonRes;
import nd.sdp.android.im.core.im.imCore.codec.IMSGlobalVariable;
import nd.sdp.android.im.core.im.imCore.socketConnection.SynWseq;
import nd.sdp.android.im.core.utils.LogUtils;

/**
 * 组装会话类型的时需要用到的协议
 */
public final class AssemblyConvIMSCmd {

    private AssemblyConvIMSCmd() {

    }

    /**
     * 发送会话消息IMS命令 SendConvMsgRequest请求 28720
     *
     * @param convid 会话id
     * @param content 发送消息内容
     * @param qosFlag 应答标识
     * @param msgSeq 本地消息编号
     * @param resendFlag 重发标识 "0-非重发消息，1-重发消息;默认为0"
     * @return 打包后的命令数据
     */
    public static byte[] sendConvMsgRequest(int wseq, String convid, String content, int qosFlag,
            long msgSeq, int resendFlag) {
        ByteString bys = ByteString.copyFromUtf8(content);
        SendConvMsgRequest chatmsgreq;
        // Only a resendFlag of exactly 1 is written into the request. A flag of 0, or any other
        // value, leaves the field unset, so the request carries the protobuf default.
        if (resendFlag == 1) {
            //"0-非重发消息，1-重发消息;默认为0"重发标注
            chatmsgreq = SendConvMsgRequest.newBuilder()
                    .setContent(bys)
                    .setQosFlag(qosFlag)
                    .setMsgSeq(msgSeq)
                    .setResendFlag(resendFlag)
                    .build();
        } else {
            chatmsgreq = SendConvMsgRequest.newBuilder()
                    .setContent(bys)
                    .setQosFlag(qosFlag)
                    .setMsgSeq(msgSeq)
                    .build();
        }
        RequestMsg authbody;
        // With qosFlag 1 the request gets no seq and the method map is left untouched. Any other
        // value, for example 0, first registers the caller's wseq against 28720 and then stamps it
        // as the seq.
        if (qosFlag == 1) {
            //不需要应答
            authbody = RequestMsg.newBuilder().setMethodId(28720)
                    .setData(chatmsgreq.toByteString())
                    .build();
        } else {
            //需要回复
            LogUtils.v(IMSDKConst.LOG_TAG, "resendFlag:" + resendFlag + " msgSeq:" + msgSeq);
            IMSGlobalVariable.getInstance().add2MethIdMap(wseq, 28720);
            authbody = RequestMsg.newBuilder().setMethodId(28720).setSeq(wseq)
                    .setData(chatmsgreq.toByteString())
                    .build();
        }
        // The conversation URI is the Body's only target. The RequestMsg is added as serialized
        // bytes, not as a nested message.
        Body body = Body.newBuilder()
                .addTargets(CreateCommonRes.createDispUriResourceConversation(convid))
                .addMsgs(authbody.toByteString()).build();

        AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
        // The serialized Body is packed with first argument 1, as in every builder here. getBuf
        // then returns the packed bytes.
        cmdutil.packMsgDate(1, body.toByteArray());

        return cmdutil.getBuf();
    }

    /**
     * 更新当前已读游标 IMS命令 MarkReadConvMsgRequest请求 28721
     *
     * @param convid 会话id
     * @param msgId 已读游标
     * @return 打包后的命令数据
     */
    public static byte[] markreadConvMsg(String convid, long msgId) {
        Uri uri = CreateCommonRes.createDispUriResourceConversation(convid);
        MarkreadConvMsgRequest ackreq = MarkreadConvMsgRequest.newBuilder().setConvMsgId(msgId).build();
        // Unlike send and fetch, mark-read draws its own wseq from SynWseq. It registers the wseq
        // against 28721 before the request is built.
        int wseq = SynWseq.getWseq();
        IMSGlobalVariable.getInstance().add2MethIdMap(wseq, 28721);
        // 28721
        RequestMsg authbody = RequestMsg.newBuilder().setMethodId(28721)
                .setSeq(wseq).setData(ackreq.toByteString()).build();
        Body body = Body.newBuilder().addTargets(uri).addMsgs(authbody.toByteString()).build();

        AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
        cmdutil.packMsgDate(1, body.toByteArray());

        return cmdutil.getBuf();
    }

    /**
     * 获取会话消息 IMS命令 GetConvMsgRequest请求 28724
     *
     * @return byte[]
     */
    public static byte[] getConvMsgRequest(int wseq, String convid, long convMsgId, int limit) {
        // convMsgId and limit are passed through without range checks. The caller's wseq is
        // registered against 28724 before the RequestMsg is built.
        GetConvMsgRequest chatmsgreq = GetConvMsgRequest.newBuilder().setConvMsgId(convMsgId)
                .setLimit(limit).build();
        IMSGlobalVariable.getInstance().add2MethIdMap(wseq, 28724);
        RequestMsg authbody = RequestMsg.newBuilder().setMethodId(28724)
                .setSeq(wseq).setData(chatmsgreq.toByteString()).build();
        Body body = Body.newBuilder()
                .addTargets(CreateCommonRes.createDispUriResourceConversation(convid))
                .addMsgs(authbody.toByteString()).build();

        AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
        cmdutil.packMsgDate(1, body.toByteArray());

        return cmdutil.getBuf();
    }

    /**
     * 获取会话消息已读游标 IMS命令 GetMaxReadConvMsgIDRequest请求 28722
     *
     * @return byte[]
     */
    public static byte[] getMaxReadConvMsgID(String convid) {
        Uri uri = CreateCommonRes.createDispUriResourceConversation(convid);
        // The request message has no fields set, so the conversation is identified only by the
        // Body's target URI.
        GetMaxReadConvMsgIDRequest ackreq = GetMaxReadConvMsgIDRequest.newBuilder().build();

        int wseq = SynWseq.getWseq();
        IMSGlobalVariable.getInstance().add2MethIdMap(wseq,
                28722);
        // 28722
        RequestMsg authbody = RequestMsg.newBuilder()
                .setMethodId(28722).setSeq(wseq)
                .setData(ackreq.toByteString()).build();
        Body body = Body.newBuilder().addTargets(uri).addMsgs(authbody.toByteString()).build();

        AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
        cmdutil.packMsgDate(1, body.toByteArray());

        return cmdutil.getBuf();
    }

    /**
     * 批量获取会话已读游标 (28725)
     *
     * @param listConvID 会话id列表
     */
    public static byte[] getConvReadCursorBatch(List<String> listConvID) {
        // Stays null, and is returned as null, when the list is null or empty or holds only null
        // or empty ids. Callers must handle a null packet.
        byte[] bs = null;

        if (listConvID != null && listConvID.size() > 0) {
            List<ConversationID> listData = new ArrayList<ConversationID>();
            for (String strConvID : listConvID) {
                // Null and empty ids are skipped rather than sent.
                if (!TextUtils.isEmpty(strConvID)) {
                    ConversationID convID = ConversationID.newBuilder().setConvid(strConvID)
                            .build();
                    listData.add(convID);
                }
            }

            if (listData.size() > 0) {

                // The request carries every kept id, but the Body's single target URI is built
                // from the first kept one. For example, ["", "c1", "c2"] keeps c1 and c2 and
                // targets c1.
                GetConvReadCursorBatchRequest ackreq = GetConvReadCursorBatchRequest.newBuilder()
                        .addAllConv(listData).build();
                //创建URI资源
                com.nd.sdp.im.protobuf.rpc.Package.Uri uri = CreateCommonRes
                        .createDispUriResourceConversation(listData.get(0).getConvid());

                // The wseq is drawn only once a non-empty batch exists, so rejected input consumes
                // no sequence number.
                int wseq = SynWseq.getWseq();
                IMSGlobalVariable.getInstance().add2MethIdMap(wseq,
                        28725);
                RequestMsg authbody = RequestMsg.newBuilder()
                        .setMethodId(28725).setSeq(wseq)
                        .setData(ackreq.toByteString()).build();
                Body body = Body.newBuilder().addTargets(uri).addMsgs(authbody.toByteString())
                        .build();

                AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
                cmdutil.packMsgDate(1, body.toByteArray());

                bs = cmdutil.getBuf();
            }
        }

        return bs;
    }

    /**
     * 获取离线消息 (20500)
     *
     * @return byte[]
     */
    public static byte[] getInboxMsg(String mUid, long inboxID, int limit) {

        byte[] buf = null;

        // A packet is built only for inboxID 0 or above and limit 1 or above. For example, limit 0
        // returns null without drawing a wseq or touching the method map.
        if (inboxID >= 0 && limit >= 1) {

            // Inbox pulls target the user URI built from mUid, not a conversation URI.
            Uri uri = CreateCommonRes
                    .createUriResourceUser(mUid);

            GetInboxMsgRequest ackreq = GetInboxMsgRequest.newBuilder().setInboxMsgId(inboxID)
                    .setLimit(limit).build();

            int wseq = SynWseq.getWseq();
            IMSGlobalVariable.getInstance().add2MethIdMap(wseq,
                    20500);

            RequestMsg authbody = RequestMsg.newBuilder()
                    .setMethodId(20500).setSeq(wseq)
                    .setData(ackreq.toByteString()).build();
            Body body = Body.newBuilder().addTargets(uri).addMsgs(authbody.toByteString())
                    .build();

            AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
            cmdutil.packMsgDate(1, body.toByteArray());

            buf = cmdutil.getBuf();
        }

        return buf;
    }
}
