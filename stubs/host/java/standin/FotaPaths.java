// Part of the router stand-in (see Router.java), which plays the router device for the tests and the start command.
// Not part of the app.
package standin;

import static standin.Router.obj;

/**
 * The firmware update (ota/*): a check finds fotaVersion when it is newer than swVersion (after `checking` polls
 * that report "checking"); a download's progress advances by half with each status poll of the update page
 * (ota/new_query with type "1"; the home batch's query, registered in HomePaths, only reads) until "success"; abandon
 * and clear return to "idle". The battery is aoc/get_bat_info (HomePaths), the versions version/get_ww_version and
 * the reboot router_call_reboot (DevicePaths).
 */
public class FotaPaths {

    public static final long SIZE = 33_554_432;   // bytes, as the page reads it
    public static final String DATE = "2024-06-01T10:30:00.000Z", NOTE = "Fixes and improvements";

    /** Status polls that report "checking" after a check (0: the check ends at once). */
    public static class Part {
        public int checking = 1;
        int left;
    }

    static void register(Router r) {
        State st = r.state;
        r.on("ota/manual_check_update", (req, s) -> {
            if (st.fotaState.startsWith("updating")) return obj("result", "1");
            r.part(Part.class).left = r.part(Part.class).checking;
            st.fotaState = "checking";
            if (r.part(Part.class).left == 0) found(st);
            return obj("result", "0");
        });
        r.on("ota/download_update", (req, s) -> act(st, "checked", "updating"));
        r.on("ota/abandon_checked", (req, s) -> act(st, "checked", "idle"));
        r.on("ota/clear_failed_state", (req, s) -> act(st, "failed", "idle"));
    }

    private static Object act(State st, String from, String to) {
        if (!st.fotaState.equals(from)) return obj("result", "1");
        st.fotaState = to;
        st.fotaProgress = 0;
        return obj("result", "0");
    }

    private static void found(State st) {
        st.fotaState = st.fotaVersion.equals(st.swVersion) ? "idle" : "checked";
    }

    /** ota/new_query: the state, then (for the page's poll) the next step of a running check or download. */
    static Object query(Router r, Router.Req req) {
        State st = r.state;
        boolean news = !st.fotaState.equals("idle") && !st.fotaState.equals("checking");
        Object reply = obj("response", st.fotaState, "progress", st.fotaProgress + "%",
                "version", news ? st.fotaVersion : null, "size", news ? String.valueOf(SIZE) : null,
                "date", news ? DATE : null, "release_note", news ? NOTE : null);
        if (!"1".equals(req.str("type"))) return reply;
        if (st.fotaState.equals("checking") && --r.part(Part.class).left <= 0) found(st);
        if (st.fotaState.equals("updating") && (st.fotaProgress += 50) >= 100) {
            st.fotaProgress = 100;
            st.fotaState = "success";
        }
        return reply;
    }
}
