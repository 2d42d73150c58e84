// Stand-in for the app's server, which can't be had: accounts (deals) of a client's project and of a provider with a client, and their lines.
package stubserver;

import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.Server.*;
import static stubserver.Home.map;

/**
 * An accepted order (a bid the client agreed to, or an order the provider accepted) opens the deal of
 * that provider with that client and, for an order of a project, the deal of that project; the order
 * becomes a line of both, with the order's id. Either side then adds and edits lines of its own deal;
 * a line of an order set to status "finished" finishes that order.
 */
public class Deals {
    static void register(Server s) {
        s.route("userDeals", r -> {
            Db.User u = user(r);
            sync();
            return ok("", Db.projects.values().stream().filter(p -> p.user_id.equals(u.id) && projectDeal(p.id) != null)
                    .map(p -> Projects.item(r, p)).collect(Collectors.toList()));
        });
        s.route("userDeal", r -> {
            Db.Project p = Projects.mine(r);
            if (p == null) return fail("المشروع غير موجود");
            sync();
            Db.Deal d = projectDeal(p.id);
            if (d == null) return fail("لا توجد حسابات لهذا المشروع بعد، تبدأ بقبول عرض على أحد طلباته");
            List<Db.Line> lines = lines(d);
            Map<String, Object> deal = totals(d, lines, p.start_date, p.end_date);
            double budget = Products.number(p.budget) ? Double.parseDouble(p.budget) : 0;
            deal.put("project_id", p.id);
            deal.put("budget", Home.fmt(budget));
            deal.put("stay_budget", Home.fmt(budget - Double.parseDouble((String) deal.get("total_cost"))));
            return ok("", map("note", d.note, "orders", lines.stream().map(l -> line(l, "provider_name", l.provider_name)).collect(Collectors.toList()), "deal", deal));
        });
        s.route("providerDeals", r -> {
            Db.User u = Products.provider(r);
            sync();
            return ok("", Db.deals.stream().filter(d -> u.id.equals(d.provider_id)).map(d -> Db.users.get(d.user_id))
                    .map(c -> map("id", c.id, "name", c.name, "avatar", r.url(rel(c.avatar)))).collect(Collectors.toList()));
        });
        s.route("providerDeal", r -> {
            Db.User u = Products.provider(r);
            sync();
            Db.Deal d = officeDeal(u.id, r.p("client_id"));
            if (d == null) return fail("لا توجد حسابات مع هذا العميل");
            List<Db.Line> lines = lines(d);
            String first = lines.stream().map(l -> l.date).min(String::compareTo).orElse(Db.today());
            Map<String, Object> deal = totals(d, lines, first, lines.stream().map(l -> l.date).max(String::compareTo).orElse(first));
            deal.put("client_id", d.user_id);
            String client = Db.users.get(d.user_id).name;
            return ok("", map("note", d.note, "orders", lines.stream().map(l -> line(l, "client_name", client)).collect(Collectors.toList()), "deal", deal));
        });
        s.route("addDealOrder", r -> {
            Db.User u = user(r);
            Db.Deal d = deal(r, x -> x.user_id.equals(u.id) && x.project_id != null && x.project_id.equals(r.p("project_id")));
            if (d == null) return fail("الحساب غير موجود");
            Db.Line l = new Db.Line();
            l.user_id = u.id;
            l.project_id = d.project_id;
            l.provider_name = Objects.toString(r.p("provider_name"), "").trim();
            return add(r, l);
        });
        s.route("addOfficeDealOrder", r -> {
            Db.User u = Products.provider(r);
            Db.Deal d = deal(r, x -> u.id.equals(x.provider_id) && x.user_id.equals(r.p("client_id")));
            if (d == null) return fail("الحساب غير موجود");
            Db.Line l = new Db.Line();
            l.user_id = d.user_id;
            l.provider_id = u.id;
            l.provider_name = u.name;
            return add(r, l);
        });
        s.route("updateDealOrder", r -> {
            Db.User u = user(r);
            return update(r, deal(r, x -> x.user_id.equals(u.id) && x.project_id != null));
        });
        s.route("updateOfficeDealOrder", r -> {
            Db.User u = Products.provider(r);
            return update(r, deal(r, x -> u.id.equals(x.provider_id)));
        });
        s.route("searchUserOrders", r -> {
            Db.User u = user(r);
            sync();
            return ok("", search(r, l -> l.user_id.equals(u.id) && l.project_id != null, l -> l.provider_name).stream()
                    .map(l -> line(l, "provider_name", l.provider_name)).collect(Collectors.toList()));
        });
        s.route("searchProviderOrders", r -> {
            Db.User u = Products.provider(r);
            sync();
            return ok("", search(r, l -> u.id.equals(l.provider_id), l -> Db.users.get(l.user_id).name).stream()
                    .map(l -> line(l, "client_name", Db.users.get(l.user_id).name)).collect(Collectors.toList()));
        });
    }

