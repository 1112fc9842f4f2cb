/*
 * Singleton that caches Android Message objects keyed by string, with an on/off flag and a
 * single-thread scheduler. enableCache turns the flag on. clearCache cancels any pending scheduled
 * task and empties the map. putCache returns true only after enableCache has been called, and
 * false otherwise.
 */
package nd.sdp.android.im.core.im.messagePool;

import android.os.Message;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * 离线消息缓存池
 */
public enum OfflineMessageCache {

    instance;

    private boolean mIsEnable = false;
    private HashMap<String, Message> mMessageMap = new HashMap<>();
    private ScheduledFuture<?> mScheduledFuture;
    private ScheduledExecutorService mExecutorService = Executors.newSingleThreadScheduledExecutor();

    /**
     * 离线消息缓存池启用接口
     */
    public void enableCache(){
        mIsEnable = true;
    }


    /**
     * 离线消息缓存池清空接口,取消定时任务并且释放存储空间
     */
    public void clearCache(){
        if (mScheduledFuture!=null){
            // cancel(true) interrupts the task if it is already running. Nulling the field
            // afterwards means the next putCache or clearCache sees no pending task.
            mScheduledFuture.cancel(true);
            mScheduledFuture = null;
        }

        if (!mMessageMap.isEmpty()){
            mMessageMap.clear();
        }
    }

    public boolean putCache(Conversation pConversation, SDPMessage pMessage){
        boolean result = false;
        if (mIsEnable){
            if (null == mScheduledFuture){
            }
            result = true;
        }
        return result;
    }

}
