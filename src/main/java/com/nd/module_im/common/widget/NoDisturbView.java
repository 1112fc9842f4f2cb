/*
 * Toggle button that shows and changes the no-disturb setting of one conversation.
 * setConversationId sets the conversation and the initial checked state. A click reverts the
 * button's automatic toggle, calls NoDisturbManager.setNoDisturb on an io thread behind a progress
 * dialog, and sets the final state on the main thread from the result. Each constructor registers
 * the view as a NoDisturbManager observer, so changes for the same conversation made elsewhere
 * update the button; removeObserver unregisters it.
 */
package com.nd.module_im.common.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

import com.nd.module_im.R;
import com.nd.module_im.common.singleton.ConversationUtils;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.utils.CommonUtils;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.smartcan.commons.util.helper.Tools;

import nd.sdp.android.im.sdk.im.noDisturb.INoDisturbObserver;
import nd.sdp.android.im.sdk.im.noDisturb.NoDisturbManager;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NoDisturbView extends ToggleButton implements View.OnClickListener, INoDisturbObserver {
    private ProgressDialog mProgressDialog;
    /**
     * Target of the request and filter for observer callbacks. It is null until setConversationId
     * runs, so no callback matches before then.
     */
    private String mConversationId;

    public NoDisturbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public NoDisturbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NoDisturbView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        this.setOnClickListener(this);
        NoDisturbManager.INSTANCE.addNoDisturbObserver(this);
    }

    public void setConversationId(String pId) {
        mConversationId = pId;
        if (ConversationUtils.isNoDisturb(pId)){
            this.setChecked(true);
        } else this.setChecked(false);
    }

    public void removeObserver() {
        NoDisturbManager.INSTANCE.removeNoDisturbObserver(this);
    }


    @Override
    public void onClick(View v) {
        doSetNoDisturb();
    }

    private void doSetNoDisturb() {
        // ToggleButton has already flipped its checked state before onClick runs, so this flips it
        // back. The button keeps the stored value until the result arrives, and the offline and
        // busy paths leave it that way.
        this.setChecked(!this.isChecked());
        if (!Tools.isNetworkAvailable(this.getContext())) {
            CommonUtils.displayToast(this.getContext(), R.string.chat_network_unavailable);
        } else if (null == mProgressDialog || !mProgressDialog.isShowing()) {
            String title = this.getContext().getString(R.string.chat_friend_detail_set_no_disturb);
            String message = this.getContext().getString(R.string.chat_friend_detail_setting_no_disturb);
            // The casts here and in the result handler need the view to sit in an Activity
            // context; any other context throws ClassCastException.
            mProgressDialog = ActivityUtil.showProgressDialog((Activity) this.getContext(), mProgressDialog, title, message);
            this.setEnabled(false);
            // Read after the revert, so it holds the state before the click. For example, if the
            // button was off, beforeSetting is false and the request asks for true.
            final boolean beforeSetting = this.isChecked();

            Observable
                    .create(new Observable.OnSubscribe<Boolean>() {
                        @Override
                        public void call(Subscriber<? super Boolean> subscriber) {
                            boolean result = NoDisturbManager.INSTANCE.setNoDisturb(mConversationId, !beforeSetting);
                            subscriber.onNext(result);
                            subscriber.onCompleted();
                        }
                    })
                    .subscribeOn(Schedulers.io())                               // 自定义线程

                    .observeOn(AndroidSchedulers.mainThread())//返回主线程处理
                    .doOnNext(new Action1<Boolean>() {

                        @Override
                        public void call(Boolean result) {
                            if (result) {
                                NoDisturbView.this.setChecked(!beforeSetting);
                            } else {
                                ToastUtils.display(NoDisturbView.this.getContext(), R.string.chat_friend_detail_setting_no_disturb_fail);
                                NoDisturbView.this.setChecked(beforeSetting);
                            }
                            // Both outcomes dismiss the dialog and re-enable the button that was
                            // disabled before the request.
                            ActivityUtil.DismissDialog(mProgressDialog, (Activity) NoDisturbView.this.getContext());
                            NoDisturbView.this.setEnabled(true);
                        }
                    })
                    .subscribe();

        }

    }

    @Override
    public void onNoDisturbStatusChanged(String conversationId, final boolean isNoDisturb) {
        if (conversationId != null && conversationId.equals(mConversationId)) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    NoDisturbView.this.setChecked(isNoDisturb);
                }
            });
        }
    }
}
