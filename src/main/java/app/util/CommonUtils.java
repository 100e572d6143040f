/*
 * Static helpers for Wi-Fi network settings screens: they check and reformat MAC and IPv4 strings,
 * convert between encryption code pairs and encryption names, limit what EditText fields accept,
 * convert units, load and scale asset bitmaps, hash with MD5, and send broadcasts that carry only
 * an action. The only state is the lazily built printableChars array, which both printable key
 * listeners fill and then share. formatMacAddress needs isMacAddress to reject bad input before it
 * indexes characters, and isValidIpAddress calls isNumeric on each octet. loadScaledAssetDrawable
 * calls loadAssetBitmap, which calls decodeBitmapStream. getWifiEncryptionName and
 * getWifiEncryptionParams map in opposite directions between code pairs and names.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import com.renrolix.mobilink.jazzwifi2.R;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CommonUtils {
    /**
     * Holds the 95 printable ASCII characters, codes 32 through 126, once getPrintableChars or
     * setPrintableLocaleKeyListener builds it; after that both listeners return this same array.
     */
    private static char[] printableChars;

    /**
     * Accepts only what Integer.parseInt accepts, which is an optional sign and decimal digits
     * within int range. So "12" and "+7" pass, while "1.5", "", null and "3000000000" fail; each
     * failure prints its stack trace.
     */
    public static boolean isNumeric(String input) {
        boolean success = true;
        try {
            Integer.parseInt(input);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Strips '-' and ':' only when a value is not already 12 characters. The compare ignores
     * case, so "AA:BB..." equals "aabb...".
     */
    public static boolean isSameMac(String mac1, String mac2) {
        String formatted1 = mac1;
        String formatted2 = mac2;
        // A null argument throws NullPointerException here, because length() is called before any
        // check.
        if (formatted1.length() != 12) {
            formatted1 = formatted1.replace("-", "").replace(":", "");
        }
        if (formatted2.length() != 12) {
            formatted2 = formatted2.replace("-", "").replace(":", "");
        }
        return formatted1.equalsIgnoreCase(formatted2);
    }

    /**
     * Typing is limited to the printable ASCII set from getPrintableChars, and the field reports a
     * visible-password text input type to the keyboard.
     */
    public static void setPrintableKeyListener(EditText editText) {
        editText.setKeyListener(new DigitsKeyListener(Locale.ENGLISH) {
            protected char[] getAcceptedChars() {
                return CommonUtils.getPrintableChars();
            }

            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            }
        });
    }

    /**
     * The home button is enabled only above API 13. The up indicator is turned on both through
     * setDisplayOptions and setDisplayHomeAsUpEnabled, the home icon and logo are hidden, and the
     * bar background is the bg_titlebar mipmap, resolved through the bar's themed context.
     */
    public static void setupActionBar(ActionBar actionBar) {
        if (Build.VERSION.SDK_INT > 13) {
            actionBar.setHomeButtonEnabled(true);
        }
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setBackgroundDrawable(ContextCompat.getDrawable(actionBar.getThemedContext(), R.mipmap.bg_titlebar));
    }

    /**
     * Above API 15 this uses setBackground, otherwise the older setBackgroundDrawable; the view
     * gets the same drawable either way.
     */
    public static void setBackgroundCompat(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT > 15) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Returns the same params instance the view now holds, so a caller's later changes to margins
     * or weight reach the view.
     */
    public static LinearLayout.LayoutParams applyMatchWidthParams(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return params;
    }

    /**
     * Works like applyMatchWidthParams but uses the caller's width in pixels.
     */
    public static LinearLayout.LayoutParams applyFixedWidthParams(View view, int width) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, -2);
        view.setLayoutParams(params);
        return params;
    }

    /**
     * Switches between showing the characters and masking them, then puts the cursor after the
     * last character so typing continues at the end.
     */
    public static void setPasswordVisible(EditText editText, boolean visible) {
        if (visible) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        Editable text = editText.getText();
        if (text instanceof Spannable) {
            Selection.setSelection(text, text.length());
        }
    }

    /**
     * Each send...Broadcast method sends an implicit broadcast with only an action string and no
     * extras, so a receiver has to register for that exact action.
     */
    public static final void sendHeartbeatFailBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("home_heartbeat_fail_get_data");
        context.sendBroadcast(intent);
    }

    public static boolean isZeroOrBroadcastIp(String ip) {
        return ip.matches("^[0]{0,3}(\\.[0]{0,3}){3}$") || "255.255.255.255".equals(ip);
    }

    /**
     * Accepts twelve hex digits with no separators, or six groups of one or two hex digits joined
     * all by '-' or all by ':'. Mixed separators and null fail, and "a:b:c:d:e:f" passes so that
     * formatMacAddress can pad it.
     */
    public static boolean isMacAddress(String mac) {
        if (mac == null) {
            return false;
        }
        return mac.matches("(^[0-9a-fA-F]{12}$)|(^[0-9a-fA-F]{1,2}-[0-9a-fA-F]{1,2}-[0-9a-fA-F]{1,2}-[0-9a-fA-F]{1,2}-[0-9a-fA-F]{1,2}-[0-9a-fA-F]{1,2}$)|(^[0-9a-fA-F]{1,2}:[0-9a-fA-F]{1,2}:[0-9a-fA-F]{1,2}:[0-9a-fA-F]{1,2}:[0-9a-fA-F]{1,2}:[0-9a-fA-F]{1,2}$)");
    }

    /**
     * Below API 24 the availability test uses a network-info entry fetched by a fixed type number;
     * from API 24 it tests a transport of the active network. Only when that test passes is the
     * current BSSID checked, and the result is true only if the BSSID starts with one of three
     * fixed lowercase prefixes, compared case-sensitively.
     */
    public static boolean isConnectedToTargetWifi(Context context) {
        boolean matched = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            boolean available = false;
            if (Build.VERSION.SDK_INT < 24) {
                NetworkInfo ni = cm.getNetworkInfo(1);
                if (ni != null && ni.isAvailable()) {
                    available = true;
                }
            } else {
                NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
                // Unknown capabilities still fall through to the BSSID check
                if (nc == null || nc.hasTransport(1)) {
                    available = true;
                }
            }
            if (available) {
                WifiInfo wifiInfo = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                if (wifiInfo != null) {
                    String bssid = wifiInfo.getBSSID();
                    if (bssid != null && (bssid.startsWith("fc:dd:55") || bssid.startsWith("d8:55:a3") || bssid.startsWith("d0:5b:a8"))) {
                        matched = true;
                    }
                }
            }
        }
        return matched;
    }

    public static boolean isValidIpAddress(String input) {
        if (TextUtils.isEmpty(input)) {
            return true;
        }
        String[] octets = input.split("\\.");
        if (octets.length != 4) {
            return false;
        }
        for (int i = 0; i < octets.length; i++) {
            if (!isNumeric(octets[i])) {
                return false;
            }
        }
        try {
            int b0 = Integer.parseInt(octets[0]);
            int b1 = Integer.parseInt(octets[1]);
            int b2 = Integer.parseInt(octets[2]);
            int b3 = Integer.parseInt(octets[3]);
            if (b0 == 0 && b1 == 0 && b2 == 0 && b3 == 0) {
                return false;
            }
            if (b0 == 255 && b1 == 255 && b2 == 255 && b3 == 255) {
                return false;
            }
            // A part such as "-1" gets past isNumeric and is rejected only by this range test.
            if (b0 < 0 || b0 > 255 || b1 < 0 || b1 > 255 || b2 < 0 || b2 > 255 || b3 < 0 || b3 > 255) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Removes ':' and '-' and uppercases the rest. The value is rejected if it parses as int zero,
     * so "00:00:00:00:00:00" fails, or if it is all F. A string that doesn't parse skips the zero
     * test, for example one with hex letters or twelve digits beyond int range. The shape of the
     * value isn't checked here.
     */
    public static boolean isValidMac(String mac) {
        if (mac == null) {
            return false;
        }
        String normalized = mac.replace(":", "").replace("-", "").toUpperCase(Locale.ROOT);
        try {
            if (Integer.parseInt(normalized) == 0) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !"FFFFFFFFFFFF".equals(normalized);
    }

    /**
     * Returns "" for anything isMacAddress rejects and keeps the letter case. Twelve bare digits
     * get ':' after every pair, so "a1b2c3d4e5f6" becomes "a1:b2:c3:d4:e5:f6". Seventeen
     * characters means two digits per group, so only '-' becomes ':'. Shorter grouped forms are
     * split on their separator, and each one-digit group is padded: "a-b-c-d-e-f" becomes
     * "0a:0b:0c:0d:0e:0f".
     */
    public static String formatMacAddress(String mac) {
        String[] parts;
        if (!isMacAddress(mac)) {
            return "";
        }
        int length = mac.length();
        if (12 == length) {
            char[] chars = mac.toCharArray();
            StringBuffer buffer = new StringBuffer();
            buffer.append(chars[0]).append(chars[1]);
            // chars has exactly 12 entries here, so i + 1 never goes past 11.
            for (int i = 2; i < chars.length; i += 2) {
                buffer.append(":").append(chars[i]).append(chars[i + 1]);
            }
            return buffer.toString();
        } else if (17 == length) {
            return mac.replace("-", ":");
        } else {
            if (mac.contains("-")) {
                parts = mac.split("-");
            } else {
                parts = mac.split(":");
            }
            StringBuffer buffer2 = new StringBuffer();
            int i2 = 0;
            while (i2 < parts.length) {
                if (i2 > 0) {
                    buffer2.append(":");
                }
                String octet = parts[i2];
                if (octet.length() < 2) {
                    buffer2.append("0");
                }
                buffer2.append(octet);
                i2++;
            }
            return buffer2.toString();
        }
    }

    /**
     * Accepts only hex digits in either case and reports the same input type as the printable
     * listeners.
     */
    public static void setHexKeyListener(final EditText editText) {
        editText.setKeyListener(new DigitsKeyListener(Locale.ENGLISH) {
            protected char[] getAcceptedChars() {
                return new char[]{
                        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                        'a', 'b', 'c', 'd', 'e', 'f', 'A', 'B', 'C', 'D', 'E', 'F'};
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            }
        });
    }

    /**
     * True only for the three exact, case-sensitive messages; null and any other text give false.
     */
    public static boolean isSessionError(String message) {
        if ("session fail".equals(message)) {
            return true;
        } else if ("session no exist".equals(message)) {
            return true;
        } else {
            if ("authorization is not ok".equals(message)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Builds the array on the first call and caches it in printableChars. Later calls return that
     * same shared array, so changing its contents would change what every printable listener
     * accepts.
     */
    private static char[] getPrintableChars() {
        if (printableChars == null) {
            StringBuilder builder = new StringBuilder(256);
            char c = 32;
            while (c <= 126) {
                builder.append(c);
                c = (char) (c + 1);
            }
            String result = builder.toString();
            printableChars = result.toCharArray();
        }
        return printableChars;
    }

    /**
     * Acts only on an Activity whose launch intent has the boolean extra "anim_ed" set to true. It
     * then overrides the pending transition with enter animation 0 and a fixed exit animation
     * resource id.
     */
    public static void applyExitAnimation(Context context) {
        Intent intent;
        if ((context instanceof Activity) && (intent = ((Activity) context).getIntent()) != null && intent.getBooleanExtra("anim_ed", false)) {
            ((Activity) context).overridePendingTransition(0, 2130771980);
        }
    }

    /**
     * Divides by display density and adds 0.5 before truncating, which rounds positive values to
     * the nearest dp: 300 px at density 2.0 gives 150.
     */
    public static int pxToDp(Context context, float px) {
        return (int) ((px / context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Decodes with RGB_565, which has no alpha and two bytes per pixel, and sets the purgeable,
     * input-shareable and no-dither options. The stream is closed after decoding, with close
     * errors ignored. The return value is BitmapFactory's result, which is null when the data
     * can't be decoded.
     */
    public static Bitmap decodeBitmapStream(InputStream inputStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        try {
            inputStream.close();
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Maps an encryption-type code and a cipher code to a name. If either argument is null, or
     * either fails to parse, both fall back to 4 and 1, which gives "mixed-psk". Type 0 gives
     * "none" and type 1 "wep+mixed" whatever the cipher. Type 2 gives psk, psk+ccmp or
     * psk+tkip+ccmp for cipher 0, 1 or anything else, and type 3 gives psk2 for cipher 0, else
     * psk2+tkip+ccmp. Any type outside 0–4 returns null.
     */
    public static String getWifiEncryptionName(String encrypt, String wpaMode) {
        String encryption;
        int cipher;
        if (encrypt == null || wpaMode == null) {
            encrypt = "4";
            wpaMode = "1";
        }
        int encryptType = 4;
        try {
            encryptType = Integer.parseInt(encrypt);
            cipher = Integer.parseInt(wpaMode);
        } catch (Exception e) {
            encryptType = 4;
            cipher = 1;
        }
        if (encryptType == 0) {
            encryption = "none";
        } else if (1 == encryptType) {
            encryption = "wep+mixed";
        } else if (2 == encryptType) {
            if (cipher == 0) {
                encryption = "psk";
            } else if (1 == cipher) {
                encryption = "psk+ccmp";
            } else {
                encryption = "psk+tkip+ccmp";
            }
        } else if (3 == encryptType) {
            if (cipher == 0) {
                encryption = "psk2";
            } else {
                encryption = "psk2+tkip+ccmp";
            }
        } else if (4 != encryptType) {
            encryption = null;
        } else if (cipher == 0) {
            encryption = "mixed-psk+aes";
        } else {
            encryption = "mixed-psk";
        }
        return encryption;
    }

    public static final void sendWifiLostBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.wewins.setting.network.lose.wifi");
        context.sendBroadcast(intent);
    }

    /**
     * Multiplies by scaledDensity, which includes the user's font scale, and rounds the same way
     * as pxToDp: 14 sp at 3.0 gives 42.
     */
    public static int spToPx(Context context, float sp) {
        return (int) ((context.getResources().getDisplayMetrics().scaledDensity * sp) + 0.5f);
    }

    public static final void showToastMessage(Context context, @StringRes int messageResId) {
        Toast toast = Toast.makeText(context, messageResId, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * showToastOne and showToastTwo show two different failure strings, and showToastThree shows a
     * success string, all as short toasts.
     */
    public static final void showToastOne(Context context) {
        Toast toast = Toast.makeText(context, R.string.operationfailed, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Same accepted set and input type as setPrintableKeyListener, but with Locale.ROOT. It fills
     * the shared printableChars itself, so whichever printable listener runs first builds the
     * array and the other reuses it.
     */
    public static void setPrintableLocaleKeyListener(final EditText editText) {
        editText.setKeyListener(new DigitsKeyListener(Locale.ROOT) {
            protected char[] getAcceptedChars() {
                if (printableChars == null) {
                    StringBuilder builder = new StringBuilder(256);
                    char c = 32;
                    while (c <= 126) {
                        builder.append(c);
                        c = (char) (c + 1);
                    }
                    String result = builder.toString();
                    printableChars = result.toCharArray();
                }
                return printableChars;
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            }
        });
    }

    public static final void showToastTwo(Context context) {
        Toast toast = Toast.makeText(context, R.string.operation_failed, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Returns the full 32-character lowercase hex digest from hashMd5.
     */
    public static String md5(String key) {
        return hashMd5(key, 0);
    }

    public static final void showToastThree(Context context) {
        Toast toast = Toast.makeText(context, R.string.operation_succeeds, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Hashes the string's bytes in the platform default charset and writes each digest byte as two
     * lowercase hex digits. Negative bytes get 256 added and values below 16 get a leading zero,
     * so -1 becomes "ff" and 5 becomes "05". A start of 0 returns all 32 characters; any other
     * value returns characters 8 through 23. Returns null if MD5 is unavailable.
     */
    public static String hashMd5(String key, int start) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(key.getBytes());
            byte[] result = messageDigest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : result) {
                int i = b;
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(i));
            }
            if (start == 0) {
                return builder.toString();
            }
            return builder.toString().substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final void sendCheckFailedBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("broadcast_action_check_failed");
        context.sendBroadcast(intent);
    }

    public static final void sendNetworkChangeBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.wewins.network.change.lose.wifi");
        context.sendBroadcast(intent);
    }

    public static final void sendAuthLostAutoBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.wewins.webserver.auth.lost.auto");
        context.sendBroadcast(intent);
    }

    public static final void sendAuthLostManualBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.wewins.auth.lost.manual");
        context.sendBroadcast(intent);
    }

    /**
     * Reads four hex digits at a time and turns each group into one UTF-16 char, so "00410042"
     * gives "AB". Trailing digits that don't fill a group are dropped, and a group that isn't hex
     * throws NumberFormatException.
     */
    public static String hexToString(String hexString) {
        if (TextUtils.isEmpty(hexString)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int length = hexString.length();
        int i = 0;
        while (true) {
            int next = i + 4;
            if (next <= length) {
                builder.append((char) Integer.parseInt(hexString.substring(i, next), 16));
                i = next;
            } else {
                return builder.toString();
            }
        }
    }

    /**
     * Multiplies by density and rounds: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
     */
    public static int dpToPixels(Context context, float dp) {
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    /**
     * Writes each UTF-16 char as lowercase hex padded to four digits, the form hexToString reads
     * back: "Aé" gives "004100e9". A character above the basic plane becomes two surrogate groups.
     */
    public static String toUnicodeHex(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int length = text.length();
        StringBuilder hexBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            String charHex = Integer.toString(text.charAt(i), 16);
            for (int paddingCount = charHex.length(); paddingCount < 4; paddingCount++) {
                hexBuilder.append("0");
            }
            hexBuilder.append(charHex);
        }
        return hexBuilder.toString();
    }

    /**
     * Turns a name back into a {type, cipher} string pair, with the cipher defaulting to "0"; null
     * returns null. Both WEP names map to type "1". Any unknown name, "none" included, gives
     * {"0","0"}. For example "psk+ccmp" gives {"2","1"}, which getWifiEncryptionName maps back to
     * "psk+ccmp", while "wep+shared" maps back to "wep+mixed".
     */
    public static String[] getWifiEncryptionParams(String encryptionName) {
        String encryptType;
        if (encryptionName == null) {
            return null;
        }
        String[] params = new String[2];
        String wpaMode = "0";
        int type;
        // The first switch turns the name into a local case number, and the second turns that
        // number into the code pair.
        switch (encryptionName) {
            case "psk+ccmp":
                type = 0;
                break;
            case "mixed-psk+aes":
                type = 1;
                break;
            case "psk":
                type = 2;
                break;
            case "psk2":
                type = 3;
                break;
            case "psk+tkip+ccmp":
                type = 4;
                break;
            case "wep+shared":
                type = 5;
                break;
            case "mixed-psk":
                type = 6;
                break;
            case "psk2+tkip+ccmp":
                type = 7;
                break;
            case "wep+mixed":
                type = 8;
                break;
            default:
                type = -1;
                break;
        }
        switch (type) {
            case 0:
                encryptType = "2";
                wpaMode = "1";
                break;
            case 1:
                encryptType = "4";
                break;
            case 2:
                encryptType = "2";
                break;
            case 3:
                encryptType = "3";
                break;
            case 4:
                encryptType = "2";
                wpaMode = "2";
                break;
            case 5:
            case 8:
                encryptType = "1";
                break;
            case 6:
                encryptType = "4";
                wpaMode = "1";
                break;
            case 7:
                encryptType = "3";
                wpaMode = "1";
                break;
            default:
                encryptType = "0";
                break;
        }
        params[0] = encryptType;
        params[1] = wpaMode;
        return params;
    }

    public static final void sendFailGetResultBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.wewins.fail.get.result");
        context.sendBroadcast(intent);
    }

    public static final void sendRebootBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("broadcast_action.reboot_device");
        context.sendBroadcast(intent);
    }

    public static final void sendFailGetDataBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.wewins.fail.get.data");
        context.sendBroadcast(intent);
    }

    /**
     * Removes ".00", or failing that a single trailing '0', and only when a '.' is present.
     * "12.00" becomes "12", "1.50" becomes "1.5", "5.0" becomes "5", and "1.500" becomes "1.50".
     */
    public static String trimTrailingZeros(String input) {
        if (!input.contains(".")) {
            return input;
        }
        if (input.endsWith(".00")) {
            input = input.substring(0, input.length() - 3);
        } else if (input.endsWith("0")) {
            input = input.substring(0, input.length() - 1);
        }
        // Also removes a dot that was already last, so "10." becomes "10".
        if (input.endsWith(".")) input = input.substring(0, input.length() - 1);
        return input;
    }

    /**
     * Serializes with a new default Gson on each call and wraps the JSON string in an OkHttp body
     * of type application/json.
     */
    public static <T> RequestBody toJsonBody(T object) {
        return RequestBody.create(new Gson().toJson(object),
                MediaType.parse("application/json"));
    }

    /**
     * Creates the field with the container's context, gives it match-parent width, adds it as the
     * container's last child and returns it.
     */
    public static EditText addEditText(ViewGroup container) {
        EditText editText = new EditText(container.getContext());
        applyMatchWidthParams(editText);
        container.addView(editText);
        return editText;
    }

    /**
     * Accepts digits and '.', with no limit on the number of dots; the input type is a decimal
     * number.
     */
    public static void setNumericKeyListener(EditText editText) {
        editText.setKeyListener(new NumberKeyListener() {
            protected char[] getAcceptedChars() {
                return new char[]{'.', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
            }

            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }
        });
    }

    /**
     * Replaces all existing input filters with a single length filter, so any filters set earlier
     * are removed.
     */
    public static void setMaxLength(EditText editText, int maxLen) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
    }

    /**
     * Uppercases with the default locale and checks only the length. Twelve characters get ':'
     * after every pair, so "aabbccddeeff" gives "AA:BB:CC:DD:EE:FF". Seventeen characters have '-'
     * changed to ':'. Any other length is only uppercased, and null throws.
     */
    public static String toUpperMac(String mac) {
        int length = mac.length();
        if (length == 12) {
            return (mac.substring(0, 2) + ":" + mac.substring(2, 4) + ":" + mac.substring(4, 6) + ":" + mac.substring(6, 8) + ":" + mac.substring(8, 10) + ":" + mac.substring(10)).toUpperCase(Locale.getDefault());
        } else if (length == 17) {
            return mac.replace("-", ":").toUpperCase(Locale.getDefault());
        } else {
            return mac.toUpperCase(Locale.getDefault());
        }
    }

    /**
     * Opens the asset and decodes it with decodeBitmapStream, which already closes the stream. Any
     * Exception is printed and null is returned. The stream is closed again on every path.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(path);
            bitmap = decodeBitmapStream(inputStream);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Throwable th) {
            // A Throwable that isn't an Exception still closes the stream before it is rethrown.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
            throw th;
        }
        return bitmap;
    }

    /**
     * Scales to targetWidth and keeps the aspect ratio with integer math: a 400×300 asset at width
     * 200 gets height 300 * 200 / 400 = 150. The original is recycled only when createScaledBitmap
     * returns a different bitmap, because it can return the source itself.
     */
    public static BitmapDrawable loadScaledAssetDrawable(Context context, String path, int targetWidth) {
        Bitmap originalBitmap = loadAssetBitmap(context, path);
        int originalWidth = originalBitmap.getWidth();

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, targetWidth, originalBitmap.getHeight() * targetWidth / originalWidth, true);
        if (scaledBitmap != originalBitmap) {
            originalBitmap.recycle();
        }
        if (scaledBitmap != null) {
            return new BitmapDrawable(context.getResources(), scaledBitmap);
        }
        return null;
    }

    /**
     * Returns null when there is no connection info; otherwise returns the BSSID exactly as
     * WifiInfo reports it.
     */
    public static String getCurrentBssid(Context context) {
        WifiInfo wifiInfo = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        return wifiInfo.getBSSID();
    }

    /**
     * Counts encoded bytes, not chars, so "aé" gives 3. Any encoding failure, null input included,
     * returns -1.
     */
    public static int getUtf8Length(String s) {
        try {
            return s.getBytes("UTF-8").length;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static boolean isValidIpv4(String str) {
        return str.matches("^(2(5[0-5]|[0-4]\\d)|[01]?[\\d]{1,2})(\\.(2(5[0-5]|[0-4]\\d)|[01]?[\\d]{1,2})){3}$");
    }
}
