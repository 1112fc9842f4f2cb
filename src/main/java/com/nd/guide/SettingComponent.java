/*
 * Provides the settings page and its "new" badge. A static bit mask records two reasons to show
 * the badge: a newer app version and new tabs. setTabFlag fires the show event whenever the mask
 * is non-zero afterwards, and clearTabFlag fires the hide event once it reaches zero. queryBadget
 * answers badge polls from the same mask. afterInit registers the checkNewVersion and
 * getNewTabCount event handlers, then starts an update check whose callback sets or clears the
 * version bit. goPage and getPage route the appsetting page to the settings activity.
 */
package com.nd.guide;

import android.content.Context;
import android.content.Intent;

import com.nd.contentService.ContentService;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.BadgetStatus;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.IBadget;
import com.nd.smartcan.appfactory.component.IBadgetChangeListener;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.ui.activity.SettingsActivity;
import com.nd.ui.task.CheckAppUpdateTask;
import com.nd.ui.task.ICheckAppUpdateListener;

public class SettingComponent extends ComponentBase implements IBadget {
    public static final String HANDLER_BADGET_CHANGE_EVENT = "handler_badget_change_event";
    public static final String PAGE_SETTING = "appsetting";
    public static final String KEY_HANDLER_BADGET_CHANGE_EVENT_PARAM = "key_handler_badget_change_event_param";
    public static final String KEY_HANDLER_BADGET_CHANGE_EVENT_PARAM_PAGE_NAME = "key_handler_badget_change_event_param_page_name";

    /**
     * Bit values combined in UPDATE_FLAG. Each is a separate power of two, so clearing one leaves
     * the other intact.
     */
    public static final int UPDATE_FLAG_NEWVERSION = 1;
    public static final int UPDATE_FLAG_NEWTAB = 2;
    public static final String CHECK_UPDATE_VERSION = "cmp://com.nd.smartcan.appfactory.demo.main_component/check_have_new_version";
    public static final String CHECK_UPDATE_VERSION_BOOL_RESULT = "have_new_version";

    public static final String EVENT_SEND_NEW_TAB_COUNT = "event_send_new_tab_count";

    /**
     * Static, so it is shared by all instances and by the static helpers; non-zero means the badge
     * should show. Example: setting 1 then 2 gives 3, and clearing 1 leaves 2, so the badge stays.
     */
    private static int UPDATE_FLAG = 0x00;
    /**
     * Last count received by getNewTabCount, exposed through getNewTabNum.
     */
    private static int newTabNum = 0;

    public static String BASE_UPLOADING_URL = "http://logs.example/";

    @Override
    public void onInit() {
    }

    public static void setTabFlag(Context context, int flag) {
        // Fires the show event on every call that leaves any bit set, even when the bit was
        // already set. Listeners can therefore receive repeated show events.
        UPDATE_FLAG = UPDATE_FLAG | flag;
        if (UPDATE_FLAG > 0x00) {
            showUpdate(context);
        }
    }

    public static void clearTabFlag(Context context, int flag) {
        // Clears only the given bits. The hide event is sent only when no reason is left; for
        // example, mask 3 cleared of 1 gives 2 and sends nothing.
        UPDATE_FLAG = UPDATE_FLAG & (~flag);
        if (UPDATE_FLAG == 0x00) {
            finishUpdate(context);
        }
    }

    public static boolean checkTabFlag(int flag) {
        // True only if every bit of flag is set. For flag 0 it is always true.
        return (UPDATE_FLAG & flag) == flag;
    }

    public static int getNewTabNum() {
        return newTabNum;
    }


