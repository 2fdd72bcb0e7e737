package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Routes of the /beauty API for account, settings and about: system/* (but login, regChannelId and uploadTmpImgFile,
 * in BeautyBbs), the profile calls of user/*, about/* (but aboutApplication and checkNewVersion), the avatar upload
 * and the H5 pages.
 * Tables: verify_codes, levels (min, max, name, discount), notices with notice_reads and notice_deletes
 * {user_id, notice_id}, pages (type, title, content), faqs, feedbacks.
 */
class BeautyAccount {
    /** H5 pages that other areas answer, by getH5Detail type (/getH5Detail/{type}/{id}/{flag}). */
    static final Map<String, Beauty.Route> H5 = new HashMap<>();
    private static final Random RANDOM = new Random();

    static void register(Beauty b) {
        b.on("system/sendVerifyCode", r -> {
            if (!r.has("mobile")) return Beauty.code(4);
            long type = r.num("type", 0);
            boolean known = !b.store.where("users", "mobile", r.str("mobile")).isEmpty();
            if (type == 0 && known) return Beauty.code(7);
            if (type != 0 && !known) return Beauty.code(3);
            JsonObject row = new JsonObject();
            row.addProperty("mobile", r.str("mobile"));
            row.addProperty("type", type);
            row.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            row.addProperty("expires", System.currentTimeMillis() + 600000);
            row.addProperty("used", 0);
            JsonObject o = Beauty.ok();
            o.addProperty("code_id", b.store.insert("verify_codes", row).get("id").getAsString());
            return o;
        });
        b.on("system/register", r -> {
            if (!r.has("mobile") || !r.has("password")) return Beauty.code(4);
            if (!b.store.where("users", "mobile", r.str("mobile")).isEmpty()) return Beauty.code(7);
            if (!useCode(b.store, r, 0)) return Beauty.code(8);
            String mobile = r.str("mobile");
            JsonObject u = new JsonObject();
            u.addProperty("mobile", mobile);
            u.addProperty("password_md5", r.str("password"));
            u.addProperty("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
            for (String f : new String[]{"avatar", "background", "last_sign_date", "invite_code"}) u.addProperty(f, "");
            for (String f : new String[]{"coin", "experience", "sign_day"}) u.addProperty(f, 0);
            u.addProperty("status", 1);
            b.store.insert("users", u);
            return Beauty.ok();
        });
        b.on("system/resetPassword", r -> {
            List<JsonObject> users = b.store.where("users", "mobile", r.str("mobile"));
            if (users.isEmpty()) return Beauty.code(3);
            if (!r.has("password")) return Beauty.code(4);
            if (!useCode(b.store, r, 1)) return Beauty.code(8);
            users.get(0).addProperty("password_md5", r.str("password"));
            return Beauty.ok();
        });
        b.on("system/loginOut", r -> {
            JsonObject u = b.user(r.seg(0));
            if (u != null) u.remove("channel_id");
            b.logout(r.seg(0));
            return Beauty.ok();
        });
        b.onUser("system/uploadUserAvatar", (r, u, me) -> {
            if (r.file == null) return Beauty.code(4);
            u.addProperty("avatar", StandInServer.current.save(r.file, r.fileName));
            return Beauty.ok();
        });
        b.on("system/getH5Detail", r -> {
            if (r.seg(0).equals("4")) {
                JsonObject u = b.user(r.seg(1));
                return u == null ? null : html("邀请您加入", "<p>" + esc(u.get("nickname").getAsString())
                        + " 邀请您注册，邀请码：" + u.get("invite_code").getAsString() + "</p>");
            }
            List<JsonObject> page = b.store.where("pages", "type", r.seg(0));
            Beauty.Route other = H5.get(r.seg(0));
            return !page.isEmpty() ? html(page.get(0).get("title").getAsString(), page.get(0).get("content").getAsString())
                    : other == null ? null : other.handle(r);
        });

        b.onUser("user/setUserInfo", (r, u, me) -> {
            JsonObject d = new JsonObject();
            d.add("img", u.get("avatar"));
            d.add("nick_name", u.get("nickname"));
            return Beauty.ok(d);
        });
        b.onUser("user/setMyNickName", (r, u, me) -> {
            String name = r.str("newNickName").trim();
            if (name.isEmpty()) return Beauty.code(4);
            if (!b.store.where("users", x -> x != u && x.get("nickname").getAsString().equals(name)).isEmpty()) {
                return Beauty.code(11);
            }
            u.addProperty("nickname", name);
            return Beauty.ok();
        });
        b.onUser("user/updatePassword", (r, u, me) -> {
            if (!r.has("new_pwd")) return Beauty.code(4);
            if (!u.get("password_md5").getAsString().equals(r.str("old_pwd"))) return Beauty.code(5);
            u.addProperty("password_md5", r.str("new_pwd"));
            return Beauty.ok();
        });
        b.onUser("user/myLevel", (r, u, me) -> {
            long exp = u.get("experience").getAsLong(), next = exp;
            JsonArray list = new JsonArray();
            for (JsonObject l : b.store.table("levels")) {
                long min = l.get("min").getAsLong();
                if (min > exp && (next == exp || min < next)) next = min;
                JsonObject row = new JsonObject();
                row.addProperty("level_interval", l.get("min").getAsString() + "-" + l.get("max").getAsString());
                row.add("level_name", l.get("name"));
                row.add("discount_degree", l.get("discount"));
                list.add(row);
            }
            JsonObject g = new JsonObject();
            g.add("img", u.get("avatar"));
            g.add("user_name", u.get("nickname"));
            g.addProperty("empirical", exp);
            g.addProperty("levelup", next);
            g.addProperty("my_level", BeautyStart.level(b.store, exp));
            g.add("level_list", list);
            return Beauty.ok(g);
        });
        b.onUser("user/myInvitationCode", (r, u, me) -> {
            String code = u.get("invite_code").getAsString();
            return Beauty.ok(code.isEmpty() ? JsonNull.INSTANCE : codeOf(u));
        });
        b.on("user/getInviteAbout", r -> {
            JsonObject d = new JsonObject();
            d.add("invite_about", b.store.where("pages", "type", "invite_about").get(0).get("content"));
            return Beauty.ok(d);
        });
        b.onUser("user/applicationInvitationCode", (r, u, me) -> {
            if (u.get("invite_code").getAsString().isEmpty()) {
                if (r.has("code")) {
                    List<JsonObject> inviter = b.store.where("users", "invite_code", r.str("code"));
                    if (inviter.isEmpty()) return Beauty.code(401);
                    u.add("invited_by", inviter.get(0).get("id"));
                }
                u.addProperty("invite_code", String.format("LR%04d", me));
            }
            return Beauty.ok(codeOf(u));
        });
        b.onUser("user/contactBeauty", (r, u, me) -> Beauty.list(b.store.table("faqs")));

        b.onUser("about/addSystemFeedback", (r, u, me) -> {
            if (!r.has("question")) return Beauty.code(4);
            JsonObject f = new JsonObject();
            f.add("user_id", u.get("id"));
            f.addProperty("app_type", r.num("appType", 1));
            f.addProperty("question", r.str("question"));
            f.addProperty("content", r.str("content"));
            f.addProperty("version_no", r.str("versionNo"));
            f.addProperty("create_time", Store.now());
            b.store.insert("feedbacks", f);
            return Beauty.ok();
        });
        b.onUser("about/systemNotification", (r, u, me) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : Store.newestFirst(b.store.where("notices", n -> !marked(b.store, "notice_deletes", me, n)), "create_time")) {
                JsonObject row = new JsonObject();
                for (String f : new String[]{"id", "title", "create_time"}) row.add(f, n.get(f));
                row.addProperty("is_read", marked(b.store, "notice_reads", me, n) ? "1" : "0");
                rows.add(row);
            }
            return Beauty.page(rows, r);
        });
        b.onUser("about/systemNotificationDetail", (r, u, me) -> {
            JsonObject n = b.store.find("notices", r.num("message_id", 0));
            if (n == null || marked(b.store, "notice_deletes", me, n)) return Beauty.code(10);
            mark(b.store, "notice_reads", me, n);
            JsonObject d = n.deepCopy();
            d.addProperty("is_read", 1);
            return Beauty.ok(d);
        });
        b.onUser("about/delSystemNotification", (r, u, me) -> {
            if (!r.has("message_ids")) return Beauty.code(4);
            for (String id : r.str("message_ids").split(",")) {
                JsonObject n = b.store.find("notices", id.trim());
                if (n != null) mark(b.store, "notice_deletes", me, n);
            }
            return Beauty.ok();
        });
    }

    /** The system notices the user has neither read nor deleted. */
    static int unreadNotices(Store s, long userId) {
        return s.where("notices", n -> !marked(s, "notice_reads", userId, n) && !marked(s, "notice_deletes", userId, n)).size();
    }

    /** A minimal HTML page. */
    static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
                + "</h3>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Spends the request's code_id/code if it was issued to its mobile for the type and is still valid. */
    private static boolean useCode(Store s, Req r, long type) {
        JsonObject c = s.find("verify_codes", r.str("code_id"));
        if (c == null || !c.get("mobile").getAsString().equals(r.str("mobile")) || c.get("type").getAsLong() != type
                || !c.get("code").getAsString().equals(r.str("code")) || c.get("used").getAsInt() == 1
                || c.get("expires").getAsLong() < System.currentTimeMillis()) {
            return false;
        }
        c.addProperty("used", 1);
        return true;
    }

    private static JsonObject codeOf(JsonObject u) {
        JsonObject d = new JsonObject();
        d.add("code", u.get("invite_code"));
        return d;
    }

    private static boolean marked(Store s, String table, long userId, JsonObject notice) {
        return !s.where(table, m -> m.get("user_id").getAsLong() == userId
                && m.get("notice_id").getAsLong() == notice.get("id").getAsLong()).isEmpty();
    }

    private static void mark(Store s, String table, long userId, JsonObject notice) {
        if (marked(s, table, userId, notice)) return;
        JsonObject m = new JsonObject();
        m.addProperty("user_id", userId);
        m.add("notice_id", notice.get("id"));
        s.insert(table, m);
    }
}
