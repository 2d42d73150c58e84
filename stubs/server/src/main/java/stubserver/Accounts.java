// Stand-in for the app's server, which can't be had: sign-up, activation codes, sign-in and sign-out.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import static stubserver.Server.*;

public class Accounts {
    static final Random RANDOM = new Random();

    static void register(Server s) {
        s.route("signUpUser", r -> signUp(r, "client"));
        s.route("signUpProvider", r -> signUp(r, "provider"));
        s.route("categories", r -> ok("", Db.seed("categories")));
        s.route("accountActivation", r -> {
            Db.User u = user(r);
            if (u.code == null || !u.code.equals(r.p("code"))) return fail("كود التفعيل غير صحيح");
            u.active = true;
            u.code = null;
            return ok("تم تفعيل الحساب", data(r, u, token(r)));
        });
        s.route("sendActivation", r -> {
            Db.User u = user(r);
            u.code = code();
            return ok("تم إرسال كود التفعيل", data(r, u, token(r)));
        });
        s.route("signIn", r -> {
            Db.User u = Db.byPhone(r.p("phone"));
            if (u == null || !u.password.equals(r.p("password"))) return fail("رقم الجوال أو كلمة المرور غير صحيحة");
            if (!u.active) return fail("الحساب غير مفعل");
            u.device_id = r.p("device_id");
            u.device_type = r.p("device_type");
            return ok("تم تسجيل الدخول", data(r, u, Db.newToken(u)));
        });
        s.route("logout", r -> {
            Db.User u = user(r);
            Db.tokens.remove(token(r));
            if (u.device_id != null && u.device_id.equals(r.p("device_id"))) u.device_id = null;
            return ok("تم تسجيل الخروج", null);
        });
    }

    static Object signUp(Req r, String type) {
        if (blank(r.p("name")) || blank(r.p("phone")) || blank(r.p("password"))) return fail("الاسم والجوال وكلمة المرور مطلوبة");
        if (Db.byPhone(r.p("phone")) != null) return fail("رقم الجوال مستخدم من قبل");
        if (type.equals("provider") && Db.find("categories", r.p("category_id")) == null)
            return fail("اختر نوع الخدمة");
        Db.User u = new Db.User();
        u.id = Db.newId();
        u.type = type;
        u.name = r.p("name");
        u.phone = r.p("phone");
        u.email = r.p("email");
        u.password = r.p("password");
        u.address = r.p("address");
        u.lat = r.p("lat");
        u.lng = r.p("long");
        u.category_id = r.p("category_id");
        u.device_id = r.p("device_id");
        u.device_type = r.p("device_type");
        u.code = code();
        Db.users.put(u.id, u);
        return ok("تم التسجيل، أدخل كود التفعيل", data(r, u, Db.newToken(u)));
    }

    /** A new 4-digit activation code; it stands in for the SMS. */
    static String code() { return String.valueOf(1000 + RANDOM.nextInt(9000)); }

    /** A user as ModelUserData's data reads it (avatar as a full URL). */
    public static Map<String, Object> data(Req r, Db.User u, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("type", u.type);
        m.put("name", u.name);
        m.put("phone", u.phone);
        m.put("email", u.email);
        m.put("address", u.address);
        m.put("lat", u.lat);
        m.put("lng", u.lng);
        m.put("category_id", u.category_id);
        m.put("avatar", r.url(rel(u.avatar)));
        m.put("device_id", u.device_id);
        m.put("token", token);
        m.put("code", u.code);
        return m;
    }
}
