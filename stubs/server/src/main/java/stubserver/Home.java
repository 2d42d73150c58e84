// Stand-in for the app's server, which can't be had: the client's home, providers, comments, ratings, favourites, notifications and profiles.
package stubserver;

import com.google.gson.JsonElement;

import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static stubserver.Server.*;

public class Home {
    static final int PAGE = 10;

    static void register(Server s) {
        s.route("userhome", r -> {
            Db.User u = user(r);
            Map<String, String> ads = new LinkedHashMap<>();
            Db.seed("ads").getAsJsonObject().entrySet().forEach(e -> ads.put(e.getKey(), r.url(rel(e.getValue().getAsString()))));
            long unread = Db.notifications.stream().filter(n -> n.user_id.equals(u.id) && !n.read).count();
            return ok("", Map.of("ads", ads, "categories", Db.seed("categories"),
                    "providers", providers().map(p -> provider(r, p)).collect(Collectors.toList()), "num_notifications", String.valueOf(unread)));
        });
        s.route("categoryServiceSuppliers", r -> {
            user(r);
            JsonElement cat = Db.find("categories", r.p("category_id"));
            if (cat == null) return fail("القسم غير موجود");
            List<Db.User> all = providers(r.p("category_id"), r.p("service_id")).collect(Collectors.toList());
            if ("new".equals(r.p("filter"))) Collections.reverse(all);
            if ("rate".equals(r.p("filter"))) all.sort(Comparator.comparingDouble(p -> -rate(p.id)));
            List<Map<String, Object>> map = all.stream().map(p -> provider(r, p)).collect(Collectors.toList());
            return ok("", Map.of("category", cat, "services", services(r.p("category_id")), "suppliers", page(map, r.p("page")), "mapsuppliers", map));
        });
        s.route("searchProviders", r -> {
            user(r);
            String q = Objects.toString(r.p("search"), "").trim().toLowerCase();
            return ok("", providers(r.p("category_id"), r.p("service_id")).filter(p -> p.name.toLowerCase().contains(q))
                    .map(p -> provider(r, p)).collect(Collectors.toList()));
        });
        s.route("supplier", r -> {
            Db.User u = user(r), p = provider(r.p("supplier_id"));
            if (p == null) return fail("مقدم الخدمة غير موجود");
            List<Db.Product> list = Db.products.values().stream().filter(x -> !x.deleted && x.provider_id.equals(p.id)).collect(Collectors.toList());
            return ok("", Map.of("haveFinishedOrder", String.valueOf(Db.haveFinishedOrder(u.id, p.id)), "supplier", provider(r, p),
                    "products", list.stream().map(x -> Products.show(r, u, x)).collect(Collectors.toList()),
                    "galleries", list.stream().map(x -> gallery(r, u, x)).collect(Collectors.toList())));
        });
        s.route("rating", r -> {
            Db.User u = user(r), p = provider(r.p("supplier_id"));
            if (p == null) return fail("مقدم الخدمة غير موجود");
            if (!Db.haveFinishedOrder(u.id, p.id)) return fail("يمكنك التقييم بعد انتهاء طلب لك مع مقدم الخدمة");
            double rate = r.p("rate") == null ? 0 : Double.parseDouble(r.p("rate"));
            if (rate < 1 || rate > 5) return fail("اختر التقييم");
            Db.ratings.computeIfAbsent(p.id, k -> new HashMap<>()).put(u.id, rate);
            return ok("تم التقييم", Map.of("msg", "تم التقييم، شكرا لك", "rate", fmt(rate(p.id)), "num_rating", numRating(p.id)));
        });
        s.route("comments", r -> {
            user(r);
            List<Map<String, String>> list = new ArrayList<>();
            for (int i = Db.comments.size() - 1; i >= 0; i--) {
                Db.Comment c = Db.comments.get(i);
                if (!c.profile_id.equals(r.p("profile_id"))) continue;
                Db.User a = Db.users.get(c.user_id);
                list.add(Map.of("id", c.id, "comment", c.comment, "user_id", a.id, "user_name", a.name, "user_avatar", r.url(rel(a.avatar)), "date", c.date));
            }
            return ok("", page(list, r.p("page")));
        });
        s.route("createComment", r -> {
            Db.User u = user(r);
            if (provider(r.p("profile_id")) == null) return fail("مقدم الخدمة غير موجود");
            if (blank(r.p("comment"))) return fail("اكتب تعليقك");
            Db.Comment c = new Db.Comment();
            c.id = Db.newId();
            c.profile_id = r.p("profile_id");
            c.user_id = u.id;
            c.comment = r.p("comment").trim();
            c.date = Db.today();
            Db.comments.add(c);
            return ok("تم إضافة التعليق", List.of());
        });
        s.route("removeComment", r -> {
            Db.User u = user(r);
            Db.Comment c = Db.comments.stream().filter(x -> x.id.equals(r.p("id"))).findFirst().orElse(null);
            if (c == null || !c.user_id.equals(u.id) && !c.profile_id.equals(u.id)) return fail("لا يمكنك حذف هذا التعليق");
            Db.comments.remove(c);
            return ok("تم حذف التعليق", List.of());
        });
        s.route("gallery", r -> {
            Db.User u = user(r);
            Db.Product x = Db.products.get(r.p("gallery_id"));
            return x == null || x.deleted ? fail("العمل غير متاح") : ok("", gallery(r, u, x));
        });
        s.route("favoriteGallery", r -> favorite(r, "gallery", r.p("gallery_id")));
        s.route("favorites", r -> {
            Db.User u = user(r);
            List<Object> list = new ArrayList<>();
            for (Db.Favorite f : Db.favorites) {
                Db.Product x = Db.products.get(f.item_id);
                if (!f.user_id.equals(u.id) || x.deleted) continue;
                list.add(map("id", f.id, "type", f.type, "item_id", x.id, "name", x.name, "image", x.images.isEmpty() ? null : r.url(rel(x.images.get(0).name))));
            }
            return ok("", list);
        });
        s.route("removeFavorite", r -> {
            Db.User u = user(r);
            return Db.favorites.removeIf(f -> f.id.equals(r.p("id")) && f.user_id.equals(u.id)) ? ok("تم الحذف من المفضلة", List.of()) : fail("غير موجود في المفضلة");
        });
        s.route("get_notifications", r -> {
            Db.User u = user(r);
            List<Db.Notification> all = new ArrayList<>();
            for (int i = Db.notifications.size() - 1; i >= 0; i--) if (Db.notifications.get(i).user_id.equals(u.id)) all.add(Db.notifications.get(i));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Db.Notification n : page(all, r.p("page"))) {
                n.read = true;
                Db.User from = Db.users.get(n.from_id);
                Db.Order o = Db.orders.get(n.var_id);
                list.add(map("id", n.id, "key", n.key, "text", n.text, "image", r.url(rel(from == null ? "default.png" : from.avatar)),
                        "order_status", o == null ? null : o.status, "data", Map.of("var_id", n.var_id)));
            }
            return ok("", list);
        });
        s.route("deleteNotification", r -> {
            Db.User u = user(r);
            return Db.notifications.removeIf(n -> n.id.equals(r.p("id")) && n.user_id.equals(u.id)) ? ok("تم حذف الإشعار", List.of()) : fail("الإشعار غير موجود");
        });
        s.route("myProfile", r -> ok("", profile(r, user(r), token(r))));
        s.route("editProfile", r -> {
            Db.User u = user(r);
            if (r.p("name") != null && blank(r.p("name"))) return fail("الاسم مطلوب");
            Db.Extra e = Db.extra(u.id);
            if (r.p("name") != null) u.name = r.p("name").trim();
            if (r.p("email") != null) u.email = r.p("email");
            if (r.p("address") != null) u.address = r.p("address");
            if (r.p("lat") != null) u.lat = r.p("lat");
            if (r.p("long") != null) u.lng = r.p("long");
            if (r.p("distance") != null) e.distance = r.p("distance");
            if (r.p("end_lat") != null) e.end_lat = r.p("end_lat");
            if (r.p("end_long") != null) e.end_lng = r.p("end_long");
            if (r.file("avatar") != null) u.avatar = r.file("avatar");
            return ok("تم تعديل البيانات", profile(r, u, token(r)));
        });
        s.route("services", r -> {
            user(r);
            return ok("", services(r.p("category_id")));
        });
        s.route("userProfile", r -> {
            user(r);
            Db.User p = Db.users.get(Objects.toString(r.p("profile_id"), ""));
            return p == null ? fail("المستخدم غير موجود") : ok("", profile(r, p, null));
        });
    }

    static Map<String, Object> profile(Req r, Db.User u, String token) {
        Map<String, Object> m = Accounts.data(r, u, token);
        Db.Extra e = Db.extra(u.id);
        m.put("distance", e.distance);
        m.put("end_lat", e.end_lat);
        m.put("end_lng", e.end_lng);
        return m;
    }

    /** Active providers with a location, oldest first. */
    static Stream<Db.User> providers() {
        return Db.users.values().stream().filter(p -> p.active && "provider".equals(p.type) && !blank(p.lat) && !blank(p.lng));
    }

    /** Those of a category, and of a service unless it is null or "0" (all). */
    static Stream<Db.User> providers(String cat, String service) {
        return providers().filter(p -> p.category_id.equals(cat)
                && (service == null || service.equals("0") || Arrays.asList(Db.extra(p.id).services.split(",")).contains(service)));
    }

    static Db.User provider(String id) {
        Db.User p = Db.users.get(Objects.toString(id, ""));
        return p != null && "provider".equals(p.type) ? p : null;
    }

    /** A provider as ModelProviders / ModelSupliers read it. */
    static Map<String, Object> provider(Req r, Db.User p) {
        return map("id", p.id, "category_id", p.category_id, "name", p.name, "phone", p.phone, "avatar", r.url(rel(p.avatar)), "address", p.address,
                "about_us", "", "rate", fmt(rate(p.id)), "num_rating", numRating(p.id), "lat", p.lat, "lng", p.lng);
    }

    static double rate(String id) { return Db.ratings.getOrDefault(id, Map.of()).values().stream().mapToDouble(d -> d).average().orElse(0); }

    static String numRating(String id) { return String.valueOf(Db.ratings.getOrDefault(id, Map.of()).size()); }

    /** A number without a needless ".0" (Kotlin's toInt() and Java's Float.valueOf both read it). */
    static String fmt(double d) {
        double x = Math.round(d * 100) / 100.0;
        return x == Math.rint(x) ? String.valueOf((long) x) : String.valueOf(x);
    }

    static List<Map<String, String>> services(String cat) {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement e : Db.seed("services").getAsJsonArray())
            if (e.getAsJsonObject().get("category_id").getAsString().equals(cat))
                list.add(Map.of("id", e.getAsJsonObject().get("id").getAsString(), "name", e.getAsJsonObject().get("name").getAsString()));
        return list;
    }

    /** A work of an office as ModelProducts reads it. */
    static Map<String, Object> gallery(Req r, Db.User u, Db.Product x) {
        return map("id", x.id, "name", x.name, "description", x.description, "infavorites", String.valueOf(Products.inFavorites(u, x)),
                "images", x.images.stream().map(i -> r.url(rel(i.name))).collect(Collectors.toList()),
                "provider_id", x.provider_id, "provider_name", Db.users.get(x.provider_id).name);
    }

    /** Adds the item to the caller's favourites, or takes it out when it is there. */
    static Object favorite(Req r, String type, String itemId) {
        Db.User u = user(r);
        Db.Product x = Db.products.get(Objects.toString(itemId, ""));
        if (x == null || x.deleted) return fail("غير متاح");
        if (Db.favorites.removeIf(f -> f.user_id.equals(u.id) && f.item_id.equals(x.id))) return ok("تم الحذف من المفضلة", List.of());
        Db.Favorite f = new Db.Favorite();
        f.id = Db.newId();
        f.user_id = u.id;
        f.type = type;
        f.item_id = x.id;
        Db.favorites.add(f);
        return ok("تمت الإضافة إلى المفضلة", List.of());
    }

    /** Page n (from 1) of a list, PAGE items each. */
    static <T> List<T> page(List<T> all, String n) {
        int p = n == null ? 1 : Integer.parseInt(n);
        return all.subList(Math.min(all.size(), (p - 1) * PAGE), Math.min(all.size(), p * PAGE));
    }

    /** A map of key, value pairs in order; values may be null (Map.of refuses nulls). */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
