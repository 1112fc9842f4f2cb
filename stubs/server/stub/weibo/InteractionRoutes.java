package stub.weibo;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.Request;
import stub.Response;
import stub.StubServer;

/**
 * The comment/interaction service stand-in (base URL ${CmtIrtUrl}, hosts api-two.* and
 * interaction.*), on exactly the paths the cmtirt DAOs build: comments, reports, interactions
 * (praise, favour, at), counters and heat filters. Lists page by max_cmt_id / max_irt_id: entries
 * below it (absent or 0: the newest), newest first.
 */
public final class InteractionRoutes {
    private static final String HOST = "(api-two|interaction)[\\w.-]*\\.example";
    private static final String V = "/v[\\d.]+/";
    /** An @mention in content: {@code <m uid="123">@name</m>}. */
    private static final Pattern MENTION = Pattern.compile("<m uid=\"(\\d+)\">");

    static final List<ObjectNode> COMMENTS = new CopyOnWriteArrayList<>();
    static final List<ObjectNode> INTERACTIONS = new CopyOnWriteArrayList<>();
    static final List<ObjectNode> REPORTS = new CopyOnWriteArrayList<>();
    private static final AtomicLong CMT_ID = new AtomicLong(5000);
    private static final AtomicLong IRT_ID = new AtomicLong(8000);

    private InteractionRoutes() {
    }

