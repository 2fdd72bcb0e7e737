package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static standin.server.Store.num;
import static standin.server.Store.str;

/**
 * Orders and coupons of /beauty: system/saveOrder (category 1 mall product, 2 sign a teacher, 3 live, 4 course or
 * VIP, 5 recharge; pay_type 1 Alipay, 2 WeChat, 3 balance, 4 UnionPay), the four order lists of Me > orders with
 * their details and delete, and user/beautyTicket. Paying with the balance deducts coin and unlocks at once: signs
 * {user_id, teacher_id, end_date}, live_access {user_id, live_id}, course_access {user_id, course_id} (a VIP course
 * opens every VIP course), product_buys {user_id, product_id, money}; other pay types leave the order unpaid
 * (order_status "1"; "2" paid).
 * Tables: orders, tickets {user_id, ticket_name, ticket_amount, beginAmount, end_date, used}.
 */
class BeautyOrder {

    /** The table of each category's product (recharge has none). */
    private static final String[] PRODUCTS = {"", "products", "teachers", "lives", "courses"};

    static void register(Beauty b) {
        b.onUser("system/saveOrder", (r, u, me) -> save(b, r, u));
        list(b, "user/signTeacher", 2);
        list(b, "user/infoInvest", 3, 4);
        list(b, "user/mallOrder", 1);
        list(b, "user/getMyRechargeList", 5);
        for (String op : new String[]{"signOrderDetail", "infoInvestOrderDetail", "mallOrderDetail", "getMyRechargeDetail"}) {
            b.onUser("user/" + op, (r, u, me) -> {
                List<JsonObject> o = b.store.where("orders", x -> num(x, "user_id") == me && str(x, "order_no").equals(r.str("order_no")));
                return o.isEmpty() ? Beauty.code(10) : Beauty.ok(view(b, o.get(0)));
            });
        }
        b.onUser("user/delMallProduct", (r, u, me) ->
                b.store.delete("orders", x -> num(x, "user_id") == me && str(x, "order_no").equals(r.str("order_no")))
                        ? Beauty.ok() : Beauty.code(10));
        b.onUser("user/beautyTicket", (r, u, me) ->
                Beauty.page(Store.newestFirst(tickets(b, me, r.num("type", 0) == 1), "end_date"), r));
    }

    /** The user's coupons: usable ones (unused, not expired) or expired ones. */
    static List<JsonObject> tickets(Beauty b, long userId, boolean expired) {
        String now = Store.now();
        return b.store.where("tickets", t -> num(t, "user_id") == userId
                && (str(t, "end_date").compareTo(now) < 0 ? expired : !expired && num(t, "used") == 0));
    }

    private static Object save(Beauty b, Req r, JsonObject u) {
        int category = (int) r.num("category", 0), payType = (int) r.num("pay_type", 0);
        if (category < 1 || category > 5 || payType < 1 || payType > 4 || category == 5 && payType == 3) return Beauty.code(10);
        JsonObject p = category == 5 ? null : b.store.find(PRODUCTS[category], r.num("product_id", 0));
        if (category != 5 && p == null) return Beauty.code(201);
        if (category == 3 && num(BeautyStart.lecture(b, p, u), "can_read") == 1 || category == 4 && BeautySchool.canStudy(b, p, u)) {
            return Beauty.code(206);
        }
        JsonObject ticket = b.store.find("tickets", r.num("ticket_id", 0));
        double cut = dbl(ticket, "ticket_amount");
        // what the order is worth before the coupon: the teacher's fee, the live's or course's price, or the amount sent
        double price = category == 2 ? dbl(p, "sign_coin") : category == 3 || category == 4 ? dbl(p, "coin") : dbl(r.params, "money") + cut;
        if (r.num("ticket_id", 0) != 0 && (ticket == null || num(ticket, "user_id") != num(u, "id")
                || !tickets(b, num(u, "id"), false).contains(ticket) || price < dbl(ticket, "beginAmount") || price <= cut)) {
            return Beauty.code(204);
        }
        double pay = price - cut;
        if (pay <= 0 || category == 1 && price < dbl(p, "start_money")) return Beauty.code(10);
        if (payType == 3 && dbl(u, "coin") < pay) return Beauty.code(205);

        JsonObject o = new JsonObject();
        o.add("user_id", u.get("id"));
        o.addProperty("category", category);
        o.addProperty("product_id", category == 5 ? 0 : num(p, "id"));
        o.addProperty("money", pay);
        o.addProperty("buy_money", price);
        o.addProperty("pay_type", payType);
        o.addProperty("ticket_id", ticket == null ? 0 : num(ticket, "id"));
        for (String f : new String[]{"name", "term", "remark"}) o.addProperty(f, r.str(f));
        o.addProperty("order_status", "1");
        o.addProperty("create_time", Store.now());
        o.addProperty("pay_time", "");
        o.addProperty("end_date", category == 1 ? later(Store.now(), Calendar.DATE, (int) num(p, "dealine")) : "");
        b.store.insert("orders", o);
        o.addProperty("order_no", Store.now().replaceAll("\\D", "") + String.format("%04d", num(o, "id")));
        if (payType == 3) {
            u.addProperty("coin", dbl(u, "coin") - pay);
            paid(b, o, p, ticket);
        }
        JsonObject d = new JsonObject();
        for (String f : new String[]{"order_no", "create_time", "money"}) d.add(f, o.get(f));
        return Beauty.ok(d);
    }

