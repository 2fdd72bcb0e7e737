package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Function;

import static standin.server.BeautyStart.userId;
import static standin.server.Store.num;
import static standin.server.Store.str;

/**
 * The school of /beauty: articles (info/*: lists, detail, comments, praises, collections, search), courses
 * (courseList, courseDetail, courseCollection) and their H5 pages (getH5Detail types 1 and 2, served by BeautyAccount).
 * Tables: info_categories, articles, info_comments, info_praises, course_categories, courses,
 * course_access (a paid course; one of a VIP course opens every VIP course), course_studies, and
 * collections {user_id, kind "info"/"course"/..., ref_id, create_time} shared with Me > collections.
 */
class BeautySchool {

    static void register(Beauty b) {
        b.on("info/infoList", r -> {
            long category = r.num("category_id", 0);
            return Beauty.ok(page(newest(b.store.where("articles", a -> category == 0 || num(a, "category_id") == category)), r, a -> infoRow(b, a)));
        });
        b.on("info/infoDetail", r -> {
            JsonObject a = b.store.find("articles", r.num("id", 0));
            if (a == null) return Beauty.code(10);
            a.addProperty("view_num", num(a, "view_num") + 1);
            JsonObject d = infoRow(b, a);
            long user = userId(b.viewer(r));
            d.addProperty("is_praise", has(b, "info_praises", user, "info_id", num(a, "id")) ? 1 : 0);
            d.addProperty("is_collection", collected(b, user, "info", num(a, "id")));
            return Beauty.ok(d);
        });
        b.on("info/infoCommentList", r -> {
            List<JsonObject> comments = Store.newestById(b.store.where("info_comments", "info_id", r.seg(0)));
            return Beauty.ok(page(comments, r, c -> {
                JsonObject u = b.store.find("users", num(c, "user_id"));
                JsonObject row = c.deepCopy();
                row.addProperty("user_name", u == null ? "" : str(u, "nickname"));
                row.addProperty("user_avatar", u == null ? "" : str(u, "avatar"));
                return row;
            }));
        });
        b.onUser("info/commentInfo", (r, u, me) -> {
            if (r.str("content").trim().isEmpty() || b.store.find("articles", r.num("id", 0)) == null) return Beauty.code(4);
            JsonObject c = rel(me, "info_id", r.num("id", 0));
            c.addProperty("content", r.str("content").trim());
            b.store.insert("info_comments", c);
            return Beauty.ok();
        });
        b.onUser("info/infoPraise", (r, u, me) -> {
            long info = r.num("info_id", 0);
            if (b.store.find("articles", info) == null) return Beauty.code(4);
            if (!b.store.delete("info_praises", p -> num(p, "user_id") == me && num(p, "info_id") == info)) {
                b.store.insert("info_praises", rel(me, "info_id", info));
            }
            return Beauty.ok();
        });
        b.onUser("info/infoCollection", (r, u, me) -> toggleCollection(b, r, me, "info", "articles", "info_id"));
        b.onUser("info/courseCollection", (r, u, me) -> toggleCollection(b, r, me, "course", "courses", "course_id"));
        b.on("info/infoSearch", r -> {
            String word = r.str("keyword").trim();
            JsonObject d = new JsonObject();
            JsonObject u = b.user(r.seg(0));
            d.add("info", page(newest(b.store.where("articles", a -> !word.isEmpty() && str(a, "title").contains(word))), r, a -> infoRow(b, a)));
            d.add("course", page(newest(b.store.where("courses", c -> !word.isEmpty() && str(c, "name").contains(word))), r, c -> courseRow(b, c, u)));
            return Beauty.ok(d);
        });
        b.on("info/courseList", r -> {
            JsonObject u = b.viewer(r);
            return Beauty.ok(page(newest(b.store.where("courses", "category_id", r.seg(0))), r, c -> courseRow(b, c, u)));
        });
        b.on("info/courseDetail", r -> {
            JsonObject c = b.store.find("courses", r.num("id", 0));
            JsonObject u = b.viewer(r);
            if (c == null) return Beauty.code(10);
            if (u == null) return Beauty.code(2);
            if (!canStudy(b, c, u)) return Beauty.code(207);
            if (!has(b, "course_studies", userId(u), "course_id", num(c, "id"))) {
                b.store.insert("course_studies", rel(userId(u), "course_id", num(c, "id")));
            }
            JsonObject d = new JsonObject();
            d.addProperty("id", num(c, "id"));
            d.addProperty("title", str(c, "name"));
            d.addProperty("img", str(c, "cover_img"));
            d.addProperty("create_time", str(c, "create_time"));
            d.addProperty("courseType", num(c, "type"));
            d.addProperty("isCollection", collected(b, userId(u), "course", num(c, "id")));
            d.addProperty("is_praise", 0);
            return Beauty.ok(d);
        });
        BeautyAccount.H5.put("1", r -> {
            JsonObject a = b.store.find("articles", r.seg(1));
            return a == null ? null : BeautyAccount.html(str(a, "title"), "<p>" + str(a, "create_time") + "</p>" + str(a, "content_html"));
        });
        BeautyAccount.H5.put("2", r -> {
            JsonObject c = b.store.find("courses", r.seg(1));
            if (c == null) return null;
            boolean locked = num(c, "type") > 3 && "1".equals(r.seg(2));
            return BeautyAccount.html(str(c, "name"), locked ? "<p>购买后在App内学习</p>" : str(c, "content_html"));
        });
    }

