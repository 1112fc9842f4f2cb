package stub.content;

import stub.Request;
import stub.Response;
import stub.StubServer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The content service stand-in. Session servers (session-*.example) hand out upload sessions for
 * a folder; content servers (content-*.example, cdncs.content.example) store files uploaded with
 * a session, by path, and answer with dentries (JSON as the client's Dentry reads it); they serve
 * downloads by dentry id or by path, list a folder and delete. Other parts' routes that hand out
 * sessions of their own call {@link #newSession(String)}.
 */
public final class ContentRoutes {
    private static final String CONTENT_HOST = "(content-[a-z]+|cdncs\\.content)\\.example";
    private static final String SESSION_HOST = "session-[a-z]+\\.example";
    private static final Pattern FILTER = Pattern.compile("updateAt\\s+(lt|gt|le|ge|eq)\\s+(\\d+)");

    /** session -> the folder it may write and read. */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, StoredFile> FILES = new ConcurrentHashMap<>();
    /** Chunks of an upload in progress, by session and path. */
    private static final Map<String, byte[][]> CHUNKS = new ConcurrentHashMap<>();
    private static long sLastTime;

    private ContentRoutes() {
    }

    /** A stored file: its dentry as JSON fields, and its bytes. */
    private static final class StoredFile {
        final Map<String, Object> dentry;
        final byte[] content;

        StoredFile(Map<String, Object> dentry, byte[] content) {
            this.dentry = dentry;
            this.content = content;
        }

        String path() {
            return (String) dentry.get("path");
        }

        long updateAt() {
            return (Long) dentry.get("update_at");
        }
    }

    public static void register(StubServer s) {
        s.route("GET", SESSION_HOST, "/v0\\.1/csession/([^/]+)", ContentRoutes::session);
        s.route("POST", CONTENT_HOST, "/v0\\.1/upload", ContentRoutes::upload);
        s.route("GET", CONTENT_HOST, "/v0\\.1/download", ContentRoutes::download);
        s.route("GET", CONTENT_HOST, "/v0\\.1/static/(.+)", ContentRoutes::byPath);
        s.route("GET", CONTENT_HOST, "/v0\\.1/dentries", ContentRoutes::list);
        s.route("GET", CONTENT_HOST, "/v0\\.1/dentries/actions/list", ContentRoutes::multiGet);
        s.route("DELETE", CONTENT_HOST, "/v0\\.1/dentries/([^/]+)", ContentRoutes::delete);
    }

    /** A new session for a folder; its id is what the client sends as "session". */
    public static String newSession(String path) {
        String session = UUID.randomUUID().toString();
        SESSIONS.put(session, norm(path));
        return session;
    }

    /**
     * GET csession/{name}: a session for the signed-in user's folder of that name. The avatar
     * folder is where the avatar address reads: [preproduction_content_]cscommon/avatar/{uid}.
     */
    private static Response session(Request r) {
        long uid = r.uid();
        if (uid == 0) {
            return Response.unauthorized();
        }
        String prefix = r.host.startsWith("session-api.") ? "" : "preproduction_content_";
        String path = "avatar".equals(r.group(1))
                ? prefix + "cscommon/avatar/" + uid
                : prefix + "cscommon/" + r.group(1) + "/" + uid;
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("session", newSession(path));
        body.put("path", path);
        return Response.ok(body);
    }

    /**
     * POST upload?session=: multipart with "file" and path+name (or filePath), scope, md5,
     * metaJson, infoJson; in chunks when "chunks" is given, the dentry made with the last one.
     */
    private static Response upload(Request r) throws Exception {
        String folder = SESSIONS.get(r.query("session", ""));
        if (folder == null) {
            return Response.error(403, "CS/SESSION_DENTY", "session not found");
        }
        Map<String, byte[]> parts = multipart(r);
        byte[] file = parts.get("file");
        if (file == null) {
            return Response.error(400, "CS/REQUIRE_UPLOAD_FILE", "no file part");
        }
        String path = text(parts, "filePath");
        if (path == null) {
            String name = text(parts, "name");
            if (name == null) {
                return Response.error(400, "CS/REQUIRE_ARGUMENT", "name or filePath is required");
            }
            path = norm(text(parts, "path")) + "/" + name;
        }
        path = norm(path);
        if (!covers(folder, path)) {
            return Response.error(403, "CS/SESSION_FORBIDDEN", "path out of the session: " + path);
        }
        String chunks = text(parts, "chunks");
        if (chunks != null) {
            String key = r.query("session") + "|" + path;
            byte[][] got = CHUNKS.computeIfAbsent(key, k -> new byte[Integer.parseInt(chunks)][]);
            got[Integer.parseInt(text(parts, "chunk"))] = file;
            for (byte[] chunk : got) {
                if (chunk == null) {
                    return Response.ok(Map.of("chunk", Integer.parseInt(text(parts, "chunk"))));
                }
            }
            CHUNKS.remove(key);
            int length = 0;
            for (byte[] chunk : got) {
                length += chunk.length;
            }
            file = new byte[length];
            int at = 0;
            for (byte[] chunk : got) {
                System.arraycopy(chunk, 0, file, at, chunk.length);
                at += chunk.length;
            }
        }
        return Response.ok(store(path, file, parts, r.uid()).dentry);
    }

    private static synchronized StoredFile store(String path, byte[] content, Map<String, byte[]> parts, long uid)
            throws Exception {
        for (StoredFile old : FILES.values()) {
            if (old.path().equals(path)) {
                FILES.remove(old.dentry.get("dentry_id").toString());
            }
        }
        long now = Math.max(System.currentTimeMillis(), sLastTime + 1);
        sLastTime = now;
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, Object> inode = new LinkedHashMap<>();
        inode.put("inode_id", UUID.randomUUID().toString());
        inode.put("md5", md5(content));
        inode.put("size", content.length);
        inode.put("mime", "application/octet-stream");
        inode.put("ext", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
        String meta = text(parts, "metaJson");
        inode.put("meta", meta == null ? Map.of() : StubServer.JSON.readValue(meta, Map.class));
        inode.put("links", 1);
        inode.put("ip", "127.0.0.1");
        inode.put("create_at", now);
        Map<String, Object> dentry = new LinkedHashMap<>();
        String id = UUID.randomUUID().toString();
        dentry.put("dentry_id", id);
        dentry.put("parent_id", null);
        dentry.put("path", path);
        dentry.put("type", 1);
        dentry.put("name", name);
        String otherName = text(parts, "otherName");
        dentry.put("other_name", otherName == null ? name : otherName);
        String info = text(parts, "infoJson");
        dentry.put("info", info == null ? Map.of() : StubServer.JSON.readValue(info, Map.class));
        String scope = text(parts, "scope");
        dentry.put("scope", scope == null ? 0 : Integer.parseInt(scope));
        dentry.put("uid", uid);
        dentry.put("hits", 0);
        dentry.put("create_at", now);
        dentry.put("update_at", now);
        dentry.put("expire_at", null);
        dentry.put("flag", 0);
        dentry.put("inode_id", inode.get("inode_id"));
        dentry.put("inode", inode);
        StoredFile f = new StoredFile(dentry, content);
        FILES.put(id, f);
        return f;
    }

    /** GET download?dentryId=[&session=]: the file's bytes (thumbnail sizes get the original). */
    private static Response download(Request r) {
        StoredFile f = FILES.get(r.query("dentryId", ""));
        return serve(r, f);
    }

    /** GET static/{path}: a file by its path. */
    private static Response byPath(Request r) {
        String path = norm(r.group(1));
        for (StoredFile f : FILES.values()) {
            if (f.path().equals(path)) {
                return serve(r, f);
            }
        }
        return Response.error(404, "CS/DENTRY_NOT_FOUND", path);
    }

    private static Response serve(Request r, StoredFile f) {
        if (f == null) {
            return Response.error(404, "CS/DENTRY_NOT_FOUND", "no such dentry");
        }
        if (!readable(r, f)) {
            return Response.error(403, "CS/SESSION_FORBIDDEN", "private dentry");
        }
        byte[] body = f.content;
        String range = r.header("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
        if (m != null && m.matches() && Integer.parseInt(m.group(1)) < body.length) {
            byte[] rest = new byte[body.length - Integer.parseInt(m.group(1))];
            System.arraycopy(body, Integer.parseInt(m.group(1)), rest, 0, rest.length);
            return new Response(206, "application/octet-stream", rest);
        }
        return Response.bytes("application/octet-stream", body);
    }

    /** GET dentries?session=&path= (or parentId=)[&filter=&top=&orderby=]: a folder's files. */
    private static Response list(Request r) {
        String folder = SESSIONS.get(r.query("session", ""));
        if (folder == null) {
            return Response.error(403, "CS/SESSION_DENTY", "session not found");
        }
        String path = norm(r.query("path", ""));
        StoredFile parent = r.query("parentId") == null ? null : FILES.get(r.query("parentId"));
        if (parent != null) {
            path = parent.path();
        }
        if (!covers(folder, path)) {
            return Response.error(403, "CS/SESSION_FORBIDDEN", "path out of the session: " + path);
        }
        List<StoredFile> found = new ArrayList<>();
        for (StoredFile f : FILES.values()) {
            if (f.path().startsWith(path + "/") && f.path().indexOf('/', path.length() + 1) < 0) {
                found.add(f);
            }
        }
        return items(r, found, r.queryInt("top", Integer.MAX_VALUE));
    }

    /** GET dentries/actions/list?session=&dentryIds=a,b[&filter=&orderby=]: dentries by id. */
    private static Response multiGet(Request r) {
        if (!SESSIONS.containsKey(r.query("session", ""))) {
            return Response.error(403, "CS/SESSION_DENTY", "session not found");
        }
        List<StoredFile> found = new ArrayList<>();
        for (String id : r.query("dentryIds", "").split(",")) {
            StoredFile f = FILES.get(id.trim());
            if (f != null) {
                found.add(f);
            }
        }
        return items(r, found, Integer.MAX_VALUE);
    }

    /** DELETE dentries/{id}?session=: removes a file of the session's folder. */
    private static Response delete(Request r) {
        String folder = SESSIONS.get(r.query("session", ""));
        if (folder == null) {
            return Response.error(403, "CS/SESSION_DENTY", "session not found");
        }
        StoredFile f = FILES.get(r.group(1));
        if (f == null) {
            return Response.error(404, "CS/DENTRY_NOT_FOUND", r.group(1));
        }
        if (!covers(folder, f.path())) {
            return Response.error(403, "CS/SESSION_FORBIDDEN", "path out of the session");
        }
        FILES.remove(r.group(1));
        return Response.ok(f.dentry);
    }

    /** {"items": [...]}, filtered by "updateAt op N" and ordered by "updateAt asc|desc" (default desc). */
    private static Response items(Request r, List<StoredFile> files, int top) {
        Matcher filter = FILTER.matcher(r.query("filter", ""));
        if (filter.find()) {
            String op = filter.group(1);
            long at = Long.parseLong(filter.group(2));
            files.removeIf(f -> {
                long u = f.updateAt();
                switch (op) {
                    case "lt": return u >= at;
                    case "gt": return u <= at;
                    case "le": return u > at;
                    case "ge": return u < at;
                    default: return u != at;
                }
            });
        }
        Comparator<StoredFile> order = Comparator.comparingLong(StoredFile::updateAt);
        files.sort(r.query("orderby", "").endsWith("asc") ? order : order.reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (StoredFile f : files) {
            if (items.size() < top) {
                items.add(f.dentry);
            }
        }
        return Response.ok(Map.of("items", items));
    }

    private static boolean readable(Request r, StoredFile f) {
        if (Integer.valueOf(1).equals(f.dentry.get("scope"))) {
            return true;
        }
        String folder = SESSIONS.get(r.query("session", ""));
        return folder != null && covers(folder, f.path());
    }

    private static boolean covers(String folder, String path) {
        return folder.isEmpty() || path.equals(folder) || path.startsWith(folder + "/");
    }

    private static String norm(String path) {
        String p = path == null ? "" : path.trim();
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] v = parts.get(name);
        return v == null ? null : new String(v, StandardCharsets.UTF_8);
    }

    private static String md5(byte[] content) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipart(Request r) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = r.header("Content-Type");
        Matcher bm = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (bm == null || !bm.find()) {
            return parts;
        }
        byte[] body = r.body;
        byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (nm.find()) {
                int from = headEnd + 4;
                int to = next - 2;
                byte[] value = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, value, 0, value.length);
                parts.put(nm.group(1), value);
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
