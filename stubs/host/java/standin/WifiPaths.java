// Part of the router stand-in (see Router.java), which plays the router device for the tests and the start command.
// Not part of the app.
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import static standin.Router.obj;

/**
 * wireless/wifi_set_2.4g (the read, wifi_get_detail, is in HomePaths) and account/set_info (get_info is in
 * AccountPaths). WEP keeps its key in key1 and takes key as the index of the key in use ("1"); an SSID over 32
 * bytes is refused.
 */
class WifiPaths {

    static void register(Router r) {
        State st = r.state;

        r.on("wireless/wifi_set_2.4g", (req, s) -> {
            JsonObject in = req.body.has("wifi_if_24G") ? req.body.getAsJsonObject("wifi_if_24G") : new JsonObject();
            String enc = in.has("encryption") ? in.get("encryption").getAsString() : st.encryption;
            String key = in.has("key") ? in.get("key").getAsString() : null;
            if (enc.startsWith("wep") && key != null && !key.matches("[1-4]")) return wireless("FAIL");
            if (in.has("ssid") && in.get("ssid").getAsString().getBytes(StandardCharsets.UTF_8).length > 32) {
                return wireless("FAIL");   // an SSID is at most 32 bytes
            }
            if (in.has("ssid")) st.ssid = in.get("ssid").getAsString();
            if (in.has("channel")) st.channel = in.get("channel").getAsString();
            if (in.has("switch")) st.wifiOn = "on".equals(in.get("switch").getAsString());
            if (in.has("hidden")) st.wifiHidden = "1".equals(in.get("hidden").getAsString());
            if (in.has("net_mode")) st.netMode = in.get("net_mode").getAsString();
            if (in.has("bandwidth")) st.bandwidth = in.get("bandwidth").getAsString();
            if (in.has("maxassoc")) st.maxClients = in.get("maxassoc").getAsInt();
            st.encryption = enc;
            if (enc.startsWith("wep") && in.has("key1")) st.wifiKey = in.get("key1").getAsString();
            if (!enc.startsWith("wep") && key != null) st.wifiKey = key;
            return wireless("OK");
        });
        r.on("account/set_info", (req, s) -> {
            State.Account a = st.account(req.str("type"));
            if (a == null) return obj("result", 1);
            if (req.str("username") != null) a.username = req.str("username");
            if (req.str("password") != null) a.password = req.str("password");
            if (req.str("total_time") != null) a.totalTime = Integer.parseInt(req.str("total_time"));
            return obj("result", 0);
        });
    }

    private static JsonObject wireless(String response) {
        return obj("wireless", obj("setting_response", response));
    }
}
