/*
 * Serves an in-memory microblog HTTP API on a StubServer: register first runs seed, then binds
 * each method, host pattern and versioned path to a handler that reads and changes the shared
 * static maps and lists. Posts stay in POSTS under their mid as text and are never removed, only
 * marked deleted, so live and posts skip that mark. Follows are plain records in FOLLOWS that
 * follows and counters scan one by one. Every post sent out goes through out, which hides the
 * store-only fields and embeds the root post, or sets root_status 2 when the root is gone.
 * Timelines and follow lists share page, which sorts by a long key, newest first, and keeps up to
 * $limit entries below max_id, while count gives the total before the max_id and $limit cuts. Each
 * call to register seeds again, adding the seed posts and follows once more with new ids.
 */
package stub.weibo;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.Request;
import stub.Response;
import stub.StubServer;
import stub.content.ContentRoutes;

/**
 * The microblog service stand-in (base URL ${MicroBlogUrl}, hosts api-one.* and microblog.*):
 * posts, reposts, timelines, topics, glance counts, follows, user page counts and the image upload
 * session, kept in memory and seeded from weibo_seed.json. Lists page as the DAOs ask: entries
 * whose id is below max_id (0: the newest), newest first, $limit of them.
 */
public final class MicroblogRoutes {
    static final String HOST = "(api-one|microblog)[\\w.-]*\\.example";
    private static final String V = "/v[\\d.]+/";
    private static final Pattern TOPIC = Pattern.compile("#([^#]+)#");

    /** Posts by id (the id is the mid as text); removed ones stay with "deleted". */
    static final Map<String, ObjectNode> POSTS = new ConcurrentHashMap<>();
    /** Follows: fid, fans_uid, idol_uid, timestamp. */
    static final List<ObjectNode> FOLLOWS = new CopyOnWriteArrayList<>();
    static final List<ObjectNode> REPORTS = new CopyOnWriteArrayList<>();
    private static final List<String> SEED_TOPICS = new CopyOnWriteArrayList<>();
    /** Words the service refuses in a post (from the seed). */
    private static final List<String> SENSITIVE_WORDS = new CopyOnWriteArrayList<>();
    private static final AtomicLong MID = new AtomicLong(1000);
    private static final AtomicLong FID = new AtomicLong(100);
    /** Each user's image upload session, from the content stand-in, by uid. */
    private static final Map<Long, String> IMAGE_SESSIONS = new ConcurrentHashMap<>();

    private MicroblogRoutes() {
    }

