package stub.uc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.Request;
import stub.Response;
import stub.StubServer;
import stub.Tokens;

/**
 * The sign-in stand-in (account center, DEV/TEST hosts, API v0.93): seeded users with passwords
 * (uc_seed.json), tokens it issues and then accepts, token refresh, server time, SMS codes for a
 * mobile number, register, reset password, and the user and org tree routes other parts read.
 */
public final class UcRoutes {
    private static final String HOST = "account-(dev|debug)\\.example";
    private static final String V = "/v0\\.93/";
    /** The client's salt of the MD5 password (UCUtil). */
    private static final String PASSWORD_SALT = "#uc-password-salt";
    private static final long TOKEN_LIFE_MS = 7L * 24 * 3600 * 1000;
    private static final long NONCE_SKEW_MS = 5L * 60 * 1000;
    private static final Pattern MAC_ID = Pattern.compile("id=\"([^\"]*)\"");
    private static final Pattern MAC_TIME = Pattern.compile("nonce=\"(\\d+):");

    private static final Map<Long, ObjectNode> USERS = new ConcurrentHashMap<>();
    private static final Map<Long, ObjectNode> ORGS = new ConcurrentHashMap<>();
    private static final List<ObjectNode> NODES = new ArrayList<>();
    /** Access token to its grant; a refresh token maps to the same grant. */
    private static final Map<String, Grant> GRANTS = new ConcurrentHashMap<>();
    private static final Map<String, Grant> REFRESH = new ConcurrentHashMap<>();
    /** "mobile/op_type" to the SMS code last issued for it. */
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();
    private static long sNextUid = 2001;

    private static final class Grant {
        final long uid;
        final String accessToken = UUID.randomUUID().toString().replace("-", "");
        final String refreshToken = UUID.randomUUID().toString().replace("-", "");
        final String macKey = UUID.randomUUID().toString().replace("-", "");
        volatile long expiresAt = System.currentTimeMillis() + TOKEN_LIFE_MS;

        Grant(long uid) {
            this.uid = uid;
        }
    }

    private UcRoutes() {
    }

    public static void register(StubServer s) {
        seed();
        s.route("POST", HOST, V + "tokens", UcRoutes::login);
        s.route("DELETE", HOST, V + "tokens/([^/]+)", UcRoutes::logout);
        s.route("POST", HOST, V + "tokens/([^/]+)/actions/refresh", UcRoutes::refresh);
        s.route("POST", HOST, V + "tokens/([^/]+)/actions/valid", r -> GRANTS.containsKey(r.group(1))
                ? Response.ok(StubServer.JSON.createObjectNode()) : Response.unauthorized());
        s.route("GET", HOST, V + "server/time", r -> Response.ok(time()));
        s.route("POST", HOST, V + "smses", UcRoutes::sendSms);
        s.route("POST", HOST, V + "users", UcRoutes::registerUser);
        s.route("PUT", HOST, V + "users/password/actions/reset", UcRoutes::resetPassword);
        s.route("GET", HOST, V + "users", r -> authed(r, () -> page(r, users(u -> matches(u, r.query("$key"))))));
        s.route("POST", HOST, V + "users/actions/query", UcRoutes::queryUsers);
        s.route("GET", HOST, V + "users/(\\d+)", r -> authed(r, () -> user(Long.parseLong(r.group(1)))));
        s.route("PATCH", HOST, V + "users/(\\d+)", UcRoutes::updateUser);
        s.route("PUT", HOST, V + "users/(\\d+)/password/actions/modify", UcRoutes::modifyPassword);
        s.route("GET", HOST, V + "users/(\\d+)/roles", r -> authed(r, () -> page(r, new ArrayList<>())));
        s.route("GET", HOST, V + "organizations/(\\d+)", r -> authed(r, () -> {
            long orgId = Long.parseLong(r.group(1));
            ObjectNode org = ORGS.get(orgId);
            if (org == null) {
                return Response.error(404, "UC/ORG_NOT_EXIST", "org not exist");
            }
            return Response.ok(org.deepCopy()
                    .put("node_amount", nodes(n -> n.path("org_id").asLong() == orgId).size())
                    .put("user_amount", users(u -> u.path("org_exinfo").path("org_id").asLong() == orgId).size()));
        }));
        s.route("GET", HOST, V + "organizations/(\\d+)/orgnodes", r -> authed(r, () -> page(r,
                counted(nodes(n -> n.path("org_id").asLong() == Long.parseLong(r.group(1)))))));
        s.route("GET", HOST, V + "organizations/(\\d+)/orgnodes/(\\d+)", r -> authed(r, () -> {
            List<JsonNode> found = nodes(n -> n.path("org_id").asLong() == Long.parseLong(r.group(1))
                    && n.path("node_id").asLong() == Long.parseLong(r.group(2)));
            return found.isEmpty() ? Response.error(404, "UC/NODE_NOT_EXIST", "node not exist")
                    : Response.ok(counted(found).get(0));
        }));
        s.route("GET", HOST, V + "organizations/(\\d+)/orgnodes/(\\d+)/orgnodes", r -> authed(r, () -> page(r,
                counted(children(r.group(1), r.group(2), null)))));
        s.route("GET", HOST, V + "organizations/(\\d+)/orgnodes/(\\d+)/orgnodes/actions/search", r -> authed(r, () -> page(r,
                counted(children(r.group(1), r.group(2), r.query("name", ""))))));
        s.route("GET", HOST, V + "organizations/(\\d+)/orgnodes/(\\d+)/users", r -> authed(r, () -> page(r,
                users(u -> inNode(u, r.group(1), r.group(2))))));
        s.route("GET", HOST, V + "organizations/(\\d+)/orgnodes/(\\d+)/users/actions/search", r -> authed(r, () -> page(r,
                users(u -> underNode(u, r.group(1), r.group(2)) && matches(u, r.query("name"))))));
        s.route("GET", HOST, V + "organizations/(\\d+)/users", r -> authed(r, () -> {
            List<JsonNode> flat = new ArrayList<>();
            for (JsonNode u : users(u -> u.path("org_exinfo").path("org_id").asText().equals(r.group(1)))) {
                flat.add(flatOrg((ObjectNode) u));
            }
            return page(r, flat);
        }));
    }

