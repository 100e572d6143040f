// Part of the router stand-in (see Router.java), which plays the router device for the tests and the start command.
// Not part of the app.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.Router.obj;

/**
 * The network settings and network operator pages: the modes offered and cm/set_network_settings (the read,
 * cm/get_network_settings, and the SIM, link and extender reads are in HomePaths), the DHCP server with its DNS,
 * UPnP, ping and admin from WAN, operator search and selection. Refused: a mode the device does not offer, a manual
 * DNS that is not an IPv4 address, a pick of an operator that is unknown under that act or forbidden.
 */
class NetworkPaths {

    static final String IPV4 = "((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)";

    static void register(Router r) {
        State st = r.state;

        r.on("cm/get_available_network_mode", (req, s) -> obj("network_modes", st.networkModes, "result", 0));
        r.on("cm/set_network_settings", (req, s) -> {
            String mode = str(req.body, "network_mode", st.networkMode);
            JsonObject profile = req.body.has("profile") ? req.body.getAsJsonObject("profile") : new JsonObject();
            int index = Integer.parseInt(str(profile, "index", String.valueOf(st.activeProfile)));
            if (!st.networkModes.contains(mode) || index < 1 || index > st.profiles.size()) return obj("result", 1);
            st.networkMode = mode;
            st.profileMode = str(req.body, "profile_mode", st.profileMode);
            st.connectMode = str(req.body, "connect_mode", st.connectMode);
            st.dataRoaming = "1".equals(str(req.body, "data_roaming", st.dataRoaming ? "1" : "0"));
            st.activeProfile = index;
            if (profile.has("data")) {
                JsonObject d = profile.getAsJsonObject("data");
                State.Profile p = st.profiles.get(index - 1);
                p.name = str(d, "name", p.name);
                p.apn = str(d, "apn", p.apn);
                p.username = str(d, "username", p.username);
                p.password = str(d, "password", p.password);
                p.ipType = str(d, "ip_type", p.ipType);
                p.authType = str(d, "auth_type", p.authType);
            }
            return obj("result", 0);
        });

        r.on("router/router_get_dhcp_settings", (req, s) -> obj("dhcp", obj("disabled", st.dhcpOn ? "0" : "1",
                "dns1", st.dns1, "dns2", st.dns2, "dnsmode", st.dnsMode, "leasetime", st.leaseTime,
                "limit", st.dhcpLimit, "start", st.dhcpStart)));
        r.on("router/router_set_dhcp_settings", (req, s) -> {
            String mode = str(req.body, "dnsmode", st.dnsMode);
            String dns1 = str(req.body, "dns1", st.dns1), dns2 = str(req.body, "dns2", st.dns2);
            if ("manual".equals(mode) && (!dns1.matches(IPV4) || !(dns2.isEmpty() || dns2.matches(IPV4)))) {
                return obj("dhcp", obj("setting_response", "FAIL"));
            }
            st.dnsMode = mode;
            st.dns1 = dns1;
            st.dns2 = dns2;
            st.dhcpOn = "0".equals(str(req.body, "disabled", st.dhcpOn ? "0" : "1"));
            st.leaseTime = str(req.body, "leasetime", st.leaseTime);
            st.dhcpLimit = str(req.body, "limit", st.dhcpLimit);
            st.dhcpStart = str(req.body, "start", st.dhcpStart);
            return obj("dhcp", obj("setting_response", "OK"));
        });

        r.on("firewall/ww_upnp_open_close_state", (req, s) -> firewall("upnp_enable", st.upnp ? "1" : "0"));
        r.on("firewall/ww_upnp_open_close", (req, s) -> {
            st.upnp = "1".equals(str(inner(req, "ww_upnp"), "upnp_enable", st.upnp ? "1" : "0"));
            return firewall("setting_response", "OK");
        });
        r.on("firewall/get_ping_from_wan", (req, s) -> firewall("ping_from_wan_enable", st.pingFromWan ? "1" : "0"));
        r.on("firewall/set_ping_from_wan", (req, s) -> {
            st.pingFromWan = "1".equals(str(inner(req, "ping_from_wan"), "ping_from_wan_enable", st.pingFromWan ? "1" : "0"));
            return firewall("setting_response", "OK");
        });
        r.on("firewall/get_admin_from_wan", (req, s) -> firewall("admin_from_wan_enable", st.adminFromWan ? "1" : "0"));
        r.on("firewall/set_admin_from_wan", (req, s) -> {
            st.adminFromWan = "1".equals(str(inner(req, "admin_from_wan"), "admin_from_wan_enable", st.adminFromWan ? "1" : "0"));
            return firewall("setting_response", "OK");
        });

        r.on("util_wan/get_network_select_mode", (req, s) -> obj("nw_sel_mode", st.selectMode, "result", 0));
        r.on("util_wan/search_network", (req, s) -> {
            JsonArray list = new JsonArray();
            for (State.Operator o : st.operators) list.add(obj("act", o.act, "isp_name", o.name, "plmn", o.plmn,
                    "status", o.forbidden ? "forbidden" : o.plmn.equals(st.plmn) ? "current" : "available"));
            return obj("wan", obj("network_list", list), "response", obj("setting_response", "OK"));
        });
        r.on("util_wan/select_network", (req, s) -> {
            String[] param = str(req.body, "network_param", "").split("%");
            if (param[0].equals("auto")) {
                st.selectMode = "auto";
                st.selectedAct = "";
                return obj("response", obj("setting_response", "OK"));
            }
            for (State.Operator o : st.operators) {
                if (param.length == 2 && o.plmn.equals(param[0]) && o.act.equals(param[1]) && !o.forbidden) {
                    st.selectMode = "manual";
                    st.plmn = o.plmn;
                    st.operator = o.name;
                    st.selectedAct = o.act;
                    return obj("response", obj("setting_response", "OK"));
                }
            }
            return obj("response", obj("setting_response", "FAIL"));
        });
    }

    private static String str(JsonObject o, String key, String otherwise) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? otherwise : e.getAsString();
    }

    private static JsonObject inner(Router.Req req, String key) {
        return req.body.has(key) ? req.body.getAsJsonObject(key) : new JsonObject();
    }

    private static JsonObject firewall(String key, String value) {
        return obj("firewall", obj(key, value));
    }
}
