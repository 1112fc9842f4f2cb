/*
 * Tracks which conversations have do-not-disturb switched on, as a single enum instance. A list
 * loaded lazily from the database serves as the in-memory cache, and being in it means the mode is
 * on. sync pulls changes from the server on an IO thread, starting from a time kept in shared
 * preferences, and setNoDisturb sends one change to the server; both pass results through
 * saveOrDelete, which updates database, cache and observers. clear drops the cache so the next
 * lookup reloads it from the database.
 */
package nd.sdp.android.im.sdk.im.noDisturb;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.core.im.imUtils.IMSharedPreferenceUtils;
import nd.sdp.android.im.core.policy.noDisturb.NoDisturbCom;
import nd.sdp.android.im.core.policy.noDisturb.NoDisturbDbOperator;
import nd.sdp.android.im.core.policy.noDisturb.NoDisturbDetail;
import nd.sdp.android.im.core.policy.noDisturb.NoDisturbSimple;
import nd.sdp.android.im.core.policy.noDisturb.NoDisturbSimpleList;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public enum NoDisturbManager {
    /**
     * The instance.
     */
    INSTANCE;

    /**
     * Shared-preference key holding the server updateTime of the last page applied, used as the
     * start point of the next sync.
     */
    private static final String KEY_NO_DISTURB_SYN_TIME = "KEY_NO_DISTURB_SYN_TIME";

    /**
     * A page returning exactly this many entries is taken to mean more may follow.
     */
    private static final int QUERY_PAGE_SIZE = 200;
    /**
     * Null until the first lookup and again after clear; also used as the lock for every read and
     * change of the list.
     */
    private List<NoDisturbDetail> mNoDisturbDetails;
    /**
     * Not synchronized; observers run on whichever thread calls saveOrDelete, including the IO
     * thread used by sync.
     */
    private ArrayList<INoDisturbObserver> mNoDisturbObservers = new ArrayList<>();

    private void getFromDbIfNull() {
        if (mNoDisturbDetails == null) {
            mNoDisturbDetails = NoDisturbDbOperator.getAll();
        }
    }


    /**
     * 添加免打扰状态监听器
     */
    public void addNoDisturbObserver(INoDisturbObserver pINoDisturbObserver) {
        if (!mNoDisturbObservers.contains(pINoDisturbObserver)) {
            mNoDisturbObservers.add(pINoDisturbObserver);
        }
    }
    /**
     * 移除免打扰状态监听器
     */
    public void removeNoDisturbObserver(INoDisturbObserver pINoDisturbObserver) {
        mNoDisturbObservers.remove(pINoDisturbObserver);
    }


    /**
     * 获取免打扰状态
     */
    public boolean isNoDisturb(String conversationID) {
        return isInCache(conversationID);
    }

    /**
     * 从服务器同步免打扰状态
     */
    public void sync() {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> pSubscriber) {
                long syncTime = IMSharedPreferenceUtils.getLong(KEY_NO_DISTURB_SYN_TIME);
                // Starts at offset 0 and gets back the number of entries applied, so the UI is
                // refreshed only when something changed.
                int result = queryIncrement(0, syncTime);
                if (result > 0) {
                    MessageDispatcher.instance.dispatchRefreshUIMessage();
                }
                pSubscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Recurses while pages come back full, with the offset advanced and the same query time; for
     * 450 changes the pages hold 200, 200 and 50 entries and the method returns 450.
     */
    private int queryIncrement(int pStart, long pLastQueryTime) {
        NoDisturbSimpleList results = NoDisturbCom.getIncrement(pLastQueryTime, pStart, QUERY_PAGE_SIZE);
        if (results != null && results.entities != null && !results.entities.isEmpty()) {
            String tag = "getIncrement:time="+pLastQueryTime+",start="+ pStart +",result:"+results.entities.size();
            for (NoDisturbSimple simple : results.entities) {
                tag += "\n"+simple.convid+",time="+results.updateTime;
                saveOrDelete(simple, results.updateTime);
            }
            Log.d(IMSDKConst.LOG_TAG, tag);
            // Saved after every page, so an interrupted sync still keeps the time of the last page
            // applied.
            IMSharedPreferenceUtils.saveLong(KEY_NO_DISTURB_SYN_TIME, results.updateTime);
            pStart += results.entities.size();
            if (results.entities.size() == QUERY_PAGE_SIZE) {
                pStart = queryIncrement(pStart, pLastQueryTime);
            }
        }else {
            Log.d(IMSDKConst.LOG_TAG, "getIncrement no result:"+pLastQueryTime+",start="+ pStart);
        }

        return pStart;
    }

    /**
     * 根据同步的结果来进行数据库更新或删除
     */
    public void saveOrDelete(NoDisturbSimple pSimple, long modifyTime) {
        // A value of 0 means off and removes both the row and the cache entry; any other value is
        // handled as on.
        if (pSimple.no_disturb == 0) {
            NoDisturbDbOperator.delete(pSimple.convid);
            removeFromCache(pSimple.convid);
        }else {
            // already marked as no-disturb: nothing to save and no observer notification
            if (isInCache(pSimple.convid)) {
                return;
            }
            NoDisturbDetail detail = new NoDisturbDetail();
            detail.setIsNoDisturb(pSimple.no_disturb);
            detail.setConversationId(pSimple.convid);
            detail.setModifyTime(modifyTime);
            NoDisturbDbOperator.saveOrUpdate(detail);
            // The isInCache call above loads the list from the database when it is null, so it
            // exists here for a non-null id.
            synchronized (mNoDisturbDetails) {
                if (!mNoDisturbDetails.contains(detail)) {
                    mNoDisturbDetails.add(detail);
                }
            }
        }

        // Reached for removals and new additions only; the flag is true only when no_disturb
        // equals 1.
        for(INoDisturbObserver noDisturbObserver : mNoDisturbObservers) {
            noDisturbObserver.onNoDisturbStatusChanged(pSimple.convid, pSimple.no_disturb == 1);
        }
    }

    private void removeFromCache(String pConvationId) {
        if (pConvationId != null && mNoDisturbDetails != null && !mNoDisturbDetails.isEmpty()) {
            synchronized (mNoDisturbDetails) {
                for (NoDisturbDetail detail : mNoDisturbDetails) {
                    if (pConvationId.equals(detail.getConversationId())) {
                        // Breaking right after the removal ends the loop before its iterator is
                        // used again, which would otherwise throw a
                        // ConcurrentModificationException.
                        mNoDisturbDetails.remove(detail);
                        break;
                    }
                }
            }
        }
    }
    private boolean isInCache(String pConvationId) {
        boolean result = false;
        if (pConvationId != null) {
            // The first query loads the cache from the database; a null id returns false without
            // loading.
            getFromDbIfNull();
            synchronized (mNoDisturbDetails) {
                for (NoDisturbDetail detail : mNoDisturbDetails) {
                    if (pConvationId.equals(detail.getConversationId())) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public boolean setNoDisturb(String pConversationId, boolean pNoDisturb) {
        boolean result = false;
        // The server call runs on the caller's thread; a null result means no local change and a
        // false return.
        NoDisturbDetail detail = NoDisturbCom.setNoDisturb(pConversationId, pNoDisturb);
        if (detail != null) {
            saveOrDelete(detail.getSimple(), detail.getModifyTime());
            MessageDispatcher.instance.dispatchRefreshUIMessage();
            result = true;
        }
        return result;
    }

    /**
     * 清除所有的免打扰状态
     */
    public void clear() {
        if (mNoDisturbDetails != null) {
            synchronized (mNoDisturbDetails) {
                mNoDisturbDetails.clear();
            }
            // Nulling the field makes the next isInCache reload from the database.
            mNoDisturbDetails = null;
        }
    }

}
