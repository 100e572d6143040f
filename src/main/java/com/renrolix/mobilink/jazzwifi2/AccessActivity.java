/*
 * Base activity that holds the router state in data, routes every ActionType through navigateTo
 * and requestPageNoCheck, and runs the actions that need no screen: logout, network switch, reboot
 * and the USSD popups. Logins go through openLogin, which stores the page to open next in
 * afterLogin and starts LoginActivity for a result. onActivityResult then clears the busy flags,
 * marks the login in data and routes to that page. Network and session work runs on the io
 * scheduler and comes back to the main thread before touching data or listeners. Pages register
 * listeners here to hear about switches, logouts, logins and SMS results.
 */
package com.renrolix.mobilink.jazzwifi2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.renrolix.mobilink.jazzwifi2.home.HomeStatus;
import com.renrolix.mobilink.jazzwifi2.home.LoginActivity;
import com.renrolix.mobilink.jazzwifi2.home.LoginPageLayout;
import com.renrolix.mobilink.jazzwifi2.http.Host;
import com.renrolix.mobilink.jazzwifi2.http.json.HomeCheck;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.ui.PdfActivity;
import com.renrolix.mobilink.jazzwifi2.ui.setting.SettingActivity;
import com.renrolix.mobilink.jazzwifi2.ui.setting.SettingAdvanceActivity;
import com.renrolix.mobilink.jazzwifi2.ui.ussd.USSDActivity;
import com.renrolix.mobilink.jazzwifi2.ui.working.CommonActivity;
import com.renrolix.mobilink.jazzwifi2.ui.working.sms.SMSActivityMain;
import com.renrolix.mobilink.jazzwifi2.ui.working.sms.SMSActivityNew;
import com.renrolix.mobilink.jazzwifi2.ui.working.sms.SMSActivityNext;
import com.renrolix.mobilink.jazzwifi2.wifidisk.WifiDiskActivity;

import action.ActionType;
import app.util.CommonUtils;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import ussd.popup.UssdPopup;

/**
 * Base of every screen but the login screen: the home status (data), the busy state, the shared
 * view helpers, and navigation. No screen starts another by itself: navigateTo and
 * requestPageNoCheck map each ActionType to its screen or action.
 */
public class AccessActivity extends AppCompatActivity {

    /** Request codes (the login's is MetroMainAct.ActivityRequestCode.act_login's number). */
    protected static final int REQUEST_LOGIN = 5, REQUEST_PERSONAL_SMS = 7, REQUEST_SENT_SMS = 8;

    /**
     * Shared by the pages of this screen; login results, logout and the network switch update it
     * here.
     */
    public HomeStatus data = new HomeStatus();

    /**
     * busy covers logout and the network switch; loading and sdcardLoading cover an admin or
     * SD-card login that is waiting for its result.
     */
    private boolean busy, loading, sdcardLoading;
    /** The page to open once the login asked for by navigateTo has succeeded. */
    private ActionType afterLogin;
    /** Set when the update notice asked for the login: the update page then opens forced. */
    private boolean fotaForced;
    private View loadingMask;
    private UssdPopup ussdHelper;

    /**
     * One listener of each kind; a later setter replaces the earlier one.
     */
    private NetworkSwitchListener networkSwitchListener;
    private LogoutResultListener logoutListener;
    private ReadyListener readyListener;
    private NextMessageListener nextMessageListener;
    private SentMessageListener sentMessageListener;

    /**
     * Told before the request starts (onConnecting or onDisconnecting), and once more after it
     * ends, on the main thread.
     */
    public interface NetworkSwitchListener {
        void onConnecting();

        void onDisconnecting();

        /** The switch succeeded; connected is the new state. */
        void onConnected(boolean connected);

        /** The switch failed; connecting is what was asked. */
        void onSwitchError(Throwable throwable, boolean connecting);
    }

    /** The result of a logout. */
    public interface LogoutResultListener {
        void onSuccess();

        void onFailed(String message);
    }

    /** Called after a successful admin login. */
    public interface ReadyListener {
        void onReady();
    }

    public interface NextMessageListener {
        void onNextMessage();
    }

    public interface SentMessageListener {
        void onSentMessage();
    }

