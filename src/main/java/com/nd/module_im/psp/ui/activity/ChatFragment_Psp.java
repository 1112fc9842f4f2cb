/*
 * Shows a chat with one official account on top of the shared ChatFragment flow. initConversation
 * reads the contact id, conversation id and display name from the arguments and resolves the
 * conversation. It then starts a background load of the account's menu and registers a status
 * observer. That observer, and a result from the details screen, both close the hosting activity
 * when this account is unsubscribed. onDestroy removes the observer and cancels the menu load,
 * undoing what initConversation set up.
 */
package com.nd.module_im.psp.ui.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.im.fragment.ChatFragment;
import com.nd.module_im.psp.ui.widget.PspMenuView;

import java.util.List;

import nd.sdp.android.im.contact.psp.OfficialAccountWrapper;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountMenu;
import nd.sdp.android.im.contact.psp.observer.IOAStatusObserver;
import nd.sdp.android.im.contact.psp.observer.OAObserverManager;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.message.ControlMessage;
import nd.sdp.android.im.sdk.im.message.EventMessage;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 公共号聊天界面
 */
public class ChatFragment_Psp extends ChatFragment {

    /**
     * Request code for the details screen; onActivityResult checks it to learn whether the user
     * unsubscribed there.
     */
    public static final int REQUEST_CODE_DETAIL = 120;

    /**
     * Set in registObserver and removed in onDestroy; nulled after removal so a second onDestroy
     * skips the removal.
     */
    private IOAStatusObserver mIOAStatusObserver;
    private PspMenuView mPspMenuView;
    /**
     * Starts as the "name" argument; getChatName may replace it with the account's stored name or
     * with the contact id.
     */
    private String mPspName;
    /**
     * Menu-loading subscription, kept so a repeated initMenuSync or onDestroy can cancel a load
     * still in flight.
     */
    private Subscription subscription;

    @Override
    protected void initConversation() throws IMException {
        //get contactId from arguments
        mContactId = getArguments().getString("contactId");
        String cid = getArguments().getString("conversationId");
        mPspName = getArguments().getString("name");
        // The menu load and the observer registration that follow both read mContactId, so it must
        // be set above before they run.
        mConversation = _IMManager.instance.getConversationByPsp(mContactId, cid);
        afterInitConversation();
        initMenuSync();
        registObserver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mIOAStatusObserver != null) {
            OAObserverManager.getInstance().removeOAStatusObserver(mIOAStatusObserver);
            mIOAStatusObserver = null;
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void registObserver() {
        mIOAStatusObserver = new IOAStatusObserver() {

            @Override
            public void onOfficialAccountSubed(OfficialAccountDetail officialAccountDetail) {
            }

            // Only the account shown here closes the screen: URIs are compared ignoring case, so
            // "PSP:Abc" matches "psp:abc", and unsubscribes of other accounts are ignored.
            @Override
            public void onOfficialAccountUnsubed(OfficialAccountDetail officialAccountDetail) {
                if (officialAccountDetail != null && mContactId != null
                        && mContactId.equalsIgnoreCase(officialAccountDetail.getUri())) {
                    getActivity().finish();
                }
            }

            @Override
            public void onOfficialAccountChanged(OfficialAccountDetail officialAccountDetail) {
            }

            @Override
            public void onOfficialAccountLogoChanged(OfficialAccountDetail officialAccountDetail) {
            }

            @Override
            public void onOfficialAccountMenuChanged(OfficialAccountDetail officialAccountDetail) {
            }

            @Override
            public void onOfficialAccountCanceled(long pspid) {

            }
        };
        // Added to the shared observer manager; the matching removal is in onDestroy.
        OAObserverManager.getInstance().addOAStatusObserver(mIOAStatusObserver);
    }

    /**
     * Event and control messages return true; every other message type returns false.
     */
    @Override
    protected boolean specialProcess(SDPMessage message) {
        //公共号处理特殊消息   事件类消息  控制类消息
        if (message instanceof EventMessage || message instanceof ControlMessage) {
            return true;
        }
        return false;
    }

    @Override
    protected String getChatName() {
        // The name is resolved when it is missing or only equals the contact id. Example: name ""
        // and no stored account → mPspName becomes mContactId, so the next call looks the account
        // up again because the name still equals the id.
        if (TextUtils.isEmpty(mPspName) || mPspName.equals(mContactId)) {
            OfficialAccountDetail entry = OfficialAccountWrapper
                    .getOfficialAccountByUri(mContactId);
            if (entry == null) {
                mPspName = mContactId;
            } else {
                mPspName = entry.getPsp_name();
            }
        }
        return mPspName;
    }

    @Override
    protected void gotoDetail() {
        //进入聊天界面的公共号详情界面
        Intent intent = new Intent(getActivity(), PspInfoActivity.class);
        intent.putExtra(PspInfoActivity.PSP_URI, mContactId);
        // Started for a result so onActivityResult can see the unsubscribe code 121 that the
        // details screen sets.
        startActivityForResult(intent, REQUEST_CODE_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DETAIL) {
            if (resultCode == PspInfoActivity.RESULT_CODE_UNSUBSCRIBE) {
                //只要在详情页面取消关注了，就把会话页面finish掉
                getActivity().finish();
            }
        }
    }

    private void initMenuSync() {
        // 初始化公共号菜单工具条
        Observable<List<OfficialAccountMenu>> notificationO = Observable
                .create(new Observable.OnSubscribe<List<OfficialAccountMenu>>() {
                    @Override
                    public void call(Subscriber<? super List<OfficialAccountMenu>> subscriber) {
                        try {
                            // Runs on an IO thread through subscribeOn below; the list, which may
                            // be null or empty, is passed on unchanged.
                            List<OfficialAccountMenu> item = OfficialAccountWrapper
                                    .getMenuByPspUri(mContactId);
                            subscriber.onNext(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The subscriber gets a plain Throwable while the real cause is only
                            // printed and logged; onCompleted then still runs from finally, on
                            // success and failure alike.
                            subscriber.onError(new Throwable());
                            IMErrorLogger.log(ChatFragment_Psp.this.getClass(), "initMenuSync exception", e);
                        } finally {
                            subscriber.onCompleted();
                        }
                    }

                });
        // Cancels any earlier load so only one menu result can reach the UI.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = notificationO.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<OfficialAccountMenu>>() {
                    @Override
                    public void onCompleted() {
                        //onNext有做处理
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed load only shows a toast; no menu bar is built.
                        ToastUtils.display(getActivity(), R.string.psp_chat_get_menu_failed);
                    }

                    @Override
                    public void onNext(List<OfficialAccountMenu> officialAccountMenus) {
                        if (officialAccountMenus != null && !officialAccountMenus.isEmpty()
                                && mBottomView != null) {
                            // The menu view is built at most once: later non-empty results are
                            // ignored while mPspMenuView exists, and a null or empty list or a
                            // missing bottom view leaves the chat without a menu.
                            if (mPspMenuView == null) {
                                mPspMenuView = new PspMenuView(getActivity(), mConversation);
                                mPspMenuView.bindData(officialAccountMenus);
                                mBottomView.initMenuView(mPspMenuView, true);
                            }
                        }
                    }
                });
    }
}
