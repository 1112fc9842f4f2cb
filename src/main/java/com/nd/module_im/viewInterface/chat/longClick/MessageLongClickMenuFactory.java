/*
 * Process-wide registry of long-click menu entries that builds and shows a chat message's context
 * menu. Entries are registered with addMenuItem, which skips any entry equal to one already held,
 * and they keep their registration order. show calls each entry's isEnable with the message,
 * letting each entry record it, then lists the enabled entries' labels in an AlertDialog. A tap is
 * routed to the matching entry's onClick. Nothing is shown when no entry is enabled.
 */
package com.nd.module_im.viewInterface.chat.longClick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.im.message.SDPMessage;

public final class MessageLongClickMenuFactory {

    /**
     * Registration order is menu order; all callers share this list through the singleton.
     */
    private List<IChatListLongClickMenu> mMessageListItems = new ArrayList<IChatListLongClickMenu>();
    private static MessageLongClickMenuFactory sInstance = null;

    /**
     * Created lazily on first call, with the class lock guarding creation.
     */
    public static MessageLongClickMenuFactory getInstance() {
        if (sInstance == null) {
            synchronized (MessageLongClickMenuFactory.class) {
                if (sInstance == null) {
                    sInstance = new MessageLongClickMenuFactory();
                }
            }
        }

        return sInstance;
    }

    public void show(final Activity context, SDPMessage message) {
        final List<IChatListLongClickMenu> itemList = buildMenuItems(context, message);
        // When nothing applies, both the dialog and the keyboard hiding are skipped.
        if (itemList == null || itemList.size() == 0) {
            return;
        }

        // 关闭软键盘
        ActivityUtil.hideSoftInput(context);

        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);

        // Label i belongs to itemList entry i, so the tapped itemIndex selects the same entry
        // below.
        String[] items = getMenuItemLabels(context, itemList);
        mBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int itemIndex) {
                itemList.get(itemIndex).onClick(context);
            }
        });

        mBuilder.setNeutralButton(context.getString(
                R.string.chat_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityUtil.DismissDialog(dialog, context);
            }
        });

        ActivityUtil.showDialog(mBuilder.create(), context);
    }

    private void show(Context context, List<IChatListLongClickMenu> itemList) {
    }

    /**
     * Every registered entry's isEnable is called, rejected ones included, so each entry stores
     * this message as a side effect.
     */
    public List<IChatListLongClickMenu> buildMenuItems(Context context, SDPMessage message) {
        List<IChatListLongClickMenu> list = new ArrayList<IChatListLongClickMenu>();
        for (IChatListLongClickMenu it : mMessageListItems) {
            if (it.isEnable(message)) {
                list.add(it);
            }
        }

        return list;
    }

    private String[] getMenuItemLabels(Context context, List<? extends IChatListLongClickMenu> itemList) {
        int size = itemList.size();
        String[] labels = new String[size];
        for (int i = 0; i < size; ++i) {
            labels[i] = itemList.get(i).getLabel(context);
        }
        return labels;
    }

    public void clearMenuItem () {
        // Leaves the singleton with no entries until addMenuItem is called again; until then show
        // displays nothing.
        mMessageListItems.clear();
    }

    public void addMenuItem (IChatListLongClickMenu item) {
        // Uses equals, so copy, delete and forward entries, which compare equal by class, are
        // added once; other entries are compared by identity.
        if (!mMessageListItems.contains(item)) {
            mMessageListItems.add(item);
        }
    }
}
