/*
 * Runs the sign-in component end to end from the app's start: login, wrong password, registration
 * with nickname completion, password reset, logout with and without WeChat data, restoring the
 * user on the next start, token refresh, and avatar capture and clipping. Before each test any
 * held user is cleared and the start waits until UcLoginActivity is on top; after it, UCManager is
 * released. Results are read from UCManager's current user, from the account_info table through
 * savedToken, and from toasts. UcRoutes and Tokens give the server's side.
 */
package com.nd.sdp.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.nd.component.MainContainerActivity;
import com.nd.sdp.uc.ui.activity.ClipPictureActivity;
import com.nd.sdp.uc.ui.activity.UcCompleteInfoActivity;
import com.nd.sdp.uc.ui.activity.UcLoginActivity;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.thirdLogin.ThirdPlatformAuthFactory;
import com.nd.smartcan.accountclient.thirdLogin.common.ThirdPlatformLoginInfo;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.demo.host.Host;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.ui.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import stub.Tokens;
import stub.uc.UcRoutes;

/** Sign-in jobs from the app's start, against the sign-in stand-in's seeded users. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private Host mHost;

    @Before
    public void start() {
        // A user left from an earlier test would make the app skip the login page, as the restore
        // test shows, so it is cleared before starting.
        if (UCManager.getInstance().getCurrentUser() != null) {
            UCManager.getInstance().clearLogin();
        }
        // Marks the welcome screen as seen, so the start goes toward the login page.
        Utils.setHasShowWelcome(RuntimeEnvironment.getApplication(), true);
        // a finger works the device: pages open in touch mode, where only the layout gives focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        mHost = Host.start();
        if (!(mHost.top() instanceof UcLoginActivity)) {
            // the splash hands over from an AsyncTask, once seen still queued after the first settle
            mHost.waitLonger();
        }
    }

    /** The next test's app starts with a new UCManager, as a new process would. */
    @After
    public void signOutLocally() {
        if (UCManager.getInstance().getCurrentUser() != null) {
            UCManager.getInstance().clearLogin();
        }
        UCManager.releaseInstance();
    }

    /** Types as Host does, and makes the field the activity's focus as a device would. */
    private Host type(String id, String text) {
        // mHost is returned so a tap can be chained.
        mHost.type(id, text);
        shadowOf(mHost.top()).setCurrentFocus(mHost.find(id));
        return mHost;
    }

    /**
     * Reports nothing itself: callers check the toast or the current user afterwards.
     */
    private void login(String account, String password) {
        type("login_account", account);
        type("etPsw", password).tap("btn_login");
    }

    /**
     * Reads the token of the row flagged current_user = 1 in account_info, or null when there is
     * no such row, as after logout; try-with-resources closes the cursor.
     */
    private static String savedToken() {
        try (Cursor c = DbManager.instance().getDb().rawQuery(
                "SELECT access_token FROM account_info WHERE current_user = 1", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void loginSavesTheUserAndLeavesTheLoginPage() {
        // Kept from before login, so isFinishing can be checked once another page is on top.
        UcLoginActivity page = (UcLoginActivity) mHost.top();
        login("alice", "alice123");

        CurrentUser me = UCManager.getInstance().getCurrentUser();
        assertEquals(1001, me.getUser().getUid());
        // The token held in memory must equal the one saved in the database.
        assertEquals(me.getMacToken().getAccessToken(), savedToken());
        assertTrue(page.isFinishing());
        assertEquals("Logged in", ShadowToast.getTextOfLatestToast());
        assertTrue(mHost.top() instanceof MainContainerActivity);
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStays() {
        // Tapping login with no password typed is refused with the prompt toast.
        type("login_account", "alice").tap("btn_login");
        assertEquals("Enter the password", ShadowToast.getTextOfLatestToast());

        login("alice", "wrong");
        assertEquals("Login failed: Password is not correct", ShadowToast.getTextOfLatestToast());
        assertTrue(mHost.top() instanceof UcLoginActivity);
        assertNull(UCManager.getInstance().getCurrentUser());
    }

    @Test
    public void registerLogsTheNewUserInAndCompletesTheNickname() {
        // The register page's back button returns to the login page.
        mHost.tap("tv_register").tap("btnTitleLeft");
        assertTrue(mHost.top() instanceof UcLoginActivity);
        mHost.tap("tv_register");
        type("et_mobile", "13900000009").tap("tvSendCode");
        // UcRoutes.smsCode gives the code the server issued for that number.
        type("et_mobile_code", UcRoutes.smsCode("13900000009"));
        type("et_input_pw", "secret1");
        type("et_check_pw", "secret1").tap("btn_next");

        assertTrue(mHost.top() instanceof UcCompleteInfoActivity);
        // Next with an empty nickname is refused with a toast.
        mHost.tap("btn_next");
        assertEquals("Enter a nickname", ShadowToast.getTextOfLatestToast());
        type("et_nickname", "Newbie").tap("btn_next");
        assertEquals("Registered", ShadowToast.getTextOfLatestToast());
        assertTrue(mHost.top() instanceof MainContainerActivity);
        assertEquals("Newbie", UCManager.getInstance().getCurrentUser().getUser().getNickName());
        // The new account's uid is 2001 or more.
        assertTrue(UCManager.getInstance().getCurrentUser().getUser().getUid() >= 2001);
    }

    @Test
    public void aResetPasswordLogsInWithTheNewOne() {
        // Back from the forgot-password page returns to the login page.
        mHost.tap("tv_forget_psw").back();
        assertTrue(mHost.top() instanceof UcLoginActivity);
        mHost.tap("tv_forget_psw");
        type("et_mobile", "13800000004").tap("tvSendCode");
        type("et_mobile_code", UcRoutes.smsCode("13800000004"));
        type("et_input_pw", "newpass1");
        type("et_check_pw", "newpass1").tap("btn_next");
        assertEquals("Password reset", ShadowToast.getTextOfLatestToast());

        // The old password no longer logs in; the new one gives uid 1004.
        login("dave", "dave123");
        assertNull(UCManager.getInstance().getCurrentUser());
        login("dave", "newpass1");
        assertEquals(1004, UCManager.getInstance().getCurrentUser().getUser().getUid());
    }

    @Test
    public void logoutDeletesTheTokenAndClearsTheLogin() {
        login("bob", "bob123");
        String token = UCManager.getInstance().getCurrentUser().getMacToken().getAccessToken();

        // The logout page is reached by its cmp URI, and settle runs it to the end.
        AppFactory.instance().goPage(mHost.top(), "cmp://com.nd.sdp.uc_component/logout");
        mHost.settle();
        assertNull(UCManager.getInstance().getCurrentUser());
        assertNull(savedToken());
        // A null from Tokens.uidOfToken means the server dropped the token too, not only the app.
        assertNull("the stand-in no longer takes the token", Tokens.uidOfToken(token));
        assertTrue(mHost.top() instanceof UcLoginActivity);
    }

    @Test
    public void logoutFromTheApplicationAlsoSignsOutOfWeChat() {
        login("bob", "bob123");
        CurrentUser me = UCManager.getInstance().getCurrentUser();
        // Attaches WeChat login info and params, so the logout has a third-party sign-in to end as
        // well; this logout starts from the application context rather than an activity.
        me.setTPLoginInfo(new ThirdPlatformLoginInfo.LoginInfoBuilder().setUserID("wx-bob").setAccessToken("wx-token").build());
        me.setTPLoginParam(new IThirdLoginParam() {
            public String getPlatformType() { return ThirdPlatformAuthFactory.PLATFORM_WEIXIN; }
            public String getAppKey() { return "wx-key"; }
            public String getAppSecret() { return "wx-secret"; }
            public String getRedirectURL() { return null; }
            public String getScope() { return null; }
        });

        AppFactory.instance().goPage(RuntimeEnvironment.getApplication(), "cmp://com.nd.sdp.uc_component/logout");
        mHost.settle();
        assertNull(UCManager.getInstance().getCurrentUser());
        assertNull(savedToken());
    }

    @Test
    public void theNextStartRestoresTheUserFromTheDatabase() {
        login("alice", "alice123");
        String token = UCManager.getInstance().getCurrentUser().getMacToken().getAccessToken();
        // the app ends: what it held in memory goes, the database stays
        UCManager.getInstance().clearLoginState();
        UCManager.releaseInstance();

        // A second Host start finds the stored user and opens the main container, with the same
        // uid and token.
        Host next = Host.start();
        assertTrue(next.top() instanceof MainContainerActivity);
        assertEquals(1001, UCManager.getInstance().getCurrentUser().getUser().getUid());
        assertEquals(token, UCManager.getInstance().getCurrentUser().getMacToken().getAccessToken());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestRetried() throws Exception {
        login("alice", "alice123");
        String token = UCManager.getInstance().getCurrentUser().getMacToken().getAccessToken();
        UcRoutes.expire(token);
        // components that read the user at login leave it cached: ask the server for it again
        UCManager.getInstance().getCurrentUser().getUserInfo(true);

        // Opening the page reads the nickname with the expired token; the client must refresh,
        // retry and show Alice, and it must save the new token both in memory and in account_info.
        mHost.startPage(new Intent(RuntimeEnvironment.getApplication(), UcCompleteInfoActivity.class));
        assertEquals("Alice", ((TextView) mHost.find("et_nickname")).getText().toString());
        String refreshed = UCManager.getInstance().getCurrentUser().getMacToken().getAccessToken();
        assertNotEquals(token, refreshed);
        assertEquals(refreshed, savedToken());
    }

    @Test
    public void aCameraClipWithoutAPictureClosesAtOnce() {
        // With an empty uri and path there is nothing to clip, so the page finishes at once and
        // the login page is on top again.
        mHost.startPage(new Intent(RuntimeEnvironment.getApplication(), ClipPictureActivity.class).putExtra("type", "camera")
                .putExtra(ClipPictureActivity.PRIMARY_BITMAP_URI, "").putExtra(ClipPictureActivity.PRIMARY_BITMAP_PATH, ""));
        assertTrue(mHost.top() instanceof UcLoginActivity);
    }

    @Test
    public void anOwnAvatarPickedAndClippedIsUploadedWhereTheAvatarIsRead() throws Exception {
        login("alice", "alice123");
        // The event payload carries the clicked uid; 1001 is the signed-in user's own, which
        // offers the avatar choices tapped next.
        MapScriptable<String, Object> click = new MapScriptable<String, Object>();
        click.put("uid", 1001L);
        AppFactory.instance().triggerEvent(RuntimeEnvironment.getApplication(), "me_onClickPersonAvatar", click);
        mHost.settle().tap("Choose from gallery");
        assertTrue(mHost.top() instanceof ClipPictureActivity);

        // Confirming the clip uploads it; the avatar URL for 1001 must then return content.
        mHost.tap("btnTitleRight");
        String url = UCManager.getInstance().getAvatarWithUid(1001, null, 0);
        assertTrue(new ClientResource(url).get().length() > 0);
    }

    @Test
    public void anOwnAvatarPhotoIsWrittenWhereTheCameraIsAllowedToWrite() {
        // another app writes only to an address the app grants it, as on a device
        mHost.answer(MediaStore.ACTION_IMAGE_CAPTURE, request -> {
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // A null answer gives no result unless the output is a content URI with write
            // permission granted, so a file URI or a missing grant leaves no photo.
            if (!"content".equals(output.getScheme()) || (request.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) == 0) {
                return null;
            }
            // through the provider's descriptor: closing the resolver's stream needs java.io opened to Robolectric
            try (OutputStream out = new FileOutputStream(RuntimeEnvironment.getApplication().getContentResolver()
                    .openFileDescriptor(output, "w").getFileDescriptor())) {
                // A blank 32 by 32 PNG serves as the captured picture.
                ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // An empty Intent is the capture's result.
            return new Intent();
        });
        login("alice", "alice123");
        MapScriptable<String, Object> click = new MapScriptable<String, Object>();
        click.put("uid", 1001L);
        AppFactory.instance().triggerEvent(RuntimeEnvironment.getApplication(), "me_onClickPersonAvatar", click);
        mHost.settle().tap("Take a photo");
        assertTrue("the photo is read for the crop", mHost.top() instanceof ClipPictureActivity);
    }
}
