package stub.pages;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stub.Request;
import stub.Response;
import stub.StubServer;
import stub.weibo.MicroblogRoutes;

/**
 * The personal pages stand-in (mypage.{dev,debug}.pages.example, API v0.1): a page's items by
 * page name (pages/{pageName}) and a user's page header (pages/page_headers/{uid}), seeded from
 * pages_seed.json; a user without a header of their own gets the "default" one, its figures the
 * user's own from the microblog stand-in and its signature the user's (show_sign). Both need a
 * signed-in user.
 */
public final class PagesRoutes {
    private static final String HOST = "mypage\\.(dev|debug)\\.pages\\.example";
    private static final String V = "/v0\\.1/";

    private static final Map<String, JsonNode> PAGES = new ConcurrentHashMap<>();
    private static final Map<String, JsonNode> HEADERS = new ConcurrentHashMap<>();

    private PagesRoutes() {
    }

    public static void register(StubServer s) {
        JsonNode seed = readSeed();
        copy(seed.path("pages"), PAGES);
        copy(seed.path("headers"), HEADERS);
        s.route("GET", HOST, V + "pages/page_headers/(\\d+)", r -> authed(r, () -> {
            JsonNode header = HEADERS.get(r.group(1));
            return Response.ok(figures(header != null ? header : HEADERS.get("default"), Long.parseLong(r.group(1))));
        }));
        s.route("GET", HOST, V + "pages/([^/]+)", r -> authed(r, () -> {
            JsonNode page = PAGES.get(r.group(1));
            return page != null ? Response.ok(page) : Response.error(404, "PAGE/NOT_FOUND", "page not found");
        }));
    }

    /** Sets what the server holds as a page (the pages' administrators do this); gives the one it held. */
    public static JsonNode putPage(String name, JsonNode page) {
        return PAGES.put(name, page);
    }

    /** A copy of the header whose items' values, each naming one of the user's microblog counts, are that count now. */
    private static JsonNode figures(JsonNode header, long uid) {
        ObjectNode copy = header.deepCopy();
        ObjectNode counts = MicroblogRoutes.counters(uid);
        for (JsonNode item : copy.path("items")) {
            ((ObjectNode) item).put("value", counts.path(item.path("value").asText()).asText());
        }
        return copy;
    }

    private interface Call {
        Response call() throws Exception;
    }

    private static Response authed(Request r, Call call) throws Exception {
        return r.uid() == 0 ? Response.unauthorized() : call.call();
    }

    private static void copy(JsonNode from, Map<String, JsonNode> to) {
        for (Iterator<Map.Entry<String, JsonNode>> it = from.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            to.put(e.getKey(), e.getValue());
        }
    }

    private static JsonNode readSeed() {
        try (InputStream in = PagesRoutes.class.getResourceAsStream("pages_seed.json")) {
            if (in != null) {
                return StubServer.JSON.readTree(in);
            }
            return StubServer.JSON.readTree(Files.readAllBytes(new File("stubs/server/stub/pages/pages_seed.json").toPath()));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
