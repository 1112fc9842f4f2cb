/*
 * Robolectric tests of the organization contact tree opened through OrgTreeManager after a real
 * sign-in through the Host. Each test signs in, opens the tree with a single-pick listener, a
 * multi-pick listener or none, and then waits for nodes that load in the background. mChosen
 * gathers the uids that the listeners report. The @After step clears the login and releases
 * UCManager so that the next test starts signed out.
 */
package com.nd.android.mycontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.nd.android.homepage.activity.HomePageActivity;
import com.nd.android.mycontact.inter.OnOrgTreeMultiResultListener;
import com.nd.android.mycontact.inter.OnOrgTreeResultListner;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.demo.host.Host;
import com.nd.ui.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The org contact tree (opened through OrgTreeManager, as IM does) over the UC stand-in's org. */
@RunWith(RobolectricTestRunner.class)
public class OrgTreeTest {
    /**
     * Uids reported by the tree's result listeners, in the order they were delivered.
     */
    private final List<Long> mChosen = new ArrayList<>();

    private static Host signIn() {
        // The flag is set before Host.start, so the start goes past the welcome screen to the
        // login fields typed next.
        Utils.setHasShowWelcome(RuntimeEnvironment.getApplication(), true);
        Host host = Host.start();
        host.type("login_account", "alice");
        host.type("etPsw", "alice123");
        return host.tap("btn_login");
    }

    /** The tree loads on its own threads (a child load polls every 200 ms): waits for a text. */
    private static Host waitFor(Host host, String text) {
        // At most five waitLonger rounds. The assertion message is the whole screen text, so a
        // failure shows what was on screen instead.
        for (int i = 0; i < 5 && !host.screenText().contains(text); i++) {
            host.waitLonger();
        }
        assertTrue(host.screenText(), host.screenText().contains(text));
        return host;
    }

    @After
    public void signOutLocally() {
        // clearLogin is only called when a user is signed in. releaseInstance always runs, so each
        // test gets a fresh UCManager.
        if (UCManager.getInstance().getCurrentUser() != null) {
            UCManager.getInstance().clearLogin();
        }
        UCManager.releaseInstance();
    }

    @Test
    public void nodesExpandWithTheirUsersAnAvatarOpensTheHomePageAndASearchedUserIsReturned() {
        Host host = signIn();
        OrgTreeManager.getInstance().openOrgTree(host.top(), new OnOrgTreeResultListner() {
            @Override
            public void OnResult(User user) {
                mChosen.add(user.getUid());
            }
        });
        // The node labels carry a bracketed number, and the test taps the full label text.
        waitFor(host, "Head office").tap("Head office[4]");
        waitFor(host, "Alice");
        assertTrue(host.screenText().contains("Students[2]"));
        waitFor(host.tap("Teachers[1]"), "Bob");
        assertTrue(host.tap("id_user_icon").top() instanceof HomePageActivity);
        host.waitLonger().back();

        // Typing "ca" and then "car" gives the search two successive inputs. Only the second one
        // is waited on for its result.
        host.type("search_text", "ca");
        waitFor(host.type("search_text", "car"), "Carol").tap("Carol");
        // Exactly one uid is expected. Opening the home page from an avatar does not report a
        // pick, and choosing the searched user closes the tree.
        assertEquals(List.of(1003L), mChosen);
        assertFalse(host.top() instanceof MyContactActivity);
    }

    @Test
    public void multiSelectReturnsTheCheckedUsersOnOk() {
        Host host = signIn();
        OrgTreeManager.getInstance().openOrgTree(host.top(), new OnOrgTreeMultiResultListener() {
            @Override
            public void OnResult(List<User> list) {
                for (User user : list) {
                    mChosen.add(user.getUid());
                }
            }
        });
        waitFor(host, "Head office").tap("Head office[4]");
        waitFor(host, "Alice").tap("Alice");
        waitFor(host.tap("Teachers[1]"), "Bob").tap("Bob");
        // In multi-select mode, tapping users checks them and the tree stays open until OK is
        // pressed.
        assertTrue(host.top() instanceof MyContactActivity);

        host.tap("ok_btn");
        // Both checked uids are expected in one callback, in the order the users were tapped.
        assertEquals(List.of(1001L, 1002L), mChosen);
        assertFalse(host.top() instanceof MyContactActivity);
    }

    @Test
    public void theCallersTitleIsTheTreesTitle() {
        Host host = signIn();
        // The cast picks the single-result overload of openOrgTree for a null listener.
        OrgTreeManager.getInstance().openOrgTree(host.top(), "Pick a teacher", (OnOrgTreeResultListner) null);
        assertEquals("Pick a teacher", waitFor(host, "Head office").top().getTitle().toString());
    }

    @Test
    public void aTreeAttachedAgainHoldsOneCopyOfItsViews() {
        Host host = signIn();
        OrgTreeManager.getInstance().openOrgTree(host.top(), (OnOrgTreeResultListner) null);
        ViewGroup tree = (ViewGroup) waitFor(host, "Head office").find("middle_view");
        // The child count of middle_view is taken before the view is moved.
        int views = tree.getChildCount();
        ViewGroup parent = (ViewGroup) tree.getParent();
        // Detaching the tree and re-adding it at index 1 attaches it a second time. After a node
        // is expanded, its child count must still equal the count taken before.
        parent.removeView(tree);
        parent.addView(tree, 1);
        waitFor(host, "Head office").tap("Head office[4]");
        waitFor(host, "Alice");
        assertEquals(views, tree.getChildCount());
    }
}
