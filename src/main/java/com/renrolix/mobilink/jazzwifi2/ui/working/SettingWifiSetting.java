/*
 * Builds a 2.4G WiFi settings form in code, fills it from the device's current WiFi information
 * and, after local checks and a confirm dialog, sends the edited values back as a JSON amend
 * request. The constructor must call bindViews before loadWifiInfo, because populateForm and the
 * encryption listener use the views and row layouts that bindViews creates. Loaded data flows from
 * loadWifiInfo to populateForm, which creates each spinner adapter once and then sets selections.
 * Saving flows from the Apply click to confirmSave and then to saveWifiSettings. savedSelections
 * keeps the device's encryption and WPA indices so the encryption listener can restore them, and
 * wifiHolder keeps the last loaded Wifi for its net mode.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.util.CommonUtils;
import app.util.ResourceUtils;
import app.util.TextLayoutUtils;

import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.wifi.SetWifi24G;
import com.renrolix.mobilink.jazzwifi2.http.json.wifi.Wifi;

import callback.Dialogable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import loading.LoadingDialog;

import adapter.ListSpinnerAdapter;

import store.WifiConfigStore;

import okhttp3.RequestBody;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Dialogable so the host can close both the confirm dialog and the loading dialog
 * through dismissDialogs.
 */
public class SettingWifiSetting extends UpLinearLayout implements Dialogable {

    /**
     * Recomputed in every constructor from the fitted textSize; since it is static, readers see
     * the value set by the most recently built instance.
     */
    public static int labelWidth = 20;
    /**
     * Holds the Wifi from the last successful load; saveWifiSettings copies its net mode into the
     * request.
     */
    private final WifiHolder wifiHolder = new WifiHolder();
    /**
     * Keys "sec" and "wpa" map to the encryption and WPA spinner indices parsed from the device's
     * settings; populateForm writes them and the encryption listener reads them.
     */
    private final Map<String, Integer> savedSelections = new HashMap<>();
    // 存放基础设置
    LinearLayout contentLayout;
    Spinner channelSpinner;
    Spinner encryptionSpinner;
    Spinner wpaSpinner;
    Spinner bandwidthSpinner;
    Spinner clientCountSpinner;
    /**
     * Starts at 15 and is replaced by initTextSize before any adapter is built; the spinner
     * adapters and labelWidth use it, while the row labels keep a fixed 15sp.
     */
    int textSize = 15;
    EditText ssidEdit;
    RadioButton moduleEnableRadio;
    RadioButton moduleDisableRadio;
    RadioButton broadcastHiddenYes;
    RadioButton broadcastHiddenNo;
    private AlertDialog dialog;
    EditText passwordEdit;
    RadioGroup moduleGroup;
    RadioGroup broadcastGroup;
    ListSpinnerAdapter channelAdapter;
    ListSpinnerAdapter bandwidthAdapter;

    ListSpinnerAdapter encryptionAdapter;
    ListSpinnerAdapter wpaAdapter;
    ListSpinnerAdapter clientCountAdapter;
    /**
     * These three row layouts are taken from their children's parents at the end of bindViews and
     * shown or hidden according to the chosen encryption.
     */
    LinearLayout passwordLayout;
    LinearLayout showPasswordLayout;
    LinearLayout wpaLayout;

    public SettingWifiSetting(Context context) {
        super(context);
        // Runs first so that the label measurement below uses the fitted size.
        this.initTextSize();
        Paint paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(CommonUtils.spToPx(context, this.textSize));
        // Width of the sample string drawn bold at textSize, plus 8dp, rounded to the nearest
        // pixel by adding 0.5 before the cast.
        labelWidth = (int) (paint.measureText("FFFF FFFFFFFFFF") + CommonUtils.dpToPixels(context, 8) + 0.5f);
        int padding = CommonUtils.dpToPixels(context, 10);
        this.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout = new LinearLayout(context);
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The content column fills this view with a 10dp margin on each side; every row builder
        // appends to it, so rows appear in the order in which bindViews creates them.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.setMargins(padding, padding, padding, padding);
        this.contentLayout.setLayoutParams(lp);
        this.addView(this.contentLayout);
        this.bindViews();
        // The loading dialog shown here is dismissed by loadWifiInfo on a successful load or on an
        // error.
        LoadingDialog.show(context, R.string.loading);
        this.loadWifiInfo(context);
    }

