package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's servers (they can't be had): one HTTP server on this machine that answers both APIs
 * whatever host a request names (the app reaches it through the JVM's http.proxyHost/http.proxyPort): the
 * /beauty JSON API (Beauty), the .ashx handlers (Garreza), uploaded files, and plain placeholder images.
 * Run on its own: java -cp <test classpath> standin.server.StandInServer [port]
 */
public class StandInServer {

    /** A static file or page answered for a path prefix: bytes and content type, or null for 404. */
    public interface FileRoute {
        Object[] get(Req r);
    }

    /** The last server started (routes reach uploads through it). */
    public static StandInServer current;
    public final Beauty beauty = new Beauty();
    public final Garreza garreza = new Garreza();
    private final Map<String, FileRoute> files = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final HttpServer http;
    private int inFlight;
    private long lastAnswer;

    public StandInServer(int port) throws IOException {
        current = this;
        GarrezaContent.files(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the seed data, with no one logged in. */
    public synchronized void reset() {
        beauty.reset();
        garreza.reset();
        uploads.clear();
    }

    /** Serves a path prefix (e.g. "/list=" of a quote host) with its own answer. */
    public void onFile(String prefix, FileRoute route) {
        files.put(prefix, route);
    }

    /** True when no request is being answered and none was for the given milliseconds. */
    public synchronized boolean quietFor(long millis) {
        return inFlight == 0 && System.currentTimeMillis() - lastAnswer >= millis;
    }

    /** When the last answer was sent (System.currentTimeMillis()). */
    public synchronized long lastAnswer() {
        return lastAnswer;
    }

    /** Keeps an uploaded file and answers its URL. */
    public synchronized String save(byte[] data, String name) {
        String path = "/beautyFile/upload/" + (uploads.size() + 1) + "_" + name;
        uploads.put(path, data);
        return "http://www.server.example:8902" + path;
    }

    private void handle(HttpExchange ex) throws IOException {
        synchronized (this) {
            inFlight++;
        }
        try {
            String path = ex.getRequestURI().getPath();
            Req r = new Req(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
            Object answer;
            synchronized (this) {
                answer = answer(r);
            }
            if (answer == null) {
                System.out.println("[stand-in] 404 " + r);
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof Object[]) {
                send(ex, 200, (String) ((Object[]) answer)[1], (byte[]) ((Object[]) answer)[0]);
            } else if (answer instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            synchronized (this) {
                inFlight--;
                lastAnswer = System.currentTimeMillis();
            }
        }
    }

    private Object answer(Req r) {
        if (r.path.startsWith("/beauty/")) {
            return beauty.dispatch(r);
        }
        if (r.path.toLowerCase().endsWith(".ashx")) {
            return garreza.dispatch(r);
        }
        if (uploads.containsKey(r.path)) {
            return new Object[]{uploads.get(r.path), "application/octet-stream"};
        }
        String full = r.path + (r.query == null ? "" : "?" + r.query);
        for (Map.Entry<String, FileRoute> f : files.entrySet()) {
            if (full.startsWith(f.getKey())) return f.getValue().get(r);
        }
        if (r.path.matches("(?i).*\\.(png|jpg|jpeg|gif|bmp|webp)$")) {
            return new Object[]{png(r.path.hashCode()), "image/png"};
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A 64x64 placeholder image of one solid colour taken from the seed. */
    static byte[] png(int seed) {
        try {
            int size = 64;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0);
                for (int x = 0; x < size; x++) {
                    raw.write(64 + (seed & 0x7f));
                    raw.write(64 + (seed >> 8 & 0x7f));
                    raw.write(64 + (seed >> 16 & 0x7f));
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            DeflaterOutputStream d = new DeflaterOutputStream(z);
            d.write(raw.toByteArray());
            d.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(size);
            h.writeInt(size);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8902);
        System.out.println("stand-in server on 127.0.0.1:" + s.port());
    }
}
