/*
 * Registers the community routes, each answering from Store tables: read routes compute counts and
 * flags such as post_num, fans_num, is_attention and is_praise by scanning tables, and user routes
 * insert or delete rows. Praises, collections, section follows and user follows go through toggle,
 * which deletes the matching relation row or, when none was deleted, inserts it with a
 * create_time. bbs/postDetail raises view_num and, for the author, sets seen_time, which
 * user/myPostList compares with comment dates to count other users' newer comments as new_comment.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static standin.server.BeautyStart.userId;
import static standin.server.Store.num;
import static standin.server.Store.str;

/**
 * The community of /beauty: bbs/* (bbs/section, recommendPostList and friendDynamicList are in BeautyStart),
 * system/uploadTmpImgFile, user/updateUserBackground and user/myPostList. Tables: sections (notice [{id, title}]),
 * posts (seen_time: when the author last opened it), post_comments {post_id, user_id, comment_id (0, or the comment
 * answered), content, create_date}, post_praises {post_id, user_id}, post_comment_praises {comment_id, user_id},
 * collections {user_id, kind "post", ref_id}, follows {user_id, follow_id}, section_follows {user_id, section_id},
 * reports {user_id, post_id, type}, friends {user_id, friend_id}.
 */
class BeautyBbs {

    static void register(Beauty b) {
        b.on("bbs/sectionDetail", r -> {
            JsonObject sec = b.store.find("sections", r.num("section_id", 0));
            if (sec == null) return Beauty.code(10);
            long id = num(sec, "id");
            JsonObject d = sec.deepCopy();
            d.addProperty("post_num", b.store.where("posts", "section_id", id).size());
            d.addProperty("fans_num", b.store.where("section_follows", "section_id", id).size());
            d.addProperty("is_attention", has(b.store, "section_follows", obj("user_id", userId(b.viewer(r)), "section_id", id)));
            if (!d.has("notice")) d.add("notice", new JsonArray());
            return Beauty.ok(d);
        });
        b.on("bbs/sectionPostList", r -> BeautyStart.posts(b, b.store.where("posts", "section_id", r.num("section_id", 0)), r, b.viewer(r)));
        b.on("bbs/postList", r -> BeautyStart.posts(b, b.store.where("posts", "user_id", r.num("user_id", 0)), r, b.viewer(r)));
        b.on("bbs/search", r -> BeautyStart.posts(b, b.store.where("posts", p -> str(p, "title").contains(r.str("keyword"))), r, b.viewer(r)));
        b.on("bbs/postDetail", r -> {
            JsonObject p = b.store.find("posts", r.num("post_id", 0)), v = b.viewer(r);
            if (p == null) return Beauty.code(10);
            long me = userId(v), author = num(p, "user_id");
            p.addProperty("view_num", num(p, "view_num") + 1);
            if (me == author) p.addProperty("seen_time", Store.now());
            JsonObject d = BeautyStart.post(b, p, v);
            d.addProperty("is_attention", has(b.store, "follows", obj("user_id", me, "follow_id", author)));
            d.addProperty("is_collection", has(b.store, "collections", obj("user_id", me, "kind", "post", "ref_id", num(p, "id"))));
            return Beauty.ok(d);
        });
        b.on("bbs/commentList", r -> {
            long me = userId(b.viewer(r)), post = r.num("post_id", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : Store.newestFirst(b.store.where("post_comments",
                    x -> num(x, "post_id") == post && num(x, "comment_id") == 0), "create_date")) {
                JsonObject row = author(b.store, c.deepCopy(), num(c, "user_id"));
                long id = num(c, "id");
                row.addProperty("priase_num", b.store.where("post_comment_praises", "comment_id", id).size());
                row.addProperty("is_praise", has(b.store, "post_comment_praises", obj("comment_id", id, "user_id", me)));
                JsonArray reply = new JsonArray();
                for (JsonObject x : b.store.where("post_comments", "comment_id", id)) {
                    reply.add(obj("id", num(x, "id"), "from_name", str(b.store.find("users", num(x, "user_id")), "nickname"),
                            "content", str(x, "content")));
                }
                row.add("reply", reply);
                out.add(row);
            }
            return Beauty.page(out, r);
        });
        b.onUser("bbs/commentPost", (r, u, me) -> {
            JsonObject p = b.store.find("posts", r.num("post_id", 0));
            long answered = r.num("comment_id", 0);
            if (!r.has("content")) return Beauty.code(4);
            if (p == null || answered != 0 && b.store.find("post_comments", answered) == null) return Beauty.code(10);
            b.store.insert("post_comments", obj("post_id", num(p, "id"), "user_id", me, "comment_id", answered,
                    "content", r.str("content"), "create_date", Store.now()));
            return Beauty.ok();
        });
        b.onUser("bbs/delPostComment", (r, u, me) -> {
            JsonObject c = b.store.find("post_comments", r.seg(1));
            if (c == null || num(c, "user_id") != me) return Beauty.code(10);
            b.store.delete("post_comments", x -> x == c || num(x, "comment_id") == num(c, "id"));
            return Beauty.ok();
        });
        b.onUser("bbs/parisePost", (r, u, me) -> toggle(b, "posts", r.seg(1), "post_praises", "post_id", obj("user_id", me)));
        b.onUser("bbs/parisePostComment", (r, u, me) ->
                toggle(b, "post_comments", r.seg(1), "post_comment_praises", "comment_id", obj("user_id", me)));
        b.onUser("bbs/collectionPost", (r, u, me) ->
                toggle(b, "posts", r.seg(1), "collections", "ref_id", obj("user_id", me, "kind", "post")));
        b.onUser("bbs/sectionAttention", (r, u, me) ->
                toggle(b, "sections", r.seg(1), "section_follows", "section_id", obj("user_id", me)));
        b.onUser("bbs/attentionPost", (r, u, me) -> {
            JsonObject p = b.store.find("posts", r.seg(1));
            if (p == null || num(p, "user_id") == me) return Beauty.code(10);
            return toggle(b, "users", String.valueOf(num(p, "user_id")), "follows", "follow_id", obj("user_id", me));
        });
        b.onUser("bbs/whistleBlowing", (r, u, me) -> {
            long type = r.num("type", 0);
            if (b.store.find("posts", r.num("id", 0)) == null || type < 1 || type > 4) return Beauty.code(10);
            b.store.insert("reports", obj("user_id", me, "post_id", r.num("id", 0), "type", type, "create_time", Store.now()));
            return Beauty.ok();
        });
        b.onUser("bbs/pushPost", (r, u, me) -> {
            JsonObject sec = b.store.find("sections", r.num("section_id", 0));
            JsonElement img = r.params.get("img");
            JsonArray imgs = img != null && img.isJsonArray() ? img.getAsJsonArray() : new JsonArray();
            if (!r.has("title") || !r.has("content") && imgs.size() == 0) return Beauty.code(4);
            if (sec == null) return Beauty.code(10);
            JsonObject p = obj("section_id", num(sec, "id"), "user_id", me, "title", r.str("title"), "content", r.str("content"),
                    "highlight", 0, "recommended", 0, "view_num", 0, "create_time", Store.now());
            p.add("imgs", imgs);
            p.add("small_imgs", imgs.deepCopy());
            b.store.insert("posts", p);
            return Beauty.ok();
        });
        b.onUser("bbs/delUserPostList", (r, u, me) -> {
            JsonElement ids = r.params.get("ids");
            if (ids == null || !ids.isJsonArray()) return Beauty.code(4);
            for (JsonElement e : ids.getAsJsonArray()) {
                long id = e.getAsLong();
                if (b.store.delete("posts", p -> num(p, "id") == id && num(p, "user_id") == me)) {
                    b.store.delete("post_comments", c -> num(c, "post_id") == id);
                }
            }
            return Beauty.ok();
        });
        b.on("bbs/userDetail", r -> {
            JsonObject u = b.store.find("users", r.seg(0));
            if (u == null) return Beauty.code(3);
            long id = num(u, "id"), me = userId(b.viewer(r));
            JsonObject d = author(b.store, obj("user_id", id, "background", str(u, "background"),
                    "fans_num", b.store.where("follows", "follow_id", id).size(),
                    "attention_num", b.store.where("follows", "user_id", id).size(),
                    "is_frend", has(b.store, "friends", obj("user_id", me, "friend_id", id)),
                    "is_attention", has(b.store, "follows", obj("user_id", me, "follow_id", id))), id);
            return Beauty.ok(d);
        });
        b.on("bbs/fansList", r -> people(b, r, "follow_id", "user_id"));
        b.on("bbs/attentionList", r -> people(b, r, "user_id", "follow_id"));
        b.onUser("system/uploadTmpImgFile", (r, u, me) -> {
            if (r.file == null || r.file.length == 0) return Beauty.code(4);
            JsonObject o = Beauty.ok();
            o.addProperty("tmp_url", StandInServer.current.save(r.file, r.fileName.replaceAll("[^\\w.]", "")));
            return o;
        });
        b.onUser("user/updateUserBackground", (r, u, me) -> {
            byte[] img;
            try {
                img = Base64.getMimeDecoder().decode(r.str("img"));
            } catch (IllegalArgumentException e) {
                return Beauty.code(10);
            }
            if (img.length == 0) return Beauty.code(4);
            u.addProperty("background", StandInServer.current.save(img, "bg" + me + ".jpg"));
            return Beauty.ok();
        });
        b.onUser("user/myPostList", (r, u, me) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : Store.newestFirst(b.store.where("posts", "user_id", me), "create_time")) {
                long id = num(p, "id");
                String seen = str(p, "seen_time");
                out.add(obj("id", id, "post_id", id, "title", str(p, "title"), "is_top", num(p, "is_top"), "is_good", num(p, "is_good"),
                        "new_comment", b.store.where("post_comments", c -> num(c, "post_id") == id && num(c, "user_id") != me
                                && str(c, "create_date").compareTo(seen) > 0).size()));
            }
            return Beauty.page(out, r);
        });
    }

    /** A row of the given field/value pairs. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Number) o.addProperty((String) kv[i], (Number) kv[i + 1]);
            else o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return o;
    }

    private static Predicate<JsonObject> matching(JsonObject key) {
        return x -> {
            for (Map.Entry<String, JsonElement> e : key.entrySet()) {
                if (!x.has(e.getKey()) || !x.get(e.getKey()).getAsString().equals(e.getValue().getAsString())) return false;
            }
            return true;
        };
    }

    /** 1 when a row of the table holds all the key's fields, else 0. */
    private static int has(Store s, String table, JsonObject key) {
        return s.where(table, matching(key)).isEmpty() ? 0 : 1;
    }

    /** Flips the relation key + (field = the id of an existing row of target); code 10 for an unknown row. */
    private static JsonObject toggle(Beauty b, String target, String id, String table, String field, JsonObject key) {
        JsonObject row = b.store.find(target, id);
        if (row == null) return Beauty.code(10);
        key.addProperty(field, num(row, "id"));
        if (!b.store.delete(table, matching(key))) {
            key.addProperty("create_time", Store.now());
            b.store.insert(table, key);
        }
        return Beauty.ok();
    }

    /** Adds the author's name, avatar and level to a row. */
    private static JsonObject author(Store s, JsonObject row, long userId) {
        JsonObject u = s.find("users", userId);
        row.addProperty("user_name", str(u, "nickname"));
        row.addProperty("user_avatar", str(u, "avatar"));
        row.addProperty("user_level", BeautyStart.level(s, num(u, "experience")));
        return row;
    }

    /** Fans (mine = follow_id) or follows (mine = user_id) of the path's user, with their latest post. */
    private static JsonObject people(Beauty b, Req r, String mine, String other) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : b.store.where("follows", mine, r.seg(0))) {
            long id = num(f, other);
            List<JsonObject> ps = Store.newestFirst(b.store.where("posts", "user_id", id), "create_time");
            JsonObject p = ps.isEmpty() ? null : ps.get(0);
            out.add(author(b.store, obj("user_id", id, "title", str(p, "title"),
                    "section_name", str(b.store.find("sections", num(p, "section_id")), "name")), id));
        }
        return Beauty.page(out, r);
    }
}
