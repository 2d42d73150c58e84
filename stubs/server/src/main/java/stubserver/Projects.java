// Stand-in for the app's server, which can't be had: the client's projects, open orders, providers' bids on them and project orders.
package stubserver;

import java.util.*;
import java.util.stream.Collectors;

import static stubserver.Server.*;
import static stubserver.Home.map;

public class Projects {
    static void register(Server s) {
        s.route("projects", r -> {
            Db.User u = user(r);
            return ok("", Db.projects.values().stream().filter(p -> p.user_id.equals(u.id)).map(p -> item(r, p)).collect(Collectors.toList()));
        });
        s.route("createProject", r -> {
            Db.Project p = new Db.Project();
            p.id = Db.newId();
            p.user_id = user(r).id;
            Object bad = edit(r, p);
            if (bad != null) return bad;
            if (p.images.isEmpty()) return fail("أضف صور المشروع");
            Db.projects.put(p.id, p);
            return ok("تم إضافة المشروع", List.of());
        });
        s.route("project", r -> {
            Db.Project p = mine(r);
            return p == null ? fail("المشروع غير موجود") : ok("", map("id", p.id, "name", p.name, "description", p.description,
                    "start_date", p.start_date, "end_date", p.end_date, "budget", p.budget, "address", p.address, "lat", p.lat, "lng", p.lng,
                    "images", p.images.stream().map(i -> map("id", i.id, "url", r.url(rel(i.name)))).collect(Collectors.toList())));
        });
        s.route("updateProject", r -> {
            Db.Project p = mine(r);
            if (p == null) return fail("المشروع غير موجود");
            Object bad = edit(r, p);
            if (bad != null) return bad;
            Products.removeImages(p.images, r.p("deleteIds"));
            return ok("تم تعديل المشروع", List.of());
        });
        s.route("projectOrders", r -> {
            Db.Project p = mine(r);
            if (p == null) return fail("المشروع غير موجود");
            Map<String, List<Object>> m = new LinkedHashMap<>();
            for (String k : new String[]{"open", "inprogress", "finished"}) m.put(k + "_orders", new ArrayList<>());
            for (Db.Order o : Db.orders.values()) {
                if (!p.id.equals(Db.orderProject.get(o.id)) || !m.containsKey(o.status + "_orders")) continue;
                m.get(o.status + "_orders").add(0, map("id", o.id, "product_name", o.name, "provider_name", providerName(o), "date", o.date));
            }
            return ok("", m);
        });
        s.route("createOrder", r -> {
            Db.User u = user(r);
            Db.Project p = mine(r);
            if (p == null) return fail("اختر المشروع");
            if (Db.find("categories", r.p("category_id")) == null) return fail("اختر القسم");
            if (Home.services(r.p("category_id")).stream().noneMatch(v -> v.get("id").equals(r.p("service_id")))) return fail("اختر الخدمة");
            if (blank(r.p("product_name"))) return fail("أدخل اسم المنتج");
            if (!Products.number(r.p("product_quantity"))) return fail("أدخل الكمية");
            Db.Order o = new Db.Order();
            o.id = Db.newId();
            o.user_id = u.id;
            o.name = r.p("product_name").trim();
            o.quantity = r.p("product_quantity").trim();
            o.description = Objects.toString(r.p("description"), "");
            o.address = p.address;
            if (r.file("attachment") != null) o.attachment = r.url(rel(r.file("attachment")));
            o.date = Db.today();
            Db.orders.put(o.id, o);
            Db.orderProject.put(o.id, p.id);
            return ok("تم إرسال الطلب، ستصلك عروض مقدمي الخدمات", List.of());
        });
        s.route("providerOpenOrders", r -> {
            Products.provider(r);
            List<Object> list = new ArrayList<>();
            for (Db.Order o : Db.orders.values())
                if (o.provider_id == null && o.status.equals("open")) {
                    Db.User c = Db.users.get(o.user_id);
                    list.add(0, map("id", o.id, "name", c.name, "date", o.date, "image", r.url(rel(c.avatar))));
                }
            return ok("", list);
        });
        s.route("ProviderapplyBid", r -> {
            Db.User u = Products.provider(r);
            Db.Order o = Shop.order(r);
            if (o == null) return fail("الطلب غير موجود");
            if (o.provider_id != null || !o.status.equals("open")) return fail("الطلب لم يعد مفتوحا للعروض");
            if (!Products.number(r.p("price"))) return fail("أدخل السعر");
            if (blank(r.p("description"))) return fail("أدخل تفاصيل العرض");
            Db.Bid b = new Db.Bid();
            b.id = Db.newId();
            b.order_id = o.id;
            b.provider_id = u.id;
            b.price = r.p("price").trim();
            b.description = r.p("description").trim();
            b.date = Db.today();
            Db.bids.put(b.id, b);
            Db.notify(o.user_id, u.id, "applyBid", "عرض جديد من " + u.name + " على طلبك: " + o.name, b.id);
            return ok("تم إرسال عرضك", Shop.details(o));
        });
        s.route("viewBid", r -> {
            Db.Bid b = bid(r);
            return b == null ? fail("العرض غير موجود") : ok("", bid(b));
        });
        s.route("agreeBid", r -> {
            Db.Bid b = bid(r);
            if (b == null) return fail("العرض غير موجود");
            Db.Order o = Db.orders.get(b.order_id);
            if (!o.user_id.equals(user(r).id)) return fail("العرض غير موجود");
            if (o.provider_id != null || !o.status.equals("open")) return fail("تم قبول عرض آخر على هذا الطلب");
            o.provider_id = b.provider_id;
            o.price = o.final_price = b.price;
            o.status = "inprogress";
            Deals.sync();
            Db.notify(b.provider_id, o.user_id, "agreeBid", "قبل " + Db.users.get(o.user_id).name + " عرضك على طلب " + o.name, b.id);
            return ok("تم قبول العرض", bid(b));
        });
        s.route("userOrder", r -> {
            Db.User u = user(r);
            Db.Order o = Db.orders.get(Objects.toString(r.p("order_id"), ""));
            if (o == null || !o.user_id.equals(u.id)) return fail("الطلب غير موجود");
            Deals.sync();
            Db.Line l = Db.lines.get(o.id);
            String price = Objects.toString(o.final_price, "");
            return ok("", map("provider_name", providerName(o), "product_name", o.name, "quantity", o.quantity, "price", l == null ? price : l.price,
                    "paid", l == null ? "0" : l.paid, "stay", l == null ? (price.isEmpty() ? "0" : price) : l.stay, "description", o.description));
        });
    }

