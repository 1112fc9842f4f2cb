/*
 * Drives the app from launch to the contacts tab as a seeded user, and switches or signs out
 * through the sign-in component's logout page. It also prepares friendships on the stub server
 * through Peer, before or during a test. signIn, switchUser and signOut keep the same Host, so the
 * login steps assume the login page is on top. end must be called after each test so the account
 * manager singleton does not carry into the next test. groupId reads the IM SDK's group list of
 * whoever is signed in now.
 */
package com.nd.module_im.friend;

import com.fasterxml.jackson.databind.JsonNode;
import com.nd.sdp.uc.ui.activity.UcLoginActivity;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.demo.host.Host;
import com.nd.ui.Utils;

import org.robolectric.RuntimeEnvironment;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;

/**
 * The app from its start for the contacts jobs: signed in as one of the stand-in's users (password
 * = name + "123", uid alice 1001, bob 1002, carol 1003, dave 1004), on the contacts tab.
 */
public final class ContactsApp {

    private ContactsApp() {
    }

    public static Host signIn(String user) {
        // Clears a login left by an earlier start, so the app opens on the login page.
        if (UCManager.getInstance().getCurrentUser() != null) {
            UCManager.getInstance().clearLogin();
        }
        Utils.setHasShowWelcome(RuntimeEnvironment.getApplication(), true);
        Host host = Host.start();
        // The login page can come up late; one longer wait is given before typing.
        if (!(host.top() instanceof UcLoginActivity)) {
            host.waitLonger();
        }
        login(host, user);
        return host;
    }

    private static void login(Host host, String user) {
        host.type("login_account", user);
        // Each seeded user's password is the name plus "123", as the class comment records.
        host.type("etPsw", user + "123").tap("btn_login");
        host.waitLonger();
        // Sign-in lands on the tab host, and the contacts jobs start from the Contacts tab.
        host.tap("Contacts");
    }

    /** Signs out through the sign-in component and signs in as another user. */
    public static void switchUser(Host host, String user) {
        signOut(host);
        // login types into the sign-in page, so it relies on the logout page leaving that page on
        // top.
        login(host, user);
    }

    public static void signOut(Host host) {
        AppFactory.instance().goPage(host.top(), "cmp://com.nd.sdp.uc_component/logout");
        host.settle();
    }

    /** A test's end: signs out the app the test started, if any, and lets the account manager go. */
    public static void end(Host host) {
        // The host is null when the test failed before signIn returned; then only the manager is
        // released.
        if (host != null) {
            signOut(host);
        }
        UCManager.releaseInstance();
    }

    /** Makes the two users friends on the stand-in, unless they are already. */
    public static void befriend(long a, long b) {
        Peer peerA = new Peer(a);
        // Asks whether b is already among a's friends; the items array is empty when not.
        JsonNode friends = peerA.call("GET", Peer.FRIEND + "/friends?uri=" + b, null);
        if (friends.path("items").size() == 0) {
            // b sends a request to a, and a accepts it with approval=0 into tag 0; for example
            // befriend(1001, 1004) makes 1004 ask 1001.
            new Peer(b).call("POST", Peer.FRIEND + "/requests", "{\"uri\":\"" + a + "\",\"note\":\"\"}");
            peerA.call("PATCH", Peer.FRIEND + "/requests/" + b + "?approval=0", "{\"tag_id\":0}");
        }
    }

    /** The id of the signed-in user's group of that name, 0 when there is none. */
    public static long groupId(String name) {
        // Scans the groups of whoever is signed in, taking the first exact name match.
        for (Group group : _IMManager.instance.getMyGroups().getGroupList()) {
            if (group.getGroupName().equals(name)) {
                return group.getGid();
            }
        }
        return 0;
    }
}