    /** Marks an order paid, uses its coupon, and gives the user what it bought. */
    private static void paid(Beauty b, JsonObject o, JsonObject p, JsonObject ticket) {
        o.addProperty("order_status", "2");
        o.addProperty("pay_time", Store.now());
        if (ticket != null) ticket.addProperty("used", 1);
        long me = num(o, "user_id"), id = num(o, "product_id");
        JsonObject access = new JsonObject();
        access.addProperty("user_id", me);
        switch ((int) num(o, "category")) {
            case 2: // a new signing, or a renewal from the current end (or now, if past)
                List<JsonObject> signs = b.store.where("signs", s -> num(s, "user_id") == me && num(s, "teacher_id") == id);
                JsonObject sign = signs.isEmpty() ? access : signs.get(0);
                String from = str(sign, "end_date").compareTo(Store.now()) > 0 ? str(sign, "end_date") : Store.now();
                sign.addProperty("end_date", later(from, Calendar.YEAR, (int) Math.max(1, num(p, "sign_limit"))));
                o.add("end_date", sign.get("end_date"));
                if (signs.isEmpty()) {
                    access.addProperty("teacher_id", id);
                    access.addProperty("create_time", Store.now());
                    b.store.insert("signs", access);
                }
                break;
            case 1: // a buy of the product (BeautyMall's buy records)
                access.addProperty("product_id", id);
                access.add("money", o.get("buy_money"));
                access.add("create_time", o.get("pay_time"));
                b.store.insert("product_buys", access);
                break;
            case 3:
                access.addProperty("live_id", id);
                b.store.insert("live_access", access);
                break;
            case 4:
                access.addProperty("course_id", id);
                b.store.insert("course_access", access);
                break;
            default:
                break;
        }
    }

    /** One of the order lists: the user's orders of the categories, newest first. */
    private static void list(Beauty b, String route, Integer... categories) {
        b.onUser(route, (r, u, me) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : b.store.where("orders", x -> num(x, "user_id") == me
                    && Arrays.asList(categories).contains((int) num(x, "category")))) {
                rows.add(0, view(b, o));
            }
            return Beauty.page(rows, r);
        });
    }

    /** An order as the lists (SignEntity) and the details (Sign/School/ProductOrderEntity) read it. */
    private static JsonObject view(Beauty b, JsonObject o) {
        int category = (int) num(o, "category");
        JsonObject v = o.deepCopy(), p = category == 5 ? null : b.store.find(PRODUCTS[category], num(o, "product_id"));
        long teacher = category == 2 ? num(p, "id") : num(p, "teacher_id");
        JsonObject t = b.store.find("users", teacher);
        v.addProperty("order_status", "2".equals(str(o, "order_status")) ? "已付款" : "未付款");
        v.addProperty("order_content", str(o, "name"));
        v.addProperty("pay_time", str(o, "pay_time"));
        v.addProperty("teacher_id", teacher);
        v.addProperty("teacher_name", str(t, "nickname"));
        v.addProperty("teacher_avatar", str(t, "avatar"));
        v.addProperty("teacher_type", str(p, "tag"));
        String[] images = {"", "logo", "", "cover", "cover_img", ""};
        v.addProperty("img", category == 2 ? str(t, "avatar") : str(p, images[category]));
        String name = category == 5 ? str(o, "remark") : category == 2 ? str(t, "nickname") : str(p, category == 3 ? "title" : "name");
        v.addProperty("name", name);
        v.addProperty("title", name);
        v.addProperty("order_type", category == 4 ? 1 : category == 3 ? (num(p, "type") == 4 ? 3 : 2) : 0);
        v.addProperty("source", category == 4 ? str(b.store.find("course_categories", num(p, "category_id")), "name") : str(t, "nickname"));
        v.addProperty("year_rate", str(p, "year_rate"));
        v.addProperty("summary", str(p, "adv_word"));
        JsonObject kind = category == 1 ? b.store.find("mall_categories", num(p, "category_id")) : null;
        v.addProperty("product_type", str(kind, "name"));
        v.addProperty("contact_phone", str(kind, "phone"));
        v.addProperty("start_date", str(o, "create_time").substring(0, 10));
        v.addProperty("buy_money", String.valueOf(dbl(o, "buy_money")));
        v.add("safeguard", category == 1 ? Beauty.list(BeautyMall.safeguards(b, p)).get("data") : new JsonArray());
        if (str(o, "end_date").isEmpty()) v.remove("end_date");
        return v;
    }

    private static double dbl(JsonObject row, String field) {
        return row != null && row.has(field) ? row.get(field).getAsDouble() : 0;
    }

    /** A date ("yyyy-MM-dd HH:mm:ss") moved on by n units of a Calendar field. */
    private static String later(String date, int field, int n) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(f.parse(date));
        } catch (ParseException e) {
            c.setTime(new Date());
        }
        c.add(field, n);
        return f.format(c.getTime());
    }
}
