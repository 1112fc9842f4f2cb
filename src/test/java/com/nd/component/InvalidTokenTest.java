/*
 * Checks that once the server stops accepting the signed-in user's token, the next signed request
 * makes the app drop that user and show a dialog that back cannot close. Tapping OK on it lands on
 * the login page with a toast. The test signs in through SignedIn, deletes the token with a direct
 * request, and then forces one more request that needs the token. After the next test's start, it
 * reads the visible activity and the account manager's state.
 */
package com.nd.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nd.sdp.uc.ui.activity.UcLoginActivity;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.demo.host.Host;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 6: a token the server no longer takes ends the session through the invalid-token dialog. */
@RunWith(RobolectricTestRunner.class)
public class InvalidTokenTest {

    @After
    public void end() {
        // Runs even when the test fails partway, so a user left signed in cannot carry into the
        // next test.
        SignedIn.signOutLocally();
    }

    @Test
    public void anInvalidTokenAsksToLogInAgainAndOkReturnsToTheLoginPage() throws Exception {
        Host host = SignedIn.start();
        // The uid and token are read after sign-in has finished; the uid builds a request that
        // needs the user's own token.
        long uid = UCManager.getInstance().getCurrentUser().getUser().getUid();
        String token = UCManager.getInstance().getCurrentUser().getMacToken().getAccessToken();
        // the token is deleted at the server, as a sign-out elsewhere does
        new ClientResource("${UCBaseUrl}tokens/" + token).delete();

        // the next signed request (the user's own data) is refused as an invalid token
        try {
            // A refusal arrives as a ResourceException and is swallowed, because only its side
            // effect on the app is under test.
            new ClientResource("${UCBaseUrl}users/" + uid).get();
        } catch (ResourceException expected) {
            // refused; the token listener has run
        }
        // The dialog is started from the refusal's listener, so the app must settle before the top
        // activity is checked.
        host.settle();
        assertTrue(host.top() instanceof InvalidTokenDialogActivity);
        // The user is cleared before any tap, so leaving the dialog cannot keep the old session.
        assertNull(UCManager.getInstance().getCurrentUser());
        // Back must not dismiss it: the dialog stays on top until OK is tapped.
        host.back();
        assertTrue(host.top() instanceof InvalidTokenDialogActivity);

        host.tap("OK");
        assertTrue(host.top() instanceof UcLoginActivity);
        assertEquals("Logged out", ShadowToast.getTextOfLatestToast());
        // No tab host or dialog may stay under the login page, or back would return to a
        // signed-out session.
        for (Activity page : host.stack()) {
            assertTrue(!(page instanceof MainContainerActivity || page instanceof InvalidTokenDialogActivity));
        }
    }
}