    public static void register(StubServer s) {
        seed();
        s.route("POST", HOST, V + "comments", r -> {
            if (r.uid() == 0) {
                return Response.unauthorized();
            }
            JsonNode body = r.json();
            if (body.path("content").asText("").trim().isEmpty() || body.path("object_id").asText("").isEmpty()) {
                return Response.error(400, "INTERACTION/REQUIRE_ARGUMENT", "content and object_id are required");
            }
            ObjectNode comment = addComment(r.uid(), body, new Date());
            mention(r.uid(), "COMMENT", comment.path("id").asText(), r.uid(), comment.path("content").asText(), comment);
            return Response.ok(comment);
        });
        s.route("DELETE", HOST, V + "comments/([^/]+)", r -> {
            ObjectNode comment = comment(r.group(1));
            if (comment == null) {
                return Response.error(404, "INTERACTION/COMMENT_NOT_FOUND", "comment not found");
            }
            if (r.uid() == 0) {
                return Response.unauthorized();
            }
            if (comment.path("uid").asLong() != r.uid() && comment.path("object_uid").asLong() != r.uid()) {
                return Response.error(403, "INTERACTION/DELETE_COMMENT_PERMISSION_DENIED", "not your comment");
            }
            COMMENTS.remove(comment);
            return Response.ok(comment);
        });
        s.route("GET", HOST, V + "comments/list/toobj/([^/]+)/([^/]+)", r -> cmtPage(r,
                c -> c.path("biz_type").asText().equals(r.group(1)) && c.path("object_id").asText().equals(r.group(2))));
        s.route("GET", HOST, V + "comments/list/tome/([^/]+)/(\\d+)", r -> {
            long uid = Long.parseLong(r.group(2));
            return cmtPage(r, c -> c.path("biz_type").asText().equals(r.group(1))
                    && c.path("object_uid").asLong() == uid && c.path("uid").asLong() != uid);
        });
        s.route("GET", HOST, V + "comments/list/byme/([^/]+)/(\\d+)", r -> cmtPage(r,
                c -> c.path("biz_type").asText().equals(r.group(1)) && c.path("uid").asLong() == Long.parseLong(r.group(2))));
        s.route("POST", HOST, V + "comments/list/toobj/([^/]+)", r -> {
            ObjectNode map = StubServer.JSON.createObjectNode();
            for (JsonNode id : r.json().path("object_ids")) {
                Response one = cmtPage(r, c -> c.path("biz_type").asText().equals(r.group(1))
                        && c.path("object_id").asText().equals(id.asText()));
                map.set(id.asText(), StubServer.JSON.readTree(one.body));
            }
            return Response.ok(map);
        });
        s.route("GET", HOST, V + "comments/quick_comment/([^/]+)", r -> {
            ObjectNode list = StubServer.JSON.createObjectNode();
            list.set("items", StubServer.JSON.createArrayNode());
            list.put("count", 0);
            return Response.ok(list);
        });
        s.route("POST", HOST, V + "reports", r -> {
            JsonNode body = r.json();
            if (comment(body.path("comment_id").asText()) == null) {
                return Response.error(404, "INTERACTION/COMMENT_NOT_FOUND", "comment not found");
            }
            ObjectNode report = StubServer.JSON.createObjectNode();
            report.put("id", String.valueOf(REPORTS.size() + 1));
            report.put("comment_id", body.path("comment_id").asText());
            report.put("uid", r.uid());
            report.put("type", body.path("type").asInt());
            report.put("desc", body.path("desc").asText());
            report.put("biz_type", body.path("biz_type").asText());
            REPORTS.add(report);
            return Response.ok(report);
        });
        s.route("GET", HOST, V + "counters/object/([^/]+)/([^/]+)/([^/]+)",
                r -> Response.ok(counter(r.group(1), r.group(3), r.uid())));
        s.route("POST", HOST, V + "counters/object/([^/]+)/([^/]+)", r -> {
            ObjectNode list = StubServer.JSON.createObjectNode();
            ArrayNode items = list.putArray("items");
            for (JsonNode id : r.json().path("object_ids")) {
                items.add(counter(r.group(1), id.asText(), r.uid()));
            }
            return Response.ok(list);
        });
        s.route("GET", HOST, V + "counters/unread/([^/]+)/(\\d+)", r -> {
            long uid = Long.parseLong(r.group(2));
            ObjectNode unread = StubServer.JSON.createObjectNode();
            unread.put("comment", count(COMMENTS, c -> c.path("object_uid").asLong() == uid && c.path("uid").asLong() != uid));
            unread.put("praise", count(INTERACTIONS, i -> "PRAISE".equals(i.path("irt_type").asText())
                    && i.path("object_uid").asLong() == uid && i.path("uid").asLong() != uid));
            unread.put("at", count(INTERACTIONS, i -> "AT".equals(i.path("irt_type").asText()) && i.path("at_uid").asLong() == uid));
            return Response.ok(unread);
        });
        s.route("GET", HOST, V + "counters/user/([^/]+)/([^/]+)/(\\d+)", r -> {
            long uid = Long.parseLong(r.group(3));
            ObjectNode counter = StubServer.JSON.createObjectNode();
            counter.put("comment", count(COMMENTS, c -> c.path("uid").asLong() == uid));
            counter.put("praise", count(INTERACTIONS, i -> "PRAISE".equals(i.path("irt_type").asText()) && i.path("uid").asLong() == uid));
            return Response.ok(counter);
        });
        s.route("GET", HOST, V + "filters/([^/]+)/([^/]+)(/[^/]+)?", r -> {
            Set<String> ids = new HashSet<>();
            for (ObjectNode c : COMMENTS) {
                ids.add(c.path("object_id").asText());
            }
            for (ObjectNode i : INTERACTIONS) {
                ids.add(i.path("object_id").asText());
            }
            List<ObjectNode> hot = new ArrayList<>();
            for (String id : ids) {
                ObjectNode counter = counter(r.group(1), id, r.uid());
                if (counter.path("comment").asInt() + counter.path("praise").asInt() >= r.queryInt("min_score", 0)) {
                    hot.add(counter);
                }
            }
            hot.sort((a, b) -> (b.path("comment").asInt() + b.path("praise").asInt())
                    - (a.path("comment").asInt() + a.path("praise").asInt()));
            int size = r.queryInt("size", 20);
            int from = Math.max(0, r.queryInt("page", 1) - 1) * size;
            ObjectNode list = StubServer.JSON.createObjectNode();
            ArrayNode items = list.putArray("items");
            for (int i = from; i < Math.min(hot.size(), from + size); i++) {
                items.add(hot.get(i));
            }
            list.put("count", hot.size());
            return Response.ok(list);
        });
        s.route("POST", HOST, V + "interactions", r -> {
            if (r.uid() == 0) {
                return Response.unauthorized();
            }
            JsonNode body = r.json();
            String type = body.path("irt_type").asText();
            String objectId = body.path("object_id").asText();
            if (find(r.uid(), type, body.path("biz_type").asText(), body.path("object_type").asText(), objectId) != null) {
                return Response.error(400, "INTERACTION/INTERACTION_EXISTS", "interaction exists");
            }
            ObjectNode irt = addInteraction(r.uid(), type, body, new Date());
            return Response.ok(irt);
        });
        s.route("DELETE", HOST, V + "interactions/([^/]+)/([^/]+)/([^/]+)/([^/]+)", r -> {
            ObjectNode irt = find(r.uid(), r.group(1), r.group(2), r.group(3), r.group(4));
            if (irt == null) {
                return r.uid() == 0 ? Response.unauthorized()
                        : Response.error(404, "INTERACTION/INTERACTION_NOT_FOUND", "interaction not found");
            }
            INTERACTIONS.remove(irt);
            return Response.ok(irt);
        });
        s.route("GET", HOST, V + "interactions/object_irt_list/([^/]+)/([^/]+)/([^/]+)/([^/]+)", r -> irtPage(r,
                i -> i.path("irt_type").asText().equals(r.group(1)) && i.path("biz_type").asText().equals(r.group(2))
                        && i.path("object_type").asText().equals(r.group(3)) && i.path("object_id").asText().equals(r.group(4))));
        s.route("POST", HOST, V + "interactions/user_irt_list/(byme|tome)/([^/]+)/([^/]+)/(\\d+)", r -> {
            boolean byMe = "byme".equals(r.group(1));
            String type = r.group(2);
            long uid = Long.parseLong(r.group(4));
            Set<String> types = new HashSet<>();
            for (JsonNode t : r.json().path("object_types")) {
                types.add(t.asText());
            }
            return irtPage(r, i -> i.path("irt_type").asText().equals(type) && i.path("biz_type").asText().equals(r.group(3))
                    && (types.isEmpty() || types.contains(i.path("object_type").asText()))
                    && (byMe ? i.path("uid").asLong() == uid
                    : i.path("uid").asLong() != uid
                    && ("AT".equals(type) ? i.path("at_uid").asLong() : i.path("object_uid").asLong()) == uid));
        });
        s.route("GET", HOST, V + "interactions/to_user_list/byme/([^/]+)/([^/]+)/(\\d+)", r -> {
            long uid = Long.parseLong(r.group(3));
            Set<Long> uids = new java.util.LinkedHashSet<>();
            for (ObjectNode i : INTERACTIONS) {
                if (i.path("irt_type").asText().equals(r.group(1)) && i.path("uid").asLong() == uid
                        && uids.size() < r.queryInt("size", 20)) {
                    uids.add(i.path("at_uid").asLong());
                }
            }
            ObjectNode list = StubServer.JSON.createObjectNode();
            ArrayNode items = list.putArray("items");
            uids.forEach(items::add);
            list.put("count", uids.size());
            return Response.ok(list);
        });
    }

