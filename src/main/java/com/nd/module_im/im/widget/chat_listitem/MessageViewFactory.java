/*
 * A process-wide registry that maps content type strings to view creators and tracks how many
 * adapter view types those creators need.
 */
package com.nd.module_im.im.widget.chat_listitem;

import com.nd.module_im.viewInterface.chat.chatListItem.IMessageViewCreator;

import java.util.HashMap;

public enum MessageViewFactory {
    instance;

    private int mViewTypeCount = 1;

    private HashMap<String,IMessageViewCreator> mCreatorMap = new HashMap<>();

    /**
     * The first creator registered for a content type wins. Later duplicates are ignored and do
     * not change the view type count.
     */
    public void registerMessageViewCreator(String contentType,IMessageViewCreator pCreator){
        if(!mCreatorMap.containsKey(contentType)){
            mCreatorMap.put(contentType,pCreator);

            mViewTypeCount = Math.max(pCreator.getMaxViewTypeValue(),mViewTypeCount);
        }
    }

    public  IMessageViewCreator getMessageViewCreator(String contentType){
        return mCreatorMap.get(contentType);
    }

    public boolean isValidContentType(String contentType){
        return mCreatorMap.containsKey(contentType);
    }

    /**
     * View type values run from 0 up to the maximum, inclusive, so a maximum of 5 means 6 types.
     * The count starts at 1, so this returns at least 2.
     */
    public int getViewTypeCount(){
        return mViewTypeCount + 1;
    }
}
