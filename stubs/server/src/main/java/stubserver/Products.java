// Stand-in for the app's server, which can't be had: a provider's services, products and product colours, with their images.
package stubserver;

import java.util.*;
import java.util.stream.Collectors;

import static stubserver.Server.*;
import static stubserver.Home.map;

public class Products {
    static void register(Server s) {
        s.route("providerServicesProducts", r -> {
            Db.User u = provider(r);
            List<String> mine = Arrays.asList(Db.extra(u.id).services.split(","));
            return ok("", Map.of("products", Db.products.values().stream().filter(x -> !x.deleted && x.provider_id.equals(u.id))
                            .map(x -> map("id", x.id, "name", x.name, "price", x.price, "image", x.images.isEmpty() ? null : r.url(rel(x.images.get(0).name))))
                            .collect(Collectors.toList()),
                    "services", Home.services(u.category_id).stream().map(v -> map("id", v.get("id"), "name", v.get("name"), "selected", mine.contains(v.get("id"))))
                            .collect(Collectors.toList())));
        });
        s.route("addUserService", r -> {
            Db.User u = provider(r);
            String ids = Objects.toString(r.p("servicesIds"), "").trim();
            if (!ids.isEmpty()) for (String id : ids.split(",", -1))
                if (Home.services(u.category_id).stream().noneMatch(v -> v.get("id").equals(id))) return fail("خدمة غير صحيحة");
            Db.extra(u.id).services = ids;
            return ok("تم حفظ الخدمات", "تم حفظ الخدمات");
        });
        s.route("createProduct", r -> {
            Db.User u = provider(r);
            Db.Product x = new Db.Product();
            x.id = Db.newId();
            x.provider_id = u.id;
            Object bad = edit(r, u, x);
            if (bad != null) return bad;
            if (x.images.isEmpty()) return fail("أضف صور المنتج");
            Db.products.put(x.id, x);
            return ok("تم إضافة المنتج", Map.of("product_id", x.id));
        });
        s.route("showProduct", r -> product(r));
        s.route("product", r -> product(r));
        s.route("updateProduct", r -> {
            Db.User u = provider(r);
            Db.Product x = mine(u, r.p("product_id"));
            if (x == null) return fail("المنتج غير موجود");
            Object bad = edit(r, u, x);
            if (bad != null) return bad;
            removeImages(x.images, r.p("imageDeleteIds"));
            return ok("تم تعديل المنتج", null);
        });
        s.route("deleteProduct", r -> {
            Db.User u = provider(r);
            Db.Product x = mine(u, r.p("product_id"));
            if (x == null) return fail("المنتج غير موجود");
            x.deleted = true;
            Db.favorites.removeIf(f -> f.item_id.equals(x.id));
            return ok("تم حذف المنتج", null);
        });
        s.route("addProductColor", r -> {
            Db.Product x = mine(provider(r), r.p("product_id"));
            if (x == null) return fail("المنتج غير موجود");
            Db.Color c = new Db.Color();
            c.id = Db.newId();
            c.product_id = x.id;
            Object bad = fill(r, c);
            if (bad != null) return bad;
            if (c.images.isEmpty()) return fail("أضف صور اللون");
            x.colors.add(c);
            return ok("تم إضافة اللون", null);
        });
        s.route("updateProductColor", r -> {
            Db.Color c = color(provider(r), r.p("product_color_id"));
            if (c == null) return fail("اللون غير موجود");
            Object bad = fill(r, c);
            if (bad != null) return bad;
            removeImages(c.images, r.p("imageDeleteIds"));
            return ok("تم تعديل اللون", null);
        });
        s.route("deleteProductColor", r -> {
            Db.Color c = color(provider(r), r.p("product_price_id"));
            if (c == null) return fail("اللون غير موجود");
            Db.products.get(c.product_id).colors.remove(c);
            return ok("تم حذف اللون", null);
        });
        s.route("favoriteProduct", r -> Home.favorite(r, "product", r.p("product_id")));
    }

    /** The caller, who must be a provider. */
    static Db.User provider(Req r) {
        Db.User u = user(r);
        if (!"provider".equals(u.type)) throw new Reply(fail("هذه الخدمة لمقدمي الخدمات فقط"));
        return u;
    }

