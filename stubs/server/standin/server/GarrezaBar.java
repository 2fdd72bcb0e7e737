package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static standin.server.Store.str;

/**
 * Bars, threads and replies of com.garreza (BarHandler, and UserHandler's lists of a user's threads and posts):
 * tables bars, threads (barid, userid, images = comma list), posts (threadid, parentid 0 = reply to the thread),
 * barfavorites, threadfavorites and greats (userid, type thread|post, targetid). Counts and the viewer's flags are
 * computed from them; the viewer is the request's userid.
 */
class GarrezaBar {
    private static final int PAGE = GarrezaStart.PAGE;

    static void register(Garreza g) {
        g.on("BarHandler", "getthreadlist", r -> {
            Store s = g.store;
            JsonObject bar = s.find("bars", r.str("sectionid"));
            if (bar == null) return Garreza.fail("吧不存在");
            String id = bar.get("id").getAsString(), me = r.str("userid");
            List<JsonObject> rows = Store.newestFirst(s.where("threads", "barid", id), "DateCreated");
            rows.sort(Comparator.comparing(t -> !"1".equals(str(t, "IsSticky"))));
            JsonObject o = threads(s, rows, r, me, "Threads"), info = new JsonObject();
            info.addProperty("SectionId", id);
            for (String f : new String[]{"Name", "LogoImage", "Description"}) {
                info.add(f, bar.get(f));
            }
            info.addProperty("ThreadsCount", rows.size());
            info.addProperty("FavoritesCount", s.where("barfavorites", "barid", id).size());
            info.addProperty("IsFav", rows(s, "barfavorites", "userid", me, "barid", id).isEmpty() ? 0 : 1);
            o.add("BarInfo", info);
            return o;
        });
        g.on("BarHandler", "getessentialthreadlist", r -> threads(g.store, Store.newestFirst(g.store.where("threads",
                t -> "1".equals(str(t, "IsEssential")) && (!r.has("sectionid") || r.str("sectionid").equals(str(t, "barid")))),
                "DateCreated"), r, "", "Threads"));
        for (boolean on : new boolean[]{true, false}) {
            String un = on ? "" : "un";
            g.on("BarHandler", un + "favoritebar", r -> toggle(g.store, r, on, "关注", "bars", "barfavorites", "barid", r.str("barid")));
            g.on("BarHandler", un + "favoritethread", r -> toggle(g.store, r, on, "收藏", "threads", "threadfavorites", "threadid", r.str("threadid")));
        }
        for (String action : new String[]{"setgreat", "ungreat", "unsetgreat"}) {
            g.on("BarHandler", action, r -> {
                String type = "post".equals(r.str("type")) ? "post" : "thread";
                return toggle(g.store, r, action.equals("setgreat"), "点赞", type + "s", "greats", "type", type, "targetid", r.str("threadid"));
            });
        }
        g.on("BarHandler", "getthread", r -> {
            Store s = g.store;
            JsonObject t = s.find("threads", r.str("threadid"));
            if (t == null) return Garreza.fail("帖子不存在");
            long page = r.num("pageindex", 1);
            if (page == 1) t.addProperty("HitTimes", t.get("HitTimes").getAsInt() + 1);
            List<JsonObject> top = s.where("posts", p -> str(p, "threadid").equals(str(t, "id")) && "0".equals(str(p, "parentid")));
            JsonObject content = thread(s, t, r.str("userid")), o = Garreza.ok("");
            content.addProperty("PostPageCount", String.valueOf((top.size() + PAGE - 1) / PAGE));
            o.add("Content", content);
            o.add("Images", images(str(t, "images")));
            o.add("PostList", posts(s, Store.page(top, page, PAGE), r.str("userid")));
            return o;
        });
        g.on("BarHandler", "getfavoritethreadlist", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : rows(g.store, "threadfavorites", "userid", r.str("userid"))) {
                list.add(0, g.store.find("threads", str(f, "threadid")));
            }
            return threads(g.store, list, r, r.str("userid"), "FThreads");
        });
        g.on("BarHandler", "deletethread", r -> {
            Store s = g.store;
            JsonObject t = s.find("threads", r.str("threadid"));
            JsonObject o = t == null ? Garreza.fail("帖子不存在") : !str(t, "userid").equals(r.str("userid"))
                    ? Garreza.fail("只能删除自己的帖子") : Garreza.ok("删除成功");
            if (t != null && o.get("res").getAsString().equals("True")) {
                String id = str(t, "id");
                List<JsonObject> posts = s.where("posts", "threadid", id);
                s.delete("threads", x -> x == t);
                s.delete("greats", x -> str(x, "type").equals("thread") ? str(x, "targetid").equals(id)
                        : posts.stream().anyMatch(p -> str(p, "id").equals(str(x, "targetid"))));
                s.delete("posts", posts::contains);
                s.delete("threadfavorites", x -> str(x, "threadid").equals(id));
            }
            o.add("expmsg", o.get("tip"));
            return o;
        });
        // 发新帖（PostNewActivity）
        g.on("BarHandler", "addthread", r -> {
            if (g.store.find("users", r.str("userid")) == null) return Garreza.fail("请先登录");
            if (g.store.find("bars", r.str("sectionid")) == null) return Garreza.fail("吧不存在");
            if (!r.has("subject") || !r.has("body")) return Garreza.fail("标题和内容不能为空");
            g.store.insert("threads", newThread(r, r.str("sectionid")));
            return Garreza.ok("发帖成功");
        });
        // 回复帖子或回复（RePostActivity）：回复的回复挂在它所属的那条回复下
        g.on("BarHandler", "addpost", r -> {
            Store s = g.store;
            JsonObject t = s.find("threads", r.str("threadid")), parent = s.find("posts", r.str("postid"));
            if (s.find("users", r.str("userid")) == null) return Garreza.fail("请先登录");
            if (t == null) return Garreza.fail("帖子不存在");
            if (!r.has("body")) return Garreza.fail("回复内容不能为空");
            if (parent != null && !str(parent, "threadid").equals(str(t, "id"))) parent = null;
            JsonObject p = row(r, "threadid", str(t, "id"));
            p.addProperty("parentid", parent == null ? "0" : "0".equals(str(parent, "parentid")) ? str(parent, "id") : str(parent, "parentid"));
            s.insert("posts", p);
            return Garreza.ok("回复成功");
        });
        g.on("UserHandler", "getthreads", r -> threads(g.store,
                Store.newestFirst(g.store.where("threads", "userid", r.str("userid")), "DateCreated"), r, r.str("userid"), "Threads"));
        g.on("UserHandler", "getuserthreadposts", r -> {
            JsonObject o = Garreza.ok("");
            o.add("Posts", posts(g.store, Store.newestFirst(g.store.where("posts", "userid", r.str("userid")), "DateCreated"), r.str("userid")));
            return o;
        });
    }

    /** The rows of a table whose fields hold the given values (field, value, field, value...). */
    private static List<JsonObject> rows(Store s, String table, String... pairs) {
        return s.where(table, x -> {
            for (int i = 0; i < pairs.length; i += 2) {
                if (!str(x, pairs[i]).equals(pairs[i + 1])) return false;
            }
            return true;
        });
    }

    /**
     * Adds (on) or removes the request user's row of a relation table (follow a bar, favourite a thread, like),
     * pairs naming what it points at in table targets.
     */
    private static JsonObject toggle(Store s, Req r, boolean on, String what, String targets, String table, String... pairs) {
        String me = r.str("userid");
        if (s.find("users", me) == null) return Garreza.fail("请先登录");
        if (s.find(targets, pairs[pairs.length - 1]) == null) return Garreza.fail("内容不存在");
        JsonObject x = new JsonObject();
        x.addProperty("userid", me);
        for (int i = 0; i < pairs.length; i += 2) {
            x.addProperty(pairs[i], pairs[i + 1]);
        }
        List<JsonObject> mine = s.where(table, y -> x.entrySet().stream().allMatch(e -> str(y, e.getKey()).equals(e.getValue().getAsString())));
        if (on != mine.isEmpty()) return Garreza.fail(on ? "已经" + what + "过了" : "还没有" + what);
        if (on) {
            s.insert(table, x);
        } else {
            s.delete(table, mine::contains);
        }
        return Garreza.ok(on ? what + "成功" : "已取消" + what);
    }

    /** A new thread or post of the request's user, body with its line breaks kept as the app sends them. */
    private static JsonObject row(Req r, String field, String value) {
        JsonObject x = new JsonObject();
        x.addProperty(field, value);
        x.addProperty("userid", r.str("userid"));
        x.addProperty("Body", r.str("body"));
        x.addProperty("images", "");
        x.addProperty("DateCreated", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
        return x;
    }

    /** A new thread of the request's user in a bar (barid "0": a free question, of no bar). */
    static JsonObject newThread(Req r, String barid) {
        JsonObject t = row(r, "barid", barid);
        t.addProperty("Subject", r.str("subject"));
        for (String f : new String[]{"IsEssential", "IsSticky", "HitTimes"}) {
            t.addProperty(f, "0");
        }
        t.addProperty("IP", "");
        return t;
    }

    private static JsonObject threads(Store s, List<JsonObject> rows, Req r, String me, String key) {
        JsonArray list = new JsonArray();
        for (JsonElement t : Store.page(rows, r.num("pageindex", 1), PAGE)) {
            list.add(thread(s, t.getAsJsonObject(), me));
        }
        JsonObject o = Garreza.ok("");
        o.add(key, list);
        return o;
    }

    /** The author's fields of a thread or post. */
    private static JsonObject author(Store s, String userid) {
        JsonObject u = s.find("users", userid), o = new JsonObject();
        o.addProperty("UserId", userid);
        for (String f : new String[]{"NickName", "Avatar", "Rank", "CheckName", "CheckLogo"}) {
            o.addProperty(f, str(u, f));
        }
        o.addProperty("IsVip", str(u, "Isvip"));
        o.addProperty("CheckStatus", "1".equals(str(u, "IsCheck")) ? "1" : "0");
        o.addProperty("IP", "");
        o.addProperty("Time", "");
        return o;
    }

    /** A thread as Thread / ThreadContent seen by me. */
    private static JsonObject thread(Store s, JsonObject t, String me) {
        String id = str(t, "id");
        JsonObject o = author(s, str(t, "userid"));
        o.addProperty("ThreadId", id);
        o.addProperty("SectionId", str(t, "barid"));
        o.addProperty("Name", str(s.find("bars", str(t, "barid")), "Name"));
        o.addProperty("OwnerId", str(t, "userid"));
        o.addProperty("Author", o.get("NickName").getAsString());
        for (String f : new String[]{"Subject", "Body", "IsEssential", "IsSticky", "HitTimes", "IP", "DateCreated"}) {
            o.addProperty(f, str(t, f));
        }
        o.addProperty("LastModified", str(t, "DateCreated"));
        o.addProperty("TopImage", str(t, "images"));
        o.addProperty("PostCount", String.valueOf(s.where("posts", "threadid", id).size()));
        greats(s, o, me, "thread", id);
        o.addProperty("IsFav", rows(s, "threadfavorites", "userid", me, "threadid", id).isEmpty() ? "0" : "1");
        return o;
    }

    /** Posts as ThreadPost seen by me, each with its images and its replies (PostBacks). */
    private static JsonArray posts(Store s, Iterable<? extends JsonElement> rows, String me) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject p = e.getAsJsonObject(), o = author(s, str(p, "userid"));
            String id = str(p, "id");
            List<JsonObject> children = s.where("posts", "parentid", id);
            o.addProperty("PostId", id);
            o.addProperty("ThreadId", str(p, "threadid"));
            o.addProperty("SectionId", str(s.find("threads", str(p, "threadid")), "barid"));
            o.addProperty("ParentId", str(p, "parentid"));
            o.addProperty("Subject", "");
            o.addProperty("Body", str(p, "Body"));
            o.addProperty("DateCreated", str(p, "DateCreated"));
            o.addProperty("LastModified", str(p, "DateCreated"));
            o.addProperty("ChildPostCount", String.valueOf(children.size()));
            greats(s, o, me, "post", id);
            o.add("images", images(str(p, "images")));
            o.add("PostBacks", posts(s, children, me));
            out.add(o);
        }
        return out;
    }

    private static void greats(Store s, JsonObject o, String me, String type, String id) {
        o.addProperty("GreatCount", String.valueOf(rows(s, "greats", "type", type, "targetid", id).size()));
        o.addProperty("IsGreat", rows(s, "greats", "userid", me, "type", type, "targetid", id).isEmpty() ? "0" : "1");
    }

    private static JsonArray images(String list) {
        JsonArray out = new JsonArray();
        for (String url : list.split(",")) {
            if (url.isEmpty()) continue;
            JsonObject i = new JsonObject();
            i.addProperty("Img", url);
            out.add(i);
        }
        return out;
    }
}