    /**
     * checkTimeThen always passes 0 as the status.
     */
    public interface ActivityCallback {
        void onDone(int status);
    }

    public void setOnNetworkSwitchListener(NetworkSwitchListener listener) {
        networkSwitchListener = listener;
    }

    public void setOnLogoutListener(LogoutResultListener listener) {
        logoutListener = listener;
    }

    public void setOnReadyListener(ReadyListener listener) {
        readyListener = listener;
    }

    public void setOnNextMessageActivityListener(NextMessageListener listener) {
        nextMessageListener = listener;
    }

    public void setOnSentMessageActivityListener(SentMessageListener listener) {
        sentMessageListener = listener;
    }

    public void applyHomeCheck(HomeCheck homeCheck) {
        // The mask started by startLoading is removed once the status has been applied.
        data.updateFrom(homeCheck);
        stopLoading();
    }

    /** True while a login, logout or network switch started here is running. */
    public boolean isBusy() {
        return busy || loading || sdcardLoading;
    }

    public void clearBusy() {
        // Leaves loading and sdcardLoading set, so isBusy stays true while a login screen is still
        // open; those flags clear in onActivityResult.
        busy = false;
        afterLogin = null;
        fotaForced = false;
    }

    /**
     * Reads data's isSdcardLoginOk; navigateTo and startFotaUpdate both gate on this.
     */
    public boolean isLoggedIn() {
        return data.isSdcardLoginOk();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setSdcardLoading(boolean sdcardLoading) {
        this.sdcardLoading = sdcardLoading;
    }

    /**
     * Opens the screen or runs the action of target. With needLogin, a logged-out user logs in as
     * admin first, and the target opens after the login succeeds.
     */
    public void navigateTo(ActionType target, boolean needLogin) {
        // Example: target sms with needLogin while logged out calls openLogin(log_in, sms), and
        // sms opens after the login returns 1. Target log_in itself opens the login with no page
        // after it.
        if (target == ActionType.log_in || (needLogin && !isLoggedIn())) {
            openLogin(ActionType.log_in, target == ActionType.log_in ? null : target);
            return;
        }
        // Reached when logged in or when no login is needed: the route runs at once.
        requestPageNoCheck(target);
    }

    /** The route table. */
    public void requestPageNoCheck(ActionType target) {
        // Types with no case here, log_in among them, do nothing.
        switch (target) {
            case log_out:
                logout();
                break;
            case network_connect:
                switchNetwork();
                break;
            case setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case advance_setting:
                startActivity(new Intent(this, SettingAdvanceActivity.class));
                break;
            case restart_device:
                // The reboot runs only on OK; cancel just closes the dialog.
                new AlertDialog.Builder(this).setTitle(R.string.title_reboot).setMessage(R.string.note_continue_to_reboot)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> reboot())
                        .setNegativeButton(android.R.string.cancel, null).show();
                break;
            case jazz_webset:
                // Opens Host.HOST_URL in whatever app handles web links.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Host.HOST_URL)));
                break;
            case pdf:
                startActivity(new Intent(this, PdfActivity.class));
                break;
            case wifi_disk:
                // the disk answers the SD-card account's session: its login first, then the disk
                if (data.isSdcardLoggedIn()) {
                    startActivity(new Intent(this, WifiDiskActivity.class));
                } else {
                    openLogin(ActionType.wifi_disk, ActionType.wifi_disk);
                }
                break;
            case sms:
                startActivity(new Intent(this, SMSActivityMain.class));
                break;
            case ussd:
                startActivity(new Intent(this, USSDActivity.class));
                break;
            case ussd_check_balance:
                // Each case passes its own code, with the current ussdAllowed, to the one shared
                // popup.
                getUssdHelper().handleAction(1, data.ussdAllowed);
                break;
            case ussd_check_bundle_usage:
                getUssdHelper().handleAction(2, data.ussdAllowed);
                break;
            case ussd_recharge:
                getUssdHelper().handleAction(8, data.ussdAllowed);
                break;
            case ussd_subscribe:
                getUssdHelper().handleAction(27, data.ussdAllowed);
                break;
            case ussd_show_mbb_number:
                getUssdHelper().handleAction(3, data.ussdAllowed);
                break;
            case ussd_add_or_change_mbb_number:
                getUssdHelper().handleAction(9, data.ussdAllowed);
                break;
            case clients: case fota: case pin_page: case quick_setting: case wifi_setting: case wifi_extender:
            case network_setting: case network_operators_setting: case admin_setting: case storage_setting:
            case device_information: case dhcp_setting: case mac_filter_setting: case ip_filter_setting:
            case url_filter_setting: case port_filter_setting: case port_forward_setting: case ddns_setting_page:
            case wps_setting_page:
                // These differ only in the ActionType sent as the CONTENT extra to CommonActivity.
                startActivity(new Intent(this, CommonActivity.class).putExtra("CONTENT", target));
                break;
            default:
                break;
        }
    }

