/*
 * Shows a dropdown menu under an anchor view, built from the psp_info_more string array. The first
 * item of the menu sets up a confirmation dialog for deleting every message of the conversation
 * found by the stored psp id and conversation id. show() builds the PopupWindow only on its first
 * call and reuses it afterwards, and dismiss() does nothing before that. The lookup and delete run
 * on an RxJava io thread, and failures are reported with a toast on the main thread.
 */
package com.nd.module_im.psp.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.psp.ui.dialog.PspConfirmDialog;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.conversation.Conversation;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import utils.DisplayUtil;

public class PspPopMore
{
    /**
     * Row size in dp, turned into pixels in createWindow.
     */
    private static final int ITEM_WIDTH = 160;
    private static final int ITEM_HEIGHT = 40;

    private Context mContext;
    private View mAnchorView;
    private PopupWindow mWindow;
    private PspConfirmDialog mConfirmDlg;
    private String mPspId;
    private String mConvId;

    public PspPopMore(Context context, String pspId, String convId, View anchor)
    {
        mContext = context;
        mAnchorView = anchor;
        mPspId = pspId;
        mConvId = convId;
    }

    public void show()
    {
        if (mWindow == null)
        {
            createWindow();
        }

        try
        {
            // Any exception while showing is printed and swallowed, so a failed show leaves the
            // menu hidden instead of crashing the caller.
            mWindow.showAsDropDown(mAnchorView);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private void createWindow()
    {
        String[] items = mContext.getResources().getStringArray(R.array.psp_info_more);

        LinearLayout background = new LinearLayout(mContext);
        background.setBackgroundColor(0x88888888);
        // The 2 px padding lets the translucent gray background show as a thin border around the
        // list, which is why 4 px are added to each size below.
        background.setPadding(2, 2, 2, 2);
        ListView lv = new ListView(mContext);
        lv.setCacheColorHint(0);
        lv.setBackgroundResource(R.drawable.chat_activity_bg);
        lv.setAdapter(new ArrayAdapter<String>(mContext, R.layout.psp_info_more_item, items));
        lv.setOnItemClickListener(itemClickListener);

        int w = DisplayUtil.dip2px(mContext, ITEM_WIDTH) + 4;
        // Height is one row per item plus the border; for example, if dip2px gives 80 for 40 dp,
        // three items give 80 * 3 + 4 = 244 px.
        int h = DisplayUtil.dip2px(mContext, ITEM_HEIGHT) * items.length + 4;

        background.addView(lv);
        mWindow = new PopupWindow(background, w, h);
        // A background drawable, together with the focusable and outside-touchable settings, lets
        // touches outside the popup close it.
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
    }

    public void dismiss()
    {
        if (mWindow != null)
        {
            try
            {
                mWindow.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Only the first row has an action; any other row just closes the menu through the
            // dismiss call after the switch.
            switch(position)
            {
            case 0: {
                mConfirmDlg = new PspConfirmDialog(mContext);
                mConfirmDlg.setTitle(R.string.psp_tip);
                mConfirmDlg.setValue(mContext.getString(R.string.psp_are_you_sure_to_clear_msg_record));
                // The button labelled with chat_ok is set as the negative one and is what runs the
                // clear; the chat_cancel button only closes the dialog.
                mConfirmDlg.setNegativeButton(mContext.getString(R.string.chat_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearMsgRecord();
                        mConfirmDlg.dismiss();
                    }
                });
                mConfirmDlg.setPositiveButton(mContext.getString(R.string.chat_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmDlg.dismiss();
                    }
                });
            }
                break;
            default:
                break;
            }
            dismiss();
        }
    };

    /**
     * Set by each clearMsgRecord call and read in onCompleted to release that run.
     */
    private Subscription subscription;
    private void clearMsgRecord()
    {
        // A missing conversation and an IMException both end in onError with a bare Throwable, so
        // the subscriber shows the same failure toast for both.
        Observable<Boolean> booleanObservable = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
            try {
            Conversation mConversation = _IMManager.instance.getConversationByPsp(mPspId, mConvId);
            if (mConversation != null) {
                boolean result = mConversation.deleteAllMessages();
                subscriber.onNext(result);
            } else {
                subscriber.onError(new Throwable());
            }
        } catch (IMException e) {
            e.printStackTrace();
            subscriber.onError(new Throwable());
        } finally {
            subscriber.onCompleted();
        }
    }

    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        subscription = booleanObservable.subscribe(new Subscriber<Boolean>()
        {
        @Override
        public void onCompleted() {
        subscription.unsubscribe();
    }

        @Override
        public void onError(Throwable e) {
        e.printStackTrace();
        ToastUtils.display(mContext, mContext.getString(R.string.psp_op_failed));
    }

        @Override
        public void onNext(Boolean aBoolean) {
            // deleteAllMessages returning false is reported with the same toast as an error; true
            // shows nothing.
            if (!aBoolean) {
                ToastUtils.display(mContext, mContext.getString(R.string.psp_op_failed));
            }
        }
    });
    }
}
