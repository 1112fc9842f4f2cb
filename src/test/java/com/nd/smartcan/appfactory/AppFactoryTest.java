/*
 * Checks how AppFactory routes page URLs and events to the app's registered components, in one
 * Robolectric test. A plain host activity is made the parent of a second activity, so starts for a
 * result made through the child are read on the host's shadow. Four cases run in order: an unknown
 * component, a page URL whose query parameter reaches the started activity, an event handled by a
 * component's receiveEvent, and an event that calls a same-named public method. The later checks
 * read state the calls leave behind: MainComponent's kept parameter and SettingComponent's static
 * getter.
 */
package com.nd.smartcan.appfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.nd.component.DragGridViewActivity;
import com.nd.component.MainComponent;
import com.nd.component.MainContainerActivity;
import com.nd.guide.SettingComponent;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** AppFactory's rules, through the app's real components: page URLs and events. */
@RunWith(RobolectricTestRunner.class)
public class AppFactoryTest {

    @Test
    public void pagesAndEventsReachTheComponentsTheyName() {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.setupActivity(Activity.class);
        final Activity page = Robolectric.setupActivity(Activity.class);
        // The parent link matters: the start for a result below is read from host's shadow, not
        // page's, because page now has a parent.
        shadowOf(page).setParent(host);

        // a component that is not there: nothing opens, no page
        AppFactory.instance().goPage(page, "cmp://com.nd.social.nothere/page");
        // Both must be null: no start reaches the application for an unknown component, and
        // getPage finds nothing for the same URL.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(AppFactory.instance().getPage(page, new PageUri("cmp://com.nd.social.nothere/page")));

        // the URL's parameters reach the component: set_tab hands source_uri to the page it opens
        AppFactory.instance().goPageForResult(new PageUri(MainComponent.URI_MAIN_SET_TAB + "?source_uri=cmp%3A%2F%2Fx%2Fy"),
                new ICallBackListener() {
                    @Override
                    public int getRequestCode() {
                        return 101;
                    }

                    @Override
                    public Activity getActivityContext() {
                        return page;
                    }
                });
        // The encoded source_uri value must arrive as the very same text it had in the URL, and
        // the request code must be the listener's 101.
        ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(DragGridViewActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("cmp%3A%2F%2Fx%2Fy", opened.intent.getStringExtra("source_uri"));
        assertEquals(101, opened.requestCode);

        // an event to a component with receiveEvent: the sign-in opens the tab host
        MapScriptable<String, Object> login = new MapScriptable<String, Object>();
        // Here page is the context, and the tab host start is looked for on page's own shadow as a
        // plain startActivity.
        AppFactory.instance().triggerEvent(page, "uc_on_login_success", login);
        Intent tabHost = shadowOf(page).getNextStartedActivity();
        assertEquals(MainContainerActivity.class.getName(), tabHost.getComponent().getClassName());
        MainComponent main = (MainComponent) AppFactory.instance().getComponent(
                "com.nd.smartcan.appfactory.demo.main_component");
        // assertSame, not assertEquals: the component must keep the very map the event carried,
        // not a copy.
        assertSame(login, main.getParam());

        // an event to a component without one: its public method of the registered name is called
        MapScriptable<String, Object> count = new MapScriptable<String, Object>();
        count.put("new_tab_num", 3);
        count.put("show_red_msg", true);
        // The assertion right after the call relies on the handler having run by the time
        // triggerEventSync returns; show_red_msg travels in the same map but is not checked.
        AppFactory.instance().triggerEventSync(app, "event_send_new_tab_count", count);
        assertEquals(3, SettingComponent.getNewTabNum());
    }
}
