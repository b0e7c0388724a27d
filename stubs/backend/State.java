/*
 * In-memory data of the backend stand-in: tables of JSON rows (loaded from backend/seed.json on
 * the class path), stored files, verification codes. Rows keep the field names of the app's beans.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class State {

    static final long DAY = 24L * 60 * 60 * 1000;
    /** Seed values such as "@-3d", "@-2h", "@30m" are times relative to the start (epoch ms); "@-3d:date" gives "yyyy-MM-dd". */
    private static final Pattern RELATIVE = Pattern.compile("@([+-]?\\d+)([dhm])(:date)?");

    private final Map<String, JsonArray> tables = new HashMap<>();
    private final Map<String, Integer> nextIds = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** phone → the last code sent to it */
    private final Map<String, String> phoneCodes = new HashMap<>();
    /** phone → the last text message sent to it */
    private final Map<String, String> phoneMessages = new HashMap<>();
    private final Random random = new Random();
    private int fileCounter;

    private State() {
    }

    static State fromSeed() {
        InputStream in = State.class.getClassLoader().getResourceAsStream("backend/seed.json");
        if (in == null) {
            throw new IllegalStateException("backend/seed.json is not on the class path");
        }
        String text;
        try {
            text = new String(BackendServer.readAll(in), StandardCharsets.UTF_8);
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject seed = BackendServer.GSON.fromJson(text, JsonObject.class);
        State state = new State();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().startsWith("_")) {
                continue;
            }
            JsonArray rows = (JsonArray) resolveTimes(e.getValue(), now);
            state.tables.put(e.getKey(), rows);
            int max = 0;
            for (JsonElement row : rows) {
                max = Math.max(max, Api.integer(row.getAsJsonObject(), "id"));
            }
            state.nextIds.put(e.getKey(), max + 1);
        }
        return state;
    }

    private static JsonElement resolveTimes(JsonElement e, long now) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(resolveTimes(item, now));
            }
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                out.add(m.getKey(), resolveTimes(m.getValue(), now));
            }
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            if (m.matches()) {
                long n = Long.parseLong(m.group(1).replace("+", ""));
                long unit = m.group(2).equals("d") ? DAY : m.group(2).equals("h") ? 3600000L : 60000L;
                long time = now + n * unit;
                if (m.group(3) != null) {
                    return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd").format(new Date(time)));
                }
                return new JsonPrimitive(time);
            }
        }
        return e;
    }

    // ------------------------------------------------------------------ tables

    /** All rows of a table (the live array; hold the lock of this state while changing it). */
    public synchronized JsonArray table(String name) {
        JsonArray rows = tables.get(name);
        if (rows == null) {
            rows = new JsonArray();
            tables.put(name, rows);
            nextIds.put(name, 1);
        }
        return rows;
    }

    synchronized List<JsonObject> rows(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(name)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    synchronized JsonObject find(String name, int id) {
        for (JsonElement e : table(name)) {
            if (Api.integer(e.getAsJsonObject(), "id") == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    synchronized List<JsonObject> where(String name, String key, int value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(name)) {
            if (Api.integer(e.getAsJsonObject(), key) == value) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** Adds a row with a new id and returns that id. */
    synchronized int insert(String name, JsonObject row) {
        JsonArray rows = table(name);
        int id = nextIds.get(name);
        nextIds.put(name, id + 1);
        row.addProperty("id", id);
        rows.add(row);
        return id;
    }

    synchronized boolean remove(String name, JsonObject row) {
        return table(name).remove(row);
    }

    /** Rows sorted by createTime, newest first. */
    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Api.lng(b, "createTime"), Api.lng(a, "createTime"));
            }
        });
        return sorted;
    }

    // ------------------------------------------------------------------ parents and membership

    synchronized boolean parentExists(int id) {
        return find("parents", id) != null;
    }

    synchronized JsonObject parentByPhone(String phone) {
        for (JsonObject p : rows("parents")) {
            if (Api.str(p, "phone").equals(phone)) {
                return p;
            }
        }
        return null;
    }

    /** End of the parent's membership (epoch ms): each paid order adds its days after the previous end. */
    public synchronized long membershipEnd(int parentId) {
        JsonObject parent = find("parents", parentId);
        long end = parent == null ? 0 : Api.lng(parent, "createTime");
        List<JsonObject> paid = new ArrayList<>();
        for (JsonObject order : where("orders", "parentsId", parentId)) {
            if (Api.integer(order, "statue") == 1) {
                paid.add(order);
            }
        }
        Collections.sort(paid, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Api.lng(a, "payEndTime"), Api.lng(b, "payEndTime"));
            }
        });
        for (JsonObject order : paid) {
            JsonObject type = find("orderTypes", Api.integer(order, "orderTypeId"));
            long days = type == null ? 0 : Api.integer(type, "days");
            end = Math.max(end, Api.lng(order, "payEndTime")) + days * DAY;
        }
        return end;
    }

    /** 0 while the membership runs, 2 when a paid membership has ended, 1 when nothing was ever paid. */
    public synchronized int permissionStat(int parentId) {
        if (membershipEnd(parentId) > System.currentTimeMillis()) {
            return 0;
        }
        for (JsonObject order : where("orders", "parentsId", parentId)) {
            if (Api.integer(order, "statue") == 1) {
                return 2;
            }
        }
        return 1;
    }

    /**
     * Marks an order paid now (what the payment provider's notice would do) and uses up the coupons
     * it named. No request can do this. Returns false for an unknown or already paid order.
     */
    public synchronized boolean markOrderPaid(long orderId) {
        JsonObject order = find("orders", (int) orderId);
        if (order == null || Api.integer(order, "statue") == 1) {
            return false;
        }
        order.addProperty("statue", 1);
        order.addProperty("payEndTime", System.currentTimeMillis());
        JsonObject coupon = find("coupons", Api.integer(order, "userCouponId"));
        if (coupon != null) {
            int left = Api.integer(coupon, "number") - Api.integer(order, "couponCount");
            coupon.addProperty("number", Math.max(0, left));
        }
        return true;
    }

    // ------------------------------------------------------------------ files and codes

    /** Stores an uploaded file under a new name (keeping the extension) and returns that name. */
    synchronized String storeFile(String folder, String originalName, byte[] data) {
        String ext = "";
        int dot = originalName == null ? -1 : originalName.lastIndexOf('.');
        if (dot >= 0 && originalName.length() - dot <= 6) {
            ext = originalName.substring(dot).toLowerCase();
        }
        String name = System.currentTimeMillis() + "_" + (++fileCounter) + ext;
        files.put(folder + "/" + name, data);
        return name;
    }

    synchronized byte[] file(String folder, String name) {
        return files.get(folder + "/" + name);
    }

    synchronized String newCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        if (phone != null) {
            phoneCodes.put(phone, code);
        }
        return code;
    }

    /** Sends a text message to the phone: there is no SMS gateway, so it is printed and kept as the phone's last message. */
    synchronized void sendMessage(String phone, String text) {
        System.out.println("SMS to " + phone + ": " + text);
        phoneMessages.put(phone, text);
    }

    public synchronized String lastMessage(String phone) {
        return phoneMessages.get(phone);
    }

    /** True when code is the last one sent to phone; a matching code is used up. */
    synchronized boolean useCode(String phone, String code) {
        if (code == null || code.isEmpty() || !code.equals(phoneCodes.get(phone))) {
            return false;
        }
        phoneCodes.remove(phone);
        return true;
    }
}
