/*
 * Carries a login request and its reply: type selects admin or sdcard, the password is replaced by
 * an MD5 digest salted with a server nonce, and result comes back from the device. Call
 * formatPassword(rand) once, after a Rand exchange and before serializing.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.admin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class Login {

    @SerializedName("type")
    public String type;

    @SerializedName("username")
    public String usrename;

    @SerializedName("password")
    public String password;

    @SerializedName("user_id")
    public String userId;

    @Expose(serialize = false)
    @SerializedName("result")
    public Integer result;


    /**
     * Result code 3 is the only value treated as a successful login.
     */
    public static boolean isResultSuccess(int i) {
        return 3 == i;
    }

    /**
     * The nonce goes first, so rand "ab" and password "pw" hash the string "abpw".
     */
    public static String formatPassword(String password, String rand) {
        return CommonUtils.md5(rand + password);
    }

    public void setTypeAdmin() {
        type = "admin";
    }

    public void setTypeSdcard() {
        type = "sdcard";
    }

    public int getResultCode() {
        try {
            // A missing result unboxes to a NullPointerException, which is caught so callers get
            // -1.
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public String toString() {
        return "Login{" +
                "type='" + type + '\'' +
                ", usrename='" + usrename + '\'' +
                ", password='" + password + '\'' +
                ", userId='" + userId + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * Hashes in place, so a second call would hash the digest again; a null password is left
     * untouched.
     */
    public void formatPassword(String rand) {
        if (password != null)
            password = formatPassword(password, rand);
    }
}