    /** For tests: how many comments ("COMMENT") or interactions of that type an object has. */
    public static int countOn(String type, String objectId) {
        boolean comments = "COMMENT".equals(type);
        return count(comments ? COMMENTS : INTERACTIONS, o -> o.path("object_id").asText().equals(objectId)
                && (comments || type.equals(o.path("irt_type").asText())));
    }

    /** Adds an AT interaction for each user the content mentions (not the author). */
    static void mention(long uid, String objectType, String objectId, long objectUid, String content, ObjectNode comment) {
        Matcher m = MENTION.matcher(content == null ? "" : content);
        Set<Long> done = new HashSet<>();
        while (m.find()) {
            long at = Long.parseLong(m.group(1));
            if (at != uid && done.add(at)) {
                ObjectNode body = StubServer.JSON.createObjectNode();
                body.put("biz_type", "MICROBLOG");
                body.put("object_type", objectType);
                body.put("object_id", objectId);
                body.put("object_uid", objectUid);
                ObjectNode irt = addInteraction(uid, "AT", body, new Date());
                irt.put("at_uid", at);
                if (comment != null) {
                    irt.set("comment", comment);
                }
            }
        }
    }

    private static ObjectNode addComment(long uid, JsonNode body, Date time) {
        long cmtId = CMT_ID.incrementAndGet();
        ObjectNode comment = StubServer.JSON.createObjectNode();
        comment.put("id", String.valueOf(cmtId));
        comment.put("cmt_id", cmtId);
        comment.put("uid", uid);
        comment.put("op_time", MicroblogRoutes.date(time));
        comment.put("content", body.path("content").asText());
        comment.put("biz_type", body.path("biz_type").asText("MICROBLOG"));
        comment.put("object_type", body.path("object_type").asText("OBJECT"));
        comment.put("object_id", body.path("object_id").asText());
        comment.put("object_uid", body.path("object_uid").asLong());
        comment.put("client_type", body.path("client_type").asText(null));
        comment.put("addition", body.path("addition").asText(null));
        COMMENTS.add(comment);
        return comment;
    }

