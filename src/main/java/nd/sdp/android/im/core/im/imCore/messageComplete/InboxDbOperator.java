/*
 * Static helpers that read, save and prune InboxItem rows in the default IM database from
 * IMDbUtils. Each method gets its own DbUtils handle. On a null handle or a DbException it prints
 * the stack trace and signals failure with an empty list, false or null instead of throwing.
 * MessageCompleteManager uses them to load local inbox history, record received items and delete
 * rows older than a cutoff time.
 */
package nd.sdp.android.im.core.im.imCore.messageComplete;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.orm.IMDbUtils;
import nd.sdp.android.im.core.orm.frame.DbUtils;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.Selector;
import nd.sdp.android.im.core.orm.frame.sqlite.WhereBuilder;

/**
 * inbox相关的数据库操作
 *
 */

public class InboxDbOperator {

    /**
     * Rows are sorted on inbox_id with the flag true, which MessageCompleteManager reads as
     * highest id first. A null result from findAll becomes an empty list, so callers can test
     * isEmpty directly.
     */
    public static List<InboxItem> getAllLocalInbox() {
        List<InboxItem> inboxes = new ArrayList<InboxItem>();
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        if (dbUtils != null) {
            try {
                Selector selector = Selector.from(InboxItem.class).orderBy("inbox_id", true);
                inboxes = dbUtils.findAll(selector);
                if (inboxes == null) {
                    inboxes = new ArrayList<InboxItem>();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return inboxes;
    }
    public static boolean saveOperation(InboxItem pInbox) {
    	DbUtils dbUtils = IMDbUtils.createDefaultIM();
    	if (dbUtils != null) {
    		try {
    			// saveOrUpdate lets a second save of the same item replace the row instead of
    			// failing.
    			dbUtils.saveOrUpdate(pInbox);
    			return true;
    		} catch (DbException e) {
    			e.printStackTrace();
    		}
    	}
    	return false;
    }
    
    public static boolean deleteInbox(long time){
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        if (dbUtils != null) {
            try {
                // The bound is strictly less than, so a row whose msg_time equals the given time
                // is kept.
                WhereBuilder builder = WhereBuilder.b("msg_time", "<", time);
                dbUtils.delete(InboxItem.class, builder);
                return true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static InboxItem getItemBefore(long time){
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        if (dbUtils != null) {
            try {
                // An inclusive bound with descending time order returns the newest row at or
                // before time. For example, with rows at 90, 100 and 110 and time 100, the row at
                // 100 is returned.
                WhereBuilder builder = WhereBuilder.b("msg_time", "<=", time);
                InboxItem latestItem = dbUtils.findFirst(Selector.from(InboxItem.class).where(builder).orderBy("msg_time", true));
                return latestItem;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