    /**
     * Opens the login screen for a result: the admin login for ActionType.log_in, the SD-card
     * login for any other type. next, if not null, opens after a successful login.
     */
    protected void openLogin(ActionType type, ActionType next) {
        // Overwrites any earlier pending page; only the last login request's next is kept.
        afterLogin = next;
        // The flag set here makes isBusy true until onActivityResult clears both flags.
        if (type == ActionType.log_in) {
            setLoading(true);
        } else {
            setSdcardLoading(true);
        }
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("login", type);
        // REQUEST_LOGIN routes the answer to onActivityResult.
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    private void logout() {
        // busy holds until the logout callback runs, whether the logout succeeds or fails.
        busy = true;
        LoginPageLayout.doLogout(this, (ok, message) -> {
            busy = false;
            if (ok) {
                // data changes only on success, and before the listener runs, so onSuccess sees
                // the logged-out state.
                data.markLoggedOut();
            }
            // With no listener set, the logout still updates data.
            if (logoutListener == null) {
                return;
            }
            if (ok) {
                logoutListener.onSuccess();
            } else {
                logoutListener.onFailed(message);
            }
        });
    }

    /** Restarts the device; the reboot broadcast closes the open screens. */
    private void reboot() {
        // The reply's content is not read: any success sends the reboot broadcast, and any error
        // sends the failure broadcast.
        RetrofitRxJavaHelper.api().reboot()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reset -> CommonUtils.sendRebootBroadcast(this),
                        error -> CommonUtils.sendFailGetResultBroadcast(this));
    }

