/*
 * Keeps the router's home-screen state in one mutable object. Values are copied into four section
 * objects (battery, SIM/PIN, login, traffic) and flat fields. The constructor creates the
 * sections, and updateFrom writes into them, so they must exist before any update. Each response
 * section is copied only when present, so a partial response keeps earlier values for whatever it
 * omits. The mark and set methods let callers override login, SIM presence and the numeric state
 * without a response.
 */
package com.renrolix.mobilink.jazzwifi2.home;

import com.renrolix.mobilink.jazzwifi2.http.json.HomeCheck;

public class HomeStatus {
    public BatteryStatus battery;
    public LoginStatus login;
    public FlowStats flow;
    public SimPinStatus simPin;

    public boolean ussdAllowed;
    public int signalLevel;

    public int unreadSms;
    public boolean smsFull;

    public String networkModeConnected;
    public String cspn;

    public boolean roaming;

    public boolean simPresent;
    public boolean deviceOnline;

    public boolean sdcardExist;
    public boolean sdcardModeWifi;

    public boolean wifiExtenderConnected;

    public boolean fotaInstalling;
    public boolean fotaNewVersion;
    public boolean fotaAutoUpdating;

    public boolean broadcastHidden;

    /** The router answered the login status: the login button may open the login screen. */
    public boolean canLogin;

    /**
     * Numeric screen state. It starts at 0 and resetState returns it to 0. The setters store 1, 3,
     * 5 or 6, but only 0, 1, 5 and 6 have an is-check.
     */
    public int state = 0;

    public boolean connectedFlag = true;
    public boolean loadedFlag = true;

    public HomeStatus() {
        initSections();
    }

    public void resetState() {
        state = 0;
    }

    /**
     * Replaces all four sections with fresh objects, discarding any values copied so far.
     * updateFrom dereferences these sections without null checks, so none may be left null.
     */
    public void initSections() {
        battery = new BatteryStatus();
        simPin = new SimPinStatus();
        login = new LoginStatus();
        flow = new FlowStats();
    }

    public static class LoginStatus {
        public int loginState;
        public int sdcardLoginState;
        public boolean originalAdminPassword;
        public boolean sdcardOriginalPassword;
    }

    public static class SimPinStatus {
        public int pinStatus;
        public boolean simValid;
        public int pinCount;
        public int pukCount;
        public boolean simNeedVerify;
        /** A usable SIM is in (simValid); locked says whether it still waits for its PIN or PUK. */
        public boolean ready;
        public boolean locked;
    }

    public static class BatteryStatus {
        public int level;
        public int percent;
        public boolean charging;
        public boolean notReady;
        public int power;
    }

    public static class FlowStats {
        public String displayRx;
        public String displayTx;
        public String displayDuration;
        /** Shown as "used/total" and expiry on the home screen: received, sent, connected time. */
        public String used;
        public String total;
        public String expiry;
    }

    /**
     * Tests login.loginState, which updateFrom sets from loginStatus (1 = logged in) and
     * markLoggedIn or markLoggedOut also change.
     */
    public boolean isSdcardLoginOk() {
        return 1 == this.login.loginState;
    }

    public boolean isBatteryNotReady() {
        return this.battery.notReady;
    }

    public boolean isStateIdle() {
        return this.state == 0;
    }

    public boolean isStateFive() {
        return this.state == 5;
    }

    public boolean isStateOne() {
        return 1 == this.state;
    }

    public boolean isStateSix() {
        return this.state == 6;
    }

    /**
     * True only when sdcardLoginState is 1, as set from sdcardPasswordStatus or by
     * markSdcardLoggedIn.
     */
    public boolean isSdcardLoggedIn() {
        return 1 == this.login.sdcardLoginState;
    }

