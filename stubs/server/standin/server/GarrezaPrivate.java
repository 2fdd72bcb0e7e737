package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;

import static standin.server.Store.str;

/**
 * com.garreza's private service (PrivateHandler), notices (NoticeHandler), adviser types and people nearby
 * (UserHandler). Advisers are the users of table advisors (SectionId = a checktypes Description, realprice in coins
 * a year). A package bought with coins is a row of subscriptions (startDate, endDate); a rating is due while the
 * buyer has not rated since the start. Ratings: checkercomments; free questions: threads of no bar (barid 0),
 * answered by replies; salons: salons; notices (userid 0 = everyone) read per user: noticereads; nearby users:
 * those in the viewer's city of table locations.
 */
class GarrezaPrivate {
    private static final int NOTICE_PAGE = 5;

    static void register(Garreza g) {
        g.on("PrivateHandler", "getprivateindex", r -> {
            JsonObject o = Garreza.ok("");
            o.add("adlist", GarrezaStart.ads(g.store, "private"));
            o.add("checkerlist", checkers(g.store, g.store.table("advisors"), r.str("userid")));
            return o;
        });
        g.on("PrivateHandler", "getcheckerlist", r -> {
            JsonObject o = Garreza.ok("");
            o.add("checkerlist", checkers(g.store, r.has("sectionid") ? g.store.where("advisors", "SectionId", r.str("sectionid"))
                    : g.store.table("advisors"), r.str("userid")));
            return o;
        });
        g.on("UserHandler", "getcheckidtypes", r -> {
            JsonObject o = Garreza.ok("");
            JsonArray types = new JsonArray();
            for (JsonObject t : g.store.table("checktypes")) {
                JsonObject c = new JsonObject();
                c.add("Name", t.get("Name"));
                c.add("Description", t.get("Description"));
                types.add(c);
            }
            o.add("chencktypes", types);
            return o;
        });
        g.on("PrivateHandler", "getchecker", r -> {
            Store s = g.store;
            String id = r.str("checkerid"), me = r.str("userid");
            JsonObject a = adviser(s, id);
            if (a == null) return Garreza.fail("老师不存在");
            JsonObject info = checker(s, a, me), sub = subscription(s, me, id), o = Garreza.ok("");
            for (String f : new String[]{"Email", "Mobile", "TrueName", "IdentificationTypeId", "ReputationPoints", "SectionId", "realprice", "IsDiscount"}) {
                info.add(f, a.get(f));
            }
            info.addProperty("PayValue", str(a, "realprice"));
            info.addProperty("CheckStatus", "1");
            info.addProperty("IsFollow", GarrezaUser.follows(s, me, id) ? "1" : "0");
            info.addProperty("EndDate", str(sub, "endDate"));
            info.addProperty("PayCount", String.valueOf(s.where("subscriptions", "checkerid", id).size()));
            List<JsonObject> comments = Store.newestFirst(s.where("checkercomments", "checkerid", id), "date");
            info.addProperty("GreatValue", String.valueOf(comments.stream().filter(c -> str(c, "status").matches("[23]")).count()));
            JsonArray list = new JsonArray();
            for (JsonObject c : comments) {
                JsonObject x = new JsonObject();
                x.addProperty("username", str(s.find("users", str(c, "userid")), "NickName"));
                x.add("comment", c.get("comment"));
                x.add("status", c.get("status"));
                list.add(x);
            }
            o.add("checkerinfo", info);
            o.add("commentlist", list);
            return o;
        });
        g.on("PrivateHandler", "getisabletocheck", r -> {
            JsonObject sub = subscription(g.store, r.str("userid"), r.str("checkerid"));
            return sub == null ? Garreza.fail("未签约") : rated(g.store, sub) ? Garreza.fail("已签约") : Garreza.ok("已签约");
        });
        g.on("PrivateHandler", "buychecker", r -> {
            Store s = g.store;
            JsonObject u = s.find("users", r.str("userid")), a = adviser(s, r.str("checkerid"));
            if (u == null) return Garreza.fail("请先登录");
            if (a == null) return Garreza.fail("老师不存在");
            if (subscription(s, r.str("userid"), r.str("checkerid")) != null) return Garreza.fail("已经签约");
            long coins = u.get("TradePoints").getAsLong() - a.get("realprice").getAsLong();
            if (coins < 0) return Garreza.fail("金币不足，请先充值");
            u.addProperty("TradePoints", String.valueOf(coins));
            JsonObject sub = new JsonObject();
            sub.addProperty("userid", r.str("userid"));
            sub.addProperty("checkerid", r.str("checkerid"));
            sub.addProperty("startDate", Store.now());
            sub.addProperty("endDate", LocalDate.now().plusYears(1).toString());
            s.insert("subscriptions", sub);
            JsonObject o = Garreza.ok("签约成功");
            o.add("TradePoints", u.get("TradePoints"));
            return o;
        });
        g.on("PrivateHandler", "checkercomment", r -> {
            Store s = g.store;
            if (s.find("users", r.str("userid")) == null) return Garreza.fail("请先登录");
            if (subscription(s, r.str("userid"), r.str("checkerid")) == null) return Garreza.fail("签约后才能评价");
            if (!r.has("comment")) return Garreza.fail("评价内容不能为空");
            JsonObject c = new JsonObject();
            for (String f : new String[]{"checkerid", "userid", "comment"}) {
                c.addProperty(f, r.str(f));
            }
            c.addProperty("status", r.str("rank").matches("[123]") ? r.str("rank") : "");
            c.addProperty("date", Store.now());
            s.insert("checkercomments", c);
            return Garreza.ok("评价成功");
        });
        g.on("PrivateHandler", "getpaycheckers", r -> {
            Store s = g.store;
            String me = r.str("userid");
            if (s.find("users", me) == null) return Garreza.fail("请先登录");
            JsonArray list = new JsonArray();
            for (JsonObject x : Store.newestFirst(s.where("subscriptions", "userid", me), "startDate")) {
                if (subscription(s, me, str(x, "checkerid")) != x) continue;
                JsonObject u = s.find("users", str(x, "checkerid")), o = new JsonObject();
                o.addProperty("checkerid", str(x, "checkerid"));
                o.addProperty("userid", me);
                o.add("endDate", x.get("endDate"));
                for (String f : new String[]{"Avatar", "CheckName", "NickName"}) {
                    o.add(f, u.get(f));
                }
                list.add(o);
            }
            JsonObject o = Garreza.ok("");
            o.add("favcheckers", list);
            return o;
        });
        g.on("PrivateHandler", "addfreequestion", r -> {
            if (g.store.find("users", r.str("userid")) == null) return Garreza.fail("请先登录");
            if (!r.has("subject") || !r.has("body")) return Garreza.fail("标题和内容不能为空");
            g.store.insert("threads", GarrezaBar.newThread(r, "0"));
            return Garreza.ok("提问成功");
        });
        g.on("PrivateHandler", "getfreequestionlistbychecker", r -> {
            Store s = g.store;
            JsonArray list = new JsonArray();
            for (JsonObject t : Store.newestFirst(s.where("threads", "barid", 0), "DateCreated")) {
                JsonObject o = GarrezaUser.userInfo(s, s.find("users", str(t, "userid")), "");
                o.addProperty("CheckStatus", String.valueOf(o.get("IsCheck").getAsInt()));
                o.addProperty("ThreadId", str(t, "id"));
                o.addProperty("SectionId", "0");
                o.addProperty("Name", "免费提问");
                for (String f : new String[]{"Subject", "Body", "DateCreated"}) {
                    o.add(f, t.get(f));
                }
                o.add("TopImage", t.get("images"));
                o.addProperty("PostCount", String.valueOf(s.where("posts", "threadid", str(t, "id")).size()));
                list.add(o);
            }
            JsonObject o = Garreza.ok("");
            o.add("freequestion", list);
            return o;
        });
        g.on("PrivateHandler", "gethdlist", r -> {
            JsonObject o = Garreza.ok("");
            JsonArray list = new JsonArray();
            Store.newestFirst(g.store.table("salons"), "HdEndDate").forEach(list::add);
            o.add("hdlist", list);
            return o;
        });
        g.on("UserHandler", "getnearbyusers", r -> {
            Store s = g.store;
            String me = r.str("userid");
            List<JsonObject> here = s.where("locations", "userid", me);
            if (here.isEmpty()) return Garreza.fail("无法获取您的位置");
            JsonArray list = new JsonArray();
            for (JsonObject l : s.where("locations", "city", str(here.get(0), "city"))) {
                if (!str(l, "userid").equals(me)) list.add(GarrezaUser.userInfo(s, s.find("users", str(l, "userid")), me));
            }
            JsonObject o = Garreza.ok("");
            o.add("users", list);
            return o;
        });
        g.on("NoticeHandler", "getnotice", r -> {
            Store s = g.store;
            String me = r.str("userid");
            JsonArray list = new JsonArray();
            for (JsonElement e : Store.page(Store.newestFirst(s.where("notices", n -> mine(n, me)),
                    "add_time"), r.num("pageindex", 1), NOTICE_PAGE)) {
                JsonObject n = e.getAsJsonObject(), o = new JsonObject();
                for (String f : new String[]{"id", "title", "add_time", "link_url"}) {
                    o.addProperty(f, str(n, f));
                }
                o.addProperty("state", read(s, me, str(n, "id")) ? "1" : "0");
                list.add(o);
            }
            JsonObject o = Garreza.ok("");
            o.add("Notices", list);
            return o;
        });
        g.on("NoticeHandler", "readnotice", r -> {
            Store s = g.store;
            String me = r.str("userid");
            JsonObject n = s.find("notices", r.str("noticeid"));
            if (s.find("users", me) == null) return Garreza.fail("请先登录");
            if (n == null || !mine(n, me)) return Garreza.fail("通知不存在");
            if (!read(s, me, str(n, "id"))) {
                JsonObject x = new JsonObject();
                x.addProperty("userid", me);
                x.addProperty("noticeid", str(n, "id"));
                s.insert("noticereads", x);
            }
            return Garreza.ok("");
        });
        g.on("NoticeHandler", "getreplynotice", r -> {
            Store s = g.store;
            String me = r.str("userid");
            if (s.find("users", me) == null) return Garreza.fail("请先登录");
            JsonArray list = new JsonArray();
            for (JsonObject p : Store.newestFirst(s.table("posts"), "DateCreated")) {
                JsonObject t = s.find("threads", str(p, "threadid")), parent = s.find("posts", str(p, "parentid"));
                boolean toPost = str(parent, "userid").equals(me);
                if (str(p, "userid").equals(me) || !toPost && !(parent == null && str(t, "userid").equals(me))) continue;
                JsonObject u = s.find("users", str(p, "userid")), o = new JsonObject();
                o.add("Avtar", u.get("Avatar"));
                o.add("LeadingActor", u.get("NickName"));
                o.add("DateCreated", p.get("DateCreated"));
                o.add("Body", p.get("Body"));
                o.addProperty("TemplateName", toPost ? "NewPostReply" : "NewThreadReply");
                o.addProperty("RelativeObjectName", toPost ? str(parent, "Body") : str(t, "Subject"));
                list.add(o);
            }
            JsonObject o = Garreza.ok("");
            o.add("Replies", list);
            return o;
        });
    }

