/*
 * Fills gaps in the locally recorded inbox history by asking the server for the missing id ranges.
 * saveInboxData stores each received inbox id with its time. startCompleteMessages loads all local
 * items, picks a start id, finds the first gap and requests it through IMCoreManager.getInboxMsg.
 * continueCompleteMessages takes the next start id and time and repeats. This goes on until the
 * history is contiguous back to an item seven days older than login, and then deleteExpiredData
 * prunes old rows. setLoginTime and startCompleteMessages must both run before
 * continueCompleteMessages, because the expiry checks use mLoginTime and the gap search reads the
 * shared mInboxItems.
 */
package nd.sdp.android.im.core.im.imCore.messageComplete;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMCoreManager;
import nd.sdp.android.im.core.orm.IMDbUtils;
import nd.sdp.android.im.core.orm.frame.DbUtils;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.WhereBuilder;

/**
 * 消息补全管理类
 * 查询本地最新多少条inbox 然后再去服务器获取这一段时间内的message
 *
 */

public enum  MessageCompleteManager {
    INSTANCE;


    private final static int COUNT_PER_REQUEST = 20;//每次请求的消息条数
    /**
     * This is compared with the difference between mLoginTime and message times, so both must be
     * in seconds; it equals 604800.
     */
    private final static long MAX_COMPLETE_DURATION = 7 * 24 * 3600;//消息补全持续的最长时间(7天)
    /**
     * Caps the size of a gap request, while COUNT_PER_REQUEST is used when no gap bounds the
     * request.
     */
    private final static int MAX_REQUEST_COUNT = 100;//每次请求最多多少条

    /**
     * Milliseconds of the last start, used only in the total time cost log.
     */
    private long startTime = 0;//开始补消息的时间

    /**
     * Held highest id first. It is reloaded on each start and cut down to the items below the
     * search start when a gap is found.
     */
    private List<InboxItem> mInboxItems;//本地保存的所有中断的inbox
    /**
     * Stays 0 until set. With 0, login minus any positive message time is negative, so nothing
     * ever counts as expired.
     */
    private long mLoginTime;//缓存登陆时间
    private long mStartInboxId;//开始补的inbox的id

    /**
     * 设置登录时间
     * @param time
     */
    public void setLoginTime(long time){
        mLoginTime = time;
    }

    /**
     * 开始进行消息补全
     * @param startInboxId
     */
    public void startCompleteMessages(long startInboxId){
        startTime = System.currentTimeMillis();
        Log.d(IMSDKConst.LOG_TAG + "MessageCompleteManager", "pending startCompleteMessages:" + startInboxId);
        // Ids below 1 are ignored completely: nothing is loaded and nothing is requested.
        if(startInboxId >= 1){
            mInboxItems = initInboxItems();

            debug("startCompleteMessages", mInboxItems);

            long searchStartId;//查找的起始InboxId
            if(startInboxId == Long.MAX_VALUE){
                if(mInboxItems.isEmpty()){//本地没有缓存，则起始值之直接就是Long.MAX_VALUE
                    searchStartId = Long.MAX_VALUE;
                }else{//本地有缓存，则起始值是第一个inboxItem的inboxId
                    // With local ids 10, 9, 7 the search starts at 10. It then expects 9, finds
                    // it, expects 8, finds 7, and requests 1 message from id 8.
                    searchStartId = mInboxItems.get(0).getInboxId();
                }
            }else{
                if(mInboxItems.isEmpty()){//缓存没有
                    // A concrete id with no local history requests a page from that id directly,
                    // without gap detection or expiry pruning.
                    IMCoreManager.getInstance().getInboxMsg(startInboxId, COUNT_PER_REQUEST);
                    return;
                }
                // Adding 1 makes the given id itself the first expected one, because the search
                // expects its argument minus 1. For example, 50 becomes 51 and 50 is expected
                // first.
                searchStartId = startInboxId + 1;//去掉边界值
            }
            long[] data = getFirstDiscontinuousInbox(searchStartId);
            long inboxId = data[0];

            // A result of 0 means everything is contiguous back to an item older than seven days,
            // so pruning runs instead of a request.
            if(inboxId != 0){
                Log.d(IMSDKConst.LOG_TAG + "MessageCompleteManager", "startCompleteMessages:" + inboxId + ",count=" + data[1]);
                IMCoreManager.getInstance().getInboxMsg(inboxId, (int)data[1]);
            }else{
                deleteExpiredData();
            }
        }
    }

