/*
 * Reads a SIM state reply and turns the numeric fields of pinPuk into the yes/no checks callers
 * need: whether the SIM counts as valid, needs PIN or PUK entry, or has its PIN on or off. Every
 * member reads the same pinPuk object and none changes it. Each check catches the
 * NullPointerException raised when pinPuk or a needed field is missing, prints it, and falls back
 * to a fixed answer. That answer is 0 for counts, true for isSimNotValid and false for the other
 * checks.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.sim;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class SimStatus {
    @SerializedName("system_err")
    @Expose(serialize = false)
    public String systemErr;

    @SerializedName("response")
    @Expose(serialize = false)
    public ResponseDTO response;

    @SerializedName("pin_puk")
    @Expose(serialize = false)
    public PinPukDTO pinPuk;

    //------------------------------------------------------------------------
    // Part : Public Methods
    //------------------------------------------------------------------------

    public int getPinCount() {
        try {
            // Unboxing the Integer throws when pinPuk or pinAttempts is null. A reply without this
            // field therefore reports 0 attempts, the same as a used-up counter.
            return this.pinPuk.pinAttempts;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getPinStatus() {
        try {
            // A missing pinStatus falls back to 0, a value the checks below never test for.
            return this.pinPuk.pinStatus;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getPukCount() {
        try {
            // A missing pukAttempts reads as 0, so callers cannot tell it apart from no PUK
            // attempts left.
            return this.pinPuk.pukAttempts;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean isNeedResetPinByPuk() {
        // pin = 3 && puk>0
        try {
            // pukAttempts is read first, so when it is null the check throws and gives false even
            // if pinStatus is 3. For example, pinStatus 3 with pukAttempts 10 gives true, while
            // pukAttempts 0 gives false.
            if (this.pinPuk.pukAttempts > 0 && 3 == this.pinPuk.pinStatus) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isPinDisabled() {
        // pin_enabled=0 && pin_status=5
        try {
            // Both conditions must hold. pinEnabled 0 with pinStatus 4 gives false, and a null
            // pinEnabled throws and also gives false.
            if (this.pinPuk.pinEnabled == 0 && 5 == this.pinPuk.pinStatus) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isPinEnabled() {
        // pin_enabled=1 && pin_status=5
        try {
            // Differs from isPinDisabled only in the pinEnabled value, so with pinStatus 5 exactly
            // one of the two is true for pinEnabled 0 or 1.
            if (1 == this.pinPuk.pinEnabled && 5 == this.pinPuk.pinStatus) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isSimNotValid() {
        // Valid only when sim_status=1, pin_status>=2 and PIN or PUK attempts remain

        boolean result = true;
        // result starts as true, so a reply that fails the outer test, or one missing pinPuk,
        // counts as not valid.
        try {
            // Example: simStatus 1, pinStatus 2, pinAttempts 0 and pukAttempts 10 reach the else
            // branch and return false, so the SIM counts as valid. simStatus 2 skips the block and
            // returns true.
            if (1 == this.pinPuk.simStatus && this.pinPuk.pinStatus >= 2) {
                // When pinAttempts is 1 or more, the && stops before reading pukAttempts, so a
                // null pukAttempts does no harm in that case.
                if (this.pinPuk.pinAttempts < 1 && this.pinPuk.pukAttempts < 1) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean isSimValid() {
        // Inverts isSimNotValid, so a reply missing pinPuk reads as not valid here too.
        return !isSimNotValid();
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(this.systemErr);
    }

    public boolean simNeedVerify() {

        // pin_status = 2, or sim_status = 3 with PUK attempts left

        boolean result = false;

        try {
            // pinStatus 2 is enough on its own. The simStatus 3 branch runs only when pinStatus is
            // not 2, and it then needs pukAttempts above 0; simStatus 3 with pukAttempts 0 stays
            // false. A null pinStatus throws first and gives false even when simStatus is 3.
            if (this.pinPuk.pinStatus == 2) {
                result = true;
            } else if (this.pinPuk.simStatus == 3) {
                if (this.pinPuk.pukAttempts > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean simNeedVerifyByPin() {

        boolean result = false;

        try {
            // Same as the first branch of simNeedVerify without the PUK case, so simStatus 3 with
            // PUK attempts left gives false here.
            if (this.pinPuk.pinStatus == 2) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public String toString() {
        // Prints pinPuk through PinPukDTO.toString, so a log line shows every counter of the
        // reply.
        return "SimStatus{" +
                "pinPuk=" + pinPuk +
                ", response=" + response +
                ", systemErr='" + systemErr + '\'' +
                '}';
    }

    //------------------------------------------------------------------------
    // Part : DTO
    //------------------------------------------------------------------------

    public static class PinPukDTO {

        /**
         * All counters are Integer rather than int, so a field absent from the reply stays null.
         * The checks above rely on that to reach their fallback answers.
         */
        @SerializedName("sim_status")
        @Expose(serialize = false)
        public Integer simStatus;

        @SerializedName("pin_status")
        @Expose(serialize = false)
        public Integer pinStatus;

        @SerializedName("pin_attempts")
        @Expose(serialize = false)
        public Integer pinAttempts;

        @SerializedName("puk_attempts")
        @Expose(serialize = false)
        public Integer pukAttempts;

        @SerializedName("mep_sim_attempts")
        @Expose(serialize = false)
        public Integer mepSimAttempts;

        @SerializedName("mep_nw_attempts")
        @Expose(serialize = false)
        public Integer mepNwAttempts;

        @SerializedName("mep_subnw_attempts")
        @Expose(serialize = false)
        public Integer mepSubNWAttempts;

        @SerializedName("mep_sp_attempts")
        @Expose(serialize = false)
        public Integer mepSpAttempts;

        @SerializedName("mep_corp_attempts")
        @Expose(serialize = false)
        public Integer mepCorpAttempts;

        @SerializedName("pin_enabled")
        @Expose(serialize = false)
        public Integer pinEnabled;

        @SerializedName("pn_status")
        @Expose(serialize = false)
        public Integer pnStatus;

        @SerializedName("pu_status")
        @Expose(serialize = false)
        public Integer puStatus;

        @SerializedName("pp_status")
        @Expose(serialize = false)
        public Integer ppStatus;

        @SerializedName("pc_status")
        @Expose(serialize = false)
        public Integer pcStatus;

        @SerializedName("ps_status")
        @Expose(serialize = false)
        public Integer psStatus;

        @Override
        public String toString() {
            return "PinPukDTO{" +
                    "simStatus=" + simStatus +
                    ", pinStatus=" + pinStatus +
                    ", pinAttempts=" + pinAttempts +
                    ", pukAttempts=" + pukAttempts +
                    ", mepSimAttempts=" + mepSimAttempts +
                    ", mepNwAttempts=" + mepNwAttempts +
                    ", mepSubNWAttempts=" + mepSubNWAttempts +
                    ", mepSpAttempts=" + mepSpAttempts +
                    ", mepCorpAttempts=" + mepCorpAttempts +
                    ", pinEnabled=" + pinEnabled +
                    ", pnStatus=" + pnStatus +
                    ", puStatus=" + puStatus +
                    ", ppStatus=" + ppStatus +
                    ", pcStatus=" + pcStatus +
                    ", psStatus=" + psStatus +
                    '}';
        }
    }

    public static class ResponseDTO {

        @SerializedName("setting_response")
        @Expose(serialize = false)
        public String settingResponse;
    }
}