    /** The SMS code last issued for a mobile number (what the user reads on the phone). */
    public static String smsCode(String mobile) {
        for (Map.Entry<String, String> e : SMS.entrySet()) {
            if (e.getKey().startsWith(mobile + "/")) {
                return e.getValue();
            }
        }
        return null;
    }

    /** A user's nick name, as the IM stand-in files the user's friends by it; empty when unknown. */
    public static String nickName(long uid) {
        ObjectNode user = USERS.get(uid);
        return user == null ? "" : user.path("nick_name").asText();
    }

    /** Lets an issued access token run out, as time would. */
    public static void expire(String accessToken) {
        Grant grant = GRANTS.get(accessToken);
        if (grant != null) {
            grant.expiresAt = System.currentTimeMillis() - 1;
        }
    }

    private static synchronized void seed() {
        if (!USERS.isEmpty()) {
            return;
        }
        JsonNode seed = readSeed();
        for (JsonNode org : seed.path("orgs")) {
            ORGS.put(org.path("org_id").asLong(), (ObjectNode) org);
        }
        for (JsonNode node : seed.path("nodes")) {
            NODES.add((ObjectNode) node);
        }
        for (JsonNode u : seed.path("users")) {
            ObjectNode user = (ObjectNode) u;
            user.put("password", hash(user.path("password").asText()));
            user.put("nick_name_full", user.path("nick_name").asText());
            user.put("nick_name_short", user.path("nick_name").asText());
            user.putObject("realm_exinfo");
            USERS.put(user.path("user_id").asLong(), user);
        }
    }

    private static JsonNode readSeed() {
        try (InputStream in = UcRoutes.class.getResourceAsStream("uc_seed.json")) {
            if (in != null) {
                return StubServer.JSON.readTree(in);
            }
            return StubServer.JSON.readTree(Files.readAllBytes(new File("stubs/server/stub/uc/uc_seed.json").toPath()));
        } catch (Exception e) {
            throw new IllegalStateException("uc_seed.json", e);
        }
    }

    /** The password as the client sends it: MD5 of password + salt, lower-case hex. */
    private static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((password + PASSWORD_SALT).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static ObjectNode time() {
        return StubServer.JSON.createObjectNode().put("server_time", Tokens.serverTime());
    }

    private static String format(long millis) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", java.util.Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date(millis));
    }

