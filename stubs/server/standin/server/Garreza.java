package standin.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The .ashx handlers of com.garreza: actions keyed "handler/action" (handler path case-insensitive, action the
 * form field), answered as a JSON object with res "True"/"False" and tip. Each area class registers its actions in
 * its static register(Garreza).
 */
public class Garreza {

    public interface Action {
        JsonObject handle(Req r);
    }

    private final Map<String, Action> actions = new HashMap<>();
    public Store store;

    Garreza() {
        reset();
        GarrezaStart.register(this);
        GarrezaUser.register(this);
        GarrezaBar.register(this);
        GarrezaContent.register(this);
        GarrezaPrivate.register(this);
    }

    final void reset() {
        store = new Store("garreza.json");
    }

    /** handler e.g. "BarHandler", action e.g. "getbarlist". */
    public void on(String handler, String action, Action a) {
        actions.put(handler.toLowerCase() + "/" + action, a);
    }

    JsonObject dispatch(Req r) {
        String handler = r.path.substring(r.path.lastIndexOf('/') + 1).toLowerCase().replace(".ashx", "");
        Action a = actions.get(handler + "/" + r.str("action"));
        if (a == null) {
            System.out.println("[stand-in] unknown action " + r);
            return fail("未知操作");
        }
        return a.handle(r);
    }

    public static JsonObject ok(String tip) {
        JsonObject o = new JsonObject();
        o.addProperty("res", "True");
        o.addProperty("tip", tip);
        return o;
    }

    public static JsonObject fail(String tip) {
        JsonObject o = ok(tip);
        o.addProperty("res", "False");
        return o;
    }
}
