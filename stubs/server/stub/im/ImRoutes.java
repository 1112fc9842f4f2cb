/*
 * Serves the friend, group, conversation, no-disturb and official-account HTTP routes that
 * register adds to the server, keeping all state in static in-memory maps that start empty apart
 * from the accounts, menus and articles that seed loads from im_seed.json. Almost every handler
 * runs through guarded, which answers 401 when the uid is zero and otherwise holds the class lock
 * while the handler reads or changes the maps, so sClock and sNextId advance one step at a time.
 * Changes are stamped with ++sClock, per user in SYNC for friends, tags, blacklist and requests
 * and in SUB_CHANGES for follows, and the sync and list routes hand those times back. Group
 * membership lives in each Group's grades map (1 member, 2 admin, 3 owner) and setMembers copies
 * it to the group's ImSocketServer conversation. Friend and group events go out as JSON
 * notifications, and account articles as article XML, through ImSocketServer.
 */
package stub.im;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stub.Request;
import stub.Response;
import stub.StubServer;
import stub.content.ContentRoutes;
import stub.uc.UcRoutes;

/**
 * The IM HTTP stand-in: friends (requests, friends, tags, blacklist, sync times), groups (create,
 * detail, members, admins, owner, invitees, join requests, notices, a user's groups and settings),
 * entity groups and upload sessions, one-to-one entity groups, no-disturb and official accounts
 * (seeded from im_seed.json). Changes a user must learn of are sent as notifications through
 * {@link ImSocketServer}. Hosts match the default addresses and the per-environment ones.
 */
public final class ImRoutes {
    private static final String FRIEND = "im-friend(\\.[a-z]+)?\\.example";
    private static final String GROUP = "(group-service|im-group(\\.[a-z]+)?)\\.example";
    private static final String ENTITY = "(core-service|imcore(\\.[a-z]+)?)\\.example";
    private static final String PSP = "psp3?(\\.[a-z]+)?\\.example";
    private static final String AGENT = "im-agent(\\.[a-z]+)?\\.example";

    private static final ObjectNode EMPTY = StubServer.JSON.createObjectNode();

    /** uid -> friend uri -> friend as the client reads it. */
    private static final Map<String, Map<String, ObjectNode>> FRIENDS = new HashMap<>();
    /** target uid -> requester uri -> request. */
    private static final Map<String, Map<String, ObjectNode>> REQUESTS = new HashMap<>();
    private static final Map<String, Map<Long, ObjectNode>> TAGS = new HashMap<>();
    private static final Map<String, Set<String>> BLACKLIST = new HashMap<>();
    /** uid -> change times of friends, tags, blacklist, requests. */
    private static final Map<String, long[]> SYNC = new HashMap<>();
    private static final Map<Long, Group> GROUPS = new LinkedHashMap<>();
    private static final Map<String, Integer> PRIVACY = new HashMap<>();
    /** uid -> convid -> no_disturb. */
    private static final Map<String, Map<String, Integer>> NO_DISTURB = new HashMap<>();
    private static final Map<Long, ObjectNode> PSPS = new LinkedHashMap<>();
    private static final Map<Long, JsonNode> MENUS = new HashMap<>();
    private static final Map<Long, JsonNode> ARTICLES = new HashMap<>();
    private static final Map<String, Set<Long>> SUBSCRIBED = new HashMap<>();
    /** uid -> psp id -> {action (1 followed, 2 unfollowed), its time}. */
    private static final Map<String, Map<Long, long[]>> SUB_CHANGES = new HashMap<>();
    /** psp id -> time its info (status, description, logo) last changed: the seed's, as no route changes it. */
    private static final Map<Long, Long> INFO_TIMES = new HashMap<>();
    private static long sClock = 1;
    private static long sNextId = 100;

    private static final class Group {
        final ObjectNode info;
        final Map<String, Integer> grades = new LinkedHashMap<>();
        final Map<String, String> notes = new HashMap<>();
        final Map<String, Integer> messageConfigs = new HashMap<>();
        final Map<String, String> requests = new LinkedHashMap<>();
        /** invitee -> inviter, for invitees who approve invitations manually (privacy 2). */
        final Map<String, String> invitations = new HashMap<>();
        final List<ObjectNode> notices = new ArrayList<>();
        ImSocketServer.Conv conv;

        Group(ObjectNode info) {
            this.info = info;
        }

        long gid() {
            return info.get("gid").asLong();
        }
    }

    private ImRoutes() {
    }

