/*
 * Static helpers that read and write ConversationImpl rows in the "conversation" table of the IM
 * database. Rows whose last message time is -1 are repaired on load. The time comes from the
 * conversation's latest message, the top time from the "upTime" key of its extra-info JSON, and
 * the unread count is reset. getAllConversation also saves and drops repaired rows that have no
 * messages; getConversation repairs only in memory. Database errors are printed and surface as an
 * empty list, null, false or 0.
 */
package nd.sdp.android.im.core.im.conversation;

import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.orm.IMDbUtils;
import nd.sdp.android.im.core.orm.frame.DbUtils;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.Selector;
import nd.sdp.android.im.core.orm.frame.sqlite.WhereBuilder;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConversationDbOperator {
    private ConversationDbOperator(){}

    public static List<Conversation> getAllConversation() {
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        List<Conversation> conversationList = new ArrayList<Conversation>();
        try {
            // Rows with time 0 are left out; the rest come back ordered by the upTime and time
            // columns as the database sorts them.
            Selector selector = Selector.from(ConversationImpl.class).where("time", "<>", 0).orderBy("upTime desc,time", true);
            List<ConversationImpl> conversations = dbUtils.findAll(selector, "conversation");
            boolean sort = false;
            if (conversations != null) {
                Iterator<ConversationImpl> iterator = conversations.iterator();
                while (iterator.hasNext()) {
                    ConversationImpl conversation = iterator.next();
                    // -1 marks a row whose last message time has not been computed yet, so it is
                    // taken from the latest stored message.
                    if (conversation.getLastMsgTime() == -1) {
                        sort = true;
                        SDPMessage lastMessage = conversation.getLatestMessage();
                        // With no messages, the time becomes 0 and the row is saved and removed
                        // from this result, so the caller never sees it.
                        if (lastMessage==null) {
                            conversation.mLastMsgTime = 0;
                            conversation.setTopTime(getUpTimeFromExtra(conversation.getExtraInfo()));
                            updateConversation(conversation);
                            iterator.remove();
                        } else {
                            conversation.mLastMsgTime = lastMessage.getTime();
                            conversation.setTopTime(getUpTimeFromExtra(conversation.getExtraInfo()));
                            // Conversations that do have messages are repaired only in memory
                            // here; nothing is written back for them.
                            conversation.resetUnreadCount();
                        }
                    }
                }
                if (sort) {
                    // The database order is kept unless some time was recomputed; then
                    // ConversationImpl's own comparison reorders the list.
                    Collections.sort(conversations);
                }
                conversationList.addAll(conversations);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return conversationList;
    }

    /**
     * Missing keys give 0, and invalid or empty JSON also gives 0. For example, {"upTime":5} gives
     * 5.
     */
    private static long getUpTimeFromExtra(String pExtraInfo) {
        if (!TextUtils.isEmpty(pExtraInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(pExtraInfo);
                return jsonObject.optLong("upTime");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0L;
    }

    public static boolean addConversation(Conversation pConversation) {
        boolean result = false;
        if (pConversation != null) {
            // An empty id is logged and shown as a toast, and the method returns false. Toast
            // errors, such as a missing context, are caught.
            if (TextUtils.isEmpty(pConversation.getConversationId())) {
                IMErrorLogger.log(IMSDKConst.LOG_TAG, "add conversation but id is null");
                try {
                    Toast.makeText(IMSDKGlobalVariable.getContext(), "add conversation but id is null", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // An existing conversation counts as success and is not rewritten, so fields on
                // the passed object are not stored.
                if (getConversation(pConversation.getConversationId()) != null) {
                    result = true;
                    return result;
                }
                DbUtils dbUtils = IMDbUtils.createDefaultIM();
                try {
                    dbUtils.saveOrUpdate((ConversationImpl)pConversation, "conversation");
                    result = true;
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Removes every row with this conversation id; a null id does nothing.
     */
    public static void deleteConversation(String pConversationId) {
        if (pConversationId != null) {
            DbUtils dbUtils = IMDbUtils.createDefaultIM();
            try {
                dbUtils.delete(ConversationImpl.class, WhereBuilder.b("conversationId", "=", pConversationId), "conversation");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches on contact id and the numeric entity group type, returning the first row or null.
     */
    public static Conversation getConversation(String pUserId, int entityGroup) {
        Conversation conversation = null;
        if (pUserId != null) {
            DbUtils dbUtils = IMDbUtils.createDefaultIM();
            try {
                WhereBuilder whereBuilder = WhereBuilder.b("contactId", "=", pUserId).and("entityGroupType", "=", entityGroup);
                conversation = (Conversation) dbUtils.findFirst(Selector.from(ConversationImpl.class, "conversation").where(whereBuilder), "conversation");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return conversation;
    }

    public static Conversation getConversation(String pConversationId) {
        Conversation conversation = null;
        if (pConversationId != null) {
            DbUtils dbUtils = IMDbUtils.createDefaultIM();
            try {
                WhereBuilder whereBuilder = WhereBuilder.b("conversationId", "=", pConversationId);
                conversation = (ConversationImpl) dbUtils.findFirst(Selector.from(ConversationImpl.class, "conversation").where(whereBuilder), "conversation");
                // Same repair as getAllConversation, but nothing is saved and an empty
                // conversation is still returned, with time 0.
                if(conversation != null && ((ConversationImpl)conversation).getLastMsgTime() == -1){
                    SDPMessage lastMessage = ((ConversationImpl)conversation).getLatestMessage();
                    if (lastMessage==null) {
                        ((ConversationImpl)conversation).mLastMsgTime = 0;
                    } else {
                        ((ConversationImpl)conversation).mLastMsgTime = lastMessage.getTime();
                    }
                    ((ConversationImpl)conversation).setTopTime(getUpTimeFromExtra(((ConversationImpl)conversation).getExtraInfo()));
                    ((ConversationImpl)conversation).resetUnreadCount();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return conversation;
    }

    /**
     * Inserts or overwrites by the row's key; the argument must be a ConversationImpl because of
     * the cast.
     */
    public static boolean updateConversation(Conversation pConversation) {
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        boolean result = false;
        try {
            dbUtils.saveOrUpdate((ConversationImpl)pConversation, "conversation");
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getAllUnreadMessageCount() {
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        int totalCount = 0;
        try {
            // Only rows with time above 0 are summed, matching the filter getAllConversation uses,
            // so hidden conversations add no unread count.
            String sql = "select sum(unReadCount) as count from conversation where time>0";
            Cursor cursor = dbUtils.execQuery(sql);
            if (cursor != null) {
                cursor.moveToFirst();
                totalCount = cursor.getInt(cursor.getColumnIndex("count"));
                // The cursor is closed only on this success path.
                cursor.close();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return totalCount;
    }

    public static boolean clearAllConversation() {
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        boolean result = false;
        try {
            // No where clause, so every conversation row is deleted.
            String sql = "delete from conversation";
            dbUtils.execNonQuery(sql);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }
}
