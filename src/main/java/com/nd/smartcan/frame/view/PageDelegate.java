/*
 * Entry point for a page to run a RequestCommand; it keeps no state and forwards each call.
 */
package com.nd.smartcan.frame.view;

import android.content.Context;

import com.nd.smartcan.frame.command.RequestCommand;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;

import java.util.Map;

/**
 * 页面发起命令的入口
 */
public class PageDelegate {
    /**
     * @param context 页面
     */
    public PageDelegate(Context context) {
    }

    /**
     * 执行命令，结果交给监听者
     *
     * @see RequestCommand#post(IDataRetrieveListener, Map, boolean)
     */
    public <T> void postCommand(RequestCommand<T> command, IDataRetrieveListener<T> listener,
                                Map<String, Object> param, boolean force) {
        // The command itself decides how force and param are used and how the listener is called
        // back.
        command.post(listener, param, force);
    }
}