    /** The caller's project by project_id, or null. */
    static Db.Project mine(Req r) {
        Db.Project p = Db.projects.get(Objects.toString(r.p("project_id"), ""));
        return p != null && p.user_id.equals(user(r).id) ? p : null;
    }

    /** A project as ModelClientProjects.Item reads it. */
    static Map<String, Object> item(Req r, Db.Project p) {
        return map("id", p.id, "name", p.name, "start_date", p.start_date, "image", p.images.isEmpty() ? null : r.url(rel(p.images.get(0).name)));
    }

    /** Fills a project from the request (an absent field kept, new images from images[]); a fail reply, with nothing changed, when one is wrong. */
    static Object edit(Req r, Db.Project p) {
        String name = Products.or(r.p("name"), p.name), start = Products.or(r.p("start_date"), p.start_date), end = Products.or(r.p("end_date"), p.end_date);
        if (blank(name)) return fail("أدخل اسم المشروع");
        if (blank(start) || blank(end)) return fail("أدخل تاريخ البداية والنهاية");
        if (end.compareTo(start) < 0) return fail("تاريخ النهاية قبل تاريخ البداية");
        p.name = name.trim();
        p.start_date = start;
        p.end_date = end;
        p.description = Products.or(r.p("description"), p.description);
        p.budget = Products.or(r.p("budget"), p.budget);
        p.address = Products.or(r.p("address"), p.address);
        p.lat = Products.or(r.p("lat"), p.lat);
        p.lng = Products.or(r.p("long"), p.lng);
        p.images.addAll(Products.images(r));
        return null;
    }

    static String providerName(Db.Order o) { return o.provider_id == null ? "" : Db.users.get(o.provider_id).name; }

    /** The bid by bid_id, for the client of its order or the provider that made it. */
    static Db.Bid bid(Req r) {
        Db.User u = user(r);
        Db.Bid b = Db.bids.get(Objects.toString(r.p("bid_id"), ""));
        return b != null && (b.provider_id.equals(u.id) || Db.orders.get(b.order_id).user_id.equals(u.id)) ? b : null;
    }

    /** A bid as ModelViewBid.Data reads it. */
    static Map<String, Object> bid(Db.Bid b) {
        Db.Order o = Db.orders.get(b.order_id);
        return map("order_status", o.status, "provider_name", Db.users.get(b.provider_id).name, "product_name", o.name,
                "product_quantity", o.quantity, "price", b.price, "description", b.description);
    }
}