    /** An article as a list row (SchoolSearchEntity; also the counts of SearchInformation). */
    static JsonObject infoRow(Beauty b, JsonObject a) {
        JsonObject row = a.deepCopy();
        row.remove("content_html");
        long id = num(a, "id");
        row.addProperty("content", str(a, "summary"));
        row.addProperty("comment_num", b.store.where("info_comments", "info_id", id).size());
        row.addProperty("priase_num", b.store.where("info_praises", "info_id", id).size());
        return row;
    }

    /** A course as a card (SchoolSectionEntity) for a viewer (null: anonymous). */
    static JsonObject courseRow(Beauty b, JsonObject c, JsonObject viewer) {
        JsonObject row = c.deepCopy();
        row.remove("content_html");
        row.addProperty("can_study", canStudy(b, c, viewer) ? 1 : 0);
        row.addProperty("is_study", has(b, "course_studies", userId(viewer), "course_id", num(c, "id")) ? 1 : 0);
        if (str(row, "end_date").isEmpty()) row.add("end_date", JsonNull.INSTANCE);
        return row;
    }

    /** Types 1-3 are open; a paid course (5) needs its own access row, a VIP course (4) any VIP course's. */
    static boolean canStudy(Beauty b, JsonObject c, JsonObject user) {
        int type = (int) num(c, "type");
        if (type < 4) return true;
        for (JsonObject x : b.store.where("course_access", "user_id", userId(user))) {
            JsonObject paid = b.store.find("courses", num(x, "course_id"));
            if (paid != null && (type == 4 ? num(paid, "type") == 4 : num(paid, "id") == num(c, "id"))) return true;
        }
        return false;
    }

    /** One page of the rows, each as the answer row it makes. */
    private static JsonArray page(List<JsonObject> rows, Req r, Function<JsonObject, JsonObject> row) {
        JsonArray out = new JsonArray();
        for (JsonElement x : Store.page(rows, r.num("page", 0), r.num("page_size", 0))) {
            out.add(row.apply(x.getAsJsonObject()));
        }
        return out;
    }

    private static List<JsonObject> newest(List<JsonObject> rows) {
        return Store.newestFirst(rows, "create_time");
    }

    private static Object toggleCollection(Beauty b, Req r, long me, String kind, String table, String field) {
        long ref = r.num(field, 0);
        if (b.store.find(table, ref) == null) return Beauty.code(4);
        if (!b.store.delete("collections", c -> num(c, "user_id") == me && kind.equals(str(c, "kind")) && num(c, "ref_id") == ref)) {
            JsonObject c = rel(me, "ref_id", ref);
            c.addProperty("kind", kind);
            b.store.insert("collections", c);
        }
        return Beauty.ok();
    }

    private static int collected(Beauty b, long user, String kind, long ref) {
        return b.store.where("collections", c -> num(c, "user_id") == user && kind.equals(str(c, "kind")) && num(c, "ref_id") == ref).isEmpty() ? 0 : 1;
    }

    /** Whether the user has a row of a relation table that names ref in field. */
    private static boolean has(Beauty b, String table, long user, String field, long ref) {
        return !b.store.where(table, x -> num(x, "user_id") == user && num(x, field) == ref).isEmpty();
    }

    /** A new relation row: the user, what it names, now. */
    private static JsonObject rel(long user, String field, long ref) {
        JsonObject x = new JsonObject();
        x.addProperty("user_id", user);
        x.addProperty(field, ref);
        x.addProperty("create_time", Store.now());
        return x;
    }
}