    public static void register(StubServer s) throws IOException {
        seed();
        s.route("GET", FRIEND, "/v0\\.1/sync", ImRoutes::sync);
        s.route("POST", FRIEND, "/v0\\.1/requests", ImRoutes::addRequest);
        s.route("GET", FRIEND, "/v0\\.1/requests", ImRoutes::requests);
        s.route("PATCH", FRIEND, "/v0\\.1/requests/([^/]+)", ImRoutes::approve);
        s.route("DELETE", FRIEND, "/v0\\.1/requests/([^/]+)", ImRoutes::deleteRequest);
        s.route("GET", FRIEND, "/v0\\.1/friends", ImRoutes::friends);
        s.route("PATCH", FRIEND, "/v0\\.1/friends/([^/]+)", ImRoutes::editFriend);
        s.route("DELETE", FRIEND, "/v0\\.1/friends/([^/]+)", ImRoutes::deleteFriend);
        s.route("GET", FRIEND, "/v0\\.1/tags", ImRoutes::tags);
        s.route("POST", FRIEND, "/v0\\.1/tags", r -> editTag(r, null));
        s.route("PATCH", FRIEND, "/v0\\.1/tags/(\\d+)", r -> editTag(r, Long.parseLong(r.group(1))));
        s.route("DELETE", FRIEND, "/v0\\.1/tags/(\\d+)", ImRoutes::deleteTag);
        s.route("GET", FRIEND, "/v0\\.1/blacklist", ImRoutes::blacklist);
        s.route("POST", FRIEND, "/v0\\.1/blacklist", ImRoutes::addBlack);
        s.route("DELETE", FRIEND, "/v0\\.1/blacklist/([^/]+)", ImRoutes::removeBlack);

        s.route("POST", GROUP, "/v0\\.2/groups", ImRoutes::createGroup);
        s.route("GET", GROUP, "/v0\\.2/groups", ImRoutes::groupByNumber);
        s.route("GET", GROUP, "/v0\\.2/api/groups", ImRoutes::searchGroups);
        s.route("GET", GROUP, "/v0\\.2/groups/(\\d+)", r -> Response.ok(group(r).info));
        s.route("PATCH", GROUP, "/v0\\.2/groups/(\\d+)", ImRoutes::patchGroup);
        s.route("DELETE", GROUP, "/v0\\.2/groups/(\\d+)", ImRoutes::dismiss);
        s.route("POST", GROUP, "/v0\\.2/groups/(\\d+)/invitees", ImRoutes::invite);
        s.route("PATCH", GROUP, "/v0\\.2/groups/(\\d+)/invitees", ImRoutes::answerInvitation);
        s.route("POST", GROUP, "/v0\\.2/groups/(\\d+)/requests", ImRoutes::joinRequest);
        s.route("GET", GROUP, "/v0\\.2/groups/(\\d+)/requests", ImRoutes::joinRequests);
        s.route("PATCH", GROUP, "/v0\\.2/groups/(\\d+)/requests/([^/]+)", ImRoutes::approveJoin);
        s.route("GET", GROUP, "/v0\\.2/groups/(\\d+)/members", ImRoutes::members);
        s.route("GET", GROUP, "/v0\\.2/groups/(\\d+)/members/([^/]+)", r -> Response.ok(member(group(r), r.group(2))));
        s.route("PUT", GROUP, "/v0\\.2/groups/(\\d+)/members/([^/]+)", ImRoutes::editMember);
        s.route("DELETE", GROUP, "/v0\\.2/groups/(\\d+)/members/([^/]+)", ImRoutes::removeMember);
        s.route("POST", GROUP, "/v0\\.2/groups/(\\d+)/admins", ImRoutes::addAdmins);
        s.route("DELETE", GROUP, "/v0\\.2/groups/(\\d+)/admins/([^/]+)", ImRoutes::removeAdmin);
        s.route("PATCH", GROUP, "/v0\\.2/groups/(\\d+)/owner", ImRoutes::transfer);
        s.route("GET", GROUP, "/v0\\.2/groups/(\\d+)/notices", ImRoutes::notices);
        s.route("POST", GROUP, "/v0\\.2/groups/(\\d+)/notices", ImRoutes::postNotice);
        s.route("PATCH", GROUP, "/v0\\.2/groups/(\\d+)/notices/(\\d+)", ImRoutes::editNotice);
        s.route("DELETE", GROUP, "/v0\\.2/groups/(\\d+)/notices/(\\d+)", ImRoutes::deleteNotice);
        s.route("POST", GROUP, "/v0\\.2/groups/(\\d+)/content/session", r -> session("im/group/" + r.group(1)));
        s.route("POST", GROUP, "/v0\\.2/groups/(\\d+)/avatar/session", ImRoutes::avatarSession);
        s.route("GET", GROUP, "/v0\\.2/entities/([^/]+)/groups", ImRoutes::userGroups);
        s.route("GET", GROUP, "/v0\\.2/entities/([^/]+)/groups/(\\d+)", ImRoutes::userGroup);
        s.route("PATCH", GROUP, "/v0\\.2/entities/([^/]+)/groups/(\\d+)", ImRoutes::messageConfig);
        s.route("GET", GROUP, "/v0\\.2/entities/([^/]+)/configs", r -> Response.ok(Map.of("privacy",
                PRIVACY.getOrDefault(r.group(1), 1))));
        s.route("PATCH", GROUP, "/v0\\.2/entities/([^/]+)/configs", ImRoutes::privacy);
        s.route("GET", GROUP, "/v0\\.2/entities/([^/]+)/related_groups", r -> Response.ok(Map.of("items", List.of())));
        s.route("DELETE", GROUP, "/v0\\.2/entities/([^/]+)/related_groups/(\\d+)", r -> Response.noContent());

        s.route("GET", ENTITY, "/v0\\.2/api/entity_groups/conversations/([^/]+)", ImRoutes::entityGroup);
        s.route("POST", ENTITY, "/v0\\.2/api/entity_groups/([^/]+)/content/session", r -> session("im/" + r.group(1)));
        s.route("GET", ENTITY, "/v0\\.2/api/p2p_entity_groups/users/([^/]+)", ImRoutes::p2pByUser);
        s.route("GET", ENTITY, "/v0\\.2/api/p2p_entity_groups/conversations/([^/]+)", ImRoutes::p2pByConv);
        s.route("GET", ENTITY, "/v0\\.2/api/no_disturb", ImRoutes::noDisturb);
        s.route("PUT", ENTITY, "/v0\\.2/api/no_disturb/([^/]+)", ImRoutes::setNoDisturb);

        s.route("GET", AGENT, "/v0\\.2/api/agents/users/(\\d+)", ImRoutes::agent);

        s.route("GET", PSP, "/v0\\.2/client/psps/sublist", ImRoutes::subscribed);
        s.route("GET", PSP, "/v0\\.2/client/psps/changelist", ImRoutes::subscribeChanges);
        s.route("GET", PSP, "/v0\\.2/client/psps/infolist", ImRoutes::infoChanges);
        s.route("GET", PSP, "/v0\\.2/client/psps/batchlist", ImRoutes::pspBatch);
        s.route("GET", PSP, "/v0\\.2/client/psps", ImRoutes::pspSearch);
        s.route("GET", PSP, "/v0\\.3/client/psps/propose", r -> guarded(r, me -> Response.ok(Map.of("items", psps(r, null),
                "has_more", 0))));
        s.route("POST", PSP, "/v0\\.2/client/psps/(\\d+)/actions/subscribe", r -> subscribe(r, true));
        s.route("DELETE", PSP, "/v0\\.2/client/psps/(\\d+)/actions/unsubscribe", r -> subscribe(r, false));
        s.route("GET", PSP, "/v0\\.2/client/psps/(\\d+)/actions/subscribed", r -> guarded(r, me -> Response.ok(Map.of(
                "subscribed", SUBSCRIBED.getOrDefault(me, Set.of()).contains(Long.parseLong(r.group(1)))))));
        s.route("GET", PSP, "/v0\\.2/client/psps/(\\d+)/menus", r -> Response.ok(Map.of("button",
                MENUS.getOrDefault(Long.parseLong(r.group(1)), EMPTY.arrayNode()))));
    }

