/*
 * Exercises two DAO kinds against routes on cache.test. ProfileDao fetches one user by user_id
 * with an expiry of 0. MemberDao pulls an organisation's users into a local table two at a time.
 * Both return null from getResourceUri and build every request from the DataSourceDefine they
 * override, whose API template has its ${...} placeholders filled from the call's parameters. The
 * detail test flips the shared sServerDown flag mid-test so the same route starts failing.
 */
package com.nd.smartcan.frame.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stub.Response;
import stub.StubServer;

/**
 * A cache DAO asks the server each time its cache has expired and serves the cached copy when the
 * server fails; an increment DAO pulls every page into a local table that its callers query by column.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheDaoTest {
    /**
     * Volatile so the route sees the test's write whichever thread serves the request; false until
     * the detail test sets it.
     */
    private static volatile boolean sServerDown;

    public static class Profile {
        /**
         * Public fields named like the JSON keys user_id and nick_name, so the response maps onto
         * them.
         */
        public long user_id;
        public String nick_name;
    }

    public static class ProfileDao extends CacheDao<Profile> {
        @Override
        protected String getResourceUri() {
            return null;
        }

        @Override
        protected DataSourceDefine getDefaultDetailDefine() {
            // Expire 0 makes a cached copy count as expired at once, so each get asks the server
            // first and the cache answers only when that fails.
            return super.getDefaultDetailDefine().withApi("http://cache.test/users/${user_id}")
                    .withKeyField("user_id").withExpire(0);
        }
    }

    public static class MemberDao extends IncrementCacheDao<Profile> {
        @Override
        protected String getResourceUri() {
            return null;
        }

        @Override
        protected DataSourceDefine getDefaultListDefine() {
            // __start and __count are filled per page; with page size 2 the route below is asked
            // for offsets 0, 2 and so on until a page comes back short.
            return super.getDefaultListDefine()
                    .withApi("http://cache.test/orgs/${org_id}/users?$offset=${__start}&$limit=${__count}")
                    .withKeyField("user_id").withSortField("user_id").withPagesize(2);
        }
    }

    @Test
    public void synchronizedPagesAreSearchableByTheirDottedFields() throws Exception {
        StubServer.start().route("GET", "cache\\.test", "/orgs/5/users", r -> {
            int offset = r.queryInt("$offset", 0);
            List<Map<String, Object>> page = new ArrayList<>();
            // Serves ids offset+1 to offset+2, capped at 3: offset 0 gives 1 and 2, offset 2 gives
            // 3, later offsets an empty page, three users in all. The key org.node_id is 20 for
            // user 2 and 10 for the others.
            for (long id = offset + 1; id <= Math.min(offset + 2, 3); id++) {
                page.add(Map.of("user_id", id, "nick_name", "u" + id, "org.node_id", id == 2 ? 20 : 10));
            }
            return Response.ok(Map.of("items", page));
        });
        MemberDao dao = new MemberDao();
        // Pulls every page for org 5 into the local table before the searches below read it.
        dao.triggerSynchronize(Collections.<String, Object>singletonMap("org_id", 5));

        // An empty condition with offset 0 and count -1 returns every stored row, here the three
        // users.
        assertEquals(3, dao.searhListCache("", 0, -1).size());
        // The dotted field org.node_id is queried as org__node_id; users 1 and 3 have node 10 and
        // come back in that order.
        List<Profile> inNode10 = dao.searhListCache("org__node_id = 10", 0, 10);
        assertEquals(Arrays.asList("u1", "u3"), Arrays.asList(inNode10.get(0).nick_name, inNode10.get(1).nick_name));
    }

    @Test
    public void cachedCopyIsServedWhenTheServerFails() throws Exception {
        StubServer.start().route("GET", "cache\\.test", "/users/(\\d+)", r -> sServerDown
                ? Response.error(503, "STUB/DOWN", "down")
                : Response.ok(Map.of("user_id", Long.parseLong(r.group(1)), "nick_name", "Ann")));
        Map<String, Object> param = Collections.<String, Object>singletonMap("user_id", 7L);

        // The first get reaches the server and leaves the result cached under key 7.
        assertEquals("Ann", new ProfileDao().get(param).nick_name);
        sServerDown = true;
        // With the server down, the expired cached copy is served instead of an error.
        assertEquals("Ann", new ProfileDao().get(param).nick_name);
        // The cache is also read directly by the key field's value, given as a string.
        assertEquals("Ann", new ProfileDao().getDetailCache("7").nick_name);
        try {
            // The third argument forces a refresh, so the 503 reaches the caller as a DaoException
            // instead of being covered by the cache.
            new ProfileDao().get(new ProfileDao().getDefaultDetailDataLayer(), param, true);
            fail("a forced refresh reports the failure");
        } catch (DaoException e) {
            assertEquals(503, e.getCode());
        }
    }
}
