/*
 * Exercises the events module end to end. Before each test the app starts through Host, alice logs
 * in on the login page, and the Events tab opens; the tests then work the list, detail, sign-up,
 * sign-in, comments and photos. Results are read from the screen and from ActivityRoutes.APPLIES
 * and IMAGES. APPLIES is keyed like "13/1001", whose first part is the event id given to
 * setActivityId. The type and tap helpers wrap Host, and list and rows read the pull-to-refresh
 * list without its header. Account state in UCManager is cleared after each test so the next one
 * logs in afresh.
 */
package com.nd.sdf.activityui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.sdf.activity.ActivitySdkFactory;
import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.base.widget.ActCustomPullToRefreshListView;
import com.nd.sdf.activityui.business.jsInterface.ActActivityListJsInterface;
import com.nd.sdf.activityui.ui.activity.ActActivityImageListActivity;
import com.nd.sdf.activityui.ui.activity.ActActivityImagePageActivity;
import com.nd.sdf.activityui.ui.activity.ActActivityUserListActivity;
import com.nd.sdf.activityui.ui.activity.ActApplyFormActivity;
import com.nd.sdf.activityui.ui.activity.ActCommentActivity;
import com.nd.sdf.activityui.ui.activity.ActGdMapActivity;
import com.nd.sdf.activityui.ui.activity.ActMyActivity;
import com.nd.sdf.activityui.common.util.ActGetGPS;
import com.nd.sdf.activityui.ui.fragment.ActActivityDetailFragment;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.demo.host.Host;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.ui.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import stub.activity.ActivityRoutes;