    private static JsonObject adviser(Store s, String userid) {
        List<JsonObject> rows = s.where("advisors", "userid", userid);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** An adviser as UserInfo seen by viewer, with the adviser's type name, introduction and badge. */
    private static JsonObject checker(Store s, JsonObject a, String viewer) {
        JsonObject o = GarrezaUser.userInfo(s, s.find("users", str(a, "userid")), viewer);
        List<JsonObject> type = s.where("checktypes", "Description", str(a, "SectionId"));
        o.addProperty("SectionName", type.isEmpty() ? "" : str(type.get(0), "Name"));
        o.add("Description", a.get("Description"));
        o.add("CheckLogo", a.get("CheckLogo"));
        o.add("Checklogo", a.get("CheckLogo"));
        return o;
    }

    private static JsonArray checkers(Store s, List<JsonObject> advisers, String viewer) {
        JsonArray out = new JsonArray();
        advisers.forEach(a -> out.add(checker(s, a, viewer)));
        return out;
    }

    /** The user's subscription with the adviser that has not ended, or null. */
    static JsonObject subscription(Store s, String userid, String checkerid) {
        String today = Store.now().substring(0, 10);
        List<JsonObject> rows = s.where("subscriptions", x -> str(x, "userid").equals(userid)
                && str(x, "checkerid").equals(checkerid) && str(x, "endDate").compareTo(today) >= 0);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** True when the subscriber has rated the adviser since the subscription started. */
    private static boolean rated(Store s, JsonObject sub) {
        return !s.where("checkercomments", c -> str(c, "userid").equals(str(sub, "userid"))
                && str(c, "checkerid").equals(str(sub, "checkerid")) && str(c, "date").compareTo(str(sub, "startDate")) >= 0).isEmpty();
    }

    /** A notice to everyone (userid 0) or to the user. */
    private static boolean mine(JsonObject notice, String userid) {
        return str(notice, "userid").equals("0") || str(notice, "userid").equals(userid);
    }

    private static boolean read(Store s, String userid, String noticeid) {
        return !s.where("noticereads", x -> str(x, "userid").equals(userid) && str(x, "noticeid").equals(noticeid)).isEmpty();
    }
}
