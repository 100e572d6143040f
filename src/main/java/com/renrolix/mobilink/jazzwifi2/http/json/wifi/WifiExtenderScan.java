/*
 * Maps a router's Wi-Fi scan reply through Gson into an optional session-error string and a list
 * of nearby networks. sort() removes entries with an empty SSID from that list in place, then
 * orders what is left by signal, strongest first, treating a missing signal as -100. The static
 * helpers turn one entry's fields into display text and fall back to an empty string when the
 * entry is null.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.wifi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import app.util.CommonUtils;

public class WifiExtenderScan {
    /**
     * Marked deserialize-only; logoutedFailedGetResult passes this value to
     * CommonUtils.isSessionError.
     */
    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    @SerializedName("scan_list")
    public List<ScanListTDO> scanList;

    public static class ScanListTDO {
        @SerializedName("ssid")
        public String ssid;
        @SerializedName("ch")
        public Integer channel;
        @SerializedName("sig")
        public Integer signal;
        @SerializedName("encrypt")
        public String encrypt;
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(this.systemErr);
    }

    /**
     * Changes scanList in place and returns that same list object; when the list is null it
     * returns a new empty list without storing it in the field.
     */
    public List<ScanListTDO> sort() {
        if (this.scanList == null) {
            return new ArrayList<>();
        }

        abandonEmptyName();
        Collections.sort(this.scanList, new SignalComparator());
        return this.scanList;
    }

    private void abandonEmptyName() {
        if (this.scanList == null) {
            return;
        }
        // removeIf needs API 24 (N), so older devices remove through the iterator instead; both
        // paths keep the order of the remaining entries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.scanList.removeIf(new Predicate<ScanListTDO>() {
                @Override
                public boolean test(ScanListTDO scanListTDO) {
                    return TextUtils.isEmpty(scanListTDO.ssid);
                }
            });
        } else {
            for (Iterator<ScanListTDO> it = this.scanList.listIterator(); it.hasNext(); ) {
                ScanListTDO next = it.next();
                if (TextUtils.isEmpty(next.ssid)) {
                    it.remove();
                }
            }
        }
    }

    private static class SignalComparator implements Comparator<ScanListTDO> {
        @Override
        public int compare(ScanListTDO scanListTDO, ScanListTDO t1) {
            // The arguments are swapped to sort in descending order: for signals -40 and -70,
            // compare(-40, -70) becomes Integer.compare(-70, -40), which is negative, so -40 comes
            // first.
            return Integer.compare(formatSignal(t1), formatSignal(scanListTDO));
        }
    }

    /**
     * A null entry, or one without a signal, ranks as -100.
     */
    public static int formatSignal(WifiExtenderScan.ScanListTDO tdo) {
        return tdo != null && tdo.signal != null ? tdo.signal : -100;
    }

    /**
     * A null entry throws inside the try, and the catch turns that into an empty string.
     */
    public static String getChannel(WifiExtenderScan.ScanListTDO tdo) {
        String s = "";
        try {
            return String.valueOf(tdo.channel);
        } catch (Exception e) {
            e.printStackTrace();
            return s;
        }
    }

    public static String getSignal(WifiExtenderScan.ScanListTDO tdo) {
        try {
            return String.valueOf(tdo.signal);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Upper-casing with Locale.ROOT lets "free" in any case map to an empty string; other values
     * come back upper-cased, and a null entry gives "".
     */
    public static String getEncrypt(WifiExtenderScan.ScanListTDO tdo) {
        if (tdo != null) {
            String encryStr = tdo.encrypt.toUpperCase(Locale.ROOT);
            if ("FREE".equals(encryStr)) {
                encryStr = "";
            }
            return encryStr;
        }
        return "";
    }
}
