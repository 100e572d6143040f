/*
 * Requests a login nonce for an admin or sdcard account. rand and result are only read from the
 * reply, and the nonce feeds Login.formatPassword.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.admin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class Rand {
    @Expose(serialize = false)
    @SerializedName("rand")
    public String rand;

    @SerializedName("type")
    public String type;

    @SerializedName("user_id")
    public String userId;

    @Expose(serialize = false)
    @SerializedName("result")
    public Integer result;

    public void setTypeAdmin() {
        type = "admin";
    }

    public void setTypeSdcard() {
        type = "sdcard";
    }

    /**
     * Removes the dashes from a random UUID and takes the first 8 of its 32 hex digits, so the
     * value can contain the letters a to f as well as digits.
     */
    public static String get8LengthRandomNumber() {
        UUID randomUUID = UUID.randomUUID();
        return randomUUID.toString().replace("-", "").substring(0, 8);
    }
}
