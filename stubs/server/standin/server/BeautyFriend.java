/*
 * Serves friends, private messages, pushes and collection lists from Store tables. Accepting a
 * friend_requests row inserts a friends row each way, and deleteFriend removes both through pair.
 * Deleting a session records its newest message id in msg_clears, and visible hides every message
 * at or below that id, so the session list, unread counts and message list all leave it out.
 * Opening a message list marks the ones received as read. Pushes are hidden per user through
 * push_deletes rows.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;

import static standin.server.Store.num;
import static standin.server.Store.str;

/**
 * Friends, private messages, pushes and Me > collections of /beauty (user/*). Tables: friends {user_id, friend_id}
 * (a row each way), friend_requests {from_id, to_id, reason, status 0 waiting / 1 accepted / 2 refused},
 * messages {sender_id, receiver_id, type 1 text / 2 voice / 3 image, content, file_url, voice_length, read},
 * msg_clears {user_id, other_id, message_id: the user deleted the session up to there}, pushes {message_id (the
 * article pushed), title, content}, push_deletes {user_id, message_id}; collections as BeautySchool keeps them.
 * A session is the messages with one other user; its id is that user's id.
 */
class BeautyFriend {

    static void register(Beauty b) {
        b.onUser("user/searchUser", (r, u, me) -> {
            String word = r.str("keyword").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : b.store.where("users", x -> num(x, "status") == 1 && !word.isEmpty()
                    && (str(x, "nickname").contains(word) || str(x, "mobile").equals(word)))) {
                long id = num(x, "id");
                JsonObject f = friend(b, id);
                f.addProperty("is_friend", friends(b, me, id) || waiting(b, me, id) ? 1 : 0);
                rows.add(f);
            }
            return Beauty.page(rows, r);
        });
        b.onUser("user/addFriend", (r, u, me) -> {
            long other = r.num("friend_id", 0);
            if (b.store.find("users", other) == null) return Beauty.code(3);
            if (other == me) return Beauty.code(10);
            if (friends(b, me, other)) return Beauty.code(301);
            if (!waiting(b, me, other)) {
                JsonObject q = row("from_id", me, "to_id", other, "status", 0);
                q.addProperty("reason", r.str("reason"));
                b.store.insert("friend_requests", q);
            }
            return Beauty.ok();
        });
        b.onUser("user/deleteFriend", (r, u, me) -> {
            long other = Long.parseLong("0" + r.seg(1).replaceAll("\\D", ""));
            return b.store.delete("friends", f -> pair(f, "user_id", "friend_id", me, other)) ? Beauty.ok() : Beauty.code(10);
        });
        b.onUser("user/friendList", (r, u, me) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : b.store.where("friends", "user_id", me)) rows.add(friend(b, num(f, "friend_id")));
            return Beauty.list(rows);
        });
        b.onUser("user/friendAuditMsg", (r, u, me) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject q : Store.newestById(b.store.where("friend_requests", q -> num(q, "from_id") == me || num(q, "to_id") == me))) {
                boolean sent = num(q, "from_id") == me;
                JsonObject f = friend(b, num(q, sent ? "to_id" : "from_id"));
                f.addProperty("id", num(q, "id"));
                if (!str(q, "reason").isEmpty()) f.addProperty("post_title", str(q, "reason"));
                f.addProperty("status", num(q, "status"));
                f.addProperty("is_sender", sent ? 1 : 0);
                rows.add(f);
            }
            return Beauty.page(rows, r);
        });
        b.onUser("user/auditFriendApply", (r, u, me) -> {
            JsonObject q = b.store.find("friend_requests", r.num("record_id", 0));
            long audit = r.num("audit", 0), from = num(q, "from_id");
            if (q == null || num(q, "to_id") != me || num(q, "status") != 0 || audit < 1 || audit > 2) return Beauty.code(10);
            q.addProperty("status", audit);
            if (audit == 1 && !friends(b, me, from)) {
                b.store.insert("friends", row("user_id", me, "friend_id", from));
                b.store.insert("friends", row("user_id", from, "friend_id", me));
            }
            return Beauty.ok();
        });
        b.onUser("user/userMsgSessionList", (r, u, me) -> {
            List<JsonObject> rows = new ArrayList<>();
            Set<Long> seen = new HashSet<>();
            for (JsonObject m : Store.newestById(visible(b.store, me, -1))) {
                long other = other(m, me);
                if (!seen.add(other)) continue;
                JsonObject o = b.store.find("users", other), x = new JsonObject();
                x.addProperty("id", other);
                x.addProperty("user_id", other);
                x.addProperty("user_name", str(o, "nickname"));
                x.addProperty("user_avatar", str(o, "avatar"));
                x.addProperty("last_message", new String[]{"", str(m, "content"), "[语音]", "[图片]"}[(int) num(m, "type")]);
                x.addProperty("last_time", str(m, "create_time"));
                x.addProperty("unread_num", unread(b.store, me, other));
                rows.add(x);
            }
            return Beauty.page(rows, r);
        });
        b.onUser("user/delUserMsgSessionList", (r, u, me) -> {
            JsonElement ids = r.params.get("session_id");
            if (ids == null || !ids.isJsonArray()) return Beauty.code(4);
            for (JsonElement id : ids.getAsJsonArray()) {
                List<JsonObject> ms = Store.newestById(visible(b.store, me, id.getAsLong()));
                if (!ms.isEmpty()) b.store.insert("msg_clears", row("user_id", me, "other_id", id.getAsLong(), "message_id", num(ms.get(0), "id")));
            }
            return Beauty.ok();
        });
        b.onUser("user/userMsgList", (r, u, me) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : Store.newestById(visible(b.store, me, r.num("friend_id", 0)))) {
                if (num(m, "receiver_id") == me) m.addProperty("read", 1);
                JsonObject x = m.deepCopy();
                x.addProperty("sender_avatar", str(b.store.find("users", num(m, "sender_id")), "avatar"));
                rows.add(x);
            }
            return Beauty.page(rows, r);
        });
        b.onUser("user/pushMsg", (r, u, me) -> {
            long other = r.num("receiverId", 0), type = r.num("type", 0);
            JsonObject adviser = b.store.find("teachers", other);
            if (b.store.find("users", other) == null) return Beauty.code(3);
            if (other == me || type < 1 || type > 3) return Beauty.code(10);
            if (type == 1 ? r.str("content").trim().isEmpty() : r.file == null || r.file.length == 0) return Beauty.code(4);
            // 老师只回答签约的用户（免费咨询的老师除外），或先来信的人
            if (adviser != null && num(adviser, "invest_type") != 2
                    && b.store.where("signs", s -> num(s, "user_id") == me && num(s, "teacher_id") == other).isEmpty()
                    && b.store.where("messages", m -> num(m, "sender_id") == other && num(m, "receiver_id") == me).isEmpty()) {
                return Beauty.code(207);
            }
            JsonObject m = row("sender_id", me, "receiver_id", other, "type", type, "voice_length", r.num("voiceLength", 0), "read", 0);
            m.addProperty("content", type == 1 ? r.str("content") : "");
            m.addProperty("file_url", type == 1 ? "" : StandInServer.current.save(r.file, r.fileName.replaceAll("[^\\w.]", "")));
            b.store.insert("messages", m);
            JsonObject answer = Beauty.ok();
            if (type != 1) answer.addProperty("file_url", str(m, "file_url"));
            return answer;
        });
        b.onUser("user/beautyPushDetail", (r, u, me) -> {
            JsonObject p = push(b, me, r.num("message_id", 0));
            if (p == null) return Beauty.code(10);
            JsonObject d = p.deepCopy();
            d.addProperty("is_read", 1);
            return Beauty.ok(d);
        });
        b.onUser("user/delBeautyPush", (r, u, me) -> {
            JsonElement ids = r.params.get("message_ids");
            boolean any = false;
            for (String id : (ids == null ? "" : ids.toString().replaceAll("[^0-9,]", "")).split(",")) {
                if (!id.isEmpty() && push(b, me, Long.parseLong(id)) != null) {
                    b.store.insert("push_deletes", row("user_id", me, "message_id", Long.parseLong(id)));
                    any = true;
                }
            }
            return any ? Beauty.ok() : Beauty.code(10);
        });
        collected(b, "user/postCollectionList", "post", "posts", (p, u) -> BeautyStart.post(b, p, u));
        collected(b, "user/courseCollectionList", "course", "courses", (c, u) -> BeautySchool.courseRow(b, c, u));
        collected(b, "user/infoCollectionList", "info", "articles", (a, u) -> BeautySchool.infoRow(b, a));
    }

    /** Unread messages sent to the user, from one other user (or from all: other -1). */
    static int unread(Store s, long me, long other) {
        int n = 0;
        for (JsonObject m : visible(s, me, other)) {
            if (num(m, "receiver_id") == me && num(m, "read") == 0) n++;
        }
        return n;
    }

    /** A list of what the user collected of a kind, last collected first, each as its list row. */
    private static void collected(Beauty b, String route, String kind, String table, BiFunction<JsonObject, JsonObject, JsonObject> view) {
        b.onUser(route, (r, u, me) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : Store.newestById(b.store.where("collections", c -> num(c, "user_id") == me && kind.equals(str(c, "kind"))))) {
                JsonObject x = b.store.find(table, num(c, "ref_id"));
                if (x != null) rows.add(view.apply(x, u));
            }
            return Beauty.page(rows, r);
        });
    }

    /** A user as a Friend row: id, name, avatar and the title of their latest post. */
    private static JsonObject friend(Beauty b, long id) {
        JsonObject u = b.store.find("users", id), f = new JsonObject();
        List<JsonObject> posts = Store.newestFirst(b.store.where("posts", "user_id", id), "create_time");
        f.addProperty("id", id);
        f.addProperty("name", str(u, "nickname"));
        f.addProperty("avatar", str(u, "avatar"));
        f.addProperty("post_title", posts.isEmpty() ? "" : str(posts.get(0), "title"));
        return f;
    }

    private static boolean friends(Beauty b, long me, long other) {
        return !b.store.where("friends", f -> num(f, "user_id") == me && num(f, "friend_id") == other).isEmpty();
    }

    /** Whether a friend request between the two waits for an answer. */
    private static boolean waiting(Beauty b, long me, long other) {
        return !b.store.where("friend_requests", q -> num(q, "status") == 0 && pair(q, "from_id", "to_id", me, other)).isEmpty();
    }

    private static boolean pair(JsonObject row, String f1, String f2, long a, long c) {
        return num(row, f1) == a && num(row, f2) == c || num(row, f1) == c && num(row, f2) == a;
    }

    private static long other(JsonObject message, long me) {
        return num(message, "sender_id") == me ? num(message, "receiver_id") : num(message, "sender_id");
    }

    /** The user's messages (with one other user, or all: other -1) after the session was last deleted. */
    private static List<JsonObject> visible(Store s, long me, long other) {
        return s.where("messages", m -> (num(m, "sender_id") == me || num(m, "receiver_id") == me)
                && (other == -1 || other(m, me) == other)
                && s.where("msg_clears", c -> num(c, "user_id") == me && num(c, "other_id") == other(m, me)
                && num(c, "message_id") >= num(m, "id")).isEmpty());
    }

    /** The push of an article, unless the user deleted it. */
    private static JsonObject push(Beauty b, long me, long messageId) {
        List<JsonObject> p = b.store.where("pushes", "message_id", messageId);
        return p.isEmpty() || !b.store.where("push_deletes", d -> num(d, "user_id") == me && num(d, "message_id") == messageId).isEmpty()
                ? null : p.get(0);
    }

    /** A new row of the given numeric fields, made now. */
    private static JsonObject row(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty((String) kv[i], (Number) kv[i + 1]);
        o.addProperty("create_time", Store.now());
        return o;
    }
}
