/*
 * Builds a send-message request and reads its reply. doInit replaces the sms block, sets protocol
 * "0" and id "-1" and stamps the local time. setPhoneNumber, setMessage and setGsm7 then fill the
 * block, and each creates it if it is still null. After Gson fills the reply into the same object,
 * isResultSuccess, getResultSuccessCount and logoutedFailedGetResult read the response-only
 * fields.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.sms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.util.CommonUtils;

public class ShortMessageSent {

    @Expose(serialize = false)
    @SerializedName("invalid_file")
    public String invalidFile;

    @SerializedName("sms")
    @Expose
    public SmsDTO sms;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    /**
     * Returns true only if every character is ASCII from U+0020 to U+007F, one of \n, \f or \r,
     * the euro sign, or one of a fixed set of Latin-1 and Greek letters. null gives false. An
     * empty string gives true, because a count of 0 equals a length of 0. Example: "Hi €" counts 4
     * of 4 and passes, while any emoji fails.
     */
    public static boolean isGsm7(String input) {
        if (input == null) return false;
        char[] chars = input.toCharArray();  //转为单个字符
        int gsmExtendedCharsCount = 0;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (('\u0020' <= c && '\u007f' >= c) || '\u20ac' == c || '\n' == c || '\f' == c || '\r' == c || '\u00a1' == c || '\u00a3' == c ||
                    '\u00a5' == c || '\u00a7' == c || '\u00bf' == c || '\u00c4' == c || '\u00c5' == c || '\u00c6' == c || '\u00c7' == c || '\u00C9' == c
                    || '\u00d1' == c || '\u00d6' == c || '\u00d8' == c || '\u00dc' == c || '\u00df' == c || '\u00e0' == c || '\u00e4' == c || '\u00e5' == c
                    || '\u00e6' == c || '\u00e8' == c || '\u00e9' == c || '\u00ec' == c || '\u00f1' == c || '\u00f2' == c || '\u00f6' == c || '\u00f8' == c
                    || '\u00f9' == c || '\u00fc' == c || '\u03c6' == c || '\u03a9' == c || '\u03a8' == c || '\u03a3' == c || '\u03a0' == c || '\u039a' == c
                    || '\u039b' == c || '\u0398' == c || '\u0394' == c || '\u0393' == c
            ) {
                // The backtick lies inside the ASCII range but is not counted, so any message
                // containing one is reported as not GSM 7.
                if ('\u0060' != c) {
                    gsmExtendedCharsCount++;
                }
            }
        }
        return gsmExtendedCharsCount == chars.length;
    }

    private void setDate() {
        Calendar mCalendar = Calendar.getInstance();
        // Locale.ROOT keeps the digits and separators the same whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat("yy,MM,dd,HH,mm,ss", Locale.ROOT);
        String formatSourceDate = format.format(mCalendar.getTime());
        StringBuilder finalData = new StringBuilder(formatSourceDate);
        finalData.append(",");
        float zoneOffsetInHours;
        // zone and DST offset in milliseconds, converted to hours and negated
        zoneOffsetInHours = (float) (0.0f - (mCalendar.get(Calendar.ZONE_OFFSET) + mCalendar.get(Calendar.DST_OFFSET)) / 60.0f / (60.0f * 1000.0f));

        // Division binds before the subtraction, so the value is the offset in hours with its sign
        // flipped. UTC+5 gives -5.0 with no added sign, UTC-3 gives 3.0 with a leading "+", and
        // UTC gives 0.0 with no sign.
        if (zoneOffsetInHours > 0) finalData.append("+");
        finalData.append(CommonUtils.trimTrailingZeros(String.valueOf(zoneOffsetInHours)));
        if (null == sms) sms = new SmsDTO();
        sms.date = finalData.toString();
    }

    /**
     * Call this before the setters, because it replaces the whole block and discards any address,
     * body or gsm7 set earlier.
     */
    public void doInit() {
        sms = new SmsDTO();
        sms.protocol = "0";
        sms.id = "-1";
        setDate();
    }

    /**
     * Any failure is printed and reported as 0, whether the sms block is missing or smsSendSucc is
     * null or not numeric.
     */
    public int getResultSuccessCount() {
        try {
                return Integer.parseInt(sms.smsSendSuccess);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public boolean isResultSuccess() {
            if (sms != null) {
                return "0".equals(sms.resp);
            }
        return false;
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    public void setGsm7(String message) {
        if (null == sms) sms = new SmsDTO();
        if (ShortMessageSent.isGsm7(message)) {
            sms.gsm7 = "1";
        } else {
            sms.gsm7 = "0";
        }
    }

    public void setMessage(String content) {
        if (null == sms) sms = new SmsDTO();
        sms.body = content;
    }

    /**
     * Joins the numbers with commas, e.g. ["123", "456"] becomes "123,456". A null list returns
     * early without touching sms. The list needs at least one element, since get(0) is read before
     * the loop.
     */
    public void setPhoneNumber(List<String> numbers) {
        if (numbers == null) {
            return;
        }
        if (null == sms) sms = new SmsDTO();
        StringBuilder finalNumbers = new StringBuilder(numbers.get(0));
        for (int i = 1; i < numbers.size(); i++) {
            finalNumbers.append(",");
            finalNumbers.append(numbers.get(i));
        }
        sms.address = finalNumbers.toString();
    }

    public static class SmsDTO {

        @Expose(serialize = false)
        @SerializedName("smsRef")
        public String smsRef;
        @Expose(serialize = false)
        @SerializedName("smsSendSucc")
        public String smsSendSuccess;
        @Expose(serialize = false)
        @SerializedName("smsSendFail")
        public String smsSendFail;

        @Expose(deserialize = false)
        @SerializedName("protocol")
        public String protocol;
        @Expose(deserialize = false)
        @SerializedName("id")
        public String id;
        @Expose(deserialize = false)
        @SerializedName("address")
        public String address;
        @Expose(deserialize = false)
        @SerializedName("date")
        public String date;
        @Expose(deserialize = false)
        @SerializedName("gsm7")
        public String gsm7;
        @Expose(deserialize = false)
        @SerializedName("body")
        public String body;
        @Expose(serialize = false)
        @SerializedName("resp")
        public String resp;

        @Expose(serialize = false)
        @SerializedName("smsid")
        public String smsid;

    }
}
