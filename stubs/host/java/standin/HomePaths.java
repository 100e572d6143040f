// Part of the router stand-in (see Router.java), which plays the router device for the tests and the start command.
// Not part of the app.
package standin;

import com.google.gson.JsonArray;

import static standin.Router.obj;

/**
 * The reads of the home-check batch (HomeCheck.getHomeCheck; account/* ones are in AccountPaths), answered from
 * the state. Open: the home screen shows them before any login.
 */
class HomePaths {

    static void register(Router r) {
        State st = r.state;

        r.open("aoc/get_bat_info", (req, s) ->
                obj("capacity", st.battery, "status", st.charging ? 1 : 2, "ind", st.battery / 25));
        r.open("cm/get_link_context", (req, s) -> {
            boolean on = st.connected && st.simStatus == 1 && st.pinStatus == 5;
            JsonArray contexts = new JsonArray();
            contexts.add(obj("connection_status", on ? 1 : 0, "ipv4_ip", on ? st.wanIp : "", "ipv4_dns1", "8.8.8.8",
                    "ipv4_dns2", "8.8.4.4", "ipv4_gateway", "10.64.0.1", "ipv4_submask", "255.255.255.0"));
            return obj("celluar_basic_info", obj("IMEI", st.imei, "IMSI", st.imsi, "network_name", st.operator,
                            "roaming_network_name", st.roaming ? st.operator : "", "roaming", st.roaming ? 1 : 0,
                            "data_mode", on ? 1 : 0, "sys_mode", on ? 1 : 0),
                    "signal_info", obj("rat", on ? st.rat : "no service", "level", on ? st.signalLevel : 0),
                    "contextlist", contexts);
        });
        r.open("statistics/stat_get_common_data", (req, s) -> {
            long duration = st.connected ? (r.now() - st.connectedSince) / 1000 : 0;
            return obj("statistics", obj("duration", duration, "total_duration", duration,
                    "rx_bytes", st.rxBytes, "tx_bytes", st.txBytes, "rx_tx_bytes", st.rxBytes + st.txBytes,
                    "error_bytes", 0, "total_rx_bytes", st.rxBytes, "total_tx_bytes", st.txBytes,
                    "total_rx_tx_bytes", st.rxBytes + st.txBytes, "total_error_bytes", 0));
        });
        r.open("wireless/wifi_get_detail", (req, s) -> obj("wireless", obj("wireless_num", 1, "AP0", obj(
                "wifi_if_24G", obj("switch", st.wifiOn ? "on" : "off", "net_mode", st.netMode,
                        "bandwidth", st.bandwidth, "channel", st.channel, "first_channel", "1", "last_channel", "13",
                        "n_ssid", 1, "ssid0", obj("ssid", st.ssid, "hidden", st.wifiHidden ? "1" : "0", "isolate", "0",
                                "maxassoc", String.valueOf(st.maxClients), "encryption", st.encryption,
                                "key", st.wifiKey, "key1", st.wifiKey, "wpa_group_rekey", "3600"))))));
        r.open("sim/get_sim_status", (req, s) -> obj("pin_puk", obj("sim_status", st.simStatus,
                        "pin_status", st.pinStatus, "pin_attempts", st.pinAttempts, "puk_attempts", st.pukAttempts,
                        "pin_enabled", st.pinEnabled ? 1 : 0),
                "response", obj("setting_response", "OK")));
        r.open("sms/sms.get_brief_info", (req, s) -> {
            int unread = 0;
            for (State.Sms m : st.sms) if (!m.sent && !m.read) unread++;
            return obj("new_num", unread, "unread_num", unread, "memory_full", st.sms.size() >= st.smsCapacity ? 1 : 0,
                    "flash_msg_ids", new JsonArray());
        });
        r.open("ota/new_query", (req, s) -> FotaPaths.query(r, req));
        r.open("sdcard/status", (req, s) -> obj("status", st.sdcardMounted ? "mount" : "umount"));
        r.open("sdcard/sd_mode", (req, s) -> obj("result", st.sdMode));
        r.open("cm/get_network_settings", (req, s) -> {
            JsonArray data = new JsonArray();
            for (State.Profile p : st.profiles) data.add(obj("name", p.name, "apn", p.apn, "username", p.username,
                    "password", p.password, "ip_type", p.ipType, "auth_type", p.authType));
            return obj("result", 0, "network_settings", obj("network_mode", st.networkMode,
                    "profile_mode", st.profileMode, "connect_mode", st.connectMode,
                    "data_roaming", st.dataRoaming ? "1" : "0",
                    "profile", obj("active_index", st.activeProfile, "data", data)));
        });
        r.open("wireless/get_extender_status", (req, s) ->
                obj("status", st.extenderOn && st.extenderConnected ? 5 : 0, "enable", st.extenderOn ? 1 : 0, "result", 0));
    }
}
