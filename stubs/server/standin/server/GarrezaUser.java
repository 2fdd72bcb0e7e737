package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;

import static standin.server.Store.num;
import static standin.server.Store.str;

/**
 * UserHandler of com.garreza: sign-up and password reset by SMS code (no SMS goes out here: the code waits in
 * table "smscodes"), profiles, follows (table "follows": userid follows followedid) and VIP bought after the
 * billing took the money. Levels come from table "ranks" (id = Rank, Exp = experience it starts at); userInfo
 * serves other areas too.
 */
class GarrezaUser {
    private static final Random RANDOM = new Random();

    static void register(Garreza g) {
        g.on("UserHandler", "getuserexist", r ->
                byPhone(g.store, r.str("phone")) == null ? Garreza.fail("账号不存在") : Garreza.ok("账号已经存在"));
        g.on("UserHandler", "sendcode", r -> {
            String phone = r.str("phone");
            boolean reg = "reg".equalsIgnoreCase(r.str("type"));
            if (!phone.matches("1[3458]\\d{9}")) return Garreza.fail("请正确的手机号码！");
            if (reg == (byPhone(g.store, phone) != null)) return Garreza.fail(reg ? "账号已经存在" : "账号不存在");
            g.store.delete("smscodes", c -> c.get("phone").getAsString().equals(phone));
            JsonObject code = new JsonObject();
            code.addProperty("phone", phone);
            code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            g.store.insert("smscodes", code);
            return Garreza.ok("验证码已发送");
        });
        g.on("UserHandler", "register", r -> {
            if (byPhone(g.store, r.str("phone")) != null) return Garreza.fail("账号已经存在");
            if (!r.has("password") || !useCode(g.store, r)) return Garreza.fail("验证码错误");
            JsonObject u = new JsonObject();
            u.addProperty("phone", r.str("phone"));
            u.addProperty("password_md5", r.str("password"));
            u.addProperty("NickName", "丽人" + r.str("phone").substring(7));
            u.addProperty("Avatar", "http://img.app.example/avatar/default.jpg");
            u.addProperty("gender", 0);
            u.addProperty("Isvip", "0");
            u.addProperty("TradePoints", "0");
            u.addProperty("ExperiencePoints", "0");
            u.addProperty("Rank", 1);
            u.addProperty("IsCheck", 0);
            u.addProperty("CheckName", "");
            g.store.insert("users", u);
            return Garreza.ok("注册成功，请登录");
        });
        g.on("UserHandler", "resetpwd", r -> {
            JsonObject u = byPhone(g.store, r.str("phone"));
            if (u == null) return Garreza.fail("账号不存在");
            if (!r.has("password") || !useCode(g.store, r)) return Garreza.fail("验证码错误");
            u.addProperty("password_md5", r.str("password"));
            return Garreza.ok("密码已重设，请登录");
        });
        g.on("UserHandler", "getuserinfo", r -> {
            JsonObject u = g.store.find("users", r.str("userid"));
            if (u == null) return Garreza.fail("用户不存在");
            JsonObject res = Garreza.ok("");
            res.add("user", userInfo(g.store, u, r.str("selfid")));
            return res;
        });
        g.on("UserHandler", "addfollow", r -> follow(g.store, r, true));
        g.on("UserHandler", "removefollow", r -> follow(g.store, r, false));
        g.on("UserHandler", "getfollowusers", r -> users(g.store, r, "userid", "followedid", "followusers"));
        g.on("UserHandler", "getfollowedusers", r -> users(g.store, r, "followedid", "userid", "followedusers"));
        g.on("UserHandler", "buyvip", r -> {
            JsonObject u = g.store.find("users", r.str("userid"));
            if (u == null) return Garreza.fail("请先登录");
            if ("1".equals(u.get("Isvip").getAsString())) return Garreza.fail("您已是VIP会员");
            u.addProperty("Isvip", "1");
            return Garreza.ok("开通成功");
        });
    }