    private static void seed() throws IOException {
        JsonNode seed;
        try (InputStream in = ImRoutes.class.getResourceAsStream("im_seed.json")) {
            seed = in != null ? StubServer.JSON.readTree(in)
                    : StubServer.JSON.readTree(Files.readAllBytes(new File("stubs/server/stub/im/im_seed.json").toPath()));
        }
        for (JsonNode psp : seed.path("psps")) {
            ObjectNode detail = psp.deepCopy();
            MENUS.put(psp.get("psp_id").asLong(), detail.remove("menus"));
            ARTICLES.put(psp.get("psp_id").asLong(), detail.remove("articles"));
            INFO_TIMES.put(psp.get("psp_id").asLong(), sClock);
            PSPS.put(psp.get("psp_id").asLong(), detail);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The signed-in user, or an exception answered with 401. */
    private static String me(Request r) {
        long uid = r.uid();
        if (uid == 0) {
            throw new Unauthorized();
        }
        return String.valueOf(uid);
    }

    private static final class Unauthorized extends RuntimeException {
    }

    private static Response guarded(Request r, Route route) throws Exception {
        try {
            synchronized (ImRoutes.class) {
                return route.answer(me(r));
            }
        } catch (Unauthorized e) {
            return Response.unauthorized();
        }
    }

    private interface Route {
        Response answer(String me) throws Exception;
    }

    private static void touch(String uid, int what) {
        SYNC.computeIfAbsent(uid, k -> new long[]{1, 1, 1, 1})[what] = ++sClock;
    }

    private static ObjectNode page(List<? extends JsonNode> all, Request r) {
        int offset = r.queryInt("$offset", 0);
        int limit = r.queryInt("$limit", all.size());
        ObjectNode page = StubServer.JSON.createObjectNode();
        ArrayNode items = page.putArray("items");
        for (int i = offset; i < all.size() && i < offset + limit; i++) {
            items.add(all.get(i));
        }
        page.put("total", all.size());
        return page;
    }

    private static String json(Object o) {
        try {
            return StubServer.JSON.writeValueAsString(o);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** POST groups/{gid}/avatar/session: an upload session for the group's avatar folder, for its admins. */
    private static Response avatarSession(Request r) throws Exception {
        return guarded(r, me -> {
            Group g = group(r);
            if (g.grades.getOrDefault(me, 0) < 2) {
                return Response.error(403, "IM/FORBIDDEN", "not an admin");
            }
            return session("im_group_file/" + g.gid() + "/avatar");
        });
    }

    private static Response session(String path) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("session", ContentRoutes.newSession(path));
        body.put("path", path + "/pic");
        body.put("file_path", path + "/file");
        return Response.ok(body);
    }

    // ------------------------------------------------------------------ friends

    private static Response sync(Request r) throws Exception {
        return guarded(r, me -> {
            long[] t = SYNC.computeIfAbsent(me, k -> new long[]{1, 1, 1, 1});
            return Response.ok(Map.of("friend_time", t[0], "tag_time", t[1], "blacklist_time", t[2], "request_time", t[3]));
        });
    }

    private static ObjectNode friendOf(String owner, String uri, long tagId) {
        ObjectNode f = StubServer.JSON.createObjectNode();
        f.put("uri", uri);
        f.put("description", "");
        f.put("conv_id", ImSocketServer.p2p(owner, uri).id);
        f.put("tag_id", tagId);
        String name = UcRoutes.nickName(Long.parseLong(uri)).toLowerCase(Locale.ROOT);
        f.put("full_sequencer", name);
        f.put("simple_sequencer", name.isEmpty() ? "" : name.substring(0, 1));
        return f;
    }

    private static Response addRequest(Request r) throws Exception {
        return guarded(r, me -> {
            JsonNode body = r.json();
            String target = body.path("uri").asText();
            if (target.isEmpty() || target.equals(me) || FRIENDS.getOrDefault(me, Map.of()).containsKey(target)) {
                return Response.error(400, "IM/INVALID_ARGUMENT", "cannot ask " + target);
            }
            ObjectNode req = StubServer.JSON.createObjectNode();
            req.put("uri", me);
            req.put("note", body.path("note").asText(""));
            req.put("state", -1);
            req.put("operator", 1);
            req.put("tag_id", body.path("tag_id").asLong());
            REQUESTS.computeIfAbsent(target, k -> new LinkedHashMap<>()).put(me, req);
            touch(target, 3);
            ImSocketServer.notify(ImSocketServer.FRIEND_AGENT, target,
                    json(Map.of("cmd", "NTF_FRD_REQUEST", "uri", me, "message", req.get("note").asText())));
            ObjectNode sent = req.deepCopy();
            sent.put("uri", target);
            sent.put("operator", 2);
            return Response.ok(sent);
        });
    }

    private static Response requests(Request r) throws Exception {
        return guarded(r, me -> {
            List<ObjectNode> all = new ArrayList<>(REQUESTS.getOrDefault(me, Map.of()).values());
            java.util.Collections.reverse(all);
            String uri = r.query("uri");
            all.removeIf(q -> uri != null && !uri.equals(q.get("uri").asText()));
            return Response.ok(page(all, r));
        });
    }

    private static Response approve(Request r) throws Exception {
        return guarded(r, me -> {
            String from = r.group(1);
            ObjectNode req = REQUESTS.getOrDefault(me, Map.of()).get(from);
            if (req == null) {
                return Response.error(404, "IM/REQUEST_NOT_FOUND", "no request from " + from);
            }
            boolean accept = "0".equals(r.query("approval"));
            req.put("state", accept ? 0 : 1);
            touch(me, 3);
            if (accept) {
                ObjectNode mine = friendOf(me, from, r.json().path("tag_id").asLong());
                FRIENDS.computeIfAbsent(me, k -> new LinkedHashMap<>()).put(from, mine);
                ObjectNode friend = friendOf(from, me, req.get("tag_id").asLong());
                FRIENDS.computeIfAbsent(from, k -> new LinkedHashMap<>()).put(me, friend);
                touch(me, 0);
                touch(from, 0);
                ImSocketServer.notify(ImSocketServer.FRIEND_AGENT, from, json(Map.of("cmd", "NTF_FRD_ACCEPT", "uri", me, "friend", friend)));
                // the one who accepted is told too (the friendship's two sides), so its own list updates
                ImSocketServer.notify(ImSocketServer.FRIEND_AGENT, me, json(Map.of("cmd", "FRD_APPROVAL",
                        "friend_receiver", mine, "friend_sender", friend)));
            } else {
                ImSocketServer.notify(ImSocketServer.FRIEND_AGENT, from, json(Map.of("cmd", "NTF_FRD_DECLINE", "uri", me)));
            }
            return Response.noContent();
        });
    }

    private static Response deleteRequest(Request r) throws Exception {
        return guarded(r, me -> {
            String other = r.group(1);
            boolean received = REQUESTS.getOrDefault(me, new HashMap<>()).remove(other) != null;
            boolean sent = REQUESTS.getOrDefault(other, new HashMap<>()).remove(me) != null;
            if (sent) {
                touch(other, 3);
                ImSocketServer.notify(ImSocketServer.FRIEND_AGENT, other, json(Map.of("cmd", "NTF_REQ_DELETE", "uri", me)));
            }
            return received || sent ? Response.noContent() : Response.error(404, "IM/REQUEST_NOT_FOUND", other);
        });
    }

    private static Response friends(Request r) throws Exception {
        return guarded(r, me -> {
            List<ObjectNode> all = new ArrayList<>(FRIENDS.getOrDefault(me, Map.of()).values());
            String uri = r.query("uri");
            String tag = r.query("tag_id");
            all.removeIf(f -> uri != null && !uri.equals(f.get("uri").asText())
                    || tag != null && !tag.equals(f.get("tag_id").asText()));
            return Response.ok(page(all, r));
        });
    }

    private static Response editFriend(Request r) throws Exception {
        return guarded(r, me -> {
            ObjectNode f = FRIENDS.getOrDefault(me, Map.of()).get(r.group(1));
            if (f == null) {
                return Response.error(404, "IM/FRIEND_NOT_FOUND", r.group(1));
            }
            JsonNode body = r.json();
            if (body.has("tag_id")) {
                f.put("tag_id", body.get("tag_id").asLong());
            }
            if (body.has("description")) {
                f.put("description", body.get("description").asText());
            }
            touch(me, 0);
            ImSocketServer.notify(ImSocketServer.FRIEND_AGENT, me, json(Map.of("cmd", "NTF_FRD_EDIT", "friend", f)));
            return Response.ok(f);
        });
    }

    private static Response deleteFriend(Request r) throws Exception {
        return guarded(r, me -> {
            String other = r.group(1);
            if (FRIENDS.getOrDefault(me, new HashMap<>()).remove(other) == null) {
                return Response.error(404, "IM/FRIEND_NOT_FOUND", other);
            }
            FRIENDS.getOrDefault(other, new HashMap<>()).remove(me);
            touch(me, 0);
            touch(other, 0);
            ImSocketServer.notify(ImSocketServer.FRIEND_AGENT, other, json(Map.of("cmd", "NTF_FRD_DELETE", "uri", me)));
            return Response.noContent();
        });
    }

    private static Response tags(Request r) throws Exception {
        return guarded(r, me -> {
            List<ObjectNode> all = new ArrayList<>(TAGS.getOrDefault(me, Map.of()).values());
            for (ObjectNode tag : all) {
                long n = FRIENDS.getOrDefault(me, Map.of()).values().stream()
                        .filter(f -> f.get("tag_id").asLong() == tag.get("tag_id").asLong()).count();
                tag.put("friend_sum", String.valueOf(n));
            }
            return Response.ok(page(all, r));
        });
    }

    private static Response editTag(Request r, Long tagId) throws Exception {
        return guarded(r, me -> {
            Map<Long, ObjectNode> tags = TAGS.computeIfAbsent(me, k -> new LinkedHashMap<>());
            ObjectNode tag = tagId == null ? StubServer.JSON.createObjectNode() : tags.get(tagId);
            if (tag == null) {
                return Response.error(404, "IM/TAG_NOT_FOUND", String.valueOf(tagId));
            }
            if (tagId == null) {
                tag.put("tag_id", ++sNextId);
                tags.put(sNextId, tag);
            }
            tag.put("title", r.json().path("title").asText());
            touch(me, 1);
            return Response.ok(tag);
        });
    }

    private static Response deleteTag(Request r) throws Exception {
        return guarded(r, me -> {
            long tagId = Long.parseLong(r.group(1));
            if (TAGS.getOrDefault(me, new HashMap<>()).remove(tagId) == null) {
                return Response.error(404, "IM/TAG_NOT_FOUND", r.group(1));
            }
            for (ObjectNode f : FRIENDS.getOrDefault(me, Map.of()).values()) {
                if (f.get("tag_id").asLong() == tagId) {
                    f.put("tag_id", 0);
                }
            }
            touch(me, 1);
            return Response.noContent();
        });
    }

    private static Response blacklist(Request r) throws Exception {
        return guarded(r, me -> {
            List<String> all = new ArrayList<>(BLACKLIST.getOrDefault(me, Set.of()));
            int start = r.queryInt("start", 0);
            int size = r.queryInt("size", all.size());
            return Response.ok(Map.of("items", all.subList(Math.min(start, all.size()), Math.min(start + size, all.size()))));
        });
    }

    private static Response addBlack(Request r) throws Exception {
        return guarded(r, me -> {
            String uri = r.json().path("uri").asText();
            BLACKLIST.computeIfAbsent(me, k -> new LinkedHashSet<>()).add(uri);
            touch(me, 2);
            return Response.ok(Map.of("uri", uri));
        });
    }

    private static Response removeBlack(Request r) throws Exception {
        return guarded(r, me -> {
            if (!BLACKLIST.getOrDefault(me, new LinkedHashSet<>()).remove(r.group(1))) {
                return Response.error(404, "IM/BLACKLIST_NOT_FOUND", r.group(1));
            }
            touch(me, 2);
            return Response.noContent();
        });
    }

    // ------------------------------------------------------------------ groups

    private static Group group(Request r) {
        Group g = GROUPS.get(Long.parseLong(r.group(1)));
        if (g == null) {
            throw new IllegalArgumentException("no group " + r.group(1));
        }
        return g;
    }

    private static ObjectNode member(Group g, String uri) {
        ObjectNode m = StubServer.JSON.createObjectNode();
        m.put("gid", g.gid());
        m.put("uri", uri);
        m.put("member_grade", g.grades.getOrDefault(uri, 0));
        m.put("grade", g.grades.getOrDefault(uri, 0));
        m.put("note", g.notes.getOrDefault(uri, ""));
        return m;
    }

    private static void setMembers(Group g) {
        g.info.put("member_num", g.grades.size());
        ImSocketServer.setMembers(g.conv, g.grades.keySet());
    }

    /** A group notification to the given members, with the group's info. */
    private static void notifyGroup(Group g, Iterable<String> to, String cmd, Map<String, Object> fields) {
        Map<String, Object> body = new LinkedHashMap<>(fields);
        body.put("cmd", cmd);
        body.put("gid", g.gid());
        body.put("info", g.info);
        List<String> uids = new ArrayList<>();
        to.forEach(uids::add);
        ImSocketServer.notifyGroup(g.conv, uids, json(body));
    }

    private static Response createGroup(Request r) throws Exception {
        return guarded(r, me -> {
            JsonNode body = r.json();
            long gid = ++sNextId;
            ObjectNode info = StubServer.JSON.createObjectNode();
            info.put("gid", gid);
            info.put("gname", body.path("gname").asText());
            info.put("introduction", body.path("introduction").asText(""));
            info.put("request_policy", body.path("request_policy").asInt(1));
            info.put("tag", body.path("tag").asInt(0));
            info.put("gno", String.valueOf(gid));
            info.put("owner_uri", me);
            info.put("creatorid", me);
            info.put("ctime", System.currentTimeMillis() / 1000);
            info.put("full_sequencer", info.get("gname").asText().toLowerCase(Locale.ROOT));
            info.put("simple_sequencer", info.get("gname").asText().toLowerCase(Locale.ROOT));
            Group g = new Group(info);
            g.grades.put(me, 3);
            g.conv = ImSocketServer.newGroupConv(String.valueOf(gid), List.of(me));
            info.put("convid", g.conv.id);
            GROUPS.put(gid, g);
            setMembers(g);
            return Response.ok(info);
        });
    }

    private static Response groupByNumber(Request r) throws Exception {
        return guarded(r, me -> {
            List<JsonNode> found = new ArrayList<>();
            for (Group g : GROUPS.values()) {
                if (g.info.get("gno").asText().equals(r.query("gno")) || g.conv.id.equals(r.query("convid"))) {
                    found.add(g.info);
                }
            }
            return Response.ok(Map.of("items", found));
        });
    }

    private static Response searchGroups(Request r) throws Exception {
        return guarded(r, me -> {
            List<JsonNode> found = new ArrayList<>();
            for (Group g : GROUPS.values()) {
                if (g.info.get("gname").asText().contains(r.query("keyword", ""))) {
                    found.add(g.info);
                }
            }
            return Response.ok(page(found, r));
        });
    }

    private static Response patchGroup(Request r) throws Exception {
        return guarded(r, me -> {
            Group g = group(r);
            if (g.grades.getOrDefault(me, 0) < 2) {
                return Response.error(403, "IM/FORBIDDEN", "not an admin");
            }
            JsonNode body = r.json();
            for (String field : List.of("gname", "introduction")) {
                if (body.has(field)) {
                    g.info.set(field, body.get(field));
                }
            }
            if (body.has("request_policy")) {
                g.info.put("request_policy", body.get("request_policy").asInt());
            }
            notifyGroup(g, g.grades.keySet(), "GRP_INFO_CHANGED", Map.of());
            return Response.ok(g.info);
        });
    }

    private static Response dismiss(Request r) throws Exception {
        return guarded(r, me -> {
            Group g = group(r);
            if (g.grades.getOrDefault(me, 0) != 3) {
                return Response.error(403, "IM/FORBIDDEN", "not the owner");
            }
            List<String> others = new ArrayList<>(g.grades.keySet());
            others.remove(me);
            notifyGroup(g, others, "NTF_GRP_DISMISSED", Map.of());
            GROUPS.remove(g.gid());
            g.grades.clear();
            setMembers(g);
            return Response.noContent();
        });
    }

    private static void addMembers(Group g, List<String> uris) {
        addMembers(g, uris, Map.of());
    }

    /** Adds the members and tells the group, with the notice's other fields (an accepted invitation's type 1 and inviter). */
    private static void addMembers(Group g, List<String> uris, Map<String, Object> fields) {
        for (String uri : uris) {
            g.grades.putIfAbsent(uri, 1);
        }
        setMembers(g);
        Map<String, Object> body = new HashMap<>(fields);
        body.put("members", uris);
        notifyGroup(g, g.grades.keySet(), "GRP_MB_ADDED", body);
    }

    private static Response invite(Request r) throws Exception {
        return guarded(r, me -> {
            Group g = group(r);
            if (!g.grades.containsKey(me)) {
                return Response.error(403, "IM/FORBIDDEN", "not a member");
            }
            List<String> uris = new ArrayList<>();
            r.json().path("invitees").forEach(u -> uris.add(u.asText()));
            uris.removeIf(g.grades::containsKey);
            // an invitee who refuses invitations is left out; one who approves them manually gets
            // the invitation from the group agent
            uris.removeIf(uri -> PRIVACY.getOrDefault(uri, 1) == 3);
            for (String uri : List.copyOf(uris)) {
                if (PRIVACY.getOrDefault(uri, 1) == 2) {
                    uris.remove(uri);
                    g.invitations.put(uri, me);
                    ImSocketServer.notify(ImSocketServer.GROUP_AGENT, uri, json(Map.of("cmd", "NTF_GRP_INVITE",
                            "gid", g.gid(), "uri", me, "operator", me, "info", g.info)));
                }
            }
            if (!uris.isEmpty()) {
                addMembers(g, uris);
            }
            return Response.ok(Map.of("items", uris));
        });
    }

    /** PATCH groups/{gid}/invitees: the invitee accepts (agree 1) or refuses the invitation. */
    private static Response answerInvitation(Request r) throws Exception {
        return guarded(r, me -> {
            Group g = group(r);
            String inviter = g.invitations.remove(me);
            if (inviter == null) {
                return Response.error(403, "IM/FORBIDDEN", "no invitation for " + me);
            }
            if (r.json().path("agree").asInt() == 1) {
                addMembers(g, List.of(me), Map.of("type", 1, "operator", inviter));
            }
            return Response.noContent();
        });
    }

    private static Response joinRequest(Request r) throws Exception {
        return guarded(r, me -> {
            Group g = group(r);
            int policy = g.info.get("request_policy").asInt();
            if (policy == 3) {
                return Response.ok(Map.of("result", 2));
            }
            if (policy == 1) {
                addMembers(g, List.of(me));
                return Response.ok(Map.of("result", 1));
            }
            String note = r.json().path("note").asText("");
            g.requests.put(me, note);
            List<String> admins = new ArrayList<>();
            g.grades.forEach((uri, grade) -> {
                if (grade >= 2) {
                    admins.add(uri);
                }
            });
            notifyGroup(g, admins, "NTF_GRP_REQUEST", Map.of("uri", me, "note", note, "group_info", g.info));
            return Response.ok(Map.of("result", 0));
        });
    }

    private static Response joinRequests(Request r) throws Exception {
        return guarded(r, me -> {
            List<ObjectNode> all = new ArrayList<>();
            group(r).requests.forEach((uri, note) -> all.add(StubServer.JSON.createObjectNode().put("uri", uri).put("note", note)));
            return Response.ok(page(all, r));
        });
    }

    private static Response approveJoin(Request r) throws Exception {
        return guarded(r, me -> {
            Group g = group(r);
            String uri = r.group(2);
            if (g.grades.getOrDefault(me, 0) < 2 || g.requests.remove(uri) == null) {
                return Response.error(403, "IM/FORBIDDEN", "cannot approve " + uri);
            }
            if (r.json().path("agree").asInt() == 1) {
                addMembers(g, List.of(uri));
            }
            return Response.noContent();
        });
    }

    private static Response members(Request r) throws Exception {
        return guarded(r, me -> {
            Group g = group(r);
            List<ObjectNode> all = new ArrayList<>();
            for (String uri : g.grades.keySet()) {
                all.add(member(g, uri));
            }
            return Response.ok(page(all, r));
        });
    }

    private static Response editMember(Request r) throws Exception {
        return guarded(r, me -> {
            Group g = group(r);
            if (r.json().has("note")) {
                g.notes.put(r.group(2), r.json().get("note").asText());
            }
            return Response.noContent();
        });
    }

    private static Response removeMember(Request r) throws Exception {
        return guarded(r, me -> {
            Group g = group(r);
            String uri = r.group(2);
            if (!g.grades.containsKey(uri) || !uri.equals(me) && g.grades.getOrDefault(me, 0) <= g.grades.get(uri)) {
                return Response.error(403, "IM/FORBIDDEN", "cannot remove " + uri);
            }
            g.grades.remove(uri);
            setMembers(g);
            if (uri.equals(me)) {
                notifyGroup(g, g.grades.keySet(), "GRP_MB_EXIT", Map.of("operator", me));
            } else {
                notifyGroup(g, List.of(uri), "NTF_GRP_MB_DELETED", Map.of("operator", me));
                notifyGroup(g, g.grades.keySet(), "GRP_MB_DELETED", Map.of("members", List.of(uri)));
            }
            return Response.noContent();
        });
    }

    private static Response setGrade(Group g, String me, List<String> uris, int grade) {
        if (g.grades.getOrDefault(me, 0) != 3 || !g.grades.keySet().containsAll(uris)) {
            return Response.error(403, "IM/FORBIDDEN", "not the owner");
        }
        uris.forEach(u -> g.grades.put(u, grade));
        notifyGroup(g, g.grades.keySet(), "GRP_MB_GRD_CHANGED", Map.of("members", uris, "member_grade", grade));
        return Response.noContent();
    }

    private static Response addAdmins(Request r) throws Exception {
        return guarded(r, me -> {
            List<String> uris = new ArrayList<>();
            r.json().path("admins").forEach(u -> uris.add(u.asText()));
            return setGrade(group(r), me, uris, 2);
        });
    }

    private static Response removeAdmin(Request r) throws Exception {
        return guarded(r, me -> setGrade(group(r), me, List.of(r.group(2)), 1));
    }

    private static Response transfer(Request r) throws Exception {
        return guarded(r, me -> {
            Group g = group(r);
            String to = r.json().path("owner_uri").asText();
            Response denied = setGrade(g, me, List.of(to), 3);
            if (denied.status == 204) {
                g.grades.put(me, 2);
                g.info.put("owner_uri", to);
                notifyGroup(g, g.grades.keySet(), "GRP_MB_GRD_CHANGED", Map.of("members", List.of(me), "member_grade", 2));
            }
            return denied;
        });
    }

    private static Response notices(Request r) throws Exception {
        return guarded(r, me -> Response.ok(page(group(r).notices, r)));
    }

    private static Response postNotice(Request r) throws Exception {
        return guarded(r, me -> {
            Group g = group(r);
            if (g.grades.getOrDefault(me, 0) < 2) {
                return Response.error(403, "IM/FORBIDDEN", "not an admin");
            }
            ObjectNode notice = StubServer.JSON.createObjectNode();
            notice.put("nid", ++sNextId);
            notice.put("content", r.json().path("content").asText());
            notice.put("uri", me);
            notice.put("release_time", System.currentTimeMillis());
            g.notices.add(0, notice);
            noticeChanged(g);
            return Response.ok(notice);
        });
    }

    /** The newest notice is the group's notice in its detail; the members are told of the change. */
    private static void noticeChanged(Group g) {
        g.info.put("notice", g.notices.isEmpty() ? "" : g.notices.get(0).get("content").asText());
        notifyGroup(g, g.grades.keySet(), "GRP_INFO_CHANGED", Map.of());
    }

    private static ObjectNode notice(Group g, String nid) {
        for (ObjectNode n : g.notices) {
            if (n.get("nid").asText().equals(nid)) {
                return n;
            }
        }
        throw new IllegalArgumentException("no notice " + nid);
    }

    private static Response editNotice(Request r) throws Exception {
        return guarded(r, me -> {
            Group g = group(r);
            ObjectNode n = notice(g, r.group(2)).put("content", r.json().path("content").asText())
                    .put("release_time", System.currentTimeMillis());
            noticeChanged(g);
            return Response.ok(n);
        });
    }

    private static Response deleteNotice(Request r) throws Exception {
        return guarded(r, me -> {
            Group g = group(r);
            ObjectNode n = notice(g, r.group(2));
            g.notices.remove(n);
            noticeChanged(g);
            return Response.ok(n);
        });
    }

    private static ObjectNode node(Group g, String uri) {
        ObjectNode node = StubServer.JSON.createObjectNode();
        node.set("group_info", g.info);
        node.put("member_grade", g.grades.get(uri));
        node.put("message_config", g.messageConfigs.getOrDefault(uri, 0));
        return node;
    }

    private static Response userGroups(Request r) throws Exception {
        return guarded(r, me -> {
            List<ObjectNode> all = new ArrayList<>();
            for (Group g : GROUPS.values()) {
                if (g.grades.containsKey(r.group(1))) {
                    all.add(node(g, r.group(1)));
                }
            }
            return Response.ok(page(all, r));
        });
    }

    private static Response userGroup(Request r) throws Exception {
        return guarded(r, me -> {
            Group g = GROUPS.get(Long.parseLong(r.group(2)));
            return g == null || !g.grades.containsKey(r.group(1))
                    ? Response.error(404, "IM/GROUP_NOT_FOUND", r.group(2)) : Response.ok(node(g, r.group(1)));
        });
    }

    private static Response messageConfig(Request r) throws Exception {
        return guarded(r, me -> {
            Group g = GROUPS.get(Long.parseLong(r.group(2)));
            g.messageConfigs.put(me, r.json().path("message_config").asInt());
            return Response.ok(node(g, me));
        });
    }

    private static Response privacy(Request r) throws Exception {
        return guarded(r, me -> {
            PRIVACY.put(me, r.json().path("privacy").asInt());
            return Response.ok(Map.of("privacy", PRIVACY.get(me)));
        });
    }

    // ------------------------------------------------------------------ entity groups, no-disturb

    private static ObjectNode p2p(ImSocketServer.Conv conv) {
        ObjectNode p = StubServer.JSON.createObjectNode();
        p.put("convid", conv.id);
        p.put("gid", conv.gid);
        List<String> members = new ArrayList<>(conv.members);
        p.put("member1", members.get(0));
        p.put("member2", members.get(1));
        return p;
    }

    private static Response p2pByUser(Request r) throws Exception {
        return guarded(r, me -> Response.ok(p2p(ImSocketServer.p2p(me, r.group(1)))));
    }

    private static Response p2pByConv(Request r) throws Exception {
        return guarded(r, me -> {
            ImSocketServer.Conv conv = ImSocketServer.conv(r.group(1));
            return conv == null || conv.type != ImSocketServer.P2P || !conv.members.contains(me)
                    ? Response.error(404, "IM/CONVERSATION_NOT_FOUND", r.group(1)) : Response.ok(p2p(conv));
        });
    }

    private static Response entityGroup(Request r) throws Exception {
        return guarded(r, me -> {
            ImSocketServer.Conv conv = ImSocketServer.conv(r.group(1));
            if (conv == null || !conv.members.contains(me)) {
                return Response.error(404, "IM/CONVERSATION_NOT_FOUND", r.group(1));
            }
            return Response.ok(Map.of("convid", conv.id, "gid", conv.gid, "type", conv.type == ImSocketServer.P2P ? "P2P" : "GRP"));
        });
    }

    private static Response noDisturb(Request r) throws Exception {
        return guarded(r, me -> {
            Map<String, Integer> mine = NO_DISTURB.getOrDefault(me, Map.of());
            List<ObjectNode> all = new ArrayList<>();
            String convids = r.query("convids");
            for (Map.Entry<String, Integer> e : mine.entrySet()) {
                if (convids == null || List.of(convids.split(",")).contains(e.getKey())) {
                    all.add(StubServer.JSON.createObjectNode().put("convid", e.getKey()).put("no_disturb", e.getValue()));
                }
            }
            return Response.ok(page(all, r).put("update_time", sClock));
        });
    }

    private static Response setNoDisturb(Request r) throws Exception {
        return guarded(r, me -> {
            int value = r.json().path("no_disturb").asInt();
            NO_DISTURB.computeIfAbsent(me, k -> new LinkedHashMap<>()).put(r.group(1), value);
            return Response.ok(Map.of("convid", r.group(1), "no_disturb", value, "update_time", ++sClock));
        });
    }

    /** The agents that send the notifications, and the official accounts (agent PSP) that send their articles. */
    private static Response agent(Request r) throws Exception {
        String uri = r.group(1);
        String agent = ImSocketServer.FRIEND_AGENT.equals(uri) ? "FRIEND" : ImSocketServer.GROUP_AGENT.equals(uri) ? "GROUP" : null;
        synchronized (ImRoutes.class) {
            for (ObjectNode psp : PSPS.values()) {
                if (psp.get("uri").asText().equals(uri)) {
                    return Response.ok(Map.of("uri", uri, "agent", "PSP", "agentuser", "", "cachename", psp.get("psp_name").asText()));
                }
            }
        }
        return agent == null ? Response.error(404, "IM/AGENT_NOT_FOUND", uri)
                : Response.ok(Map.of("uri", uri, "agent", agent, "agentuser", "", "cachename", agent.toLowerCase(Locale.ROOT)));
    }

    // ------------------------------------------------------------------ official accounts

    /** Accounts as a user sees them (conv_id of their conversation when subscribed), optionally filtered. */
    private static List<ObjectNode> psps(Request r, java.util.function.Predicate<ObjectNode> filter) {
        String me = me(r);
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode psp : PSPS.values()) {
            if (filter == null || filter.test(psp)) {
                ObjectNode detail = psp.deepCopy();
                if (SUBSCRIBED.getOrDefault(me, Set.of()).contains(psp.get("psp_id").asLong())) {
                    detail.put("conv_id", ImSocketServer.p2p(psp.get("uri").asText(), me).id);
                }
                list.add(detail);
            }
        }
        return list;
    }

    private static Response subscribed(Request r) throws Exception {
        return guarded(r, me -> Response.ok(page(psps(r, p -> SUBSCRIBED.getOrDefault(me, Set.of())
                .contains(p.get("psp_id").asLong())), r).put("update_time", sClock)));
    }

    private static Response pspBatch(Request r) throws Exception {
        return guarded(r, me -> {
            List<String> ids = List.of(r.query("pspid", "").split(","));
            return Response.ok(Map.of("items", psps(r, p -> ids.contains(p.get("psp_id").asText()))));
        });
    }

    private static Response pspSearch(Request r) throws Exception {
        return guarded(r, me -> {
            String key = r.query("keyword", "").toLowerCase(Locale.ROOT);
            return Response.ok(page(psps(r, p -> p.get("psp_name").asText().toLowerCase(Locale.ROOT).contains(key)
                    || p.get("spell").asText().contains(key)), r));
        });
    }

    private static Response subscribe(Request r, boolean on) throws Exception {
        return guarded(r, me -> {
            long id = Long.parseLong(r.group(1));
            ObjectNode psp = PSPS.get(id);
            if (psp == null) {
                return Response.error(404, "PSP/NOT_FOUND", r.group(1));
            }
            Set<Long> mine = SUBSCRIBED.computeIfAbsent(me, k -> new LinkedHashSet<>());
            if (on ? !mine.add(id) : !mine.contains(id)) {
                return Response.error(400, "PSP/SUBSCRIBE_STATE", on ? "already subscribed" : "not subscribed");
            }
            psp.put("sub_count", psp.get("sub_count").asInt() + (on ? 1 : -1));
            ObjectNode detail = psps(r, p -> p.get("psp_id").asLong() == id).get(0);
            if (!on) {
                mine.remove(id);
            } else {
                sendArticles(psp, me);
            }
            SUB_CHANGES.computeIfAbsent(me, k -> new HashMap<>()).put(id, new long[]{on ? 1 : 2, ++sClock});
            return Response.ok(detail);
        });
    }

    /** GET psps/changelist: the accounts the user followed or unfollowed after update_time, with the action. */
    private static Response subscribeChanges(Request r) throws Exception {
        return guarded(r, me -> {
            long since = Long.parseLong(r.query("update_time", "0"));
            Map<Long, long[]> mine = SUB_CHANGES.getOrDefault(me, Map.of());
            List<ObjectNode> all = psps(r, p -> mine.containsKey(p.get("psp_id").asLong()) && mine.get(p.get("psp_id").asLong())[1] > since);
            for (ObjectNode p : all) {
                long[] change = mine.get(p.get("psp_id").asLong());
                p.put("action", change[0]).put("action_time", change[1]);
            }
            return Response.ok(page(all, r).put("update_time", sClock));
        });
    }

    /** GET psps/infolist: the info of the user's accounts that changed after update_time. */
    private static Response infoChanges(Request r) throws Exception {
        return guarded(r, me -> {
            long since = Long.parseLong(r.query("update_time", "0"));
            List<ObjectNode> all = new ArrayList<>();
            for (ObjectNode p : psps(r, p -> SUBSCRIBED.getOrDefault(me, Set.of()).contains(p.get("psp_id").asLong())
                    && INFO_TIMES.get(p.get("psp_id").asLong()) > since)) {
                all.add(StubServer.JSON.createObjectNode().put("psp_id", p.get("psp_id").asLong()).put("head_time", 0)
                        .put("status", p.get("status").asInt()).put("description", p.get("description").asText()));
            }
            return Response.ok(page(all, r).put("update_time", sClock));
        });
    }

    /** The account's articles, as one of its messages (article/xml) in its conversation with the user. */
    private static void sendArticles(ObjectNode psp, String uid) {
        StringBuilder xml = new StringBuilder("<article>");
        for (JsonNode a : ARTICLES.get(psp.get("psp_id").asLong())) {
            xml.append("<item data-href=\"").append(a.get("href").asText()).append("\"><title>").append(a.get("title").asText())
                    .append("</title><summary>").append(a.get("summary").asText()).append("</summary></item>");
        }
        String uri = psp.get("uri").asText();
        ImSocketServer.send(uri, ImSocketServer.p2p(uri, uid).id, ImSocketServer.content("article/xml", xml + "</article>"), 0, false);
    }

    /** A message a user sent: a click on an account's menu item (a CLICK event) gets the account's articles in reply. */
    static void sent(String uid, String convid, String content) {
        if (content.contains("event/xml") && content.contains("<name>CLICK</name>")) {
            ImSocketServer.Conv conv = ImSocketServer.conv(convid);
            synchronized (ImRoutes.class) {
                for (ObjectNode psp : PSPS.values()) {
                    if (conv != null && conv.members.contains(psp.get("uri").asText())) {
                        sendArticles(psp, uid);
                    }
                }
            }
        }
    }
}
