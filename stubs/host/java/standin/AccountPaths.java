// Part of the router stand-in (see Router.java), which plays the router device for the tests and the start command.
// Not part of the app.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static standin.Router.obj;

/** account/*: rand, login (md5(rand + password)), retry count and lockout, logout, reset_time, account status. */
class AccountPaths {

    static void register(Router r) {
        State st = r.state;
        Map<String, String> rands = new HashMap<>();   // user_id -> rand

        r.open("account/get_rand", (req, s) -> {
            String rand = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            rands.put(req.str("user_id"), rand);
            return obj("rand", rand, "result", 0);
        });
        // result 3 = logged in; 6 = locked out after too many failures; 4 = wrong account or password
        r.open("account/login", (req, s) -> {
            State.Account a = st.account(req.str("type"));
            String rand = rands.remove(req.str("user_id"));
            if (a == null) return obj("result", 4);
            if (remaining(r, a) > 0) return obj("result", 6);
            if (rand == null || !a.username.equals(req.str("username"))
                    || !Router.md5(rand + a.password).equals(req.str("password"))) {
                if (--a.retries < 1) a.lockedUntil = r.now() + State.LOCK_SECONDS * 1000L;
                return obj("result", 4);
            }
            a.retries = State.RETRIES;
            req.setSession(r.login(a.type));
            return obj("result", 3);
        });
        r.open("account/get_retrytimes_and_time", (req, s) -> {
            State.Account a = st.account(req.str("type"));
            if (a == null) return obj("result", 1);
            long left = remaining(r, a);
            return obj("result", 0, "retry_times", a.retries, "remain_time", (left + 999) / 1000);
        });
        r.open("account/get_user_modify_status", (req, s) -> obj("status", st.admin.modified() ? 1 : 0, "result", 0));
        r.on("account/logout", (req, s) -> {
            r.end(s);
            return obj("result", 0);
        });
        r.on("account/reset_time", (req, s) -> obj("result", 0));   // the core restarts the session's idle time
        r.open("account/get_login_status", (req, s) ->
                obj("login_status", r.live(sessionId(req)) != null ? 1 : 0, "result", 0));
        // open for the home batch (it needs "modified" before any login); the password only to a live session
        r.open("account/get_info", (req, s) -> {
            State.Account a = st.account(req.str("type"));
            if (a == null) return obj("result", 1);
            Router.Session mine = r.live(sessionId(req));
            long idle = 0;
            for (Router.Session o : r.liveOf(a.type)) idle = Math.max(idle, a.totalTime - (r.now() - o.last) / 1000);
            return obj("type", a.type, "username", a.username, "password", mine != null ? a.password : null,
                    "status", r.liveOf(a.type).isEmpty() ? "logout" : "login", "total_time", String.valueOf(a.totalTime),
                    "remaining_time", String.valueOf(idle), "modified", a.modified() ? 1 : 0, "result", 0);
        });
    }

    /** ms left of the account's lockout; when it has run out the attempts are restored. */
    static long remaining(Router r, State.Account a) {
        if (a.retries < 1 && r.now() >= a.lockedUntil) a.retries = State.RETRIES;
        return a.retries < 1 ? a.lockedUntil - r.now() : 0;
    }

    private static String sessionId(Router.Req req) {
        String id = req.str("session_id");
        return id != null ? id : req.token;
    }
}
