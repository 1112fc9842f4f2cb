/*
 * Maintains per-conversation picture_key tables that index the pictures in each conversation. Each
 * entry is keyed by a pictureId built from the picture's remote url or local path joined to the
 * message's local id. createPictureKeyMessage removes a picture message's existing entries and
 * writes a fresh PictureKeyMessage. getPictureKeyList reads a table back as display locations,
 * preferring an existing local file over the remote url, and reports where a given picture sits.
 * The delete methods remove either one picture's entries or a whole table's rows.
 */
package nd.sdp.android.im.core.orm.messageDb;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

import nd.sdp.android.im.core.orm.IMDbUtils;
import nd.sdp.android.im.core.orm.frame.DbUtils;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.Selector;
import nd.sdp.android.im.core.orm.frame.sqlite.WhereBuilder;
import nd.sdp.android.im.sdk.im.file.PictureFile;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.PictureKeyMessage;
import nd.sdp.android.im.sdk.im.message.PictureMessage;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public final class PictureKeyTableOperator {
    /**
     * 不允许手动实例化此类
     */
    private PictureKeyTableOperator(){
    }
    public static String getPictureKeyTableName(String convcid) {
        return "picture_key" + convcid;
    }

    /**
     * The handle is created first, but an empty conversation id returns false without any delete.
     */
    public static boolean deleteAllPictureKey(String convcid) {
        boolean result = false;
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        if (!TextUtils.isEmpty(convcid)) {
            try {
                dbUtils.delete(PictureKeyMessage.class, WhereBuilder.b(),
                        getPictureKeyTableName(convcid));
                result = true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean deletePictureKey(SDPMessage message, String convcid, boolean isDeleteAll) {
        // A null message also fails instanceof, so null and non-picture messages both return false
        // here.
        if (!(message instanceof PictureMessage)) {
            return false;
        }
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        if (TextUtils.isEmpty(convcid) && message == null) {
            return false;
        }
        boolean flag = false;
        try {
            if (message == null) {
                dbUtils.delete(PictureKeyMessage.class, WhereBuilder.b(),
                        getPictureKeyTableName(convcid));
            } else {
                if (TextUtils.isEmpty(convcid)) {
                    // An empty conversation id falls back to the message's own conversation.
                    convcid = message.getConversationId();
                }
                // With isDeleteAll, the entry keyed by the local path is removed as well as the
                // one keyed by the url, which covers entries written before and after upload. For
                // example, path /a.jpg with local id 7 gives the key "/a.jpg7". An empty url makes
                // getPictureId return an empty string, and that becomes the key deleted below.
                if (isDeleteAll) {
                    String pictureId = getPictureId(((PictureMessage) message).getOriPicture()
                            .getPath(), MessageOperator.getLocalMsgId(message));
                    dbUtils.delete(PictureKeyMessage.class,
                            WhereBuilder.b("pictureId", "=", pictureId),
                            getPictureKeyTableName(convcid));
                }
                String pictureId = getPictureId(((PictureMessage) message).getOriPicture()
                        .getUrl(), MessageOperator.getLocalMsgId(message));
                dbUtils.delete(PictureKeyMessage.class,
                        WhereBuilder.b("pictureId", "=", pictureId),
                        getPictureKeyTableName(convcid));
            }
            flag = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static boolean saveOrUpdate(PictureKeyMessage pictureKeyMessage) {
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        boolean flag = false;
        try {
            // The target table comes from the entry's own conversation id, so that id must be set
            // before saving.
            dbUtils.saveOrUpdate(pictureKeyMessage,
                    getPictureKeyTableName(pictureKeyMessage.getmConversationId()));
            flag = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static int getPictureKeyList(PictureFile file, List<String> pictureliList,
            String conversationId) {
        if(null == pictureliList) {
            return 0;
        }
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        int itemId = 0;
        try {
            String tableName = getPictureKeyTableName(conversationId);
            List<PictureKeyMessage> pictureMessage = dbUtils.findAll(Selector.from(
                    PictureKeyMessage.class, tableName).orderBy("time", false),
                    tableName);
            if (pictureMessage != null && pictureMessage.size() > 0) {
                for (PictureKeyMessage pictureKeyMessage : pictureMessage) {
                    String url = pictureKeyMessage.getmPath();
                    if (!TextUtils.isEmpty(url) && new File(url).exists()) {
                        pictureliList.add("file://" + url);
                    } else {
                        pictureliList.add(pictureKeyMessage.getmUrl());
                    }
                }
                if (file != null) {
                    itemId = pictureliList.indexOf("file://" + file.getPath());
                    if (itemId == -1) {
                        itemId = pictureliList.indexOf(file.getUrl());
                    }
                    if (itemId == -1) {
                        itemId = 0;
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return itemId;
    }

    //创建pictureKeyMessage
    public static void createPictureKeyMessage(SDPMessage message) {
        // Writes the index entry for a picture message. Messages without a local id, or whose
        // picture has neither a url nor a path, are not saved.
        if (!(message instanceof PictureMessage)) {
            return;
        }
        PictureKeyMessage pictureKeyMessage = new PictureKeyMessage();
        String msgId = MessageOperator.getLocalMsgId(message);
        if(TextUtils.isEmpty(msgId)) {
            return;
        }
        String dentryId = ((PictureMessage) message).getOriPicture().getUrl();
        String path = ((PictureMessage) message).getOriPicture().getPath();
        // The old entries for both keys are deleted before checking for a url or path, so a
        // picture with neither loses its entries and gets no new one.
        deletePictureKey(message, message.getConversationId(), true);
        // The url takes precedence for the key, but both the url and the path are stored so that
        // getPictureKeyList can choose between them later.
        if (!TextUtils.isEmpty(dentryId)) {// 已上传，使用远端地址
            pictureKeyMessage.setPictureId(getPictureId(dentryId, msgId));
        } else if (!TextUtils.isEmpty(path)) {// 未上传，使用本地路径
            pictureKeyMessage.setPictureId(getPictureId(path, msgId));
        } else {
            return;
        }
        pictureKeyMessage.setmUrl(dentryId);
        pictureKeyMessage.setmConversationId(message.getConversationId());
        pictureKeyMessage.setTime(message.getTime());
        pictureKeyMessage.setmName(((PictureMessage) message).getOriPicture().getName());
        pictureKeyMessage.setmPath(path);
        PictureKeyTableOperator.saveOrUpdate(pictureKeyMessage);
    }
    public static String  getPictureId(String url,String localMsgId) {
        // The key is plain concatenation, so url "abc" with id "12" gives "abc12"; if either part
        // is empty, an empty string is returned.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(localMsgId)) {
            return url + localMsgId;
        } else {
            return "";
        }
    }
}
