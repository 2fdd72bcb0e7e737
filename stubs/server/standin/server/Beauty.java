package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The /beauty JSON API of com.talvalio: routes keyed "area/op" (/beauty/area/op/rest...), answers in the
 * {code, data} envelope. Each area class registers its routes in its static register(Beauty).
 */
public class Beauty {

    /** A route answers a JsonObject (the envelope), a String (an HTML page) or null (404). */
    public interface Route {
        Object handle(Req r);
    }

    /** A route that needs login: the user of the token in the first path segment, and that user's id. */
    public interface UserRoute {
        Object handle(Req r, JsonObject user, long me);
    }

    private final Map<String, Route> routes = new HashMap<>();
    public Store store;
    private final Map<String, Long> tokens = new HashMap<>();

    Beauty() {
        reset();
        BeautyStart.register(this);
        BeautyAccount.register(this);
        BeautyAdviser.register(this);
        BeautyOrder.register(this);
        BeautyMall.register(this);
        BeautySchool.register(this);
        BeautyBbs.register(this);
        BeautyFriend.register(this);
        BeautySearch.register(this);
    }

    final void reset() {
        store = new Store("beauty.json");
        tokens.clear();
    }

    public void on(String route, Route handler) {
        routes.put(route, handler);
    }

    /** Registers a route that answers code 2 without a known token in its first path segment. */
    public void onUser(String route, UserRoute handler) {
        on(route, r -> {
            JsonObject u = user(r.seg(0));
            return u == null ? code(2) : handler.handle(r, u, u.get("id").getAsLong());
        });
    }

    Object dispatch(Req r) {
        String[] s = r.path.substring("/beauty/".length()).split("/", -1);
        if (s.length < 2) return null;
        Route route = routes.get(s[0] + "/" + s[1]);
        if (route == null) return null;
        r.rest = java.util.Arrays.copyOfRange(s, 2, s.length);
        return route.handle(r);
    }

    public static JsonObject ok(JsonElement data) {
        JsonObject o = code(0);
        o.add("data", data);
        return o;
    }

    public static JsonObject ok() {
        return ok(new JsonObject());
    }

    public static JsonObject code(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    public static JsonObject list(Iterable<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) a.add(row);
        return ok(a);
    }

    /** A new token for the user. */
    public String login(long userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public void logout(String token) {
        tokens.remove(token);
    }

    /** The user a token names, or null for a missing or unknown token. */
    public JsonObject user(String token) {
        Long id = tokens.get(token);
        return id == null ? null : store.find("users", id);
    }

    /** The user of the body's optional "token" field, or null (anonymous). */
    public JsonObject viewer(Req r) {
        return user(r.str("token"));
    }

    /** One page of rows by the request's page and page_size. */
    public static JsonObject page(java.util.List<JsonObject> rows, Req r) {
        return ok(Store.page(rows, r.num("page", 0), r.num("page_size", 0)));
    }
}