    public static void register(StubServer s) {
        seed();
        s.route("POST", HOST, V + "microblogs", MicroblogRoutes::publish);
        s.route("POST", HOST, V + "microblogs/list", r -> {
            ArrayNode items = StubServer.JSON.createArrayNode();
            for (JsonNode id : r.json()) {
                ObjectNode post = POSTS.get(id.asText());
                if (post != null && !post.path("deleted").asBoolean()) {
                    items.add(out(post));
                }
            }
            ObjectNode list = StubServer.JSON.createObjectNode();
            list.set("items", items);
            list.put("count", items.size());
            return Response.ok(list);
        });
        s.route("GET", HOST, V + "microblogs/([^/]+)", r -> {
            ObjectNode post = live(r.group(1));
            return post == null ? notExist() : Response.ok(out(post));
        });
        s.route("DELETE", HOST, V + "microblogs/([^/]+)", r -> {
            ObjectNode post = live(r.group(1));
            if (post == null) {
                return notExist();
            }
            if (r.uid() == 0) {
                return Response.unauthorized();
            }
            if (post.path("uid").asLong() != r.uid()) {
                return Response.error(403, "MBLOG/UNAUTH_DEL", "not your microblog");
            }
            post.put("deleted", true);
            return Response.ok(out(post));
        });
        s.route("POST", HOST, V + "microblogs/([^/]+)/reposts", MicroblogRoutes::repost);
        s.route("GET", HOST, V + "microblogs/([^/]+)/reposts", r -> {
            String id = r.group(1);
            return page(r, posts(p -> id.equals(p.path("parent_id").asText(null))), p -> p.path("mid").asLong(), "max_id");
        });
        s.route("POST", HOST, V + "microblogs/([^/]+)/reports", r -> {
            if (live(r.group(1)) == null) {
                return notExist();
            }
            ObjectNode report = StubServer.JSON.createObjectNode();
            report.put("id", r.group(1));
            report.put("type", r.json().path("type").asInt());
            report.put("reason", r.json().path("reason").asText());
            REPORTS.add(report.deepCopy().put("uid", r.uid()));
            return Response.ok(report);
        });
        s.route("POST", HOST, V + "microblogs/([^/]+)/glances", r -> {
            ObjectNode post = live(r.group(1));
            if (post == null) {
                return notExist();
            }
            synchronized (post) {
                post.put("glance_num", post.path("glance_num").asInt() + 1);
            }
            ObjectNode glance = StubServer.JSON.createObjectNode();
            glance.put("id", r.group(1));
            glance.put("glance_num", post.path("glance_num").asInt());
            return Response.ok(glance);
        });
        s.route("GET", HOST, V + "topics/hot", MicroblogRoutes::hotTopics);
        s.route("GET", HOST, V + "timelines/square", r -> page(r, posts(p -> true), p -> p.path("mid").asLong(), "max_id"));
        s.route("GET", HOST, V + "timelines/user/(\\d+)", r -> {
            long uid = Long.parseLong(r.group(1));
            return page(r, posts(p -> p.path("uid").asLong() == uid), p -> p.path("mid").asLong(), "max_id");
        });
        s.route("GET", HOST, V + "timelines/following", r -> {
            long me = r.uid();
            return page(r, posts(p -> p.path("uid").asLong() == me || follows(me, p.path("uid").asLong())),
                    p -> p.path("mid").asLong(), "max_id");
        });
        s.route("GET", HOST, V + "timelines/topic", r -> {
            String tag = "#" + r.query("name", "") + "#";
            return page(r, posts(p -> p.path("content").asText().contains(tag)), p -> p.path("mid").asLong(), "max_id");
        });
        s.route("POST", HOST, V + "friendships/idols/(\\d+)", r -> follow(r, Long.parseLong(r.group(1))));
        s.route("POST", HOST, V + "friendships/idols", r -> {
            ArrayNode items = StubServer.JSON.createArrayNode();
            for (JsonNode uid : r.json()) {
                Response one = follow(r, uid.asLong());
                if (one.status == 200) {
                    items.add(StubServer.JSON.readTree(one.body));
                }
            }
            ObjectNode list = StubServer.JSON.createObjectNode();
            list.set("items", items);
            list.put("count", items.size());
            return Response.ok(list);
        });
        s.route("DELETE", HOST, V + "friendships/idols/(\\d+)", r -> {
            long idol = Long.parseLong(r.group(1));
            for (ObjectNode f : FOLLOWS) {
                if (f.path("fans_uid").asLong() == r.uid() && f.path("idol_uid").asLong() == idol) {
                    FOLLOWS.remove(f);
                    return Response.ok(f);
                }
            }
            return r.uid() == 0 ? Response.unauthorized()
                    : Response.error(400, "MBLOG/USER_NOT_FOLLOWED", "not followed");
        });
        s.route("GET", HOST, V + "friendships/(\\d+)/(idols|fans)", r -> {
            long uid = Long.parseLong(r.group(1));
            boolean idols = "idols".equals(r.group(2));
            List<ObjectNode> entries = new ArrayList<>();
            for (ObjectNode f : FOLLOWS) {
                if (f.path(idols ? "fans_uid" : "idol_uid").asLong() == uid) {
                    long other = f.path(idols ? "idol_uid" : "fans_uid").asLong();
                    ObjectNode entry = counters(r.uid(), other);
                    entry.put("followed_me", follows(other, r.uid()));
                    entry.put("fid", f.path("fid").asLong());
                    entry.put("timestamp", f.path("timestamp").asText());
                    entries.add(entry);
                }
            }
            return page(r, entries, e -> e.path("fid").asLong(), "max_id");
        });
        s.route("GET", HOST, V + "friendships/relation/(\\d+)", r -> {
            long other = Long.parseLong(r.group(1));
            ObjectNode relation = StubServer.JSON.createObjectNode();
            relation.put("uid", other);
            relation.put("followed", follows(r.uid(), other));
            relation.put("followed_me", follows(other, r.uid()));
            return Response.ok(relation);
        });
        s.route("GET", HOST, V + "friendships/recommends", r -> {
            ObjectNode list = StubServer.JSON.createObjectNode();
            list.set("items", StubServer.JSON.createArrayNode());
            list.put("count", 0);
            return Response.ok(list);
        });
        s.route("GET", HOST, V + "users/image_session", r -> {
            if (r.uid() == 0) {
                return Response.unauthorized();
            }
            String path = "/microblog/" + r.uid();
            ObjectNode session = StubServer.JSON.createObjectNode();
            session.put("session", IMAGE_SESSIONS.computeIfAbsent(r.uid(), uid -> ContentRoutes.newSession(path)));
            session.put("path", path);
            return Response.ok(session);
        });
        s.route("GET", HOST, V + "users/(\\d+)/counters", r -> {
            long uid = Long.parseLong(r.group(1));
            ObjectNode counters = counters(r.uid(), uid);
            counters.put("microblog_num", posts(p -> p.path("uid").asLong() == uid).size());
            return Response.ok(counters);
        });
    }

