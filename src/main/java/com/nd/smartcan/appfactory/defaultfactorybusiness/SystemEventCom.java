/*
 * A built-in component that AppFactory registers before any configured one. It owns no pages, so
 * its page methods do nothing and getPage returns null. Its two event methods match the (Context,
 * MapScriptable) signature that ComponentBase.receiveEvent looks up, so they run when events
 * registered to this component fire.
 */
package com.nd.smartcan.appfactory.defaultfactorybusiness;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

/**
 * AppFactory's own component (id ProtocolConstant.ID_APP_FACTORY_SYSTEM_EVENT_COM): tells every
 * component that a user signed in or out, and fires the matching adapter event.
 */
public class SystemEventCom extends ComponentBase {

    /**
     * Calls loginInEvent on every component in configuration order, this one included, then fires
     * the adapter event for registered handlers. A component that throws stops the loop before the
     * rest are told.
     */
    public void sentLoginEvent(Context context, MapScriptable param) {
        for (ComponentBase component : AppFactory.instance().getComponents()) {
            component.loginInEvent(param);
        }
        // Off the UI thread, triggerEvent posts non-sync targets, so those handlers can run after
        // this method returns.
        AppFactory.instance().triggerEvent(context, ProtocolConstant.KEY_ADAPTER_LONIN_EVENT, param);
    }

    /**
     * Follows the same order as sentLoginEvent, for sign-out.
     */
    public void sentLogoutEvent(Context context, MapScriptable param) {
        for (ComponentBase component : AppFactory.instance().getComponents()) {
            component.logOutEvent(param);
        }
        AppFactory.instance().triggerEvent(context, ProtocolConstant.KEY_ADAPTER_LONIN_OUT_EVENT, param);
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        // Null tells AppFactory.getPage that this component has no page.
        return null;
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
    }
}
