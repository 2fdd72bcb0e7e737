package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in server's in-memory store: named tables of JSON rows, seeded from a data file beside the server
 * (beauty.json, garreza.json). Each row has a numeric "id"; new rows get the next free id of their table.
 */
public class Store {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();

    Store(String... seedFiles) {
        for (String file : seedFiles) {
            JsonObject seed = new JsonParser().parse(new InputStreamReader(
                    Store.class.getResourceAsStream("/" + file), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> t : seed.entrySet()) {
                for (JsonElement row : t.getValue().getAsJsonArray()) {
                    table(t.getKey()).add(row.getAsJsonObject());
                }
            }
        }
    }

    public List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) {
            tables.put(name, t = new ArrayList<>());
        }
        return t;
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (test.test(row)) out.add(row);
        }
        return out;
    }

    /** Rows whose field equals value (compared as text). */
    public List<JsonObject> where(String table, String field, Object value) {
        return where(table, r -> r.has(field) && r.get(field).getAsString().equals(String.valueOf(value)));
    }

    public JsonObject find(String table, Object id) {
        List<JsonObject> rows = where(table, "id", id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds a row, giving it the next id; returns it. */
    public JsonObject insert(String table, JsonObject row) {
        long max = 0;
        for (JsonObject r : table(table)) {
            max = Math.max(max, r.get("id").getAsLong());
        }
        row.addProperty("id", max + 1);
        table(table).add(row);
        return row;
    }

    public boolean delete(String table, Predicate<JsonObject> test) {
        return table(table).removeIf(test);
    }

    /** Rows sorted by a field, newest (largest) first. */
    public static List<JsonObject> newestFirst(List<JsonObject> rows, String field) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.sort(out, Comparator.comparing((JsonObject r) -> r.get(field).getAsString()).reversed());
        return out;
    }

    /** Rows sorted by their numeric id, newest (largest) first. */
    public static List<JsonObject> newestById(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingLong((JsonObject r) -> num(r, "id")).reversed());
        return out;
    }

    /** One page of rows: page is 1-based; without paging parameters all rows. */
    public static JsonArray page(List<JsonObject> rows, long page, long pageSize) {
        JsonArray out = new JsonArray();
        int from = page < 1 || pageSize < 1 ? 0 : (int) ((page - 1) * pageSize);
        int to = page < 1 || pageSize < 1 ? rows.size() : (int) Math.min(rows.size(), from + pageSize);
        for (int i = from; i < to; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** A field of a row as a number, 0 when the row or the field is missing. */
    public static long num(JsonObject row, String field) {
        return row != null && row.has(field) ? row.get(field).getAsLong() : 0;
    }

    /** A field of a row as text, "" when the row or the field is missing or null. */
    public static String str(JsonObject row, String field) {
        return row != null && row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
