package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.server.Store.num;
import static standin.server.Store.str;

/**
 * The start of /beauty: the five tabs (home/index, mall/index, info/infoType, info/recommendList,
 * system/advertisement, bbs/section, bbs/recommendPostList, bbs/friendDynamicList, user/userDetail, user/signIn),
 * login (system/login, system/regChannelId) and the version check (about/aboutApplication, about/checkNewVersion).
 * Tables: users, teachers (id = the teacher's user id), viewpoints, lives, info_categories, course_categories,
 * articles, sections, posts, products, securities, ads (position 1 school, 2 mall home, 3 mall category),
 * versions, follows {user_id, follow_id}; also levels {min, name}, signs and live_access {user_id, live_id} (bought
 * lives), praise and comment tables {<thing>_id, user_id}.
 */
class BeautyStart {

    static void register(Beauty b) {
        b.on("home/index", r -> {
            Store s = b.store;
            JsonObject viewer = b.viewer(r);
            JsonArray adv = new JsonArray(), advisers = new JsonArray(), lectures = new JsonArray(), points = new JsonArray();
            List<JsonObject> teachers = new ArrayList<>(s.table("teachers"));
            teachers.sort((x, y) -> Long.compare(num(y, "fortune"), num(x, "fortune")));
            for (JsonObject t : teachers) {
                JsonObject u = s.find("users", num(t, "id")), a = new JsonObject();
                if (num(t, "featured") == 1) {
                    a.addProperty("teach_id", num(t, "id"));
                    a.addProperty("teach_avatar", str(u, "avatar"));
                    adv.add(a);
                    a = new JsonObject();
                }
                a.addProperty("id", num(t, "id"));
                a.addProperty("adviser_name", str(u, "nickname"));
                a.addProperty("adviser_avatar", str(u, "avatar"));
                a.addProperty("type", num(t, "type"));
                advisers.add(a);
            }
            for (JsonObject live : Store.newestFirst(s.where("lives", "promoted", 1), "create_time")) {
                lectures.add(lecture(b, live, viewer));
            }
            List<JsonObject> vs = Store.newestFirst(s.table("viewpoints"), "create_time");
            for (JsonObject v : vs.subList(0, Math.min(5, vs.size()))) points.add(viewpoint(b, v, viewer));
            JsonObject d = new JsonObject();
            d.add("adv_teacher", adv);
            d.add("adviser", advisers);
            d.add("invest_lecture", lectures);
            d.add("viewpoint", points);
            return Beauty.ok(d);
        });
        b.on("mall/index", r -> {
            JsonArray ads = new JsonArray(), recommends = new JsonArray();
            for (JsonObject ad : b.store.where("ads", "position", 2)) {
                JsonObject a = new JsonObject();
                a.addProperty("img", str(ad, "img"));
                a.addProperty("product_id", num(ad, "ref_id"));
                ads.add(a);
            }
            for (JsonObject p : b.store.where("products", "recommended", 1)) {
                JsonObject a = new JsonObject();
                a.addProperty("id", num(p, "id"));
                a.addProperty("name", str(p, "name"));
                a.addProperty("year_rate", str(p, "year_rate"));
                a.addProperty("dealine", num(p, "dealine"));
                a.addProperty("start_amount", num(p, "start_money"));
                recommends.add(a);
            }
            JsonObject d = new JsonObject();
            d.add("ads", ads);
            d.add("recommends", recommends);
            d.add("securities", Store.page(b.store.table("securities"), r.num("page", 0), r.num("page_size", 0)));
            return Beauty.ok(d);
        });
        b.on("info/infoType", r -> {
            JsonObject d = new JsonObject();
            d.add("course_category", Beauty.list(b.store.table("course_categories")).get("data"));
            d.add("info_category", Beauty.list(b.store.table("info_categories")).get("data"));
            return Beauty.ok(d);
        });
        b.on("info/recommendList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : Store.newestFirst(b.store.where("articles", "recommended", 1), "create_time")) {
                rows.add(BeautySchool.infoRow(b, a));
            }
            return Beauty.page(rows, r);
        });
        b.on("system/advertisement", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject ad : b.store.where("ads", "position", r.seg(0))) {
                if (!r.has("mall_catetory") || r.str("mall_catetory").equals(str(ad, "mall_category"))) {
                    JsonObject a = new JsonObject();
                    a.addProperty("img", str(ad, "img"));
                    a.addProperty("refId", num(ad, "ref_id"));
                    rows.add(a);
                }
            }
            return Beauty.list(rows);
        });
        b.on("bbs/section", r -> Beauty.list(b.store.table("sections")));
        b.on("bbs/recommendPostList", r -> posts(b, b.store.where("posts", "recommended", 1), r, null));
        b.on("bbs/friendDynamicList", r -> {
            JsonObject u = b.user(r.seg(0));
            if (u == null) return Beauty.list(new ArrayList<>());
            long me = num(u, "id");
            return posts(b, b.store.where("posts", p -> !b.store.where("follows", f -> num(f, "user_id") == me
                    && num(f, "follow_id") == num(p, "user_id")).isEmpty()), r, u);
        });
        b.onUser("user/userDetail", (r, u, me) -> {
            JsonObject d = new JsonObject();
            d.addProperty("id", me);
            d.addProperty("name", str(u, "nickname"));
            d.addProperty("invite_code", str(u, "invite_code"));
            d.addProperty("avatart", str(u, "avatar"));
            d.addProperty("attention_num", b.store.where("follows", "user_id", me).size());
            d.addProperty("fans_num", b.store.where("follows", "follow_id", me).size());
            d.addProperty("message_num", BeautyFriend.unread(b.store, me, -1));
            d.addProperty("system_message_num", BeautyAccount.unreadNotices(b.store, me));
            d.addProperty("level", level(b.store, num(u, "experience")));
            d.addProperty("sign_day", num(u, "sign_day"));
            d.addProperty("is_sign", today().equals(str(u, "last_sign_date")) ? 1 : 0);
            d.addProperty("beauty_ticket", BeautyOrder.tickets(b, me, false).size());
            d.add("coin", u.get("coin"));
            return Beauty.ok(d);
        });
        b.onUser("user/signIn", (r, u, me) -> {
            if (today().equals(str(u, "last_sign_date"))) return Beauty.code(10);
            u.addProperty("sign_day", num(u, "sign_day") + 1);
            u.addProperty("last_sign_date", today());
            return Beauty.ok();
        });
        b.on("system/login", r -> {
            if (!r.has("mobile") || !r.has("password")) return Beauty.code(4);
            List<JsonObject> found = b.store.where("users", "mobile", r.str("mobile"));
            if (found.isEmpty()) return Beauty.code(3);
            JsonObject u = found.get(0);
            if (!r.str("password").equalsIgnoreCase(str(u, "password_md5"))) return Beauty.code(5);
            if (num(u, "status") == 0) return Beauty.code(6);
            JsonObject d = new JsonObject();
            d.addProperty("token", b.login(num(u, "id")));
            d.addProperty("user_id", num(u, "id"));
            d.addProperty("nickname", str(u, "nickname"));
            d.addProperty("avatar_url", str(u, "avatar"));
            d.add("user_coin", u.get("coin"));
            return Beauty.ok(d);
        });
        b.onUser("system/regChannelId", (r, u, me) -> {
            u.addProperty("channel_id", r.seg(2));
            return Beauty.ok();
        });
        b.on("about/aboutApplication", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("is_new_version", newer(b, r.str("version").replaceAll("[^0-9.]", "")) == null ? "0" : "1");
            JsonObject u = b.user(r.seg(1));
            d.addProperty("system_notification_num", u == null ? 0 : BeautyAccount.unreadNotices(b.store, num(u, "id")));
            return Beauty.ok(d);
        });
        b.on("about/checkNewVersion", r -> {
            JsonObject v = newer(b, r.str("versionID")), d = new JsonObject();
            d.addProperty("new_version", v == null ? r.str("versionID") : str(v, "version"));
            d.addProperty("update_content", str(v, "update_content"));
            d.addProperty("upload_url", str(v, "upload_url"));
            return Beauty.ok(d);
        });
    }

    /** The newest Android version above the given one, or null. */
    private static JsonObject newer(Beauty b, String version) {
        JsonObject best = null;
        for (JsonObject v : b.store.where("versions", "app_type", 1)) {
            if (compare(str(v, "version"), best == null ? version : str(best, "version")) > 0) best = v;
        }
        return best;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** Newest first, one page, as post rows for a viewer (null: anonymous). */
    static JsonObject posts(Beauty b, List<JsonObject> rows, Req r, JsonObject viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : Store.newestFirst(rows, "create_time")) out.add(post(b, p, viewer));
        return Beauty.page(out, r);
    }

    /** A post as a list row (CommuityListEntity) for a viewer (null: anonymous). */
    static JsonObject post(Beauty b, JsonObject p, JsonObject viewer) {
        Store s = b.store;
        long id = num(p, "id"), me = userId(viewer);
        JsonObject row = p.deepCopy(), u = s.find("users", num(p, "user_id"));
        row.addProperty("user_name", str(u, "nickname"));
        row.addProperty("user_avatar", str(u, "avatar"));
        row.addProperty("user_level", level(s, num(u, "experience")));
        row.addProperty("section_name", str(s.find("sections", num(p, "section_id")), "name"));
        row.addProperty("comment_num", s.where("post_comments", "post_id", id).size());
        row.addProperty("priase_num", s.where("post_praises", "post_id", id).size());
        row.addProperty("is_praise", s.where("post_praises", x -> num(x, "post_id") == id && num(x, "user_id") == me).isEmpty() ? 0 : 1);
        return row;
    }

    /** A teacher's viewpoint as a list row (Viewpoint) for a viewer (null: anonymous). */
    static JsonObject viewpoint(Beauty b, JsonObject v, JsonObject viewer) {
        Store s = b.store;
        long id = num(v, "id"), me = userId(viewer);
        JsonObject row = v.deepCopy(), t = s.find("users", num(v, "teacher_id"));
        row.addProperty("user_name", str(t, "nickname"));
        row.addProperty("user_avatar", str(t, "avatar"));
        row.addProperty("praise_num", s.where("viewpoint_praises", "viewpoint_id", id).size());
        row.addProperty("comment_num", s.where("viewpoint_comments", "viewpoint_id", id).size());
        row.addProperty("is_praise", s.where("viewpoint_praises", x -> num(x, "viewpoint_id") == id && num(x, "user_id") == me).isEmpty() ? 0 : 1);
        return row;
    }

    /** A live as a home lecture (InvestLecture) for a viewer: free lives open to all, daily reviews to who signed the teacher, paid ones to who bought them. */
    static JsonObject lecture(Beauty b, JsonObject live, JsonObject viewer) {
        Store s = b.store;
        long me = userId(viewer), teacher = num(live, "teacher_id"), type = num(live, "type");
        boolean signed = !s.where("signs", x -> num(x, "user_id") == me && num(x, "teacher_id") == teacher).isEmpty();
        boolean bought = !s.where("live_access", x -> num(x, "user_id") == me && num(x, "live_id") == num(live, "id")).isEmpty();
        JsonObject row = live.deepCopy(), t = s.find("users", teacher);
        row.addProperty("invest_id", teacher);
        row.addProperty("invest_name", str(t, "nickname"));
        row.addProperty("avatar", str(t, "avatar"));
        row.addProperty("videoUrl", str(live, "video_url"));
        row.addProperty("sign_fee", num(s.find("teachers", teacher), "sign_coin"));
        row.addProperty("is_sign", signed ? 1 : 0);
        row.addProperty("can_read", type == 1 || type == 2 && signed || bought ? 1 : 0);
        row.addProperty("priase_num", s.where("live_praises", "live_id", num(live, "id")).size());
        return row;
    }

    /** The level name of an amount of experience (levels: min, name). */
    static String level(Store s, long experience) {
        String name = "";
        long min = -1;
        for (JsonObject l : s.table("levels")) {
            if (num(l, "min") <= experience && num(l, "min") > min) {
                min = num(l, "min");
                name = str(l, "name");
            }
        }
        return name;
    }

    /** The user's id, or -1 without a user (an anonymous viewer). */
    static long userId(JsonObject user) {
        return user == null ? -1 : num(user, "id");
    }

    private static String today() {
        return Store.now().substring(0, 10);
    }
}