    /**
     * Appends a button to the content column and returns it so the caller can attach a click
     * listener.
     */
    private Button createButton(String text) {
        Context context = this.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Rounds 5dp to whole pixels; for example, density 2.75 gives 13.75 + 0.5 = 14.25, which
        // the cast turns into 14.
        int padding = (int) (5 * metrics.density + 0.5f);
        Button button = new Button(context);
        button.setTextSize(15);
        button.setTextColor(android.graphics.Color.BLACK);
        button.setText(text);
        button.setBackgroundResource(R.drawable.button_custom);
        button.setPadding(padding * 2, 0, padding * 2, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Right-aligned with a 20dp gap above it; bindViews creates it last, so it sits below
        // every row.
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.topMargin = (int) (20 * metrics.density + 0.5f);
        layoutParams.rightMargin = padding;
        button.setLayoutParams(layoutParams);
        this.contentLayout.addView(button);
        return button;
    }

    /**
     * Appends a row holding only a checkbox, offset so that it lines up with the field column of
     * the other rows.
     */
    private CheckBox createCheckBoxRow(String label) {
        Context context = this.getContext();
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        int leftPadding = (int) (5 * displaymetrics.density + 0.5f);
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A 1px-high blank view with weight 2 takes the label column's share, so the checkbox,
        // with weight 3, lines up under the edit fields and spinners.
        View nullText = new View(context);
        nullText.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        LinearLayout.LayoutParams nullParams = new LinearLayout.LayoutParams(
                0,
                1
        );
        nullParams.gravity = Gravity.CENTER_VERTICAL;
        nullParams.leftMargin = leftPadding;
        nullParams.weight = 2;
        nullText.setLayoutParams(nullParams);
        CheckBox checkBox = new CheckBox(context);
        checkBox.setTextSize(15);
        checkBox.setTextColor(Color.BLACK);


        checkBox.setText(label);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = (int) (5 * displaymetrics.density + 0.5f);
        layoutParams.weight = 3;
        checkBox.setLayoutParams(layoutParams);

        rowLayout.addView(nullText);
        rowLayout.addView(checkBox);

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        this.contentLayout.addView(rowLayout, rowParams);
        return checkBox;
    }

    /**
     * Appends a label and an EditText in one row of the content column and returns the EditText.
     */
    private EditText createEditTextRow(String label, int maxLen, boolean isPassword) {
        Context context = this.getContext();
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView labelText = new TextView(context);
        labelText.setTextSize(15);
        labelText.setTextColor(android.graphics.Color.BLACK);
        labelText.setText(label);
        labelText.setFocusableInTouchMode(true);
        // The label and the field split the row 2:3 by weight from a zero base width, matching the
        // other row builders so that all columns align.
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        labelParams.gravity = Gravity.CENTER_VERTICAL;
        labelParams.leftMargin = (int) (5 * displaymetrics.density + 0.5f);
        labelParams.weight = 2;
        labelText.setLayoutParams(labelParams);
        EditText editText = new EditText(context);
        editText.setTextSize(15);
        editText.setTextColor(Color.BLACK);
        // The length cap and the key listener both come from CommonUtils; the SSID row and the
        // password row each pass 32.
        CommonUtils.setMaxLength(editText, maxLen);
        CommonUtils.setPrintableKeyListener(editText);
        // Password rows start with the text hidden; the show-password checkbox changes this later.
        if (isPassword) {
            CommonUtils.setPasswordVisible(editText, false);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = (int) (5 * displaymetrics.density + 0.5f);
        layoutParams.rightMargin = (int) (5 * displaymetrics.density + 0.5f);
        layoutParams.weight = 3;
        editText.setLayoutParams(layoutParams);
        rowLayout.addView(labelText);
        rowLayout.addView(editText);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        rowParams.topMargin = (int) (10 * displaymetrics.density + 0.5f);
        this.contentLayout.addView(rowLayout, rowParams);
        return editText;
    }

    /**
     * Appends a label and an empty Spinner in a 2:3 row; the caller sets the adapter later.
     */
    private Spinner createSpinnerRow(String label) {
        Context context = this.getContext();
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        int padding = (int) (5 * displaymetrics.density + 0.5f);
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView labelText = new TextView(context);
        labelText.setTextSize(15);
        labelText.setTextColor(android.graphics.Color.BLACK);
        labelText.setText(label);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        labelParams.gravity = Gravity.CENTER_VERTICAL;
        labelParams.leftMargin = padding;
        labelParams.weight = 2;

        labelText.setLayoutParams(labelParams);

        Spinner spinner = new Spinner(context);
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        spinnerParams.gravity = Gravity.CENTER_VERTICAL;
        spinnerParams.leftMargin = padding;
        spinnerParams.rightMargin = padding;
        spinnerParams.weight = 3;
        spinner.setLayoutParams(spinnerParams);
        rowLayout.addView(labelText);
        rowLayout.addView(spinner);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        rowParams.topMargin = (int) (10 * displaymetrics.density + 0.5f);
        this.contentLayout.addView(rowLayout, rowParams);
        return spinner;
    }

    /**
     * Only options[0] and options[1] are read, so callers must pass at least two; bindViews relies
     * on the first becoming child 0 and the second child 1 of the returned group.
     */
    private RadioGroup createRadioRow(String label, String... options) {
        Context context = this.getContext();
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        int padding = (int) (5 * displaymetrics.density + 0.5f);

        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView labelText = new TextView(context);
        labelText.setTextSize(15);
        labelText.setTextColor(Color.BLACK);
        labelText.setText(label);
        labelText.setFocusableInTouchMode(true);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        labelParams.gravity = Gravity.CENTER_VERTICAL;
        labelParams.leftMargin = padding;
        labelParams.weight = 2;
        labelText.setLayoutParams(labelParams);

        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(
                0,  // Use weight instead of fixed width
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        groupParams.gravity = Gravity.CENTER_VERTICAL;
        groupParams.weight = 3;
        radioGroup.setPadding(padding, padding, padding, padding);
        radioGroup.setLayoutParams(groupParams);

        RadioButton radioButton1 = new RadioButton(context);
        radioButton1.setTextSize(15);
        radioButton1.setTextColor(Color.BLACK);
        radioButton1.setText(options[0]);
        radioButton1.setSingleLine();
        // Each button gets weight 1 inside the group, so the two options share its width equally.
        RadioGroup.LayoutParams rb1Params = new RadioGroup.LayoutParams(
                0,  // Use weight
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        rb1Params.gravity = Gravity.CENTER_VERTICAL;
        rb1Params.weight = 1;
        radioButton1.setLayoutParams(rb1Params);

        RadioButton radioButton2 = new RadioButton(context);
        radioButton2.setTextColor(Color.BLACK);
        radioButton2.setText(options[1]);
        radioButton2.setSingleLine();
        RadioGroup.LayoutParams rb2Params = new RadioGroup.LayoutParams(
                0,  // Use weight
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        rb2Params.gravity = Gravity.CENTER_VERTICAL;
        rb2Params.weight = 1;
        radioButton2.setLayoutParams(rb2Params);


        radioGroup.addView(radioButton1);
        radioGroup.addView(radioButton2);
        radioButton2.setTextSize(15);

        rowLayout.addView(labelText);
        rowLayout.addView(radioGroup);

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Radio rows use 15dp above and 5dp below, unlike the 10dp top margin of the edit and
        // spinner rows.
        rowParams.topMargin = (int) (15 * displaymetrics.density + 0.5f);
        rowParams.bottomMargin = (int) (5 * displaymetrics.density + 0.5f);
        this.contentLayout.addView(rowLayout, rowParams);
        return radioGroup;
    }

    /**
     * Creates every row in display order and wires the listeners; it sets no adapters, so the
     * spinners stay empty until populateForm runs.
     */
    private void bindViews() {
        // SSID
        String text = ResourceUtils.getStringById(this.getContext(), R.string.ssid_device_name);
        this.ssidEdit = this.createEditTextRow(text, 32, false);
        // Channel
        String channelName = ResourceUtils.getStringById(this.getContext(), R.string.channel);
        this.channelSpinner = this.createSpinnerRow(channelName);
        String encryptionName = ResourceUtils.getStringById(this.getContext(), R.string.encryption);
        this.encryptionSpinner = this.createSpinnerRow(encryptionName);
        String wpaName = ResourceUtils.getStringById(this.getContext(), R.string.wpa);
        this.wpaSpinner = this.createSpinnerRow(wpaName);
        // Password
        text = ResourceUtils.getStringById(this.getContext(), R.string.main_fragment_wifi_password);
        this.passwordEdit = this.createEditTextRow(text, 32, true);
        text = ResourceUtils.getStringById(this.getContext(), R.string.back_setting_showpassword_tips);
        // Checking the box shows the password text and unchecking it hides the text again.
        CheckBox showPasswordCheck = this.createCheckBoxRow(text);
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CommonUtils.setPasswordVisible(SettingWifiSetting.this.passwordEdit, isChecked);
            }
        });
        // WiFi module enable
        text = ResourceUtils.getStringById(this.getContext(), R.string.multiple_ssids);
        this.moduleGroup = this.createRadioRow(text,
                ResourceUtils.getStringById(this.getContext(), R.string.wifi_module_disable),
                ResourceUtils.getStringById(this.getContext(), R.string.wifi_module_enable));

        // The disable option is passed first, so child 0 is the disable radio and child 1 is the
        // enable radio.
        this.moduleDisableRadio = (RadioButton) this.moduleGroup.getChildAt(0);
        this.moduleEnableRadio = (RadioButton) this.moduleGroup.getChildAt(1);
        // Broadcast SSID
        text = ResourceUtils.getStringById(this.getContext(), R.string.broadcast_ssid);
        this.broadcastGroup = this.createRadioRow(text,
                ResourceUtils.getStringById(this.getContext(), R.string.back_setting_disable),
                ResourceUtils.getStringById(this.getContext(), R.string.enable));
        // Child 0 carries the disable label and is bound to broadcastHiddenYes, so picking it
        // marks the SSID as hidden when saving.
        this.broadcastHiddenYes = (RadioButton) this.broadcastGroup.getChildAt(0);
        this.broadcastHiddenNo = (RadioButton) this.broadcastGroup.getChildAt(1);
        // Bandwidth
        String bandwidthName = ResourceUtils.getStringById(getContext(), R.string.bandwidth);
        this.bandwidthSpinner = this.createSpinnerRow(bandwidthName);
        // Client Count
        String clientCountName = ResourceUtils.getStringById(getContext(), R.string.wifi_clients);
        this.clientCountSpinner = this.createSpinnerRow(clientCountName);
        // Apply Button
        String apply = ResourceUtils.getStringById(this.getContext(), R.string.global_apply);
        Button applyButton = this.createButton(apply);
        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only goes on to the confirm dialog when isBusyOrLoading() returns false.
                if (SettingWifiSetting.this.isBusyOrLoading()) {
                    return;
                }
                SettingWifiSetting.this.confirmSave();
            }
        });
        // Channel changes have no side effects; saveWifiSettings reads the selected position
        // directly.
        this.channelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        this.encryptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 hides the password, show-password and WPA rows; position 1 shows only
                // the two password rows; positions 2 and higher show all three.
                if (position == 0) {
                    SettingWifiSetting.this.passwordLayout.setVisibility(GONE);
                    SettingWifiSetting.this.showPasswordLayout.setVisibility(GONE);
                    SettingWifiSetting.this.wpaLayout.setVisibility(GONE);
                } else if (position == 1) {
                    SettingWifiSetting.this.passwordLayout.setVisibility(VISIBLE);
                    SettingWifiSetting.this.showPasswordLayout.setVisibility(VISIBLE);
                    SettingWifiSetting.this.wpaLayout.setVisibility(GONE);
                } else {
                    SettingWifiSetting.this.passwordLayout.setVisibility(VISIBLE);
                    SettingWifiSetting.this.showPasswordLayout.setVisibility(VISIBLE);
                    SettingWifiSetting.this.wpaLayout.setVisibility(VISIBLE);
                }


