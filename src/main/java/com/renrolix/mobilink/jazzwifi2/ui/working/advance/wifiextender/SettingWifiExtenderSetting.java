package com.renrolix.mobilink.jazzwifi2.ui.working.advance.wifiextender;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.databinding.WifiExtenderSearchDialogBinding;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.wifi.WifiExtender;
import com.renrolix.mobilink.jazzwifi2.http.json.wifi.WifiExtenderScan;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;

import callback.Dialogable;

import loading.LoadingDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;
import app.util.ResourceUtils;

/**
 * Wi-Fi extender panel: the extender's status, its switch, the network it joins (SSID and password)
 * and an Apply button. Scan lists the networks the router sees in a dialog; picking one fills the
 * SSID. The constructor starts loading the configuration and then the status.
 */
public class SettingWifiExtenderSetting extends UpLinearLayout implements Dialogable {
    int textSize = 15;

    LinearLayout container;
    TextView statusText;
    CheckBox enableCheckBox;
    EditText ssidEdit;
    EditText passwordEdit;
    Button scanButton;
    Button applyButton;
    AlertDialog searchDialog;

    /**
     * The configuration read first; the status request follows it and onNext shows both.
     */
    private WifiExtender config;

    public SettingWifiExtenderSetting(Context context) {
        super(context);
        int margin = CommonUtils.dpToPixels(getContext(), 10);
        setOrientation(VERTICAL);
        container = new LinearLayout(getContext());
        container.setOrientation(VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(margin, margin, margin, margin);
        container.setLayoutParams(params);
        addView(container);

        statusText = addRow(R.string.wifiextender_status, new TextView(getContext()));

        enableCheckBox = new CheckBox(getContext());
        enableCheckBox.setTextSize(textSize);
        enableCheckBox.setTextColor(Color.BLACK);
        enableCheckBox.setText(ResourceUtils.getStringById(getContext(), R.string.wifiextender_enable_extender));
        container.addView(enableCheckBox);

        TextView info = new TextView(getContext());
        info.setTextSize(13);
        info.setTextColor(Color.BLACK);
        info.setText(ResourceUtils.getStringById(getContext(), R.string.wifiextender_info));
        container.addView(info);

        ssidEdit = addRow(R.string.wifiextender_ssid, new EditText(getContext()));
        CommonUtils.setMaxLength(ssidEdit, 32);
        scanButton = addButton(R.string.wifiextender_scan);
        passwordEdit = addRow(R.string.wifiextender_password, new EditText(getContext()));
        CommonUtils.setMaxLength(passwordEdit, 64);
        CommonUtils.setPasswordVisible(passwordEdit, false);
        applyButton = addButton(R.string.apply);

        scanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBusyOrLoading()) return;
                LoadingDialog.show(getContext(), "", getContext().getString(R.string.please_wait));
                scan(getContext());
            }
        });
        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBusyOrLoading()) return;
                onApplyClicked();
            }
        });

        LoadingDialog.show(getContext(), "", getContext().getString(R.string.please_wait));
        loadExtender(context);
    }

    /**
     * Adds a row of a label (weight 2) and the given view (weight 3) and returns the view.
     */
    private <T extends TextView> T addRow(int labelId, T value) {
        int px5 = CommonUtils.dpToPixels(getContext(), 5);
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);

        TextView label = new TextView(getContext());
        label.setTextSize(textSize);
        label.setTextColor(Color.BLACK);
        label.setText(ResourceUtils.getStringById(getContext(), labelId));
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2);
        labelParams.gravity = Gravity.CENTER_VERTICAL;
        labelParams.leftMargin = px5;
        row.addView(label, labelParams);

        value.setTextSize(textSize);
        value.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3);
        valueParams.gravity = Gravity.CENTER_VERTICAL;
        valueParams.leftMargin = px5;
        valueParams.rightMargin = px5;
        row.addView(value, valueParams);

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = CommonUtils.dpToPixels(getContext(), 10);
        container.addView(row, rowParams);
        return value;
    }

    /**
     * Adds a right-aligned button to the container.
     */
    private Button addButton(int textId) {
        int px5 = CommonUtils.dpToPixels(getContext(), 5);
        Button button = new Button(getContext());
        button.setTextSize(textSize);
        button.setTextColor(Color.BLACK);
        button.setText(ResourceUtils.getStringById(getContext(), textId));
        button.setBackgroundResource(R.drawable.bg_btn_custom);
        button.setPadding(px5 * 2, 0, px5 * 2, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        params.topMargin = px5 * 2;
        params.rightMargin = px5 * 2;
        container.addView(button, params);
        return button;
    }

    /**
     * Status 5 is connected and 0 is off; any other status means the extender is still joining.
     */
    private String statusOf(WifiExtender status) {
        if (status.isWifiExtenderConnected())
            return ResourceUtils.getStringById(getContext(), R.string.wifiextender_status_connected);
        if (status.isWifiExtenderDisabled())
            return ResourceUtils.getStringById(getContext(), R.string.wifiextender_status_disconnected);
        return ResourceUtils.getStringById(getContext(), R.string.wifiextender_status_connecting);
    }

    public void loadExtender(final Context context) {
        final R2ApiService api = RetrofitRxJavaHelper.api();
        api.wifiExtenderInformation().flatMap(new Function<WifiExtender, ObservableSource<WifiExtender>>() {
            @Override
            public ObservableSource<WifiExtender> apply(WifiExtender info) throws Throwable {
                if (info == null) {
                    CommonUtils.sendFailGetResultBroadcast(context);
                    return Observable.empty();
                }
                if (info.logoutedFailedGetResult()) {
                    CommonUtils.sendAuthLostAutoBroadcast(context);
                    return Observable.empty();
                }
                config = info;
                return api.wifiExtenderStatus();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WifiExtender>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(WifiExtender status) {
                        if (status == null) {
                            CommonUtils.sendFailGetResultBroadcast(context);
                            return;
                        }
                        if (status.logoutedFailedGetResult()) {
                            CommonUtils.sendAuthLostAutoBroadcast(context);
                            return;
                        }
                        enableCheckBox.setChecked(config.isEnable());
                        ssidEdit.setText(config.ssid);
                        passwordEdit.setText(config.key);
                        statusText.setText(statusOf(status));
                        markLoaded();
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        applyPendingAction();
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Turning the extender on needs an SSID, and a password, when given, of 8 characters or more.
     * Turning it off sends the fields as they are.
     */
    private void onApplyClicked() {
        final boolean enable = enableCheckBox.isChecked();
        String ssid = ssidEdit.getText().toString().trim();
        String key = passwordEdit.getText().toString();
        if (enable && TextUtils.isEmpty(ssid)) {
            Toast.makeText(getContext(), R.string.wifiextender_ssid_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (enable && key.length() > 0 && key.length() < 8) {
            Toast.makeText(getContext(), R.string.wifiextender_password_error, Toast.LENGTH_SHORT).show();
            return;
        }
        hideKeyboard();
        clearFocusedChild();
        WifiExtender extender = new WifiExtender();
        extender.ssid = ssid;
        extender.key = key;
        extender.setExtenderEnable(enable);
        LoadingDialog.show(getContext(), "", getContext().getString(R.string.please_wait));
        saveExtender(getContext(), extender);
    }

    public void saveExtender(final Context context, WifiExtender extender) {
        markBusy();
        R2ApiService api = RetrofitRxJavaHelper.api();
        refreshTimeThen(api, api.wifiExtenderAmend(CommonUtils.toJsonBody(extender)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WifiExtender>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(WifiExtender v) {
                        if (v == null) {
                            CommonUtils.sendFailGetResultBroadcast(context);
                            return;
                        }
                        if (v.logoutedFailedGetResult()) {
                            CommonUtils.sendAuthLostAutoBroadcast(context);
                            return;
                        }
                        if (v.isResultOk()) {
                            markPendingSuccess();
                        } else {
                            markPendingFailure();
                        }
                        // The reload shows the stored state and the result toast.
                        loadExtender(context);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void scan(final Context context) {
        R2ApiService api = RetrofitRxJavaHelper.api();
        refreshTimeThen(api, api.wifiExtendeScan())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WifiExtenderScan>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(WifiExtenderScan scan) {
                        if (scan == null) {
                            CommonUtils.sendFailGetResultBroadcast(context);
                            return;
                        }
                        if (scan.logoutedFailedGetResult()) {
                            CommonUtils.sendAuthLostAutoBroadcast(context);
                            return;
                        }
                        LoadingDialog.dismiss();
                        // Named networks only, strongest first.
                        List<WifiExtenderScan.ScanListTDO> list = scan.sort();
                        if (list.isEmpty()) {
                            Toast.makeText(context, R.string.wifiextender_search_wifi_search_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showSearchDialog(list);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * One row a network: SSID, channel, signal and security ("" for an open network). Picking one
     * puts its SSID in the field, clears the password and closes the dialog.
     */
    private void showSearchDialog(List<WifiExtenderScan.ScanListTDO> list) {
        List<ExtenderSearchAdapter.ExtenderResult> results = new ArrayList<>();
        for (WifiExtenderScan.ScanListTDO tdo : list) {
            ExtenderSearchAdapter.ExtenderResult result = new ExtenderSearchAdapter.ExtenderResult();
            result.title = tdo.ssid;
            result.subtitle = WifiExtenderScan.getChannel(tdo);
            result.detail = WifiExtenderScan.getSignal(tdo);
            result.extra = WifiExtenderScan.getEncrypt(tdo);
            results.add(result);
        }
        ExtenderSearchAdapter adapter = new ExtenderSearchAdapter(results);
        adapter.setOnItemClickListener(new ExtenderSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ExtenderSearchAdapter.ExtenderResult result) {
                ssidEdit.setText(result.title);
                passwordEdit.setText("");
                searchDialog.dismiss();
                passwordEdit.requestFocus();
            }
        });
        WifiExtenderSearchDialogBinding binding = WifiExtenderSearchDialogBinding.inflate(LayoutInflater.from(getContext()));
        binding.rvScanResult.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvScanResult.setAdapter(adapter);
        searchDialog = new AlertDialog.Builder(getContext(), R.style.AlertTheme_Normal)
                .setTitle(ResourceUtils.getStringById(getContext(), R.string.wifiextender_search_wifi))
                .setView(binding.getRoot())
                .setNegativeButton(R.string.cancel, null)
                .create();
        searchDialog.show();
    }

    @Override
    public void dismissDialogs() {
        if (searchDialog != null && searchDialog.isShowing()) {
            searchDialog.dismiss();
        }
        LoadingDialog.dismiss();
    }
}
