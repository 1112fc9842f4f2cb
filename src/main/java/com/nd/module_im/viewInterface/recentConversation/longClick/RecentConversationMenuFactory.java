/*
 * Builds and shows the long-press menu for a recent-conversation item. The process-wide enum
 * instance keeps an ordered list of menu items, seeded with mark-read, pin/unpin and delete. show
 * filters that list through each item's isEnable, puts the remaining labels in an AlertDialog and
 * forwards a tap to the matching item's onClick with the caller's listener. addMenuItem and
 * clearMenuItem change the list for every later menu.
 */
package com.nd.module_im.viewInterface.recentConversation.longClick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.im.bean.RecentConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 构造会话列表长点的菜单
 */
public enum RecentConversationMenuFactory {
    instance;

    /**
     * 会话项
     */
    private List<IRecentConversationLongClickMenu> mMenuItems = new ArrayList<>();

    /**
     * Insertion order here is the order the entries appear in the dialog.
     */
    private RecentConversationMenuFactory() {
        mMenuItems.add(new RecentConversationMenu_Read());
        mMenuItems.add(new RecentConversationMenu_Up());
        mMenuItems.add(new RecentConversationMenu_Del());
    }

    /**
     * 展示菜单
     */
    public void show(final Activity pContext, final RecentConversation pConversation, final IMenuClickListener pListener) {
        final List<IRecentConversationLongClickMenu> itemList = buildMenuItems(pContext, pConversation);
        show(pContext, itemList, pConversation, pListener);
    }

    /**
     * 展示菜单
     */
    private void show(final Activity pContext,
                      final List<IRecentConversationLongClickMenu> itemList,
                      final RecentConversation pConversation,
                      final IMenuClickListener pListener) {
        // When no item is enabled for this conversation, no dialog is shown at all.
        if (itemList == null || itemList.size() == 0) {
            return;
        }

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(pContext);
        String[] items = getMenuItemLabels(pContext, itemList, pConversation);
        // The dialog's index which lines up with itemList because the labels were built from the
        // same list in the same order; with no unread messages the read item is filtered out, so
        // index 0 is pin/unpin and 1 is delete.
        mBuilder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                itemList.get(which).onClick(pConversation, pListener);
            }
        });

        mBuilder.setNeutralButton(pContext.getString(R.string.chat_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityUtil.DismissDialog(dialog, pContext);
            }
        });

        ActivityUtil.showDialog(mBuilder.create(), pContext);
    }

    /**
     * 生成菜单
     */
    public List<IRecentConversationLongClickMenu> buildMenuItems(Context pContext, RecentConversation pConversation) {
        // A new list is returned on each call, so items added later do not change it; pContext is
        // not used here.
        List<IRecentConversationLongClickMenu> result = new ArrayList<>();
        for (IRecentConversationLongClickMenu it : mMenuItems) {
            if (it.isEnable(pConversation)) {
                result.add(it);
            }
        }
        return result;
    }

    /**
     * 获取菜单项的文字
     */
    private String[] getMenuItemLabels(Context pContext,
                                       List<? extends IRecentConversationLongClickMenu> pItems,
                                       RecentConversation pConversation) {
        int size = pItems.size();
        String[] labels = new String[size];
        for (int i = 0; i < size; i++) {
            labels[i] = pItems.get(i).getLabel(pContext, pConversation);
        }

        return labels;
    }

    /**
     * 清空所有的菜单项
     */
    public void clearMenuItem() {
        mMenuItems.clear();
    }

    /**
     * 增加菜单项
     */
    public void addMenuItem(IRecentConversationLongClickMenu pItem) {
        // Duplicates are detected with contains, that is by equals, so adding the same item twice
        // has no effect.
        if (!mMenuItems.contains(pItem)) {
            mMenuItems.add(pItem);
        }
    }
}
