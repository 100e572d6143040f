/*
 * Builds a network settings page in code, loads the device's current network configuration through
 * a chain of API requests, shows it in the widgets, and sends edited values back through a second
 * chain. The constructor creates the rows with the add*Row helpers, shows a loading dialog and
 * starts loadNetworkState. That method's final onNext stores the results in networkState and calls
 * applyNetworkState, which copies them into fields and widgets. The apply button leads to
 * onApplyClicked, which checks and confirms the input before saveNetworkSettings posts the
 * network, UPnP, ping, admin and DHCP changes in turn and then reloads. Saving reads roaming,
 * ipType and authType from the last loaded Network, so it depends on a completed load.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.networksetting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renrolix.mobilink.jazzwifi2.R;
import io.reactivex.rxjava3.functions.Function;

import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.AdminFromWan;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.PingFromWan;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.Upnp;
import com.renrolix.mobilink.jazzwifi2.http.json.local.Dhcp;
import com.renrolix.mobilink.jazzwifi2.http.json.network.Network;
import com.renrolix.mobilink.jazzwifi2.http.json.network.NetworkMode;
import com.renrolix.mobilink.jazzwifi2.http.json.network.NetworkSet;
import com.renrolix.mobilink.jazzwifi2.http.json.wifi.WifiExtender;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;

import callback.Dialogable;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import loading.LoadingDialog;

import adapter.ListSpinnerAdapter;

import app.util.CommonUtils;
import app.util.ResourceUtils;
import app.util.TextLayoutUtils;

import profile.NetworkProfile;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Network settings page: connect mode, network mode, profile, DNS mode and
 * the UPnP / ping from WAN / admin from WAN switches, with an apply button.
 */
public class SettingNetworkLayout extends UpLinearLayout implements Dialogable {

    /**
     * Default text size in sp for the labels, inputs, radio buttons and buttons the row builders
     * create, and the starting value for the fitted textSize.
     */
    private final static int DEF_SIZE = 15;
    /**
     * Static, so each new instance overwrites it. The constructor sets it to the rounded pixel
     * width of the bold text "Admin From Wan:" at the fitted text size.
     */
    public static int labelWidth = 20;

    /**
     * Holds the responses collected by loadNetworkState, one member per request stage.
     * applyNetworkState reads every member, and loadNetworkState calls it only after all stages
     * have stored their values. saveNetworkSettings reads the last loaded Network from here.
     */
    private static class NetworkState {
        Network network;
        NetworkMode networkMode;
        Dhcp dhcp;
        Upnp upnp;
        PingFromWan pingFromWan;
        AdminFromWan adminFromWan;
        /**
         * The negation of isWifiExtenderDisabled on the first response. When it is true,
         * onApplyClicked shows a warning and saves nothing.
         */
        boolean wifiExtenderEnabled;
    }

    LinearLayout contentLayout;

    RadioGroup connectModeGroup;
    RadioButton connectAuto;
    RadioButton connectManual;

    private Spinner networkModeSpinner;
    ListSpinnerAdapter networkModeAdapter;

    Spinner ipTypeSpinner;
    ListSpinnerAdapter ipTypeAdapter;

    RadioGroup upnpGroup;
    RadioButton upnpOff;
    RadioButton upnpOn;
    RadioGroup pingFromWanGroup;
    RadioButton pingFromWanOff;
    RadioButton pingFromWanOn;
    RadioGroup adminFromWanGroup;
    RadioButton adminFromWanOff;
    RadioButton adminFromWanOn;

    RadioGroup dnsModeGroup;
    RadioButton dnsAuto;
    RadioButton dnsManual;
    EditText dns1Field;
    EditText dns2Field;
    LinearLayout dns1Row;
    LinearLayout dns2Row;
    /**
     * The fitted size is used by the spinner adapters and ProfileLayout. The row builders keep
     * using DEF_SIZE.
     */
    int textSize = DEF_SIZE;
    ProfileLayout profileLayout;
    /**
     * Three slots, filled by applyNetworkState from the first three profile entries. The profile
     * spinner's position indexes into this array.
     */
    NetworkProfile[] profiles = new NetworkProfile[3];
    /**
     * 0 when the loaded connect mode is exactly "auto", 1 otherwise.
     */
    int connectModeIndex;
    String dnsMode;
    String dns1;
    String dns2;
    /**
     * Reset to false at the start of each save and set to true just before the DHCP request is
     * built. onError uses it to choose between the wifi-lost and fail-get-result broadcasts.
     */
    private boolean dhcpSaved;