    /** Opens the deals and lines of accepted orders that have none yet. */
    static void sync() {
        for (Db.Order o : Db.orders.values()) {
            if (o.provider_id == null || !o.status.equals("inprogress") && !o.status.equals("finished") || Db.lines.containsKey(o.id)) continue;
            Db.Line l = new Db.Line();
            l.id = o.id;
            l.user_id = o.user_id;
            l.provider_id = o.provider_id;
            l.project_id = Db.orderProject.get(o.id);
            l.provider_name = Db.users.get(o.provider_id).name;
            l.product_name = o.name;
            l.quantity = o.quantity;
            l.price = l.stay = o.final_price;
            l.paid = "0";
            l.status = o.status;
            l.attachment = o.attachment;
            l.description = Objects.toString(o.description, "");
            l.date = o.date;
            Db.lines.put(l.id, l);
            if (officeDeal(o.provider_id, o.user_id) == null) open(o.user_id, o.provider_id, null);
            if (l.project_id != null && projectDeal(l.project_id) == null) open(o.user_id, null, l.project_id);
        }
    }

    static void open(String client, String provider, String project) {
        Db.Deal d = new Db.Deal();
        d.id = Db.newId();
        d.user_id = client;
        d.provider_id = provider;
        d.project_id = project;
        d.note = Db.seed("deal_note").getAsString();
        Db.deals.add(d);
    }

    static Db.Deal projectDeal(String project) { return Db.deals.stream().filter(d -> project.equals(d.project_id)).findFirst().orElse(null); }

    static Db.Deal officeDeal(String provider, String client) {
        return Db.deals.stream().filter(d -> provider.equals(d.provider_id) && d.user_id.equals(client)).findFirst().orElse(null);
    }

    /** The deal by deal_id, if it passes the test. */
    static Db.Deal deal(Req r, Predicate<Db.Deal> test) {
        sync();
        return Db.deals.stream().filter(d -> d.id.equals(r.p("deal_id")) && test.test(d)).findFirst().orElse(null);
    }

    static List<Db.Line> lines(Db.Deal d) {
        return Db.lines.values().stream().filter(l -> d.project_id != null ? d.project_id.equals(l.project_id)
                : d.provider_id.equals(l.provider_id) && d.user_id.equals(l.user_id)).collect(Collectors.toList());
    }

    /** The deal's figures: paid and owed ("stay") are the sums of its lines', total_cost = paid + stay. */
    static Map<String, Object> totals(Db.Deal d, List<Db.Line> lines, String start, String end) {
        double paid = lines.stream().mapToDouble(l -> Double.parseDouble(l.paid)).sum(), stay = lines.stream().mapToDouble(l -> Double.parseDouble(l.stay)).sum();
        return map("deal_id", d.id, "start_date", start, "end_date", end, "total_cost", Home.fmt(paid + stay), "paid", Home.fmt(paid),
                "stay", Home.fmt(stay), "num_orders", String.valueOf(lines.size()));
    }

    /** A line as ModelClientDeal3 (who = provider_name) or ModelOrder (who = client_name) reads it. */
    static Map<String, Object> line(Db.Line l, String who, String name) {
        return map("id", l.id, who, name, "product_name", l.product_name, "product_quantity", l.quantity, "product_price", l.price,
                "paid", l.paid, "stay", l.stay, "status", l.status, "attachment", l.attachment, "description", l.description);
    }

    static Object add(Req r, Db.Line l) {
        l.id = Db.newId();
        l.status = "inprogress";
        l.date = Db.today();
        Object bad = fill(r, l);
        if (bad != null) return bad;
        Db.lines.put(l.id, l);
        return ok("تمت إضافة الطلب إلى الحساب", List.of());
    }

    static Object update(Req r, Db.Deal d) {
        Db.Line l = Db.lines.get(Objects.toString(r.p("order_id"), ""));
        if (d == null || l == null || !lines(d).contains(l)) return fail("الطلب غير موجود");
        Object bad = fill(r, l);
        if (bad != null) return bad;
        Db.Order o = Db.orders.get(l.id);
        if (o != null && "finished".equals(l.status) && o.status.equals("inprogress")) o.status = "finished";
        return ok("تم تعديل الطلب", List.of());
    }

    /** Fills a line from the request (name, price, paid and owed required); a fail reply, with nothing changed, when one is wrong. */
    static Object fill(Req r, Db.Line l) {
        if (blank(r.p("product_name"))) return fail("أدخل اسم الطلب");
        for (String k : new String[]{"product_price", "paid", "stay"}) if (!Products.number(r.p(k))) return fail("أدخل السعر والمدفوع والمتبقي أرقاما");
        l.product_name = r.p("product_name").trim();
        l.quantity = Objects.toString(r.p("product_quantity"), "");
        l.price = r.p("product_price").trim();
        l.paid = r.p("paid").trim();
        l.stay = r.p("stay").trim();
        l.description = Objects.toString(r.p("description"), "");
        if (!blank(r.p("status"))) l.status = r.p("status").trim();
        if (r.file("attachment") != null) l.attachment = r.url(rel(r.file("attachment")));
        return null;
    }

    /** Lines that pass the test whose product, other party or details hold the search text. */
    static List<Db.Line> search(Req r, Predicate<Db.Line> test, java.util.function.Function<Db.Line, String> who) {
        String q = Objects.toString(r.p("search"), "").trim().toLowerCase();
        return Db.lines.values().stream().filter(l -> test.test(l) && (l.id.equals(q) || (l.product_name + " " + who.apply(l) + " " + l.description).toLowerCase().contains(q)))
                .collect(Collectors.toList());
    }
}
