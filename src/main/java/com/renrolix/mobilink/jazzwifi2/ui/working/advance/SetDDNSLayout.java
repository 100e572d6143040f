/*
 * Builds the DDNS form in code, loads it from the router and saves it back. The constructor shows
 * the wait dialog and calls loadDdns, which fills every field, marks the page loaded, shows any
 * pending result and closes the dialog. Apply reads the fields into a new Ddns, checks the domain,
 * shows the dialog again and calls saveDdns. saveDdns marks the page busy, refreshes the session,
 * sends the change and reloads through loadDdns. Clicks stay refused from construction until the
 * first load, and from a save until its reload.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.Ddns;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;

import callback.Dialogable;

import loading.LoadingDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.util.CommonUtils;
import app.util.ResourceUtils;

/**
 * Panel for dynamic DNS: the switch, the update state the router reports, and the service, domain,
 * username, password and token. Apply needs a domain while DDNS is on, saves after a session
 * refresh and reloads.
 */
public class SetDDNSLayout extends UpLinearLayout implements Dialogable {
    /**
     * Text size in sp for the labels, boxes, fields and the Apply button; the notice below the
     * switch uses 13 instead.
     */
    int textSize = 15;

    LinearLayout container;
    CheckBox enableCheckBox;
    TextView statusText;
    EditText serverEdit;
    EditText domainEdit;
    EditText usernameEdit;
    EditText passwordEdit;
    EditText tokenEdit;
    Button applyButton;

