/*
 * Serves the mall routes from the products table and related tables, returning products either as
 * cards or as detail objects. The product detail orders buys by create_time to get the raised
 * total, the buyer count, the first buyer and the largest buyer. It takes the bank rate from the
 * bank_rates row with the longest days not above the term. The due date is end_date plus dealine
 * days. A product collection is toggled by removing the user's matching collections rows, or by
 * inserting one when none was removed. The file also registers getH5Detail type 6 in
 * BeautyAccount.H5.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static standin.server.Store.num;
import static standin.server.Store.str;

/**
 * The mall of /beauty: mall/* (but mall/index, in BeautyStart), user/mallCollectionList and the product overview page
 * (getH5Detail type 6). Tables: products {category_id, status, year_rate, dealine, start_money, create_time,
 * end_date (end of the raising), all_money, open_url, hot, product_terms [ids], safeguards [ids], adv_word, summary},
 * mall_categories {name, logo, phone}, bank_rates {days, rate} (a bank's rate from a term on), product_terms
 * {name, content}, safeguards {title, logo, content}, product_buys {product_id, user_id, money, create_time} and
 * collections {user_id, kind "product", ref_id, create_time}.
 */
class BeautyMall {

    static void register(Beauty b) {
        b.on("mall/mallProductInfo", r -> {
            JsonObject p = b.store.find("products", r.num("id", 0)), c = category(b, p), d = new JsonObject();
            if (p == null) return Beauty.code(201);
            for (String f : new String[]{"name", "year_rate", "create_time", "open_url"}) d.addProperty(f, str(p, f));
            d.addProperty("dealine", num(p, "dealine"));
            d.addProperty("start_amount", num(p, "start_money"));
            d.addProperty("second_time", str(p, "end_date"));
            d.addProperty("end_date", maturity(p));
            d.addProperty("category_name", str(c, "name"));
            d.addProperty("detail", str(p, "summary").replaceAll("<[^>]*>", ""));
            d.addProperty("all_amount", num(p, "all_money"));
            d.addProperty("phone", str(c, "phone"));
            JsonArray safeguards = new JsonArray();
            for (JsonObject g : safeguards(b, p)) {
                JsonObject x = new JsonObject();
                x.addProperty("icon", str(g, "logo"));
                x.addProperty("name", str(g, "title"));
                safeguards.add(x);
            }
            d.add("safeguards", safeguards);
            return Beauty.ok(d);
        });
        b.on("mall/categoryHome", r -> {
            List<JsonObject> all = b.store.where("products", "category_id", r.seg(0)), hot = new ArrayList<>();
            List<JsonObject> fresh = Store.newestFirst(all, "create_time");
            for (JsonObject p : all) if (num(p, "hot") == 1) hot.add(p);
            JsonObject d = new JsonObject();
            d.add("hot_recommend", cards(hot));
            d.add("new_product", cards(fresh.subList(0, Math.min(4, fresh.size()))));
            d.add("all_product", cards(all.subList(0, Math.min(6, all.size()))));
            return Beauty.ok(d);
        });
        b.on("mall/categoryProductList", r -> page(b.store.where("products", "category_id", r.seg(0)), r));
        b.on("mall/search", r -> {
            String word = r.str("keyword").trim();
            return page(Store.newestFirst(b.store.where("products", p -> !word.isEmpty() && str(p, "name").contains(word)
                    && (!r.has("category") || r.str("category").equals(str(p, "category_id")))), "create_time"), r);
        });
        b.on("mall/productDetail", r -> {
            JsonObject p = b.store.find("products", r.seg(0)), c = category(b, p), d = new JsonObject();
            if (p == null) return Beauty.code(201);
            long id = num(p, "id");
            List<JsonObject> buys = b.store.where("product_buys", "product_id", id);
            buys.sort(Comparator.comparing(x -> str(x, "create_time")));
            JsonObject max = null;
            double raised = 0;
            Set<Long> buyers = new HashSet<>();
            for (JsonObject x : buys) {
                raised += x.get("money").getAsDouble();
                buyers.add(num(x, "user_id"));
                if (max == null || x.get("money").getAsDouble() > max.get("money").getAsDouble()) max = x;
            }
            d.addProperty("id", id);
            for (String f : new String[]{"name", "year_rate", "end_date", "adv_word"}) d.addProperty(f, str(p, f));
            d.addProperty("summary", str(p, "summary").replaceAll("<[^>]*>", ""));
            d.addProperty("brank_rate", bankRate(b, num(p, "dealine")));
            d.addProperty("start_money", num(p, "start_money"));
            d.addProperty("raise_money", raised);
            d.addProperty("all_money", num(p, "all_money"));
            d.addProperty("dealine", num(p, "dealine"));
            d.addProperty("status", num(p, "status"));
            d.addProperty("is_collection", collection(b, b.user(r.seg(1)), id).isEmpty() ? 0 : 1);
            d.addProperty("buyer_num", buyers.size());
            d.addProperty("has_first", buys.isEmpty() ? 0 : 1);
            d.addProperty("has_max", buys.isEmpty() ? 0 : 1);
            if (max != null) {
                d.add("first_user", buyer(b, buys.get(0)));
                d.add("max_user", buyer(b, max));
            }
            JsonArray tags = new JsonArray();
            for (JsonObject t : b.store.table("product_terms")) {
                JsonObject x = new JsonObject();
                x.addProperty("name", str(t, "name"));
                x.addProperty("content", str(t, "content"));
                x.addProperty("status", ids(p, "product_terms").contains(t.get("id")) ? 1 : 0);
                tags.add(x);
            }
            d.add("tags", tags);
            d.add("safeguard", Beauty.list(safeguards(b, p)).get("data"));
            d.addProperty("category", str(c, "name"));
            d.addProperty("contact_phone", str(c, "phone"));
            return Beauty.ok(d);
        });
        b.onUser("mall/mallProductCollection", (r, u, me) -> {
            long id = r.num("product_id", 0);
            if (b.store.find("products", id) == null) return Beauty.code(201);
            if (!b.store.table("collections").removeAll(collection(b, u, id))) {
                JsonObject c = new JsonObject();
                c.addProperty("user_id", me);
                c.addProperty("kind", "product");
                c.addProperty("ref_id", id);
                c.addProperty("create_time", Store.now());
                b.store.insert("collections", c);
            }
            return Beauty.ok();
        });
        b.onUser("user/mallCollectionList", (r, u, me) -> {
            List<JsonObject> products = new ArrayList<>();
            for (JsonObject c : Store.newestFirst(collection(b, u, -1), "create_time")) {
                JsonObject p = b.store.find("products", num(c, "ref_id"));
                if (p != null) products.add(p);
            }
            return page(products, r);
        });
        b.on("mall/buyDetail", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : Store.newestFirst(b.store.where("product_buys", "product_id", r.seg(0)), "create_time")) {
                rows.add(buyer(b, x));
            }
            return Beauty.page(rows, r);
        });
        b.on("mall/safeguardDetail", r -> {
            JsonObject p = b.store.find("products", r.seg(0));
            return p == null ? Beauty.code(201) : Beauty.page(safeguards(b, p), r);
        });
        BeautyAccount.H5.put("6", r -> {
            JsonObject p = b.store.find("products", r.seg(1));
            return p == null ? null : BeautyAccount.html(str(p, "name"), "<p>年化" + str(p, "year_rate") + "%，期限"
                    + num(p, "dealine") + "天，" + num(p, "start_money") + "元起投</p>" + str(p, "summary"));
        });
    }

    /** Products as cards (Product). */
    private static JsonArray cards(Iterable<? extends JsonElement> products) {
        JsonArray out = new JsonArray();
        for (JsonElement p : products) {
            JsonObject x = new JsonObject();
            for (String f : new String[]{"id", "name", "logo", "status", "year_rate", "start_money"}) x.add(f, p.getAsJsonObject().get(f));
            out.add(x);
        }
        return out;
    }

    /** One page of products as cards. */
    private static JsonObject page(List<JsonObject> products, Req r) {
        return Beauty.ok(cards(Store.page(products, r.num("page", 0), r.num("page_size", 0))));
    }

    private static JsonArray ids(JsonObject product, String field) {
        return product.has(field) ? product.getAsJsonArray(field) : new JsonArray();
    }

    /** The user's product collections, of one product (or all: ref -1). */
    private static List<JsonObject> collection(Beauty b, JsonObject user, long ref) {
        return b.store.where("collections", c -> user != null && num(c, "user_id") == num(user, "id")
                && "product".equals(str(c, "kind")) && (ref == -1 || num(c, "ref_id") == ref));
    }

    private static JsonObject category(Beauty b, JsonObject product) {
        return product == null ? null : b.store.find("mall_categories", num(product, "category_id"));
    }

    /** The product's safeguards (rows of table safeguards, by its ids). */
    static List<JsonObject> safeguards(Beauty b, JsonObject product) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : ids(product, "safeguards")) out.add(b.store.find("safeguards", id.getAsLong()));
        return out;
    }

    /** A buy record as a ProductUser. */
    private static JsonObject buyer(Beauty b, JsonObject buy) {
        JsonObject x = new JsonObject();
        x.addProperty("nickname", str(b.store.find("users", num(buy, "user_id")), "nickname"));
        x.add("money", buy.get("money"));
        x.add("create_time", buy.get("create_time"));
        return x;
    }

    /** The bank's rate for a term: that of the longest term row not above it ("" without one). */
    private static String bankRate(Beauty b, long days) {
        JsonObject best = null;
        for (JsonObject x : b.store.table("bank_rates")) {
            if (num(x, "days") <= days && (best == null || num(x, "days") > num(best, "days"))) best = x;
        }
        return str(best, "rate");
    }

    /** When the product falls due: the end of its raising plus its term. */
    private static String maturity(JsonObject p) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return f.format(f.parse(str(p, "end_date")).getTime() + num(p, "dealine") * 86400000L);
        } catch (ParseException e) {
            return "";
        }
    }
}
