package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * com.garreza's start and home feed: the home (getindex: tables ads, classes, bars, news), the version check
 * (table versions, last row), the news tab (getnewslist), the class and bar lists (getclasslist, getbarlist,
 * getfavoritesbarlist: table barfavorites) and login (phone and MD5 password of table users).
 */
public class GarrezaStart {
    static final int PAGE = 10;

    static void register(Garreza g) {
        g.on("IndexHandler", "getindex", r -> {
            JsonObject o = Garreza.ok("");
            o.add("adlist", ads(g.store, "index"));
            o.add("classlist", classes(g.store));
            JsonArray bars = new JsonArray();
            for (JsonObject b : g.store.table("bars")) {
                JsonObject bar = new JsonObject();
                bar.addProperty("BarId", b.get("id").getAsString());
                bar.addProperty("BarName", b.get("Name").getAsString());
                bar.addProperty("Logo", b.get("LogoImage").getAsString());
                bars.add(bar);
            }
            o.add("barslist", bars);
            o.add("articlelist", news(g.store, Store.newestFirst(g.store.table("news"), "add_time"), 1, 9));
            return o;
        });
        g.on("Verhandler", "getandroidverinfo", r -> {
            List<JsonObject> versions = g.store.table("versions");
            JsonObject o = Garreza.ok("");
            for (String f : new String[]{"AndroidVersion", "AndroidUrl"}) {
                o.add(f, versions.get(versions.size() - 1).get(f));
            }
            return o;
        });
        g.on("ContentHandler", "getnewslist", r -> {
            long page = r.num("pageindex", 1);
            JsonObject o = Garreza.ok("");
            o.add("toplist", page > 1 ? new JsonArray()
                    : news(g.store, Store.newestFirst(g.store.where("news", "top", "1"), "add_time"), 1, PAGE));
            o.add("downlist", news(g.store, Store.newestFirst(g.store.table("news"), "add_time"), page, PAGE));
            return o;
        });
        g.on("ContentHandler", "getclasslist", r -> {
            JsonObject o = Garreza.ok("");
            o.add("classlist", classes(g.store));
            return o;
        });
        g.on("BarHandler", "getbarlist", r -> {
            JsonObject o = Garreza.ok("");
            o.add("Barlist", bars(g.store.table("bars")));
            return o;
        });
        g.on("BarHandler", "getfavoritesbarlist", r -> {
            JsonObject o = Garreza.ok("");
            List<JsonObject> mine = g.store.where("barfavorites", "userid", r.str("userid"));
            o.add("FBars", bars(g.store.where("bars", b -> mine.stream()
                    .anyMatch(f -> f.get("barid").getAsString().equals(b.get("id").getAsString())))));
            return o;
        });
        g.on("UserHandler", "login", r -> {
            List<JsonObject> users = g.store.where("users", "phone", r.str("phone"));
            if (users.isEmpty() || !users.get(0).get("password_md5").getAsString().equalsIgnoreCase(r.str("password"))) {
                return Garreza.fail("手机号或密码错误");
            }
            JsonObject o = Garreza.ok("登录成功");
            o.add("user", user(g.store, users.get(0).get("id")));
            return o;
        });
    }

    /** A user as login answers it (UserInfo seen by nobody); tests log in with it too. */
    public static JsonObject user(Store s, Object id) {
        return GarrezaUser.userInfo(s, s.find("users", id), "");
    }

    /** The ads of a place ("index", "private"): id is the news article the ad opens. */
    static JsonArray ads(Store s, String place) {
        JsonArray out = new JsonArray();
        for (JsonObject a : s.where("ads", "place", place)) {
            JsonObject ad = new JsonObject();
            ad.addProperty("id", a.get("newsid").getAsString());
            for (String f : new String[]{"title", "img_url", "adtype"}) {
                ad.add(f, a.get(f));
            }
            out.add(ad);
        }
        return out;
    }

    /** Top-level classes (parentid 0) with their children. */
    static JsonArray classes(Store s) {
        JsonArray out = new JsonArray();
        for (JsonObject c : s.where("classes", "parentid", 0)) {
            JsonObject o = classInfo(c);
            o.addProperty("img", c.get("img").getAsString());
            JsonArray children = new JsonArray();
            for (JsonObject child : s.where("classes", "parentid", c.get("id").getAsString())) {
                children.add(classInfo(child));
            }
            o.add("children", children);
            out.add(o);
        }
        return out;
    }

    private static JsonObject classInfo(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.get("id").getAsString());
        o.addProperty("title", c.get("title").getAsString());
        return o;
    }

    /** One page of news rows as ArticleInfo and NewsInfo (comment_count and commentCount from table comments). */
    static JsonArray news(Store s, List<JsonObject> rows, long page, int size) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.page(rows, page, size)) {
            JsonObject n = e.getAsJsonObject(), o = new JsonObject();
            String count = String.valueOf(s.where("comments", "articleid", n.get("id").getAsString()).size());
            for (String f : new String[]{"id", "title", "img_url", "click", "link_url"}) {
                o.addProperty(f, n.get(f).getAsString());
            }
            o.addProperty("comment_count", count);
            o.addProperty("commentCount", count);
            for (String f : new String[]{"IsFree", "isfree", "IsExp"}) {
                o.addProperty(f, "0");
            }
            o.addProperty("video_src", "");
            out.add(o);
        }
        return out;
    }

    /** Bars as BarList / FBar items. */
    static JsonArray bars(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject b : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("SectionId", b.get("id").getAsString());
            for (String f : new String[]{"Name", "LogoImage", "Description"}) {
                o.add(f, b.get(f));
            }
            out.add(o);
        }
        return out;
    }
}