    public SetDDNSLayout(Context context) {
        super(context);
        int margin = CommonUtils.dpToPixels(getContext(), 10);
        setOrientation(VERTICAL);
        container = new LinearLayout(getContext());
        container.setOrientation(VERTICAL);
        // The margins go on the inner container, so the 10 dp border surrounds every row and the
        // button.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(margin, margin, margin, margin);
        container.setLayoutParams(params);
        addView(container);

        // After a load this box shows ddns.isEnable(), and on Apply it sets the flag.
        enableCheckBox = addCheckBox(R.string.ddnssetting_enableddns);
        TextView notice = new TextView(getContext());
        notice.setTextSize(13);
        notice.setTextColor(Color.BLACK);
        notice.setText(ResourceUtils.getStringById(getContext(), R.string.ddnssetting_enableddns_warning));
        container.addView(notice);
        statusText = addRow(R.string.ddnssetting_ddnsstatus, new TextView(getContext()));
        serverEdit = addRow(R.string.ddnssetting_server, new EditText(getContext()));
        domainEdit = addRow(R.string.ddnssetting_domain, new EditText(getContext()));
        usernameEdit = addRow(R.string.ddnssetting_username, new EditText(getContext()));
        passwordEdit = addRow(R.string.ddnssetting_password, new EditText(getContext()));
        // The password starts hidden; the show-password box below toggles it with the same helper.
        CommonUtils.setPasswordVisible(passwordEdit, false);
        CheckBox showPassword = addCheckBox(R.string.ddnssetting_password_showpassword);
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CommonUtils.setPasswordVisible(passwordEdit, isChecked);
            }
        });
        tokenEdit = addRow(R.string.ddnssetting_token, new EditText(getContext()));

        int px5 = CommonUtils.dpToPixels(getContext(), 5);
        applyButton = new Button(getContext());
        applyButton.setTextSize(textSize);
        applyButton.setTextColor(Color.BLACK);
        applyButton.setText(ResourceUtils.getStringById(getContext(), R.string.apply));
        applyButton.setBackgroundResource(R.drawable.bg_btn_custom);
        applyButton.setPadding(px5 * 2, 0, px5 * 2, 0);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.RIGHT;
        buttonParams.topMargin = px5 * 2;
        buttonParams.rightMargin = px5 * 2;
        container.addView(applyButton, buttonParams);
        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this check, Apply before the first load would send the still-empty
                // fields.
                if (isBusyOrLoading()) return;
                onApplyClicked();
            }
        });

        // loadDdns closes this dialog once the reply has filled the form, or dismissDialogs closes
        // it when the host closes the page.
        LoadingDialog.show(getContext(), "", getContext().getString(R.string.please_wait));
        loadDdns(context);
    }

    private CheckBox addCheckBox(int textId) {
        CheckBox box = new CheckBox(getContext());
        box.setTextSize(textSize);
        box.setTextColor(Color.BLACK);
        box.setText(ResourceUtils.getStringById(getContext(), textId));
        container.addView(box);
        return box;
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
        // Width 0 with weights 2 and 3 splits the row's width, giving the label two fifths and the
        // value three fifths.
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
        // Each row sits 10 dp below the view before it.
        rowParams.topMargin = CommonUtils.dpToPixels(getContext(), 10);
        container.addView(row, rowParams);
        return value;
    }

    /**
     * ddns_state "ok", "updating" or "block"; anything else shows as idle. The address the name
     * points at follows in brackets when the router reports one.
     */
    private String stateOf(Ddns ddns) {
        // Idle is the default, so a null or unknown state shows as idle; equalsIgnoreCase takes
        // "OK" the same as "ok".
        int id = R.string.ddnssetting_status_idle;
        if ("ok".equalsIgnoreCase(ddns.ddnsState)) {
            id = R.string.ddnssetting_status_ok;
        } else if ("updating".equalsIgnoreCase(ddns.ddnsState)) {
            id = R.string.ddnssetting_status_updating;
        } else if ("block".equalsIgnoreCase(ddns.ddnsState)) {
            id = R.string.ddnssetting_status_block;
        }
        String state = ResourceUtils.getStringById(getContext(), id);
        // Example: state "updating" with an address reported gives the updating text, a space and
        // the address in brackets. A null or empty address leaves the text alone.
        return TextUtils.isEmpty(ddns.ddnsIpAddress) ? state : state + " (" + ddns.ddnsIpAddress + ")";
    }

    public void loadDdns(final Context context) {
        R2ApiService api = RetrofitRxJavaHelper.api();
        api.ddnsInformation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Ddns>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(Ddns ddns) {
                        // Null and logged-out replies broadcast and return before markLoaded, so
                        // the form stays unfilled and clicks stay refused.
                        if (ddns == null) {
                            CommonUtils.sendFailGetResultBroadcast(context);
                            return;
                        }
                        if (ddns.logoutedFailedGetResult()) {
                            CommonUtils.sendAuthLostAutoBroadcast(context);
                            return;
                        }
                        // The fields are filled before markLoaded, so the first accepted click
                        // sends what the router reported, not blank fields.
                        enableCheckBox.setChecked(ddns.isEnable());
                        statusText.setText(stateOf(ddns));
                        serverEdit.setText(ddns.serviceName);
                        domainEdit.setText(ddns.domain);
                        usernameEdit.setText(ddns.username);
                        passwordEdit.setText(ddns.password);
                        tokenEdit.setText(ddns.token);
                        markLoaded();
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // After a save this shows the save's toast and releases busy; on the first
                        // load nothing is pending, and only busy is cleared.
                        applyPendingAction();
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failed request leaves the page not loaded, or still busy if it was the
                        // reload after a save.
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void onApplyClicked() {
        // A fresh Ddns holds only what the form shows; nothing from the loaded reply is carried
        // over.
        Ddns ddns = new Ddns();
        ddns.setEnable(enableCheckBox.isChecked());
        ddns.serviceName = serverEdit.getText().toString().trim();
        ddns.domain = domainEdit.getText().toString().trim();
        ddns.username = usernameEdit.getText().toString().trim();
        // The password keeps any spaces as typed; the other fields are trimmed.
        ddns.password = passwordEdit.getText().toString();
        ddns.token = tokenEdit.getText().toString().trim();
        // Only an enabled DDNS needs a domain; a disabled one saves with an empty domain. On
        // refusal nothing is sent and the page stays ready.
        if (ddns.isEnable() && TextUtils.isEmpty(ddns.domain)) {
            Toast.makeText(getContext(), R.string.ddnssetting_domain_warning, Toast.LENGTH_SHORT).show();
            return;
        }
        // The keyboard and focus are closed before the modal dialog covers the form.
        hideKeyboard();
        clearFocusedChild();
        LoadingDialog.show(getContext(), "", getContext().getString(R.string.please_wait));
        saveDdns(getContext(), ddns);
    }

    public void saveDdns(final Context context, Ddns ddns) {
        // Set before the request, so clicks during the save and its reload are refused;
        // applyPendingAction in the reload clears it.
        markBusy();
        R2ApiService api = RetrofitRxJavaHelper.api();
        // ddnsAmend runs only after the session refresh answers; a logged-out refresh ends the
        // chain empty, so onNext never runs here.
        refreshTimeThen(api, api.ddnsAmend(CommonUtils.toJsonBody(ddns)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Ddns>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(Ddns v) {
                        if (v == null) {
                            // A null reply broadcasts the failure and skips the reload.
                            CommonUtils.sendFailGetResultBroadcast(context);
                            return;
                        }
                        if (v.logoutedFailedGetResult()) {
                            CommonUtils.sendAuthLostAutoBroadcast(context);
                            return;
                        }
                        // Only the result code is recorded here; the toast waits for
                        // applyPendingAction.
                        if (v.isResultOk()) {
                            markPendingSuccess();
                        } else {
                            markPendingFailure();
                        }
                        // The reload shows the stored settings and the result toast.
                        loadDdns(context);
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

    @Override
    public void dismissDialogs() {
        // Called by the host on destroy, so the wait dialog shown by the constructor or by Apply
        // doesn't outlive the page.
        LoadingDialog.dismiss();
    }
}