    /**
     * Set by applyNetworkState. saveNetworkSettings reads roaming again from networkState.network,
     * not from this field.
     */
    boolean roamingEnabled;
    /**
     * The last index derived from the loaded mode string, in the range 0 to 3.
     */
    private int networkModeIndex = 0;
    // The mode labels in NetworkMode.getNetworkModesList order; an index here is a setTheNetworkMode value.
    private static final List<String> NETWORK_MODE_NAMES = Arrays.asList("AUTO", "4G Only", "3G Only", "2G Only");

    /**
     * The last AlertDialog shown by onApplyClicked. Each new dialog replaces it, and
     * dismissDialogs closes only this one.
     */
    private AlertDialog currentDialog = null;

    public SettingNetworkLayout(final Context context) {
        super(context);
        // Starts from DEF_SIZE and lets fitTextSizeToWidth pick a size for a fixed sample row
        // string against a 25 dp value. The result feeds the spinner adapters, ProfileLayout and
        // the labelWidth measurement below.
        textSize = TextLayoutUtils.fitTextSizeToWidth(context, textSize, CommonUtils.dpToPixels(context, 25), "---Admin From Wan:-----------Nonaktifkan--------Aktifkan-----");
        final Paint paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Converted to pixels so that measureText returns a pixel width at the fitted size.
        paint.setTextSize(CommonUtils.spToPx(context, textSize));
        // Adding 0.5 before the int cast rounds a positive width to the nearest pixel. For
        // example, 123.6 becomes 124.1, which truncates to 124.
        labelWidth = (int) (paint.measureText("Admin From Wan:") + 0.5f);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        final int margin = CommonUtils.dpToPixels(context, 10);
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The content column gets 10 dp margins on three sides and 20 dp at the bottom, below the
        // apply button.
        params.setMargins(margin, margin, margin, CommonUtils.dpToPixels(context, 20));
        contentLayout.setLayoutParams(params);
        addView(contentLayout);
        CommonUtils.applyMatchWidthParams(this);
        setOrientation(LinearLayout.VERTICAL);
        // Must run before the setEnterFocusNext calls below, because it creates the profile fields
        // and the DNS fields they refer to.
        initViews();
        // Pressing Enter moves focus along name, username, password and APN, and the last field
        // clears focus. The two DNS fields are chained the same way.
        setEnterFocusNext(profileLayout.nameField, profileLayout.usernameField);
        setEnterFocusNext(profileLayout.usernameField, profileLayout.passwordField);
        setEnterFocusNext(profileLayout.passwordField, profileLayout.apnField);
        setEditorActionListenerClearFocus(profileLayout.apnField);
        setEnterFocusNext(dns1Field, dns2Field);
        setEditorActionListenerClearFocus(dns2Field);
        // The loading dialog stays up until loadNetworkState reaches onNext, onError or
        // onComplete, which dismiss it.
        LoadingDialog.show(getContext(), "", getContext().getString(R.string.please_wait));
        // The constructor's context is the one the load chain later uses for its broadcasts.
        loadNetworkState(context);
    }