    /**
     * A null responseData changes nothing. Otherwise each non-null section overwrites only its own
     * fields, and absent sections keep their previous values.
     */
    public void updateFrom(HomeCheck response) {
        if (response.responseData == null) {
            return;
        }

        if (response.responseData.battery != null) {
            this.battery.level = response.responseData.battery.getLevel();
            this.battery.percent = response.responseData.battery.getPercent();
            this.battery.charging = response.responseData.battery.isCharging();
            this.battery.notReady = response.responseData.battery.isBatteryNotReady();
            // power mirrors percent. For example, a reported percent of 57 gives power 57.
            this.battery.power = this.battery.percent;
        }

        if (response.responseData.simAndPinStatus != null) {
            // Sets simPresent to true whenever the SIM section is present. This method never
            // clears it; only markSimAbsent does.
            this.simPresent = true;
            this.simPin.pinStatus = response.responseData.simAndPinStatus.getPinStatus();
            this.simPin.simValid = response.responseData.simAndPinStatus.isSimValid();
            this.simPin.pinCount = response.responseData.simAndPinStatus.getPinCount();
            this.simPin.pukCount = response.responseData.simAndPinStatus.getPukCount();
            this.simPin.simNeedVerify = response.responseData.simAndPinStatus.simNeedVerify();
            // ready and locked are plain copies of simValid and simNeedVerify.
            this.simPin.ready = this.simPin.simValid;
            this.simPin.locked = this.simPin.simNeedVerify;

            // single and network are read only inside the SIM branch. If simAndPinStatus is
            // absent, signal, operator, roaming and USSD values stay unchanged even when those
            // sections arrive.
            if (response.responseData.single != null) {
                this.deviceOnline = response.responseData.single.isDeviceOnline();
                this.signalLevel = response.responseData.single.getLevel();
                this.cspn = response.responseData.single.getCspn();
                this.networkModeConnected = response.responseData.single.getNetworkModeCurrentConnected();
                this.roaming = response.responseData.single.isRoaming();
            }

            if (response.responseData.network != null) {
                this.ussdAllowed = response.responseData.network.isCanSentUssd();
            }
        }

        if (response.responseData.flow != null) {
            this.flow.displayRx = response.responseData.flow.getDisplayRx();
            this.flow.displayTx = response.responseData.flow.getDisplayTx();
            this.flow.displayDuration = response.responseData.flow.getDisplayDuration();
            // used, total and expiry point to the same strings as rx, tx and duration, so they
            // change only when the flow section is re-read.
            this.flow.used = this.flow.displayRx;
            this.flow.total = this.flow.displayTx;
            this.flow.expiry = this.flow.displayDuration;
        }

        if (response.responseData.loginStatus != null) {
            // Converts the boolean to the 1/0 form that isSdcardLoginOk and the mark methods use.
            this.login.loginState = response.responseData.loginStatus.isStateLogin() ? 1: 0;
            // Once any loginStatus arrives, canLogin becomes true and nothing here sets it back to
            // false.
            this.canLogin = true;
        }

        if (response.responseData.loginPasswordStatus != null) {
            this.login.originalAdminPassword = response.responseData.loginPasswordStatus.isOriginalAdminPassword();
        }

        if (response.responseData.sdcardPasswordStatus != null) {
            this.login.sdcardOriginalPassword = response.responseData.sdcardPasswordStatus.isOriginalAdminPassword();
            // The SD-card login state uses the same 1/0 encoding that isSdcardLoggedIn tests.
            this.login.sdcardLoginState = response.responseData.sdcardPasswordStatus.isStateLogin() ? 1: 0;
        }

        if (response.responseData.fotaStatus != null) {
            this.fotaAutoUpdating = response.responseData.fotaStatus.isAutoUpdating();
            this.fotaInstalling = response.responseData.fotaStatus.isInFotaInstalling();
            this.fotaNewVersion = response.responseData.fotaStatus.hasNewVersion();
        }

        if (response.responseData.smsStatus != null) {
            this.unreadSms = response.responseData.smsStatus.unreadNum;
            this.smsFull = response.responseData.smsStatus.isFull();
        }

        if (response.responseData.sdcardStatus != null) {
            this.sdcardExist = response.responseData.sdcardStatus.isSdcardExist();
            // sdcardMode is read only when sdcardStatus is also present, so a lone mode section is
            // ignored.
            if (response.responseData.sdcardMode != null) {
                this.sdcardModeWifi = response.responseData.sdcardMode.isModeWifi();
            }
        }

        if (response.responseData.wifiExtender != null) {
            this.wifiExtenderConnected = response.responseData.wifiExtender.isWifiExtenderConnected();
        }

        if (response.responseData.wifiStatus != null) {
            this.broadcastHidden = response.responseData.wifiStatus.isBroadcastHidden();
        }
    }


    /**
     * Overrides the login state locally. The next updateFrom that carries loginStatus replaces it.
     */
    public void markLoggedIn() {
        this.login.loginState = 1;
    }

    public void markLoggedOut() {
        this.login.loginState = 0;
    }

    public void markSimPresent() {
        this.simPresent = true;
    }

    public void markSimAbsent() {
        this.simPresent = false;
    }

    /**
     * These setters store fixed state codes. Only 0, 1, 5 and 6 can be tested through the
     * is-methods.
     */
    public void setStateFive() {
        this.state = 5;
    }

    public void setStateOne() {
        this.state = 1;
    }

    public void setStateSix() {
        this.state = 6;
    }

    public void setStateThree() {
        this.state = 3;
    }

    public void markSdcardLoggedIn() {
        this.login.sdcardLoginState = 1;
    }

    public void markSdcardLoggedOut() {
        this.login.sdcardLoginState = 0;
    }
}
