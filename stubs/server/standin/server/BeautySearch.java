package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import static standin.server.Store.num;
import static standin.server.Store.str;

/**
 * The global search of /beauty: home/search (the first few of each kind) and home/searchTeacher, searchUser,
 * searchTopic, searchInfomation, searchCourse, searchStore (a page of one kind): what holds the keyword in its name or
 * title, newest first (teachers and users by id), nothing for an empty keyword; disabled users are not found. Also
 * home/attentionUser and unAttentionUser, on the follows table {user_id, follow_id} the profile screens read.
 */
class BeautySearch {

    private static final String[] KINDS = {"teacher", "user", "topic", "infomation", "course", "store"};
    /** How many of each kind home/search answers: as many as make its screen offer "more". */
    private static final int[] FEW = {5, 5, 2, 2, 3, 3};

    static void register(Beauty b) {
        b.on("home/search", r -> {
            JsonObject d = new JsonObject();
            for (int i = 0; i < KINDS.length; i++) d.add(KINDS[i], Store.page(find(b, KINDS[i], r), 1, FEW[i]));
            return Beauty.ok(d);
        });
        for (String kind : KINDS) {
            b.on("home/search" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1), r -> Beauty.page(find(b, kind, r), r));
        }
        b.onUser("home/attentionUser", (r, u, me) -> follow(b, me, r.str("user_id"), true));
        b.onUser("home/unAttentionUser", (r, u, me) -> follow(b, me, r.seg(1), false));
    }

    /** The rows of a kind that match the request's keyword, as the answer rows for its viewer. */
    private static List<JsonObject> find(Beauty b, String kind, Req r) {
        String word = r.str("keyword").trim();
        JsonObject v = b.viewer(r);
        Store s = b.store;
        switch (kind) {
            case "teacher":
                return match(s.where("teachers", t -> active(s.find("users", num(t, "id")))), null, word,
                        t -> str(s.find("users", num(t, "id")), "nickname"), t -> BeautyAdviser.adviser(b, t, v));
            case "user":
                return match(s.where("users", BeautySearch::active), null, word, u -> str(u, "nickname"), u -> user(b, u, v));
            case "topic":
                return match(s.table("posts"), "create_time", word, p -> str(p, "title"), p -> BeautyStart.post(b, p, v));
            case "infomation":
                return match(s.table("articles"), "create_time", word, a -> str(a, "title"), a -> BeautySchool.infoRow(b, a));
            case "course":
                return match(s.table("courses"), "create_time", word, c -> str(c, "name"), c -> BeautySchool.courseRow(b, c, v));
            default:
                return match(s.table("products"), "create_time", word, p -> str(p, "name"), p -> p);
        }
    }

    /** Rows whose name holds the word, newest first (by the order field, or last added first), each as made. */
    private static List<JsonObject> match(List<JsonObject> rows, String order, String word,
                                          Function<JsonObject, String> name, Function<JsonObject, JsonObject> row) {
        List<JsonObject> sorted = order == null ? new ArrayList<>(rows) : Store.newestFirst(rows, order), out = new ArrayList<>();
        if (order == null) Collections.reverse(sorted);
        for (JsonObject x : sorted) {
            if (!word.isEmpty() && name.apply(x).contains(word)) out.add(row.apply(x));
        }
        return out;
    }

    private static boolean active(JsonObject user) {
        return user != null && num(user, "status") == 1;
    }

    /** A user as SearchUser (name too, for the user list of home/search). */
    private static JsonObject user(Beauty b, JsonObject u, JsonObject viewer) {
        JsonObject x = new JsonObject();
        x.add("id", u.get("id"));
        x.addProperty("nickname", str(u, "nickname"));
        x.addProperty("name", str(u, "nickname"));
        x.addProperty("avatar", str(u, "avatar"));
        x.addProperty("level_name", BeautyStart.level(b.store, num(u, "experience")));
        x.addProperty("is_attention", follows(b.store, BeautyStart.userId(viewer), num(u, "id")) ? 1 : 0);
        return x;
    }

    private static boolean follows(Store s, long me, long other) {
        return !s.where("follows", f -> num(f, "user_id") == me && num(f, "follow_id") == other).isEmpty();
    }

    /** User me follows (on) or unfollows another: code 10 for oneself, an unknown or disabled user, or no change. */
    private static JsonObject follow(Beauty b, long me, String target, boolean on) {
        JsonObject u = b.store.find("users", target);
        long id = num(u, "id");
        if (!active(u) || id == me || follows(b.store, me, id) == on) return Beauty.code(10);
        if (on) {
            JsonObject f = new JsonObject();
            f.addProperty("user_id", me);
            f.addProperty("follow_id", id);
            f.addProperty("create_time", Store.now());
            b.store.insert("follows", f);
        } else {
            b.store.delete("follows", f -> num(f, "user_id") == me && num(f, "follow_id") == id);
        }
        return Beauty.ok();
    }
}
