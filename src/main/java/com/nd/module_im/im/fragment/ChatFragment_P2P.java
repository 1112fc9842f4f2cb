/*
 * Adapts the shared chat fragment to one-to-one chats. initConversation creates a single-thread
 * scheduler and first loads the conversation by the "conversationId" argument; if that yields
 * nothing, it fetches the conversation for the contact on an io thread behind a non-cancelable
 * progress dialog and finishes initialization on the main thread. Typing control messages from the
 * other side switch the title to a writing notice, and a scheduled task restores the name five
 * seconds after the latest one; a regular message from the other side cancels that task early.
 * onDestroy shuts the scheduler down.
 */
package com.nd.module_im.im.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.im.activity.FriendDetailActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.enumConst.ControlType;
import nd.sdp.android.im.sdk.im.message.ControlMessage;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatFragment_P2P extends ChatFragment {

    /**
     * Runs the delayed title reset; created in initConversation, shut down and set to null in
     * onDestroy.
     */
    private ScheduledExecutorService mExecutorService;

    /**
     * The pending reset from the latest typing notice, or null when none is pending; each new
     * typing notice replaces it.
     */
    private ScheduledFuture<?> mScheduledFuture;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mExecutorService != null) {
            // shutdownNow drops a reset still waiting in the queue and interrupts one that is
            // running.
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
    }

    @Override
    protected void initConversation() throws IMException {
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Fills mContactId and, from the local lookup, mConversation; the IMException for chatting
        // with oneself propagates out of initConversation.
        getConversationLocal();
        if (mConversation == null) {
            // In this branch afterInitConversation runs later, from the subscriber's onCompleted
            // once the remote lookup finishes.
            getConversation();
        } else {
            afterInitConversation();
        }
    }

    private void getConversationLocal() throws IMException {
        mContactId = getArguments().getString("contactId");
        // When the contact id equals the current user's uri, an IMException with the chat-self
        // message is thrown before any lookup.
        if (mContactId != null && mContactId.equals(IMGlobalVariable.getCurrentUri())) {
            throw new IMException(0, getString(R.string.chat_chat_self));
        } else {
            String conversationId = getArguments().getString("conversationId");
            mConversation = _IMManager.instance.getConversation(conversationId);
        }
    }


    private void getConversation() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(false);// 不能取消
        dialog.setMessage(getString(R.string.chat_conversation_init_id));
        ActivityUtil.showProgressDialog(dialog, getActivity());
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> pSubscriber) {
                try {
                    // Runs on an io thread because of subscribeOn(Schedulers.io()); the result
                    // goes straight into the field the main-thread callbacks read.
                    mConversation = _IMManager.instance.getConversationByEntity(mContactId);
                    if (mConversation != null) {
                        // Records the found conversation's id in the global current-chat variable.
                        IMGlobalVariable.currChatConversationId = mConversation.getConversationId();
                    }
                } catch (IMException e) {
                    e.printStackTrace();
                    pSubscriber.onError(e);
                }

                // A lookup that returns null without throwing still completes normally, so
                // afterInitConversation then runs with mConversation null.
                pSubscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // observeOn delivers these callbacks on the main thread, so dismissing the
                        // dialog and the rest of initialization happen on the UI thread.
                        ActivityUtil.DismissProgressDialog(dialog, getActivity());
                        afterInitConversation();
                    }

                    @Override
                    public void onError(Throwable e) {
                        IMErrorLogger.log("ChatActivity_P2P", e.getMessage());
                        ActivityUtil.DismissProgressDialog(dialog, getActivity());
                        ToastUtils.display(getActivity(), R.string.chat_conversation_init_id_fail);
                        // A failed lookup ends the chat: the error is logged, a failure toast
                        // shown and the host activity finished.
                        getActivity().finish();
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }

    @Override
    protected void showForbiddenString() {
        ToastUtils.display(getActivity(), R.string.chat_forbidden_p2p);
    }

    @Override
    protected void gotoDetail() {

        // Without a conversation the local lookup is retried once; a thrown IMException or a
        // still-null result shows the failure toast and returns without opening the detail screen.
        if (mConversation == null) {
            try {
                getConversationLocal();
            } catch (IMException e) {
                e.printStackTrace();
                ToastUtils.display(getActivity(), R.string.chat_conversation_init_id_fail);
                return;
            }
            if (mConversation == null) {
                ToastUtils.display(getActivity(), R.string.chat_conversation_init_id_fail);
                return;
            }
        }

        // The detail screen gets the conversation id, the contact id and the title from
        // getChatName under fixed extra keys.
        Intent detailIntent = new Intent(getActivity(), FriendDetailActivity.class);
        detailIntent.putExtra("CONVERSATION_ID", mConversation.getConversationId());
        detailIntent.putExtra("FRIEND_ID", mContactId);
        detailIntent.putExtra("CONVERSATION_NAME", getChatName());
        startActivity(detailIntent);
    }

    @Override
    protected boolean specialProcess(SDPMessage sdpMessage) {
        boolean isSpecial = false;

        // Control messages go to processControlMessage, which always returns true; any other
        // message returns false after the steps below.
        if (sdpMessage instanceof ControlMessage) {
            isSpecial = processControlMessage((ControlMessage) sdpMessage);

        } else {
            // Only a message from the other side cancels the pending reset and restores the name
            // at once, ending their typing notice.
            if (!IMGlobalVariable.getCurrentUri().equals(sdpMessage.getSender())) {
                //收到消息之后，将当前停止组件停止
                if (mScheduledFuture != null) {
                    mScheduledFuture.cancel(true);
                    mScheduledFuture = null;
                    changeTypingStatus(false);
                }
            }

            //替换消息
            String replaceId = sdpMessage.getReplaceId();
            // A non-empty replace id removes the earlier list entry carrying that same id.
            if (!TextUtils.isEmpty(replaceId)) {
                replaceMessage(replaceId);
            }
        }

        return isSpecial;
    }

    /**
     * 控制消息特殊处理
     */
    private boolean processControlMessage(ControlMessage pControlMessage) {
        //正在输入
        if (ControlType.TYPING.equals(pControlMessage.getControlType())
                && !IMGlobalVariable.getCurrentUri().equals(pControlMessage.getSender())) {
            // Reached only for a TYPING control message from another sender; own typing notices
            // and other control types skip this block but still return true.
            changeTypingStatus(true);
            // Cancelling the previous reset first restarts the five-second window on each notice:
            // notices at 0s and 3s restore the name at 8s, not 5s.
            if (mScheduledFuture != null) {
                mScheduledFuture.cancel(true);
                mScheduledFuture = null;
            }
            //5秒后恢复标题
            mScheduledFuture = mExecutorService.schedule(new Runnable() {
                @Override
                public void run() {
                    changeTypingStatus(false);
                }
            }, 5, TimeUnit.SECONDS);
        }
        return true;
    }

    private void changeTypingStatus(final boolean showTyping) {
        // Scheduled resets run on the executor thread, so the title change is posted to the UI
        // thread through runOnUiThread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showTyping) {
                    setActivityTitle(getString(R.string.chat_sender_writing));
                } else {
                    resetName();
                }
            }
        });
    }

    /**
     * 替换消息
     */
    private void replaceMessage(String replaceId) {
        // A null inherited message list is skipped.
        if (sdpMessages != null) {
            for (SDPMessage sdpMessage : sdpMessages) {
                if (replaceId.equals(sdpMessage.getReplaceId())) {
                    //移除掉
                    sdpMessages.remove(sdpMessage);
                    break;
                }
            }
        }
    }

}
