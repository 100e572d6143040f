// Part of the router stand-in (see Router.java), which plays the router device for the tests and the start command.
// Not part of the app.
package standin;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import static standin.Router.obj;

/**
 * The admin and storage pages' paths: the sleep time (aoc/*), the storage mode change (sdcard/set_sd_mode; the read,
 * sd_mode, is in HomePaths) and the factory reset, which restores the defaults and ends every session as the
 * restart after it does. The accounts are account/get_info and set_info (AccountPaths, WifiPaths); the reboot is in
 * DevicePaths.
 */
class AdminPaths {

    /** Minutes without clients before the device sleeps: 0 (off), 10, 20, 30, 40. */
    static class Sleep {
        int minutes = 10;
    }

    static void register(Router r) {
        State st = r.state;
        r.on("aoc/sleep_wait_time", (req, s) -> obj("result", r.part(Sleep.class).minutes));
        r.on("aoc/set_sleep_wait_time", (req, s) -> {
            int time = Integer.parseInt(req.str("time"));
            if (time < 0 || time > 40 || time % 10 != 0) return obj("result", 1);
            r.part(Sleep.class).minutes = time;
            return obj("result", 0);
        });
        r.on("sdcard/set_sd_mode", (req, s) -> {
            if (!"0".equals(req.str("mode")) && !"1".equals(req.str("mode"))) return obj("result", 1);
            st.sdMode = Integer.parseInt(req.str("mode"));
            return obj("result", 0);
        });
        r.on("router/router_call_rst_factory", (req, s) -> {
            reset(st, new State());
            st.connectedSince = r.now();
            r.part(Sleep.class).minutes = new Sleep().minutes;
            for (String type : new String[]{"admin", "sdcard"}) r.liveOf(type).forEach(r::end);
            return obj("router", obj("setting_response", "OK"));
        });
    }

    /** Copies every field of the fresh state into the live one (lists and accounts in place). */
    @SuppressWarnings("unchecked")
    private static void reset(Object to, Object from) throws Exception {
        for (Field f : to.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            Object v = f.get(from);
            if (!Modifier.isFinal(f.getModifiers())) {
                f.set(to, v);
            } else if (v instanceof List) {
                ((List<Object>) f.get(to)).clear();
                ((List<Object>) f.get(to)).addAll((List<Object>) v);
            } else if (v instanceof State.Account) {
                reset(f.get(to), v);
            }
        }
    }
}
