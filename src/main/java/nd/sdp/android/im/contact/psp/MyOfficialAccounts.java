/*
 * Keeps the local store of subscribed official accounts in step with the server, through a single
 * enum instance. initMyOfficialAccounts does its work on an io thread. With no saved list time it
 * downloads the whole subscription list page by page and replaces the store. Otherwise it applies
 * the subscription changes and then the profile changes made since the saved times. Every sync
 * saves the server's update time in per-user SharedPreferences and reports a status code through
 * OAObserverManager. Subscribe, unsubscribe, search and local lookups all go through the
 * OfficialAccountOperator built in the constructor.
 */
package nd.sdp.android.im.contact.psp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nd.smartcan.core.restful.ResourceException;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.contact.psp.bean.OAModifyInfo;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.contact.psp.bean.ResultGetPspInfoList;
import nd.sdp.android.im.contact.psp.bean.ResultGetPspSubInfoList;
import nd.sdp.android.im.contact.psp.bean.ResultGetRecommendPspList;
import nd.sdp.android.im.contact.psp.bean.ResultModifyInfoList;
import nd.sdp.android.im.contact.psp.core.OAComFactory;
import nd.sdp.android.im.contact.psp.core.OfficialAccountOperator;
import nd.sdp.android.im.contact.psp.enumConst.OfficialAccountType;
import nd.sdp.android.im.contact.psp.observer.OAObserverManager;
import nd.sdp.android.im.core.IMCommonInterface;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.core.utils.LogUtils;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 我订阅的公众号管理类
 *
 */
public enum  MyOfficialAccounts {
    /**
     * The constructor runs once, on first access, so the operator is bound to the context and
     * current uri of that moment. A later change of user does not rebuild it.
     */
    INSTANCE;

    /**
     * 初始化结果回调接口
     *
     *
     */
    public interface OnInitResultListener{
        /**
         * 有公众号信息发生头像更新，需要清除缓存
         *
         * @param uri
         */
        public void OnLogoChange(String uri);
    }
	
    /**
     * Every paging loop treats a page shorter than this as the last page.
     */
    public static final int PAGE_SIZE = 100;
    /**
     * Prefix of the preferences file name; saveKey and getKey append an underscore and currentUID.
     */
    public static final String PSP_CONFIG = "PSP_CONFIG";
    public static final String PSP_LAST_UPDATE = "PSP_LAST_UPDATE";
    public static final String PSP_INFO_LAST_UPDATE = "PSP_INFO_LAST_UPDATE";

    /**
     * Set by initMyOfficialAccounts; until then removeLogoCache does nothing.
     */
    private OnInitResultListener mOnInitResultListener;
    /**
     * 0 means no list has been synced for this user, which makes init choose the full download.
     */
    private long lLastOAUpdateTime = 0;
    private long lLastOAInfoUpdateTime = 0;

    /**
     * Part of the preferences file name. It is set at the start of init's background work, before
     * any key is read or written.
     */
    private long currentUID = 0;

    private OfficialAccountOperator mOper = null;

    private MyOfficialAccounts(){

        mOper = OAComFactory.getPspOperator(IMSDKGlobalVariable.getContext(), IMSDKGlobalVariable.getCurrentUri());

    }

