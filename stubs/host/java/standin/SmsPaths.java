// Part of the router stand-in (see Router.java), which plays the router device for the tests and the start command.
// Not part of the app.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.Router.obj;

/**
 * The SMS store (State.sms; the unread count of the home check, sms.get_brief_info, is in HomePaths): pages of the
 * inbox or outbox, newest first, ten a page; reading one by id marks it read; sending appends one outbox message per
 * number; deleting removes. Bodies travel as UTF-16 code units, 4 hex digits each.
 */
class SmsPaths {

    static final int PAGE = 10;

    static void register(Router r) {
        State st = r.state;

        r.on("sms/sms.list_by_type", (req, s) -> {
            JsonObject in = sms(req);
            boolean outbox = "1".equals(str(in, "list_type"));
            int page = Integer.parseInt(str(in, "page_index")) - 1;
            List<State.Sms> box = new ArrayList<>();
            for (State.Sms m : st.sms) if (m.sent == outbox) box.add(0, m);
            JsonObject nodes = new JsonObject();
            for (int i = page * PAGE; i < Math.min(box.size(), (page + 1) * PAGE); i++) {
                nodes.add("s" + (i - page * PAGE + 1), msg(box.get(i)));
            }
            return obj("sms", obj("resp", "0", "total", "" + box.size(), "count", "" + nodes.size(),
                    "page_count", "" + Math.max(1, (box.size() + PAGE - 1) / PAGE), "node_list", nodes));
        });
        r.on("sms/sms.get_by_id", (req, s) -> {
            State.Sms m = find(st, str(sms(req), "id"));
            if (m == null) return obj("sms", obj("resp", "1"));
            m.read = true;
            JsonObject one = msg(m);
            one.addProperty("resp", "0");
            return obj("sms", one);
        });
        r.on("sms/sms.send", (req, s) -> {
            JsonObject in = sms(req);
            if (st.simStatus != 1) return obj("sms", obj("resp", "1"), "invalid_file", "1");
            String[] numbers = str(in, "address").split(",");
            int id = 0;
            for (State.Sms m : st.sms) id = Math.max(id, m.id);
            for (String number : numbers) {
                st.sms.add(new State.Sms(++id, number, decode(str(in, "body")), str(in, "date"), true, true));
            }
            return obj("sms", obj("resp", "0", "smsSendSucc", "" + numbers.length, "smsSendFail", "0",
                    "smsRef", "" + id, "smsid", "" + id));
        });
        r.on("sms/sms.delete", (req, s) -> {
            State.Sms m = find(st, str(sms(req), "id"));
            return obj("sms", obj("resp", m != null && st.sms.remove(m) ? "0" : "1"));
        });
    }

    private static JsonObject sms(Router.Req req) {
        return req.body.has("sms") ? req.body.getAsJsonObject("sms") : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static State.Sms find(State st, String id) {
        for (State.Sms m : st.sms) if (String.valueOf(m.id).equals(id)) return m;
        return null;
    }

    private static JsonObject msg(State.Sms m) {
        StringBuilder hex = new StringBuilder();
        for (char c : m.text.toCharArray()) hex.append(String.format("%04x", (int) c));
        return obj("id", "" + m.id, "address", m.address, "body", hex.toString(), "date", m.date,
                "read", m.read ? "1" : "0", "status", "0", "type", m.sent ? "1" : "0", "location", "0",
                "protocol", "0", "contact_id", "0");
    }

    /** UTF-16 hex, 4 digits a char, back to text. */
    static String decode(String hex) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i + 4 <= hex.length(); i += 4) text.append((char) Integer.parseInt(hex.substring(i, i + 4), 16));
        return text.toString();
    }
}
