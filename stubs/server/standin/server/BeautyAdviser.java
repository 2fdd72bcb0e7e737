/*
 * Registers request handlers on a Beauty router for teacher listings, follows and signs,
 * evaluations, viewpoint posts with their comments and replies, lives with praises and rewards,
 * and a live chat room, all reading and writing JsonObject rows of the shared Store. Handlers
 * registered with onUser are handed a user object, while the others look up an optional viewer
 * through b.viewer. The helpers adviser, mine and mark build per-viewer counts and flags and add,
 * remove or toggle relation rows. The presence helper keeps chat_room_users rows whose seen time
 * lapses after PRESENCE_MS.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.server.BeautyStart.userId;
import static standin.server.Store.num;
import static standin.server.Store.str;

/**
 * investAdviser/* (teachers, evaluations, viewpoints, lives), chatRoom/* (the video live chat room) and
 * user/myInvester (teachers I follow or signed). Tables besides BeautyStart's: evaluations {teacher_id, user_id,
 * star, content, tags, create_time}, evaluation_tags, invest_recommends, viewpoint_replies {comment_id, user_id,
 * content}, live_messages {live_id, content, cover}, rewards, chat_room_messages {live_id, user_id, content,
 * receiver_id}, chat_room_users {live_id, user_id, seen}, and praise tables {<thing>_id, user_id}.
 */
class BeautyAdviser {

    /** Presence in a chat room lapses this long after the last heartbeat. */
    private static final long PRESENCE_MS = 60000;