    /**
     * 初始化我订阅的公众号列表
     *
     *
     * @param uid
     *            当前uid
     * @param mListener
     */
    public void initMyOfficialAccounts(long uid, OnInitResultListener mListener) {
        // Stored at once on the calling thread, before the background work starts.
        mOnInitResultListener = mListener;
        // The work runs on the io scheduler; an error inside call is only printed.
        Observable<Void> observable = Observable.create(new Observable.OnSubscribe<Void>() {

            @Override
            public void call(Subscriber<? super Void> pSubscriber) {

                // A uid of zero or less does nothing: no load runs and no status code is reported.
                if (uid > 0) {
                    currentUID = uid;
                    lLastOAUpdateTime = getKey(PSP_LAST_UPDATE);
                    lLastOAInfoUpdateTime = getKey(PSP_INFO_LAST_UPDATE);
                    LogUtils.i("oa_dev", "MyOfficialAccounts lLastOAUpdateTime:" + lLastOAUpdateTime);
                    if (lLastOAInfoUpdateTime == 0){
                        //未保存信息更新时间时沿用列表更新时间
                        lLastOAInfoUpdateTime = lLastOAUpdateTime;
                    }
                    // Example: a saved list time of 0 leads to loadSubscribeList, which leaves the
                    // info time alone. A saved list time T with no saved info time fetches
                    // subscription changes since T, then profile changes also since T.
                    if (lLastOAUpdateTime == 0) {
                        loadSubscribeList();
                    } else {
                        // Runs before the info changes, so accounts it saves can already be found
                        // by loadInfoChangeList's local lookups.
                        loadChangeList(lLastOAUpdateTime);
                        loadInfoChangeList(lLastOAInfoUpdateTime);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // Subscribing is what starts the work. The source never emits a value or completes, so the
        // first callback never runs.
        observable.subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }




    /**
     * 从服务器加载公众号列表
     */

    private void loadSubscribeList() {

        LogUtils.i("oa_dev", "lLastOAUpdateTime:" + lLastOAUpdateTime);

        // Pages are gathered in memory, and nothing local changes until every page has arrived. A
        // failed page therefore leaves the stored accounts and the saved time untouched.
        List<OfficialAccountDetail> listTotal = new ArrayList<OfficialAccountDetail>();
        boolean bContinueLoading = true;

        // Example with 230 accounts: the requests start at offsets 0, 100 and 200, and the third
        // returns 30 items, which ends the loop.
        while (bContinueLoading) {
            try {
                // Each request starts after the items already loaded.
                ResultGetPspSubInfoList result = mOper.getSubOfficialAccountList(OfficialAccountType.OfficialAccountAll,
                        listTotal.size(), PAGE_SIZE);
                if (result != null) {
                    // Overwritten on every page, so the time saved is the one from the last page
                    // received.
                    lLastOAUpdateTime = result.getUpdate_time();
                    // A null item list counts as the last page and ends the loop.
                    if (result.getItems() == null || result.getItems().size() < PAGE_SIZE) {
                        if (result.getItems() != null && result.getItems().size() > 0) {
                            listTotal.addAll(result.getItems());
                        }
                        bContinueLoading = false;
                    } else {
                        if (result.getItems() != null) {
                            listTotal.addAll(result.getItems());
                        }
                    }
                } else {
                    // A null result, or any exception below, reports 10022 and abandons the whole
                    // download.
                    OAObserverManager.getInstance().notifyOALoadingStatusChanged(10022);
                    return;
                }
            } catch (Exception e) {
                OAObserverManager.getInstance().notifyOALoadingStatusChanged(10022);
                IMErrorLogger.log(getClass(), "loadSubscribeList exception", e);
                return;
            }
        }

        // The store is emptied before the fetched accounts are saved, so accounts missing from the
        // server list disappear.
        mOper.dbDeleteAllOfficialAccount();
        for (OfficialAccountDetail info : listTotal) {
            //保存订阅时间作为头像更新时间
            info.setHead_update_time(info.getAction_time());
            mOper.dbSaveOrUpdateOfficialAccountInfo(info);
        }
        // Passes the fetched list so the conversation sync does not reread the store.
        syncPspConversation(listTotal);
        // The time is saved only after the store is rewritten. If the run stops earlier, the saved
        // time stays 0 and the next init repeats the full download.
        saveKey(PSP_LAST_UPDATE, lLastOAUpdateTime);
        OAObserverManager.getInstance().notifyOALoadingStatusChanged(10021);
    }

    /**
     * Applies profile changes made since last_update, only to accounts already stored locally;
     * changes for any other account are dropped.
     */
    private void loadInfoChangeList(long last_update) {
        List<OAModifyInfo> listTotal = new ArrayList<OAModifyInfo>();
        boolean bContinueLoading = true;
        long result_time = 0;
        while (bContinueLoading) {
            try {
                ResultModifyInfoList result = mOper.getOfficialAccountInfoChangeList(last_update, listTotal.size(), PAGE_SIZE);
                if (result != null) {
                    result_time = result.getUpdate_time();
                    if (result.getItems().size() < PAGE_SIZE) {
                        if (result.getItems() != null && result.getItems().size() > 0) {
                            listTotal.addAll(result.getItems());
                        }
                        bContinueLoading = false;
                    } else {
                        if (result.getItems() != null) {
                            listTotal.addAll(result.getItems());
                        }
                    }
                } else {
                    // Failure reports 10024, the same code loadChangeList uses. The saved info
                    // time stays as it was, so the next init fetches from it again.
                    OAObserverManager.getInstance().notifyOALoadingStatusChanged(10024);
                    return;
                }
            } catch (Exception e) {
                OAObserverManager.getInstance().notifyOALoadingStatusChanged(10024);
                IMErrorLogger.log(getClass(), "loadInfoChangeList exception", e);
                return;
            }
        }

        for (OAModifyInfo info : listTotal) {
            OfficialAccountDetail account = getOfficialAccount(info.getPsp_id());
            if (account != null){
                // Example: with a stored head_update_time of 500 and a change head_time of 700,
                // the logo listener fires and 700 is stored. A head_time of 500 or less leaves the
                // logo alone.
                if (info.getHead_time() > account.getHead_update_time()){
                    //有公众号发生头像更新，需要清除缓存
                    removeLogoCache(account.getUri());
                    account.setHead_update_time(info.getHead_time());
                }
                //更新其他changlist中公开的字段
                account.setStatus(info.getStatus());
                account.setDescription(info.getDescription());
                mOper.dbSaveOrUpdateOfficialAccountInfo(account);
            }
        }

        // Saved only after every change has been written; success reports 10025.
        lLastOAInfoUpdateTime = result_time;
        saveKey(PSP_INFO_LAST_UPDATE, lLastOAInfoUpdateTime);
        OAObserverManager.getInstance().notifyOALoadingStatusChanged(10025);
    }

    /**
     * Fetches subscribe and unsubscribe actions made since last_update, page by page, then applies
     * only the latest action for each account to the store.
     */
    private void loadChangeList(long last_update) {
        List<OfficialAccountDetail> listTotal = new ArrayList<OfficialAccountDetail>();
        boolean bContinueLoading = true;
        long result_time = 0;
        while (bContinueLoading) {
            try {
                ResultGetPspSubInfoList result = mOper.getOfficialAccountChangeList(
                        OfficialAccountType.OfficialAccountAll, last_update, listTotal.size(), PAGE_SIZE);
                if (result != null) {
                    result_time = result.getUpdate_time();
                    if (result.getItems().size() < PAGE_SIZE) {
                        if (result.getItems() != null && result.getItems().size() > 0) {
                            listTotal.addAll(result.getItems());
                        }
                        bContinueLoading = false;
                    } else {
                        listTotal.addAll(result.getItems());
                    }
                } else {
                    OAObserverManager.getInstance().notifyOALoadingStatusChanged(10024);
                    return;
                }
            } catch (Exception e) {
                OAObserverManager.getInstance().notifyOALoadingStatusChanged(10024);
                IMErrorLogger.log(getClass(), "loadChangeList exception", e);
                return;
            }
        }

        // Keeps one entry per matching psp_id, the one with the largest action_time; when times
        // are equal, the entry seen first stays. Example: id 7 subscribed at 100 and unsubscribed
        // at 200 leaves only the unsubscribe, so the account is deleted.
        List<OfficialAccountDetail> listLatest = new ArrayList<OfficialAccountDetail>();
        for (OfficialAccountDetail account : listTotal) {
            OfficialAccountDetail find = null;
            for (OfficialAccountDetail latest : listLatest) {
                if (latest.getPsp_id() == account.getPsp_id()) {
                    find = latest;
                    break;
                }
            }
            if (find == null) {
                listLatest.add(account);
            } else {
                // 比较下顺序
                if (account.getAction_time() > find.getAction_time()) {
                    listLatest.remove(find);
                    listLatest.add(account);
                }
            }
        }

        for (OfficialAccountDetail info : listLatest) {
            // ACTION_SUB saves or updates the account, ACTION_UNSUB deletes it and clears its logo;
            // other values are ignored.
            if (info.getAction() == OfficialAccountDetail.ACTION_SUB) {
                mOper.dbSaveOrUpdateOfficialAccountInfo(info);
            } else if (info.getAction() == OfficialAccountDetail.ACTION_UNSUB) {
                mOper.dbDeleteOfficialAccountInfo(info.getPsp_id());
                removeLogoCache(info.getUri());
            }
        }

        // Passing null makes syncPspConversation reread every stored account, which now includes
        // the changes just applied.
        syncPspConversation(null);

        // As in loadSubscribeList, the time is saved only after the store is updated; success
        // reports 10023.
        lLastOAUpdateTime = result_time;
        saveKey(PSP_LAST_UPDATE, lLastOAUpdateTime);
        OAObserverManager.getInstance().notifyOALoadingStatusChanged(10023);
    }

    /**
     * 订阅公众号
     *
     *
     * @param pspid
     *            公众号id
     * @return OfficialAccountDetail
     * @throws com.nd.smartcan.core.restful.ResourceException
     */
    public OfficialAccountDetail subscribeOfficialAccount(long pspid) throws ResourceException{
        // If the server call throws ResourceException, nothing is stored or broadcast.
        OfficialAccountDetail detail = mOper.subscribeOfficialAccount(pspid);

        mOper.dbSaveOrUpdateOfficialAccountInfo(detail);

        OAObserverManager.getInstance().notifyOfficialAccountSubed(detail);

        return detail;

    }

    /**
     * 取消订阅公众号
     *
     *
     * @param pspid
     *            公众号ID
     * @return OfficialAccountDetail
     * @throws com.nd.smartcan.core.restful.ResourceException
     */
    public OfficialAccountDetail unsubscribeOfficialAccount(long pspid) throws ResourceException{

        OfficialAccountDetail detail = mOper.unsubscribeOfficialAccount(pspid);
        // Local deletion, the observer notice and resetting the conversation's no-disturb setting
        // happen only when the server returns a detail; a null is passed back to the caller as is.
        if (detail != null) {

            mOper.dbDeleteOfficialAccountInfo(pspid);

            OAObserverManager.getInstance().notifyOfficialAccountUnSubed(detail);
            IMCommonInterface.resetNoDisturb(detail.getConv_id());
        }
        return detail;
    }

    /**
     * 获取公众号列表
     *
     *
     * @param type
     *            公众号类型
     * @param start
     *            起始页
     * @param size
     *            每页大小
     * @return List<OfficialAccountDetail>
     */
    public List<OfficialAccountDetail> getSubscribeListByPage(OfficialAccountType type, int start, int size) {
        List<OfficialAccountDetail> list = mOper.dbGetMyOfficialAccount(type, start, size);
        // Never returns null, because a null result from the store becomes an empty list.
        if (list == null) {
            list = new ArrayList<OfficialAccountDetail>();
        }

        return list;
    }

    /**
     * 搜索公众号
     *
     *
     * @param keyword
     *            关键字
     * @param start
     *            起始页
     * @param size
     *            每页大小
     * @return ResultGetPspInfoList
     * @throws com.nd.smartcan.core.restful.ResourceException
     */
    public ResultGetPspInfoList searchPublicSrvByKeyword(String keyword, int start, int size) throws ResourceException{
        ResultGetPspInfoList dataList = mOper.searchOfficialAccount(keyword, start, size);

        return dataList;

    }

    /**
     * 获取公众号推荐列表
     *
     *
     * @param start
     *            起始页
     * @param size
     *            每页大小
     * @return 获取公众号推荐列表
     * @throws com.nd.smartcan.core.restful.ResourceException
     */
    public ResultGetRecommendPspList getRecommendPspList(int start, int size) throws ResourceException{

        ResultGetRecommendPspList dataList = mOper.getRecommendPspList(start, size);

        return dataList;

    }

    /**
     * 检索本地缓存中的公众号
     *
     *
     * @param keyword
     *            关键字
     * @param start
     *            起始页
     * @param size
     *            每页大小
     * @return List<OfficialAccountDetail>
     */
    public List<OfficialAccountDetail> searchLocalOfficialAccount(String keyword, int start, int size) {
        return mOper.dbSearchOfficialAccount(keyword, start, size);
    }

    /**
     * 获取本地缓存中的指定公众号信息
     *
     *
     * @param pspid
     *            公众号ID
     * @return OfficialAccountDetail
     */
    public OfficialAccountDetail getOfficialAccount(Long pspid) {
        // Reads the local store only, with no server request. loadInfoChangeList relies on this to
        // skip accounts that are not stored.
        return mOper.dbGetOfficialAccountInfo(pspid);
    }

    /**
     * 本地缓存持久性Access
     */

    private void saveKey(String strKey, long value) {
        // The file name includes currentUID, so each user keeps separate sync times. commit blocks
        // until the value is written, and the load methods that call this run on the io scheduler.
        String strPrefName = PSP_CONFIG + "_" + currentUID;
        LogUtils.i("oa_dev", "save to " + strPrefName + " start");
        SharedPreferences sp = IMSDKGlobalVariable.getContext().getSharedPreferences(strPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(strKey, value);
        edit.commit();
        LogUtils.i("oa_dev", "save to " + strPrefName + " " + strKey + ":" + value);
    }

    private long getKey(String strKey) {
        long lRet = 0;
        String strPrefName = PSP_CONFIG + "_" + currentUID;
        SharedPreferences sp = IMSDKGlobalVariable.getContext().getSharedPreferences(strPrefName, Context.MODE_PRIVATE);
        // A missing key yields 0, which init reads as never synced.
        lRet = sp.getLong(strKey, 0);
        LogUtils.i("oa_dev", "get From " + strPrefName + " " + strKey + ":" + lRet);
        return lRet;
    }


    /**
     * 回调cache清理
     *
     * @param uri 公众号uri
     */
    public void removeLogoCache(String uri) {
        // Does nothing before init has set a listener, or for an empty uri.
        if (mOnInitResultListener != null && !TextUtils.isEmpty(uri)) {
            mOnInitResultListener.OnLogoChange(uri);
        }
    }

    /**
     * 同步公众号会话
     */
    private void syncPspConversation(List<OfficialAccountDetail> listTotal) {
        List<OfficialAccountDetail> list = listTotal;
        if (null == list) {
            // Called with start 0 and size -1 when no list is given.
            list = getSubscribeListByPage(OfficialAccountType.OfficialAccountAll, 0, -1);
        }
        ArrayList<String> conversationIdList = new ArrayList<String>();
        // An empty account list still calls syncConversation, with an empty id list.
        for (OfficialAccountDetail detail : list) {
            conversationIdList.add(detail.getConv_id());
        }
        IMCommonInterface.syncConversation(conversationIdList, MessageEntity.PUBLIC_NUMBER);
    }

}