/** Events jobs from the app's start, signed in as alice, against the events stand-in's seed. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private Host mHost;

    @Before
    public void signInAndOpenEvents() {
        // the location is read once a process; each test's app gets its own fix
        ReflectionHelpers.setStaticField(ActGetGPS.class, "mInstance", null);
        // Marks the welcome screen as seen, so the login fields typed next are on the first page.
        Utils.setHasShowWelcome(RuntimeEnvironment.getApplication(), true);
        mHost = Host.start();
        type("login_account", "alice");
        type("etPsw", "alice123").tap("btn_login");
        // tap waits after the click, so the list's first load has arrived before a test begins.
        tap("Events");
    }

    @After
    public void signOutLocally() {
        // clearLogin is called only while a user is held; releaseInstance then drops the manager
        // so the next getInstance builds a new one.
        if (UCManager.getInstance().getCurrentUser() != null) {
            UCManager.getInstance().clearLogin();
        }
        UCManager.releaseInstance();
    }

    /**
     * After Host types, the field becomes the activity's current focus, as a device would make it;
     * mHost is returned so a tap can be chained.
     */
    private Host type(String id, String text) {
        mHost.type(id, text);
        shadowOf(mHost.top()).setCurrentFocus(mHost.find(id));
        return mHost;
    }

    /** Taps each in turn, letting the stand-in's answers arrive after each. */
    private Host tap(String... keys) {
        // Each key is looked up only after the previous tap's replies have been waited for, so a
        // key that appears only on the next page is still found.
        for (String key : keys) {
            mHost.tap(key).waitLonger();
        }
        return mHost;
    }

    private ListView list() {
        // The custom view wraps the real ListView; its rows and header views live in
        // getRefreshableView.
        return ((ActCustomPullToRefreshListView) mHost.need("actListView")).getRefreshableView();
    }

    /** The list's rows, less the pull-to-refresh header. */
    private int rows() {
        // E.g. 11 items with one header view give 10 rows.
        return list().getCount() - list().getHeaderViewsCount();
    }

    @Test
    public void listIsCachedPagesRefreshesSearchesAndFiltersByArea() {
        String screen = mHost.screenText();
        assertTrue(screen, screen.contains("Spring hike"));
        assertFalse("the first load is limited to the area", mHost.find("Beijing tour") != null);
        assertEquals(10, rows());
        // The cache kept under "1001" holds the same 10 events as the list shows.
        assertEquals(10, ActivitySdkFactory.getInstance().getActActivityService().getCacheActivities("1001").getList().size());

        // the last row scrolled to: the next page comes
        ListView lv = list();
        // The last row is selected, the host settles, and the list view's own OnScrollListener
        // gets an idle state, as at the end of a real scroll; once the second page arrives, 10
        // rows grow to 12.
        lv.setSelection(lv.getCount() - 1);
        mHost.settle();
        ((AbsListView.OnScrollListener) mHost.need("actListView")).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        mHost.waitLonger();
        assertEquals(12, rows());

        // back at the top and pulled down: the first page again
        mHost.pull("actListView").waitLonger();
        assertEquals(10, rows());

        // A keyword search that matches only Book club.
        type("etInput", "club");
        tap("btnSearch");
        assertEquals(1, rows());
        assertTrue(mHost.screenText().contains("Book club"));

        // Clears the search, then filters by the Xiamen area: five rows, with River cleanup in and
        // Photo walk out.
        tap("btnCleanInput", "Area", "Xiamen");
        screen = mHost.screenText();
        assertTrue(screen, screen.contains("River cleanup") && !screen.contains("Photo walk"));
        assertEquals(5, rows());
    }

    @Test
    public void myEventsAndAnotherUsersEventsPage() {
        // The title opens a choice whose My events item leads to ActMyActivity.
        tap("tvTitleText", "My events");
        assertTrue(mHost.top() instanceof ActMyActivity);
        String screen = mHost.screenText();
        // Only alice's own events are listed, so Meetup must be absent.
        assertTrue(screen, screen.contains("My events") && screen.contains("Photo walk") && screen.contains("River cleanup"));
        assertFalse(screen, screen.contains("Meetup"));

        // the page as the tab host builds it: its params are text, the uid among them
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the cmp URI as the tab host does and copies its params, all strings, into the
        // intent; uid=1002 asks for another user's events.
        PageWrapper page = AppFactory.instance().getPage(app, new PageUri("cmp://com.nd.social.activity/actMyList?uid=1002"));
        Intent intent = new Intent().setClassName(app, page.getClassName());
        for (Map.Entry<String, String> e : page.getParam().entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        // startPage launches the built intent; the header must read Their events, and River
        // cleanup, one of alice's events, must be absent.
        screen = mHost.startPage(intent).waitLonger().screenText();
        assertTrue(screen, screen.contains("Their events") && screen.contains("Spring hike"));
        assertFalse(screen, screen.contains("River cleanup"));
    }

    @Test
    public void detailShowsDescriptionPosterMapParticipantsAndComments() {
        tap("Spring hike");
        String screen = mHost.screenText();
        assertTrue(screen, screen.contains("West Lake Park") && screen.contains("Bob") && screen.contains("Carol"));
        // The poster view is shown, and the description goes to the WebView as HTML data, read
        // back through the shadow's last loadDataWithBaseURL call.
        assertTrue(mHost.need("act_iv_activity_detail").isShown());
        WebView description = (WebView) mHost.need("act_wv_activity_detail");
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("A hike up Drum Hill."));
        // This event starts with no comments, so the empty-comments view is visible.
        assertTrue(mHost.need("act_tv_detail_comment_no_data").isShown());
        // The map area opens the map activity.
        tap("act_layout_show_map");
        assertTrue(mHost.top() instanceof ActGdMapActivity);
    }

    @Test
    public void signUpPlainAndThroughTheFormThenEditTheForm() {
        // A plain sign-up stores the application under key 1/1001 with status 2.
        tap("Spring hike", "Sign up");
        assertTrue(mHost.screenText().contains("Signed up"));
        assertEquals(2, ActivityRoutes.APPLIES.get("1/1001").path("status").asInt());
        mHost.back();

        // Charity run signs up through a form, so Sign up opens ActApplyFormActivity instead of
        // finishing at once.
        tap("Charity run", "Sign up");
        assertTrue(mHost.top() instanceof ActApplyFormActivity);
        submitForm("{\"phone\":\"123\"}");
        String screen = mHost.screenText();
        assertTrue(screen, screen.contains("Signed up"));
        assertEquals("123", ActivityRoutes.APPLIES.get("4/1001").path("model_fields").path("phone").asText());

        // Editing reopens the form, and the new phone value replaces the stored one under the same
        // key.
        tap("Edit sign-up info");
        submitForm("{\"phone\":\"456\"}");
        assertEquals("456", ActivityRoutes.APPLIES.get("4/1001").path("model_fields").path("phone").asText());
    }

    /** What the form page's script sends when its submit button is pressed. */
    private void submitForm(String json) {
        // Checks that the form page loaded the submit script, then calls the JavaScript interface
        // registered as ActAndroid with the JSON, as the script would; once the reply arrives, the
        // form page must have closed.
        WebView form = (WebView) mHost.need("wb_content");
        assertTrue(shadowOf(form).getLastLoadDataWithBaseURL().data.contains("file:///android_asset/js/submit.js"));
        ((ActActivityListJsInterface) shadowOf(form).getJavascriptInterface("ActAndroid")).doSubmitApplyFrame(json);
        mHost.waitLonger();
        assertFalse(mHost.top() instanceof ActApplyFormActivity);
    }

    @Test
    public void theDetailPanelsSignUpButtonSignsUp() {
        // Beijing tour: no other case signs up to it
        ActActivityDetailFragment panel = new ActActivityDetailFragment(mHost.top());
        ActivityModule event = new ActivityModule();
        event.setActivityId("13");
        panel.setArugments(event, 1001);
        panel.doGetActDetailTask(ActCallStyle.CALL_STYLE_INIT);
        mHost.waitLonger();
        // Clicking the apply button by resource id stores status 2 under key 13/1001.
        panel.findViewById(R.id.btn_act_activity_detail_apply).performClick();
        mHost.waitLonger();
        assertEquals(2, ActivityRoutes.APPLIES.get("13/1001").path("status").asInt());
    }

    @Test
    public void signUpThenCancel() {
        tap("Book club", "Sign up");
        // Book club awaits approval: the stored status is 1 and the awaiting text is shown.
        assertTrue(mHost.screenText().contains("Signed up, awaiting approval"));
        assertEquals(1, ActivityRoutes.APPLIES.get("3/1001").path("status").asInt());
        // Cancelling removes the application entirely and brings back the Sign up button.
        tap("Cancel sign-up");
        assertTrue(mHost.need("btn_act_activity_detail_apply").isShown());
        assertEquals("Sign up", ((TextView) mHost.need("btn_act_activity_detail_apply")).getText().toString());
        assertFalse(ActivityRoutes.APPLIES.containsKey("3/1001"));
    }

    @Test
    public void signInAndOutAndSignInAwayWithTheWarningIgnored() {
        // Sign in shows a result dialog, which must be closed before Sign out can be tapped.
        tap("Photo walk", "Sign in");
        assertTrue(mHost.dialog() != null && mHost.screenText().contains("Signed in"));
        tap("Close", "Sign out");
        assertTrue(mHost.screenText().contains("Signed out"));
        tap("Close");
        // The record now carries sign_out_at, and the detail's status text reads Signed out.
        assertTrue(ActivityRoutes.APPLIES.get("2/1001").hasNonNull("sign_out_at"));
        assertEquals("Signed out", ((TextView) mHost.need("tv_act_activity_detail_apply")).getText().toString());
        mHost.back();

        // Here sign-in first warns Not at the event and records nothing until Yes is tapped.
        tap("River cleanup", "Sign in");
        assertTrue(mHost.screenText().contains("Not at the event"));
        assertFalse(ActivityRoutes.APPLIES.get("5/1001").hasNonNull("sign_in_at"));
        tap("Yes");
        assertTrue(mHost.screenText().contains("Signed in"));
        assertTrue(ActivityRoutes.APPLIES.get("5/1001").hasNonNull("sign_in_at"));
    }

    @Test
    public void participantsListWithNames() {
        tap("Spring hike", "act_view_layout_activity_partake");
        assertTrue(mHost.top() instanceof ActActivityUserListActivity);
        String screen = mHost.screenText();
        assertTrue(screen, screen.contains("Bob") && screen.contains("Carol"));
    }

    @Test
    public void commentSentListedAndDeleted() {
        tap("Spring hike", "act_view_layout_activity_comment");
        assertTrue(mHost.top() instanceof ActCommentActivity);
        tap("btn_act_comment_list_create");
        type("tv_act_comment_dialog_send_content", "Count me in");
        tap("tv_act_comment_dialog_send");
        assertTrue(mHost.screenText().contains("Count me in"));
        // Delete, then confirm with OK.
        tap("Delete", "OK");
        assertFalse(mHost.screenText().contains("Count me in"));
    }

    @Test
    public void commentsOfOneWriterAllShowTheWritersName() {
        tap("Spring hike", "act_view_layout_activity_comment");
        tap("btn_act_comment_list_create");
        type("tv_act_comment_dialog_send_content", "See you at the gate");
        tap("tv_act_comment_dialog_send");
        tap("btn_act_comment_list_create");
        type("tv_act_comment_dialog_send_content", "Bringing snacks");
        tap("tv_act_comment_dialog_send");
        mHost.back();

        // opened again with the names not yet known, as after a new start
        ReflectionHelpers.setField(ActivitySdkFactory.getInstance(), "userHashMap", null);
        tap("act_view_layout_activity_comment");
        assertTrue(mHost.top() instanceof ActCommentActivity);
        ListView comments = ((ActCustomPullToRefreshListView) mHost.need("lv_act_comment_list_view")).getRefreshableView();
        // Children without the name view are skipped; exactly two laid-out children, one per
        // comment, must carry it.
        int names = 0;
        for (int i = 0; i < comments.getChildCount(); i++) {
            TextView name = (TextView) comments.getChildAt(i).findViewById(R.id.tv_act_comment_list_item_name);
            if (name != null) {
                assertEquals("Alice", name.getText().toString());
                names++;
            }
        }
        assertEquals(2, names);
    }

    @Test
    public void detailPageAsTheComponentBuildsIt() {
        Context app = RuntimeEnvironment.getApplication();
        // The same page building as the tab host's, here for the detail page of event 1.
        PageWrapper page = AppFactory.instance().getPage(app, new PageUri("cmp://com.nd.social.activity/actDetail?actId=1"));
        Intent intent = new Intent().setClassName(app, page.getClassName());
        for (Map.Entry<String, String> e : page.getParam().entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        String screen = mHost.startPage(intent).waitLonger().screenText();
        assertTrue(screen, screen.contains("West Lake Park") && screen.contains("2 joined"));
    }

    @Test
    public void aServerErrorIsShownThroughItsString() {
        // The server rejects this sign-up, and the toast shows the error's message text.
        tap("Small workshop", "Sign up");
        assertEquals("Participant limit reached", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoTakenUploadedViewedAndDeleted() {
        tap("Photo walk", "act_view_layout_activity_image");
        assertTrue(mHost.top() instanceof ActActivityImageListActivity);
        tap("Upload");
        // the picker's camera tile: the host answers the capture with a small picture
        GridView recent = (GridView) mHost.need("grid_recent");
        // Clicks position 0 with id 0, as the grid's own click would, which starts the capture
        // that the host answers.
        recent.performItemClick(recent.getChildAt(0), 0, 0);
        mHost.waitLonger();
        assertTrue(mHost.top() instanceof ActActivityImageListActivity);
        assertFalse(mHost.screenText(), mHost.screenText().contains("No photos"));
        // Exactly one image is stored, uploaded under uid 1001.
        assertEquals(1, ActivityRoutes.IMAGES.size());
        assertEquals("1001", ActivityRoutes.IMAGES.get(0).path("uid").asText());

        // Opens the photo into the page view.
        tap("v_click_frame");
        assertTrue(mHost.top() instanceof ActActivityImagePageActivity);
        // Delete with confirmation: a toast, an empty image store, and a return to the list with
        // an empty grid.
        tap("btn_act_delete_image", "OK");
        assertEquals("Photo deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(ActivityRoutes.IMAGES.isEmpty());
        assertTrue(mHost.top() instanceof ActActivityImageListActivity);
        assertEquals(0, ((GridView) mHost.need("gv_image_list_view")).getCount());
    }
}
