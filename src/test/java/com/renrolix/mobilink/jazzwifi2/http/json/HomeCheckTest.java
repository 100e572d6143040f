/*
 * Checks HomeCheck both ways: the batched request it builds from the stored session, and how
 * doInit splits a batched reply by index into the typed parts of responseData. The reply is built
 * by hand, so each index's content decides which part it fills.
 */
package com.renrolix.mobilink.jazzwifi2.http.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renrolix.mobilink.jazzwifi2.MobilinkApplication;

import org.junit.Test;

public class HomeCheckTest {

    @Test
    public void batchedReplyIsSplitIntoItsParts() {
        // The session data is the cookie pair; the request carries only the part after CGISID=.
        MobilinkApplication.setSessionData("CGISID=tok42");
        HomeCheck request = HomeCheck.getHomeCheck();
        // 14 sub-requests; index 4 carries the session id and index 5 has type sdcard.
        assertEquals(14, request.requests.size());
        assertEquals("tok42", request.requests.get(4).data.sessionId);
        assertEquals("sdcard", request.requests.get(5).data.type);

        // Thirteen data objects for indexes 0 to 12, each wrapped below as a data field; the empty
        // ones leave those parts at their defaults.
        String[] data = {"{\"capacity\":50,\"ind\":1}", "{\"signal_info\":{\"level\":4}}", "{}",
                "{\"login_status\":1}", "{\"modified\":0}", "{\"modified\":1}", "{}", "{}",
                "{\"unread_num\":7,\"memory_full\":0}", "{}", "{\"status\":\"mount\"}", "{\"result\":1}",
                "{\"network_settings\":{\"network_mode\":\"4g\"}}"};
        StringBuilder reply = new StringBuilder("{\"responses\":[");
        for (String d : data) {
            reply.append("{\"data\":").append(d).append("},");
        }
        reply.append("{}]}"); // index 13 without data
        HomeCheck check = new HomeCheck();
        check.doInit(reply.toString());

        HomeCheck.DataDTO parts = check.responseData;
        // Level 2 is worked out from capacity 50 and ind 1, not copied.
        assertEquals(2, parts.battery.getLevel());
        assertEquals(4, parts.single.getLevel());
        assertTrue(parts.loginStatus.isStateLogin());
        // modified 0 at index 4 reads as the original password; modified 1 at index 5 does not.
        assertTrue(parts.loginPasswordStatus.isOriginalAdminPassword());
        assertFalse(parts.sdcardPasswordStatus.isOriginalAdminPassword());
        // The unread count 7 comes from index 8.
        assertEquals(7, (int) parts.smsStatus.unreadNum);
        assertFalse(parts.sdcardMode.isModeWifi());
        assertTrue(parts.network.isNetworkMode4G());
        // Index 13 had no data, so its part stays null.
        assertNull(parts.wifiExtender);
    }
}
