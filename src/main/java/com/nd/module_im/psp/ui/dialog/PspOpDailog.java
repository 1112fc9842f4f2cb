/*
 * Runs a follow or unfollow request for one public account, chosen at construction by pType, off
 * the main thread and reports the outcome as a toast. The constructor picks the progress message
 * and, for unfollow, the confirmation text. show() builds a confirm dialog whose buttons both call
 * back into onClick, where the left button starts the request and either button closes the dialog.
 * followOption() starts the request with no confirmation. Only the latest request subscription is
 * kept, and starting a new one unsubscribes the previous one.
 */
package com.nd.module_im.psp.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.psp.ui.tool.PspUtils;

import nd.sdp.android.im.contact.psp.MyOfficialAccounts;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 公众号关注/取消关注操作,进度框
 *
 */
public class PspOpDailog implements View.OnClickListener {
    /**
     * 关注
     */
    public static final int OPTTYPEFOLLOW = 1;
    /**
     * 取消关注
     */
    public static final int OPTTYPEUNFOLLOW = 0;
    public static final int FEEDBACK_WAITTIME = 18000;
    public ProgressDialog mGroupOpdialog;
    private static final int MESSAGE_WHAT = 1;
    private Context mContext;

    /**
     * The constructor overwrites this with pType; the request subscribes only when it equals
     * OPTTYPEFOLLOW, and any other value unsubscribes.
     */
    private int mOptType = OPTTYPEUNFOLLOW;

    private long mPspId ;
    private PspConfirmDialog mPspConfirmDialog;
    /**
     * Filled only in unfollow mode, so in follow mode the confirm dialog gets an empty text.
     */
    private String mTipMsg = "";
    /**
     * The latest request, kept so a new request or its own completion can cancel it.
     */
    private Subscription subscription;

    public PspOpDailog(Context context, long pspId,String pspName, int pType) {
        mContext = context;
        mPspId = pspId;
        mOptType = pType;
        String mGroupOpingmessage = "";
        // Any type other than OPTTYPEUNFOLLOW gets the "adding" message, so a pType of 2 shows the
        // follow text.
        if (mOptType == OPTTYPEUNFOLLOW) {
            mGroupOpingmessage = mContext.getResources().getString(R.string.psp_waiting);
            mTipMsg = mContext.getResources().getString(R.string.psp_confirm_unfollow,PspUtils.getProperName(pspName));
        } else {
            mGroupOpingmessage = mContext.getResources().getString(R.string.psp_adding_psp);
        }

        // Built here but shown only through startGroupOp and closed through dismissDialog; it
        // cannot be cancelled by the user.
        mGroupOpdialog = new ProgressDialog(mContext);
        mGroupOpdialog.setMessage(mGroupOpingmessage);
        mGroupOpdialog.setIndeterminate(true);
        mGroupOpdialog.setCancelable(false);
    }

    /**
     * 显示确认dialog
     */
    public void show(){
        // Closes any confirm dialog still open before a new one replaces the reference.
        if (mPspConfirmDialog != null && mPspConfirmDialog.isShow()) {
            mPspConfirmDialog.dismiss();
        }
        mPspConfirmDialog = new PspConfirmDialog(mContext);
        mPspConfirmDialog.setTitle(R.string.psp_tip);
        mPspConfirmDialog.setValue(mTipMsg);
        // Both buttons use this object as their listener, so each click is handled in onClick.
        mPspConfirmDialog.setNegativeButton(mContext.getResources().getString(R.string.psp_yes_i_want_to_unfollow), this);
        mPspConfirmDialog.setPositiveButton(
            mContext.getResources().getString(R.string.psp_psp_no_let_me_think), this);
    }
    /**
     * Starts the request straight away, with no confirmation step.
     */
    public void followOption(){
        dobussiness();
    }

    public int getOptType() {
        return mOptType;
    }

    private void startGroupOp() {
        if (mGroupOpdialog != null && !mGroupOpdialog.isShowing()) {
            mGroupOpdialog.show();
        }
    }

    public void dismissDialog() {
        if (mGroupOpdialog != null && mGroupOpdialog.isShowing()) {
            mGroupOpdialog.dismiss();
        }
    }

    public void removeMessage() {
    }

    /**
     * 业务处理：按类型关注或取消关注公众号
     * 
     */
    private void dobussiness() {
        // The account call runs on the io scheduler and its result is handled on the Android main
        // thread.
        Observable<OfficialAccountDetail> observable = Observable.create(new Observable.OnSubscribe<OfficialAccountDetail>() {
            @Override
            public void call(Subscriber<? super OfficialAccountDetail> subscriber) {
                try {
                    OfficialAccountDetail result= mOptType == OPTTYPEFOLLOW ? MyOfficialAccounts.INSTANCE.subscribeOfficialAccount( mPspId )
                        : MyOfficialAccounts.INSTANCE.unsubscribeOfficialAccount( mPspId );
                    // A null result counts as a failure and is reported with the type-specific
                    // error text.
                    if ( result != null ) {
                        subscriber.onNext(result);
                    }else{
                        subscriber.onError(new Throwable(mContext.getString(mOptType == OPTTYPEFOLLOW ? R.string.psp_psp_sub_failed : R.string.psp_err_unsubscribe_failed)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception is reported with the same text as a null result; only the
                    // stack trace keeps its detail.
                    subscriber.onError(new Throwable(mContext.getString(mOptType == OPTTYPEFOLLOW ? R.string.psp_psp_sub_failed : R.string.psp_err_unsubscribe_failed)));
                }finally {
                    // Runs after both success and failure, so completion is also signalled after
                    // an error.
                    subscriber.onCompleted();
                }

            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());

        // Cancels a request still in flight so its outcome is not shown.
        if ( subscription != null ) {
            subscription.unsubscribe();
        }

        subscription = observable.subscribe(new Subscriber<OfficialAccountDetail>() {
            @Override
            public void onCompleted() {
                // Releases the finished subscription.
                subscription.unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.display(mContext,e.getMessage());
            }

            @Override
            public void onNext(OfficialAccountDetail t) {
                // Success text matches the type: subscribe success for follow, unsubscribe success
                // otherwise.
                ToastUtils.display(mContext,mOptType == OPTTYPEFOLLOW ? R.string.psp_sub_success : R.string.psp_result_unsubscribe_ok);
            }
        });


    }

    @Override
    public void onClick(View view) {
        // The left button starts the request and then closes the dialog; the right button only
        // closes it.
        if (view.getId() == R.id.tv_clickable_left) {
            dobussiness();
            if (mPspConfirmDialog != null) {
                mPspConfirmDialog.dismiss();
            }
        } else if (view.getId() == R.id.tv_clickable_right) {
            if (mPspConfirmDialog != null) {
                mPspConfirmDialog.dismiss();
            }
        }
    }
}