    private List<InboxItem> initInboxItems() {
        return InboxDbOperator.getAllLocalInbox();
    }

    /**
     * 获取第一个不连续的InboxId
     * @param pStartInboxId
     * @return 数组中，第一个值为找到的不连续的InboxId,0: 即已过期(从pStartId开始都是连续的值，需要把<=pStartId的数据删除)
     *          第二个值为需要查找的条数
     */
    private long[] getFirstDiscontinuousInbox(long pStartInboxId) {
        long[] data = new long[2];
        // Holds the next id expected while walking down through the list.
        long lastInboxId = pStartInboxId - 1;

        List<InboxItem> usefulItems = getUsefulItemsFromCache(pStartInboxId);
        if(!usefulItems.isEmpty()){
            long msgTime = 0;
            // 检查本地chatxxxx消息是否有空缺
            for (InboxItem inboxItem : usefulItems) {
                // Each match lowers the expected id by one and remembers that item's time, so
                // after the loop msgTime belongs to the oldest contiguous item.
                if (inboxItem.getInboxId() == lastInboxId) {
                    lastInboxId--;
                    msgTime = inboxItem.getMsgTime();
                } else {
                    //记录下小于startId的所有本地历史inbox
                    mInboxItems = usefulItems;

                    // The first missing id is the expected one, and the count is the distance to
                    // the next present id. For example, expecting 48 and finding 10 gives id 48
                    // and count 38.
                    data[0] = lastInboxId;
                    data[1] = lastInboxId - inboxItem.getInboxId();
                    // For example, expecting 300 and finding 50 gives 250, which is reduced to
                    // 100.
                    if(data[1] > MAX_REQUEST_COUNT){
                        data[1] = MAX_REQUEST_COUNT;//如果超过最大值，需要赋值成Max
                    }
                    return data;
                }
            }

            // A stored time of 0 skips the expiry test, so fetching continues below the oldest
            // local id.
            if(msgTime > 0 && isMsgTimeExceeded(msgTime)){//已经超时了
                data[0] = 0;
                return data;
            }else{//全部是连续的，则将更早的inbox直接补回来
                // The list is contiguous and recent, so a full page is fetched starting just below
                // the oldest local id.
                data[0] = lastInboxId;
                data[1] = COUNT_PER_REQUEST;
                return data;
            }
        }else{
            //DB里面一条历史都没有，补20条
            data[0] = lastInboxId;
            data[1] = COUNT_PER_REQUEST;
            return data;
        }
    }

    /**
     * 获取从pStartInboxId开始直到最老的可用Inbox
     * @param pStartInboxId
     * @return
     */
    private List<InboxItem> getUsefulItemsFromCache(long pStartInboxId) {
        ArrayList<InboxItem> result = new ArrayList<>();
        // Because the list is highest id first, the first item below the start and every item
        // after it are copied. If none is below the start, the result is empty.
        if(!mInboxItems.isEmpty()){
            int size = mInboxItems.size();
            for(int i = 0; i < size; i++){
                InboxItem item = mInboxItems.get(i);
                if(item.getInboxId() < pStartInboxId){//找到了需要的item
                    result.addAll(mInboxItems.subList(i, mInboxItems.size()));
                    return result;
                }
            }
            return result;
        }else{
            return result;
        }
    }

    /**
     * 判断登录时间距离消息时间是否已经超过七天
     * @param time
     * @return
     */
    private boolean isMsgTimeExceeded(long time){
        long timePassed = mLoginTime - time;
        Log.d(IMSDKConst.LOG_TAG + "MessageCompleteManager", "timePassed:" + timePassed);
        // Exactly 604800 seconds already counts as exceeded.
        return timePassed >= MAX_COMPLETE_DURATION;
    }

