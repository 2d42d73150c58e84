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

    // Home, providers, products, cart and orders (Home, Products, Shop). Ids come from newId(), so they are unique across kinds.
    /** What a provider adds to its User: the chosen service ids (comma-joined) and its service area. */
    public static class Extra { public String services = "", distance, end_lat, end_lng; }
    public static final Map<String, Extra> extras = new HashMap<>();
    /** An uploaded image: name is the file name under the uploads folder. */
    public static class Image { public String id, name; }
    public static class Color { public String id, product_id, color, price; public final List<Image> images = new ArrayList<>(); }
    /** A provider's product (an office's products are its works gallery); a deleted one stays for carts and orders. */
    public static class Product {
        public String id, provider_id, service_id, name, description, price, unit, color, address, lat, lng;
        public boolean deleted;
        public final List<Image> images = new ArrayList<>();
        public final List<Color> colors = new ArrayList<>();
    }
    public static final Map<String, Product> products = new LinkedHashMap<>();
    /** color_id is null for a product bought without a colour. */
    public static class CartItem { public String id, user_id, product_id, color_id, quantity; }
    public static final Map<String, CartItem> cart = new LinkedHashMap<>();
    /** status: open (new) -> inprogress (accepted) or refused; finished ones let the client rate the provider. */
    public static class Order {
        public String id, user_id, provider_id, product_id, color_id, name, quantity, price, final_price, coupon, address, description, attachment = "", status = "open", date;
    }
    public static final Map<String, Order> orders = new LinkedHashMap<>();
    /** var_id is the id of what it is about (an order, a bid...). */
    public static class Notification { public String id, user_id, from_id, key, text, var_id; public boolean read; }
    public static final List<Notification> notifications = new ArrayList<>();
    public static class Comment { public String id, profile_id, user_id, comment, date; }
    public static final List<Comment> comments = new ArrayList<>();
    /** Provider id -> (client id -> rate). */
    public static final Map<String, Map<String, Double>> ratings = new HashMap<>();
    /** type is "product" or "gallery"; item_id is that product's id. */
    public static class Favorite { public String id, user_id, type, item_id; }
    public static final List<Favorite> favorites = new ArrayList<>();

    public static Extra extra(String userId) { return extras.computeIfAbsent(userId, k -> new Extra()); }

    public static void notify(String to, String from, String key, String text, String varId) {
        Notification n = new Notification();
        n.id = newId();
        n.user_id = to;
        n.from_id = from;
        n.key = key;
        n.text = text;
        n.var_id = varId;
        notifications.add(n);
    }

    public static boolean haveFinishedOrder(String userId, String providerId) {
        return orders.values().stream().anyMatch(o -> userId.equals(o.user_id) && providerId.equals(o.provider_id) && o.status.equals("finished"));
    }

    public static String today() { return java.time.LocalDate.now().toString(); }

    // Projects, open orders and bids, deals, wallet, chats and consultations (Projects, Deals, Wallet, Chat).
    public static class Project {
        public String id, user_id, name, description, start_date, end_date, budget, address, lat, lng;
        public final List<Image> images = new ArrayList<>();
    }
    public static final Map<String, Project> projects = new LinkedHashMap<>();
    /** An open order's id -> its project's id. */
    public static final Map<String, String> orderProject = new HashMap<>();
    public static class Bid { public String id, order_id, provider_id, price, description, date; }
    public static final Map<String, Bid> bids = new LinkedHashMap<>();
    /** A project's account (provider_id null) or a provider's account with a client (project_id null). */
    public static class Deal { public String id, user_id, provider_id, project_id, note; }
    public static final List<Deal> deals = new ArrayList<>();
    /** A line of the accounts; an accepted order's line has that order's id, its project and provider; attachment is a full URL or "". */
    public static class Line { public String id, user_id, provider_id, project_id, provider_name, product_name, quantity, price, paid, stay, status, attachment = "", description, date; }
    public static final Map<String, Line> lines = new LinkedHashMap<>();
    /** A wallet record: type "credit" or "dept"; the balance is their sum. */
    public static class Record { public String id, user_id, type, amount, reason, date; }
    public static final List<Record> records = new ArrayList<>();
    /** A bank transfer (kind "transfer", image = its receipt) or payout request ("payout"), kept for the admin. */
    public static class Request { public String id, user_id, kind, bank_name, user_name, bank_num, amount, image, date; }
    public static final List<Request> requests = new ArrayList<>();
    /** A chat message; content is the text or, for type "image", the upload's name. */
    public static class Message { public String id, from_id, to_id, type, content, date; public boolean read; }
    public static final List<Message> messages = new ArrayList<>();
    /** consultant_id is null while no office is there to take it; end is in epoch millis. */
    public static class Consult { public String id, user_id, consultant_id, title, price, room_id; public long end; }
    public static final List<Consult> consults = new ArrayList<>();
    /** body: the text, JSON of a location or contacts, or img/user/<upload> for a file. */
    public static class RoomMessage { public String id, room_id, user_id, type, body, date; public boolean seen; }
    public static final List<RoomMessage> roomMessages = new ArrayList<>();
    public static class Visit { public String id, user_id, name, phone, address, lat, lng, price, date; }
    public static final List<Visit> visits = new ArrayList<>();

    public static String now() { return java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '); }
}
