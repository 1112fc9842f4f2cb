/*
 * register opens a loopback listener only once, and the accept thread then gives each connection a
 * Session with its own daemon thread. That thread reads eight-byte headers and their bodies until
 * the socket fails. It answers pings and passes each message of a request body to request. Until
 * auth has matched the token's uid to the requested uid, every method except auth gets an error
 * reply; after that, handle dispatches on the method id. Conversations, inboxes and read cursors
 * live in static maps guarded by LOCK and shared by all sessions and the static methods. SESSIONS
 * is a copy-on-write list that push scans by uid. After its auth reply, a new sign-in gets one
 * batch push of its unacknowledged inbox entries.
 */
package stub.im;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Common;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.protobuf.rpc.Package;
import com.nd.sdp.im.protobuf.rpc.Persistence;
import com.nd.sdp.im.protobuf.rpc.Sync;
import com.nd.sdp.im.protobuf.rpc.UserAccess;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import nd.sdp.android.im.core.im.imCore.codec.manager.IMCoreManager;
import stub.StubServer;
import stub.Tokens;

/**
 * The IM server stand-in: a TCP server on loopback speaking the client's framing ("DN", version 3,
 * op, little-endian body length; op 1 request/push, 2 response, 3 ping, 4 pong) with protobuf
 * bodies. It authenticates with the sign-in stand-in's tokens, keeps the conversations, each user's
 * inbox and read cursors, stores a sent message in every other member's inbox and pushes it to
 * those online, and signs out an earlier session of a user who signs in again. The HTTP routes
 * ({@link ImRoutes}) create conversations and send notifications through it.
 */
public final class ImSocketServer {
    /** Senders of the notifications (the client's agent ids). */
    static final String FRIEND_AGENT = "281474976720002";
    static final String GROUP_AGENT = "281474976720001";

    static final int P2P = 0;
    static final int GROUP = 1;

    private static final int AUTH = 12288, LOGOUT = 16386, GET_INBOX = 20500, ACK_INBOX = 20501,
            SEND = 28720, MARK_READ = 28721, MAX_READ = 28722, HISTORY = 28724, READ_CURSORS = 28725;
    private static final int PUSH_KICKED = -16386, PUSH_MSG = -20486, PUSH_BATCH = -20487, PUSH_READ = -28720;

    /** A conversation: its entity group id, type and members. */
    static final class Conv {
        final String id;
        final String gid;
        final int type;
        final Set<String> members = new LinkedHashSet<>();
        final List<Msg> msgs = new ArrayList<>();

        Conv(String id, String gid, int type, Collection<String> members) {
            this.id = id;
            this.gid = gid;
            this.type = type;
            this.members.addAll(members);
        }
    }

    /** A stored message; each receiver's inbox entry points at one. */
    static final class Msg {
        final Conv conv;
        final long id;
        final long time;
        final String sender;
        final long seq;
        final byte[] content;

        Msg(Conv conv, long id, long time, String sender, long seq, byte[] content) {
            this.conv = conv;
            this.id = id;
            this.time = time;
            this.sender = sender;
            this.seq = seq;
            this.content = content;
        }
    }

    private static final class Inbox {
        final long id;
        final Msg msg;
        boolean acked;

