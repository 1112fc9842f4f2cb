package stub.activity;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.Request;
import stub.Response;
import stub.StubServer;
import stub.content.ContentRoutes;

/**
 * The events service stand-in (base URL ActiveComponent's activity[-dev|-debug|-beta].example/v0.2/,
 * or the SDK's fallback act.example): events with per-user sign-up state, sign-ups, sign-in and
 * sign-out with place and time warnings, participants, areas and event photos, on the paths the
 * activity DAOs build. Seeded from activity_seed.json; event dates there are days from now.
 */
public final class ActivityRoutes {
    private static final String HOST = "(activity|act)(-[a-z]+)?\\.example";
    private static final String V = "/v0\\.2/";
    /** Farther than this from the event's place (km) is a place warning. */
    private static final double NEAR_KM = 1.0;
    private static final Pattern CLAUSE = Pattern.compile("(\\w+) (eq|like|gt) (.+)");

    /** Events by activity_id, in seed order. */
    static final Map<String, ObjectNode> EVENTS = new ConcurrentHashMap<>();
    private static final List<String> ORDER = new CopyOnWriteArrayList<>();
    /** Sign-ups by activity_id + "/" + uid. */
    static final Map<String, ObjectNode> APPLIES = new ConcurrentHashMap<>();
    static final List<ObjectNode> IMAGES = new CopyOnWriteArrayList<>();
    private static final List<ObjectNode> AREAS = new CopyOnWriteArrayList<>();
    private static final AtomicLong ID = new AtomicLong(9000);

    private ActivityRoutes() {
    }

    public static void register(StubServer s) {
        seed();
        s.route("GET", HOST, V + "activities", r -> list(r, e -> true));
        s.route("GET", HOST, V + "users/(\\d+)/activities", r -> {
            long uid = Long.parseLong(r.group(1));
            return list(r, e -> role(e, uid) > 0);
        });
        s.route("GET", HOST, V + "activities/([^/]+)", r -> {
            ObjectNode e = EVENTS.get(r.group(1));
            return e == null ? notFound() : Response.ok(out(e, r.uid()));
        });
        s.route("GET", HOST, V + "activities/([^/]+)/users", ActivityRoutes::users);
        s.route("POST", HOST, V + "applications", r -> apply(r, false));
        s.route("PUT", HOST, V + "applications", r -> apply(r, true));
        s.route("DELETE", HOST, V + "applications/activity/([^/]+)/user/(\\d+)", ActivityRoutes::cancel);
        s.route("POST", HOST, V + "signs", ActivityRoutes::sign);
        s.route("GET", HOST, V + "areas", r -> {
            Matcher m = Pattern.compile("parent_id eq (\\d+)").matcher(r.query("filter", ""));
            String parent = m.find() ? m.group(1) : "350000";
            ArrayNode items = StubServer.JSON.createArrayNode();
            for (ObjectNode a : AREAS) {
                if (a.path("parent_id").asText().equals(parent)) {
                    items.add(a);
                }
            }
            return Response.ok(page(items, 0, items.size()));
        });
        s.route("GET", HOST, V + "images/sessions", r -> {
            if (r.uid() == 0) {
                return Response.unauthorized();
            }
            String path = "activity/" + r.uid();
            ObjectNode session = StubServer.JSON.createObjectNode();
            session.put("session", ContentRoutes.newSession(path));
            session.put("path", path);
            return Response.ok(session);
        });
        s.route("GET", HOST, V + "images/activity/([^/]+)", r -> {
            ArrayNode items = StubServer.JSON.createArrayNode();
            for (int i = IMAGES.size() - 1; i >= 0; i--) {
                if (IMAGES.get(i).path("activity_id").asText().equals(r.group(1))) {
                    items.add(IMAGES.get(i));
                }
            }
            if (r.query("orderby", "").endsWith("asc")) {
                List<JsonNode> asc = new ArrayList<>();
                items.forEach(i -> asc.add(0, i));
                items = StubServer.JSON.createArrayNode().addAll(asc);
            }
            return Response.ok(page(items, r.queryInt("offset", 0), r.queryInt("limit", 20)));
        });
        s.route("POST", HOST, V + "images", r -> {
            JsonNode body = r.json();
            if (r.uid() == 0) {
                return Response.unauthorized();
            }
            if (!EVENTS.containsKey(body.path("activity_id").asText())) {
                return notFound();
            }
            ObjectNode image = StubServer.JSON.createObjectNode();
            image.put("image_id", body.path("image_id").asText());
            image.put("uid", String.valueOf(r.uid()));
            image.put("activity_id", body.path("activity_id").asText());
            image.put("created_at", time(new Date()));
            IMAGES.add(image);
            return Response.ok(image);
        });
        s.route("DELETE", HOST, V + "images/([^/]+)", r -> {
            for (ObjectNode image : IMAGES) {
                if (image.path("image_id").asText().equals(r.group(1))) {
                    ObjectNode e = EVENTS.get(image.path("activity_id").asText());
                    String uid = String.valueOf(r.uid());
                    if (!uid.equals(image.path("uid").asText()) && !uid.equals(e.path("creator").asText())) {
                        return Response.error(403, "ACT/IMAGE_DELETE_DENY", "not your photo");
                    }
                    IMAGES.remove(image);
                    return Response.ok(image);
                }
            }
            return Response.error(404, "ACT/IMAGE_NOT_FOUND", r.group(1));
        });
    }

