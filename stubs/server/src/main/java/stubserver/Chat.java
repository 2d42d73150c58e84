// Stand-in for the app's server, which can't be had: chats between users, paid consultations with their rooms and messages, site visits.
package stubserver;

import com.google.gson.JsonObject;

import java.util.*;
import java.util.stream.Collectors;

import static stubserver.Server.*;
import static stubserver.Home.map;

public class Chat {
    static final List<String> TEXTS = List.of("text", "location", "contact"), FILES = List.of("image", "video", "audio", "application/pdf");

    static void register(Server s) {
        s.route("conversation", r -> {
            Db.User u = user(r), o = Db.users.get(Objects.toString(r.p("seconduserid"), ""));
            if (o == null) return fail("المستخدم غير موجود");
            List<Db.Message> all = new ArrayList<>();
            for (Db.Message m : Db.messages)
                if (m.from_id.equals(u.id) && m.to_id.equals(o.id) || m.from_id.equals(o.id) && m.to_id.equals(u.id)) {
                    if (m.to_id.equals(u.id)) m.read = true;
                    all.add(0, m);
                }
            List<Db.Message> page = new ArrayList<>(Home.page(all, r.p("page")));
            Collections.reverse(page);
            return ok("", page.stream().map(m -> message(r, u, m)).collect(Collectors.toList()));
        });
        s.route("sendmessage", r -> {
            Db.User u = user(r), o = Db.users.get(Objects.toString(r.p("receiver_id"), ""));
            if (o == null || o.id.equals(u.id)) return fail("المستخدم غير موجود");
            if (r.file("image") == null && blank(r.p("content"))) return fail("اكتب رسالتك");
            Db.Message m = new Db.Message();
            m.id = Db.newId();
            m.from_id = u.id;
            m.to_id = o.id;
            m.type = r.file("image") == null ? "text" : "image";
            m.content = r.file("image") == null ? r.p("content").trim() : r.file("image");
            m.date = Db.now();
            Db.messages.add(m);
            return ok("تم الإرسال", List.of(message(r, u, m)));
        });
        s.route("chats", r -> {
            Db.User u = user(r);
            Map<String, Db.Message> last = new LinkedHashMap<>();
            for (int i = Db.messages.size() - 1; i >= 0; i--) {
                Db.Message m = Db.messages.get(i);
                if (m.from_id.equals(u.id) || m.to_id.equals(u.id)) last.putIfAbsent(m.from_id.equals(u.id) ? m.to_id : m.from_id, m);
            }
            List<Object> list = new ArrayList<>();
            last.forEach((id, m) -> {
                Db.User o = Db.users.get(id);
                list.add(map("seconduser_id", id, "name", o.name, "avatar", r.url(rel(o.avatar)), "content", m.type.equals("text") ? m.content : "صورة",
                        "date", m.date, "seen", String.valueOf(m.from_id.equals(u.id) || m.read)));
            });
            return ok("", Home.page(list, r.p("page")));
        });
        s.route("newConsult", r -> {
            Db.User u = user(r);
            if (blank(r.p("title"))) return fail("أدخل عنوان الاستشارة");
            double price = Db.seed("consult_price").getAsDouble();
            if (!blank(r.p("copone_num"))) {
                JsonObject c = Shop.coupon(r.p("copone_num"), "consult");
                if (c == null) return fail("كود الخصم غير صحيح");
                price -= Double.parseDouble(Shop.discount(c, price));
            }
            Db.Consult c = new Db.Consult();
            c.id = Db.newId();
            Object bad = Wallet.charge(u, price, "استشارة هندسية رقم " + c.id + ": " + r.p("title").trim());
            if (bad != null) return bad;
            c.user_id = u.id;
            c.title = r.p("title").trim();
            c.price = Home.fmt(price);
            c.room_id = Db.newId();
            c.end = System.currentTimeMillis() + Db.seed("consult_duration").getAsLong() * 60000;
            c.consultant_id = Home.providers().filter(p -> p.category_id.equals("1") && !p.id.equals(u.id)).map(p -> p.id).findFirst().orElse(null);
            Set<String> members = new HashSet<>(List.of(u.id));
            if (c.consultant_id != null) members.add(c.consultant_id);
            Db.rooms.put(c.room_id, members);
            Db.consults.add(c);
            return ok("تم بدء الاستشارة", map("consult_id", c.id, "room_id", c.room_id));
        });
        s.route("my-consults", r -> {
            Db.User u = user(r);
            List<Map<String, Object>> all = new ArrayList<>();
            for (Db.Consult c : Db.consults) {
                if (!Db.rooms.get(c.room_id).contains(u.id)) continue;
                List<Db.RoomMessage> msgs = messages(c.room_id);
                Db.RoomMessage m = msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
                all.add(0, map("consult_id", c.id, "consult_title", c.title, "consult_status", System.currentTimeMillis() < c.end ? "open" : "finished",
                        "consult_end_time", new java.sql.Timestamp(c.end).toString().substring(0, 19), "room_id", c.room_id,
                        "mslast_message_id", m == null ? null : m.id, "last_message_body", m == null ? null : m.body, "last_message_type", m == null ? null : m.type,
                        "last_message_seen", m == null ? null : m.seen ? "1" : "0",
                        "count_unseen", String.valueOf(msgs.stream().filter(x -> !x.seen && !x.user_id.equals(u.id)).count()), "total_pages", pages(msgs.size())));
            }
            return ok("", map("data", Home.page(all, r.p("page")), "pagination", pagination(r, all.size())));
        });
        s.route("room-messages", r -> {
            Db.User u = user(r);
            String room = member(r, u);
            List<Db.RoomMessage> all = messages(room);
            all.forEach(m -> m.seen |= !m.user_id.equals(u.id));
            return ok("", map("data", Home.page(all, r.p("page")).stream().map(m -> roomMessage(u, m)).collect(Collectors.toList()),
                    "pagination", pagination(r, all.size())));
        });
        s.route("send-message", r -> {
            Db.User u = user(r);
            String room = member(r, u), type = Objects.toString(r.p("type"), "");
            Db.RoomMessage m = new Db.RoomMessage();
            if (TEXTS.contains(type) && !blank(r.p("message"))) m.body = r.p("message");
            else if (FILES.contains(type) && r.file("message") != null) m.body = rel(r.file("message"));
            else return fail("الرسالة فارغة");
            m.id = Db.newId();
            m.room_id = room;
            m.user_id = u.id;
            m.type = type;
            m.date = Db.now();
            Db.roomMessages.add(m);
            return ok("تم الإرسال", roomMessage(u, m));
        });
        s.route("newVisit", r -> {
            Db.User u = user(r);
            if (blank(r.p("name")) || blank(r.p("phone"))) return fail("أدخل الاسم ورقم الجوال");
            if (blank(r.p("address")) || blank(r.p("lat")) || blank(r.p("lng"))) return fail("حدد الموقع");
            Db.Visit v = new Db.Visit();
            v.id = Db.newId();
            v.price = Db.seed("visit_price").getAsString();
            Object bad = Wallet.charge(u, Double.parseDouble(v.price), "طلب زيارة ميدانية رقم " + v.id);
            if (bad != null) return bad;
            v.user_id = u.id;
            v.name = r.p("name").trim();
            v.phone = r.p("phone").trim();
            v.address = r.p("address");
            v.lat = r.p("lat");
            v.lng = r.p("lng");
            v.date = Db.today();
            Db.visits.add(v);
            String done = "تم إرسال طلب الزيارة، سنتواصل معك قريبا";
            return ok(done, done);
        });
    }

