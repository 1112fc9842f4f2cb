/*
 * Process-wide registry of chat bottom-menu items. buildMenuItems filters them for one
 * conversation, and that call also lets items cache conversation state they read on click.
 * Activity lifecycle calls are forwarded to every registered item.
 */
package com.nd.module_im.viewInterface.chat.bottomMenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * IM 添加应用 工厂
 */
public final class ChatBottomFunctionFactory {

    /**
     * Registered items in insertion order, which is also the order of built menus. Enabled or not,
     * each item is kept here until clearMenuItem.
     */
    private List<IBottomFunction> mIListGridItemlist = new ArrayList<>();

    private static ChatBottomFunctionFactory sInstance = null;

    /**
     * Lazily created shared instance; the inner check under the class lock stops two threads from
     * both creating one.
     */
    public static ChatBottomFunctionFactory getInstance() {
        if (sInstance == null) {
            synchronized (ChatBottomFunctionFactory.class) {
                if (sInstance == null) {
                    sInstance = new ChatBottomFunctionFactory();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns a new list of the items whose isEnable accepts the conversation, in registration
     * order. Every item's isEnable runs, even for items that are left out.
     */
    public List<IBottomFunction> buildMenuItems(Context context, Conversation conversation) {
        List<IBottomFunction> list = new ArrayList<>();
        for(IBottomFunction it:mIListGridItemlist){
            if(it.isEnable(conversation)){
                list.add(it);
            }
        }
        return list;
    }

    public void clearMenuItem(){
        mIListGridItemlist.clear();
    }

    public void addListGridItem(IBottomFunction item) {
        // Duplicates are judged by equals; the menu items compare equal by class, so at most one
        // per class is kept.
        if (!mIListGridItemlist.contains(item)) {
            mIListGridItemlist.add(item);
        }
    }

    public void onActivityResume(Context context) {
        for(IBottomFunction it:mIListGridItemlist){
            it.onActivityResume(context);
        }
    }

    public void onActivityDestroy(Context context) {
        for(IBottomFunction it:mIListGridItemlist){
            it.onActivityDestroy(context);
        }
    }
}
