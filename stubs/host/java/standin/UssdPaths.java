// Part of the router stand-in (see Router.java), which plays the router device for the tests and the start command.
// Not part of the app.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.Router.obj;

/**
 * The network's USSD side, played plainly: send_ussd (action "1" dials a code, or answers the open menu; "2" ends
 * the session) leaves one reply that ww_get_ussd_ind hands out once (ussd_type "1": an answer is expected, "2": the
 * session finished; an empty ussd_str while none is ready). Codes: *6363*3# balance and main menu (1 usage,
 * 2 MBB number), *6363*2# bundle usage, *6363*6# MBB number, *6363*4# change it (answer 03 and nine digits),
 * *123*[14 digits]# a recharge card (+100), and the five bundles the popup buys (price off the balance, MB on).
 */
public class UssdPaths {

    static final Map<String, Double> PRICES = Map.of("*117*73#", 1591.0, "*117*36#", 1739.0, "*117*74#", 2273.0,
            "*117*16#", 5000.0, "*117*15#", 10909.0);

    /** The network's state for this stand-in, and every param sent ("cancel" for action 2), in order. */
    public static class Part {
        public double balance = 2000;
        public int bundleMb = 250;
        public String mbbNumber = "03001234567";
        public final List<String> sent = new ArrayList<>();
        String menu, reply, type;
    }

    static void register(Router r) {
        Part p = r.part(Part.class);
        r.on("ussd/send_ussd", (req, s) -> {
            String code = req.str("param");
            p.sent.add("2".equals(req.str("action")) ? "cancel" : code);
            if ("2".equals(req.str("action"))) {
                p.menu = p.reply = null;
            } else if (p.menu != null) {
                answer(p, p.menu, code);
            } else {
                dial(p, code);
            }
            return obj("response", obj("setting_response", "0"));
        });
        r.on("ussd/ww_get_ussd_ind", (req, s) -> {
            String text = p.reply == null ? "" : p.reply;
            String type = p.reply == null ? null : p.type;
            p.reply = null;
            return obj("ussd", obj("ussd_str", text, "ussd_type", type));
        });
    }

    private static void dial(Part p, String code) {
        if ("*6363*3#".equals(code)) {
            reply(p, "main", String.format("Balance Rs.%.2f\n1 Bundle usage\n2 MBB number", p.balance));
        } else if ("*6363*2#".equals(code)) {
            reply(p, null, p.bundleMb + " MB left");
        } else if ("*6363*6#".equals(code)) {
            reply(p, null, "MBB number " + p.mbbNumber);
        } else if ("*6363*4#".equals(code)) {
            reply(p, "number", "Enter the new MBB number");
        } else if (code != null && code.matches("\\*123\\*\\d{14}#")) {
            p.balance += 100;
            reply(p, null, String.format("Recharged Rs.100.00, balance Rs.%.2f", p.balance));
        } else if (PRICES.containsKey(code)) {
            double price = PRICES.get(code);
            if (price > p.balance) {
                reply(p, null, "Insufficient balance");
            } else {
                p.balance -= price;
                p.bundleMb += 1024;
                reply(p, null, String.format("Bundle subscribed, balance Rs.%.2f", p.balance));
            }
        } else {
            reply(p, null, "Invalid code");
        }
    }

    private static void answer(Part p, String menu, String text) {
        if ("number".equals(menu) && text.matches("03\\d{9}")) {
            p.mbbNumber = text;
            reply(p, null, "MBB number set to " + text);
        } else if ("main".equals(menu) && "1".equals(text)) {
            reply(p, null, p.bundleMb + " MB left");
        } else if ("main".equals(menu) && "2".equals(text)) {
            reply(p, null, "MBB number " + p.mbbNumber);
        } else {
            reply(p, menu, "Invalid choice, try again");
        }
    }

    /** menu: the menu now waiting for an answer (type "1"), or null when the session ends (type "2"). */
    private static void reply(Part p, String menu, String text) {
        p.menu = menu;
        p.reply = text;
        p.type = menu == null ? "2" : "1";
    }
}
