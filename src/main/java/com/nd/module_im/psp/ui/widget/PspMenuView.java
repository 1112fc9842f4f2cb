/*
 * A horizontal bottom bar in an official account's chat, with one equally wide cell per top-level
 * menu. bindData rebuilds the cells and tags each with its menu. onClick runs a leaf menu at once;
 * for a menu with sub menus it lists their names in an action sheet and runs the one picked.
 * doMenu opens a web page for menus of type "view". Otherwise it sends a CLICK event carrying the
 * menu's value through the conversation on an io thread, and shows a failure toast on the main
 * thread if the send returns false or throws.
 */
package com.nd.module_im.psp.ui.widget;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.group.widget.ActionSheet;
import com.nd.module_im.im.activity.WebViewActivity;
import com.nd.module_im.im.widget.chat_bottom.ChatBottomMenuItemView;
import com.nd.module_im.im.widget.chat_bottom.IBottomMenuView;

import java.util.List;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountMenu;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.message.EventMessage;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 公众号菜单条: one cell per top menu; a menu with sub menus opens them in a sheet. A "view" menu
 * opens its page, any other sends its key to the account as an event message.
 */
public class PspMenuView extends IBottomMenuView implements View.OnClickListener {

    private static final String TYPE_VIEW = "view";
    private static final String EVENT_CLICK = "CLICK";

    private final Activity mActivity;
    private final Conversation mConversation;

    public PspMenuView(Activity activity, Conversation conversation) {
        super(activity);
        mActivity = activity;
        mConversation = conversation;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void bindData(List<OfficialAccountMenu> menus) {
        // Clears the old cells so that calling bindData again replaces the bar instead of adding
        // to it; the for-each needs a non-null list.
        removeAllViews();
        for (OfficialAccountMenu menu : menus) {
            ChatBottomMenuItemView item = new ChatBottomMenuItemView(mActivity);
            item.setData(menu.name, 0);
            item.setTag(menu);
            item.setOnClickListener(this);
            // Width 0 with weight 1 gives every cell an equal share, so three menus get a third of
            // the bar each.
            addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    public void onClick(View v) {
        // Every cell got its menu as its tag in bindData, so the cast always finds an
        // OfficialAccountMenu.
        final OfficialAccountMenu menu = (OfficialAccountMenu) v.getTag();
        // A null or empty sub_button list marks a leaf menu, which is acted on directly without a
        // sheet.
        if (menu.sub_button == null || menu.sub_button.isEmpty()) {
            doMenu(menu);
            return;
        }
        ActionSheet sheet = new ActionSheet(new ContextThemeWrapper(mActivity, R.style.ChatActionSheetStyleIOS7), null);
        sheet.setCancelButtonTitle(mActivity.getString(R.string.chat_cancel));
        for (OfficialAccountMenu sub : menu.sub_button) {
            // Names are added in sub_button order, which lets the clicked position index straight
            // back into that list.
            sheet.addItems(sub.name);
        }
        sheet.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                // itemPosition follows the order of addItems, so the second row runs
                // sub_button.get(1).
                doMenu(menu.sub_button.get(itemPosition));
            }
        });
        sheet.showMenu();
    }

    private void doMenu(final OfficialAccountMenu menu) {
        // With the constant first, a null type does not throw and falls through to the event
        // branch.
        if (TYPE_VIEW.equals(menu.type)) {
            WebViewActivity.open(mActivity, menu.value, menu.name);
            return;
        }
        // The send is wrapped in an Observable so that it runs on the io scheduler, off the main
        // thread, while the result handlers run back on the main thread.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // The boolean from sendMessage is the only success signal; any exception it throws
                // goes to the error handler instead.
                subscriber.onNext(mConversation.sendMessage(EventMessage.newInstance(EVENT_CLICK, menu.value)));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean sent) {
                        // This runs on the main thread because of observeOn, so the toast can
                        // touch the UI; a true result shows nothing.
                        if (!sent) {
                            ToastUtils.display(mActivity, R.string.psp_op_failed);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An exception during the send is reported with the same toast as a false
                        // result.
                        ToastUtils.display(mActivity, R.string.psp_op_failed);
                    }
                });
    }

    @Override
    public void onMenuAreaShow() {
    }

    @Override
    public void onMenuAreaHide() {
    }
}