    private static ObjectNode addInteraction(long uid, String type, JsonNode body, Date time) {
        long irtId = IRT_ID.incrementAndGet();
        ObjectNode irt = StubServer.JSON.createObjectNode();
        irt.put("id", String.valueOf(irtId));
        irt.put("irt_id", irtId);
        irt.put("uid", uid);
        irt.put("irt_type", type);
        irt.put("op_time", MicroblogRoutes.date(time));
        irt.put("biz_type", body.path("biz_type").asText());
        irt.put("object_type", body.path("object_type").asText());
        irt.put("object_id", body.path("object_id").asText());
        irt.put("object_uid", body.path("object_uid").asLong());
        irt.put("client_type", body.path("client_type").asText(null));
        irt.put("addition", body.path("addition").asText(null));
        INTERACTIONS.add(irt);
        return irt;
    }

    private static ObjectNode find(long uid, String type, String biz, String objectType, String objectId) {
        for (ObjectNode i : INTERACTIONS) {
            if (i.path("uid").asLong() == uid && i.path("irt_type").asText().equals(type)
                    && i.path("biz_type").asText().equals(biz) && i.path("object_type").asText().equals(objectType)
                    && i.path("object_id").asText().equals(objectId)) {
                return i;
            }
        }
        return null;
    }

    private static ObjectNode comment(String id) {
        for (ObjectNode c : COMMENTS) {
            if (c.path("id").asText().equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static ObjectNode counter(String biz, String objectId, long me) {
        ObjectNode counter = StubServer.JSON.createObjectNode();
        counter.put("id", objectId);
        counter.put("comment", count(COMMENTS, c -> c.path("biz_type").asText().equals(biz)
                && c.path("object_id").asText().equals(objectId)));
        Predicate<ObjectNode> praise = i -> "PRAISE".equals(i.path("irt_type").asText())
                && i.path("biz_type").asText().equals(biz) && i.path("object_id").asText().equals(objectId);
        counter.put("praise", count(INTERACTIONS, praise));
        counter.put("praised", count(INTERACTIONS, praise.and(i -> i.path("uid").asLong() == me)) > 0);
        return counter;
    }

    private static int count(List<ObjectNode> all, Predicate<ObjectNode> filter) {
        int n = 0;
        for (ObjectNode o : all) {
            n += filter.test(o) ? 1 : 0;
        }
        return n;
    }

    private static Response cmtPage(Request r, Predicate<ObjectNode> filter) {
        List<ObjectNode> hits = new ArrayList<>();
        for (ObjectNode c : COMMENTS) {
            if (filter.test(c)) {
                hits.add(c);
            }
        }
        return MicroblogRoutes.page(r, hits, c -> c.path("cmt_id").asLong(), "max_cmt_id");
    }

    private static Response irtPage(Request r, Predicate<ObjectNode> filter) {
        List<ObjectNode> hits = new ArrayList<>();
        for (ObjectNode i : INTERACTIONS) {
            if (filter.test(i)) {
                hits.add(i);
            }
        }
        return MicroblogRoutes.page(r, hits, i -> i.path("irt_id").asLong(), "max_irt_id");
    }

    /** The seed's comments and praises (post: index of the seed post from 1, uid). */
    private static void seed() {
        JsonNode seed = MicroblogRoutes.readSeed();
        for (JsonNode c : seed.path("comments")) {
            ObjectNode post = MicroblogRoutes.POSTS.get(String.valueOf(1000 + c.path("post").asLong()));
            if (post != null) {
                ObjectNode body = StubServer.JSON.createObjectNode();
                body.put("content", c.path("content").asText());
                body.put("object_id", post.path("id").asText());
                body.put("object_uid", post.path("uid").asLong());
                addComment(c.path("uid").asLong(), body, new Date());
            }
        }
        for (JsonNode p : seed.path("praises")) {
            ObjectNode post = MicroblogRoutes.POSTS.get(String.valueOf(1000 + p.path("post").asLong()));
            if (post != null) {
                ObjectNode body = StubServer.JSON.createObjectNode();
                body.put("biz_type", "MICROBLOG");
                body.put("object_type", "OBJECT");
                body.put("object_id", post.path("id").asText());
                body.put("object_uid", post.path("uid").asLong());
                addInteraction(p.path("uid").asLong(), "PRAISE", body, new Date());
            }
        }
    }
}
