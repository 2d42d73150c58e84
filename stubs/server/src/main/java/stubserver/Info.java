// Stand-in for the app's server, which can't be had: about, terms, FAQ, work stages and contact messages.
package stubserver;

import java.util.Map;

import static stubserver.Server.*;

public class Info {
    static void register(Server s) {
        s.route("about_app", r -> ok("", Map.of("about_app", Db.seed("about_app").getAsString())));
        s.route("terms", r -> ok("", Map.of("terms", Db.seed("terms").getAsString())));
        s.route("questions", r -> ok("", Db.seed("questions")));
        s.route("workStages", r -> ok("", Db.seed("work_stages").getAsJsonObject().get(user(r).type)));
        s.route("createContact", r -> {
            Db.User u = user(r);
            if (blank(r.p("name")) || blank(r.p("email")) || blank(r.p("message"))) return fail("جميع الحقول مطلوبة");
            Db.contacts.add(Map.of("user_id", u.id, "name", r.p("name"), "email", r.p("email"), "message", r.p("message")));
            return ok("تم إرسال رسالتك، شكرا لتواصلك", null);
        });
    }
}