    private static Response publish(Request r) throws Exception {
        if (r.uid() == 0) {
            return Response.unauthorized();
        }
        JsonNode body = r.json();
        String content = body.path("content").asText("");
        String images = body.path("image_list").asText("");
        if (content.trim().isEmpty() && images.isEmpty()) {
            return Response.error(400, "MBLOG/INVALID_ARGUMENT", "content is empty");
        }
        if (sensitive(content)) {
            return Response.error(400, "MBLOG/CONTAIN_SENSITIVE_WORD", "content has a sensitive word");
        }
        ObjectNode post = newPost(r.uid(), content, new Date());
        post.put("image", images.isEmpty() ? null : images);
        post.put("source", body.path("source").asText(null));
        post.put("category", body.path("category").asText(null));
        post.put("attach_id", body.path("attach_id").asText(null));
        post.put("scope_type", body.path("scope_type").asText("0"));
        post.put("scope_id", body.path("scope_id").asText("0"));
        InteractionRoutes.mention(r.uid(), "OBJECT", post.path("id").asText(), r.uid(), content, null);
        return Response.ok(out(post));
    }

    private static Response repost(Request r) throws Exception {
        if (r.uid() == 0) {
            return Response.unauthorized();
        }
        ObjectNode parent = live(r.group(1));
        if (parent == null) {
            return notExist();
        }
        String rootId = parent.path("root_status").asInt() == 0 ? parent.path("id").asText()
                : parent.path("root_id").asText();
        JsonNode body = r.json();
        String content = body.path("content").asText("");
        if (sensitive(content)) {
            return Response.error(400, "MBLOG/CONTAIN_SENSITIVE_WORD", "content has a sensitive word");
        }
        ObjectNode post = newPost(r.uid(), content, new Date());
        post.put("source", body.path("source").asText(null));
        post.put("root_status", 1);
        post.put("root_id", rootId);
        post.put("parent_id", parent.path("id").asText());
        synchronized (parent) {
            parent.put("retweet_num", parent.path("retweet_num").asInt() + 1);
        }
        InteractionRoutes.mention(r.uid(), "OBJECT", post.path("id").asText(), r.uid(), content, null);
        return Response.ok(out(post));
    }

    private static Response follow(Request r, long idol) {
        long me = r.uid();
        if (me == 0) {
            return Response.unauthorized();
        }
        if (me == idol) {
            return Response.error(400, "MBLOG/INVALID_ARGUMENT", "cannot follow yourself");
        }
        if (follows(me, idol)) {
            return Response.error(400, "MBLOG/USER_FOLLOWED", "already followed");
        }
        return Response.ok(addFollow(me, idol, new Date()));
    }

