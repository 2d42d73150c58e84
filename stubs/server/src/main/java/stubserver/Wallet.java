// Stand-in for the app's server, which can't be had: wallet balances and records, bank transfer and payout requests, transfers between users.
package stubserver;

import java.util.*;
import java.util.stream.Collectors;

import static stubserver.Server.*;
import static stubserver.Home.map;

public class Wallet {
    static final int PAGE = 20;

    static void register(Server s) {
        s.route("myBalance", r -> ok("", data(user(r))));
        s.route("newConsultData", r -> ok("", data(user(r))));
        s.route("myBalanceDetails", r -> {
            Db.User u = user(r);
            String type = "dept".equals(r.p("type")) ? "dept" : "credit";
            List<Db.Record> all = new ArrayList<>();
            for (Db.Record x : Db.records) if (x.user_id.equals(u.id) && x.type.equals(type)) all.add(0, x);
            int page = r.p("page") == null ? 1 : Integer.parseInt(r.p("page"));
            List<Map<String, Object>> list = all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE)).stream()
                    .map(x -> map("id", x.id, "amount", x.amount, "reason", x.reason, "date", x.date)).collect(Collectors.toList());
            return ok("", map("currentPage", String.valueOf(page), "totalItems", String.valueOf(all.size()), "perPage", String.valueOf(PAGE),
                    "lastPage", String.valueOf(Math.max(1, (all.size() + PAGE - 1) / PAGE)), "balance", Home.fmt(balance(u.id)),
                    "totalCredit", Home.fmt(total(u.id, "credit")), "totalDept", Home.fmt(total(u.id, "dept")), "records", list));
        });
        s.route("sendTransfer", r -> {
            Db.User u = user(r);
            if (r.file("img") == null) return fail("أرفق صورة التحويل");
            Db.Request q = request(r, u, "transfer", r.file("img"));
            // No admin reviews it here: the transfer is accepted at once, as the admin's acceptTransfer would.
            record(u.id, "credit", Double.parseDouble(q.amount), "تحويل بنكي رقم " + q.id + " إلى " + q.bank_name);
            Db.notify(u.id, null, "acceptTransfer", "تم قبول تحويلك البنكي وإضافة " + q.amount + " إلى رصيدك", q.id);
            return ok("تم إرسال التحويل وإضافة المبلغ إلى رصيدك", null);
        });
        s.route("sendRetransferRequest", r -> {
            request(r, user(r), "payout", null);
            return ok("تم إرسال طلب التسوية", null);
        });
        s.route("searchUsers", r -> {
            Db.User u = user(r);
            String q = Objects.toString(r.p("text"), "").trim().toLowerCase();
            return ok("", Db.users.values().stream().filter(x -> x.active && !x.id.equals(u.id) && x.name.toLowerCase().contains(q))
                    .map(x -> map("id", x.id, "name", x.name, "avatar", r.url(rel(x.avatar)))).collect(Collectors.toList()));
        });
        s.route("ConvertAmountToUserWallet", r -> {
            Db.User u = user(r), to = Db.users.get(Objects.toString(r.p("to_id"), ""));
            if (to == null || to.id.equals(u.id)) return fail("اختر المستخدم");
            if (!positive(r.p("amount"))) return fail("أدخل المبلغ");
            if (blank(r.p("reason"))) return fail("أدخل سبب التحويل");
            double amount = Double.parseDouble(r.p("amount"));
            if (amount > balance(u.id)) return fail("رصيدك لا يكفي لتحويل هذا المبلغ");
            record(u.id, "dept", amount, "تحويل إلى " + to.name + ": " + r.p("reason").trim());
            record(to.id, "credit", amount, "تحويل من " + u.name + ": " + r.p("reason").trim());
            return ok("تم تحويل المبلغ إلى " + to.name, List.of());
        });
    }

    /** The caller's wallet as ModelBallance2 reads it, with the prices of the data file. */
    static Map<String, Object> data(Db.User u) {
        return map("id", u.id, "balance", Home.fmt(balance(u.id)), "max_credit", Db.seed("max_credit").getAsString(), "admin_banks", Db.seed("admin_banks"),
                "visit_price", Db.seed("visit_price").getAsString(), "consult_duration", Db.seed("consult_duration").getAsString(),
                "consult_price", Db.seed("consult_price").getAsString());
    }

    static double total(String userId, String type) {
        return Db.records.stream().filter(x -> x.user_id.equals(userId) && x.type.equals(type)).mapToDouble(x -> Double.parseDouble(x.amount)).sum();
    }

    static double balance(String userId) { return total(userId, "credit") - total(userId, "dept"); }

    static boolean positive(String s) { return Products.number(s) && Double.parseDouble(s) > 0; }

    static void record(String userId, String type, double amount, String reason) {
        Db.Record x = new Db.Record();
        x.id = Db.newId();
        x.user_id = userId;
        x.type = type;
        x.amount = Home.fmt(amount);
        x.reason = reason;
        x.date = Db.today();
        Db.records.add(x);
    }

    /** Takes a price from the wallet, which may go below zero down to the credit limit; a fail reply when it can't. */
    static Object charge(Db.User u, double price, String reason) {
        if (balance(u.id) + Db.seed("max_credit").getAsDouble() < price) return fail("رصيدك لا يكفي، اشحن المحفظة أولا");
        record(u.id, "dept", price, reason);
        return null;
    }

    /** Keeps a request (all four fields required); a fail reply ends the call when one is wrong. */
    static Db.Request request(Req r, Db.User u, String kind, String image) {
        if (blank(r.p("user_name")) || blank(r.p("bank_name")) || blank(r.p("bank_num"))) throw new Reply(fail("جميع الحقول مطلوبة"));
        if (!positive(r.p("amount"))) throw new Reply(fail("أدخل المبلغ"));
        Db.Request q = new Db.Request();
        q.id = Db.newId();
        q.user_id = u.id;
        q.kind = kind;
        q.bank_name = r.p("bank_name").trim();
        q.user_name = r.p("user_name").trim();
        q.bank_num = r.p("bank_num").trim();
        q.amount = r.p("amount").trim();
        q.image = image;
        q.date = Db.today();
        Db.requests.add(q);
        return q;
    }
}
