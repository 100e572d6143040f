// Part of the router stand-in (see Router.java), which plays the router device for the tests and the start command.
// Not part of the app.
package standin;

import java.util.ArrayList;
import java.util.List;

import static standin.Router.obj;

/**
 * Wi-Fi extender: wireless/get_extender_config, set_extender_config and wifi_scan (the status,
 * get_extender_status, is in HomePaths and reads State.extenderOn / extenderConnected). The extender is connected
 * when it is on and its SSID is a network of the scan list whose key matches (any key for an open one).
 * DDNS: ddns/get_ddns and set_ddns; the state is "ok" (with the WAN address) while on with a domain, else "idle".
 */
public class ExtenderDdnsPaths {

    public static class Network {
        public final String ssid, encrypt, key;
        public final int ch, sig;

        public Network(String ssid, int ch, int sig, String encrypt, String key) {
            this.ssid = ssid;
            this.ch = ch;
            this.sig = sig;
            this.encrypt = encrypt;
            this.key = key;
        }
    }

    /** The networks around the router (what a scan finds), the extender's settings and the DDNS settings. */
    public static class Part {
        public final List<Network> networks = new ArrayList<>(List.of(new Network("Neighbour", 1, -70, "psk2", "neighbour1"),
                new Network("Cafe", 11, -48, "free", ""), new Network("Office", 6, -60, "psk2", "office123")));
        public String ssid = "", key = "";
        public boolean ddnsOn;
        public String domain = "", username = "", password = "", token = "", service = "dyndns";
    }

    static void register(Router r) {
        State st = r.state;
        Part p = r.part(Part.class);

        r.on("wireless/get_extender_config", (req, s) ->
                obj("ssid", p.ssid, "key", p.key, "enable", st.extenderOn ? 1 : 0, "result", 0));
        r.on("wireless/set_extender_config", (req, s) -> {
            if (req.str("ssid") != null) p.ssid = req.str("ssid");
            if (req.str("key") != null) p.key = req.str("key");
            if (req.str("enable") != null) st.extenderOn = "1".equals(req.str("enable"));
            st.extenderConnected = st.extenderOn && p.networks.stream().anyMatch(n -> n.ssid.equals(p.ssid)
                    && ("free".equals(n.encrypt) || n.key.equals(p.key)));
            return obj("result", 0);
        });
        r.on("wireless/wifi_scan", (req, s) -> {
            List<Object> list = new ArrayList<>();
            for (Network n : p.networks) list.add(obj("ssid", n.ssid, "ch", n.ch, "sig", n.sig, "encrypt", n.encrypt));
            return obj("scan_list", list);
        });
        r.on("ddns/get_ddns", (req, s) -> {
            boolean ok = p.ddnsOn && !p.domain.isEmpty();
            return obj("enabled", p.ddnsOn ? "1" : "0", "domain", p.domain, "username", p.username, "password", p.password,
                    "token", p.token, "service_name", p.service, "ddns_state", ok ? "ok" : "idle",
                    "ddns_ipaddr", ok ? st.wanIp : "", "result", 0);
        });
        r.on("ddns/set_ddns", (req, s) -> {
            if (req.str("enabled") != null) p.ddnsOn = "1".equals(req.str("enabled"));
            if (req.str("domain") != null) p.domain = req.str("domain");
            if (req.str("username") != null) p.username = req.str("username");
            if (req.str("password") != null) p.password = req.str("password");
            if (req.str("token") != null) p.token = req.str("token");
            if (req.str("service_name") != null) p.service = req.str("service_name");
            return obj("result", 0);
        });
    }
}