    private static Response hotTopics(Request r) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String topic : SEED_TOPICS) {
            counts.put(topic, 0);
        }
        for (ObjectNode post : posts(p -> true)) {
            Matcher m = TOPIC.matcher(post.path("content").asText());
            while (m.find()) {
                counts.merge(m.group(1), 1, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        int size = r.queryInt("size", 20);
        int from = Math.max(0, r.queryInt("page", 1) - 1) * size;
        ArrayNode items = StubServer.JSON.createArrayNode();
        for (int i = from; i < Math.min(sorted.size(), from + size); i++) {
            ObjectNode topic = items.addObject();
            topic.put("id", String.valueOf(i + 1));
            topic.put("tid", i + 1);
            topic.put("name", sorted.get(i).getKey());
            topic.put("count", sorted.get(i).getValue());
        }
        ObjectNode list = StubServer.JSON.createObjectNode();
        list.set("items", items);
        list.put("count", sorted.size());
        return Response.ok(list);
    }

    static boolean sensitive(String content) {
        for (String word : SENSITIVE_WORDS) {
            if (content.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** Whether fans follows idol. */
    static boolean follows(long fans, long idol) {
        for (ObjectNode f : FOLLOWS) {
            if (f.path("fans_uid").asLong() == fans && f.path("idol_uid").asLong() == idol) {
                return true;
            }
        }
        return false;
    }

    /** uid's own page counts with its posts (microblog_num): the pages stand-in's header shows them. */
    public static ObjectNode counters(long uid) {
        return counters(0, uid).put("microblog_num", posts(p -> p.path("uid").asLong() == uid).size());
    }

    /** uid's page counts as me sees them. */
    private static ObjectNode counters(long me, long uid) {
        int idols = 0;
        int fans = 0;
        for (ObjectNode f : FOLLOWS) {
            idols += f.path("fans_uid").asLong() == uid ? 1 : 0;
            fans += f.path("idol_uid").asLong() == uid ? 1 : 0;
        }
        ObjectNode counters = StubServer.JSON.createObjectNode();
        counters.put("uid", uid);
        counters.put("idols_num", idols);
        counters.put("fans_num", fans);
        counters.put("followed", follows(me, uid));
        return counters;
    }

    private static ObjectNode addFollow(long fans, long idol, Date time) {
        ObjectNode f = StubServer.JSON.createObjectNode();
        f.put("fid", FID.incrementAndGet());
        f.put("fans_uid", fans);
        f.put("idol_uid", idol);
        f.put("timestamp", date(time));
        FOLLOWS.add(f);
        return f;
    }

    private static ObjectNode newPost(long uid, String content, Date time) {
        long mid = MID.incrementAndGet();
        ObjectNode post = StubServer.JSON.createObjectNode();
        post.put("id", String.valueOf(mid));
        post.put("mid", mid);
        post.put("uid", uid);
        post.put("created_at", date(time));
        post.put("content", content);
        post.put("truncated", false);
        post.put("retweet_num", 0);
        post.put("glance_num", 0);
        post.put("root_status", 0);
        post.put("status", 0);
        POSTS.put(String.valueOf(mid), post);
        return post;
    }

    static ObjectNode live(String id) {
        ObjectNode post = id == null ? null : POSTS.get(id);
        return post == null || post.path("deleted").asBoolean() ? null : post;
    }

    private static List<ObjectNode> posts(Predicate<ObjectNode> filter) {
        List<ObjectNode> result = new ArrayList<>();
        for (ObjectNode post : POSTS.values()) {
            if (!post.path("deleted").asBoolean() && filter.test(post)) {
                result.add(post);
            }
        }
        return result;
    }

    /** A post as the client reads it: its original embedded, the store's own fields left out. */
    private static ObjectNode out(ObjectNode post) {
        ObjectNode copy = post.deepCopy();
        copy.remove("deleted");
        copy.remove("root_id");
        copy.remove("parent_id");
        if (post.has("root_id")) {
            ObjectNode root = live(post.path("root_id").asText());
            if (root == null) {
                copy.put("root_status", 2);
            } else {
                copy.set("microblog_root", out(root));
            }
        }
        return copy;
    }

    /** One page of entries (newest first by key), entries with key below the max_id query. */
    static Response page(Request r, Collection<ObjectNode> all, ToLongFunction<ObjectNode> key, String maxParam) {
        String max = r.query(maxParam);
        long maxId = max == null || max.isEmpty() ? 0 : Long.parseLong(max);
        int limit = r.queryInt("$limit", 20);
        List<ObjectNode> sorted = new ArrayList<>(all);
        sorted.sort(Comparator.comparingLong(key).reversed());
        ArrayNode items = StubServer.JSON.createArrayNode();
        for (ObjectNode entry : sorted) {
            if (items.size() < limit && (maxId <= 0 || key.applyAsLong(entry) < maxId)) {
                items.add(entry.has("mid") ? out(entry) : entry);
            }
        }
        ObjectNode list = StubServer.JSON.createObjectNode();
        list.set("items", items);
        list.put("count", sorted.size());
        return Response.ok(list);
    }

    private static Response notExist() {
        return Response.error(404, "MBLOG/MICROBLOG_NOT_FOUND", "microblog not found");
    }

    static String date(Date time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(time);
    }

    /** The seed: posts (uid, content, minutes ago), follows (fans, idol), topics. */
    private static void seed() {
        JsonNode seed = readSeed();
        long now = System.currentTimeMillis();
        for (JsonNode p : seed.path("posts")) {
            newPost(p.path("uid").asLong(), p.path("content").asText(),
                    new Date(now - p.path("minutes_ago").asLong() * 60000L));
        }
        for (JsonNode f : seed.path("follows")) {
            addFollow(f.path("fans").asLong(), f.path("idol").asLong(), new Date(now));
        }
        for (JsonNode t : seed.path("topics")) {
            SEED_TOPICS.add(t.asText());
        }
        for (JsonNode w : seed.path("sensitive_words")) {
            SENSITIVE_WORDS.add(w.asText());
        }
    }

    static JsonNode readSeed() {
        try (InputStream in = MicroblogRoutes.class.getResourceAsStream("weibo_seed.json")) {
            if (in != null) {
                return StubServer.JSON.readTree(in);
            }
            return StubServer.JSON.readTree(Files.readAllBytes(new File("stubs/server/stub/weibo/weibo_seed.json").toPath()));
        } catch (Exception e) {
            throw new IllegalStateException("weibo_seed.json", e);
        }
    }
}
