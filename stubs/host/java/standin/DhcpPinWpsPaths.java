// Part of the router stand-in (see Router.java), which plays the router device for the tests and the start command.
// Not part of the app.
package standin;

import com.google.gson.JsonObject;

import static standin.Router.obj;

/**
 * The DHCP, SIM PIN and WPS pages. LAN address (router_get/set_lan_ip; the DHCP server itself, router_get/set_dhcp_settings,
 * is in NetworkPaths, on the same state). SIM PIN (the read, sim/get_sim_status, is in HomePaths): change, enable, disable,
 * enter; each wrong PIN costs an attempt and the last one blocks the PIN (pin_status 3), each wrong PUK costs a PUK attempt;
 * the right PUK sets a new PIN and unblocks. WPS: on / off; a PBC or PIN session stays "Active" until it is cancelled or
 * times out (SESSION_SECONDS); a PIN must have 4 digits, or 8 whose last is the WPS checksum; none starts while WPS is off.
 */
public class DhcpPinWpsPaths {

    public static final int PIN_ATTEMPTS = 3, PUK_ATTEMPTS = 10, SESSION_SECONDS = 120;

    /** The state of this area beside State: the LAN address and WPS. */
    public static class Lan {
        public String lanIp = "192.168.1.1", lanNetmask = "255.255.255.0";
        public boolean wpsOn = true;
        public long pbcUntil, pinUntil;   // ms on the router's clock while a session runs, else 0
        public String wpsPin;
    }

    static void register(Router r) {
        State st = r.state;
        Lan lan = r.part(Lan.class);

        r.on("router/router_get_lan_ip", (req, s) -> obj("router", obj("lan_ip", lan.lanIp, "lan_netmask", lan.lanNetmask)));
        r.on("router/router_set_lan_ip", (req, s) -> {
            String ip = req.str("lan_ip");
            if (ip == null || !ip.matches(NetworkPaths.IPV4)) return obj("router", obj("setting_response", "FAIL"));
            lan.lanIp = ip;
            return obj("router", obj("setting_response", "OK"));
        });

        r.on("sim/change_pin", (req, s) -> {
            JsonObject in = pinPuk(req);
            String newPin = str(in, "new_pin");
            boolean ok = st.pinStatus == 5 && st.pinEnabled && newPin != null && newPin.matches("\\d{4,8}") && pinRight(st, str(in, "pin"));
            if (ok) st.pin = newPin;
            return pinReply(st, ok);
        });
        r.on("sim/enable_pin", (req, s) -> {
            boolean ok = st.pinStatus == 5 && !st.pinEnabled && pinRight(st, str(pinPuk(req), "pin"));
            if (ok) st.pinEnabled = true;
            return pinReply(st, ok);
        });
        r.on("sim/disable_pin", (req, s) -> {
            boolean ok = st.pinStatus == 5 && st.pinEnabled && pinRight(st, str(pinPuk(req), "pin"));
            if (ok) st.pinEnabled = false;
            return pinReply(st, ok);
        });
        r.on("sim/provide_pin", (req, s) -> {
            boolean ok = st.pinStatus == 2 && pinRight(st, str(pinPuk(req), "pin"));
            if (ok) st.pinStatus = 5;
            return pinReply(st, ok);
        });
        r.on("sim/reset_pin_using_puk", (req, s) -> {
            JsonObject in = pinPuk(req);
            String newPin = str(in, "new_pin");
            boolean ok = st.pinStatus == 3 && st.pukAttempts > 0 && newPin != null && newPin.matches("\\d{4,8}");
            if (ok && !st.puk.equals(str(in, "puk"))) {
                st.pukAttempts--;
                ok = false;
            } else if (ok) {
                st.pin = newPin;
                st.pinStatus = 5;
                st.pinEnabled = true;
                st.pinAttempts = PIN_ATTEMPTS;
                st.pukAttempts = PUK_ATTEMPTS;
            }
            return obj("response", obj("setting_response", ok ? "OK" : "FAIL"), "pin_puk", obj("puk_attempts", st.pukAttempts));
        });

        r.on("wireless/wifi_get_wps_disable", (req, s) -> obj("wireless", obj("wps_enable", lan.wpsOn ? "1" : "0")));
        r.on("wireless/wifi_set_wps_disable", (req, s) -> {
            String on = req.str("wps_enable");
            if (!"0".equals(on) && !"1".equals(on)) return obj("wireless", obj("setting_response", "FAIL"));
            lan.wpsOn = "1".equals(on);
            if (!lan.wpsOn) lan.pbcUntil = lan.pinUntil = 0;
            return obj("wireless", obj("setting_response", "OK"));
        });
        r.on("wireless/wifi_call_wps_pbc", (req, s) -> {
            if (!lan.wpsOn) return obj("wireless", obj("wps_call_pbc_result", "FAIL"));
            lan.pbcUntil = r.now() + SESSION_SECONDS * 1000L;
            lan.pinUntil = 0;
            return obj("wireless", obj("wps_call_pbc_result", "OK"));
        });
        r.on("wireless/wifi_call_wps_pin", (req, s) -> {
            String pin = req.str("wps_pin");
            if (!lan.wpsOn || pin == null || !(pin.matches("\\d{4}") || pin.matches("\\d{8}") && checksumOk(pin))) {
                return obj("wireless", obj("wps_call_pin_result", "FAIL"));
            }
            lan.wpsPin = pin;
            lan.pinUntil = r.now() + SESSION_SECONDS * 1000L;
            lan.pbcUntil = 0;
            return obj("wireless", obj("wps_call_pin_result", "OK"));
        });
        r.on("hostapd.uap0/wps_status", (req, s) -> obj("pbc_status", session(r, lan.pbcUntil),
                "pin_status", session(r, lan.pinUntil), "last_wps_result", "None"));
        r.on("wireless/wifi_call_wps_cancel", (req, s) -> {
            lan.pbcUntil = lan.pinUntil = 0;
            return obj("wireless", obj("wps_call_cancel_result", "OK"));
        });
    }

    /** Whether pin is the SIM's PIN; a wrong one costs an attempt, and the last one blocks the PIN. */
    private static boolean pinRight(State st, String pin) {
        if (st.pin.equals(pin)) {
            st.pinAttempts = PIN_ATTEMPTS;
            return true;
        }
        if (--st.pinAttempts < 1) st.pinStatus = 3;
        return false;
    }

    private static JsonObject pinReply(State st, boolean ok) {
        return obj("response", obj("setting_response", ok ? "OK" : "FAIL"), "pin_puk", obj("pin_attempts", st.pinAttempts));
    }

    private static String session(Router r, long until) {
        return until == 0 ? "Disabled" : r.now() < until ? "Active" : "Timed-out";
    }

    /** The WPS checksum: the digits weighted 3, 1, 3, 1 ... sum to a multiple of 10. */
    private static boolean checksumOk(String pin) {
        int sum = 0;
        for (int i = 0; i < 8; i++) sum += (pin.charAt(i) - '0') * (i % 2 == 0 ? 3 : 1);
        return sum % 10 == 0;
    }

    private static JsonObject pinPuk(Router.Req req) {
        return req.body.has("pin_puk") ? req.body.getAsJsonObject("pin_puk") : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
