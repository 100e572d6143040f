/*
 * Runs the home screen: it shows battery, signal, SIM, SMS, SD login and data usage, and routes
 * button, grid and drawer taps to pages through navigateTo or requestPageNoCheck. Status arrives
 * as a HomeCheck, once from a direct request at creation and later from the bound MobilinkServer.
 * Both go through onHomeCheckResult, which applies the result to the shared data and redraws
 * everything in refreshViews. Broadcasts about lost sessions, failed fetches or network changes
 * end in resetUi, and its uiReset guard stops it tearing down twice before the next result. A
 * scheduled executor drives the charging and connecting animations; each is tracked by key in
 * pendingTasks and posts its view changes to the main looper.
 */
package com.renrolix.mobilink.jazzwifi2.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.renrolix.mobilink.jazzwifi2.AccessActivity;
import com.renrolix.mobilink.jazzwifi2.MobilinkApplication;
import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.HomeCheck;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.service.MobilinkServer;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;

import action.ActionType;
import core.AppState;
import core.DrawerMenuAdapter;
import core.GridMenuAdapter;
import core.HomeCheckCallback;

import loading.LoadingDialog;

import app.util.ClickDebouncer;
import app.util.CommonUtils;
import app.util.FontHelper;
import app.util.ScreenMetrics;