    /** Mobile data: disconnects when the device is online, connects otherwise. */
    private void switchNetwork() {
        // Read once before the request, so a change to deviceOnline in the meantime doesn't alter
        // which call is made or what is reported.
        final boolean connecting = !data.deviceOnline;
        busy = true;
        if (connecting) {
            // Needs a NetworkSwitchListener set beforehand; every path here calls it.
            networkSwitchListener.onConnecting();
        } else {
            networkSwitchListener.onDisconnecting();
        }
        R2ApiService api = RetrofitRxJavaHelper.api();
        (connecting ? api.connectNetwork() : api.disconnectNetwork())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    busy = false;
                    // A logged-out reply sends the session-lost broadcast instead of telling the
                    // listener, and data is left unchanged.
                    if (result.logoutedFailedGetResult()) {
                        CommonUtils.sendAuthLostAutoBroadcast(this);
                    } else if (result.isResultOk()) {
                        // Example: offline (deviceOnline false) gives connecting true; an ok reply
                        // then sets deviceOnline true and calls onConnected(true).
                        data.deviceOnline = connecting;
                        networkSwitchListener.onConnected(connecting);
                    } else {
                        // Any other result code becomes an IllegalStateException naming the code.
                        networkSwitchListener.onSwitchError(new IllegalStateException("result " + result.result), connecting);
                    }
                }, error -> {
                    busy = false;
                    networkSwitchListener.onSwitchError(error, connecting);
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Calling super keeps result delivery to fragments working.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_LOGIN) {
            // Both flags clear on any login result, cancel included, so isBusy no longer blocks.
            setLoading(false);
            setSdcardLoading(false);
            // The pending page and the forced flag are taken and cleared first, so a failed or
            // cancelled login drops them instead of leaving them for a later login.
            ActionType next = afterLogin;
            boolean forced = fotaForced;
            afterLogin = null;
            fotaForced = false;
            // Code 1 marks the admin login and tells the ReadyListener; code 2 marks the SD-card
            // login; any other code returns with nothing opened.
            if (resultCode == 1) {
                data.markLoggedIn();
                if (readyListener != null) {
                    readyListener.onReady();
                }
            } else if (resultCode == 2) {
                data.markSdcardLoggedIn();
            } else {
                return;
            }
            // A forced update goes back through startFotaUpdate so the force extra is added; other
            // pages route without it.
            if (forced && next == ActionType.fota) {
                startFotaUpdate();
            } else if (next != null) {
                requestPageNoCheck(next);
            }
        } else if (requestCode == REQUEST_PERSONAL_SMS && resultCode == RESULT_OK && nextMessageListener != null) {
            nextMessageListener.onNextMessage();
        } else if (requestCode == REQUEST_SENT_SMS && resultCode == RESULT_OK && sentMessageListener != null) {
            sentMessageListener.onSentMessage();
        }
    }

    public void toast(@StringRes int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /** Covers the screen with a progress mask that takes every touch, until stopLoading. */
    public void startLoading() {
        // A second call while the mask is shown does nothing, so one stopLoading always removes
        // it.
        if (loadingMask != null) {
            return;
        }
        FrameLayout mask = new FrameLayout(this);
        mask.setBackgroundColor(0x99000000);
        // Clickable, so touches stop at the mask instead of reaching the views below.
        mask.setClickable(true);
        mask.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ((ViewGroup) findViewById(android.R.id.content)).addView(mask, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingMask = mask;
    }

    public void stopLoading() {
        // Does nothing when no mask is shown, so it may be called without a matching startLoading.
        if (loadingMask != null) {
            ((ViewGroup) loadingMask.getParent()).removeView(loadingMask);
            loadingMask = null;
        }
    }

    public void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE also frees the view's layout space, while makeViewsInvisible's INVISIBLE keeps it.
     */
    public void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    public void makeViewsInvisible(View... views) {
        for (View view : views) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /** One conversation (extras intent_title, intent_values); its RESULT_OK reaches the NextMessageListener. */
    public void openPersonalSms(Bundle extras) {
        startActivityForResult(new Intent(this, SMSActivityNext.class).putExtras(extras), REQUEST_PERSONAL_SMS);
    }

    /** The write screen (extras intent_title, optional intent_message); its RESULT_OK reaches the SentMessageListener. */
    public void openSentSms(Bundle extras) {
        startActivityForResult(new Intent(this, SMSActivityNew.class).putExtras(extras), REQUEST_SENT_SMS);
    }

    /** Keeps the session alive (reset_time), then runs the callback on the main thread with status 0. */
    public void checkTimeThen(int type, ActivityCallback callback) {
        // The request runs on io and answers on the main thread, so the callback may touch views.
        RetrofitRxJavaHelper.api().refreshTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> {
                    // On a lost session or a failed request the callback never runs; only the
                    // broadcasts go out.
                    if (time.logoutedFailedGetResult()) {
                        CommonUtils.sendAuthLostAutoBroadcast(this);
                    } else {
                        callback.onDone(0);
                    }
                }, error -> CommonUtils.sendFailGetResultBroadcast(this));
    }

    /**
     * The firmware-update page, opened forced from the home screen's update notice. A logged-out
     * user logs in as admin first, and the forced page opens after the login.
     */
    public void startFotaUpdate() {
        // openLogin is called first and fotaForced is set after it; onActivityResult reads both
        // when the login returns.
        if (!isLoggedIn()) {
            openLogin(ActionType.log_in, ActionType.fota);
            fotaForced = true;
            return;
        }
        startActivity(new Intent(this, CommonActivity.class).putExtra("CONTENT", ActionType.fota).putExtra("force", true));
    }

    /** The USSD popup of this screen, made on first use. */
    public UssdPopup getUssdHelper() {
        // One popup per activity, made on the first USSD action and reused after that.
        if (ussdHelper == null) {
            ussdHelper = new UssdPopup(this);
        }
        return ussdHelper;
    }
}
