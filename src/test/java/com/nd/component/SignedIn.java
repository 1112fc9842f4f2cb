/*
 * Holds the steps the shell's tests share: start the app past the guide and sign in, sign out
 * between tests, publish a version on the stubbed update service, and read or tap the tab host's
 * tabs. start returns a Host that the tab helpers read from its top activity, so they assume the
 * tab host is in front. signOutLocally must run after each test, because the account manager is a
 * singleton that outlives it. publish starts the stub server before posting, so it can be called
 * before or after start.
 */
package com.nd.component;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.demo.host.Host;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.ui.Utils;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/** The shell's tests start from the LAUNCHER and sign in as a seeded user; this does the common part. */
public final class SignedIn {
    /** The update service's entries for this app (stage "dev" of the component config). */
    public static final String UPDATES = "http://app-update.dev.example/v0.1/apps/com.nd.smartcan.appfactory.demo/";

    /**
     * Only static helpers; never instantiated.
     */
    private SignedIn() {
    }

    /** Starts the app past the guide and signs alice in: the tab host is on top. */
    public static Host start() {
        // With the welcome flag set, the app skips the guide and opens on the login page that the
        // next line types into.
        Utils.setHasShowWelcome(RuntimeEnvironment.getApplication(), true);
        Host host = Host.start();
        host.type("login_account", "alice").type("etPsw", "alice123");
        // Gives the login activity a focused view, the password field, before the button is
        // tapped, as a real tap on the field would.
        shadowOf(host.top()).setCurrentFocus(host.find("etPsw"));
        return host.tap("btn_login");
    }

    /** What the app keeps of a signed-in user goes, so the next test starts signed out. */
    public static void signOutLocally() {
        // clearLogin runs only when a user is signed in; releaseInstance always runs, so the next
        // test builds a new account manager.
        if (UCManager.getInstance().getCurrentUser() != null) {
            UCManager.getInstance().clearLogin();
        }
        UCManager.releaseInstance();
    }

    /** Publishes the app's latest version on the update service, its package at packages/appCODE.apk. */
    public static void publish(String versionCode, String forced) throws Exception {
        // The stub must be running before the post below can reach it; starting it again is
        // assumed to be harmless, since every publish calls it.
        StubServer.start();
        // For example, publish("3", "0") posts version_code 3, version_name "3.0", is_force_update
        // "0" and a download_url ending in packages/app3.apk; the "New version 3.0" text
        // UpdateTest looks for comes from that name.
        new ClientResource(UPDATES + "versions").post("{\"version_code\":\"" + versionCode
                + "\",\"version_name\":\"" + versionCode + ".0\",\"is_force_update\":\"" + forced
                + "\",\"version_describe\":\"Faster tabs\",\"download_url\":\"" + UPDATES + "packages/app" + versionCode + ".apk\"}");
    }

    /** The tab host's tab texts, left to right. */
    public static List<String> tabs(Host host) {
        // Each child of the foot layout is one tab item, in display order.
        LinearLayout foot = host.top().findViewById(R.id.main_foot_layout);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < foot.getChildCount(); i++) {
            texts.add(((TextView) foot.getChildAt(i).findViewById(R.id.main_foot_text)).getText().toString());
        }
        return texts;
    }

    /** Taps the tab with that text, as the user does, and lets the app settle. */
    public static Host tab(Host host, String tab) {
        ((View) badge(host, tab).getParent()).performClick();
        // The click goes to the badge's parent, which is taken to be the tab item that handles
        // taps.
        return host.settle();
    }

    /** The badge of the tab with that text. */
    public static TextView badge(Host host, String tab) {
        LinearLayout foot = host.top().findViewById(R.id.main_foot_layout);
        for (int i = 0; i < foot.getChildCount(); i++) {
            View item = foot.getChildAt(i);
            // The match is on the whole label text, so the first tab whose text equals it wins.
            if (tab.equals(((TextView) item.findViewById(R.id.main_foot_text)).getText().toString())) {
                return item.findViewById(R.id.main_foot_count_msg);
            }
        }
        // A missing tab fails the test with its name, not with a NullPointerException later.
        throw new AssertionError("no tab " + tab);
    }
}
