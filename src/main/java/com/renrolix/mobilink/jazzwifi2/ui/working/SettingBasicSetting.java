package com.renrolix.mobilink.jazzwifi2.ui.working;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renrolix.mobilink.jazzwifi2.MobilinkApplication;
import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.Logout;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.SetUserInformation;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.UserInformation;
import com.renrolix.mobilink.jazzwifi2.http.json.wifi.SetWifi24G;
import com.renrolix.mobilink.jazzwifi2.http.json.wifi.Wifi;

import app.util.CommonUtils;
import app.util.ResourceUtils;
import app.util.TextLayoutUtils;

import callback.Dialogable;
import loading.LoadingDialog;
import adapter.ListSpinnerAdapter;
import store.WifiConfigStore;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * Basic-settings panel.
 *
 * <p>Layout rows (top to bottom):</p>
 * <ol>
 *   <li>Wi-Fi Name (SSID)</li>
 *   <li>Encryption drop-down</li>
 *   <li>Wi-Fi Password with a "Show" toggle</li>
 *   <li>Login Password with a "Show" toggle</li>
 *   <li>Apply (save) button</li>
 * </ol>
 */
public class SettingBasicSetting
        extends UpLinearLayout
        implements Dialogable {

    /** Groups the two API response objects fetched at load time and the loaded encryption mode. */
    private static class SettingSnapshot {
        /**
         * encryptionMode is 0 for open and 1 for secured, matching the spinner positions.
         * saveWifiSettings() compares the selected position against it directly.
         */
        Wifi          wifiInfo;
        UserInformation userInfo;
        int           encryptionMode;
    }

    //  Persistent view references
    /** Root container that holds all visible rows. */
    LinearLayout container;

    /** Wi-Fi SSID input. */
    EditText wifiNameEdit;

    /** Admin-level login password input. */
    EditText loginPasswordEdit;

    /** Encryption algorithm drop-down. */
    Spinner encryptionSpinner;

    /** Adapter backing {@link #encryptionSpinner}. */
    ListSpinnerAdapter encryptionAdapter;

    /** Layout row containing the Wi-Fi password text field. */
    LinearLayout passwordLayout;

    /** Layout row containing the "Show" toggle checkbox below the Wi-Fi password. */
    LinearLayout passwordToggleLayout;

    /** Wi-Fi (SSID) password input field. */
    EditText wifiPasswordEdit;

    /** Confirmation dialog shown before saving the Wi-Fi settings. */
    private AlertDialog dialog;

    // Configuration
    /** Text size used for all labels and input fields. */
    int textSize = 15;

    /** Pixel width of the leading label column so all rows align. */
    public static int labelWidth = 20;

    // Save-flow state
    private boolean confirming = false;

    // Snapshots captured at load time
    private int    initialEncryptionIndex = -1;
    /**
     * These fields stay null until the first load succeeds. Any field text compared with null by
     * equals() counts as changed, so validation never reports "nothing to save" before data has
     * arrived.
     */
    private String initialWifiPassword  = null;
    private String initialLoginPassword = null;
    private String initialWifiName      = null;

    // API response objects
    private final SettingSnapshot settingsState = new SettingSnapshot();

    //  Constructor
    public SettingBasicSetting(Context context) {
        super(context);
        init(context);
    }

    // Initialiser & view-tree construction

    private void init(Context context) {

        setOrientation(VERTICAL);

        // 1. Compute the best text so that even longest strings could be fully displayed
        computeTextSize();

        // 2. Measure the widest label so every row's field starts at the same x-offset
        Paint labelPaint = new Paint();
        // This measurement depends on textSize, so computeTextSize() has to run before it.
        // Otherwise the label column would be sized for the default 15 sp rather than the fitted
        // size.
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        labelPaint.setTextSize(CommonUtils.spToPx(context, textSize));
        float widest = labelPaint.measureText("Login Password:");
        // Worked example: if "Login Password:" measures 120 px in bold and 10 dp is 30 px at
        // density 3, labelWidth is (int)(120 + 30 + 0.5) = 150. The field is static, so every
        // instance built later overwrites the value all instances share.
        labelWidth = (int) (widest + CommonUtils.dpToPixels(context, 10.0F) + 0.5F);

        // 3. Create the root vertical container
        int pad = CommonUtils.dpToPixels(context, 10.0F);
        container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        LayoutParams contParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contParams.setMargins(pad, pad, pad, pad);
        container.setLayoutParams(contParams);
        addView(container);

        // 4. Build each row in order (visual layout order = method call order)
        addWifiNameRow();
        addEncryptionRow();
        addPasswordRows();
        addLoginPasswordRows();
        addSaveButton();

        // 5. Fetch live data from the device
        LoadingDialog.show(context, R.string.app_general_loading);
        // Loading starts only after all rows are built, because onNext writes straight into the
        // edit fields and the spinner.
        loadSettings(context);
    }

    // Styling helpers

    /** Applies black colour and {@link #textSize}; edit fields also get single-line and a key listener. */
    private void styleTextView(TextView view) {
        view.setTextColor(Color.BLACK);
        view.setTextSize(textSize);

        if (view instanceof EditText) {
            view.setSingleLine();
            CommonUtils.setPrintableKeyListener((EditText) view);
        }
    }

    /** Applies the theme accent colour, {@link #textSize} scale, and a key listener to an EditText. */
    private void styleEditText(EditText edit) {
        edit.setTextColor(getResources().getColor(R.color.sh_theme_color, null));
        edit.setTextSize(textSize);
        // Unlike styleTextView(), this leaves edit fields multi-line and colours them with the
        // theme colour instead of black.
        edit.setSingleLine(false);
        CommonUtils.setPrintableKeyListener(edit);
    }

    // Row-construction helpers

    private void addWifiNameRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        CommonUtils.applyMatchWidthParams(row);

        TextView title = new TextView(getContext());
        styleTextView(title);
        title.setText(ResourceUtils.getStringById(getContext(), R.string.rename_wifi_name));
        title.setFocusableInTouchMode(true);
        setTitleParams(title);
        row.addView(title);

        wifiNameEdit = CommonUtils.addEditText(row);
        CommonUtils.setMaxLength(wifiNameEdit, 32);
        styleEditText(wifiNameEdit);
        container.addView(row);
    }

    private void addEncryptionRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        CommonUtils.applyMatchWidthParams(row);

        TextView title = new TextView(getContext());
        styleTextView(title);
        title.setText(ResourceUtils.getStringById(getContext(), R.string.rename_wifi_password_kind));
        CommonUtils.applyFixedWidthParams(title, labelWidth);
        row.addView(title);

        encryptionSpinner = new Spinner(getContext());
        encryptionSpinner.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        encryptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Hide password rows when "Open" (no encryption) is selected
                if (position == 0) {
                    // Position 0 must remain the Open entry. populateFields() adds Open first and
                    // WPA2 second, and the save and validation logic treat position 0 as
                    // unencrypted.
                    passwordLayout.setVisibility(View.GONE);
                    passwordToggleLayout.setVisibility(View.GONE);
                } else {
                    passwordLayout.setVisibility(View.VISIBLE);
                    passwordToggleLayout.setVisibility(View.VISIBLE);
                }
            }
            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });
        row.addView(encryptionSpinner);

        int pad = CommonUtils.dpToPixels(getContext(), 10.0F);
        row.setPadding(0, pad, 0, 0);
        container.addView(row);
    }

    /**
     * Wi-Fi password row, hidden when the encryption is Open.
     * Followed by a "Show password" checkbox in its own row below, left-aligned at labelWidth offset.
     */
    private void addPasswordRows() {
        // Password row
        passwordLayout = new LinearLayout(getContext());
        passwordLayout.setGravity(Gravity.CENTER_VERTICAL);
        CommonUtils.applyMatchWidthParams(passwordLayout);

        TextView title = new TextView(getContext());
        styleTextView(title);
        title.setText(ResourceUtils.getStringById(getContext(), R.string.settings_wifi_password));
        setTitleParams(title);
        passwordLayout.addView(title);

        wifiPasswordEdit = CommonUtils.addEditText(passwordLayout);
        CommonUtils.setMaxLength(wifiPasswordEdit, 32);
        styleEditText(wifiPasswordEdit);
        CommonUtils.setPasswordVisible(wifiPasswordEdit, false);

        int pad = CommonUtils.dpToPixels(getContext(), 10.0F);
        passwordLayout.setPadding(0, pad, 0, 0);
        container.addView(passwordLayout);

        // "Show password" toggle row: spacer occupies the label column so the checkbox aligns
        // directly below the password input field.
        passwordToggleLayout = new LinearLayout(getContext());
        passwordToggleLayout.setGravity(Gravity.CENTER_VERTICAL);
        CommonUtils.applyMatchWidthParams(passwordToggleLayout);

        TextView spacer = new TextView(getContext());
        styleTextView(spacer);
        spacer.setText("");
        CommonUtils.applyFixedWidthParams(spacer, labelWidth);
        passwordToggleLayout.addView(spacer);

        CheckBox showBox = new CheckBox(getContext());
        styleTextView(showBox);
        showBox.setText(ResourceUtils.getStringById(getContext(), R.string.confirm_password_tip));
        showBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean show) {
                CommonUtils.setPasswordVisible(wifiPasswordEdit, show);
            }
        });
        passwordToggleLayout.addView(showBox);

        passwordToggleLayout.setPadding(0, pad, 0, 0);
        container.addView(passwordToggleLayout);
    }

    private void addLoginPasswordRows() {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        CommonUtils.applyMatchWidthParams(row);

        TextView title = new TextView(getContext());
        styleTextView(title);
        title.setText(ResourceUtils.getStringById(getContext(), R.string.modify_login_main_password));
        setTitleParams(title);
        row.addView(title);

        loginPasswordEdit = CommonUtils.addEditText(row);
        CommonUtils.setMaxLength(loginPasswordEdit, 32);
        styleEditText(loginPasswordEdit);
        CommonUtils.setPasswordVisible(loginPasswordEdit, false);

        int pad = CommonUtils.dpToPixels(getContext(), 10.0F);
        row.setPadding(0, pad, 0, 0);
        container.addView(row);

        // "Show password" checkbox for login password
        LinearLayout checkRow = new LinearLayout(getContext());
        checkRow.setGravity(Gravity.CENTER_VERTICAL);
        CommonUtils.applyMatchWidthParams(checkRow);

        // Spacer occupies the label column so the checkbox aligns directly below the login-password
        // input field regardless of screen density or label text length.
        TextView spacer = new TextView(getContext());
        styleTextView(spacer);
        spacer.setText("");
        CommonUtils.applyFixedWidthParams(spacer, labelWidth);
        checkRow.addView(spacer);

        CheckBox showBox = new CheckBox(getContext());
        showBox.setTextSize(textSize);
        showBox.setText(ResourceUtils.getStringById(getContext(), R.string.quick_setting_show_upper));
        styleTextView(showBox);
        showBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean show) {
                CommonUtils.setPasswordVisible(loginPasswordEdit, show);
            }
        });
        checkRow.addView(showBox);

        checkRow.setPadding(0, pad, 0, 0);
        container.addView(checkRow);
    }

    // Field population

    private void populateFields(String wifiName, String wifiPassword, boolean isOpen, String adminPassword) {
        Context context = getContext();

        wifiNameEdit.setText(wifiName);

        // The adapter is built once. Later reloads, such as the one after a rejected
        // login-password change, reuse it and only move the selection.
        if (encryptionAdapter == null) {
            List<String> encryptionOptions = new ArrayList<>();
            encryptionOptions.add(context.getResources().getString(R.string.wifi_encryption_type_open));
            encryptionOptions.add(context.getResources().getString(R.string.wifi_encryption_type_wpa2pwd));
            encryptionAdapter = new ListSpinnerAdapter(encryptionOptions, textSize, getContext());
            encryptionSpinner.setAdapter(encryptionAdapter);
        }

        // Visibility is also set here directly. The selection listener is not called when the
        // position does not change, so these rows could otherwise stay in a stale state on reload.
        if (isOpen) {
            // This index is compared against the spinner position in validateAndSave(), so it has
            // to use the same 0 = Open, 1 = secured numbering.
            initialEncryptionIndex = 0;
            encryptionSpinner.setSelection(0, true);
            passwordLayout.setVisibility(View.GONE);
            passwordToggleLayout.setVisibility(View.GONE);
        } else {
            initialEncryptionIndex = 1;
            encryptionSpinner.setSelection(1, true);
            passwordLayout.setVisibility(View.VISIBLE);
            passwordToggleLayout.setVisibility(View.VISIBLE);
        }

        wifiPasswordEdit.setText(wifiPassword);
        loginPasswordEdit.setText(adminPassword);
    }

    // Layout helpers

    private void setTitleParams(TextView titleView) {
        LayoutParams params = new LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        titleView.setLayoutParams(params);
    }

    private Button createButton(String text) {
        Context context = getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, at density 2, 5 dp rounds to 10 px. The button then gets 20 px of
        // horizontal padding and a 10 px right margin.
        int marginEdge = (int) (5 * metrics.density + 0.5f);

        Button button = new Button(context);
        button.setTextSize(15);
        button.setTextColor(Color.BLACK);
        button.setText(text);
        button.setBackgroundResource(R.drawable.option_button_selector);
        button.setPadding(2 * marginEdge, 0, 2 * marginEdge, 0);

        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.gravity = Gravity.RIGHT;
        btnParams.topMargin = (int) (10 * metrics.density + 0.5f);
        btnParams.rightMargin = marginEdge;
        button.setLayoutParams(btnParams);

        container.addView(button);
        return button;
    }

    // Font size negotiation

    /** Fits the text size so that the sample line fits the available width. */
    private void computeTextSize() {
        // The sample line combines the longest label with a long value. The fitted size replaces
        // textSize for every row and for the label-width measurement that follows.
        textSize = TextLayoutUtils.fitTextSizeToWidth(
                getContext(),
                textSize,
                CommonUtils.dpToPixels(getContext(), 25.0F),
                " Login Password:  Carrierco-M25X1H-XXXX ");
    }

    // API - Load all settings

    /**
     * Two-phase load:
     * 1. Wi-Fi information (SSID, encryption, password)
     * 2. Admin user information (login password)
     * Then populates all fields.
     */
    public void loadSettings(Context context) {
        R2ApiService apiService = RetrofitRxJavaHelper.api();

        apiService.wifiInformation()
                .flatMap(new Function<Wifi, ObservableSource<UserInformation>>() {
                    @Override
                    public ObservableSource<UserInformation> apply(Wifi wifiInfo) throws Throwable {
                        // Returning an empty Observable completes the chain without calling
                        // onNext, so no field is populated and no snapshot is taken.
                        if (wifiInfo == null) {
                            CommonUtils.sendFailGetDataBroadcast(context);
                            return Observable.empty();
                        }

                        if (wifiInfo.logoutedFailedGetResult()) {
                            CommonUtils.sendAuthLostAutoBroadcast(context);
                            return Observable.empty();
                        }

                        // This is stored for onNext, which runs after this function because the
                        // user-information request is chained from here.
                        settingsState.wifiInfo = wifiInfo;

                        // Phase 2: request the admin user information to get the login password
                        UserInformation adminRequest = new UserInformation();
                        // The request asks for the "admin" account, whose password fills the Login
                        // Password field.
                        adminRequest.type = "admin";
                        adminRequest.sessionId = MobilinkApplication.getSessionValue();
                        RequestBody body = CommonUtils.toJsonBody(adminRequest);

                        return apiService.userInformation(body);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInformation>() {
                    @Override public void onSubscribe(Disposable d) { }
                    @Override public void onComplete() { }

                    @Override
                    public void onNext(UserInformation adminInfo) {
                        if (adminInfo == null) {
                            CommonUtils.sendFailGetDataBroadcast(context);
                            return;
                        }

                        if (adminInfo.logoutedFailedGetResult()) {
                            CommonUtils.sendAuthLostAutoBroadcast(context);
                            return;
                        }

                        settingsState.userInfo = adminInfo;

                        // Parse Wi-Fi fields into the shared static store
                        WifiConfigStore.wifiName = settingsState.wifiInfo.getWifiName();

                        // When this returns null, WifiConfigStore keeps its previous encryption
                        // type and subtype. validateAndSave() reads that stored type, not the
                        // spinner.
                        String[] encParams = CommonUtils.getWifiEncryptionParams(settingsState.wifiInfo.getEncryption());
                        if (encParams != null) {
                            WifiConfigStore.encryptionType = encParams[0];
                            WifiConfigStore.encryptionSubtype = encParams[1];
                        }

                        // A null password from the device becomes "" so that the equals() checks
                        // in validateAndSave() and the edit field never receive null.
                        WifiConfigStore.wifiPassword = (settingsState.wifiInfo.getWifiPassword() == null)
                                ? "" : settingsState.wifiInfo.getWifiPassword();

                        // Snapshot initial values for future diff
                        initialWifiPassword = WifiConfigStore.wifiPassword;
                        initialWifiName = WifiConfigStore.wifiName;
                        // If the device sends no admin password, this snapshot is null and any
                        // login-password text counts as a change.
                        initialLoginPassword = adminInfo.password;

                        String wifiName = WifiConfigStore.wifiName;

                        // Encryption: "0" means open, anything else means secured
                        boolean isOpen = (encParams == null || Integer.parseInt(encParams[0]) == 0);
                        // The screen is treated as open when the encryption string cannot be split
                        // into parameters, or when its first part parses to 0.
                        if (isOpen) {
                            settingsState.encryptionMode = 0;
                        } else {
                            settingsState.encryptionMode = 1;
                        }

                        String wifiPassword   = WifiConfigStore.wifiPassword;
                        String adminPassword  = adminInfo.password;

                        // The fields are filled before markLoaded() and applyPendingAction() run, so
                        // those calls see the loaded values.
                        populateFields(wifiName, wifiPassword, isOpen, adminPassword);

                        // markLoaded() is called only after a successful load, never on the null or
                        // auth-lost paths.
                        markLoaded();

                        applyPendingAction();

                        try {
                            // This runs on the main thread because of
                            // observeOn(AndroidSchedulers.mainThread()), so it blocks the UI
                            // for 100 ms before the loading dialog is hidden.
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }
                });
    }

    // API - Save Wi-Fi settings

    /**
     * Two-phase save:
     * 1. Login password
     * 2. Wi-Fi name, encryption (only when changed) and Wi-Fi password
     */
    public void saveWifiSettings(Context context) {
        markBusy();

        R2ApiService apiService = RetrofitRxJavaHelper.api();

        SetUserInformation userRequest = new SetUserInformation();
        userRequest.setTypeAdmin();
        userRequest.password = loginPasswordEdit.getText().toString();

        // The login password is always sent first. The Wi-Fi request is only built once that call
        // emits, and the response content is not inspected before continuing.
        refreshTimeThen(apiService, apiService.setUserInformation(CommonUtils.toJsonBody(userRequest))).flatMap(new Function<SetUserInformation, ObservableSource<SetWifi24G>>() {
                    @Override
                    public ObservableSource<SetWifi24G> apply
                            (SetUserInformation userResponse) throws Throwable {
                        // Phase 2: Save Wi-Fi name, encryption and password
                        SetWifi24G wifiRequest = new SetWifi24G();
                        wifiRequest.setWifiName(wifiNameEdit.getText().toString());

                        // Encryption is included in the request when the spinner differs from the
                        // loaded mode, and for an unchanged WEP (type "1") with its subtype. Any
                        // other unchanged selection leaves the device's current setting as it is.
                        int selectedEncryption = encryptionSpinner.getSelectedItemPosition();
                        if (selectedEncryption != settingsState.encryptionMode) {
                            wifiRequest.setQuickSettingEncryption(selectedEncryption);
                        } else if ("1".equals(WifiConfigStore.encryptionType)) {
                            wifiRequest.setEncryption(CommonUtils.getWifiEncryptionName(WifiConfigStore.encryptionType, WifiConfigStore.encryptionSubtype));
                        }

                        // The Wi-Fi password is sent even when Open is selected and its row is
                        // hidden.
                        wifiRequest.setWifiPassword(wifiPasswordEdit.getText().toString());

                        RequestBody body = CommonUtils.toJsonBody(wifiRequest);
                        return apiService.wifi24GAmend(body);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SetWifi24G>() {
                    @Override public void onSubscribe(Disposable d) { }
                    @Override public void onComplete() { }

                    @Override
                    public void onNext(SetWifi24G wifiResponse) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }
                });
    }

    // API - Change login password only

    /**
     * Saves the login password and logs out when the device accepts it;
     * otherwise reloads the settings.
     */
    public void changeLoginPassword(Context context) {
        markBusy();

        R2ApiService apiService = RetrofitRxJavaHelper.api();

        SetUserInformation userRequest = new SetUserInformation();
        userRequest.setTypeAdmin();
        userRequest.password = loginPasswordEdit.getText().toString();

        refreshTimeThen(apiService, apiService.setUserInformation(CommonUtils.toJsonBody(userRequest))).flatMap(new Function<SetUserInformation, ObservableSource<Logout>>() {
                    @Override
                    public ObservableSource<Logout> apply(SetUserInformation userResponse) throws Throwable {
                        // If the device rejects the new password, the settings are reloaded and
                        // the chain is ended empty, so logout is not requested.
                        if (!userResponse.isResultOk()) {
                            markPendingFailure();
                            loadSettings(context);
                            return Observable.empty();
                        }
                        // Logout is requested only after the password change is accepted. Its
                        // onNext then broadcasts a manual authentication loss.
                        return apiService.logout();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Logout>() {
                    @Override public void onSubscribe(Disposable d) { }
                    @Override public void onComplete() { }

                    @Override
                    public void onNext(Logout logoutResponse) {
                        // Logout succeeded - device session is now closed
                        CommonUtils.sendAuthLostManualBroadcast(context);
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }
                });
    }

    // Validation & apply flow

    /**
     * Validates input before saving:
     * 1. If nothing changed, shows a "nothing to save" toast
     * 2. SSID length must be at least 5
     * 3. The login password length must be at least 5; for a secured network the
     *    Wi-Fi password length must be 5 or 13 for encryption type "1", otherwise at least 8
     * 4. If only the login password changed, saves it directly; otherwise asks for confirmation first
     */
    public void validateAndSave() {
        Context ctx = getContext();
        // Each field is read once here, and these values are used for every check below.
        String candidateName     = wifiNameEdit.getText().toString();
        String candidatePass     = wifiPasswordEdit.getText().toString();
        int    candidateEnc      = encryptionSpinner.getSelectedItemPosition();
        String candidateAdminPwd = loginPasswordEdit.getText().toString();

        // Short-circuit: nothing actually changed
        boolean noChange = candidatePass.equals(initialWifiPassword)
                && candidateAdminPwd.equals(initialLoginPassword)
                && candidateEnc == initialEncryptionIndex
                && candidateName.equals(initialWifiName);
        if (noChange) {
            CommonUtils.showToastMessage(ctx, R.string.nothing_to_save);
            return;
        }

        // Rule 1: minimum SSID length
        if (CommonUtils.getUtf8Length(wifiNameEdit.getText().toString())
                < 5) {
            // Length is counted in UTF-8 bytes, not characters. For example, "ééé" is 3 characters
            // but 6 bytes and passes the 5-byte minimum, while the 32-character max length on the
            // field is a character limit.
            Toast.makeText(getContext(),
                    ResourceUtils.getStringById(getContext(), R.string.rename_wifi_name_greater_than_4), Toast.LENGTH_SHORT).show();
            return;
        }

        // Rule 2: minimum admin password length
        if (CommonUtils.getUtf8Length(candidateAdminPwd)
                < 5) {
            Toast.makeText(ctx,
                    ResourceUtils.getStringById(getContext(), R.string.modify_login_password_greater_than_4), Toast.LENGTH_SHORT).show();
            return;
        }

        if (candidateEnc != 0) {
            // Rule 3 (not on Open): Wi-Fi password must match the encryption requirements
            int pwLen = CommonUtils.getUtf8Length(candidatePass);
            // The WEP-style 5-or-13 rule depends on the encryption type stored at load time, not
            // on the spinner. Switching the spinner from Open to secured still uses whatever type
            // was loaded.
            boolean isWep = "1".equals(WifiConfigStore.encryptionType);
            if (isWep) {
                if (pwLen != 5
                        && pwLen != 13) {
                    Toast.makeText(getContext(),
                            ResourceUtils.getStringById(getContext(), R.string.wep_wifi_password_length_error), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (pwLen < 8) {
                Toast.makeText(getContext(),
                        ResourceUtils.getStringById(getContext(), R.string.quick_setting_wifi_password_length_hint), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Only admin password changed: save immediately without the confirmation dialog
        boolean onlyAdminPwdChanged = candidatePass.equals(initialWifiPassword)
                && candidateEnc == initialEncryptionIndex
                && candidateName.equals(initialWifiName);

        // Because the no-change case has already returned, this branch means the login password is
        // the only changed value. That path logs out on success instead of asking for
        // confirmation.
        if (onlyAdminPwdChanged) {
            confirming = false;
            LoadingDialog.show(ctx, "", ctx.getString(R.string.app_general_loading));
            changeLoginPassword(ctx);
        } else {
            // Ask for confirmation before saving the Wi-Fi settings
            String warningMsg = ResourceUtils.getStringById(getContext(), R.string.save_wifi_network_info_popup_message);
            AlertDialog modalDialog = new AlertDialog.Builder(getContext(), R.style.OSYSAlertDialogStyle)
                    .setMessage(warningMsg)
                    .setPositiveButton(R.string.app_general_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int w) {
                                    confirming = true;
                                    LoadingDialog.show(ctx, "", ctx.getString(R.string.app_general_loading));
                                    saveWifiSettings(ctx);
                                }
                            })
                    .setNegativeButton(R.string.app_general_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int w) { }
                            })
                    .create();
            modalDialog.show();
            // The dialog is kept so that dismiss() can close it if the panel is torn down while it
            // is showing.
            dialog = modalDialog;
        }
    }

    // Widget wiring and UI controls

    void addSaveButton() {
        Button applyBtn = createButton(ResourceUtils.getStringById(getContext(), R.string.general_apply));
        applyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while isBusyOrLoading() returns true, so validation and saving
                // never start in that state.
                if (isBusyOrLoading()) return;
                validateAndSave();
            }
        });
    }

    @Override
    public void dismissDialogs() {
        // This closes the confirmation dialog only if it is still on screen. The loading dialog is
        // hidden in every case.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        LoadingDialog.dismiss();
    }
}