        Inbox(long id, Msg msg) {
            this.id = id;
            this.msg = msg;
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<String, Conv> CONVS = new HashMap<>();
    private static final Map<String, List<Inbox>> INBOXES = new HashMap<>();
    private static final Map<String, Long> READ = new HashMap<>();
    private static final List<Session> SESSIONS = new CopyOnWriteArrayList<>();
    private static long sNextId = 1;
    private static long sTimeSeq;
    private static ServerSocket sServer;

    private ImSocketServer() {
    }

    /** Starts the socket server and points the client's IM address at it. */
    public static synchronized void register(StubServer s) throws IOException {
        if (sServer == null) {
            sServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(ImSocketServer::accept, "stub-im-accept");
            accept.setDaemon(true);
            accept.start();
        }
        IMCoreManager.getInstance().setServerAddrAndPort("127.0.0.1", sServer.getLocalPort());
    }

    private static void accept() {
        while (true) {
            try {
                Session session = new Session(sServer.accept());
                SESSIONS.add(session);
                Thread reader = new Thread(session::read, "stub-im-session");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // ------------------------------------------------------------------ conversations

    private static String nextId() {
        return String.valueOf(sNextId++);
    }

    /** The one-to-one conversation of two users, made on first use. */
    static Conv p2p(String a, String b) {
        synchronized (LOCK) {
            for (Conv conv : CONVS.values()) {
                if (conv.type == P2P && conv.members.size() == 2 && conv.members.contains(a) && conv.members.contains(b)) {
                    return conv;
                }
            }
            Conv conv = new Conv("p2p" + nextId(), nextId(), P2P, List.of(a, b));
            CONVS.put(conv.id, conv);
            return conv;
        }
    }

    static Conv newGroupConv(String gid, Collection<String> members) {
        synchronized (LOCK) {
            Conv conv = new Conv("grp" + nextId(), gid, GROUP, members);
            CONVS.put(conv.id, conv);
            return conv;
        }
    }

    static Conv conv(String convid) {
        synchronized (LOCK) {
            return CONVS.get(convid);
        }
    }

    static void setMembers(Conv conv, Collection<String> members) {
        synchronized (LOCK) {
            conv.members.clear();
            conv.members.addAll(members);
        }
    }

    /** A notification (ntf/json) from an agent to a user, in their one-to-one conversation. */
    static void notify(String agent, String uid, String json) {
        send(agent, p2p(agent, uid).id, content("ntf/json", json), 0, false);
    }

    /** A notification in a group conversation, to the given members. */
    static void notifyGroup(Conv conv, Collection<String> to, String json) {
        synchronized (LOCK) {
            deliver(store(conv, GROUP_AGENT, 0, content("ntf/json", json)), to);
        }
    }

    static byte[] content(String type, String body) {
        return ("Content-Type: " + type + "\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8);
    }

    /** A text from a member's other client, as if typed there. */
    public static void sendText(String sender, String convid, String text) {
        send(sender, convid, content("text/plain", text), 0, false);
    }

    /** A message of any content type from a member's other client; a control one is only pushed. */
    public static void sendContent(String sender, String convid, String type, String body, boolean control) {
        send(sender, convid, content(type, body), 0, control);
    }

    /** The last message a user has marked read in a conversation (0 for none). */
    public static long readCursor(String uid, String convid) {
        synchronized (LOCK) {
            return READ.getOrDefault(uid + "|" + convid, 0L);
        }
    }

    /**
     * Sends as a member: stores the message in the others' inboxes and pushes it to those online;
     * a control message (stored false) is only pushed. Returns null when the sender is no member.
     */
    static Msg send(String sender, String convid, byte[] content, long seq, boolean controlOnly) {
        synchronized (LOCK) {
            Conv conv = CONVS.get(convid);
            if (conv == null || !conv.members.contains(sender)) {
                return null;
            }
            for (Msg m : conv.msgs) {
                if (seq != 0 && m.seq == seq && m.sender.equals(sender)) {
                    return m;
                }
            }
            List<String> to = new ArrayList<>(conv.members);
            to.remove(sender);
            if (controlOnly) {
                Msg msg = new Msg(conv, 0, time(), sender, seq, content);
                for (String uid : to) {
                    push(uid, null, PUSH_MSG, arrived(null, msg).toByteString(), conv.id);
                }
                return msg;
            }
            Msg msg = store(conv, sender, seq, content);
            deliver(msg, to);
            return msg;
        }
    }

    private static long time() {
        return (System.currentTimeMillis() / 1000) << 32 | (++sTimeSeq & 0xFFFFFFFFL);
    }

    private static Msg store(Conv conv, String sender, long seq, byte[] content) {
        Msg msg = new Msg(conv, conv.msgs.size() + 1, time(), sender, seq, content);
        conv.msgs.add(msg);
        return msg;
    }

    private static void deliver(Msg msg, Collection<String> to) {
        for (String uid : to) {
            List<Inbox> inbox = INBOXES.computeIfAbsent(uid, k -> new ArrayList<>());
            Inbox entry = new Inbox(inbox.size() + 1, msg);
            inbox.add(entry);
            push(uid, null, PUSH_MSG, arrived(entry, msg).toByteString(), msg.conv.id);
        }
    }

    private static Sync.InboxMsgArrivedNotify arrived(Inbox entry, Msg msg) {
        Sync.InboxMsgArrivedNotify.Builder b = Sync.InboxMsgArrivedNotify.newBuilder()
                .setConvid(msg.conv.id)
                .setSenderUaUri(userUri(msg.sender))
                .setConvtype(msg.conv.type == GROUP ? 1 : 0)
                .setConvMsgId(msg.id)
                .setMsgTime(msg.time)
                .setRead(false)
                .setAck(entry != null)
                .setListen(false)
                .setContent(ByteString.copyFrom(msg.content));
        if (entry != null) {
            b.setInboxMsgId(entry.id);
        }
        return b.build();
    }

    private static Package.Uri userUri(String uid) {
        return Package.Uri.newBuilder().setServiceType("sync").setResourceType(2)
                .setResourceData(Common.UriResourceUser.newBuilder().setUid(uid).build().toByteString()).build();
    }

    private static Package.Uri convUri(String convid) {
        return Package.Uri.newBuilder().setServiceType("disp").setResourceType(4)
                .setResourceData(Common.UriResourceConversation.newBuilder().setConvid(convid).build().toByteString())
                .build();
    }

    /** Pushes to every signed-in session of a user except one. */
    private static void push(String uid, Session except, int method, ByteString data, String fromConv) {
        for (Session s : SESSIONS) {
            if (uid.equals(s.uid) && s != except) {
                s.push(method, data, fromConv);
            }
        }
    }

    // ------------------------------------------------------------------ sessions

    private static final class Session {
        final Socket socket;
        final OutputStream out;
        volatile String uid;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void read() {
            try (InputStream in = socket.getInputStream()) {
                DataInputStream data = new DataInputStream(in);
                byte[] head = new byte[8];
                while (true) {
                    data.readFully(head);
                    int op = head[3];
                    int len = (head[4] & 0xff) | (head[5] & 0xff) << 8 | (head[6] & 0xff) << 16 | (head[7] & 0xff) << 24;
                    byte[] body = new byte[len];
                    data.readFully(body);
                    if (op == 3) {
                        write(4, new byte[0]);
                    } else if (op == 1) {
                        request(Package.Body.parseFrom(body));
                    }
                }
            } catch (IOException e) {
                // closed
            } finally {
                close();
            }
        }

        void close() {
            SESSIONS.remove(this);
            uid = null;
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        synchronized void write(int op, byte[] body) {
            byte[] frame = new byte[8 + body.length];
            frame[0] = 0x44;
            frame[1] = 0x4E;
            frame[2] = 3;
            frame[3] = (byte) op;
            for (int i = 0; i < 4; i++) {
                frame[4 + i] = (byte) (body.length >> (8 * i));
            }
            System.arraycopy(body, 0, frame, 8, body.length);
            try {
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void push(int method, ByteString data, String fromConv) {
            Package.Body.Builder body = Package.Body.newBuilder().addMsgs(
                    Package.RequestMsg.newBuilder().setMethodId(method).setData(data).build().toByteString());
            if (fromConv != null) {
                body.setFrom(convUri(fromConv));
            }
            write(1, body.build().toByteArray());
        }

        void reply(int seq, ByteString data, String fromConv) {
            Package.ResponseMsg.Builder msg = Package.ResponseMsg.newBuilder().setSeq(seq);
            if (data != null) {
                msg.setData(data);
            }
            Package.Body.Builder body = Package.Body.newBuilder().addMsgs(msg.build().toByteString());
            if (fromConv != null) {
                body.setFrom(convUri(fromConv));
            }
            write(2, body.build().toByteArray());
        }

        void error(int seq, int code, String message) {
            Package.ResponseMsg msg = Package.ResponseMsg.newBuilder().setSeq(seq).setErrCode(code).setErrMsg(message).build();
            write(2, Package.Body.newBuilder().addMsgs(msg.toByteString()).build().toByteArray());
        }

        void request(Package.Body body) throws InvalidProtocolBufferException {
            for (ByteString bytes : body.getMsgsList()) {
                Package.RequestMsg req = Package.RequestMsg.parseFrom(bytes);
                String convid = null;
                if (body.getTargetsCount() > 0 && body.getTargets(0).getResourceType() == 4) {
                    convid = Common.UriResourceConversation.parseFrom(body.getTargets(0).getResourceData()).getConvid();
                }
                if (req.getMethodId() == AUTH) {
                    auth(req.getSeq(), UserAccess.AuthRequest.parseFrom(req.getData()));
                } else if (uid == null) {
                    error(req.getSeq(), -32000, "UC/AUTH_INVALID_TOKEN");
                } else {
                    handle(req, convid);
                }
            }
        }

        void auth(int seq, UserAccess.AuthRequest req) {
            long tokenUid = Tokens.uidOf(req.getAuthData());
            if (tokenUid == 0 || !String.valueOf(tokenUid).equals(req.getUid())) {
                error(seq, -32000, "UC/AUTH_INVALID_TOKEN");
                return;
            }
            for (Session other : SESSIONS) {
                if (other != this && req.getUid().equals(other.uid)) {
                    other.push(PUSH_KICKED, ByteString.EMPTY, null);
                    other.close();
                }
            }
            uid = req.getUid();
            reply(seq, UserAccess.AuthResponse.newBuilder().setPointId(SESSIONS.indexOf(this) + 1)
                    .setServerTime((int) (System.currentTimeMillis() / 1000)).build().toByteString(), null);
            Sync.InboxMsgArrivedNotifyBatch.Builder batch = Sync.InboxMsgArrivedNotifyBatch.newBuilder().setRemain(0);
            synchronized (LOCK) {
                List<Inbox> inbox = INBOXES.getOrDefault(uid, List.of());
                for (Inbox entry : inbox) {
                    if (!entry.acked) {
                        batch.addMsg(arrived(entry, entry.msg));
                    }
                }
                batch.setMaxInboxId(inbox.size());
            }
            push(PUSH_BATCH, batch.build().toByteString(), null);
        }

        void handle(Package.RequestMsg req, String convid) throws InvalidProtocolBufferException {
            int seq = req.getSeq();
            switch (req.getMethodId()) {
                case LOGOUT:
                    reply(seq, null, null);
                    uid = null;
                    break;
                case GET_INBOX:
                    reply(seq, inbox(Sync.GetInboxMsgRequest.parseFrom(req.getData())).toByteString(), null);
                    break;
                case ACK_INBOX:
                    ack(Sync.AckInboxMsgRequest.parseFrom(req.getData()).getInboxMsgId());
                    reply(seq, null, null);
                    break;
                case SEND:
                    Dispatch.SendConvMsgRequest send = Dispatch.SendConvMsgRequest.parseFrom(req.getData());
                    Msg msg = ImSocketServer.send(uid, convid, send.getContent().toByteArray(), send.getMsgSeq(),
                            send.getQosFlag() == 1);
                    if (msg == null) {
                        error(seq, -32604, "no permission");
                    } else {
                        reply(seq, Dispatch.SendConvMsgResponse.newBuilder().setMsgId(msg.id).setMsgTime(msg.time)
                                .build().toByteString(), null);
                        ImRoutes.sent(uid, convid, send.getContent().toStringUtf8());
                    }
                    break;
                case MARK_READ:
                    long id = Dispatch.MarkreadConvMsgRequest.parseFrom(req.getData()).getConvMsgId();
                    synchronized (LOCK) {
                        READ.merge(uid + "|" + convid, id, Math::max);
                    }
                    ImSocketServer.push(uid, this, PUSH_READ,
                            Dispatch.ConvMsgReadNotify.newBuilder().setConvMsgId(id).build().toByteString(), convid);
                    reply(seq, null, null);
                    break;
                case MAX_READ:
                    reply(seq, Dispatch.GetMaxReadConvMsgIDResponse.newBuilder().setConvMsgId(cursor(convid)).build()
                            .toByteString(), convid);
                    break;
                case HISTORY:
                    reply(seq, history(convid, Dispatch.GetConvMsgRequest.parseFrom(req.getData())).toByteString(), convid);
                    break;
                case READ_CURSORS:
                    Dispatch.GetConvReadCursorBatchResponse.Builder cursors = Dispatch.GetConvReadCursorBatchResponse.newBuilder();
                    for (Common.ConversationID conv : Dispatch.GetConvReadCursorBatchRequest.parseFrom(req.getData()).getConvList()) {
                        long cursor = cursor(conv.getConvid());
                        if (cursor > 0) {
                            cursors.addCursors(Dispatch.ConvReadCursor.newBuilder().setConv(conv).setCursor(cursor));
                        }
                    }
                    reply(seq, cursors.build().toByteString(), null);
                    break;
                default:
                    error(seq, -32601, "unknown method " + req.getMethodId());
                    break;
            }
        }

        private long cursor(String convid) {
            synchronized (LOCK) {
                return READ.getOrDefault(uid + "|" + convid, 0L);
            }
        }

        /** Inbox entries with ids up to the given one, newest first. */
        private Sync.GetInboxMsgResponse inbox(Sync.GetInboxMsgRequest req) {
            Sync.GetInboxMsgResponse.Builder res = Sync.GetInboxMsgResponse.newBuilder();
            synchronized (LOCK) {
                List<Inbox> inbox = INBOXES.getOrDefault(uid, List.of());
                for (int i = inbox.size() - 1; i >= 0 && res.getMsgCount() < req.getLimit(); i--) {
                    if (inbox.get(i).id <= req.getInboxMsgId()) {
                        res.addMsg(arrived(inbox.get(i), inbox.get(i).msg));
                    }
                }
            }
            return res.build();
        }

        private void ack(long inboxId) {
            synchronized (LOCK) {
                for (Inbox entry : INBOXES.getOrDefault(uid, List.of())) {
                    if (entry.id == inboxId) {
                        entry.acked = true;
                    }
                }
            }
        }

        /** A member's history: messages before the given id (the latest for 0), newest first. */
        private Dispatch.GetConvMsgResponse history(String convid, Dispatch.GetConvMsgRequest req) {
            Dispatch.GetConvMsgResponse.Builder res = Dispatch.GetConvMsgResponse.newBuilder();
            synchronized (LOCK) {
                Conv conv = CONVS.get(convid);
                if (conv != null && conv.members.contains(uid)) {
                    for (int i = conv.msgs.size() - 1; i >= 0 && res.getMsgsCount() < req.getLimit(); i--) {
                        Msg m = conv.msgs.get(i);
                        if (req.getConvMsgId() == 0 || m.id < req.getConvMsgId()) {
                            res.addMsgs(Persistence.ConvMsg.newBuilder().setContent(new String(m.content, StandardCharsets.UTF_8))
                                    .setSenderUid(m.sender).setConvMsgId(m.id).setMsgTime(m.time));
                        }
                    }
                }
            }
            return res.build();
        }
    }
}