    /** GET activities, users/{uid}/activities: filtered by "a eq N and name like X", paged. */
    private static Response list(Request r, Predicate<ObjectNode> of) {
        ArrayNode items = StubServer.JSON.createArrayNode();
        for (String id : ORDER) {
            ObjectNode e = EVENTS.get(id);
            if (of.test(e) && matches(e, r.query("filter", ""), r.uid())) {
                items.add(out(e, r.uid()));
            }
        }
        return Response.ok(page(items, r.queryInt("offset", 0), r.queryInt("limit", 20)));
    }

    private static boolean matches(ObjectNode e, String filter, long uid) {
        for (String clause : filter.split(" and ")) {
            Matcher m = CLAUSE.matcher(clause.trim());
            if (!m.matches()) {
                continue;
            }
            String field = m.group(1), value = m.group(3).trim();
            if (m.group(2).equals("like") && !e.path(field).asText().toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))
                    || m.group(2).equals("eq") && !e.path(field).asText().equals(value)
                    || m.group(2).equals("gt") && field.equals("role") && role(e, uid) <= Integer.parseInt(value)) {
                return false;
            }
        }
        return true;
    }

    /** GET activities/{id}/users: the event's joined participants, newest sign-up first. */
    private static Response users(Request r) {
        List<ObjectNode> joined = new ArrayList<>();
        for (ObjectNode a : APPLIES.values()) {
            if (a.path("activity_id").asText().equals(r.group(1)) && a.path("status").asInt() == 2) {
                joined.add(a);
            }
        }
        joined.sort((a, b) -> Long.compare(b.path("id").asLong(), a.path("id").asLong()));
        ArrayNode items = StubServer.JSON.createArrayNode();
        for (ObjectNode a : joined) {
            ObjectNode u = a.deepCopy();
            u.put("role", 2);
            u.remove("model_fields");
            items.add(u);
        }
        return Response.ok(page(items, r.queryInt("offset", 0), r.queryInt("limit", 20)));
    }

    /** POST applications (sign up) and PUT applications (edit the sign-up form's fields). */
    private static Response apply(Request r, boolean edit) throws Exception {
        if (r.uid() == 0) {
            return Response.unauthorized();
        }
        JsonNode body = r.json();
        ObjectNode e = EVENTS.get(body.path("activity_id").asText());
        if (e == null) {
            return notFound();
        }
        String key = e.path("activity_id").asText() + "/" + r.uid();
        ObjectNode a = APPLIES.get(key);
        if (edit) {
            if (a == null) {
                return Response.error(400, "ACT/APPLY_FORM_UPDATE_NG", "no sign-up to edit");
            }
            a.set("model_fields", body.path("model_fields"));
            return Response.ok(a);
        }
        if (a != null) {
            return Response.error(400, "ACT/APPLY_YET", "already signed up");
        }
        if (e.path("allow_apply").asInt() != 1 || now() > date(e, "apply_end_date")) {
            return Response.error(400, "ACT/NOT_APPLY_TIME", "sign-up closed");
        }
        if (e.path("join_limit").asInt() > 0 && joined(e) >= e.path("join_limit").asInt()) {
            return Response.error(400, "ACT/JOIN_NG_LIMIT", "the event is full");
        }
        a = newApply(e.path("activity_id").asText(), r.uid(), e.path("require_approve").asInt() == 1 ? 1 : 2);
        a.set("model_fields", body.path("model_fields"));
        return Response.ok(a);
    }

    /** DELETE applications/activity/{id}/user/{uid}: only a sign-up still waiting for approval. */
    private static Response cancel(Request r) {
        if (r.uid() == 0 || r.uid() != Long.parseLong(r.group(2))) {
            return Response.unauthorized();
        }
        ObjectNode a = APPLIES.get(r.group(1) + "/" + r.group(2));
        if (a == null) {
            return Response.error(400, "ACT/APPLY_CANCEL_NG_TO_APPLY", "not signed up");
        }
        if (a.path("status").asInt() != 1) {
            return Response.error(400, a.path("status").asInt() == 3 ? "ACT/APPLY_CANCEL_NG_DENY" : "ACT/APPLY_CANCEL_NG_PASS",
                    "the sign-up cannot be cancelled");
        }
        APPLIES.remove(r.group(1) + "/" + r.group(2));
        ObjectNode out = a.deepCopy();
        out.put("status", 0);
        return Response.ok(out);
    }

    /**
     * POST signs: sign in (1) or out (2). Away from the place (1), outside the event's time (2) or
     * both (3) is a warning: the sign is not taken (no created_at) unless warning_ignore is 1.
     */
    private static Response sign(Request r) throws Exception {
        if (r.uid() == 0) {
            return Response.unauthorized();
        }
        JsonNode body = r.json();
        ObjectNode e = EVENTS.get(body.path("activity_id").asText());
        if (e == null) {
            return notFound();
        }
        ObjectNode a = APPLIES.get(e.path("activity_id").asText() + "/" + r.uid());
        if (a == null || a.path("status").asInt() != 2) {
            return Response.error(400, "ACT/APPLY_QUIT_NG_NO_MEMEBER", "not a participant");
        }
        int type = body.path("sign_type").asInt();
        String field = type == 1 ? "sign_in_at" : "sign_out_at";
        if (a.hasNonNull(field)) {
            return Response.error(400, type == 1 ? "ACT/SIGN_IN_YET" : "ACT/SIGN_OUT_YET", "already signed");
        }
        int warning = 0;
        if (distanceKm(body.path("lat").asDouble(), body.path("lng").asDouble(),
                e.path("geo_lat").asDouble(), e.path("geo_lng").asDouble()) > NEAR_KM) {
            warning |= 1;
        }
        if (now() < date(e, "begin_date") || now() > date(e, "end_date")) {
            warning |= 2;
        }
        ObjectNode result = StubServer.JSON.createObjectNode();
        result.put("activity_id", e.path("activity_id").asText());
        result.put("uid", String.valueOf(r.uid()));
        result.put("sign_type", type);
        result.put("lng", body.path("lng").asText());
        result.put("lat", body.path("lat").asText());
        result.put("warning_type", warning);
        if (warning == 0 || body.path("warning_ignore").asInt() == 1) {
            String id = String.valueOf(ID.incrementAndGet());
            result.put("id", id);
            result.put("activity_sign_id", id);
            result.put("created_at", time(new Date()));
            a.put(field, result.path("created_at").asText());
        }
        return Response.ok(result);
    }

    /** An event as the signed-in user sees it: status from its dates, join count, own sign-up. */
    private static ObjectNode out(ObjectNode e, long uid) {
        ObjectNode o = e.deepCopy();
        long now = now();
        o.put("status", now < date(e, "begin_date") ? 0 : now <= date(e, "end_date") ? 1 : 2);
        o.put("join_num", joined(e));
        o.put("user_role", role(e, uid));
        ObjectNode a = APPLIES.get(e.path("activity_id").asText() + "/" + uid);
        o.put("apply_status", a == null ? 0 : a.path("status").asInt());
        if (a != null) {
            o.set("sign_in_at", a.path("sign_in_at"));
            o.set("sign_out_at", a.path("sign_out_at"));
        }
        return o;
    }

    /** 8: creator, 2: participant (signed up). */
    private static int role(ObjectNode e, long uid) {
        ObjectNode a = APPLIES.get(e.path("activity_id").asText() + "/" + uid);
        return (e.path("creator").asText().equals(String.valueOf(uid)) ? 8 : 0) | (a != null ? 2 : 0);
    }

    private static int joined(ObjectNode e) {
        int n = 0;
        for (ObjectNode a : APPLIES.values()) {
            if (a.path("activity_id").asText().equals(e.path("activity_id").asText()) && a.path("status").asInt() == 2) {
                n++;
            }
        }
        return n;
    }

    private static ObjectNode newApply(String activityId, long uid, int status) {
        ObjectNode a = StubServer.JSON.createObjectNode();
        String id = String.valueOf(ID.incrementAndGet());
        a.put("id", id);
        a.put("apply_id", id);
        a.put("activity_id", activityId);
        a.put("uid", String.valueOf(uid));
        a.put("status", status);
        a.put("applied_at", time(new Date()));
        if (status == 2) {
            a.put("approved_at", a.path("applied_at").asText());
        }
        a.putNull("sign_in_at");
        a.putNull("sign_out_at");
        APPLIES.put(activityId + "/" + uid, a);
        return a;
    }

    private static ObjectNode page(ArrayNode all, int offset, int limit) {
        ArrayNode items = StubServer.JSON.createArrayNode();
        for (int i = Math.max(offset, 0); i < all.size() && items.size() < limit; i++) {
            items.add(all.get(i));
        }
        ObjectNode page = StubServer.JSON.createObjectNode();
        page.put("count", all.size());
        page.set("items", items);
        return page;
    }

    private static Response notFound() {
        return Response.error(404, "ACT/SERVICE_NOT_FOUND", "no such event");
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static long date(ObjectNode e, String field) {
        try {
            return format().parse(e.path(field).asText()).getTime();
        } catch (java.text.ParseException x) {
            return Long.MAX_VALUE;
        }
    }

    private static String time(Date d) {
        return format().format(d);
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    /** Events (dates as days from now, *_days), their sign-ups, and areas by parent. */
    private static void seed() {
        JsonNode seed = readSeed();
        long day = 24L * 3600 * 1000;
        for (JsonNode n : seed.path("events")) {
            ObjectNode e = (ObjectNode) n.deepCopy();
            for (String d : new String[]{"begin_date", "end_date", "apply_end_date"}) {
                e.put(d, time(new Date(now() + (long) (e.path(d + "_days").asDouble() * day))));
                e.remove(d + "_days");
            }
            e.put("id", e.path("activity_id").asText());
            EVENTS.put(e.path("activity_id").asText(), e);
            ORDER.add(e.path("activity_id").asText());
            for (JsonNode a : n.path("joined")) {
                newApply(e.path("activity_id").asText(), a.asLong(), 2);
            }
            e.remove("joined");
        }
        for (JsonNode a : seed.path("areas")) {
            AREAS.add((ObjectNode) a);
        }
    }

    private static JsonNode readSeed() {
        try (InputStream in = ActivityRoutes.class.getResourceAsStream("activity_seed.json")) {
            if (in != null) {
                return StubServer.JSON.readTree(in);
            }
            return StubServer.JSON.readTree(Files.readAllBytes(new File("stubs/server/stub/activity/activity_seed.json").toPath()));
        } catch (Exception e) {
            throw new IllegalStateException("activity_seed.json", e);
        }
    }
}