    /** A chat message as ModelChat2 reads it (image and avatar as full URLs). */
    static Map<String, Object> message(Req r, Db.User u, Db.Message m) {
        return map("you", String.valueOf(m.from_id.equals(u.id)), "type", m.type, "content", m.type.equals("image") ? r.url(rel(m.content)) : m.content,
                "avatar", r.url(rel(Db.users.get(m.from_id).avatar)), "date", m.date);
    }

    /** The room_id of the request, if the caller is one of its members. */
    static String member(Req r, Db.User u) {
        String room = Objects.toString(r.p("room_id"), "");
        if (!Db.rooms.getOrDefault(room, Set.of()).contains(u.id)) throw new Reply(fail("المحادثة غير موجودة"));
        return room;
    }

    static List<Db.RoomMessage> messages(String room) { return Db.roomMessages.stream().filter(m -> m.room_id.equals(room)).collect(Collectors.toList()); }

    static String pages(int n) { return String.valueOf(Math.max(1, (n + Home.PAGE - 1) / Home.PAGE)); }

    static Map<String, Object> pagination(Req r, int n) {
        return map("currentPage", Objects.toString(r.p("page"), "1"), "totalItems", String.valueOf(n), "perPage", String.valueOf(Home.PAGE), "lastPage", pages(n));
    }

    /** A room message as ModelChatMessage reads it; other_users are the room's other members (the socket relay sends to them). */
    static Map<String, Object> roomMessage(Db.User u, Db.RoomMessage m) {
        Db.User from = Db.users.get(m.user_id);
        return map("id", m.id, "room_id", m.room_id, "user_id", m.user_id, "is_seen", m.seen ? "1" : "0", "is_sender", m.user_id.equals(u.id) ? "1" : "0",
                "flagged", "0", "is_delete", "0", "created_at", m.date,
                "other_users", Db.rooms.get(m.room_id).stream().filter(id -> !id.equals(m.user_id)).collect(Collectors.toList()),
                "message", map("type", m.type, "body", m.body, "sender", map("id", from.id, "name", from.name, "avatar", from.avatar)));
    }
}
