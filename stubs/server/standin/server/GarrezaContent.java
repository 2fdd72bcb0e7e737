package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * com.garreza's content: the investment school (table articles, lessons of child classes; IsFree "1" = VIP only),
 * news detail and comments (tables news, comments), favourite articles (table favorites: userid, articleid, type
 * "class" or "news"), video lessons (table videos), money products (table moneys) and, at the quote host's paths,
 * the index quotes and charts of table stocks.
 */
class GarrezaContent {
    private static final int PAGE = GarrezaStart.PAGE;

    static void register(Garreza g) {
        g.on("ContentHandler", "getclassindex", r -> {
            JsonObject o = Garreza.ok("");
            o.add("classlist", GarrezaStart.classes(g.store));
            o.add("articlelist", infos(Store.newestFirst(g.store.table("articles"), "add_time"), r.num("pageindex", 1)));
            return o;
        });
        g.on("ContentHandler", "getclassarticleindex", r -> {
            List<JsonObject> rows = Store.newestFirst(g.store.where("articles", "classid", r.str("classid")), "add_time");
            long page = r.num("pageindex", 1);
            List<JsonObject> top = new ArrayList<>();
            for (JsonObject a : rows) {
                if (page == 1 && "1".equals(str(a, "top", ""))) top.add(a);
            }
            JsonObject o = Garreza.ok("");
            o.add("toplist", infos(top, 1));
            o.add("downlist", infos(rows, page));
            return o;
        });
        g.on("ContentHandler", "getclasscontent", r -> {
            JsonObject a = g.store.find("articles", r.str("articleid"));
            JsonObject u = g.store.find("users", r.str("userid"));
            JsonObject o = a == null ? Garreza.fail("文章不存在")
                    : "1".equals(str(a, "IsFree", "0")) && (u == null || !"1".equals(str(u, "Isvip", "0")))
                    ? Garreza.fail("需要开通VIP才能查看") : content(g.store, a, r, "class");
            o.addProperty("expmsg", "");
            o.addProperty("expmsg_all", "");
            return o;
        });
        g.on("ContentHandler", "getnewscontent", r -> {
            JsonObject a = g.store.find("news", r.str("articleid"));
            return a == null ? Garreza.fail("文章不存在") : content(g.store, a, r, "news");
        });
        for (boolean on : new boolean[]{true, false}) {
            g.on("ContentHandler", on ? "favoritecontent" : "unfavoritecontent", r -> {
                String type = type(r);
                if (g.store.find("users", r.str("userid")) == null) return Garreza.fail("请先登录");
                if (g.store.find(table(type), r.str("articleid")) == null) return Garreza.fail("文章不存在");
                List<JsonObject> had = favs(g.store, r.str("userid"), type);
                had.removeIf(f -> !f.get("articleid").getAsString().equals(r.str("articleid")));
                if (on != had.isEmpty()) return Garreza.fail(on ? "已经收藏过了" : "还没有收藏");
                if (on) {
                    g.store.insert("favorites", row(r, "userid", "articleid")).addProperty("type", type);
                } else {
                    g.store.delete("favorites", had::contains);
                }
                return Garreza.ok(on ? "收藏成功" : "取消收藏成功");
            });
        }
        g.on("ContentHandler", "getfavoritecontentlist", r -> {
            if (g.store.find("users", r.str("userid")) == null) return Garreza.fail("请先登录");
            String type = type(r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : favs(g.store, r.str("userid"), type)) {
                JsonObject a = g.store.find(table(type), f.get("articleid").getAsString());
                if (a != null) rows.add(0, a);
            }
            long page = r.num("pageindex", 0);
            JsonObject o = Garreza.ok("");
            o.add("favoritecontentlist", "class".equals(type) ? infos(rows, page) : GarrezaStart.news(g.store, rows, page, PAGE));
            return o;
        });
        g.on("ContentHandler", "getcommentlist", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : Store.page(Store.newestFirst(g.store.where("comments", "articleid", r.str("articleid")),
                    "add_time"), r.num("pageindex", 1), PAGE)) {
                JsonObject c = e.getAsJsonObject(), o = new JsonObject();
                JsonObject u = g.store.find("users", c.get("userid").getAsString());
                for (String f : new String[]{"id", "userid", "content", "add_time"}) {
                    o.addProperty(f, c.get(f).getAsString());
                }
                o.addProperty("user_name", u == null ? "" : u.get("NickName").getAsString());
                o.addProperty("avatar", u == null ? "" : u.get("Avatar").getAsString());
                list.add(o);
            }
            JsonObject o = Garreza.ok("");
            o.add("commentlist", list);
            return o;
        });
        g.on("ContentHandler", "comment", r -> {
            if (g.store.find("users", r.str("userid")) == null) return Garreza.fail("请先登录");
            if (r.str("content").trim().isEmpty()) return Garreza.fail("评论内容不能为空");
            if (g.store.find("news", r.str("articleid")) == null) return Garreza.fail("文章不存在");
            JsonObject c = row(r, "articleid", "userid");
            c.addProperty("content", r.str("content").trim());
            c.addProperty("add_time", Store.now());
            g.store.insert("comments", c);
            return Garreza.ok("评论成功");
        });
        g.on("ContentHandler", "uncomment", r -> {
            JsonObject c = g.store.find("comments", r.str("commentid"));
            if (c == null || !c.get("userid").getAsString().equals(r.str("userid"))) {
                return Garreza.fail("只能删除自己的评论");
            }
            g.store.delete("comments", x -> x == c);
            return Garreza.ok("删除成功");
        });
        g.on("PrivateHandler", "getclassvideolist", r -> {
            JsonObject o = Garreza.ok("");
            o.add("classarticlelist", infos(g.store.table("videos"), r.num("pageindex", 1)));
            return o;
        });
        g.on("MoneyHandler", "getmoneylist", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : Store.page(g.store.where("moneys", "moneyid", r.str("moneyid")), r.num("pageindex", 1), PAGE)) {
                JsonObject o = new JsonObject();
                for (String f : new String[]{"id", "title", "subname", "subvalue", "subname1", "subvalue1"}) {
                    o.addProperty(f, e.getAsJsonObject().get(f).getAsString());
                }
                list.add(o);
            }
            JsonObject o = Garreza.ok("");
            o.add("moneylist", list);
            return o;
        });
        g.on("MoneyHandler", "getmoneycontent", r -> {
            JsonObject m = g.store.find("moneys", r.str("aid"));
            if (m == null) return Garreza.fail("产品不存在");
            JsonObject o = Garreza.ok("");
            for (String f : new String[]{"title", "detail", "baozhang"}) {
                o.addProperty(f, m.get(f).getAsString());
            }
            o.add("fileds", m.get("fields"));
            return o;
        });
    }

    /** The quote text (GET /?list=s_{code}) and the charts (/newchart/{period}/n/{code}.gif) of table stocks. */
    static void files(StandInServer server) {
        server.onFile("/?list=", r -> {
            JsonObject s = stock(server, r.str("list").replaceFirst("^s_", ""));
            StringBuilder quote = new StringBuilder("var hq_str_" + r.str("list") + "=\"");
            if (s != null) { // an unknown code gets an empty quote
                quote.append(s.get("name").getAsString());
                for (String f : new String[]{"price", "change", "percent", "volume", "amount"}) {
                    quote.append(',').append(s.get(f).getAsString());
                }
            }
            return new Object[]{(quote + "\";\n").getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8"};
        });
        server.onFile("/newchart/", r -> {
            Matcher m = Pattern.compile("/newchart/(min|daily|weekly|monthly)/n/(\\w+)\\.gif").matcher(r.path);
            return m.matches() && stock(server, m.group(2)) != null
                    ? new Object[]{StandInServer.png(r.path.hashCode()), "image/png"} : null;
        });
    }

    private static JsonObject stock(StandInServer server, String code) {
        List<JsonObject> rows = server.garreza.store.where("stocks", "code", code);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The article with its body, click counted, and IsFav for the request's userid. */
    private static JsonObject content(Store s, JsonObject a, Req r, String type) {
        a.addProperty("click", a.get("click").getAsLong() + 1);
        JsonObject c = new JsonObject();
        for (String f : new String[]{"title", "add_time", "author", "Content1"}) {
            c.addProperty(f, a.get(f).getAsString());
        }
        boolean fav = favs(s, r.str("userid"), type).stream()
                .anyMatch(f -> f.get("articleid").getAsString().equals(a.get("id").getAsString()));
        c.addProperty("IsFav", fav ? "1" : "0");
        JsonObject o = Garreza.ok("");
        o.add("content", c);
        return o;
    }

    private static String type(Req r) {
        return r.has("type") ? r.str("type") : "news";
    }

    private static String table(String type) {
        return "class".equals(type) ? "articles" : "news";
    }

    /** A user's favourites of a type, oldest first. */
    private static List<JsonObject> favs(Store s, String userid, String type) {
        return s.where("favorites", f -> f.get("userid").getAsString().equals(userid) && f.get("type").getAsString().equals(type));
    }

    private static JsonObject row(Req r, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            o.addProperty(f, r.str(f));
        }
        return o;
    }

    private static String str(JsonObject o, String f, String def) {
        return o.has(f) ? o.get(f).getAsString() : def;
    }

    /** One page of lessons or videos as ArticleInfo (IsFree and isfree "1" = VIP only). */
    private static JsonArray infos(List<JsonObject> rows, long page) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.page(rows, page, PAGE)) {
            JsonObject a = e.getAsJsonObject(), o = new JsonObject();
            for (String f : new String[]{"id", "title", "img_url", "click", "link_url", "video_src"}) {
                o.addProperty(f, str(a, f, ""));
            }
            String free = str(a, "IsFree", str(a, "isfree", "0"));
            o.addProperty("IsFree", free);
            o.addProperty("isfree", free);
            o.addProperty("IsExp", str(a, "IsExp", "0"));
            o.addProperty("comment_count", "0");
            out.add(o);
        }
        return out;
    }
}
