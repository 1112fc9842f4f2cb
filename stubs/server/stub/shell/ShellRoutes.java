package stub.shell;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stub.Response;
import stub.StubServer;

/**
 * The shell's services. The app update service (AppUpdateHandler): the latest version published
 * for a package, and its installation packages. Nothing is published at start, so a check finds no
 * newer version until one is posted.
 */
public final class ShellRoutes {
    private static final String UPDATE_HOST = "app-update(\\.dev|\\.debug)?\\.example";
    private static final Map<String, JsonNode> LATEST = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> PACKAGES = new ConcurrentHashMap<>();

    private ShellRoutes() {
    }

    public static void register(StubServer s) {
        s.route("GET", UPDATE_HOST, "/v0\\.1/apps/([^/]+)/versions/latest", r -> {
            JsonNode latest = LATEST.get(r.group(1));
            return Response.ok(latest == null ? StubServer.JSON.createObjectNode() : latest);
        });
        s.route("POST", UPDATE_HOST, "/v0\\.1/apps/([^/]+)/versions", r -> {
            JsonNode version = r.json();
            if (!version.path("version_code").isTextual()) {
                return Response.error(400, "UPDATE/INVALID_VERSION", "version_code required");
            }
            LATEST.put(r.group(1), version);
            return Response.json(201, version);
        });
        s.route("PUT", UPDATE_HOST, "/v0\\.1/apps/([^/]+)/packages/([^/]+)", r -> {
            PACKAGES.put(r.group(1) + "/" + r.group(2), r.body);
            return Response.noContent();
        });
        s.route("GET", UPDATE_HOST, "/v0\\.1/apps/([^/]+)/packages/([^/]+)", r -> {
            byte[] apk = PACKAGES.get(r.group(1) + "/" + r.group(2));
            return apk == null ? Response.error(404, "UPDATE/PACKAGE_NOT_FOUND", r.path)
                    : Response.bytes("application/vnd.android.package-archive", apk);
        });
    }
}