                // Rebuilds the WPA list for the new encryption. It restores the device's WPA index
                // only when this position equals the saved encryption index; otherwise it picks
                // the last item. For example, at position 3 the list is AES, AES+TKIP, so index 1
                // is chosen.
                List<String> wpaItems = refreshWpaOptions(position);
                Integer tmpEncryption = savedSelections.get("sec");
                Integer tmpWpa = savedSelections.get("wpa");

                if (tmpEncryption != null && tmpWpa != null && tmpEncryption == position) {
                    SettingWifiSetting.this.wpaSpinner.setSelection(tmpWpa);
                } else {
                    SettingWifiSetting.this.wpaSpinner.setSelection(wpaItems.size() - 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The encryption listener reads these layouts; no adapter is set until populateForm runs
        // after bindViews, so they are assigned before the listener can fire.
        this.passwordLayout = (LinearLayout) this.passwordEdit.getParent();
        this.showPasswordLayout = (LinearLayout) showPasswordCheck.getParent();
        this.wpaLayout = (LinearLayout) this.wpaSpinner.getParent();
    }

    /**
     * Passes the current size, a 25dp width and a fixed sample string to TextLayoutUtils and keeps
     * the size it returns.
     */
    private void initTextSize() {
        int contentWidth = CommonUtils.dpToPixels(this.getContext(), 25);
        int newSize = TextLayoutUtils.fitTextSizeToWidth(this.getContext(),
                this.textSize,
                contentWidth,
                "-SSID Broadcast:     Nonaktifka-----Aktifkan---");
        this.textSize = newSize;
    }

    /**
     * Can run more than once, since a failed save reloads the form; the adapters are built only on
     * the first call, and later calls only move the selections and rewrite the text fields.
     */
    private void populateForm(String ssid, String encryption, String password, int maxChannels, int currentChannel,
                              boolean isModuleEnabled, boolean isBroadcastSsidHidden, boolean isBandwidth20Mhz, int clientCount) {
        Context context = this.getContext();

        this.ssidEdit.setText(ssid);

        // Channel
        List<String> channelItems;
        // Item 0 is Auto and items 1 to 11 are channel numbers, so each index equals its channel
        // number.
        if (this.channelAdapter == null) {
            channelItems = new ArrayList<>();
            channelItems.add(
                    context.getString(R.string.auto)
            );
            maxChannels = 11;
            for (int i = 1; i <= 11; i++) {
                channelItems.add(String.valueOf(i));
            }
            this.channelAdapter = new ListSpinnerAdapter(channelItems, this.textSize, context);

            this.channelSpinner.setAdapter(this.channelAdapter);
        }
        // An index beyond the 12 items falls back to Auto; for example, index 13 becomes 0.
        if(currentChannel >= this.channelAdapter.getCount()){
            currentChannel = 0;
        }
        this.channelSpinner.setSelection(currentChannel, true);

        // Encryption 選單
        List<String> encryptionItems;
        if (this.encryptionAdapter == null) {
            encryptionItems = new ArrayList<>();
            encryptionItems.add("Disabled");
            encryptionItems.add("WEP");
            encryptionItems.add("WPA-PSK");
            encryptionItems.add("WPA2-PSK");
            encryptionItems.add("WPA-PSK/WPA2-PSK");
            this.encryptionAdapter = new ListSpinnerAdapter(encryptionItems, this.textSize, context);

            this.encryptionSpinner.setAdapter(this.encryptionAdapter);
        }

        // Splits the device's encryption string into an encryption index string and a WPA index
        // string. A non-numeric part, or an array shorter than two, throws and is caught below,
        // which leaves both spinner selections and savedSelections as they were.
        String[] encArray = CommonUtils.getWifiEncryptionParams(encryption);
        try {
            String enc1 = encArray[0];
            String enc2 = encArray[1];

            int tmpEncryption = Integer.parseInt(enc1);
            int tmpWpa = Integer.parseInt(enc2);

            // Saved before the encryption spinner is set, so that when the listener fires it
            // restores this WPA index instead of the default.
            this.savedSelections.put("sec", tmpEncryption);
            this.savedSelections.put("wpa", tmpWpa);


            // Loads the WPA list that matches this encryption before the WPA index is selected
            // against it.
            this.refreshWpaOptions(tmpEncryption);


            if (tmpEncryption == 0) {
                this.passwordLayout.setVisibility(GONE);
                this.showPasswordLayout.setVisibility(GONE);
                this.encryptionSpinner.setSelection(0, true);
            } else {
                this.passwordLayout.setVisibility(VISIBLE);
                this.showPasswordLayout.setVisibility(VISIBLE);
                // Indices past the five encryption items select Disabled; savedSelections still
                // holds the raw value, so the listener then picks the last WPA item.
                if (tmpEncryption > 4) {
                    tmpEncryption = 0;
                }
                this.encryptionSpinner.setSelection(tmpEncryption, true);
            }
            this.wpaSpinner.setSelection(tmpWpa);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when parsing failed, because it sits outside the try block.
        this.passwordEdit.setText(password);
        // WiFi module
        if (isModuleEnabled) {
            this.moduleEnableRadio.setChecked(true);
        } else {
            this.moduleDisableRadio.setChecked(true);
        }
        // Broadcast SSID
        if (isBroadcastSsidHidden) {
            this.broadcastHiddenYes.setChecked(true);
        } else {
            this.broadcastHiddenNo.setChecked(true);
        }
        // Bandwidth
        if (this.bandwidthAdapter == null) {
            List<String> list = new ArrayList<>();
            list.add("20MHz");
            list.add("20MHz/40MHz");
            this.bandwidthAdapter = new ListSpinnerAdapter(list, this.textSize, this.getContext());
            this.bandwidthSpinner.setAdapter(this.bandwidthAdapter);
        }
        // Position 0 is 20MHz and position 1 is 20MHz/40MHz.
        if (isBandwidth20Mhz) {
            this.bandwidthSpinner.setSelection(0, false);
        } else {
            this.bandwidthSpinner.setSelection(1, false);
        }
        // Client Count
        if (this.clientCountAdapter == null) {
            List<String> list = new ArrayList<>();
            // The items are the counts 1 to 10, so index i shows i + 1.
            for (int i = 1; i <= 10; i++) {
                list.add(String.valueOf(i));
            }
            this.clientCountAdapter = new ListSpinnerAdapter(list, this.textSize, context);

            this.clientCountSpinner.setAdapter(this.clientCountAdapter);
        }

        // Clamp the index to the last available item
        if (clientCount >= this.clientCountAdapter.getCount()) {
            // For example, an index of 12 becomes 9, the last of the ten items.
            clientCount = this.clientCountAdapter.getCount() - 1;
        }
        this.clientCountSpinner.setSelection(clientCount, true);

    }

    /**
     * Always starts from TKIP, AES, AES+TKIP and keeps TKIP only for encryption index 2 (WPA-PSK),
     * so every other encryption gets AES at 0 and AES+TKIP at 1. The adapter is created on the
     * first call and is only given the new items afterwards; the list is returned so the caller
     * can choose a default.
     */
    private List<String> refreshWpaOptions(int encOption) {
        List<String> wpaItems = new ArrayList<>();
        wpaItems.add("TKIP");
        wpaItems.add("AES");
        wpaItems.add("AES+TKIP");
        if (encOption != 2) {
            wpaItems.remove(0);
        }
        if (this.wpaAdapter == null) {
            this.wpaAdapter = new ListSpinnerAdapter(wpaItems, this.textSize, this.getContext());
            this.wpaSpinner.setAdapter(this.wpaAdapter);
        } else {
            this.wpaAdapter.setItems(wpaItems);
        }
        return wpaItems;
    }


    /**
     * Fetches on the IO scheduler and delivers on the main thread. LoadingDialog is dismissed on
     * the successful path and on an error, with a toast. On a null or logged-out result it stays
     * up and a broadcast is sent instead.
     */
    public void loadWifiInfo(final Context context) {
        RetrofitRxJavaHelper.api().wifiInformation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Wifi>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Wifi wifi) {
                        // A null result sends a fail-data broadcast and a logged-out result sends
                        // an auth-lost broadcast; both return before the form or wifiHolder is
                        // touched.
                        if (wifi == null) {
                            CommonUtils.sendFailGetDataBroadcast(context);
                            return;
                        } else if (wifi.logoutedFailedGetResult()) {
                            CommonUtils.sendAuthLostAutoBroadcast(context);
                            return;
                        }
                        // Stored before the form is populated so that a later save can read its
                        // net mode; the SSID and password are also copied into WifiConfigStore's
                        // static fields.
                        SettingWifiSetting.this.wifiHolder.wifi = wifi;
                        String ssid = WifiConfigStore.ssid = wifi.getWifiName();
                        String encryption = wifi.getEncryption();
                        String password = WifiConfigStore.password = wifi.getWifiPassword();
                        int channelCount = wifi.getChannelCountMax();
                        int currentChannel = wifi.getChannelIndex();
                        boolean moduleEnable = wifi.isWifiModuleEnable();
                        boolean broadcastSsidHidden = wifi.isBroadcastHidden();
                        boolean bandwidth20 = wifi.isBandwidth20();
                        int clientCount = wifi.getClientCountIndex();
                        SettingWifiSetting.this.populateForm(ssid, encryption, password, channelCount,
                                currentChannel, moduleEnable, broadcastSsidHidden, bandwidth20, clientCount);
                        // onNext runs on the main thread, so this sleep holds the UI for 200 ms
                        // between markLoaded() and applyPendingAction().
                        SettingWifiSetting.this.markLoaded();
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        SettingWifiSetting.this.applyPendingAction();
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable th) {
                        CommonUtils.showToastTwo(context);
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // Builds the 2.4G WiFi settings request from the form and submits it
    public void saveWifiSettings(final Context context) {
        // markBusy is called before the request is built; the Apply handler checks isBusyOrLoading
        // before it opens the confirm dialog.
        this.markBusy();
        SetWifi24G set24G = new SetWifi24G();
        set24G.setWifiName(this.ssidEdit.getText().toString());

        // 選擇的 Channel
        set24G.setChannel(this.channelSpinner.getSelectedItemPosition());
        // 選擇的 Encryption
        // 選 Encryption 的 index
        int encryptionIndex = this.encryptionSpinner.getSelectedItemPosition();

        // wpa 的 index
        int wpaIndex = this.wpaSpinner.getSelectedItemPosition();

        // wpaIndex is a position in the current, possibly shortened WPA list, so index 0 means
        // TKIP under WPA-PSK but AES under the other encryptions.
        String encryption = CommonUtils.getWifiEncryptionName(String.valueOf(encryptionIndex), String.valueOf(wpaIndex));


        set24G.setEncryption(encryption);

        // 密碼  index 不等於 OPEN，有選加密，所以有密碼
        if (encryptionIndex != 0) {
            set24G.setWifiPassword(this.passwordEdit.getText().toString());
        }
        // 是否啟用
        set24G.setWifiModuleEnable(this.moduleEnableRadio.isChecked());
        // Broadcast hidden
        set24G.setBroadcastHidden(this.broadcastHiddenYes.isChecked());

        // 頻寬
        set24G.setBandwidthIndex(this.bandwidthSpinner.getSelectedItemPosition());
        // 最多用戶
        set24G.setClientCountIndex(this.clientCountSpinner.getSelectedItemPosition());

        // Reads the net mode from the Wifi kept by the last successful load.
        set24G.setNetMode(this.wifiHolder.wifi.getNetMode());
        RequestBody jsonBody = CommonUtils.toJsonBody(set24G);

        R2ApiService api = RetrofitRxJavaHelper.api();
        // The amend call is wrapped by refreshTimeThen before it is subscribed on the IO scheduler
        // and observed on the main thread.
        this.refreshTimeThen(api, api.wifi24GAmend(jsonBody))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SetWifi24G>() {
                    // Wraps the fail-result broadcast so the delayed lambda below can call it by
                    // name.
                    private static void sendFailGetResult(Context context) {
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(SetWifi24G response) {
                        // A null or logged-out response sends the fail-data broadcast and returns
                        // without dismissing the loading dialog.
                        if (response == null || response.logoutedFailedGetResult()) {
                            CommonUtils.sendFailGetDataBroadcast(context);
                            return;
                        }
                        // On an OK response the pending success is applied at once, and the
                        // broadcast follows 200 ms later on the current looper, which is the main
                        // one because of observeOn. On any other response the failure is marked
                        // and the form is reloaded from the device; that load ends by dismissing
                        // the loading dialog.
                        if (response.isResponseOk()) {
                            SettingWifiSetting.this.markPendingSuccess();
                            SettingWifiSetting.this.applyPendingAction();
                            new Handler(Looper.myLooper()).postDelayed(() -> sendFailGetResult(context), 200);
                        } else {
                            SettingWifiSetting.this.markPendingFailure();
                            SettingWifiSetting.this.loadWifiInfo(context);
                        }
                    }

                    @Override
                    public void onError(Throwable th) {
                        // On a transport error the loading dialog is closed and the fail-result
                        // broadcast is sent, while the form keeps the user's edits.
                        LoadingDialog.dismiss();
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Checks lengths in UTF-8 bytes and stops with a toast at the first failed check; the confirm
     * dialog opens only when every check passes.
     */
    public void confirmSave() {
        String ssid = this.ssidEdit.getText().toString();
        String password = this.passwordEdit.getText().toString();
        int selectedEncryptionIndex = this.encryptionSpinner.getSelectedItemPosition();

        // The SSID needs at least 4 bytes; for example, "abc" (3 bytes) fails and "abcd" passes.
        if (CommonUtils.getUtf8Length(ssid) < 4) {
            Toast.makeText(this.getContext(), ResourceUtils.getStringById(this.getContext(),
                    R.string.shorter_name), Toast.LENGTH_SHORT).show();
            return;
        }
        // WEP (index 1) needs exactly 5 or 13 bytes, so a 10-byte password fails; indices 2 and
        // higher need at least 8 bytes, and Disabled (index 0) skips the password check.
        if (1 == selectedEncryptionIndex) {

            int passLen = CommonUtils.getUtf8Length(password);
            if (passLen != 5 && passLen != 13) {
                Toast.makeText(this.getContext(), ResourceUtils.getStringById(this.getContext(), R.string.index_password_length_wep), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (selectedEncryptionIndex > 1) {
            int passLen = CommonUtils.getUtf8Length(password);
            if (passLen < 8) {
                Toast.makeText(this.getContext(), ResourceUtils.getStringById(this.getContext(), R.string.change8), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String confirmText = ResourceUtils.getStringById(this.getContext(), R.string.init_config_confirm_whether_set);
        final Context context = this.getContext();
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialogTheme)
                .setMessage(confirmText)
                .setPositiveButton(R.string.index_correct, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirming shows a loading dialog first and then starts the save, which
                        // later dismisses it or leaves it up, depending on the response.
                        LoadingDialog.show(context, "", SettingWifiSetting.this.getContext()
                                .getString(R.string.loading));
                        SettingWifiSetting.this.saveWifiSettings(context);
                    }
                })
                .setNegativeButton(R.string.index_cancel, new DialogInterface.OnClickListener() {
                    // Cancel adds no action of its own beyond closing the dialog.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).create();
        dialog.show();
        // Kept so that dismissDialogs can close it; each call to confirmSave replaces the
        // reference.
        this.dialog = dialog;
    }

    @Override
    public void dismissDialogs() {
        // Closes the confirm dialog only if it is still showing, and dismisses the loading dialog
        // in every case.
        AlertDialog dialog = this.dialog;
        if (dialog != null &&
                dialog.isShowing()) {
            dialog.dismiss();
        }
        LoadingDialog.dismiss();
    }

    /**
     * A mutable box for the loaded Wifi, so the final wifiHolder field can be filled in from
     * inside the observer.
     */
    private static class WifiHolder {
        Wifi wifi;
    }
}
