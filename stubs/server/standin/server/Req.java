package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** One request to the stand-in server: its path, the rest of the path after the route, and its parameters. */
public class Req {
    public final String method;
    public final String path;
    /** The raw query string, or null. */
    public final String query;
    /** Path segments after the matched route, e.g. the token of /beauty/user/userDetail/{token}. */
    public String[] rest = new String[0];
    /** Parameters merged from the query string, a JSON body, a form body and multipart text fields. */
    public final JsonObject params = new JsonObject();
    /** The first file part of a multipart body, or null. */
    public byte[] file;
    public String fileName;

    Req(String method, String path, String query, String contentType, InputStream body) throws IOException {
        this.method = method;
        this.path = path;
        this.query = query;
        if (query != null) form(query);
        byte[] bytes = readAll(body);
        String type = contentType == null ? "" : contentType.toLowerCase();
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            multipart(bytes, contentType.substring(type.indexOf("boundary=") + 9));
        } else if (text.startsWith("{")) {
            for (java.util.Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                params.add(e.getKey(), e.getValue());
            }
        } else if (!text.isEmpty()) {
            form(text);
        }
    }

    private void form(String s) throws IOException {
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private void multipart(byte[] body, String boundary) {
        String latin = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : latin.split("--" + boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
            String name = between(head, "name=\"");
            String filename = between(head, "filename=\"");
            if (filename != null) {
                if (file == null) {
                    file = content.getBytes(StandardCharsets.ISO_8859_1);
                    fileName = filename;
                }
            } else if (name != null) {
                params.addProperty(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String s, String start) {
        int i = s.indexOf(start);
        return i < 0 ? null : s.substring(i + start.length(), s.indexOf('"', i + start.length()));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public boolean has(String name) {
        JsonElement e = params.get(name);
        return e != null && !e.isJsonNull() && !e.getAsString().isEmpty();
    }

    /** A parameter as text, "" when absent. */
    public String str(String name) {
        return has(name) ? params.get(name).getAsString() : "";
    }

    /** A numeric parameter, def when absent or not a number. */
    public long num(String name, long def) {
        try {
            return has(name) ? (long) Double.parseDouble(str(name)) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The i-th path segment after the route, "" when absent. */
    public String seg(int i) {
        return i < rest.length ? rest[i] : "";
    }

    @Override
    public String toString() {
        return method + " " + path + " " + Arrays.toString(rest) + " " + params;
    }
}
