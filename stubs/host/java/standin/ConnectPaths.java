// Part of the router stand-in (see Router.java), which plays the router device for the tests and the start command.
// Not part of the app.
package standin;

import static standin.Router.obj;

/** cm/connect and cm/disconnect: the mobile data switch of the home screen (needs the admin session). */
class ConnectPaths {

    static void register(Router r) {
        State st = r.state;
        r.on("cm/connect", (req, s) -> {
            if (!st.connected) st.connectedSince = r.now();
            st.connected = true;
            return obj("result", 0);
        });
        r.on("cm/disconnect", (req, s) -> {
            st.connected = false;
            return obj("result", 0);
        });
    }
}
