// Stand-in for the app's server, which can't be had: the client's cart, coupons, cart orders and both sides' order lists.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;
import java.util.stream.Collectors;

import static stubserver.Server.*;
import static stubserver.Home.map;

public class Shop {
    static void register(Server s) {
        s.route("addcartProduct", r -> {
            Db.User u = user(r);
            Db.Product x = Db.products.get(Objects.toString(r.p("product_id"), ""));
            if (x == null || x.deleted) return fail("المنتج غير متاح");
            String color = blank(r.p("product_price_id")) ? null : r.p("product_price_id");
            if (color != null && x.colors.stream().noneMatch(c -> c.id.equals(color))) return fail("اللون غير متاح");
            if (!Products.number(r.p("quantity")) || Integer.parseInt(r.p("quantity")) < 1) return fail("الكمية غير صحيحة");
            Db.CartItem c = item(u, x.id, color);
            if (c == null) {
                c = new Db.CartItem();
                c.id = Db.newId();
                c.user_id = u.id;
                c.product_id = x.id;
                c.color_id = color;
                Db.cart.put(c.id, c);
            }
            c.quantity = r.p("quantity");
            return ok("تمت الإضافة إلى السلة", List.of());
        });
        s.route("cartitems", r -> {
            Db.User u = user(r);
            return ok("", Db.cart.values().stream().filter(c -> c.user_id.equals(u.id)).map(c -> cartItem(r, c)).collect(Collectors.toList()));
        });
        s.route("cartItem", r -> {
            Db.User u = user(r);
            Db.CartItem c = Db.cart.get(Objects.toString(r.p("id"), ""));
            return c == null || !c.user_id.equals(u.id) ? fail("غير موجود في السلة") : ok("", List.of(cartItem(r, c)));
        });
        s.route("removeCartItem", r -> {
            Db.User u = user(r);
            Db.CartItem c = Db.cart.get(Objects.toString(r.p("id"), ""));
            if (c == null || !c.user_id.equals(u.id)) return fail("غير موجود في السلة");
            Db.cart.remove(c.id);
            return ok("تم الحذف من السلة", List.of());
        });
        s.route("checkCopone", r -> {
            user(r);
            JsonObject c = coupon(r.p("copone_num"), r.p("section_type"));
            if (c == null) return fail("كود الخصم غير صحيح");
            String total = r.p("total") != null ? r.p("total") : "consult".equals(r.p("section_type")) ? Db.seed("consult_price").getAsString() : "0";
            return ok("تم تطبيق كود الخصم", discount(c, Double.parseDouble(total)));
        });
        s.route("createCartOrder", r -> {
            Db.User u = user(r);
            String color = blank(r.p("product_price_id")) ? null : r.p("product_price_id");
            Db.CartItem c = item(u, r.p("product_id"), color);
            if (c == null) return fail("غير موجود في السلة");
            Db.Product x = Db.products.get(c.product_id);
            Db.Color col = x.colors.stream().filter(k -> k.id.equals(color)).findFirst().orElse(null);
            if (x.deleted || color != null && col == null) return fail("المنتج غير متاح");
            String q = r.p("quantity") == null ? c.quantity : r.p("quantity");
            if (!Products.number(q) || Integer.parseInt(q) < 1) return fail("الكمية غير صحيحة");
            double price = Double.parseDouble(col == null ? x.price : col.price) * Integer.parseInt(q), off = 0;
            if (!blank(r.p("copone_num"))) {
                JsonObject cp = coupon(r.p("copone_num"), "provider");
                if (cp == null) return fail("كود الخصم غير صحيح");
                off = Double.parseDouble(discount(cp, price));
            }
            Db.Order o = new Db.Order();
            o.id = Db.newId();
            o.user_id = u.id;
            o.provider_id = x.provider_id;
            o.product_id = x.id;
            o.color_id = color;
            o.name = x.name;
            o.quantity = q;
            o.price = Home.fmt(price);
            o.final_price = Home.fmt(price - off);
            o.coupon = blank(r.p("copone_num")) ? null : r.p("copone_num").trim();
            o.address = u.address;
            o.description = x.description;
            o.date = Db.today();
            Db.orders.put(o.id, o);
            Db.cart.remove(c.id);
            Db.notify(o.provider_id, u.id, "createOrder", "طلب جديد من " + u.name + ": " + x.name, o.id);
            return ok("تم إرسال الطلب", List.of());
        });
        s.route("userIncomingOrders", r -> orders(r, false, "open"));
        s.route("userInprogressOrders", r -> orders(r, false, "inprogress"));
        s.route("userFinishedOrders", r -> orders(r, false, "finished"));
        s.route("providerIncomingOrders", r -> orders(r, true, "open"));
        s.route("providerInprogressOrders", r -> orders(r, true, "inprogress"));
        s.route("providerFinishedOrders", r -> orders(r, true, "finished"));
        s.route("providerOrder", r -> {
            Db.Order o = order(r);
            return o == null ? fail("الطلب غير موجود") : ok("", details(o));
        });
        s.route("providerAgreeOrder", r -> {
            Db.Order o = order(r);
            if (o == null || o.provider_id == null) return fail("الطلب غير موجود");
            if (!o.status.equals("open")) return fail("تم الرد على هذا الطلب من قبل");
            boolean agree = "agree".equals(r.p("orderaction"));
            if (!agree && !"disagree".equals(r.p("orderaction"))) return fail("إجراء غير صحيح");
            o.status = agree ? "inprogress" : "refused";
            Db.User p = Db.users.get(o.provider_id);
            Db.notify(o.user_id, p.id, agree ? "agreeOrder" : "refuseOrder", (agree ? "وافق " : "رفض ") + p.name + " على طلبك رقم " + o.id, o.id);
            return ok(agree ? "تم قبول الطلب" : "تم رفض الطلب", details(o));
        });
    }