    private static Response grant(int status, long uid) {
        Grant g = new Grant(uid);
        GRANTS.put(g.accessToken, g);
        REFRESH.put(g.refreshToken, g);
        Tokens.issue(g.accessToken, uid);
        ObjectNode body = StubServer.JSON.createObjectNode();
        body.put("user_id", uid);
        body.put("access_token", g.accessToken);
        body.put("refresh_token", g.refreshToken);
        body.put("expires_at", format(g.expiresAt));
        body.put("mac_key", g.macKey);
        body.put("mac_algorithm", "hmac-sha-256");
        body.put("server_time", Tokens.serverTime());
        return Response.json(status, body);
    }

    private static Response login(Request r) throws Exception {
        JsonNode body = r.json();
        String name = body.path("login_name").asText();
        if (name.isEmpty() || body.path("password").asText().isEmpty()) {
            return Response.error(400, "UC/REQUIRE_ARGUMENT", "login_name and password are required");
        }
        int at = name.lastIndexOf('@');
        String account = at > 0 ? name.substring(0, at) : name;
        ObjectNode user = byAccount(account);
        if (user == null) {
            return Response.error(400, "UC/ACCOUNT_NOT_EXIST", "account not exist");
        }
        if (!user.path("password").asText().equals(body.path("password").asText())) {
            return Response.error(400, "UC/PASSWORD_NOT_CORRECT", "password not correct");
        }
        return grant(201, user.path("user_id").asLong());
    }

    private static Response logout(Request r) {
        Grant g = GRANTS.remove(r.group(1));
        if (g != null) {
            REFRESH.remove(g.refreshToken);
        }
        Tokens.revoke(r.group(1));
        return Response.noContent();
    }

    private static Response refresh(Request r) {
        Grant old = REFRESH.remove(r.group(1));
        if (old == null) {
            return Response.unauthorized();
        }
        GRANTS.remove(old.accessToken);
        Tokens.revoke(old.accessToken);
        return grant(201, old.uid);
    }