    private static JsonObject byPhone(Store s, String phone) {
        List<JsonObject> rows = s.where("users", "phone", phone);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** True (and the code is spent) when the request's code is the one last sent to its phone. */
    private static boolean useCode(Store s, Req r) {
        return s.delete("smscodes", c -> c.get("phone").getAsString().equals(r.str("phone"))
                && c.get("code").getAsString().equals(r.str("code")));
    }

    static boolean follows(Store s, String userid, String followedid) {
        return !s.where("follows", f -> f.get("userid").getAsString().equals(userid)
                && f.get("followedid").getAsString().equals(followedid)).isEmpty();
    }

    private static JsonObject follow(Store s, Req r, boolean add) {
        String me = r.str("userid"), other = r.str("followedid");
        if (s.find("users", me) == null) return Garreza.fail("请先登录");
        if (s.find("users", other) == null) return Garreza.fail("用户不存在");
        if (me.equals(other)) return Garreza.fail("不能关注自己");
        if (follows(s, me, other) == add) return Garreza.fail(add ? "已经关注过了" : "还没有关注");
        if (!add) {
            s.delete("follows", f -> f.get("userid").getAsString().equals(me) && f.get("followedid").getAsString().equals(other));
            return Garreza.ok("已取消关注");
        }
        JsonObject f = new JsonObject();
        f.addProperty("userid", Long.parseLong(me));
        f.addProperty("followedid", Long.parseLong(other));
        s.insert("follows", f);
        return Garreza.ok("关注成功");
    }

    /** The users on the other side of the list owner's follows, newest first; type=checker keeps advisers only. */
    private static JsonObject users(Store s, Req r, String ownerField, String otherField, String key) {
        String owner = r.str("userid");
        if (s.find("users", owner) == null) return Garreza.fail("用户不存在");
        JsonArray list = new JsonArray();
        for (JsonObject f : Store.newestById(s.where("follows", ownerField, owner))) {
            JsonObject u = s.find("users", f.get(otherField).getAsString());
            if (!"checker".equals(r.str("type")) || num(u, "IsCheck") == 1) list.add(userInfo(s, u, owner));
        }
        JsonObject res = Garreza.ok("");
        res.add(key, list);
        return res;
    }

    /**
     * A user as UserInfo, with the counts and flags seen by viewer ("" = nobody): IsMutual "1" when viewer
     * follows the user, IsFollow "1" when not (as OtherUserActivity reads it).
     */
    static JsonObject userInfo(Store s, JsonObject u, String viewer) {
        String id = u.get("id").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("UserId", id);
        for (String f : new String[]{"NickName", "Avatar", "Isvip", "TradePoints", "ExperiencePoints", "CheckName",
                "CheckLogo", "TrueName", "Birthday", "Introduction", "Description", "SectionName"}) {
            o.addProperty(f, str(u, f));
        }
        o.addProperty("IsVip", o.get("Isvip").getAsString());
        o.addProperty("Checklogo", o.get("CheckLogo").getAsString());
        o.addProperty("AccountMobile", u.get("phone").getAsString());
        o.addProperty("IsMobileVerified", "1");
        o.addProperty("gender", num(u, "gender"));
        o.addProperty("IsCheck", num(u, "IsCheck"));
        long rank = num(u, "Rank");
        JsonObject cur = s.find("ranks", rank), next = s.find("ranks", rank + 1);
        o.addProperty("Rank", rank);
        o.addProperty("RankName", cur == null ? "" : cur.get("RankName").getAsString());
        o.addProperty("NextRankName", next == null ? o.get("RankName").getAsString() : next.get("RankName").getAsString());
        o.addProperty("NextExp", next == null ? o.get("ExperiencePoints").getAsString() : next.get("Exp").getAsString());
        o.addProperty("FollowerCount", s.where("follows", "followedid", id).size());
        o.addProperty("FollowedCount", s.where("follows", "userid", id).size());
        boolean followed = follows(s, viewer, id);
        o.addProperty("IsMutual", followed ? "1" : "0");
        o.addProperty("IsFollow", followed ? "0" : "1");
        o.addProperty("IsGet", GarrezaPrivate.subscription(s, viewer, id) != null ? "1" : "0");
        return o;
    }
}