    /** The caller's cart line of this product and colour (null colour = the product itself). */
    static Db.CartItem item(Db.User u, String productId, String color) {
        return Db.cart.values().stream().filter(c -> c.user_id.equals(u.id) && c.product_id.equals(productId) && Objects.equals(c.color_id, color))
                .findFirst().orElse(null);
    }

    /** A cart line as ModelCartItems2 reads it; a deleted product (or colour) is is_delete "1". */
    static Map<String, Object> cartItem(Req r, Db.CartItem c) {
        Db.Product x = Db.products.get(c.product_id);
        Db.Color col = x.colors.stream().filter(k -> k.id.equals(c.color_id)).findFirst().orElse(null);
        List<Db.Image> images = col != null && !col.images.isEmpty() ? col.images : x.images;
        return map("id", c.id, "product_id", x.id, "product_price_id", c.color_id, "supplier_id", x.provider_id,
                "supplier_name", Db.users.get(x.provider_id).name, "name", x.name, "description", x.description, "quantity", c.quantity,
                "price", x.price, "image", images.isEmpty() ? null : r.url(rel(images.get(0).name)),
                "is_delete", x.deleted || c.color_id != null && col == null ? "1" : "0", "product_color", col == null ? null : Products.color(r, col));
    }

    /** A coupon of the data file by code, if it serves this section (a coupon without a section serves all). */
    static JsonObject coupon(String code, String section) {
        for (JsonElement e : Db.seed("coupons").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("code").getAsString().equalsIgnoreCase(Objects.toString(code, "").trim())
                    && (!c.has("section") || c.get("section").getAsString().equals(section))) return c;
        }
        return null;
    }

    /** The amount a coupon (a percentage) takes off a total. */
    static String discount(JsonObject c, double total) { return Home.fmt(total * c.get("discount").getAsDouble() / 100); }

    static Object orders(Req r, boolean provider, String status) {
        Db.User u = provider ? Products.provider(r) : user(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Db.Order o : Db.orders.values()) {
            if (!o.status.equals(status) || !u.id.equals(provider ? o.provider_id : o.user_id) || o.provider_id == null) continue;
            Db.User other = Db.users.get(provider ? o.user_id : o.provider_id);
            list.add(map("id", o.id, "name", provider ? other.name : o.name, "date", o.date, "image", r.url(rel(other.avatar))));
        }
        Collections.reverse(list);
        return ok("", list);
    }

    /** The order by order_id, for its provider; an order with no provider yet (an open order) is open to every provider. */
    static Db.Order order(Req r) {
        Db.User u = Products.provider(r);
        Db.Order o = Db.orders.get(Objects.toString(r.p("order_id"), ""));
        return o != null && (o.provider_id == null || o.provider_id.equals(u.id)) ? o : null;
    }

    /** An order as ModelOrderDetails.Data reads it. */
    static Map<String, Object> details(Db.Order o) {
        Db.User c = Db.users.get(o.user_id);
        return map("id", o.id, "user_id", c.id, "client_id", c.id, "client_name", c.name, "product_name", o.name, "quantity", o.quantity,
                "price", o.final_price, "price_before_coupon", o.price, "final_price", o.final_price, "address", o.address, "date", o.date,
                "description", o.description, "attachment", o.attachment);
    }
}