    static void register(Beauty b) {
        b.on("investAdviser/list", r -> {
            String key = new String[]{"fortune", "satisfaction", "month_earning"}[(int) Math.max(0, Math.min(2, r.num("order", 1) - 1))];
            List<JsonObject> rows = new ArrayList<>();
            JsonObject viewer = b.viewer(r);
            for (JsonObject t : b.store.table("teachers")) rows.add(adviser(b, t, viewer));
            rows.sort(Comparator.comparingDouble((JsonObject a) -> a.get(key).getAsDouble()).reversed());
            return Beauty.page(rows, r);
        });
        b.onUser("user/myInvester", (r, u, me) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : b.store.table("teachers")) {
                JsonObject a = adviser(b, t, u);
                if (num(a, "is_attention") + num(a, "is_signed") > 0) rows.add(a);
            }
            return Beauty.page(rows, r);
        });
        b.on("investAdviser/investerDetail", r -> {
            JsonObject t = b.store.find("teachers", r.num("invester_id", 0)), viewer = b.viewer(r), live = new JsonObject();
            if (t == null || num(b.store.find("users", num(t, "id")), "status") != 1) return Beauty.code(101);
            for (JsonObject l : newest(b.store.where("lives", "teacher_id", num(t, "id")))) {
                if (num(l, "is_open") == 1 && !live.has("id")) live = BeautyStart.lecture(b, l, viewer);
            }
            JsonObject d = adviser(b, t, viewer);
            d.addProperty("live_id", num(live, "id"));
            d.addProperty("live_category", num(live, "type"));
            d.addProperty("liveType", str(live, "live_type"));
            d.addProperty("live_fee", num(live, "coin"));
            d.addProperty("can_read", str(live, "can_read"));
            d.addProperty("video_url", str(live, "video_url"));
            d.addProperty("title", str(live, "title"));
            return Beauty.ok(d);
        });
        b.onUser("investAdviser/attention", (r, u, me) -> follow(b, r, u, true));
        b.onUser("investAdviser/unAttention", (r, u, me) -> follow(b, r, u, false));
        b.onUser("investAdviser/investSignAbout", (r, u, me) -> {
            List<JsonObject> signs = mine(b, "signs", "teacher_id", seg(r, 1), u);
            if (signs.isEmpty()) return Beauty.code(10);
            JsonObject o = Beauty.ok();
            o.addProperty("sign_limit", Math.max(1, num(b.store.find("teachers", seg(r, 1)), "sign_limit")));
            o.addProperty("last_date", str(signs.get(0), "end_date").isEmpty() ? Store.now() : str(signs.get(0), "end_date"));
            return o;
        });
        b.on("investAdviser/living", r -> {
            List<JsonObject> rows = new ArrayList<>();
            JsonObject viewer = b.viewer(r);
            for (JsonObject l : newest(b.store.where("lives", "teacher_id", r.num("user_id", 0)))) {
                JsonObject row = BeautyStart.lecture(b, l, viewer);
                row.add("category", l.get("type"));
                row.add("img", l.get("cover"));
                row.add("create_date", l.get("create_time"));
                row.add("praise_num", row.get("priase_num"));
                rows.add(row);
            }
            return Beauty.page(rows, r);
        });
        b.on("investAdviser/investRecommend", r -> {
            List<JsonObject> rows = b.store.where("invest_recommends", "teacher_id", r.num("user_id", 0));
            rows.sort(Comparator.comparing((JsonObject x) -> str(x, "recommend_date")).reversed());
            return Beauty.page(rows, r);
        });
        b.on("investAdviser/hotPost", r -> {
            List<JsonObject> rows = new ArrayList<>();
            JsonObject viewer = b.viewer(r);
            for (JsonObject v : b.store.where("viewpoints", "teacher_id", r.num("user_id", 0))) {
                rows.add(BeautyStart.viewpoint(b, v, viewer));
            }
            rows.sort(Comparator.comparingLong((JsonObject x) -> num(x, "view_num")).reversed());
            return Beauty.page(rows, r);
        });

        b.on("investAdviser/userEvaluate", r -> {
            if (r.rest.length > 1) {
                JsonObject u = b.user(r.seg(0));
                if (u == null) return Beauty.code(2);
                List<JsonObject> mine = mine(b, "evaluations", "teacher_id", seg(r, 1), u);
                JsonObject e = mine.isEmpty() ? null : mine.get(0), d = new JsonObject();
                JsonArray sys = new JsonArray();
                for (JsonObject t : b.store.table("evaluation_tags")) sys.add(str(t, "name"));
                d.addProperty("star", num(e, "star"));
                d.addProperty("content", str(e, "content"));
                d.add("tags", e == null ? new JsonArray() : e.get("tags"));
                d.add("sys_tags", sys);
                return Beauty.ok(d);
            }
            List<JsonObject> rows = new ArrayList<>();
            JsonObject viewer = b.viewer(r);
            for (JsonObject e : newest(b.store.where("evaluations", "teacher_id", r.num("user_id", 0)))) {
                JsonObject row = e.deepCopy(), u = b.store.find("users", num(e, "user_id"));
                row.addProperty("user_name", str(u, "nickname"));
                row.addProperty("user_avatar", str(u, "avatar"));
                row.add("tag", e.get("tags"));
                row.add("create_date", e.get("create_time"));
                row.addProperty("praise_num", b.store.where("evaluation_praises", "evaluation_id", num(e, "id")).size());
                row.addProperty("is_priase", mine(b, "evaluation_praises", "evaluation_id", num(e, "id"), viewer).size());
                rows.add(row);
            }
            return Beauty.page(rows, r);
        });
        b.onUser("investAdviser/evaluateInvest", (r, u, me) -> {
            long teacher = r.num("user_id", 0), star = r.num("star", 0);
            JsonElement tags = r.params.get("tags");
            if (b.store.find("teachers", teacher) == null) return Beauty.code(101);
            if (star < 1 || star > 5 || r.str("content").trim().isEmpty()) return Beauty.code(4);
            if (tags == null || !tags.isJsonArray() || tags.getAsJsonArray().size() > 3) return Beauty.code(10);
            List<JsonObject> mine = mine(b, "evaluations", "teacher_id", teacher, u);
            JsonObject e = mine.isEmpty() ? b.store.insert("evaluations", new JsonObject()) : mine.get(0);
            e.addProperty("teacher_id", teacher);
            e.add("user_id", u.get("id"));
            e.addProperty("star", star);
            e.addProperty("content", r.str("content"));
            e.add("tags", tags);
            e.addProperty("create_time", Store.now());
            return Beauty.ok();
        });
        b.onUser("investAdviser/pariseUserEvaluate", (r, u, me) -> praise(b, r, u, 1, "evaluation_praises", "evaluation_id", "evaluations"));

        b.on("investAdviser/viewPointList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            JsonObject viewer = b.viewer(r);
            for (JsonObject v : newest(b.store.table("viewpoints"))) rows.add(BeautyStart.viewpoint(b, v, viewer));
            return Beauty.page(rows, r);
        });
        b.on("investAdviser/postDetail", r -> {
            JsonObject v = b.store.find("viewpoints", r.num("post_id", 0));
            if (v == null) return Beauty.code(10);
            v.addProperty("view_num", num(v, "view_num") + 1);
            JsonObject d = BeautyStart.viewpoint(b, v, b.viewer(r));
            d.add("teacher_name", d.get("user_name"));
            d.add("teacher_avatar", d.get("user_avatar"));
            d.add("create_date", d.get("create_time"));
            return Beauty.ok(d);
        });
        b.on("investAdviser/postCommentList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            JsonObject viewer = b.viewer(r);
            for (JsonObject c : newest(b.store.where("viewpoint_comments", "viewpoint_id", r.num("post_id", 0)))) {
                JsonObject row = byUser(b, c);
                List<JsonObject> replies = replies(b, num(c, "id"));
                row.addProperty("praise_num", b.store.where("viewpoint_comment_praises", "comment_id", num(c, "id")).size());
                row.addProperty("is_praise", mine(b, "viewpoint_comment_praises", "comment_id", num(c, "id"), viewer).size());
                row.addProperty("comment_num", replies.size());
                row.add("reply", Store.page(replies, 1, 3));
                rows.add(row);
            }
            return Beauty.page(rows, r);
        });
        b.on("investAdviser/postCommentReplyList", r -> Beauty.page(replies(b, r.num("comment_id", 0)), r));
        b.onUser("investAdviser/commentPost", (r, u, me) -> {
            JsonObject v = b.store.find("viewpoints", r.num("post_id", 0));
            if (r.str("content").trim().isEmpty()) return Beauty.code(4);
            JsonObject c = b.store.find("viewpoint_comments", r.num("comment_id", 0)), row = new JsonObject();
            if (v == null || r.has("comment_id") && (c == null || num(c, "viewpoint_id") != num(v, "id"))) return Beauty.code(10);
            row.add(c == null ? "viewpoint_id" : "comment_id", (c == null ? v : c).get("id"));
            row.add("user_id", u.get("id"));
            row.addProperty("content", r.str("content"));
            row.addProperty("create_time", Store.now());
            b.store.insert(c == null ? "viewpoint_comments" : "viewpoint_replies", row);
            return Beauty.ok();
        });
        b.onUser("investAdviser/parisePost", (r, u, me) -> praise(b, r, u, 1, "viewpoint_praises", "viewpoint_id", "viewpoints"));
        b.onUser("investAdviser/parisePostComment", (r, u, me) -> praise(b, r, u, 2, "viewpoint_comment_praises", "comment_id", "viewpoint_comments"));

        b.on("investAdviser/investLectureList", r -> lives(b, r, l -> true));
        b.on("investAdviser/imageLiveList", r -> lives(b, r, l -> num(l, "live_type") == 1));
        b.on("investAdviser/videoLiveList", r -> lives(b, r, l -> num(l, "live_type") == 2));
        b.on("investAdviser/promoteLiveList", r -> lives(b, r, l -> num(l, "promoted") == 1 && num(l, "type") == 4));
        b.on("investAdviser/livingDetail", r -> {
            JsonObject l = b.store.find("lives", r.num("live_id", 0)), d = readable(b, l, r);
            if (d == null) return Beauty.code(100);
            l.addProperty("view_num", num(l, "view_num") + 1);
            d.add("teacher_name", d.get("invest_name"));
            d.add("teacher_avatar", d.get("avatar"));
            return Beauty.ok(d);
        });
        b.on("investAdviser/livingList", r -> {
            if (readable(b, b.store.find("lives", r.num("live_id", 0)), r) == null) return Beauty.code(100);
            List<JsonObject> rows = new ArrayList<>();
            JsonObject viewer = b.viewer(r);
            for (JsonObject m : newest(b.store.where("live_messages", "live_id", r.num("live_id", 0)))) {
                JsonObject row = m.deepCopy();
                row.addProperty("praise_num", b.store.where("live_message_praises", "message_id", num(m, "id")).size());
                row.addProperty("is_praise", mine(b, "live_message_praises", "message_id", num(m, "id"), viewer).size());
                rows.add(row);
            }
            return Beauty.page(rows, r);
        });
        b.onUser("investAdviser/pariseLiveMessage", (r, u, me) -> praise(b, r, u, 1, "live_message_praises", "message_id", "live_messages"));
        b.on("investAdviser/videoLiveInfo", r -> {
            JsonObject l = b.store.find("lives", r.num("id", 0)), d = readable(b, l, r);
            if (d == null) return Beauty.code(100);
            JsonArray rewards = new JsonArray();
            for (JsonObject w : b.store.where("rewards", "live_id", num(l, "id"))) {
                JsonObject a = new JsonObject();
                a.addProperty("avatar", str(b.store.find("users", num(w, "user_id")), "avatar"));
                rewards.add(a);
            }
            d.add("createTime", l.get("create_time"));
            d.addProperty("is_praise", mine(b, "live_praises", "live_id", num(l, "id"), b.viewer(r)).size());
            d.addProperty("rewardsCount", rewards.size());
            d.add("rewards", rewards);
            return Beauty.ok(d);
        });
        b.on("investAdviser/insertLivePraise", r -> livePraise(b, r, true));
        b.on("investAdviser/deleteLivePraise", r -> livePraise(b, r, false));
        b.on("investAdviser/insertInvesterReward", r -> {
            JsonObject u = b.viewer(r), l = b.store.find("lives", r.num("id", 0));
            if (u == null) return Beauty.code(2);
            long coin = r.num("coin", 0);
            if (l == null || coin < 1 || r.num("investerId", 0) != num(l, "teacher_id")) return Beauty.code(10);
            if (u.get("coin").getAsDouble() < coin) return Beauty.code(205);
            JsonObject teacher = b.store.find("users", num(l, "teacher_id")), w = new JsonObject();
            u.addProperty("coin", u.get("coin").getAsDouble() - coin);
            teacher.addProperty("coin", teacher.get("coin").getAsDouble() + coin);
            w.add("user_id", u.get("id"));
            w.add("live_id", l.get("id"));
            w.add("teacher_id", l.get("teacher_id"));
            w.addProperty("coin", coin);
            w.addProperty("create_time", Store.now());
            b.store.insert("rewards", w);
            return Beauty.ok();
        });
        b.on("investAdviser/outlineLiveInfo", r -> {
            JsonObject l = b.store.find("lives", r.num("id", 0));
            if (l == null) {
                JsonObject o = Beauty.code(10);
                o.add("data", new JsonObject());
                return o;
            }
            JsonObject d = BeautyStart.lecture(b, l, b.viewer(r));
            d.add("createTime", l.get("create_time"));
            d.add("live_category", l.get("type"));
            d.addProperty("liveType", str(l, "live_type"));
            d.addProperty("live_id", num(l, "is_open") == 1 ? num(l, "id") : 0);
            d.add("live_fee", l.get("coin"));
            d.add("live_sign_fee", d.get("sign_fee"));
            d.addProperty("is_sign", num(d, "is_sign") == 1 ? 1 : 2);
            return Beauty.ok(d);
        });

        b.on("chatRoom/chatList", r -> {
            JsonObject u = b.user(r.seg(0)), d = new JsonObject();
            JsonArray list = new JsonArray();
            d.add("chatList", list);
            JsonObject o = u == null ? Beauty.code(2) : Beauty.ok();
            o.add("data", d);
            if (u == null) return o;
            long teacher = num(b.store.find("lives", seg(r, 1)), "teacher_id");
            List<JsonObject> msgs = b.store.where("chat_room_messages", "live_id", seg(r, 1));
            for (JsonObject m : msgs.subList(Math.max(0, msgs.size() - 50), msgs.size())) {
                JsonObject x = new JsonObject(), s = b.store.find("users", num(m, "user_id"));
                x.add("id", m.get("user_id"));
                x.addProperty("nickname", str(s, "nickname"));
                x.addProperty("avatar", str(s, "avatar"));
                x.add("content", m.get("content"));
                x.add("createTime", m.get("create_time"));
                x.addProperty("isUser", num(m, "user_id") == num(u, "id") ? "1" : num(m, "user_id") == teacher ? "2" : "0");
                list.add(x);
            }
            return o;
        });
        b.onUser("chatRoom/sendChat", (r, u, me) -> {
            if (b.store.find("lives", seg(r, 1)) == null) return Beauty.code(10);
            if (r.str("content").trim().isEmpty()) return Beauty.code(4);
            chat(b, seg(r, 1), u, r.str("content"), r.num("receiverId", 0));
            return Beauty.ok();
        });
        b.onUser("chatRoom/outOrInChat", (r, u, me) -> presence(b, r, u, "1".equals(r.seg(2)), true));
        b.onUser("chatRoom/checkLink", (r, u, me) -> presence(b, r, u, true, false));
        b.onUser("chatRoom/liveUserList", (r, u, me) -> {
            JsonArray users = new JsonArray();
            for (JsonObject p : b.store.where("chat_room_users", "live_id", seg(r, 1))) {
                if (System.currentTimeMillis() - num(p, "seen") < PRESENCE_MS) {
                    JsonObject x = new JsonObject();
                    x.add("id", p.get("user_id"));
                    x.addProperty("nickname", str(b.store.find("users", num(p, "user_id")), "nickname"));
                    users.add(x);
                }
            }
            JsonObject d = new JsonObject();
            d.add("liveUserList", users);
            return Beauty.ok(d);
        });
    }

    /** A teacher (user + teachers row) as AdviserDetail for a viewer (null: anonymous). */
    static JsonObject adviser(Beauty b, JsonObject t, JsonObject viewer) {
        Store s = b.store;
        long id = num(t, "id");
        JsonObject row = t.deepCopy(), u = s.find("users", id);
        List<JsonObject> evals = s.where("evaluations", "teacher_id", id);
        double stars = 0;
        for (JsonObject e : evals) stars += num(e, "star");
        row.addProperty("name", str(u, "nickname"));
        row.addProperty("avatar", str(u, "avatar"));
        row.addProperty("satisfaction", str(t, "satisfaction").replace("%", ""));
        row.addProperty("month_earning", str(t, "month_earning").replace("%", ""));
        row.addProperty("star", evals.isEmpty() ? 0 : Math.round(stars * 10 / evals.size()) / 10.0);
        row.addProperty("comment_num", evals.size());
        row.addProperty("praise_num", s.where("viewpoint_praises", p -> num(s.find("viewpoints", num(p, "viewpoint_id")), "teacher_id") == id).size());
        row.addProperty("fans", s.where("follows", "follow_id", id).size());
        row.addProperty("is_attention", mine(b, "follows", "follow_id", id, viewer).size());
        row.addProperty("is_signed", mine(b, "signs", "teacher_id", id, viewer).isEmpty() ? 0 : 1);
        return row;
    }

    /** The viewer's rows of a relation table that point at id through key (none for an anonymous viewer). */
    private static List<JsonObject> mine(Beauty b, String table, String key, long id, JsonObject viewer) {
        long me = userId(viewer);
        return b.store.where(table, x -> num(x, key) == id && num(x, "user_id") == me);
    }

    private static long seg(Req r, int i) {
        try {
            return Long.parseLong(r.seg(i));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Rows newest first (by create_time, then id). */
    private static List<JsonObject> newest(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((JsonObject x) -> str(x, "create_time")).thenComparingLong(x -> num(x, "id")).reversed());
        return out;
    }

    /** A row with its author's name and avatar and create_date. */
    private static JsonObject byUser(Beauty b, JsonObject row) {
        JsonObject out = row.deepCopy(), u = b.store.find("users", num(row, "user_id"));
        out.addProperty("user_name", str(u, "nickname"));
        out.addProperty("user_avatar", str(u, "avatar"));
        out.add("create_date", row.get("create_time"));
        return out;
    }

    /** The replies to a viewpoint comment, oldest first; account_type 2 marks a teacher's, 1 anyone else's. */
    private static List<JsonObject> replies(Beauty b, long commentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : b.store.where("viewpoint_replies", "comment_id", commentId)) {
            JsonObject y = byUser(b, x);
            y.addProperty("account_type", b.store.find("teachers", num(x, "user_id")) == null ? 1 : 2);
            out.add(y);
        }
        return out;
    }

    /** Follows (on) or unfollows a teacher: /{token}/{teacherId}; code 10 when already so. */
    private static JsonObject follow(Beauty b, Req r, JsonObject u, boolean on) {
        if (b.store.find("teachers", seg(r, 1)) == null) return Beauty.code(101);
        return mark(b, "follows", "follow_id", seg(r, 1), u, on) ? Beauty.ok() : Beauty.code(10);
    }

    /** Toggles the user's praise (/{token}/.../{id} with the id at segment i) of a row of table. */
    private static JsonObject praise(Beauty b, Req r, JsonObject u, int i, String praises, String key, String table) {
        if (b.store.find(table, seg(r, i)) == null) return Beauty.code(10);
        mark(b, praises, key, seg(r, i), u, null);
        return Beauty.ok();
    }

    /**
     * Adds (on) or removes the user's row {key: id, user_id} of a relation table, or toggles it (on null);
     * false when it already was so.
     */
    private static boolean mark(Beauty b, String table, String key, long id, JsonObject u, Boolean on) {
        boolean had = !mine(b, table, key, id, u).isEmpty();
        if (on != null && on == had) return false;
        if (had) {
            b.store.delete(table, x -> num(x, key) == id && num(x, "user_id") == num(u, "id"));
        } else {
            JsonObject row = new JsonObject();
            row.addProperty(key, id);
            row.add("user_id", u.get("id"));
            b.store.insert(table, row);
        }
        return true;
    }

    private static JsonObject lives(Beauty b, Req r, java.util.function.Predicate<JsonObject> which) {
        List<JsonObject> rows = new ArrayList<>();
        JsonObject viewer = b.viewer(r);
        for (JsonObject l : newest(b.store.where("lives", which))) {
            JsonObject row = BeautyStart.lecture(b, l, viewer);
            row.addProperty("chat_num", b.store.where("chat_room_messages", "live_id", num(l, "id")).size());
            rows.add(row);
        }
        return Beauty.page(rows, r);
    }

    /** A live as LivingDetail when the body's viewer may view it, else null. */
    private static JsonObject readable(Beauty b, JsonObject live, Req r) {
        JsonObject d = live == null ? null : BeautyStart.lecture(b, live, b.viewer(r));
        return d != null && num(d, "can_read") == 1 ? d : null;
    }

    private static JsonObject livePraise(Beauty b, Req r, boolean on) {
        JsonObject u = b.viewer(r);
        if (u == null) return Beauty.code(2);
        boolean done = b.store.find("lives", r.num("id", 0)) != null && mark(b, "live_praises", "live_id", r.num("id", 0), u, on);
        return done ? Beauty.ok() : Beauty.code(10);
    }

    private static void chat(Beauty b, long liveId, JsonObject u, String content, long receiver) {
        JsonObject m = new JsonObject();
        m.addProperty("live_id", liveId);
        m.add("user_id", u.get("id"));
        m.addProperty("content", content);
        m.addProperty("receiver_id", receiver);
        m.addProperty("create_time", Store.now());
        b.store.insert("chat_room_messages", m);
    }

    /**
     * Enters (in) or leaves a chat room /{token}/{liveId}; an enter or leave that changes the user list posts a
     * notice in the room. A heartbeat (notice false) only keeps a present user present.
     */
    private static JsonObject presence(Beauty b, Req r, JsonObject u, boolean in, boolean notice) {
        long live = seg(r, 1);
        if (b.store.find("lives", live) == null) return Beauty.code(10);
        List<JsonObject> here = mine(b, "chat_room_users", "live_id", live, u);
        here.removeIf(p -> System.currentTimeMillis() - num(p, "seen") >= PRESENCE_MS);
        if (!notice && here.isEmpty()) return Beauty.ok();
        if (notice && here.isEmpty() == in) chat(b, live, u, in ? "进入直播间" : "离开直播间", 0);
        b.store.delete("chat_room_users", x -> num(x, "live_id") == live && num(x, "user_id") == num(u, "id"));
        if (in) {
            JsonObject p = new JsonObject();
            p.addProperty("live_id", live);
            p.add("user_id", u.get("id"));
            p.addProperty("seen", System.currentTimeMillis());
            b.store.insert("chat_room_users", p);
        }
        return Beauty.ok();
    }
}