    @Override
    public void afterInit() {
        ProtocolConstant.ENV_TYPE env = getEnvironment();
        switch (env) {
            case DEV:
                BASE_UPLOADING_URL = "http://logs-dev.example/";
                break;
            case TEST:
                BASE_UPLOADING_URL = "http://logs-dev.example/";
                break;
            default:
                break;
        }
        // the environment-specific address is always replaced by the production one
        BASE_UPLOADING_URL = "http://logs.example/";
        ContentService.instance.initDentry(AppFactory.instance().getUiHandler(), AppFactory.instance().getApplicationContext());
        // Registers checkNewVersion as the handler for the version-check event under the
        // appsetting name, so another component can report an update result.
        AppFactory.instance().registerEvent(getContext(), SettingComponent.CHECK_UPDATE_VERSION, "com.nd.social.appsetting", "checkNewVersion");
        // Registers getNewTabCount as the handler for the new-tab-count event under this
        // component's id.
        AppFactory.instance().registerEvent(getContext(), EVENT_SEND_NEW_TAB_COUNT, getId(), "getNewTabCount", true);
        // The callback feeds the check result into the mask: true sets the version bit and shows
        // the badge, and false clears it, hiding the badge if no tab bit remains.
        CheckAppUpdateTask mCheckStateTask = new CheckAppUpdateTask(getContext(), new ICheckAppUpdateListener() {
            @Override
            public void onResult(boolean result) {
                if(result) {
                    setTabFlag(getContext(), UPDATE_FLAG_NEWVERSION);
                }
                else {
                    clearTabFlag(getContext(), UPDATE_FLAG_NEWVERSION);
                }
            }
        });
        mCheckStateTask.execute();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void goPage(Context context, PageUri mPageUri) {
        // A null uri or null page name does nothing, and so does any page name other than
        // appsetting.
        if (mPageUri != null && mPageUri.getPageName() != null) {
            String pageName = mPageUri.getPageName();
            if (PAGE_SETTING.equals(pageName)) {
                Intent intent = new Intent(context, SettingsActivity.class);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        PageWrapper page = null;
        if (PAGE_SETTING.equals(pageUri.getPageName())) {
            page = new PageWrapper(SettingsActivity.class.getName());
            // The embedded page gets key_needbackbtn set to "0", whereas goPage starts the
            // activity with no extras.
            page.setParam("key_needbackbtn", "0");
        }
        return page;
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener iCallBackListener) {

    }

    public MapScriptable checkNewVersion(Context context, MapScriptable par) {
        if(par != null) {
            // Reads a Boolean under have_new_version. True sets the version bit and broadcasts
            // newversion=true. False changes nothing here, so the bit is only cleared by the
            // update-check callback.
            boolean result = (Boolean)par.get(CHECK_UPDATE_VERSION_BOOL_RESULT);
            if(result) {
                setTabFlag(getContext(), UPDATE_FLAG_NEWVERSION);
                Intent intent = new Intent();
                intent.setAction("com.nd.ui.broadcast.newversion");
                intent.putExtra("newversion", true);
                getContext().sendBroadcast(intent);
            }
        }
        // Returns null in every case, so the caller receives no result map.
        return null;
    }

    public MapScriptable getNewTabCount(Context context, MapScriptable par) {
        if(par != null) {
            // The count is stored even when it is zero or the tab config is off.
            newTabNum = (Integer)par.get("new_tab_num");
            if(newTabNum > 0) {
                // The tab bit is set and newtabnum broadcast only when the showTabConfig property
                // is true. A zero count never clears the tab bit.
                if(getPropertyBool("showTabConfig", false)) {
                    setTabFlag(getContext(), UPDATE_FLAG_NEWTAB);
                    Intent intent = new Intent();
                    intent.setAction("com.nd.ui.broadcast.newversion");
                    intent.putExtra("newtabnum", 1);
                    getContext().sendBroadcast(intent);
                }
            }
        }
        return null;
    }

    /**
     * The payload pairs a hidden badge status with the settings page name, so listeners know which
     * badge to hide.
     */
    private static void finishUpdate(Context context) {
        MapScriptable mapScriptable = new MapScriptable();
        BadgetStatus status = new BadgetStatus();
        status.setIsVisible(false);
        status.setType(ProtocolConstant.TYPE_BADGET.HAVE_MSG);
        mapScriptable.put(KEY_HANDLER_BADGET_CHANGE_EVENT_PARAM, status);
        mapScriptable.put(KEY_HANDLER_BADGET_CHANGE_EVENT_PARAM_PAGE_NAME, PAGE_SETTING);
        AppFactory.instance().triggerEvent(context, HANDLER_BADGET_CHANGE_EVENT, mapScriptable);
    }

    /**
     * Same payload as finishUpdate but visible with the message "new", matching what queryBadget
     * reports.
     */
    private static void showUpdate(Context context) {
        MapScriptable mapScriptable = new MapScriptable();
        BadgetStatus status = new BadgetStatus();
        status.setIsVisible(true);
        status.setMessage("new");
        status.setType(ProtocolConstant.TYPE_BADGET.HAVE_MSG);
        mapScriptable.put(KEY_HANDLER_BADGET_CHANGE_EVENT_PARAM, status);
        mapScriptable.put(KEY_HANDLER_BADGET_CHANGE_EVENT_PARAM_PAGE_NAME, PAGE_SETTING);
        AppFactory.instance().triggerEvent(context, HANDLER_BADGET_CHANGE_EVENT, mapScriptable);
    }

    @Override
    public BadgetStatus queryBadget(String pageName) {
        BadgetStatus status = null;
        // Returns null for other pages or when no bit is set, consistent with the show and hide
        // events.
        if (PAGE_SETTING.equals(pageName) && UPDATE_FLAG > 0x00) {
            status = new BadgetStatus();
            status.setIsVisible(true);
            status.setMessage("new");
            status.setType(ProtocolConstant.TYPE_BADGET.HAVE_MSG);
        }
        return status;
    }

    @Override
    public void registerBadgetChange(String s, IBadgetChangeListener iBadgetChangeListener) {
    }

    @Override
    public void unRegisterBadgetChange(String s, IBadgetChangeListener iBadgetChangeListener) {
    }
}