    /**
     * Appends a right-aligned button to the bottom of contentLayout. Dimensions scale with display
     * density: at density 2.0 the margin is 10 px, the side padding 20 px and the top margin 28
     * px.
     */
    private Button addButtonRow(String text) {
        Context context = getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Multiplying by density and adding 0.5 converts dp to rounded pixels. For example,
        // density 1.5 gives 7.5 + 0.5 = 8 px.
        int margin = (int) (dm.density * 5 + 0.5f);
        Button view = new Button(context);
        view.setTextSize(DEF_SIZE);
        view.setTextColor(Color.BLACK);
        view.setText(text);
        view.setBackgroundResource(R.drawable.bg_btn_custom);
        view.setPadding(margin * 2, 0, margin * 2, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        params.topMargin = (int) (dm.density * 14 + 0.5f);
        params.rightMargin = margin;
        view.setLayoutParams(params);
        contentLayout.addView(view);
        return view;
    }

    /**
     * Adds a row with a label and an input, both given zero width, with weights 1 and 3, so the
     * label gets a quarter of the row's width. The returned EditText's parent is that row, which
     * initViews uses through getParent to show or hide the DNS rows.
     */
    private EditText addInputRow(String label, int maxLength, boolean password) {
        Context context = getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView labelView = new TextView(context);
        labelView.setTextSize(DEF_SIZE);
        labelView.setTextColor(Color.BLACK);
        labelView.setText(label);
        labelView.setFocusableInTouchMode(true);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER_VERTICAL;
        labelParams.leftMargin = (int) (dm.density * 5 + 0.5f);
        labelParams.weight = 1;
        labelView.setLayoutParams(labelParams);
        EditText inputView = new EditText(context);
        inputView.setTextSize(DEF_SIZE);
        inputView.setTextColor(Color.BLACK);
        // Caps the input at maxLength characters, 32 for the DNS fields, and sets the key listener
        // from CommonUtils.
        CommonUtils.setMaxLength(inputView, maxLength);
        CommonUtils.setPrintableKeyListener(inputView);
        // Password rows start with their text hidden.
        if (password) {
            CommonUtils.setPasswordVisible(inputView, false);
        }
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);
        inputParams.gravity = Gravity.CENTER_VERTICAL;
        inputParams.leftMargin = (int) (dm.density * 5 + 0.5f);
        inputParams.rightMargin = (int) (dm.density * 5 + 0.5f);
        inputParams.weight = 3;
        inputView.setLayoutParams(inputParams);
        rowLayout.addView(labelView);
        rowLayout.addView(inputView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (dm.density * 10 + 0.5f);
        contentLayout.addView(rowLayout, params);
        return inputView;
    }

    /**
     * Same quarter and three-quarter split as addInputRow, but with a Spinner that has no adapter
     * yet. Callers attach one, or applyNetworkState does for the network mode spinner.
     */
    private Spinner addSpinnerRow(String label) {
        Context context = getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int margin = (int) (dm.density * 5 + 0.5f);
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView labelView = new TextView(context);
        labelView.setTextSize(DEF_SIZE);
        labelView.setTextColor(Color.BLACK);
        labelView.setText(label);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER_VERTICAL;
        labelParams.leftMargin = margin;
        labelParams.weight = 1;
        labelView.setLayoutParams(labelParams);
        Spinner spinner = new Spinner(context);
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);
        spinnerParams.gravity = Gravity.CENTER_VERTICAL;
        spinnerParams.leftMargin = margin;
        spinnerParams.rightMargin = margin;
        spinnerParams.weight = 3;
        spinner.setLayoutParams(spinnerParams);
        rowLayout.addView(labelView);
        rowLayout.addView(spinner);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (dm.density * 10 + 0.5f);
        contentLayout.addView(rowLayout, params);
        return spinner;
    }