import ussd.popup.UssdPopup;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MetroMainAct extends AccessActivity {

    /**
     * Login state seen at the last updateOnlineButton call. refreshViews compares against it, so
     * the connect label is rewritten only when the state flips.
     */
    private boolean lastLoginState;
    /**
     * Charging state seen at the last refresh. Only a change between refreshes starts or stops the
     * charging animation.
     */
    private boolean wasCharging;
    /**
     * Number of dots shown after the switching label, cycling 0 to 3 in updateDots.
     */
    private int dotCount = 0;

    public StatusBarLayout statusBar;
    private BroadcastReceiver actionReceiver;
    private BroadcastReceiver networkReceiver;
    private ConnectivityManager.NetworkCallback networkCallback;
    private AlertDialog alertDialog;
    private AlertDialog infoDialog;
    private AlertDialog exitDialog;

    private Activity activity;

    /**
     * Height-based scale computed once by computeScale; 0 means not yet computed.
     */
    public static float uiScale;
    /**
     * Window metrics recorded by the first global layout pass in observeLayout.
     */
    public static int windowTop;
    public static int windowWidth;
    public static int windowHeight;

    /**
     * Set true in onResume and false in onPause.
     */
    public static boolean isResumed;

    /**
     * Index of the next battery background shown by cycleBackground. It is seeded with the clamped
     * battery level when charging starts.
     */
    private int backgroundFrame;
    private UpLinearLayout upLinearLayout;
    boolean refreshPending = false;
    public static boolean updateAvailable = false;
    public static boolean updateInstalling = false;
    /**
     * True once resetUi has cleared the screen; while it is true, further resetUi calls only end
     * the busy state. A home check result or the ready listener clears it.
     */
    private boolean uiReset;
    /**
     * Runs the periodic animation tasks off the main thread; each task posts its UI work through
     * mainHandler.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Running periodic tasks keyed by "battery" and "home_network_changing". A key that is present
     * means its task is running, so start calls do nothing and stop calls remove the key.
     */
    private final Map<String, Future<?>> pendingTasks = new HashMap<>();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MobilinkServiceConnection serviceConnection = new MobilinkServiceConnection();
    DrawerLayout drawer;
    private String[] gridLabels = null;
    private String[] drawerItems = null;
    private Integer[] gridIcons = null;
    /**
     * Seven signal icons, indexed 0 to 6 by refreshViews after it maps the reported signal level.
     */
    private Integer[] signalIcons = new Integer[]{R.mipmap.state_signal_0, R.mipmap.state_signal_1, R.mipmap.state_signal_2, R.mipmap.state_signal_3, R.mipmap.state_signal_4, R.mipmap.state_signal_5, R.mipmap.state_signal_6};
    /**
     * Four battery backgrounds, indexed by the battery level clamped to 0..3.
     */
    private Integer[] batteryBackgrounds = new Integer[]{R.mipmap.state_battery0_0, R.mipmap.state_battery0_1, R.mipmap.state_battery0_2, R.mipmap.state_battery0_3};
    private HomeViews views = new HomeViews();
    private String logoFlag;
    public static AppState appState = new AppState();
    /**
     * Starts 2001 ms in the past, so the first back press falls outside the 2000 ms window and
     * only toasts. onBackPressed and the key listeners of both dialogs share it.
     */
    long lastBackPressTime = System.currentTimeMillis() - 2001;
    /**
     * Set while the update dialog is up, so refreshViews' repeated calls to updateLoginState don't
     * open it again.
     */
    public boolean isDialogShowing = false;
    int lastIndex = -1;
    /**
     * Wi-Fi BSSID last seen, compared by the broadcast receiver to detect a network change; null
     * when there is no BSSID.
     */
    String lastBssid;
    private UssdPopup connHelper;


    /**
     * BIND_AUTO_CREATE creates the service if needed. The connection then registers the home check
     * listener, and onDestroy unbinds it.
     */
    private void bindServer() {
        bindService(new Intent(this, MobilinkServer.class), serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Fills the second child of each session panel. The left panel gets used and total joined by a
     * slash, so 120 and 500 give "120/500", and the right panel gets the expiry. The first
     * children hold the labels styled in applyTypefaces.
     */
    private void showAccountInfo() {
        String formatted = data.flow.used + "/" + data.flow.total;
        ((TextView) views.leftPanel.getChildAt(1)).setText(formatted);
        ((TextView) views.rightPanel.getChildAt(1)).setText(data.flow.expiry);
    }

    /**
     * Shows the firmware update prompt and its dialog while an update is pending or running.
     */
    private void updateLoginState() {
        // Any of the three update flags shows the update prompt. With auto updating the buttonless
        // admin dialog is chosen, otherwise the dialog with the confirm button. A locked SIM
        // instead shows the PIN title, which the status text's click handler maps to the PIN page.
        if (data.fotaNewVersion || data.fotaInstalling || data.fotaAutoUpdating) {
            views.showLoginPrompt();

            if (!isDialogShowing) {
                isDialogShowing = true;
                if (data.fotaAutoUpdating) {
                    showAdminDialog();
                } else {
                    showExitDialog();
                }
            }
        } else if (data.simPin.locked) {
            views.statusText.setVisibility(View.VISIBLE);
            views.statusText.setText(R.string.title_logo_pin);
        } else {
            hideViews(views.statusText);
        }
    }

    private void updateOnlineButton() {
        // The state is recorded first, so refreshViews can tell a later change from this one.
        lastLoginState = data.isSdcardLoginOk();

        if (data.isSdcardLoginOk()) {
            views.connectText.setText(R.string.title_logout);
        } else {
            views.connectText.setText(R.string.title_login);
        }
    }

    private void doFirstRequest() {

        // One-time home check sent from onCreate, with a body built from HomeCheck.getHomeCheck.
        // The call runs on the IO scheduler and the callbacks run on the main thread, so they may
        // touch views. Later results arrive through the bound service instead.
        RetrofitRxJavaHelper.api().homeCheck(CommonUtils.toJsonBody(HomeCheck.getHomeCheck()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.rxjava3.core.Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(@NonNull String str) {
                        // An empty reply is treated like a failed call and reported with the
                        // heartbeat failure broadcast.
                        if (TextUtils.isEmpty(str)) {
                            CommonUtils.sendHeartbeatFailBroadcast(MetroMainAct.this);
                        } else if (str.contains("system_err")) {
                            upLinearLayout.markLoaded();
                            startLoading();
                        } else {
                            // Any other reply is parsed into a new HomeCheck and applied before
                            // the layout is marked loaded.
                            HomeCheck homeCheck = new HomeCheck();
                            homeCheck.doInit(str);
                            onHomeCheckResult(homeCheck);
                            upLinearLayout.markLoaded();
                        }
                    }

                    @Override
                    public void onError(Throwable th) {
                        // Transport or parse errors take the same broadcast path as an empty
                        // reply.
                        Log.e("TAG", "error:" + th.toString());
                        CommonUtils.sendHeartbeatFailBroadcast(MetroMainAct.this);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Clears isDialogShowing even when no dialog was showing, so the next updateLoginState may
     * open the update dialog again. Called from resetUi, onPause and onDestroy.
     */
    private void dismissLoginDialog() {
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }
        this.isDialogShowing = false;
    }

    /**
     * Scales against a screen 569 dp tall, so a screen 640 dp tall gives 640 / 569 ≈ 1.125. The
     * result is cached in the static field, so later calls with another context return the first
     * value.
     */
    public static float computeScale(Context context) {
        if (uiScale == 0.0f) {
            uiScale = CommonUtils.pxToDp(context, context.getResources().getDisplayMetrics().heightPixels) / 569.0f;
        }
        return uiScale;
    }

    /**
     * After this, the next refresh that sees the battery charging counts it as a change and starts
     * the charging animation.
     */
    private void resetFlags() {
        lastLoginState = false;
        wasCharging = false;
    }

    /**
     * Fills the view with an opaque dark grey.
     */
    public static void gloSetSmartBg(View view) {
        view.setBackgroundColor(Color.parseColor("#ff444444"));
    }

    public static void gloSetSmartBgAlpha(View view) {
        view.setBackgroundResource(2131623936);
    }

    public static void gloSetSmartBgForLoginPage(View view) {
        view.setBackgroundColor(Color.parseColor("#ff444444"));
    }

    /**
     * Builds the screen once from onCreate. Several views are reached by child position rather
     * than id: the button labels at child 1 then child 0, and the session panels at children 0 to
     * 2. The layout must keep that nesting.
     */
    private void initViews() {
        setContentView(R.layout.layout_home_page);
        drawer = (DrawerLayout) findViewById(R.id.dlRoot);

        gridLabels = getResources().getStringArray(R.array.ussd_quick_names);
        gridIcons = new Integer[]{R.mipmap.icon_ussd_check, R.mipmap.icon_ussd_usage, R.mipmap.icon_ussd_recharge, R.mipmap.icon_ussd_subscribe, R.mipmap.icon_ussd_mbbnumber, R.mipmap.icon_ussd_mbbmenu, R.mipmap.icon_ussd, R.mipmap.icon_sms};

        View left = findViewById(R.id.left_drawer);
        views.logo = (ImageView) findViewById(R.id.ivMenu);
        views.drawerList = (ListView) findViewById(R.id.lvMenu);
        views.gridView = (GridView) findViewById(R.id.gvFunctions);
        views.headerGroup = (ViewGroup) findViewById(R.id.vgStatus);
        views.statusText = (TextView) findViewById(R.id.tvPinUpgrade);
        views.statusIcon = (ImageView) findViewById(R.id.ivSignal);
        views.valueText = (TextView) findViewById(R.id.tvCspn);
        views.hintText = (TextView) findViewById(R.id.tvRoaming);
        views.statusIcon = (ImageView) findViewById(R.id.ivSignal);
        views.balanceText = (TextView) findViewById(R.id.tvHspa);
        views.batteryBar = (LinearLayout) findViewById(R.id.ivBattery);
        views.autoText = (AutoTextView) findViewById(R.id.ivBatteryPercent);
        views.arrowIcon = (ImageView) findViewById(R.id.ivFlow);
        views.wifiIcon = (ImageView) findViewById(R.id.ivWifi);
        views.signalIcon = (ImageView) findViewById(R.id.ivSms);
        views.networkLabel = (TextView) findViewById(R.id.tvUim);
        views.usageText = (TextView) findViewById(R.id.tvNoUim);
        views.settingText = (TextView) findViewById(R.id.tvSd);
        views.batteryText = (MyTextView) findViewById(R.id.tvSMSCount);
        views.menuIcon = (ImageView) findViewById(R.id.ivExtender);
        views.loginText = (TextView) findViewById(R.id.tvFull);

        ViewGroup connectGroup = (ViewGroup) findViewById(R.id.btnLog);
        views.connectText = (TextView) ((ViewGroup) connectGroup.getChildAt(1)).getChildAt(0);

        ViewGroup networkGroup = (ViewGroup) findViewById(R.id.btnConnection);
        views.statusGroup = (ViewGroup) networkGroup.getParent();
        views.networkStatus = (TextView) ((ViewGroup) networkGroup.getChildAt(1)).getChildAt(0);

        ViewGroup titleGroup = (ViewGroup) findViewById(R.id.vgCurrentSession);
        views.titleText = (TextView) titleGroup.getChildAt(0);
        views.leftPanel = (ViewGroup) titleGroup.getChildAt(1);
        views.rightPanel = (ViewGroup) titleGroup.getChildAt(2);

        // The drawer takes two thirds of the screen width
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) left.getLayoutParams();
        // For example, a screen 1080 px wide gives a drawer 720 px wide.
        params.width = (int) (ScreenMetrics.getInstance(this.activity).screenWidth * 2.0f / 3.0f);
        left.setLayoutParams(params);

        views.hideDefaultViews();
        views.applyTypefaces();

        observeLayout();

        // Every action listener below first returns when isBusy() is true, and most also drop a
        // fast double click through ClickDebouncer.
        connectGroup.setOnClickListener(v -> {
            if (isBusy() || ClickDebouncer.isFastDoubleClick()) return;
            // When logged in, the button logs out. When not logged in and data.canLogin is false,
            // it only toasts. Otherwise the drawer closes before the login page opens.
            if (isLoggedIn()) {
                navigateTo(ActionType.log_out, false);
            } else if (!data.canLogin) {
                toast(R.string.toast_home_device_outline);
            } else {
                drawer.closeDrawer(Gravity.LEFT);
                navigateTo(ActionType.log_in, false);
            }
        });

        networkGroup.setOnClickListener(v -> {
            if (isBusy() || ClickDebouncer.isFastDoubleClick()) return;
            // Goes through requestPageNoCheck rather than navigateTo.
            requestPageNoCheck(ActionType.network_connect);
        });

        // The SMS icon and the SMS-full text both open the SMS page.
        views.signalIcon.setOnClickListener(v -> {
            if (isBusy() || ClickDebouncer.isFastDoubleClick()) return;
            navigateTo(ActionType.sms, true);
        });

        views.loginText.setOnClickListener(v -> {
            if (isBusy() || ClickDebouncer.isFastDoubleClick()) return;
            navigateTo(ActionType.sms, true);
        });

        // The status text opens the update page when it shows the update prompt, otherwise the PIN page
        views.statusText.setOnClickListener(v -> {
            String text = views.statusText.getText().toString();
            ActionType target = getString(R.string.title_logo_update).equals(text) ? ActionType.fota : ActionType.pin_page;
            navigateTo(target, true);
        });

        // Labels come from the string array and icons from the eight-entry list above; the adapter
        // pairs them by position.
        GridMenuAdapter gridMenuAdapter = new GridMenuAdapter(gridLabels, gridIcons, this);
        applyHorizontalPadding(views.gridView);
        views.gridView.setAdapter(gridMenuAdapter);
        views.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isBusy() || ClickDebouncer.isFastDoubleClick()) return;
                ActionType target;
                // The positions must match the order of gridLabels and gridIcons. A position past
                // 7 maps to Default and opens nothing.
                switch (position) {
                    case 0: target = ActionType.ussd_check_balance; break;
                    case 1: target = ActionType.ussd_check_bundle_usage; break;
                    case 2: target = ActionType.ussd_recharge; break;
                    case 3: target = ActionType.ussd_subscribe; break;
                    case 4: target = ActionType.ussd_show_mbb_number; break;
                    case 5: target = ActionType.ussd_add_or_change_mbb_number; break;
                    case 6: target = ActionType.ussd; break;
                    case 7: target = ActionType.sms; break;
                    default: target = ActionType.Default;
                }
                if (target != ActionType.Default) navigateTo(target, true);
            }
        });

        final DrawerLayout d = drawer;
        views.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the drawer checks only isBusy, without the double-click guard.
                if (isBusy()) return;
                d.openDrawer(Gravity.LEFT);
            }
        });

        drawerItems = getResources().getStringArray(R.array.main_menu_names);
        DrawerMenuAdapter drawerMenuAdapter = new DrawerMenuAdapter(this.activity, drawerItems);
        views.drawerList.setAdapter(drawerMenuAdapter);
        views.drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isBusy() || ClickDebouncer.isFastDoubleClick()) return;
                drawer.closeDrawer(Gravity.LEFT);
                ActionType target;
                // Positions 0 to 2 use navigateTo, while 3 to 5 go through requestPageNoCheck and
                // return early. Any other position only closes the drawer.
                switch (position) {
                    case 0: target = ActionType.clients; break;
                    case 1: target = ActionType.fota; break;
                    case 2: target = ActionType.setting; break;
                    case 3:
                        target = ActionType.jazz_webset;
                        requestPageNoCheck(target);
                        return;
                    case 4:
                        target = ActionType.pdf;
                        requestPageNoCheck(target);
                        return;
                    case 5:
                        requestPageNoCheck(ActionType.wifi_disk);
                        return;
                    default: target = ActionType.Default;
                }
                if (target != ActionType.Default) navigateTo(target, true);
            }
        });

        ScreenMetrics.getInstance(this.activity);
        this.connHelper = new UssdPopup(this.activity);
        // Reads "logoflag" from the "sharedpreferences_hello" preferences, with "0" when it is
        // unset.
        this.logoFlag = getSharedPreferences("sharedpreferences_hello", 0).getString("logoflag", "0");
        this.infoDialog = new AlertDialog.Builder(this, R.style.AlertTheme_Normal).create();
    }

    /**
     * Use this method to cycle the background animation
     */
    private void cycleBackground() {
        // Traced from a start of 2: it shows frame 2, then 3, then the index passes 3 and wraps to
        // 1, giving 1, 2, 3, 1 and so on. Frame 0 appears only as the first frame when charging
        // starts at level 0.
        views.batteryBar.setBackgroundResource(batteryBackgrounds[backgroundFrame++]);
        if (backgroundFrame > 3) {
            backgroundFrame = 1;
        }
    }

    /**
     * Both post helpers move the frame change from the scheduler thread onto the main looper,
     * since views may only be changed there.
     */
    private void postCycleBackground() {
        mainHandler.post(() -> cycleBackground());
    }

    private void postBatteryTask() {
        mainHandler.post(() -> postCycleBackground());
    }

    /**
     * Appends zero to three dots to the given text, one more on each call.
     */
    private void updateDots(String baseText) {
        // Traced with base "Connecting", successive calls show "Connecting.", "Connecting..",
        // "Connecting..." and "Connecting", then repeat. The base is fixed when the task starts,
        // so dots never pile up.
        StringBuilder b = new StringBuilder(baseText);

        if (dotCount < 3) {
            dotCount++;
        } else {
            dotCount = 0;
        }

        for (int i = 0; i < dotCount; i++) {
            b.append(".");
        }

        String k = b.toString();
        views.networkStatus.setText(k);
    }

    private void postUpdateDots(String baseText) {
        mainHandler.post(() -> updateDots(baseText));
    }

    private void showExitDialog() {
        // The dialog is built once and reused on later calls, unless the admin dialog has
        // replaced it. Cancelling it clears isDialogShowing, so updateLoginState can show it again.
        if (alertDialog == null || alertDialog != exitDialog) {
            // Confirming starts the firmware update; cancelling only clears the flag.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertTheme_Normal).setMessage(R.string.fota_dialog).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startFotaUpdate();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isDialogShowing = false;
                }
            });
            this.alertDialog = builder.create();
            // Keeping this instance lets later calls reuse it instead of building a new dialog.
            this.exitDialog = this.alertDialog;
            // Touches outside are ignored. Only the back key's key-down is taken, so the release
            // is passed on. The first back press toasts, and a second press within 2000 ms
            // finishes the activity.
            this.alertDialog.setCanceledOnTouchOutside(false);
            this.alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (KeyEvent.KEYCODE_BACK != event.getKeyCode() || event.getAction() != KeyEvent.ACTION_DOWN) {
                        return false;
                    }
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastBackPressTime > 2000) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
                        lastBackPressTime = System.currentTimeMillis();
                        return true;
                    }
                    finish();
                    return true;
                }
            });
        }
        // Showing only when hidden keeps repeated calls from stacking.
        if (!this.alertDialog.isShowing()) {
            this.alertDialog.show();
        }
    }

    /**
     * Built fresh on each call with no buttons or cancel listener, so it stays until
     * dismissLoginDialog, the back-key exit or finish, and isDialogShowing stays true meanwhile.
     * It replaces alertDialog, so the next showExitDialog builds its dialog again.
     */
    private void showAdminDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertTheme_Normal);
        builder.setTitle(R.string.networkoperatorssetting_notice);
        builder.setMessage(R.string.fota_dialog_auto_fota);
        this.alertDialog = builder.create();
        this.alertDialog.setCanceledOnTouchOutside(false);
        this.alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Same two-press back rule as the exit dialog, sharing lastBackPressTime with
                // onBackPressed.
                if (KeyEvent.KEYCODE_BACK != event.getKeyCode() || event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastBackPressTime > 2000) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                    return true;
                }
                finish();
                return true;
            }
        });
        if (!this.alertDialog.isShowing()) {
            this.alertDialog.show();
        }
    }

    /**
     * Listens for session, data-fetch, reboot and network actions sent as plain broadcasts. It is
     * registered through registerNetworkListener in onCreate and removed in onDestroy.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wewins.webserver.auth.lost.auto");
        filter.addAction("com.wewins.fail.get.data");
        filter.addAction("broadcast_action.reboot_device");
        filter.addAction("broadcast_action.atuo.finish");
        filter.addAction("home_heartbeat_fail_get_data");
        filter.addAction("com.wewins.network.change.lose.wifi");
        filter.addAction("com.wewins.setting.network.lose.wifi");
        filter.addAction("com.wewins.fail.get.result");
        filter.addAction("com.wewins.auth.lost.manual");

        // Priority only orders receivers of ordered broadcasts.
        filter.setPriority(1000);

        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // Seven actions mean the session or data was lost, and loading is stopped first. A
                // manual auth loss then restarts loading and toasts, an automatic one restarts it
                // silently, and two others only toast. All seven then relay a child auth-lost
                // broadcast.
                if ("com.wewins.webserver.auth.lost.auto".equals(action) || "com.wewins.network.change.lose.wifi".equals(action) || "home_heartbeat_fail_get_data".equals(action) || "com.wewins.setting.network.lose.wifi".equals(action) || "com.wewins.fail.get.result".equals(action) || "com.wewins.fail.get.data".equals(action) || "com.wewins.auth.lost.manual".equals(action)) {
                    stopLoading();
                    if ("com.wewins.auth.lost.manual".equals(action)) {
                        startLoading();
                        toast(R.string.toast_log_out_auto);
                    } else if ("com.wewins.webserver.auth.lost.auto".equals(action)) {
                        startLoading();
                    } else if ("com.wewins.setting.network.lose.wifi".equals(action)) {
                        toast(R.string.networksetting_lose_wifi_toast);
                    } else if ("com.wewins.fail.get.data".equals(action)) {
                        toast(R.string.getting_data_failed);
                    }
                    Intent intent2 = new Intent();
                    intent2.setAction("com.wewins.webserver.auth.lost.child");
                    sendBroadcast(intent2);
                } else if ("broadcast_action.reboot_device".equals(action)) {
                    toast(R.string.fota_dialog_rebootwarning);
                } else {
                    // Detect whether the connected Wi-Fi network has changed
                    final String currentBssid = CommonUtils.getCurrentBssid(MetroMainAct.this);
                    boolean hasChanged = false;
                    // Two nulls count as no change. Null to a value, a value to null, or two
                    // different values count as a change; for example "aa" then "bb" is a change,
                    // and lastBssid becomes "bb".
                    if (null == currentBssid) {
                        if (null != lastBssid) {
                            hasChanged = true;
                            lastBssid = currentBssid;
                        }
                    } else if (null == lastBssid) {
                        hasChanged = true;
                        lastBssid = currentBssid;
                    } else if (!currentBssid.equals(lastBssid)) {
                        hasChanged = true;
                        lastBssid = currentBssid;
                    }

                    // A change relays a network change broadcast and shows a toast.
                    if (hasChanged) {
                        Intent intent2 = new Intent();
                        intent2.setAction("com.wewins.network.change");
                        sendBroadcast(intent2);
                        lastBssid = currentBssid;
                        Toast.makeText(MetroMainAct.this,
                                MetroMainAct.this.getResources().getString(R.string.w_neytworkchanged), Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs after every action, including a reboot or an unchanged BSSID, so the screen
                // returns to its logged-out state and the busy state ends.
                resetUi();
            }
        };
        registerReceiver(actionReceiver, filter);
    }

    /**
     * Below API 24 a broadcast receiver reports Wi-Fi loss, and from 24 on a ConnectivityManager
     * callback does. Either way, a loss is ignored while the layout is busy or loading and
     * otherwise becomes a network change broadcast.
     */
    private void registerNetworkListener() {
        registerReceivers();
        if (Build.VERSION.SDK_INT < 24) {
            networkReceiver = NetworkStateBroadcastReceiver.register(this, new NetworkStateBroadcastReceiver.WifiLoseListener() {
                @Override
                public void onWifiLose() {
                    Log.d("TAG", "onLoseWiFi:1 --------->");
                    if (upLinearLayout.isBusyOrLoading()) {
                        return;
                    }
                    CommonUtils.sendNetworkChangeBroadcast(MetroMainAct.this);
                }
            });
            return;
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                Log.d("TAG", "++++++++++onAvailable");
            }

            @Override
            public void onLost(@NonNull Network network) {
                Log.d("TAG", "onLoseWiFi: --------->");
                super.onLost(network);
                if (upLinearLayout.isBusyOrLoading()) {
                    return;
                }
                CommonUtils.sendNetworkChangeBroadcast(MetroMainAct.this);
            }
        };
        NetworkStateBroadcastReceiver.registerCallback(this, networkCallback);
    }

    /**
     * Side padding is one eighteenth of the screen width, so 1080 px gives 60 px. It is called
     * from initViews before layout, when getTop and getBottom still return 0.
     */
    private void applyHorizontalPadding(View view) {
        int i = getResources().getDisplayMetrics().widthPixels / 18;
        int top = view.getTop();
        int bottom = view.getBottom();
        view.setPadding(i, top, i, bottom);
    }

    /**
     * Clears the session and puts the screen back into its logged-out state; if already reset, it
     * only ends the busy state.
     */
    private void resetUi() {
        // Also when already reset: a logout or switch whose reply was the session error ends here.
        clearBusy();
        if (uiReset) return;

        LoadingDialog.dismiss();
        getUssdHelper().reset();
        MobilinkApplication.clearSessionData();
        // The guard is set before the rest of the teardown. Only onHomeCheckResult, the ready
        // listener and onCreate clear it.
        uiReset = true;

        // Stopping both tasks removes their keys, so a later refresh or switch can start them
        // again.
        stopNetworkChangingTask();
        stopBatteryTask();

        setLoading(false);
        setSdcardLoading(false);

        // Clearing wasCharging and lastLoginState makes the next refresh reapply battery and login
        // state from scratch.
        resetFlags();
        dismissLoginDialog();
        isDialogShowing = false;

        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }

        ((TextView) views.leftPanel.getChildAt(1)).setText("");
        ((TextView) views.rightPanel.getChildAt(1)).setText("");

        makeViewsInvisible(views.headerGroup);
        hideViews(views.statusGroup);

        // Marked logged out before updateOnlineButton, so the button shows the login label.
        data.markLoggedOut();
        updateOnlineButton();
    }

    /**
     * Starts after 500 ms, then runs again 1000 ms after each run ends, so while charging a new
     * frame appears about once a second.
     */
    private void startBatteryTask() {
        if (pendingTasks.containsKey("battery")) return;
        ScheduledFuture task = scheduler.scheduleWithFixedDelay(() -> postBatteryTask(), 500, 1000, TimeUnit.MILLISECONDS);
        pendingTasks.put("battery", task);
    }

    private void startNetworkChangingTask() {
        if (pendingTasks.containsKey("home_network_changing")) return;
        // The current label, such as the connecting text set just before, becomes the fixed base
        // for the dots. If the task is already running, the earlier base stays.
        final String text = views.networkStatus.getText().toString();
        // The first dot appears after 100 ms, then one every 500 ms.
        ScheduledFuture task = scheduler.scheduleWithFixedDelay(() -> postUpdateDots(text), 100, 500, TimeUnit.MILLISECONDS);
        pendingTasks.put("home_network_changing", task);
    }

    /**
     * cancel(true) may interrupt the worker thread. Removing the key lets startBatteryTask
     * schedule again.
     */
    private void stopBatteryTask() {
        Future task = pendingTasks.remove("battery");
        if (null == task) return;
        if (!task.isCancelled()) {
            task.cancel(true);
        }
    }

    private void stopNetworkChangingTask() {
        Future task = pendingTasks.remove("home_network_changing");
        if (null == task) return;
        if (!task.isCancelled()) {
            task.cancel(true);
        }
    }

    /**
     * Each registration is undone only if it was made, since the API level chose between the
     * receiver and the callback.
     */
    private void unregisterListeners() {
        if (actionReceiver != null) unregisterReceiver(actionReceiver);
        if (networkReceiver != null) unregisterReceiver(networkReceiver);
        if (networkCallback != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            mConnectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }

    private void onHomeCheckResult(HomeCheck homeCheck) {
        // Clearing uiReset re-arms resetUi, so the next lost-connection broadcast resets the screen
        // again.
        uiReset = false;
        applyHomeCheck(homeCheck);
        refreshViews();
    }

    /**
     * Redraws every status part from data, which applyHomeCheck or the ready listener has updated
     * beforehand.
     */
    private synchronized void refreshViews() {
        showViews(views.headerGroup);

        if (data.isBatteryNotReady()) {
            stopBatteryTask();
            hideViews(views.batteryBar);
        } else {
            showViews(views.batteryBar);
            // Power is clamped to 0..100 and level to 0..3, so power 120 shows 100 and level -1
            // picks background 0.
            int realPower = data.battery.power;
            if (realPower < 0) realPower = 0;
            realPower = Math.min(100, realPower);
            int realLevel = data.battery.level;
            if (realLevel < 0) realLevel = 0;
            realLevel = Math.min(3, realLevel);

            views.autoText.setText(String.valueOf(realPower)).invalidate();
            // Only a change in charging state starts or stops the animation. Charging starts it
            // from the current level; stopping sets the static frame for that level.
            if (data.battery.charging != wasCharging) {
                wasCharging = data.battery.charging;
                if (wasCharging) {
                    backgroundFrame = realLevel;
                    startBatteryTask();
                } else {
                    stopBatteryTask();
                    views.batteryBar.setBackgroundResource(batteryBackgrounds[realLevel]);
                }
            } else {
                views.batteryBar.setBackgroundResource(batteryBackgrounds[realLevel]);
            }
        }

        if (data.simPin.ready) {
            hideViews(views.networkLabel);
            if (data.simPin.locked) {
                hideViews(views.balanceText, views.statusIcon, views.valueText, views.hintText);
            } else {
                // Level 6 maps to icon 0 and any other level to level + 1, so level 2 shows icon
                // 3. A result above 6, such as 8 from level 7, is capped at icon 6.
                int barNum = data.signalLevel;
                barNum = barNum == 6 ? 0 : barNum + 1;
                String networkMode = data.networkModeConnected;
                // A null mode, or one containing "NO", shows icon 0 and hides the mode, operator
                // name and roaming texts.
                if (null == networkMode || networkMode.contains("NO")) {
                    views.statusIcon.setImageResource(signalIcons[0]);
                    hideViews(views.balanceText, views.valueText, views.hintText);
                    showViews(views.statusIcon);
                } else {
                    int index = barNum >= signalIcons.length ? signalIcons.length - 1 : barNum;
                    views.statusIcon.setImageResource(signalIcons[index]);
                    views.balanceText.setText(networkMode.toUpperCase(Locale.ROOT));
                    views.valueText.setText(data.cspn);
                    showViews(views.balanceText, views.statusIcon, views.valueText);
                    if (data.roaming) {
                        showViews(views.hintText);
                    } else {
                        hideViews(views.hintText);
                    }
                }
            }
        } else {
            // When the SIM is not ready, the SIM label shows and all signal views are hidden.
            showViews(views.networkLabel);
            hideViews(views.balanceText, views.statusIcon, views.valueText, views.hintText);
        }

        if (data.sdcardExist) {
            hideViews(views.settingText);
        } else {
            showViews(views.settingText);
        }

        updateLoginState();

        if (data.wifiExtenderConnected) {
            showViews(views.menuIcon);
        } else {
            hideViews(views.menuIcon);
        }

        // A full SMS store shows its text in place of the unread badge; otherwise the badge shows
        // only for a count above 0.
        if (data.smsFull) {
            showViews(views.loginText);
            hideViews(views.signalIcon, views.batteryText);
        } else {
            int unreadSmsSize = data.unreadSms;
            if (unreadSmsSize > 0) {
                views.batteryText.setCircleText("" + unreadSmsSize);
                showViews(views.signalIcon, views.batteryText);
                hideViews(views.loginText);
            } else {
                hideViews(views.signalIcon, views.batteryText, views.loginText);
            }
        }

        showAccountInfo();

        if (lastLoginState != data.isSdcardLoginOk()) {
            updateOnlineButton();
        }

        // The connect group shows only when logged in and the SIM is ready. When online, the label
        // offers disconnect, and the arrow shows unless a Wi-Fi extender is connected.
        if (data.isSdcardLoginOk() && data.simPin.ready) {
            showViews(views.statusGroup);
            if (data.deviceOnline) {
                views.networkStatus.setText(R.string.title_disconnect);
                if (data.wifiExtenderConnected) {
                    hideViews(views.arrowIcon);
                } else {
                    showViews(views.arrowIcon);
                }
            } else {
                views.networkStatus.setText(R.string.title_connect);
                hideViews(views.arrowIcon);
            }
        } else {
            hideViews(views.statusGroup);
            hideViews(views.arrowIcon);
        }
    }

    /**
     * Records the visible frame's top and the decor view's size on the first global layout, then
     * removes itself so later layouts don't overwrite the static fields.
     */
    public void observeLayout() {
        final View decorView = getWindow().getDecorView();
        final ViewTreeObserver observer = decorView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                windowTop = rect.top;
                decorView.findViewById(android.R.id.content).getTop();
                windowHeight = decorView.getHeight();
                windowWidth = decorView.getWidth();
                if (observer.isAlive()) {
                    if (Build.VERSION.SDK_INT > 7) {
                        observer.removeOnGlobalLayoutListener(this);
                    } else {
                        observer.removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityRequestCode.act_login.ordinal() || requestCode == ActivityRequestCode.act_pin.ordinal()) {
            return;
        }
        if (requestCode == ActivityRequestCode.act_add_shortcut.ordinal()) {
            return;
        }
        if (requestCode == ActivityRequestCode.act_lan_camera.ordinal()) {
            return;
        }
        if (requestCode != ActivityRequestCode.act_wan_camera.ordinal()) {
            return;
        }
    }

    @Override
    public void onBackPressed() {
        // Same 2000 ms rule as the dialogs: the first press toasts, and a second press within the
        // window goes to super.onBackPressed.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, which calls setContentView.
        requestWindowFeature(1);
        activity = this;
        // Seeds the BSSID so the first network check has a baseline.
        lastBssid = CommonUtils.getCurrentBssid(this);

        // Created before initViews and doFirstRequest, which use it.
        upLinearLayout = new UpLinearLayout(this);
        initViews();

        final Activity act = this;
        setOnNetworkSwitchListener(new NetworkSwitchListener() {
            // Connecting and disconnecting set their label before starting the dots, so that label
            // becomes the base.
            public void onConnecting() {
                views.networkStatus.setText(R.string.title_connecting);
                startNetworkChangingTask();
            }

            public void onDisconnecting() {
                views.networkStatus.setText(R.string.title_disconnecting);
                startNetworkChangingTask();
            }

            // After the switch, true shows the disconnect label as the next action, and false
            // shows the connect label.
            public void onConnected(boolean connected) {
                CommonUtils.showToastThree(act);
                stopNetworkChangingTask();
                if (connected) {
                    views.networkStatus.setText(R.string.title_disconnect);
                } else {
                    views.networkStatus.setText(R.string.title_connect);
                }
            }

            // Here and in onSwitchError, true selects the connect label, the opposite mapping to
            // onConnected.
            public void onSwitchStarted(boolean connected) {
                CommonUtils.showToastThree(act);
                stopNetworkChangingTask();
                if (connected) {
                    views.networkStatus.setText(R.string.title_connect);
                } else {
                    views.networkStatus.setText(R.string.title_disconnect);
                }
            }

            public void onSwitchError(Throwable throwable, boolean connected) {
                CommonUtils.showToastOne(act);
                stopNetworkChangingTask();
                if (connected) {
                    views.networkStatus.setText(R.string.title_connect);
                } else {
                    views.networkStatus.setText(R.string.title_disconnect);
                }
            }
        });
        // A successful logout runs resetUi; a failure only toasts.
        this.setOnLogoutListener(new LogoutResultListener() {
            public void onSuccess() {
                toast(R.string.w_loggedoutsuccessfully);
                resetUi();
            }

            public void onFailed(String password) {
                toast(R.string.w_loggedoutfail);
            }
        });
        this.setOnReadyListener(new ReadyListener() {
            // Clears the guard so a later lost-connection broadcast resets the screen again.
            public void onReady() {
                uiReset = false;
                Log.d("TAG", "setAdminLoginListener onSuccess: ");
                refreshViews();
            }
        });

        // Clearing the guard first makes this resetUi run in full, so the screen starts logged
        // out.
        uiReset = false;
        resetUi();

        // Four worker threads. The executor is built before the first request so that any later
        // refresh or switch callback can schedule tasks.
        scheduler = new ScheduledThreadPoolExecutor(4, new HomeThreadFactory());
        registerNetworkListener();

        // The request and the service binding both deliver home check results to
        // onHomeCheckResult.
        doFirstRequest();
        bindServer();
    }

    @Override
    protected void onDestroy() {
        // Receivers and the callback are removed first, so no broadcast reaches the screen while
        // it tears down.
        unregisterListeners();
        dismissLoginDialog();

        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }

        if (null != scheduler) {
            // By default, shutting down a ScheduledThreadPoolExecutor cancels its periodic tasks.
            scheduler.shutdown();
        }

        unbindService(serviceConnection);
        LoadingDialog.dismiss();
        Log.d("MessageBox", "--------->Home onDestroy()");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back closes an open drawer and is consumed; with the drawer closed it goes to super. Any
        // other key returns true without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!drawer.isDrawerOpen(Gravity.LEFT)) {
                return super.onKeyDown(keyCode, keyEvent);
            }
            drawer.closeDrawer(Gravity.LEFT);
        }
        return true;
    }

    @Override
    protected void onPause() {

        super.onPause();
        // statusBar is public and used only when it has been set.
        if (null != statusBar) {
            statusBar.setAutoRefresh(false);
        }
        isResumed = false;
        // Dismissing on pause resets isDialogShowing, so the update dialog can reopen after
        // resume.
        dismissLoginDialog();
    }

    @Override
    public void onResume() {

        super.onResume();
        isResumed = true;
        if (null != statusBar) {
            statusBar.setAutoRefresh(true);
        }

    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    /**
     * Holds the views of the home screen.
     */
    class HomeViews {
        ImageView logo;
        ListView drawerList;
        TextView statusText;
        TextView balanceText;
        TextView networkLabel;
        TextView usageText;
        TextView settingText;
        TextView connectText;
        TextView networkStatus;
        TextView titleText;
        TextView loginText;
        ImageView signalIcon;
        ImageView statusIcon;
        TextView valueText;
        TextView hintText;
        LinearLayout batteryBar;
        AutoTextView autoText;
        ImageView wifiIcon;
        ImageView arrowIcon;
        ImageView menuIcon;
        GridView gridView;
        MyTextView batteryText;
        ViewGroup leftPanel;
        ViewGroup rightPanel;
        ViewGroup statusGroup;
        ViewGroup headerGroup;

        /**
         * Labels at child 0 of each panel get the regular face, and values at child 1 get the
         * light face.
         */
        void applyTypefaces() {

            Typeface lightTypeface = FontHelper.loadTypeface(activity, FontHelper.lightFontPath);
            Typeface regularTypeface = FontHelper.loadTypeface(activity, FontHelper.regularFontPath);
            statusText.setTypeface(lightTypeface);
            balanceText.setTypeface(lightTypeface);
            networkLabel.setTypeface(lightTypeface);
            usageText.setTypeface(lightTypeface);
            settingText.setTypeface(lightTypeface);
            connectText.setTypeface(lightTypeface);
            networkStatus.setTypeface(lightTypeface);
            titleText.setTypeface(regularTypeface);
            ((TextView) leftPanel.getChildAt(0)).setTypeface(regularTypeface);
            ((TextView) leftPanel.getChildAt(1)).setTypeface(lightTypeface);
            ((TextView) rightPanel.getChildAt(0)).setTypeface(regularTypeface);
            ((TextView) rightPanel.getChildAt(1)).setTypeface(lightTypeface);

        }

        /**
         * Sets the start state: most status views hidden, with the battery, Wi-Fi icon and grid
         * shown. refreshViews later shows what the data calls for.
         */
        void hideDefaultViews() {

            ((ViewGroup) statusText.getParent()).setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
            balanceText.setVisibility(View.GONE);
            batteryBar.setVisibility(View.VISIBLE);
            wifiIcon.setVisibility(View.VISIBLE);
            networkLabel.setVisibility(View.GONE);
            settingText.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            menuIcon.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            valueText.setVisibility(View.GONE);

        }

        /**
         * The status text's click handler compares against the title set here to choose the update
         * page.
         */
        void showLoginPrompt() {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.title_logo_update);
        }

    }

    /**
     * Request codes are the ordinals, so reordering the constants changes the codes passed to
     * onActivityResult.
     */
    public enum ActivityRequestCode {
        act_add_shortcut,
        act_lan_camera,
        act_wan_camera,
        act_lan_cache,
        act_wan_cache,
        act_login,
        act_pin
    }

    /**
     * Creates the home screen's worker threads with numbered names.
     */
    private static class HomeThreadFactory implements ThreadFactory {
        final String namePrefix;
        /**
         * One counter yields both the pool number in the prefix and the thread numbers, so the
         * first thread is named "Pool-1-Home-Thread-2".
         */
        final AtomicInteger threadNumber = new AtomicInteger(1);
        final ThreadGroup threadGroup;

        public HomeThreadFactory() {
            SecurityManager manager = System.getSecurityManager();
            // Uses the security manager's thread group when one is set, else the creating thread's
            // group.
            threadGroup = manager != null ? manager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "Pool-" + threadNumber.getAndIncrement() + "-Home-Thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(threadGroup, r, namePrefix + threadNumber.getAndIncrement(), 0);
            if (t.isDaemon()) t.setDaemon(true);
            if (t.getPriority() != Thread.NORM_PRIORITY) t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }

    /**
     * Hands the bound service a home check listener once the connection comes up.
     */
    private class MobilinkServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((MobilinkServer.LocalBinder) service).getService().setOnHomeCheckListener(new HomeCheckCallback() {
                @Override
                public void onSuccess(HomeCheck homeCheck) {
                    // Success takes the same path as the reply to the first request.
                    onHomeCheckResult(homeCheck);
                }

                @Override
                public void onFail(String action) {
                    // A failure is rebroadcast with the given action, so it reaches actionReceiver
                    // when that action is one the receiver filters.
                    Intent intent = new Intent();
                    intent.setAction(action);
                    sendBroadcast(intent);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
