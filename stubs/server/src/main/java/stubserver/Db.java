// Stand-in for the app's server, which can't be had: all its data, held in memory and seeded from data.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

/** Handlers hold the Db lock (Server runs them synchronized on Db.class). */
public class Db {
    /** The data file as read: categories, services, ads, banks, questions, work_stages, texts, prices, coupons. */
    static JsonObject seed;
    public static final Map<String, User> users = new LinkedHashMap<>();
    /** Bearer token -> user id; a revoked token is removed. */
    public static final Map<String, String> tokens = new HashMap<>();
    /** Chat room id -> ids of its member users (the socket relay sends to these). */
    public static final Map<String, Set<String>> rooms = new HashMap<>();
    public static final List<Map<String, String>> contacts = new ArrayList<>();
    static int lastId;

    public static class User {
        /** type is "client" or "provider"; avatar is a file name under the uploads folder; code is the pending activation code. */
        public String id, type, name, phone, email, password, address, lat, lng, category_id, avatar = "default.png", device_id, device_type, code;
        public boolean active;
    }

    static void load(Path f) throws IOException { seed = JsonParser.parseString(Files.readString(f)).getAsJsonObject(); }

    public static JsonElement seed(String key) { return seed.get(key); }

    /** The item of a seeded list with this id, or null. */
    public static JsonObject find(String key, String id) {
        for (JsonElement e : seed.getAsJsonArray(key)) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    public static String newId() { return String.valueOf(++lastId); }

    public static User byToken(String t) { return t == null || !tokens.containsKey(t) ? null : users.get(tokens.get(t)); }

    public static User byPhone(String phone) {
        return users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    public static String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }
}