    /**
     * Adds a label and a horizontal group of two equally weighted radio buttons, added in order
     * text1 then text2. Callers read child 0 and child 1 by position, so the argument order
     * decides which button means off or auto.
     */
    private RadioGroup addRadioRow(String label, String text1, String text2) {
        Context context = getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int margin = (int) (dm.density * 5 + 0.5f);
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView labelView = new TextView(context);
        labelView.setTextSize(DEF_SIZE);
        labelView.setTextColor(Color.BLACK);
        labelView.setText(label);
        labelView.setFocusableInTouchMode(true);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);
        labelParams.leftMargin = margin;
        labelParams.gravity = Gravity.CENTER_VERTICAL;
        labelParams.weight = 1;
        labelView.setLayoutParams(labelParams);
        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);
        groupParams.gravity = Gravity.CENTER_VERTICAL;
        groupParams.weight = 3;
        radioGroup.setPadding(margin, margin, margin, margin);
        radioGroup.setLayoutParams(groupParams);
        RadioButton radio1 = new RadioButton(context);
        radio1.setTextSize(DEF_SIZE);
        radio1.setTextColor(Color.BLACK);
        radio1.setText(text1);
        // Each option stays on one line instead of wrapping.
        radio1.setSingleLine();
        RadioGroup.LayoutParams radioParams1 = new RadioGroup.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);
        radioParams1.gravity = Gravity.CENTER_VERTICAL;
        radioParams1.weight = 1;
        radio1.setLayoutParams(radioParams1);
        RadioButton radio2 = new RadioButton(context);
        radio2.setTextSize(DEF_SIZE);
        radio2.setTextColor(Color.BLACK);
        radio2.setText(text2);
        radio2.setSingleLine();
        RadioGroup.LayoutParams radioParams2 = new RadioGroup.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);
        radioParams2.gravity = Gravity.CENTER_VERTICAL;
        radioParams2.weight = 1;
        radio2.setLayoutParams(radioParams2);
        radioGroup.addView(radio1);
        radioGroup.addView(radio2);
        rowLayout.addView(labelView);
        rowLayout.addView(radioGroup);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Radio rows get 15 dp above and 5 dp below, more than the 10 dp top margin of the input
        // and spinner rows.
        params.topMargin = (int) (dm.density * 15 + 0.5f);
        params.bottomMargin = (int) (dm.density * 5 + 0.5f);
        contentLayout.addView(rowLayout, params);
        return radioGroup;
    }

    /**
     * The order of the add calls is the on-screen order: connect mode, network mode, profile
     * block, DNS mode with its two hidden DNS rows, UPnP, ping from WAN, admin from WAN, then the
     * apply button.
     */
    private void initViews() {
        Context context = getContext();
        connectModeGroup = addRadioRow(ResourceUtils.getStringById(context, R.string.networksetting_connectmode), ResourceUtils.getStringById(context, R.string.networksetting_connectmode_auto), ResourceUtils.getStringById(context, R.string.networksetting_connectmode_manual));
        connectAuto = (RadioButton) connectModeGroup.getChildAt(0);
        connectManual = (RadioButton) connectModeGroup.getChildAt(1);

        networkModeSpinner = addSpinnerRow(ResourceUtils.getStringById(context, R.string.networksetting_networkmode));
        initProfileLayout();

        dnsModeGroup = addRadioRow(ResourceUtils.getStringById(context, R.string.networksetting_dnsmode), ResourceUtils.getStringById(context, R.string.networksetting_dnsmode_auto), ResourceUtils.getStringById(context, R.string.networksetting_dnsmode_manual));
        dnsAuto = (RadioButton) dnsModeGroup.getChildAt(0);
        dnsManual = (RadioButton) dnsModeGroup.getChildAt(1);
        // The listener reads dns1Row and dns2Row, which are assigned a few lines below. Nothing is
        // checked in between, so the listener cannot run before they exist.
        dnsModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (dnsAuto.isChecked()) {
                    dns1Row.setVisibility(GONE);
                    dns2Row.setVisibility(GONE);
                } else {
                    clearFocusedChild();
                    dns1Row.setVisibility(VISIBLE);
                    dns2Row.setVisibility(VISIBLE);
                }
            }
        });
        dns1Field = addInputRow(ResourceUtils.getStringById(context, R.string.networksetting_dns_primarydns), 32, false);
        // The row LinearLayout that addInputRow wrapped around the field.
        dns1Row = (LinearLayout) dns1Field.getParent();
        dns2Field = addInputRow(ResourceUtils.getStringById(context, R.string.networksetting_dns_secondarydns), 32, false);
        dns2Row = (LinearLayout) dns2Field.getParent();
        // Hidden until manual DNS is chosen or loaded.
        dns1Row.setVisibility(GONE);
        dns2Row.setVisibility(GONE);
        ipTypeSpinner = addSpinnerRow(ResourceUtils.getStringById(context, R.string.networksetting_ipv4ipv6));
        // List positions are 0 for IPv4/IPv6, 1 for IPv4 and 2 for IPv6. applyNetworkState maps
        // ipType "0" to 1, "1" to 2 and anything else to 0.
        List<String> ipTypeList = new ArrayList<String>();
        ipTypeList.add("IPv4/IPv6");
        ipTypeList.add("IPv4");
        ipTypeList.add("IPv6");
        ipTypeAdapter = new ListSpinnerAdapter(ipTypeList, textSize, context);
        ipTypeSpinner.setAdapter(ipTypeAdapter);
        // the IP type row just added is taken off the page again
        contentLayout.removeViewAt(contentLayout.getChildCount() - 1);
        upnpGroup = addRadioRow(ResourceUtils.getStringById(context, R.string.networksetting_upnp), ResourceUtils.getStringById(context, R.string.networksetting_upnp_disable), ResourceUtils.getStringById(context, R.string.networksetting_upnp_enable));
        upnpOff = (RadioButton) upnpGroup.getChildAt(0);
        upnpOn = (RadioButton) upnpGroup.getChildAt(1);
        pingFromWanGroup = addRadioRow(ResourceUtils.getStringById(context, R.string.networksetting_pingfromwan), ResourceUtils.getStringById(context, R.string.networksetting_pingfromwan_disable), ResourceUtils.getStringById(context, R.string.networksetting_pingfromwan_enable));
        pingFromWanOff = (RadioButton) pingFromWanGroup.getChildAt(0);
        pingFromWanOn = (RadioButton) pingFromWanGroup.getChildAt(1);
        adminFromWanGroup = addRadioRow(ResourceUtils.getStringById(context, R.string.networksetting_adminfromwan), ResourceUtils.getStringById(context, R.string.networksetting_adminfromwan_disable), ResourceUtils.getStringById(context, R.string.networksetting_adminfromwan_enable));
        adminFromWanOff = (RadioButton) adminFromWanGroup.getChildAt(0);
        adminFromWanOn = (RadioButton) adminFromWanGroup.getChildAt(1);
        addApplyButton();
    }

    /**
     * Copies only name, password, username and APN. The ipType and authType of a profile are read
     * straight from networkState when saving.
     */
    private static NetworkProfile toNetworkProfile(Network.DataDTO data) {
        final NetworkProfile dest = new NetworkProfile();
        dest.name = data.name;
        dest.password = data.password;
        dest.username = data.username;
        dest.apn = data.apn;
        return dest;
    }

    private void initProfileLayout() {
        profileLayout = new ProfileLayout(getContext(), textSize);
        CommonUtils.applyMatchWidthParams(profileLayout);
        // Each selection refills the four form fields from profiles[position]. Position 0 leaves
        // the form disabled, while any other position, such as 2, enables it and shows
        // profiles[2]'s values.
        profileLayout.profileSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    profileLayout.setFormEnabled(false);
                } else {
                    profileLayout.setFormEnabled(true);
                }
                final NetworkProfile profile = profiles[position];
                profileLayout.nameField.setText(profile.name);
                profileLayout.usernameField.setText(profile.username);
                profileLayout.passwordField.setText(profile.password);
                profileLayout.apnField.setText(profile.apn);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        contentLayout.addView(profileLayout);
    }


    private void addApplyButton() {
        createApplyButton();
    }

    /**
     * Copies networkState into fields and widgets. It relies on every networkState member being
     * set, on the profile data having at least three entries, and on getProfileIndex returning an
     * index inside that list.
     */
    private void applyNetworkState() {
        Network network = networkState.network;
        String networkMode = network.networkSettings.networkMode;
        String connectMode = network.networkSettings.connectMode;
        final int profileChooseIndex = network.getProfileIndex();
        // The ipType of the currently chosen profile, later mapped to a position in the IP type
        // spinner.
        String ipTypeIndex = network.networkSettings.profile.data.get(profileChooseIndex).ipType;
        roamingEnabled = network.isRoamingEnabled();

        List<Network.DataDTO> data = network.networkSettings.profile.data;
        profiles[0] = toNetworkProfile(data.get(0));
        profiles[1] = toNetworkProfile(data.get(1));
        profiles[2] = toNetworkProfile(data.get(2));
        // Any value other than exactly "auto", including null, counts as manual.
        if ("auto".equals(connectMode)) {
            connectModeIndex = 0;
        } else {
            connectModeIndex = 1;
        }
        dnsMode = networkState.dhcp.getDnsMode();
        dns1 = networkState.dhcp.getDns1();
        dns2 = networkState.dhcp.getDns2();
        upnpEnable = networkState.upnp.firewall.upnpEnable;
        pingFromWanEnable = networkState.pingFromWan.firewall.pingFromWanEnable;
        adminFromWanEnable = networkState.adminFromWan.firewall.adminFromWanEnable;
        // The adapter is built once, from the first load's list of available modes. Later reloads
        // keep that list.
        if (networkModeAdapter == null) {
            List<String> list = networkState.networkMode.getNetworkModesList();
            networkModeAdapter = new ListSpinnerAdapter(list, textSize, getContext());
            networkModeSpinner.setAdapter(networkModeAdapter);
        }
        // 1=4g, 2=3g, 3=2g, anything else 0
        final int networkModeIndex;
        // The checks run in order, so a mode string containing both "4g" and "3g" gives 1. A
        // string with none of the three gives 0, the index of "AUTO".
        if (networkMode.contains("4g")) {
            networkModeIndex = 1;
        } else if (networkMode.contains("3g")) {
            networkModeIndex = 2;
        } else if (networkMode.contains("2g")) {
            networkModeIndex = 3;
        } else {
            networkModeIndex = 0;
        }
        this.networkModeIndex = networkModeIndex;
        // Looks up the label for the derived index and selects that label's position in the
        // device's own list. For example, index 2 gives "3G Only", and the spinner moves to
        // wherever that label sits in getNetworkModesList.
        networkModeSpinner.setSelection(networkState.networkMode.getNetworkModesList().indexOf(NETWORK_MODE_NAMES.get(networkModeIndex)), true);
        // The callback field holds the profile spinner's adapter. It is built once from the three
        // loaded profile names.
        if (profileLayout.callback == null) {
            List<String> list = new ArrayList<String>();
            list.add(profiles[0].name);
            list.add(profiles[1].name);
            list.add(profiles[2].name);
            profileLayout.callback = new ListSpinnerAdapter(list, DEF_SIZE, getContext());
            profileLayout.profileSpinner.setAdapter(profileLayout.callback);
        }
        // Changing the selection triggers the listener from initProfileLayout, which fills the
        // form from profiles.
        profileLayout.profileSpinner.setSelection(profileChooseIndex, true);
        if (connectModeIndex == 0) {
            connectAuto.setChecked(true);
        } else {
            connectManual.setChecked(true);
        }
        // Like the connect mode, anything but exactly "auto" is treated as manual. The DNS fields
        // are filled only in the manual case, so in auto mode they keep their earlier text.
        if ("auto".equals(dnsMode)) {
            dnsAuto.setChecked(true);
            dns1Row.setVisibility(GONE);
            dns2Row.setVisibility(GONE);
        } else {
            dnsManual.setChecked(true);
            dns1Field.setText(dns1);
            dns2Field.setText(dns2);
            dns1Row.setVisibility(VISIBLE);
            dns2Row.setVisibility(VISIBLE);
        }
        // "0" means off. Any other value, including null, checks the on button. The ping and admin
        // blocks below follow the same rule.
        if ("0".equals(upnpEnable)) {
            upnpOff.setChecked(true);
        } else {
            upnpOn.setChecked(true);
        }
        if ("0".equals(pingFromWanEnable)) {
            pingFromWanOff.setChecked(true);
        } else {
            pingFromWanOn.setChecked(true);
        }

        if ("0".equals(adminFromWanEnable)) {
            adminFromWanOff.setChecked(true);
        } else {
            adminFromWanOn.setChecked(true);
        }

        // Maps the device's ipType code to a spinner position, as listed where ipTypeList is
        // built.
        if ("0".equals(ipTypeIndex)) {
            ipTypeSpinner.setSelection(1, false);
        } else if ("1".equals(ipTypeIndex)) {
            ipTypeSpinner.setSelection(2, false);
        } else {
            ipTypeSpinner.setSelection(0, false);
        }

    }

    private void createApplyButton() {
        Context context = getContext();
        Button applyButton = addButtonRow(ResourceUtils.getStringById(context, R.string.apply));
        // Focus is cleared before the busy check, so even an ignored click drops focus.
        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocusedChild();
                // When isBusyOrLoading() returns true the click does nothing beyond clearing focus.
                final boolean busyOrLoading = isBusyOrLoading();
                if (busyOrLoading) {
                    return;
                }
                onApplyClicked();
            }
        });
    }

    /**
     * Raw enable flags copied from the loaded firewall responses and compared with "0" in
     * applyNetworkState.
     */
    String upnpEnable;
    String pingFromWanEnable;
    String adminFromWanEnable;

    /**
     * One holder is reused across reloads. Each load overwrites its members stage by stage, so
     * after a chain that stops early some members still hold values from an earlier load.
     */
    private NetworkState networkState = new NetworkState();

    /**
     * Runs seven requests one after another: extender status, available modes, network
     * information, DHCP, UPnP, ping from WAN and admin from WAN. Each stage stores its result and
     * issues the next request. The work runs on the io scheduler and is observed on the main
     * thread, so the handlers can touch views.
     */
    public void loadNetworkState(final Context context) {
        final R2ApiService api = RetrofitRxJavaHelper.api();
        api.wifiExtenderStatus().flatMap(new Function<WifiExtender, ObservableSource<NetworkMode>>() {
            @Override
            public ObservableSource<NetworkMode> apply(WifiExtender value) throws Throwable {
                networkState.wifiExtenderEnabled = !value.isWifiExtenderDisabled();
                return api.networkAvailableMode();
            }
        }).flatMap(new Function<NetworkMode, ObservableSource<Network>>() {
            @Override
            public ObservableSource<Network> apply(NetworkMode value) throws Throwable {
                // A null result sends the fail-get-result broadcast and a logged-out result sends
                // the auth-lost broadcast. Returning empty ends the chain, and the only handler
                // that then runs is onComplete.
                if (value == null || value.logoutedFailedGetResult()) {
                    if (value == null) {
                        CommonUtils.sendFailGetResultBroadcast(context);
                    } else {
                        CommonUtils.sendAuthLostAutoBroadcast(context);
                    }
                    return Observable.empty();
                } else {
                    networkState.networkMode = value;
                    return api.networkInformation();
                }
            }
        }).flatMap(new Function<Network, ObservableSource<Dhcp>>() {
            @Override
            public ObservableSource<Dhcp> apply(Network value) throws Throwable {
                // From this stage on, a bad result ends the chain through onComplete without any
                // broadcast.
                if (value == null || value.logoutedFailedGetResult()) {
                    return Observable.empty();
                } else {
                    networkState.network = value;
                    return api.dhcpInformation();
                }
            }
        }).flatMap(new Function<Dhcp, ObservableSource<Upnp>>() {
            @Override
            public ObservableSource<Upnp> apply(Dhcp value) throws Throwable {
                if (value == null || value.logoutedFailedGetResult()) {
                    return Observable.empty();
                } else {
                    networkState.dhcp = value;
                    return api.upnpInformation();
                }
            }
        }).flatMap(new Function<Upnp, ObservableSource<PingFromWan>>() {
            @Override
            public ObservableSource<PingFromWan> apply(Upnp value) throws Throwable {
                if (value == null || value.logoutedFailedGetResult()) {
                    return Observable.empty();
                } else {
                    networkState.upnp = value;
                    return api.pingFromWanInformation();
                }
            }
        }).flatMap(new Function<PingFromWan, ObservableSource<AdminFromWan>>() {
            @Override
            public ObservableSource<AdminFromWan> apply(PingFromWan value) throws Throwable {
                if (value == null || value.logoutedFailedGetResult()) {
                    return Observable.empty();
                } else {
                    networkState.pingFromWan = value;
                    return api.adminFromWanInformation();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AdminFromWan>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(AdminFromWan value) {
                        if (value == null || value.logoutedFailedGetResult()) {
                            CommonUtils.sendFailGetResultBroadcast(context);
                        } else {
                            networkState.adminFromWan = value;
                            applyNetworkState();
                            markLoaded();
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            LoadingDialog.dismiss();
                            applyPendingAction();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.sendFailGetDataBroadcast(context);
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        LoadingDialog.dismiss();
                    }
                });
    }


    /**
     * Builds every payload from the current widget states before subscribing. It then posts the
     * network, UPnP, ping, admin and DHCP changes in that order, each request starting only after
     * the previous one emits. Responses before the last are not inspected. Only the DHCP response
     * decides between markPendingSuccess and markPendingFailure, after which the page reloads.
     */
    public void saveNetworkSettings(final Context context) {
        markLoaded();
        dhcpSaved = false;
        final NetworkSet networkSet = new NetworkSet();
        networkSet.doInit();
        // Despite its name, this is a boolean that is true when the auto radio is checked.
        boolean connectModeIndex = connectAuto.isChecked();
        networkSet.setConnectModeAuto(connectModeIndex);
        // Sends the index of the chosen label, the same index applyNetworkState derives from the mode
        // string; a mode containing "3g" gives 2.
        networkSet.setTheNetworkMode(NETWORK_MODE_NAMES.indexOf((String) networkModeSpinner.getSelectedItem()));
        // Roaming comes from the last loaded Network, not from any widget.
        networkSet.setRoamingEnable(networkState.network.isRoamingEnabled());
        // One position serves both as the chosen profile index and as the index into the loaded
        // profiles that supply ipType and authType.
        final int profileIndex = profileLayout.profileSpinner.getSelectedItemPosition();
        networkSet.setProfileAuto(false);
        networkSet.setProfileChooseIndex(profileIndex);
        networkSet.setProfileName(profileLayout.nameField.getText().toString());
        networkSet.profile.data.password = profileLayout.passwordField.getText().toString();
        networkSet.profile.data.username = profileLayout.usernameField.getText().toString();
        networkSet.profile.data.apn = profileLayout.apnField.getText().toString();
        // The form does not edit ipType and authType, so they are copied from the loaded profile
        // at the same position.
        networkSet.profile.data.ipType = networkState.network.networkSettings.profile.data.get(profileIndex).ipType;
        networkSet.profile.data.authType = networkState.network.networkSettings.profile.data.get(profileIndex).authType;
        final Dhcp.DhcpDTO dhcp = new Dhcp.DhcpDTO();
        boolean dnsModeAuto = dnsAuto.isChecked();
        // The DNS values are sent in both auto and manual mode.
        dhcp.setDnsModeAuto(dnsModeAuto);
        {
            String dnsTemp1 = dns1Field.getText().toString();
            String dnsTemp2 = dns2Field.getText().toString();
            // only the second DNS filled in: move it to the first
            if (TextUtils.isEmpty(dnsTemp1) && !TextUtils.isEmpty(dnsTemp2)) {
                dnsTemp1 = dnsTemp2;
                dnsTemp2 = "";
            }
            dhcp.dns1 = dnsTemp1;
            dhcp.dns2 = dnsTemp2;
        }
        final Upnp upnp = new Upnp();
        upnp.setEnable(upnpOn.isChecked());
        final PingFromWan pingFromWan = new PingFromWan();
        pingFromWan.setEnable(pingFromWanOn.isChecked());
        final AdminFromWan adminFromWan = new AdminFromWan();
        adminFromWan.setEnable(adminFromWanOn.isChecked());
        final R2ApiService api = RetrofitRxJavaHelper.api();
        // The network amend request is passed through refreshTimeThen, and its emission starts the
        // UPnP amend.
        refreshTimeThen(api, api.networkAmend(CommonUtils.toJsonBody(networkSet)))
                .flatMap(new Function<NetworkSet, ObservableSource<Upnp>>() {
                    @Override
                    public ObservableSource<Upnp> apply(NetworkSet value) throws Throwable {
                        return api.upnpAmend(CommonUtils.toJsonBody(upnp));
                    }
                })
                .flatMap(new Function<Upnp, ObservableSource<PingFromWan>>() {
                    @Override
                    public ObservableSource<PingFromWan> apply(Upnp value) throws Throwable {
                        return api.pingFromWanAmend(CommonUtils.toJsonBody(pingFromWan));
                    }
                })
                .flatMap(new Function<PingFromWan, ObservableSource<AdminFromWan>>() {
                    @Override
                    public ObservableSource<AdminFromWan> apply(PingFromWan value) throws Throwable {
                        return api.adminFromWanAmend(CommonUtils.toJsonBody(adminFromWan));
                    }
                })
                .flatMap(new Function<AdminFromWan, ObservableSource<Dhcp.DhcpDTO>>() {
                    @Override
                    public ObservableSource<Dhcp.DhcpDTO> apply(AdminFromWan value) throws Throwable {
                        // Reached only after all four earlier amend requests have emitted. An
                        // error after this point is reported as wifi lost instead of a failed
                        // result.
                        dhcpSaved = true;
                        return api.dhcpAmend(CommonUtils.toJsonBody(dhcp));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Dhcp.DhcpDTO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Dhcp.DhcpDTO value) {
                        if (value.isResultOk()) {
                            markPendingSuccess();
                        } else {
                            markPendingFailure();
                        }
                        // Reloading refreshes the widgets, and the reload's handlers dismiss the
                        // loading dialog shown when the user confirmed. This reload happens only
                        // on onNext.
                        loadNetworkState(context);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The choice of broadcast depends on whether the chain got as far as
                        // building the DHCP request.
                        if (dhcpSaved) {
                            CommonUtils.sendWifiLostBroadcast(context);
                        } else {
                            CommonUtils.sendFailGetResultBroadcast(context);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs its checks in order: isReady, the extender warning, DNS validation when manual DNS is
     * on, and a non-empty profile name. Any failed check returns early. Only after all of them
     * does the confirm dialog appear, and its positive button shows the loading dialog and calls
     * saveNetworkSettings.
     */
    public void onApplyClicked() {
        if (!isReady()) {
            return;
        }

        // With the extender enabled, the dialog offers only a confirm button, whose handler does
        // nothing, so the method stops without saving.
        if (networkState.wifiExtenderEnabled) {
            final Context context = getContext();
            AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertTheme_Normal)
                    .setMessage(ResourceUtils.getStringById(context, R.string.networksetting_extender_warning))
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            dialog.show();
            currentDialog = dialog;
            return;
        }

        String dns1Temp = dns1Field.getText().toString();
        String dns2Temp = dns2Field.getText().toString();
        if (dnsManual.isChecked()) {
            // Rejects the input if either field fails isValidIpAddress, or if both fields are
            // empty.
            if (!CommonUtils.isValidIpAddress(dns1Temp) || !CommonUtils.isValidIpAddress(dns2Temp)
                    || (TextUtils.isEmpty(dns1Temp) && TextUtils.isEmpty(dns2Temp))
            ) {
                Toast.makeText(getContext(), ResourceUtils.getStringById(getContext(), R.string.networksetting_dns_errorinvalid),
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // A UTF-8 length below 1 means the profile name is empty.
        if (CommonUtils.getUtf8Length(profileLayout.nameField.getText().toString()) < 1) {
            Toast.makeText(getContext(), ResourceUtils.getStringById(getContext(), R.string.networksetting_profile_username_errorshort2),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        final Context context = getContext();
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertTheme_Normal)
                .setMessage(ResourceUtils.getStringById(getContext(), R.string.networksetting_wifi_rest_notice))
                .setPositiveButton(R.string.networksetting_continue, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        LoadingDialog.show(context, "", context.getString(R.string.please_wait));
                        saveNetworkSettings(context);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                })
                .create();
        dialog.show();
        // Kept so that dismissDialogs can close it.
        currentDialog = dialog;
    }

    @Override
    public void dismissDialogs() {
        LoadingDialog.dismiss();
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

}