    private static Response sendSms(Request r) throws Exception {
        JsonNode body = r.json();
        String mobile = body.path("mobile").asText();
        String type = body.path("op_type").asText();
        if (mobile.isEmpty()) {
            return Response.error(400, "UC/REQUIRE_ARGUMENT", "mobile is required");
        }
        if (!mobile.matches("1\\d{10}")) {
            return Response.error(400, "UC/PHONE_NUMBER_FORMAT_INVALID", "mobile format invalid");
        }
        boolean registered = byAccount(mobile) != null;
        if ("0".equals(type) && registered) {
            return Response.error(400, "UC/PHONE_HAS_REGISTER", "mobile has registered");
        }
        if ("1".equals(type) && !registered) {
            return Response.error(400, "UC/USER_NOT_EXIST", "user not exist");
        }
        if (!"0".equals(type) && !"1".equals(type)) {
            return Response.error(400, "UC/SMS_TYPE_INVALID", "op_type invalid");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS.put(mobile + "/" + type, code);
        System.out.println("SMS to " + mobile + ": your code is " + code); // what the phone shows
        return Response.json(201, StubServer.JSON.createObjectNode());
    }

    /** Takes the SMS code of a mobile for an operation; null when it is right, else the error. */
    private static Response useSms(String mobile, String type, String code) {
        if (code.isEmpty() || !code.equals(SMS.get(mobile + "/" + type))) {
            return Response.error(400, "UC/SMS_INVALID", "sms code invalid");
        }
        SMS.remove(mobile + "/" + type);
        return null;
    }

    private static Response registerUser(Request r) throws Exception {
        JsonNode body = r.json();
        String mobile = body.path("mobile").asText();
        if (mobile.isEmpty() || body.path("password").asText().isEmpty()) {
            return Response.error(400, "UC/REQUIRE_ARGUMENT", "mobile and password are required");
        }
        if (byAccount(mobile) != null) {
            return Response.error(400, "UC/PHONE_HAS_REGISTER", "mobile has registered");
        }
        Response bad = useSms(mobile, "0", body.path("mobile_code").asText());
        if (bad != null) {
            return bad;
        }
        ObjectNode user = StubServer.JSON.createObjectNode();
        synchronized (UcRoutes.class) {
            user.put("user_id", sNextUid++);
        }
        user.put("user_name", mobile);
        user.put("password", body.path("password").asText());
        user.put("mobile", mobile);
        user.putObject("org_exinfo");
        user.putObject("realm_exinfo");
        USERS.put(user.path("user_id").asLong(), user);
        return Response.json(201, view(user));
    }

    private static Response resetPassword(Request r) throws Exception {
        JsonNode body = r.json();
        String mobile = body.path("mobile").asText();
        ObjectNode user = byAccount(mobile);
        if (user == null) {
            return Response.error(400, "UC/ACCOUNT_NOT_EXIST", "account not exist");
        }
        Response bad = useSms(mobile, "1", body.path("mobile_code").asText());
        if (bad != null) {
            return bad;
        }
        user.put("password", body.path("new_password").asText());
        return Response.ok(StubServer.JSON.createObjectNode());
    }

    private static Response modifyPassword(Request r) throws Exception {
        long uid = Long.parseLong(r.group(1));
        return authed(r, () -> {
            ObjectNode user = USERS.get(uid);
            JsonNode body = r.json();
            if (user == null || uid != r.uid()) {
                return Response.error(403, "UC/AUTH_DENIED", "not your account");
            }
            if (!user.path("password").asText().equals(body.path("old_password").asText())) {
                return Response.error(400, "UC/PASSWORD_NOT_CORRECT", "password not correct");
            }
            user.put("password", body.path("new_password").asText());
            return Response.ok(StubServer.JSON.createObjectNode());
        });
    }

    private static Response updateUser(Request r) throws Exception {
        long uid = Long.parseLong(r.group(1));
        return authed(r, () -> {
            ObjectNode user = USERS.get(uid);
            if (user == null || uid != r.uid()) {
                return Response.error(403, "UC/AUTH_DENIED", "not your account");
            }
            JsonNode body = r.json();
            for (String field : new String[]{"nick_name", "user_name"}) {
                if (body.hasNonNull(field)) {
                    user.put(field, body.path(field).asText());
                }
            }
            if (body.hasNonNull("nick_name")) {
                user.put("nick_name_full", body.path("nick_name").asText());
                user.put("nick_name_short", body.path("nick_name").asText());
            }
            for (String ex : new String[]{"realm_exinfo", "org_exinfo"}) {
                if (body.path(ex).isObject()) {
                    ((ObjectNode) user.path(ex)).setAll((ObjectNode) body.path(ex));
                }
            }
            return Response.ok(view(user));
        });
    }

    private static Response queryUsers(Request r) throws Exception {
        return authed(r, () -> {
            ArrayNode items = StubServer.JSON.createArrayNode();
            for (JsonNode q : r.json()) {
                ObjectNode user = USERS.get(q.path("user_id").asLong());
                if (user != null) {
                    items.add(view(user));
                }
            }
            return Response.ok(StubServer.JSON.createObjectNode().set("items", items));
        });
    }

    private static Response user(long uid) {
        ObjectNode user = USERS.get(uid);
        return user == null ? Response.error(404, "UC/USER_NOT_EXIST", "user not exist") : Response.ok(view(user));
    }

    /** A user as the API shows it: without password and mobile. */
    private static ObjectNode view(ObjectNode user) {
        ObjectNode v = user.deepCopy();
        v.remove("password");
        v.remove("mobile");
        return v;
    }

    /** A user as the org's increment list shows it: the org fields flat, as "org.node_id" etc. */
    private static ObjectNode flatOrg(ObjectNode user) {
        JsonNode org = user.remove("org_exinfo");
        org.fields().forEachRemaining(f -> user.set("org." + f.getKey(), f.getValue()));
        return user;
    }

    private static ObjectNode byAccount(String account) {
        for (ObjectNode user : USERS.values()) {
            if (account.equals(user.path("user_name").asText()) || account.equals(user.path("mobile").asText())) {
                return user;
            }
        }
        return null;
    }

    private static boolean matches(JsonNode user, String key) {
        if (key == null || key.isEmpty()) {
            return true;
        }
        String k = key.toLowerCase();
        for (String f : new String[]{"user_name", "nick_name"}) {
            if (user.path(f).asText().toLowerCase().contains(k)) {
                return true;
            }
        }
        return user.path("org_exinfo").path("real_name").asText().toLowerCase().contains(k)
                || String.valueOf(user.path("user_id").asLong()).equals(key);
    }

    private static List<JsonNode> children(String orgId, String nodeId, String name) {
        return nodes(n -> n.path("org_id").asText().equals(orgId) && n.path("parent_id").asText().equals(nodeId)
                && (name == null || n.path("node_name").asText().toLowerCase().startsWith(name.toLowerCase())));
    }

    /** Copies of the nodes as the API shows them, each with its user_amount. */
    private static List<JsonNode> counted(List<JsonNode> nodes) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode node : nodes) {
            out.add(((ObjectNode) node.deepCopy()).put("user_amount", userAmount(node)));
        }
        return out;
    }

    /** The users of a node and of the nodes below it. */
    private static int userAmount(JsonNode node) {
        String orgId = node.path("org_id").asText();
        int amount = users(u -> inNode(u, orgId, node.path("node_id").asText())).size();
        for (JsonNode child : children(orgId, node.path("node_id").asText(), null)) {
            amount += userAmount(child);
        }
        return amount;
    }

    /** A user of the node; node 0, the org's root, has the users of no node. */
    private static boolean inNode(JsonNode user, String orgId, String nodeId) {
        JsonNode org = user.path("org_exinfo");
        return org.path("org_id").asText().equals(orgId) && org.path("node_id").asLong() == Long.parseLong(nodeId);
    }

    /** A user of the node or below it; node 0 stands for the whole org. */
    private static boolean underNode(JsonNode user, String orgId, String nodeId) {
        if ("0".equals(nodeId)) {
            return user.path("org_exinfo").path("org_id").asText().equals(orgId);
        }
        for (JsonNode node : nodes(n -> n.path("org_id").asText().equals(orgId) && n.path("node_id").asText().equals(nodeId))) {
            if (inNode(user, orgId, nodeId)) {
                return true;
            }
            for (JsonNode child : children(orgId, nodeId, null)) {
                if (underNode(user, orgId, child.path("node_id").asText())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<JsonNode> users(Predicate<JsonNode> filter) {
        List<JsonNode> found = new ArrayList<>();
        USERS.values().stream().sorted((a, b) -> Long.compare(a.path("user_id").asLong(), b.path("user_id").asLong()))
                .filter(filter).forEach(u -> found.add(view(u)));
        return found;
    }

    private static synchronized List<JsonNode> nodes(Predicate<JsonNode> filter) {
        List<JsonNode> found = new ArrayList<>();
        for (ObjectNode n : NODES) {
            if (filter.test(n)) {
                found.add(n);
            }
        }
        return found;
    }

    /** One page ($offset, $limit) of a list: {"items": [...], "count": total}. */
    private static Response page(Request r, List<JsonNode> all) {
        int offset = Math.max(0, r.queryInt("$offset", 0));
        int limit = r.queryInt("$limit", all.size());
        ArrayNode items = StubServer.JSON.createArrayNode();
        for (int i = offset; i < all.size() && (limit < 0 || i < offset + limit); i++) {
            items.add(all.get(i));
        }
        ObjectNode body = StubServer.JSON.createObjectNode();
        body.set("items", items);
        body.put("count", all.size());
        return Response.ok(body);
    }

    private interface Call {
        Response call() throws Exception;
    }

    /**
     * Runs the call for a signed-in request: the MAC id must be a token this stand-in issued, not
     * run out, and the nonce's time near the server's.
     */
    private static Response authed(Request r, Call call) throws Exception {
        String auth = r.header("Authorization");
        Matcher id = MAC_ID.matcher(auth == null ? "" : auth);
        Grant grant = id.find() ? GRANTS.get(id.group(1)) : null;
        if (grant == null) {
            return Response.unauthorized();
        }
        if (grant.expiresAt < System.currentTimeMillis()) {
            return Response.error(401, "UC/AUTH_TOKEN_EXPIRED", "token expired");
        }
        Matcher time = MAC_TIME.matcher(auth);
        if (!time.find() || Math.abs(Long.parseLong(time.group(1)) - System.currentTimeMillis()) > NONCE_SKEW_MS) {
            return Response.error(401, "UC/AUTH_INVALID_TIMESTAMP", "timestamp invalid");
        }
        return call.call();
    }
}
