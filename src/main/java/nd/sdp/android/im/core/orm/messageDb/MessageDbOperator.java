/*
 * Stores and queries chat messages in SQLite, one table per conversation, through the DbUtils
 * handle from IMDbUtils.createDefaultIM. Incoming messages go through saveMessageOnReceived. It
 * rejects a msgId that is already stored, sends messages that carry a replaceId to replaceMessage
 * and sends the rest to saveOrUpdate. Read state lives in the isRead column and is changed in bulk
 * by setAllMessageRead or syncMessageRead. The readers return rows passed through
 * MessageOperator.unpackMessage. Every method here that touches the database catches DbException,
 * prints it and returns false, 0 or null instead of throwing.
 */
package nd.sdp.android.im.core.orm.messageDb;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMCoreManager;
import nd.sdp.android.im.core.orm.IMDbUtils;
import nd.sdp.android.im.core.orm.frame.DbUtils;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.Selector;
import nd.sdp.android.im.core.orm.frame.sqlite.WhereBuilder;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public final class MessageDbOperator {
    private MessageDbOperator() {
    }

    public static boolean saveOrUpdate(SDPMessage message) {
        boolean result = false;
        if (message != null) {
            // Messages that MessageOperator marks as not stored count as success without touching
            // the database.
            if (!MessageOperator.isSaveToDb(message)) {
                return true;
            }

            DbUtils db = IMDbUtils.createDefaultIM();
            try {
                // False comes back only for a null message or a DbException; the row goes into its
                // conversation's own table.
                db.saveOrUpdate(message, getTableName(message.getConversationId()));
                result = true;
            } catch (DbException e) {
                e.printStackTrace();
                IMErrorLogger.log(IMSDKConst.LOG_TAG, "saveOrUpdate error:" + MessageOperator.getDebugString(message) + "," + e.getMessage());
            }
        }
        return result;
    }

    /**
     * 保存接收到的消息，如果是replace消息，会进行特殊的处理:
     * <p>- 本地数据库中没有被替换的消息，直接存储;</p>
     * <p>- 本地数据库中存在被替换消息 && 要替换的消息比被替换的消息新，替换消息存储,旧消息删除;</p>
     * <p>- 本地数据库中存在被替换消息 && 要替换的消息不比被替换的消息新，抛出异常</p>
     */
    public static boolean saveMessageOnReceived(SDPMessage message) throws IMException {
        // Null is rejected and unstored types succeed, both before any database lookup.
        if (message == null) {
            return false;
        } else if (!MessageOperator.isSaveToDb(message)) {
            return true;
        }

        long msgid = MessageOperator.getMsgid(message);
        // Duplicates are detected by the server msgId within the same conversation table, and a
        // hit throws IMException code 23 instead of saving.
        SDPMessage oldMsg = MessageDbOperator.getMessage(message.getConversationId(), msgid);

        if (oldMsg != null) {
            throw new IMException(23, "receive repeat message:" + message.toString());
        } else {
            String replaceId = message.getReplaceId();
            // Only a non-empty replaceId takes the replace path; both null and "" are stored
            // normally.
            if (!TextUtils.isEmpty(replaceId)) {
                return replaceMessage(message, replaceId);
            } else {
                return saveOrUpdate(message);
            }
        }
    }

    /**
     * Looks up the row whose replaceId column equals the given id. With no such row the message is
     * simply stored. With one, the new message is stored only if its time is strictly greater, and
     * then the old row is deleted. For example, an old time of 1000 and a new time of 1000 throw
     * IMException 24 and write nothing. That IMException is not a DbException, so it leaves this
     * method instead of being caught.
     */
    public static boolean replaceMessage(SDPMessage message, String replaceId) throws IMException {
        boolean result = false;
        if (message != null) {
            DbUtils db = IMDbUtils.createDefaultIM();
            try {
                SDPMessage sdpMessage = getReplaceMessage(message.getConversationId(), replaceId);
                if (sdpMessage == null) {
                    db.saveOrUpdate(message, getTableName(message.getConversationId()));
                } else {
                    if (message.getTime() > sdpMessage.getTime()) {
                        db.saveOrUpdate(message, getTableName(message.getConversationId()));
                        // The new row is written before the older one is deleted, and
                        // deleteMessage's return value is not consulted.
                        deleteMessage(sdpMessage);
                    } else {
                        // 收到的消息不比被替换的消息新，不存储并抛出异常
                        throw new IMException(24, "received a message which is older than the message to be replaced:" + message.toString());
                    }
                }
                result = true;
            } catch (DbException e) {
                e.printStackTrace();
                IMErrorLogger.log(IMSDKConst.LOG_TAG, "saveOrUpdate error:" + message.getRawMessage() + "," + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Loads every unread row, flags each one in memory and reports only the last row to the server
     * through markReadConvMsg. Then it writes back just the isRead column. It returns true even
     * when nothing was unread, and false for an empty id or a DbException.
     */
    public static boolean setAllMessageRead(String conversationId) {
        boolean result = false;
        if (!TextUtils.isEmpty(conversationId)) {
            DbUtils dbUtils = IMDbUtils.createDefaultIM();
            try {
                String tableName = getTableName(conversationId);
                List<SDPMessage> messageList = dbUtils.findAll(
                        Selector.from(SDPMessage.class,
                                tableName).where("isRead", "=", "0"), tableName);
                if (messageList != null && !messageList.isEmpty()) {
                    //只同步最后一条消息的已读
                    SDPMessage msg = messageList.get(messageList.size() - 1);
                    for (SDPMessage message : messageList) {
                        message.setRead(true);
                    }
                    // 支持服务器消息已读功能
                    IMCoreManager.getInstance().markReadConvMsg(msg);
                    dbUtils.updateAll(getTableName(conversationId), messageList,
                            new String[]{"isRead"});
                }
                result = true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Marks as read every unread row whose msgId is at most maxReadMsgId, written as msgId <
     * maxReadMsgId + 1. For example, 50 yields "msgId < 51", which covers 50 and below. If
     * maxReadMsgId is Long.MAX_VALUE, the sum wraps to Long.MIN_VALUE and no row matches. Only
     * null is rejected, so an empty id targets the table named just "message".
     */
    public static boolean syncMessageRead(String conversationId, long maxReadMsgId) {

        boolean result = false;
        if (conversationId != null) {
            DbUtils dbUtils = IMDbUtils.createDefaultIM();
            try {
                String tableName = getTableName(conversationId);
                StringBuffer sqlBuffer = new StringBuffer();
                // 将msgId不大于maxReadMsgId的未读消息全部标记为已读
                sqlBuffer.append("update ").append(quoteIdentifier(tableName)).append(" set isRead = 1")
                        .append(" where isRead = 0 and msgId < ").append((maxReadMsgId + 1));
                dbUtils.execNonQuery(sqlBuffer.toString());
                result = true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean deleteMessage(SDPMessage message) {
        boolean result = false;
        if (message != null) {
            DbUtils dbUtils = IMDbUtils.createDefaultIM();
            try {
                dbUtils.delete(message, getTableName(message.getConversationId()));
                result = true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean deleteAllMessage(String convcid) {
        boolean result = false;
        if (!TextUtils.isEmpty(convcid)) {
            DbUtils dbUtils = IMDbUtils.createDefaultIM();
            try {
                // No condition is added to the WhereBuilder, so the delete is scoped only by the
                // conversation's table.
                WhereBuilder whereBuilder = WhereBuilder.b();
                dbUtils.delete(SDPMessage.class, whereBuilder, getTableName(convcid));
                result = true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns rows whose time is strictly below the reference message's time, ordered on time and
     * capped at count. Each row is unpacked into its concrete message type. The conversation id is
     * not checked, so a null id queries the table "messagenull".
     */
    public static List<SDPMessage> getMessagesBefore(String conversationId, SDPMessage sdpMessage, int count) {
        List<SDPMessage> result = null;
        List<SDPMessage> retlList = null;
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        try {
            // With no reference message, Long.MAX_VALUE admits every row whose time is smaller, so
            // the query starts from the newest end of the table.
            long selectLimit = Long.MAX_VALUE;
            if (sdpMessage != null) {
                selectLimit = sdpMessage.getTime();
            }
            String tableName = getTableName(conversationId);
            result = dbUtils.findAll(Selector.from(SDPMessage.class,
                    tableName).where("time", "<", selectLimit).orderBy("time", true).limit(count), tableName);
            retlList = new ArrayList<SDPMessage>();
            if (result != null) {
                int len = result.size();
                for (int i = 0; i < len; ++i) {
                    if (result.get(i).getContentType() == null) {
                        try {
                            Thread.sleep(1);
                        } catch (Exception e) {
                        }
                    }
                    SDPMessage msg = getConcreteMessage(result.get(i));
                    // Rows that unpackMessage turns into null are dropped, so the list can be
                    // shorter than count.
                    if (msg != null) {
                        retlList.add(msg);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
            // A failed query yields null rather than an empty list, which is how getLatestMessage
            // tells the two apart.
            retlList = null;
        }
        return retlList;
    }

    private static SDPMessage getConcreteMessage(SDPMessage msg) {
        SDPMessage retlMsg;
        retlMsg = MessageOperator.unpackMessage(msg);
        return retlMsg;
    }

    /**
     * Delegates with no reference message and a count of 1. It returns null both when the query
     * failed and when the conversation has no rows.
     */
    public static SDPMessage getLatestMessage(String convcid) {
        SDPMessage latestMessage = null;
        // 获取最近一条消息
        List<SDPMessage> msgList = getMessagesBefore(convcid, null, 1);
        if (msgList != null && msgList.size() != 0) {
            latestMessage = msgList.get(0);
        } else {
            latestMessage = null;
        }
        return latestMessage;
    }

    /**
     * Counts the rows where isRead = 0. An empty id or a failure also gives 0, which looks the
     * same as having nothing unread.
     */
    public static int getUnreadMessageCount(String convcid) {
        int result = 0;
        if (!TextUtils.isEmpty(convcid)) {
            DbUtils dbUtils = IMDbUtils.createDefaultIM();
            try {
                String tableName = getTableName(convcid);
                result = (int) dbUtils.count(
                        Selector.from(SDPMessage.class,
                                tableName).where("isRead", "=", 0), tableName);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Finds the first row by localMsgId, the id assigned on the sending side. unpackMessage is
     * applied even when nothing was found.
     */
    public static SDPMessage getMessage(String convcid, String sendId) {
        if (TextUtils.isEmpty(convcid)) {
            return null;
        }
        SDPMessage results = null;
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        try {
            String tableName = getTableName(convcid);
            results = dbUtils.findFirst(
                    Selector.from(SDPMessage.class,
                            tableName).where("localMsgId", "=", sendId), tableName);
            results = MessageOperator.unpackMessage(results);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Finds the first row by the server msgId; saveMessageOnReceived relies on this lookup to
     * detect duplicates.
     */
    public static SDPMessage getMessage(String convcid, long msgId) {
        if (TextUtils.isEmpty(convcid)) {
            return null;
        }
        SDPMessage results = null;
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        try {
            String tableName = getTableName(convcid);
            results = dbUtils.findFirst(
                    Selector.from(SDPMessage.class,
                            tableName).where("msgId", "=", msgId), tableName);
            results = MessageOperator.unpackMessage(results);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * The "message" prefix is what the upgrade listener's substring test matches to find these
     * tables.
     */
    private static String getTableName(String convcid) {
        return "message" + convcid;
    }

    private static String quoteIdentifier(String name) {
        // Wraps the name in double quotes and doubles any quote inside it, which is SQLite's
        // identifier quoting, so a"b becomes "a""b".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Returns true only when the count is above zero; an empty id or a DbException reports false.
     */
    public static boolean hasMessage(String convcid) {
        boolean results = false;
        if (!TextUtils.isEmpty(convcid)) {
            DbUtils dbUtils = IMDbUtils.createDefaultIM();
            try {
                String tableName = getTableName(convcid);
                int count = (int) dbUtils.count(
                        Selector.from(SDPMessage.class, tableName), tableName);
                if (count > 0) {
                    results = true;
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return results;
    }

    /**
     * Returns the first row whose replaceId column equals the given id, or null if none matches or
     * the query fails.
     */
    private static SDPMessage getReplaceMessage(String convcid, String replaceId) {
        SDPMessage results = null;
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        try {
            String tableName = getTableName(convcid);
            results = dbUtils.findFirst(
                    Selector.from(SDPMessage.class,
                            tableName).where("replaceId", "=", replaceId), tableName);
            results = MessageOperator.unpackMessage(results);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return results;
    }
}
