// Part of the router stand-in (see Router.java), which plays the router device for the tests and the start command.
// Not part of the app.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.Router.obj;

/**
 * The filters and port forwarding: MAC filter (wireless/wifi_get|set_mac_filter), IP filter and port filter
 * (firewall/ww_*: a switch, "0" = on, and a list of 10 slots of which "0" marks a free one), URL filter
 * (firewall/get|set_url_filter) and port forwarding (firewall/get|set_port_forward). Each write keeps what it is
 * sent; the reads return it. The MAC, clients, LAN address and link context reads are in DevicePaths,
 * DhcpPinWpsPaths and HomePaths.
 */
public class FilterPaths {

    public static class Rule {
        public final String name, mac, localPort, wanPort;

        public Rule(String name, String mac, String localPort, String wanPort) {
            this.name = name;
            this.mac = mac;
            this.localPort = localPort;
            this.wanPort = wanPort;
        }
    }

    /** macMode "disable" | "deny" | "allow", the MAC lists as sent (10 slots space-joined); port ranges "from:to". */
    public static class Part {
        public String macMode = "disable", macDeny = "         ", macAllow = "         ";
        public boolean ipFilterOn, portFilterOn, urlFilterOn, forwardOn;
        public final List<String> ips = new ArrayList<>(), ports = new ArrayList<>(), urls = new ArrayList<>();
        public final List<Rule> rules = new ArrayList<>();
    }

    static void register(Router r) {
        Part p = r.part(Part.class);

        r.on("wireless/wifi_get_mac_filter", (req, s) -> obj("wireless", obj("wireless_num", 1,
                "AP0", obj("macfilter", p.macMode, "maclist_allow", p.macAllow, "maclist_deny", p.macDeny))));
        r.on("wireless/wifi_set_mac_filter", (req, s) -> {
            p.macMode = req.str("macfilter");
            if (req.str("maclist_deny") != null) p.macDeny = req.str("maclist_deny");
            if (req.str("maclist_allow") != null) p.macAllow = req.str("maclist_allow");
            return obj("wireless", obj("setting_response", "OK"));
        });

        r.on("firewall/ww_read_switch_mode_state", (req, s) ->
                obj("firewall", obj("ip_filter_disable", p.ipFilterOn ? "0" : "1", "default_policy", "ACCEPT")));
        r.on("firewall/ww_fw_set_disable_info", (req, s) -> {
            p.ipFilterOn = "0".equals(req.body.getAsJsonObject("ww_ip_filter").get("ip_filter_disable").getAsString());
            return obj("firewall", obj("setting_response", "OK"));
        });
        r.on("firewall/ww_read_ip_filter", (req, s) -> obj("firewall", obj("list", slots(p.ips, "ip"))));
        r.on("firewall/ww_edit_ip_filter", (req, s) -> {
            keep(req.body.getAsJsonObject("ww_ip_filter"), "ip", p.ips);
            return obj("firewall", obj("setting_response", "OK"));
        });

        r.on("firewall/ww_read_switch_port_mode_state", (req, s) ->
                obj("firewall", obj("port_filter_disable", p.portFilterOn ? "0" : "1", "default_policy", "ACCEPT")));
        r.on("firewall/ww_fw_set_port_disable_info", (req, s) -> {
            p.portFilterOn = "0".equals(req.body.getAsJsonObject("ww_port_filter").get("port_filter_disable").getAsString());
            return obj("firewall", obj("setting_response", "OK"));
        });
        r.on("firewall/ww_read_port_filter", (req, s) -> obj("firewall", obj("list", slots(p.ports, "port"))));
        r.on("firewall/ww_edit_port_filter", (req, s) -> {
            keep(req.body.getAsJsonObject("ww_port_filter"), "port", p.ports);
            return obj("firewall", obj("setting_response", "OK"));
        });

        r.on("firewall/get_url_filter", (req, s) -> {
            JsonArray items = new JsonArray();
            for (int i = 0; i < p.urls.size(); i++) items.add(obj("index", i, "value", p.urls.get(i)));
            return obj("result", 0, "settings", obj("mode", p.urlFilterOn ? "blacklist" : "disable", "black_items", items));
        });
        r.on("firewall/set_url_filter", (req, s) -> {
            p.urlFilterOn = "blacklist".equals(req.str("mode"));
            if (req.body.has("black_items")) {
                p.urls.clear();
                for (JsonElement e : req.body.getAsJsonArray("black_items")) p.urls.add(e.getAsJsonObject().get("value").getAsString());
            }
            return obj("result", 0);
        });

        r.on("firewall/get_port_forward", (req, s) -> {
            JsonArray items = new JsonArray();
            for (int i = 0; i < p.rules.size(); i++) {
                Rule u = p.rules.get(i);
                items.add(obj("index", i, "local_port", u.localPort, "mac", u.mac, "name", u.name, "wan_port", u.wanPort));
            }
            return obj("result", 0, "settings", obj("enable", p.forwardOn ? 1 : 0, "items", items));
        });
        r.on("firewall/set_port_forward", (req, s) -> {
            p.forwardOn = req.body.get("enable").getAsInt() == 1;
            if (req.body.has("items")) {
                p.rules.clear();
                for (JsonElement e : req.body.getAsJsonArray("items")) {
                    JsonObject o = e.getAsJsonObject();
                    p.rules.add(new Rule(o.get("name").getAsString(), o.get("mac").getAsString(),
                            o.get("local_port").getAsString(), o.get("wan_port").getAsString()));
                }
            }
            return obj("result", 0);
        });
    }

    /** The kept values as the device lists them: {"index":"i", key: value}. */
    private static JsonArray slots(List<String> values, String key) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < values.size(); i++) list.add(obj("index", String.valueOf(i), key, values.get(i)));
        return list;
    }

    /** Keeps the values of the list sent, leaving out the free slots ("0"). */
    private static void keep(JsonObject in, String key, List<String> values) {
        values.clear();
        for (JsonElement e : in.getAsJsonArray("list")) {
            String v = e.getAsJsonObject().get(key).getAsString();
            if (!"0".equals(v)) values.add(v);
        }
    }
}
