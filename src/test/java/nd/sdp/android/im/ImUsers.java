/*
 * Signs the IM SDK in and out as one user at a time for the IM tests. signIn swaps in a MAC
 * calculator that sends sToken, issues a fresh token for the uid, initialises the SDK once, starts
 * IM, creates the chat service from the recorded start Intent and waits until online. signOut
 * undoes this and restores the calculator signIn found. Each signIn must be followed by signOut
 * before the next, since signIn saves whatever calculator is current as the one to restore. await
 * drives the main looper while polling a condition.
 */
package nd.sdp.android.im;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.nd.smartcan.core.security.ICalculateMACContent;
import com.nd.smartcan.core.security.SecurityDelegate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import nd.sdp.android.im.core.im.imCore.codec.manager.IMStateManager;
import nd.sdp.android.im.core.im.imCore.socketConnection.SDPChatService;
import nd.sdp.android.im.sdk._IMManager;
import stub.StubServer;
import stub.Tokens;

/**
 * The IM SDK signed in as one user at a time against the stand-in, as the app does after sign-in:
 * a token from the sign-in stand-in's store behind the MAC calculator the account module
 * registers, then init, setIMManager and startIM, with the chat service the SDK starts run as
 * Android would run it.
 */
public final class ImUsers {
    /**
     * Volatile because the calculator may read it on any thread that signs a request; null between
     * sessions, when the calculator returns null.
     */
    private static volatile String sToken;
    private static ServiceController<SDPChatService> sService;
    /**
     * init runs only on the first sign-in; later sign-ins only set the user and start IM.
     */
    private static boolean sInited;
    private static ICalculateMACContent sAccountCalculator;

    private ImUsers() {
    }

    public static void signIn(long uid) {
        StubServer.start();
        sAccountCalculator = SecurityDelegate.getInstance().getCalculateMACContent();
        // A request signed with sToken im-3001-<n> gets access_token im-3001-<n> with fixed nonce
        // n and mac m.
        SecurityDelegate.getInstance().setCalculateMACContent((request, onlyMac) -> sToken == null ? null
                : "{\"access_token\":\"" + sToken + "\",\"nonce\":\"n\",\"mac\":\"m\"}");
        // nanoTime makes each session's token new, so a token revoked in an earlier session of the
        // same uid is never sent again.
        sToken = "im-" + uid + "-" + System.nanoTime();
        Tokens.issue(sToken, uid);
        Application app = RuntimeEnvironment.getApplication();
        if (!sInited) {
            _IMManager.instance.init(app);
            sInited = true;
        }
        _IMManager.instance.setIMManager(uid, app);
        _IMManager.instance.startIM();
        // startIM only records the service start; the chat service is built from that Intent and
        // created here, as Android would do.
        Intent started = shadowOf(app).getNextStartedService();
        sService = Robolectric.buildService(SDPChatService.class, started).create();
        // Waits until the SDK reports online, so callers start with a connected session.
        await(() -> IMStateManager.getInstance().isOnline(), "signed in to IM as " + uid);
    }

    public static void signOut() {
        if (sService != null) {
            // Taken before stopIM and destroy so the sending thread can still be joined once the
            // service is gone.
            Thread sending = SDPChatService.getMessageSendThread();
            _IMManager.instance.stopIM(true);
            sService.destroy();
            sService = null;
            try {
                // Waits up to 5 s for the sending thread to end, so it does not send after the
                // token is revoked.
                sending.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Tokens.revoke(sToken);
            sToken = null;
            // Puts back the calculator saved at sign-in, so account requests after IM tests sign
            // as before.
            SecurityDelegate.getInstance().setCalculateMACContent(sAccountCalculator);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition, String what) {
        // 500 passes with a 20 ms sleep bound the wait near 10 s, plus the time the looper runs.
        for (int i = 0; i < 500; i++) {
            // Idling first runs posted tasks before the condition is read, since SDK callbacks
            // land on the main looper.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and waiting stops; the call then fails as timed
                // out.
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("timed out: " + what);
    }
}
