/*
 * Checks that a ClientResource request carries an Authorization header built from the
 * ICalculateMACContent set on the SecurityDelegate singleton, and how registered ErrorHandlers
 * retry a failed request. The route for GET mac.test/me answers any header holding old-token with
 * a 401 and code UC/AUTH_TOKEN_EXPIRED, refuses requests without a uid, and otherwise echoes the
 * header as the body. Because mToken starts as old-token, the first request of a test always
 * fails, and only a handler's switch to new-token lets a retry pass.
 */
package com.nd.smartcan.core.security;

import static org.junit.Assert.assertEquals;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Response;
import stub.StubServer;
import stub.Tokens;

/** Signed in the way UCManager registers itself, every request carries the MAC Authorization header. */
@RunWith(RobolectricTestRunner.class)
public class SecurityDelegateTest {
    /**
     * Read by mCalculator on every request and changed only by mRefresh, so any request after the
     * refresh sends new-token.
     */
    private String mToken = "old-token";

    private final ICalculateMACContent mCalculator = new ICalculateMACContent() {
        @Override
        public String getMACContent(IRequestDelegate request, boolean onlyMac) {
            return "{\"access_token\":\"" + mToken + "\",\"mac\":\"m-" + request.getURI()
                    + "\",\"nonce\":\"1:abc\"}";
        }
    };

    private final ErrorHandler mRefresh = new ErrorHandler() {
        @Override
        public int handle(IRequestDelegate request, ResourceException e) {
            // Only the expired-token code is handled: the token is swapped and 1 is returned to
            // have the request resent; any other error returns 0.
            if (e.getExtraErrorInfo() != null && "UC/AUTH_TOKEN_EXPIRED".equals(e.getExtraErrorInfo().getCode())) {
                mToken = "new-token";
                return 1;
            }
            return 0;
        }
    };

    @BeforeClass
    public static void routes() {
        // Issuing new-token for uid 42 is what lets a request carrying it pass the route's uid
        // check below.
        Tokens.issue("new-token", 42);
        StubServer.start().route("GET", "mac\\.test", "/me", r -> {
            String auth = r.header("Authorization");
            if (auth != null && auth.contains("old-token")) {
                return Response.error(401, "UC/AUTH_TOKEN_EXPIRED", "expired");
            }
            return r.uid() == 0 ? Response.unauthorized() : Response.text(200, auth);
        });
    }

    @After
    public void signOut() {
        // The delegate is a singleton that outlives the test, so the calculator and handler are
        // removed to keep them from signing or retrying requests in other tests.
        SecurityDelegate.getInstance().setCalculateMACContent(null);
        SecurityDelegate.getInstance().deleteErrorHandler(mRefresh);
    }

    @Test
    public void macHeaderIsSentAndAnExpiredTokenIsRefreshedAndResent() throws Exception {
        SecurityDelegate.getInstance().setCalculateMACContent(mCalculator);
        SecurityDelegate.getInstance().addErrorHandler(mRefresh);

        // Trace: the first attempt carries old-token and gets 401 UC/AUTH_TOKEN_EXPIRED; mRefresh
        // sets new-token and returns 1; the resend passes, and the body is the header the route
        // received.
        String auth = new ClientResource("http://mac.test/me?x=1").get();

        assertEquals("MAC id=\"new-token\",nonce=\"1:abc\",mac=\"m-/me?x=1\"", auth);
    }

    @Test
    public void aRefreshThatFailsTooIsNotRefreshedAgain() {
        final int[] calls = new int[1];
        ErrorHandler refreshViaServer = new ErrorHandler() {
            @Override
            public int handle(IRequestDelegate request, ResourceException e) {
                calls[0]++;
                try {
                    // This inner request is still signed with old-token and fails with the same
                    // expired code; calls[0] staying at 1 shows that nested failure is not handed
                    // to this handler again, which would otherwise recurse.
                    new ClientResource("http://mac.test/me").get();
                    return 1;
                } catch (ResourceException refreshFailed) {
                    // Returning 0 gives up, so the outer request reports its original error.
                    return 0;
                }
            }
        };
        SecurityDelegate.getInstance().setCalculateMACContent(mCalculator);
        SecurityDelegate.getInstance().addErrorHandler(refreshViaServer);
        try {
            new ClientResource("http://mac.test/me").get();
            throw new AssertionError("an expired token was accepted");
        } catch (ResourceException e) {
            assertEquals("UC/AUTH_TOKEN_EXPIRED", e.getExtraErrorInfo().getCode());
        } finally {
            // Removed in finally because @After only removes mRefresh, and this handler must not
            // stay on the singleton when an assertion fails.
            SecurityDelegate.getInstance().deleteErrorHandler(refreshViaServer);
        }
        assertEquals(1, calls[0]);
    }
}
