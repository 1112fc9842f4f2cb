package stub.shell;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.Response;
import stub.StubServer;
import stub.content.ContentRoutes;

/**
 * The shell's services. The app update service (AppUpdateHandler): the latest version published
 * for a package, and its installation packages. Nothing is published at start, so a check finds no
 * newer version until one is posted.
 * The log service (the settings' log upload): a session hands out a content-service session for a
 * folder of its own and the file name to upload the logs as; a feedback records how the upload
 * ended.
 */
public final class ShellRoutes {
    private static final String UPDATE_HOST = "app-update(\\.dev|\\.debug)?\\.example";
    private static final Map<String, JsonNode> LATEST = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> PACKAGES = new ConcurrentHashMap<>();
    private static final String LOG_HOST = "logs(-dev)?\\.example";
    private static final List<JsonNode> FEEDBACKS = new CopyOnWriteArrayList<>();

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
        s.route("POST", LOG_HOST, "/sessions", r -> {
            String msgId = r.json().path("msg_id").asText("");
            if (msgId.isEmpty()) {
                msgId = UUID.randomUUID().toString();
            }
            ObjectNode session = StubServer.JSON.createObjectNode();
            String path = "/logs/" + msgId;
            session.put("session", ContentRoutes.newSession(path));
            session.put("path", path);
            session.put("file_name", "logs.zip");
            session.put("msg_id", msgId);
            return Response.ok(session);
        });
        s.route("POST", LOG_HOST, "/feedbacks", r -> {
            JsonNode feedback = r.json();
            FEEDBACKS.add(feedback);
            return Response.ok(feedback);
        });
    }

    /** The upload results reported so far, oldest first. */
    public static List<JsonNode> feedbacks() {
        return FEEDBACKS;
    }
}
