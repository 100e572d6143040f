/*
 * Runs a JDK HttpServer on loopback in place of the router, records every request's Cookie header
 * and sets a CGISID cookie only on the login call. The test then checks that login stores the
 * session, and that both the same Retrofit client and a new one send it along with local=en.
 */
package com.renrolix.mobilink.jazzwifi2.http.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrolix.mobilink.jazzwifi2.MobilinkApplication;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.Login;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.CommonUtils;

public class SessionCookieTest {

    @Test
    public void loginCookieIsStoredAndSentOnLaterRequests() throws Exception {
        // Host reads router.host once: reuse the port it already names, if any
        String named = System.getProperty("router.host");
        // router.host is host:port; port 0 lets the system pick a free port when it is not set
        // yet.
        int port = named == null ? 0 : Integer.parseInt(named.substring(named.indexOf(':') + 1));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        List<String> cookies = new CopyOnWriteArrayList<>();
        server.createContext("/", ex -> {
            // String.valueOf turns a missing header into the text null, so the list never holds
            // null.
            cookies.add(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
            // Only the login call gets the Set-Cookie header.
            if (ex.getRequestURI().getQuery().contains("method=login")) {
                ex.getResponseHeaders().add("Set-Cookie", "CGISID=tok42; path=/; HttpOnly");
            }
            // Every call answers result 3, which is why login's result code is 3.
            byte[] body = "{\"result\":3}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Set after start, so the real port is known.
        System.setProperty("router.host", "127.0.0.1:" + server.getAddress().getPort());
        try {
            MobilinkApplication.clearSessionData();
            R2ApiService api = RetrofitRxJavaHelper.api();
            assertEquals(3, api.login(CommonUtils.toJsonBody(new Login())).blockingFirst().getResultCode());
            // The stored session keeps only the name=value pair, without path or HttpOnly.
            assertEquals("CGISID=tok42", MobilinkApplication.sessionData);
            assertEquals("tok42", MobilinkApplication.getSessionValue());

            api.refreshTime().blockingFirst(); // same client, which kept the login reply's cookies
            RetrofitRxJavaHelper.api().refreshTime().blockingFirst(); // a new client
            // The login request itself carried only local=en, as no session existed yet.
            assertEquals("local=en", cookies.get(0));
            // The same client sends the cookie it was given plus local=en; only that the header
            // contains the session and ends with local=en is checked.
            assertTrue(cookies.get(1), cookies.get(1).contains("CGISID=tok42") && cookies.get(1).endsWith("local=en"));
            // A new client builds the header from the stored session: the session first, then
            // local=en.
            assertEquals("CGISID=tok42; local=en", cookies.get(2));
        } finally {
            // Stopped in finally, so a failed assertion still frees the port.
            server.stop(0);
        }
    }
}
