// Part of the router stand-in (see Router.java), which plays the router device for the tests and the start command.
// Not part of the app.
package standin;

import com.google.gson.JsonArray;

import static standin.Router.obj;

/**
 * Device information (phone number, versions, MAC; the link context is in HomePaths), the connected clients and
 * the reboot, which ends every session as the device's restart does.
 */
class DevicePaths {

    static final String WIFI_MAC = "0a:1b:2c:3d:4e:5f", WEB_VERSION = "WEB_1.2", HW_VERSION = "HW_A1";

    static void register(Router r) {
        State st = r.state;

        r.on("ussd/ww_get_phone_no", (req, s) -> obj("result", 0, "phone_no", st.phoneNumber));
        r.on("version/get_ww_version", (req, s) ->
                obj("sw_ver", st.swVersion, "ww_ver", WEB_VERSION, "hw_ver", HW_VERSION, "result", 0));
        r.on("router/get_mac_info", (req, s) -> obj("wifi_mac", WIFI_MAC, "rndis_mac", "0a:1b:2c:3d:4e:60", "result", 0));
        r.on("statistics/get_conn_clients_info", (req, s) -> {
            JsonArray list = new JsonArray();
            for (State.Client c : st.clients) list.add(obj("name", c.name, "ip", c.ip, "mac", c.mac, "type", c.type));
            return obj("clients_info", list);
        });
        r.on("router/router_call_reboot", (req, s) -> {
            for (String type : new String[]{"admin", "sdcard"}) r.liveOf(type).forEach(r::end);
            return obj("router", obj("setting_response", "OK"));
        });
    }
}