    /**
     * 继续进行消息补全
     * @param pStartInboxId
     * @param time
     */
    public void continueCompleteMessages(long pStartInboxId, long time){
        Log.d(IMSDKConst.LOG_TAG + "MessageCompleteManager", "pending continueCompleteMessages:" + pStartInboxId + ",time:" + time);
        // Long.MAX_VALUE as the next start ends the loop with pruning and no request.
        if(pStartInboxId == Long.MAX_VALUE){
            deleteExpiredData();
            return;
        }

        time = translateMsgTime(time);

        // time is checked before the gap search, so a reply whose message is already too old stops
        // completion at once.
        if(isMsgTimeExceeded(time)){
            deleteExpiredData();//删除过期的数据
            return;
        }
        // This reuses mInboxItems as startCompleteMessages loaded it, possibly narrowed by an
        // earlier gap, rather than reloading from the database.
        long[] data = getFirstDiscontinuousInbox(pStartInboxId);
        long startId = data[0];

        if(startId != 0){
            Log.d(IMSDKConst.LOG_TAG + "MessageCompleteManager", "continueCompleteMessages:" + startId + ",count:" + data[1]);
            IMCoreManager.getInstance().getInboxMsg(startId, (int)data[1]);
        }else{
            deleteExpiredData();
        }
    }

    /**
     * 删除登录时间七天以前的数据
     */
    private void deleteExpiredData(){
        // With login 1,000,000 the cutoff is 395,200. With rows at 390,000 and 380,000, the row at
        // 390,000 is picked and only the row at 380,000 is deleted, so the boundary row stays.
        long deleteTime = mLoginTime - MAX_COMPLETE_DURATION;
        InboxItem inboxItem = InboxDbOperator.getItemBefore(deleteTime);
        // Loaded only to log the missing ids before pruning.
        List<InboxItem> inboxItems = InboxDbOperator.getAllLocalInbox();
        debug("deleteExpiredData before", inboxItems);
        if(inboxItem != null){
            String tag = "deleteExpiredData:" + inboxItem.getMsgTime();
            // mInboxItems is read here only for the log text.
            if(!mInboxItems.isEmpty()){
                InboxItem localEarliestItem = mInboxItems.get(mInboxItems.size() - 1);
                tag += ",local earliest item's time=" + localEarliestItem.getMsgTime();
            }
            Log.d(IMSDKConst.LOG_TAG + "MessageCompleteManager", tag);
            InboxDbOperator.deleteInbox(inboxItem.getMsgTime());
        }
        inboxItems = InboxDbOperator.getAllLocalInbox();
        debug("deleteExpiredData after", inboxItems);
        Log.d("MessageCompleteManager", "total time cost:" + (System.currentTimeMillis() - startTime));
    }

    /**
     * 删除数据
     * @param inboxId
     */
    private void delete(long inboxId) {
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        WhereBuilder builder = WhereBuilder.b("inbox_id", "=", inboxId);
        try {
            dbUtils.delete(InboxItem.class, builder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveInboxData(long inboxId, long msgTime) {
        // An id or raw time below 1 saves nothing.
        if(inboxId < 1 || msgTime < 1){
            return;
        }
        InboxItem newItem = new InboxItem();
        // The time is stored in the same unit that the expiry checks compare against.
        msgTime = translateMsgTime(msgTime);
        newItem.setMsgTime(msgTime);
        newItem.setInboxId(inboxId);
        InboxDbOperator.saveOperation(newItem);
    }

    private long translateMsgTime(long msgTime) {
        // The seconds sit in the upper 32 bits of the raw time. For example, (1000L << 32) | 5
        // gives 1000.
        return (msgTime >> 32);
    }

    /**
     * Assumes highest id first, so ids 10 and 7 log {9},{8}. The %d placeholder receives the
     * elapsed milliseconds.
     */
    private void debug(String tag, List<InboxItem> pInboxItems){//计算出inboxItem中缺失的InboxId
        String message = tag + "use %d find missing inboxItems:";
        long start = System.currentTimeMillis();
        if(pInboxItems == null || pInboxItems.isEmpty()){
            message += "null";
        }else{
            long last = -1;
            for(InboxItem item : pInboxItems){
                if(last != -1){
                    long delta = last - item.getInboxId();
                    if(delta != 1){//这一段之间有missing的
                        // A delta of 3 logs two ids. A delta of 1, or a negative delta from
                        // ascending input, logs nothing.
                        for(long i = 0; i < delta - 1; i++){
                            last -= 1;
                            message += "{" + last + "},";
                        }
                    }
                }
                last = item.getInboxId();
            }
        }
        long used = System.currentTimeMillis() - start;
        Log.d("MessageCompleteManager", String.format(message, used));
    }

}
