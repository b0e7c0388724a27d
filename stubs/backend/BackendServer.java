/*
 * Stand-in for the kindergarten backend that the app calls under /macs_kindy/.
 * Plain JDK HttpServer on 127.0.0.1 with in-memory state (State, loaded from seed.json);
 * the requests of the JSON endpoint are answered by Api.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {

    public static final String CONTEXT = "/macs_kindy/";
    static final String COOKIE = "JSESSIONID";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Folders whose files can be fetched; uploads land in them. */
    static final String[] STATIC_FOLDERS = {"child", "parents", "teacher", "childBackgroundImage",
            "childGrowthImage", "gradeGroup", "menuImage", "schoolAlbum", "childAlbum", "video", "live"};

    /** Upload URL (under api/) → folder the file is stored in. */
    static final Map<String, String> UPLOADS = new HashMap<>();

    static {
        UPLOADS.put("child/uploadChild", "child");
        UPLOADS.put("child/uploadChildBackground", "childBackgroundImage");
        UPLOADS.put("parents/uploadParentsForPhone", "parents");
        UPLOADS.put("childGrowth/uploadChildGrowth", "childGrowthImage");
        UPLOADS.put("gradeGroup/uploadGradeGroup", "gradeGroup");
        UPLOADS.put("childAlbum/uploadChildAlbum", "childAlbum");
        UPLOADS.put("video/uploadVideo", "video");
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final State state;
    private final Api api;
    /** session id → parent id */
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        state = State.fromSeed();
        api = new Api(state);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext(CONTEXT, this::handle);
        api.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + CONTEXT);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend on port " + port, e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Base URL that ends with /macs_kindy/. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + CONTEXT;
    }

    /** The in-memory state, for test code (e.g. State.markOrderPaid). */
    public State getState() {
        return state;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9012;
        BackendServer s = start(port);
        System.out.println("http://127.0.0.1:" + s.getPort() + CONTEXT);
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().substring(CONTEXT.length());
            path = decode(path);
            if (path.startsWith("api/")) {
                handleApi(ex, path.substring(4));
            } else if (path.startsWith("system/")) {
                handlePage(ex, path.substring(7));
            } else {
                handleStatic(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "server error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void handleApi(HttpExchange ex, String path) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        Integer parentId = sessionParent(ex);
        if (path.equals("json")) {
            if (parentId == null) {
                forbidden(ex);
                return;
            }
            JsonObject request;
            try {
                request = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            } catch (Exception e) {
                request = null;
            }
            sendJson(ex, api.json(parentId, request == null ? new JsonObject() : request));
            return;
        }
        Form form = Form.parse(contentType, body, ex.getRequestURI().getRawQuery());
        String folder = UPLOADS.get(path);
        if (folder != null) {
            if (parentId == null) {
                forbidden(ex);
                return;
            }
            List<String> names = new ArrayList<>();
            for (Form.FilePart f : form.files) {
                names.add(state.storeFile(folder, f.fileName, f.data));
            }
            send(ex, 200, "text/plain; charset=utf-8", String.join(",", names).getBytes(StandardCharsets.UTF_8));
            return;
        }
        switch (path) {
            case "parents/login": {
                JsonObject answer = api.login(form.get("phone"), form.get("password"), form.get("macImei"),
                        form.get("messageCode"));
                if (answer.get("result_code").getAsInt() == 0) {
                    startSession(ex, answer.getAsJsonObject("result_data").get("id").getAsInt());
                }
                sendJson(ex, answer);
                return;
            }
            case "parents/register":
                sendJson(ex, api.register(form.get("phone"), form.get("password"), form.get("code"),
                        form.get("userName")));
                return;
            case "parents/onlyForPhone":
                sendJson(ex, api.onlyForPhone(form.get("phone")));
                return;
            case "phoneMessage/sendMessageForPhone":
                sendJson(ex, api.sendMessageForPhone(form.get("phone"), form.get("type")));
                return;
            case "phoneMessage/validateCodeForPhone":
                sendJson(ex, api.validateCodeForPhone(form.get("phone"), form.get("type"), form.get("code")));
                return;
            default:
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handlePage(HttpExchange ex, String name) throws IOException {
        String html;
        if (name.equals("serviceCenter.html")) {
            html = api.serviceCenterPage();
        } else if (name.equals("index.html")) {
            String growthId = Form.parse(null, new byte[0], ex.getRequestURI().getRawQuery()).get("growthId");
            html = api.growthPage(growthId);
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void handleStatic(HttpExchange ex, String path) throws IOException {
        int slash = path.indexOf('/');
        String folder = slash < 0 ? "" : path.substring(0, slash);
        String name = slash < 0 ? "" : path.substring(slash + 1);
        boolean known = false;
        for (String f : STATIC_FOLDERS) {
            known |= f.equals(folder);
        }
        if (!known || name.isEmpty() || name.contains("/")) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = state.file(folder, name);
        String lower = name.toLowerCase();
        if (data != null) {
            send(ex, 200, contentTypeOf(lower), data);
        } else if (lower.endsWith(".m3u8")) {
            String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n";
            send(ex, 200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8));
        } else if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                || lower.endsWith(".gif") || !lower.contains(".")) {
            send(ex, 200, "image/png", png(name));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String contentTypeOf(String lower) {
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ sessions

    private Integer sessionParent(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String header : cookies) {
            for (String part : header.split(";")) {
                String p = part.trim();
                if (p.startsWith(COOKIE + "=")) {
                    Integer id = sessions.get(p.substring(COOKIE.length() + 1));
                    if (id != null && state.parentExists(id)) {
                        return id;
                    }
                }
            }
        }
        return null;
    }

    private void startSession(HttpExchange ex, int parentId) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, parentId);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/; HttpOnly");
    }

    private void forbidden(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("SESSIONSTATUS", "TIMEOUT");
        send(ex, 403, "text/plain; charset=utf-8", "no session".getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ io helpers

    private static void sendJson(HttpExchange ex, JsonObject answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** An 8x8 PNG of one colour taken from the name, for images that nobody uploaded. */
    static byte[] png(String name) {
        int rgb = name.hashCode() & 0xFFFFFF | 0x404040;
        int size = 8;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[512];
        int len = deflater.deflate(buf);
        deflater.end();
        byte[] idat = new byte[len];
        System.arraycopy(buf, 0, idat, 0, len);
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** Form fields (url-encoded, query or multipart) and uploaded files of one request. */
    static final class Form {
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<FilePart> files = new ArrayList<>();

        static final class FilePart {
            final String name;
            final String fileName;
            final byte[] data;

            FilePart(String name, String fileName, byte[] data) {
                this.name = name;
                this.fileName = fileName;
                this.data = data;
            }
        }

        String get(String key) {
            return fields.get(key);
        }

        static Form parse(String contentType, byte[] body, String rawQuery) {
            Form form = new Form();
            form.parseUrlEncoded(rawQuery);
            String type = contentType == null ? "" : contentType.toLowerCase();
            if (type.startsWith("multipart/")) {
                int b = contentType.toLowerCase().indexOf("boundary=");
                if (b >= 0) {
                    String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
                    form.parseMultipart(body, boundary);
                }
            } else if (body.length > 0) {
                form.parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
            }
            return form;
        }

        private void parseUrlEncoded(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    fields.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    fields.put(k, v);
                }
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > next) {
                    break;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataStart = headerEnd + 4;
                int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next delimiter
                byte[] data = new byte[dataEnd - dataStart];
                System.arraycopy(body, dataStart, data, 0, data.length);
                String name = headerParam(headers, "name");
                String fileName = headerParam(headers, "filename");
                if (fileName != null) {
                    files.add(new FilePart(name, fileName, data));
                } else if (name != null) {
                    fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String headerParam(String headers, String key) {
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition:")) {
                    continue;
                }
                for (String part : line.split(";")) {
                    String p = part.trim();
                    if (p.startsWith(key + "=")) {
                        return p.substring(key.length() + 1).replace("\"", "");
                    }
                }
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    // used by Api for answers whose shape is a list
    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }
}