    static Db.Product mine(Db.User u, String id) {
        Db.Product x = Db.products.get(Objects.toString(id, ""));
        return x != null && !x.deleted && x.provider_id.equals(u.id) ? x : null;
    }

    static Db.Color color(Db.User u, String id) {
        for (Db.Product x : Db.products.values())
            if (!x.deleted && x.provider_id.equals(u.id)) for (Db.Color c : x.colors) if (c.id.equals(id)) return c;
        return null;
    }

    /** Fills a product from the request (the fields createProduct/updateProduct send, an absent one kept; new images from images[]); a fail reply, with nothing changed, when one is wrong. */
    static Object edit(Req r, Db.User u, Db.Product x) {
        String service = or(r.p("service_id"), x.service_id), name = or(r.p("name"), x.name), price = or(r.p("price"), x.price);
        if (Home.services(u.category_id).stream().noneMatch(v -> v.get("id").equals(service))) return fail("اختر الخدمة");
        if (blank(name)) return fail("أدخل اسم المنتج");
        if (!number(price)) return fail("أدخل السعر");
        x.service_id = service;
        x.name = name.trim();
        x.price = price.trim();
        x.unit = or(r.p("unit"), x.unit);
        x.color = or(r.p("color"), x.color);
        x.description = or(r.p("description"), x.description);
        x.address = or(r.p("address"), x.address);
        x.lat = or(r.p("lat"), x.lat);
        x.lng = or(r.p("long"), x.lng);
        x.images.addAll(images(r));
        return null;
    }

    static Object fill(Req r, Db.Color c) {
        String color = or(r.p("color"), c.color), price = or(r.p("price"), c.price);
        if (blank(color)) return fail("اختر اللون");
        if (!number(price)) return fail("أدخل السعر");
        c.color = color;
        c.price = price.trim();
        c.images.addAll(images(r));
        return null;
    }

    static String or(String a, String b) { return a != null ? a : b; }

    static boolean number(String s) { return s != null && s.trim().matches("\\d+(\\.\\d+)?"); }

    static List<Db.Image> images(Req r) {
        List<Db.Image> list = new ArrayList<>();
        for (String name : r.files("images[]")) {
            Db.Image i = new Db.Image();
            i.id = Db.newId();
            i.name = name;
            list.add(i);
        }
        return list;
    }

    /** Removes the images whose ids are in the comma-joined list. */
    static void removeImages(List<Db.Image> images, String ids) {
        List<String> gone = Arrays.asList(Objects.toString(ids, "").split(","));
        images.removeIf(i -> gone.contains(i.id));
    }

    static Object product(Req r) {
        Db.User u = user(r);
        Db.Product x = Db.products.get(Objects.toString(r.p("product_id"), ""));
        return x == null || x.deleted ? fail("المنتج غير متاح") : ok("", show(r, u, x));
    }

    static boolean inFavorites(Db.User u, Db.Product x) { return Db.favorites.stream().anyMatch(f -> f.user_id.equals(u.id) && f.item_id.equals(x.id)); }

    /** A product as ModelProductShowNew2 reads it (images as full URLs). */
    static Map<String, Object> show(Req r, Db.User u, Db.Product x) {
        return map("id", x.id, "service_id", x.service_id, "name", x.name, "description", x.description, "price", x.price, "unit", x.unit,
                "color", x.color, "address", x.address, "lat", x.lat, "long", x.lng, "infavorites", String.valueOf(inFavorites(u, x)),
                "images", images(r, x.images), "colors", x.colors.stream().map(c -> color(r, c)).collect(Collectors.toList()));
    }

    /** A colour as ModelProductColorsNew reads it. */
    static Map<String, Object> color(Req r, Db.Color c) {
        return map("product_id", c.product_id, "color_id", c.id, "color_price", c.price, "color", c.color, "color_images", images(r, c.images));
    }

    static List<Map<String, Object>> images(Req r, List<Db.Image> list) {
        return list.stream().map(i -> map("id", i.id, "image", r.url(rel(i.name)))).collect(Collectors.toList());
    }
}
