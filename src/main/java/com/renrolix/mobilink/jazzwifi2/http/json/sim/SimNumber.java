/*
 * Parses a phone-number reply. getNumber hands out phone_no only when result is 0.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.sim;

import com.google.gson.annotations.SerializedName;

public class SimNumber {

    @SerializedName("result")
    public int result;

    @SerializedName("phone_no")
    public String phoneNumber;

    public String getNumber() {
        // Any nonzero result, such as 1, gives null even when phone_no is present.
        if (this.result == 0) {
            return this.phoneNumber;
        }
        return null;
    }
}
