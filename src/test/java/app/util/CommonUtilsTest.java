/*
 * Pins exact outputs of CommonUtils helpers and of a few reply classes: each test feeds literal
 * inputs and compares literal expected strings or booleans, so any change in formatting, case or
 * separators shows up here.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.Login;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.ResetTime;
import com.renrolix.mobilink.jazzwifi2.http.json.sms.ShortMessageSent;

import org.junit.Test;

public class CommonUtilsTest {

    @Test
    public void loginPasswordIsMd5OfRandThenPassword() {
        // lowercase hex, bytes under 16 padded ("07", "06")
        assertEquals("f9faeed4dc7fe5b9ceff29038bcb57af", Login.formatPassword("admin", "1a2b3c4d"));
    }

    @Test
    public void smsTextIsUcs2HexBothWays() {
        // Seven UTF-16 units: three ASCII, the Latin letter, the euro sign and the two halves of a
        // surrogate pair. Four hex digits per unit gives the 28-digit string, the emoji taking two
        // groups.
        String text = "Hi ñ€\uD83D\uDE00";
        String hex = CommonUtils.toUnicodeHex(text);
        assertEquals("00480069002000f120acd83dde00", hex);
        // Decoding must give back the very same text, so the surrogate pair has to survive the
        // round trip.
        assertEquals(text, CommonUtils.hexToString(hex));
        // The accented letter and the euro sign still count as GSM-7, while the katakana does not.
        assertTrue(ShortMessageSent.isGsm7("Hi ñ€"));
        assertFalse(ShortMessageSent.isGsm7("ガ"));
        // A trailing zero and a bare point are both dropped, and the sign is kept.
        assertEquals("-5", CommonUtils.trimTrailingZeros("-5.0"));
        assertEquals("1.5", CommonUtils.trimTrailingZeros("1.50"));
    }

    @Test
    public void sessionErrorRepliesMeanLoggedOut() {
        Gson gson = new Gson();
        for (String err : new String[]{"session fail", "session no exist", "authorization is not ok"}) {
            // Each of the three system_err strings marks the reply as a lost session.
            assertTrue(gson.fromJson("{\"system_err\":\"" + err + "\"}", ResetTime.class).logoutedFailedGetResult());
        }
        // A reply with only a result field is not a session error.
        assertFalse(gson.fromJson("{\"result\":0}", ResetTime.class).logoutedFailedGetResult());
        // The match is case-sensitive: a capital S does not match.
        assertFalse(CommonUtils.isSessionError("Session fail"));
    }

    @Test
    public void macChecks() {
        // Twelve bare hex digits, or six groups with dashes, are accepted; mixing colons and
        // dashes is refused.
        assertTrue(CommonUtils.isMacAddress("a1b2c3d4e5f6"));
        assertTrue(CommonUtils.isMacAddress("A1-B2-C3-D4-E5-F6"));
        assertFalse(CommonUtils.isMacAddress("a1:b2-c3:d4:e5:f6"));
        // The all-zero and all-ones MACs are rejected; an ordinary one passes.
        assertFalse(CommonUtils.isValidMac("00:00:00:00:00:00"));
        assertFalse(CommonUtils.isValidMac("ff:ff:ff:ff:ff:ff"));
        assertTrue(CommonUtils.isValidMac("00:11:22:33:44:55"));
        // Comparison ignores case and separators.
        assertTrue(CommonUtils.isSameMac("AA:BB:CC:DD:EE:0F", "aabbccddee0f"));
        // Single-digit groups are zero-padded, lowercased and joined with colons.
        assertEquals("0a:0b:0c:0d:0e:0f", CommonUtils.formatMacAddress("a-b-c-d-e-f"));
        assertEquals("AA:BB:CC:DD:EE:0F", CommonUtils.toUpperMac("aabbccddee0f"));
    }

    @Test
    public void ipChecks() {
        // Four dotted parts are needed, each at most 255; three parts fail.
        assertTrue(CommonUtils.isValidIpv4("192.168.0.100"));
        assertFalse(CommonUtils.isValidIpv4("192.168.0.256"));
        assertFalse(CommonUtils.isValidIpv4("10.0.0"));
        // isValidIpAddress also refuses the all-zero and broadcast addresses, as
        // isZeroOrBroadcastIp below singles out.
        assertTrue(CommonUtils.isValidIpAddress("8.8.8.8"));
        assertFalse(CommonUtils.isValidIpAddress("0.0.0.0"));
        assertFalse(CommonUtils.isValidIpAddress("255.255.255.255"));
        assertFalse(CommonUtils.isValidIpAddress("8.8.8.300"));
        assertTrue(CommonUtils.isZeroOrBroadcastIp("0.0.0.0"));
        assertFalse(CommonUtils.isZeroOrBroadcastIp("10.0.0.1"));
    }
}
