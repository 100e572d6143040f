/*
 * Builds a DHCP settings form in code, inside a padded vertical container: LAN IP, a read-only
 * netmask, a disable/enable radio pair, start and end IPs, and a lease time. On construction it
 * shows a loading dialog and fetches the LAN information, then the DHCP information, and fills the
 * fields while one-shot ignore flags stop its own listeners from reacting to those programmatic
 * changes. Text watchers keep the LAN IP under a 192.168. prefix and keep the start and end IPs in
 * the LAN's first three octets. submit() validates the form and asks for confirmation; saveDhcp()
 * then sends the DHCP change, then the LAN IP change, and reloads the form.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.rxjava3.functions.Function;

import callback.Dialogable;

import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.local.Dhcp;
import com.renrolix.mobilink.jazzwifi2.http.json.local.IpInformation;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.ObservableSource;

import loading.LoadingDialog;

import okhttp3.RequestBody;

import app.util.CommonUtils;
import app.util.ResourceUtils;
import app.util.TextLayoutUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * DHCP 配置
 */
public class SetDHCPLayout extends UpLinearLayout implements Dialogable{
      /**
       * Holds the most recent confirmation dialog, from either confirmDisable() or submit(), so
       * that dismissDialogs() can close it.
       */
      private AlertDialog dialog;
    /**
     * Set again by every constructor call, so all instances see the value measured by the most
     * recently built layout.
     */
    public static int labelWidth=20;
    public SetDHCPLayout(Context context) {
        super(context);
        // Shrinks textSize so that the sample label string fits a width of 25dp, using the
        // project's text-fitting helper.
        this.textSize = TextLayoutUtils.fitTextSizeToWidth(getContext(), this.textSize, CommonUtils.dpToPixels
                        (getContext(), 25),
                "-Lease Time(s)-:--Nonaktifkan---Aktifkan-");
        Paint textPaint = new Paint();
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(CommonUtils.spToPx(getContext(), this.textSize));
        // Label width is the bold width of "Lease Time(s) " at the fitted size plus 10dp, rounded
        // to the nearest pixel by adding 0.5 before the int cast.
        labelWidth = (int) (textPaint.measureText("Lease Time(s)" + " ") + CommonUtils.dpToPixels(getContext(),
                10) + 0.5f);

        int edge = CommonUtils.dpToPixels(context, 10);   //The margin to the page boundary
        setOrientation(LinearLayout.VERTICAL);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        LayoutParams containerP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        containerP.setMargins(edge, edge, edge, edge);
        container.setLayoutParams(containerP);
        addView(container);
        // The rows must exist before this point, because the listeners below and setEnterFocusNext
        // reference lanIp, startIp, endIp and leaseTime.
        setupViews();
        // Enter on the LAN IP moves on to the start IP. When DHCP is disabled, the start row is
        // hidden, so focus is just cleared instead. When isBusyOrLoading() is true, the event is left
        // to default handling.
        lanIp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (isBusyOrLoading()) {
                    return false;
                }
                if (!enable_radio.isChecked()) {
                    lanIp.clearFocus();
                    return true;
                }
                // An actionId of 0 is the value Android passes for a plain Enter key rather than
                // an IME action button; any other action is left to default handling.
                if (actionId == 0) {
                    startIp.requestFocus();
                    startIp.setSelection(startIp.length());
                    return true;
                }
                return false;
            }
        });
        // Chains Enter from start IP to end IP and from end IP to lease time, through a helper in
        // the parent layout.
        setEnterFocusNext(startIp, endIp);
        setEnterFocusNext(endIp, leaseTime);

        // The loading dialog is only dismissed in loadDhcpInfo's onNext, after the fields have
        // been filled.
        LoadingDialog.show(getContext(), "", getContext().getString(R.string.loading_content));
        loadDhcpInfo(context);
    }

    private String replaceLastOctet(String ip, String newHost) {
        return ip.substring(0, ip.lastIndexOf(".") + 1) + newHost;
    }

    private Button addButton(String title) {
        Context context = getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Converts 5dp to pixels, rounded; at density 2.0 this is 10px, so the button gets 20px of
        // horizontal padding.
        int padding = (int) (dm.density * 5 + 0.5f);  // padding

        Button button = new Button(context);
        button.setTextSize(15);
        button.setTextColor(Color.BLACK);
        button.setText(title);
        button.setBackgroundResource(R.drawable.btn_main);
        button.setPadding(padding * 2, 0, padding * 2, 0);

        // Wrap-content size with right gravity puts the button at the right edge of the vertical
        // container, below the rows added before it.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT;
        lp.topMargin = (int) (dm.density * 10 + 0.5f);
        lp.rightMargin = padding;
        button.setLayoutParams(lp);
        container.addView(button);
        return button;
    }

    /** 添加一行标签与输入框，返回 EditText */
    private EditText addEditRow(String label, int maxLen, boolean isPassword) {
        // Label and field share the row width 2:3 through zero widths and weights; the row is
        // appended to container, and the returned EditText's parent is that row, which setupViews
        // relies on.
        Context context = getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);

        TextView tv = new TextView(context);
        tv.setTextSize(15);
        tv.setTextColor(Color.BLACK);
        tv.setText(label);
        tv.setFocusableInTouchMode(true);
        LayoutParams tvp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        tvp.gravity = Gravity.CENTER_VERTICAL;
        tvp.leftMargin = (int) (dm.density * 5 + 0.5f);
        tvp.weight = 2;
        tv.setLayoutParams(tvp);

        EditText et = new EditText(context);
        et.setTextSize(15);
        et.setTextColor(Color.BLACK);
        // maxLen caps the input length; every caller in this class passes 32.
        CommonUtils.setMaxLength(et, maxLen);
        CommonUtils.setPrintableKeyListener(et);
        // Only when isPassword is true is the field switched to hidden text; no caller here passes
        // true.
        if (isPassword) {
            CommonUtils.setPasswordVisible(et, false);
        }
        LayoutParams etp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        etp.gravity = Gravity.CENTER_VERTICAL;
        etp.leftMargin = (int) (dm.density * 5 + 0.5f);
        etp.rightMargin = (int) (dm.density * 5 + 0.5f);
        etp.weight = 3;
        et.setLayoutParams(etp);

        row.addView(tv);
        row.addView(et);

        LayoutParams rowp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowp.topMargin = (int) (dm.density * 10 + 0.5f);
        container.addView(row, rowp);
        return et;
    }

    /** 添加一行标签与两个单选按钮，返回 RadioGroup */
    private RadioGroup addRadioRow(String label, String onText, String offText) {
        // The first radio button gets onText and the second gets offText, in that child order.
        // setupViews passes the disable text first, so its getChildAt(0)/getChildAt(1) casts
        // depend on this order.
        Context context = getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final int padding = (int) (dm.density * 5 + 0.5f);  // padding

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);

        TextView tv = new TextView(context);
        tv.setTextSize(15);
        tv.setTextColor(Color.BLACK);
        tv.setText(label);
        tv.setFocusableInTouchMode(true);
        LayoutParams tvp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        tvp.gravity = Gravity.CENTER_VERTICAL;
        tvp.leftMargin = padding;
        tvp.weight = 2;
        tv.setLayoutParams(tvp);

        RadioGroup markRadioGroup = new RadioGroup(context);
        markRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams rgp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        rgp.gravity = Gravity.CENTER_VERTICAL;
        rgp.weight = 3;

        RadioButton rb1 = new RadioButton(context);
        rb1.setTextSize(15);
        rb1.setTextColor(Color.BLACK);
        rb1.setText(onText);
        rb1.setSingleLine();
        // Zero width with equal weights gives the two radio buttons equal halves of the group's
        // share of the row.
        RadioGroup.LayoutParams rb1p = new RadioGroup.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        rb1p.gravity = Gravity.CENTER_VERTICAL;
        rb1p.weight = 1;

        RadioButton rb2 = new RadioButton(context);
        rb2.setTextSize(15);
        rb2.setTextColor(Color.BLACK);
        rb2.setText(offText);
        rb2.setSingleLine();
        RadioGroup.LayoutParams rb2p = new RadioGroup.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        rb2p.gravity = Gravity.CENTER_VERTICAL;
        rb2p.weight = 1;

        markRadioGroup.addView(rb1, rb1p);
        markRadioGroup.addView(rb2, rb2p);

        row.addView(tv);
        row.addView(markRadioGroup, rgp);

        LayoutParams rowp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The radio row gets 15dp above it, where edit rows get 10dp, and a 5dp bottom margin.
        rowp.topMargin = (int) (dm.density * 15 + 0.5f);
        rowp.bottomMargin = padding;
        container.addView(row, rowp);
        return markRadioGroup;
    }

    /**
     * Rows are added in display order: LAN IP, netmask, mode, start, end, lease, then the submit
     * button. After that the listeners are attached, and they all share the ignore flags with
     * fillFields and submit.
     */
    private void setupViews() {
        lanIp = addEditRow(                             ResourceUtils.getStringById(getContext(),R.string
                .setting_advanced_dhcp_lan_ip), 32, false);
        lanNetmask = addEditRow(                      ResourceUtils.getStringById(getContext(),R.string
                .setting_advanced_dhcp_lan_netmask), 32, false);
        modeGroup = addRadioRow(                   ResourceUtils.getStringById(getContext(),R.string
                .setting_advanced_dhcp_mode),
                ResourceUtils.getStringById(getContext(),R.string.setting_dhcp_mode_disable),
                                                   ResourceUtils.getStringById(getContext(),R.string
                                                           .setting_dhcp_mode_enable));

        // Child 0 is the disable option and child 1 the enable option, because of the argument
        // order passed to addRadioRow above.
        disable_radio     =   (RadioButton)   modeGroup.getChildAt(0);
        enable_radio =  (RadioButton)   modeGroup.getChildAt(1);
        startIp = addEditRow(        ResourceUtils.getStringById(getContext(),R.string
                .setting_advanced_dhcp_start_ip_address), 32, false);
        endIp = addEditRow(            ResourceUtils.getStringById(getContext(),R.string
                .setting_advanced_dhcp_end_ip_address), 32, false);
        leaseTime = addEditRow(         ResourceUtils.getStringById(getContext(),R.string
                .setting_advanced_dhcp_leasetime), 32, false);
        // Restricts the lease field to the numeric keyboard; submit still parses and range-checks
        // the text.
        leaseTime.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The parent of each EditText is the row built by addEditRow, so these handles show or
        // hide a label and its field together.
        startRow = (LinearLayout) startIp.getParent();
        endRow = (LinearLayout) endIp.getParent();
        leaseRow = (LinearLayout) leaseTime.getParent();

        Button submitBtn = addButton(ResourceUtils.getStringById(getContext(), R.string.submit));

        // 禁止被修改
        lanNetmask.setTextColor(Color.GRAY);
        // The netmask is display-only; its text is only set from loaded data in fillFields and is
        // never sent by saveDhcp.
        lanNetmask.setEnabled(false);

        submitBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Clicks are ignored while the parent layout reports busy or loading, so a second
                // submit cannot start during a save or reload.
                if (isBusyOrLoading()) {
                    return;
                }
                submit();
            }
        });

        lanIp.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // A one-shot flag: the code that set it calls setText, this callback consumes the
                // flag and returns, and the next user edit is handled normally.
                if (ignoreLanIpChange) {
                    ignoreLanIpChange = false;
                    return;
                }
                String text = s.toString();
                if (!text.startsWith("192.168.")) {
                    String prefix = "192.168.";
                    if (text.length() > 8) {
                        prefix += text.substring(8);
                    }
                    if (prefix.contains("..")) {
                        prefix = prefix.replace("..", ".");
                    }
                    text = prefix;
                    // The flag makes the nested afterTextChanged that setText triggers return at
                    // once; this call then continues with the corrected text.
                    ignoreLanIpChange = true;
                    lanIp.setText(text);
                    lanIp.setSelection(text.length());
                }

                int dotCount = text.length() - text.replace(".", "").length();

                // With two dots (for example "192.168.1") the subnet is still being typed, so
                // start and end are overwritten with the same partial text, with their watchers
                // suppressed.
                if (dotCount == 2) {
                    ignoreStartChange = true;
                    startIp.setText(text);
                    ignoreEndChange = true;
                    endIp.setText(text);
                } else if (dotCount == 3) {
                    String startIpText = startIp.getText().toString();
                    String startIpRButComplete = !(startIpText.indexOf(".",8) == -1) ? startIpText.
                            substring(startIpText.lastIndexOf(".")) : ".";

                    String endIpText = endIp.getText().toString();
                    String endIpRButComplete = !(endIpText.indexOf(".",8) == -1) ? endIpText.
                            substring(endIpText.lastIndexOf(".")) : ".";
                    String replace = text.substring(0, text.lastIndexOf("."));

                    ignoreStartChange = true;

                    startIp.setText(replace + startIpRButComplete);
                    ignoreEndChange = true;
                    endIp.setText(replace + endIpRButComplete);
                }
            }
        });

        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Set by fillFields only when setChecked will really change the checked button, so
                // that load-time selection neither shows the confirmation dialog nor swallows a
                // later user change.
                if (ignoreRadioChange) {
                    ignoreRadioChange = false;
                    return;
                }
                if (disable_radio.isChecked()) {
                    // Choosing disable does not hide the rows yet; confirmDisable hides them only
                    // after OK, and Cancel re-checks enable.
                    confirmDisable();
                } else if (enable_radio.isChecked()) {
                    startRow.setVisibility(View.VISIBLE);
                    endRow.setVisibility(View.VISIBLE);
                    leaseRow.setVisibility(View.VISIBLE);
                }
            }
        });

        startIp.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (ignoreStartChange) {
                    ignoreStartChange = false;
                    return;
                }
                String lanIpText = lanIp.getText().toString();
                String startIpText = s.toString();
                int lanParts = lanIpText.split("\\.").length;
                int startParts = startIpText.split("\\.").length;

                if (startParts < lanParts) {
                    if (lanParts == 4) {
                        int lanPrefixEnd = lanIpText.lastIndexOf(".") + 1;
                        if (lanPrefixEnd <= lanIpText.length()) {
                            String prefix = lanIpText.substring(0, lanPrefixEnd);
                            if (!prefix.equals(startIpText)) {
                                ignoreStartChange = true;
                                startIp.setText(prefix);
                                startIp.setSelection(prefix.length());
                            }
                        }
                    }
                } else if (lanParts == 4 && startParts == 4) {
                    int lanPrefixEnd = lanIpText.lastIndexOf(".") + 1;
                    int startPrefixEnd = startIpText.lastIndexOf(".") + 1;
                    String prefix = lanIpText.substring(0, lanPrefixEnd);
                    String startPrefix = startIpText.substring(0, startPrefixEnd);
                    if (!prefix.equals(startPrefix)) {
                        ignoreStartChange = true;
                        startIp.setText(prefix);
                        startIp.setSelection(prefix.length());
                    }
                } else if (lanParts < 4) {
                    ignoreStartChange = true;
                    startIp.setText(lanIpText);
                    startIp.setSelection(lanIpText.length());
                }
            }
        });

        endIp.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (ignoreEndChange) {
                    ignoreEndChange = false;
                    return;
                }
                String lanIpText = lanIp.getText().toString();
                String endIpText = s.toString();
                int lanParts = lanIpText.split("\\.").length;
                int endParts = endIpText.split("\\.").length;

                // Same rules as the start IP watcher, applied to endIp with its own one-shot flag.
                if (endParts < lanParts) {
                    if (lanParts == 4 && endParts < 4) {
                        int lanPrefixEnd = lanIpText.lastIndexOf(".") + 1;
                        if (lanPrefixEnd <= lanIpText.length()) {
                            String prefix = lanIpText.substring(0, lanPrefixEnd);
                            if (!prefix.equals(endIpText)) {
                                ignoreEndChange = true;
                                endIp.setText(prefix);
                                endIp.setSelection(prefix.length());
                            }
                        }
                    }
                } else if (lanParts == 4 && endParts == 4) {
                    int lanPrefixEnd = lanIpText.lastIndexOf(".") + 1;
                    int endPrefixEnd = endIpText.lastIndexOf(".") + 1;
                    String prefix = lanIpText.substring(0, lanPrefixEnd);
                    String endPrefix = endIpText.substring(0, endPrefixEnd);
                    if (!prefix.equals(endPrefix)) {
                        ignoreEndChange = true;
                        endIp.setText(prefix);
                        endIp.setSelection(prefix.length());
                    }
                } else if (lanParts < 4) {
                    ignoreEndChange = true;
                    endIp.setText(lanIpText);
                    endIp.setSelection(lanIpText.length());
                }
            }
        });
    }

    /**
     * Only OK hides the start, end and lease rows. Both Cancel and dismissing the dialog re-check
     * enable, which fires the mode listener again and makes the rows visible.
     */
    private void confirmDisable() {
        AlertDialog d = new AlertDialog.Builder(getContext(), R.style.JwAlertDialog)
                .setMessage(ResourceUtils.getStringById(getContext(),R.string.online_dhcp_settings_dial_msg))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startRow.setVisibility(View.GONE);
                        endRow.setVisibility(View.GONE);
                        leaseRow.setVisibility(View.GONE);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        enable_radio.setChecked(true);
                    }
                })
                .create();
        d.show();
        // The cancel listener covers back-press or outside-touch dismissal, which would otherwise
        // leave disable checked while the rows stay visible.
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                enable_radio.setChecked(true);
            }
        });
        dialog=d;
    }

    /**
     * The result comes from isIpAddress alone.
     */
    private boolean isValidIp(String ip) {
        CommonUtils.isValidIpv4(ip);
        return isIpAddress(ip);
    }

    /**
     * Integer.valueOf throws for empty text, non-digits or values beyond int range, and each of
     * these returns false after printing the stack trace.
     */
    private boolean isNumber(String str) {
        try {
            Integer.valueOf(str);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isIpAddress(String value) {
        String ip = "^(2(5[0-5]|[0-4]\\d)|[01]?[\\d]{1,2})\\.(2(5[0-5]|[0-4]\\d)|[01]?[\\d]{1,2})\\.(2(5[0-5]|[0-4]\\d)|[01]?[\\d]{1,2})\\.(2(5[0-4]|[0-4]\\d)|1[\\d]{2}|[1-9]\\d|[1-9])$";
        return value.matches(ip);
    }

    /**
     * Compares only the last octets, and only a strict less-than passes: .100 against .249 is
     * true, equal values are false. The [3] index needs four parts, which submit guarantees by
     * validating both IPs before calling this.
     */
    private boolean isStartBelowEnd() {
        String startText = startIp.getText().toString();
        String endText = endIp.getText().toString();
        String startSeg = startText.split("\\.")[3];
        String endSeg = endText.split("\\.")[3];
        try {
            int startLast = Integer.parseInt(startSeg);
            int endLast = Integer.parseInt(endSeg);
            return startLast < endLast;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void fillFields(String lanIpVal, String lanNetmaskVal, String disabled,
            String startVal, String endVal, String leaseVal) {
        // A disabled value of "1" hides the range rows and selects disable; any other value,
        // including null, shows them and selects enable.
        if ("1".equals(disabled)) {
            startRow.setVisibility(View.GONE);
            endRow.setVisibility(View.GONE);
            leaseRow.setVisibility(View.GONE);
            // setChecked on an already-checked button fires no listener, so the flag is armed only
            // when the check will really change; otherwise it would stay set and swallow the
            // user's next mode change.
            ignoreRadioChange = !disable_radio.isChecked();
            disable_radio.setChecked(true);
        } else {
            startRow.setVisibility(View.VISIBLE);
            endRow.setVisibility(View.VISIBLE);
            leaseRow.setVisibility(View.VISIBLE);
            ignoreRadioChange = !enable_radio.isChecked();
            enable_radio.setChecked(true);
        }
        // Each watched field gets its flag just before its setText, so none of the watchers
        // rewrites the loaded values. leaseTime and lanNetmask have no watchers and need no flag.
        ignoreLanIpChange = true;
        lanIp.setText(lanIpVal);
        ignoreStartChange = true;
        startIp.setText(startVal);
        ignoreEndChange = true;
        endIp.setText(endVal);
        leaseTime.setText(leaseVal);
        lanNetmask.setText(lanNetmaskVal);
    }

    public void loadDhcpInfo(final Context context) {
        final R2ApiService api = RetrofitRxJavaHelper.api();
        // LAN information is fetched first and kept in dhcpState.ipInfo, then the DHCP information.
        // onNext fires only when both have arrived, so both fields of dhcpState are set there.
        api.dhcpLanInformation()
                .flatMap(new Function<IpInformation, ObservableSource<Dhcp>>() {
                    @Override
                    public ObservableSource<Dhcp> apply(IpInformation ipInformation)
                            throws Throwable {
                        // Runs on the io scheduler, before the DHCP request is issued, so ipInfo
                        // is always set by the time onNext reads it.
                        dhcpState.ipInfo = ipInformation;
                        return api.dhcpInformation();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Dhcp>() {
                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Dhcp result) {
                        dhcpState.dhcp = result;
                        String lanIpVal = dhcpState.ipInfo.router.lanIp;
                        String lanNetmaskVal = dhcpState.ipInfo.router.lanNetmask;
                        String disabled = dhcpState.dhcp.dhcp.disabled;
                        String starts = dhcpState.dhcp.getStart();
                        String ends = dhcpState.dhcp.getEnd();
                        String leases = dhcpState.dhcp.getLeaseTimeSecond();
                        fillFields(lanIpVal, lanNetmaskVal, disabled,
                                replaceLastOctet(lanIpVal, starts),
                                replaceLastOctet(lanIpVal, ends), leases);
                        // markLoaded is called before applyPendingAction, and the loading dialog
                        // is dismissed last, after both.
                        markLoaded();
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        applyPendingAction();
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * This needs dhcpState.dhcp from a successful loadDhcpInfo, because the request starts as a copy
     * of the loaded DTO. When DHCP is disabled, start, limit and lease stay as loaded and only the
     * enable flag changes.
     */
    public void saveDhcp(final Context context) {
        // Copies the loaded DHCP settings, sets the enable flag, and when enabled also sets start,
        // limit and lease from the form. It sends this through refreshTimeThen, then sends the LAN
        // IP as a second request. Both requests run on the io scheduler and the result is handled
        // on the main thread.
        markBusy();
        final R2ApiService api = RetrofitRxJavaHelper.api();

        Dhcp.DhcpDTO amendDhcpInfo = new Dhcp.DhcpDTO();
        amendDhcpInfo.set(dhcpState.dhcp.dhcp);
        boolean isEnable = enable_radio.isChecked();
        amendDhcpInfo.setEnable(isEnable);
        if (isEnable) {
            String startIpText = startIp.getText().toString();
            String endIpText = endIp.getText().toString();
            int endSeg = endIpText.lastIndexOf(".") + 1;
            int startSeg = startIpText.lastIndexOf(".") + 1;
            String endIps = endIpText.substring(endSeg);
            String startIps = startIpText.substring(startSeg);
            amendDhcpInfo.setTheStart(startIps);
            amendDhcpInfo.setTheLimit(startIps, endIps);
            amendDhcpInfo.leaseTime = leaseTime.getText().toString();
        }

        // The LAN IP request starts only after the DHCP amend stream emits, so the two changes are
        // applied in this order.
        refreshTimeThen(api, api.dhcpAmend(CommonUtils.toJsonBody(amendDhcpInfo)))
                .flatMap(new Function<Dhcp.DhcpDTO, ObservableSource<IpInformation>>() {
                    @Override
                    public ObservableSource<IpInformation> apply(
                            Dhcp.DhcpDTO v)
                            throws Throwable {
                        // Only lanIp is filled in; the request body is built from this otherwise
                        // new object.
                        IpInformation ipInformation = new IpInformation();
                        ipInformation.lanIp = lanIp.getText().toString();
                        RequestBody requestBody = CommonUtils.toJsonBody(ipInformation);
                        return api.dhcpLanAmend(requestBody);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IpInformation>() {
                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(IpInformation resultData) {
                        // The LAN amend result sets a pending success or failure mark, and
                        // loadDhcpInfo then reloads the form and calls applyPendingAction once the
                        // data is back.
                        if (resultData.isResultOk()) {
                            markPendingSuccess();
                        } else {
                            markPendingFailure();
                        }
                        loadDhcpInfo(context);
                    }
                });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, focusing the failing field: LAN
     * IP, lease range, start IP, end IP, start below end, lease number, and finally the router
     * address against the range. A confirmation dialog appears only after all of them pass.
     */
    public void submit() {
        final Context context = getContext();
        String lanIpText = lanIp.getText().toString();
        String startIpText = startIp.getText().toString();
        String endIpText = endIp.getText().toString();
        String leaseTimeText = leaseTime.getText().toString();

        // Enabled means "disable is not checked", so having neither button checked also counts as
        // enabled.
        boolean isEnable = !disable_radio.isChecked();
        boolean isLanIpValid = isValidIp(lanIpText);

        if (!isLanIpValid) {
            CommonUtils.showToastMessage(context, R.string.invalid_ip);
            lanIp.requestFocus();
            lanIp.setSelection(lanIp.length());
            return;
        }

        if (isEnable) {
            // Empty lease text leaves lease at 0, which then fails the range check, so an empty
            // lease is reported as out of range.
            int lease = 0;
            if (!TextUtils.isEmpty(leaseTimeText)) {
                try {
                    lease = Integer.parseInt(leaseTimeText);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, ResourceUtils.getStringById(context, R.string.invalid_number), Toast.LENGTH_SHORT).show();
                    leaseTime.setText("");
                    leaseTime.requestFocus();
                    return;
                }
            }
            // Accepts 86400 to 604800 seconds inclusive; for example, 86400 passes and 3600 clears
            // the field and shows the range message.
            if (lease < 86400 || lease > 604800) {
                Toast.makeText(context, ResourceUtils.getStringById(context, R.string.dhcp_leasetime_range), Toast.LENGTH_SHORT).show();
                leaseTime.setText("");
                leaseTime.requestFocus();
                return;
            }
        }

        if (isLanIpValid && !isEnable) {
            int prefixEnd = lanIpText.lastIndexOf(".") + 1;
            if (!isValidIp(startIpText)) {
                startIpText = lanIpText.substring(0, prefixEnd) + "100";
                ignoreStartChange = true;
                startIp.setText(startIpText);
            }
            if (!isValidIp(endIpText)) {
                endIpText = lanIpText.substring(0, prefixEnd) + "249";
                ignoreEndChange = true;
                endIp.setText(endIpText);
            }
        } else if (isEnable && !isValidIp(startIpText)) {
            CommonUtils.showToastMessage(context, R.string.invalid_ip);
            startIp.requestFocus();
            startIp.setSelection(startIp.length());
            return;
        } else if (isEnable && !isValidIp(endIpText)) {
            CommonUtils.showToastMessage(context, R.string.invalid_ip);
            endIp.requestFocus();
            endIp.setSelection(endIp.length());
            return;
        } else if (isEnable && !isStartBelowEnd()) {
            Toast.makeText(context, ResourceUtils.getStringById(getContext(),R.string
                    .online_dhcp_settings_ip_warning), Toast.LENGTH_SHORT).show();
            endIp.requestFocus();
            endIp.setSelection(endIp.length());
            return;
        } else if (isEnable && !isNumber(leaseTimeText)) {
            Toast.makeText(context, ResourceUtils.getStringById(getContext(),R.string.dhcp_leasetime_range), Toast.LENGTH_SHORT).show();
            leaseTime.requestFocus();
            leaseTime.setSelection(leaseTime.length());
            return;
        }

        // Every IP here has passed isIpAddress or was rebuilt from a valid prefix, so each last
        // part is numeric and parseInt cannot throw.
        String routerHost = lanIpText.substring(lanIpText.lastIndexOf(".") + 1);
        String startHost = startIpText.substring(startIpText.lastIndexOf(".") + 1);
        String endHost = endIpText.substring(endIpText.lastIndexOf(".") + 1);

        int routerNum = Integer.parseInt(routerHost);
        int startNum = Integer.parseInt(startHost);
        int endNum = Integer.parseInt(endHost);

        // The router's own address may not fall inside the DHCP range, endpoints included; for
        // example, router .150 with range .100 to .249 is rejected. The check also runs when DHCP
        // is disabled.
        if (routerNum >= startNum && routerNum <= endNum) {
            Toast.makeText(context, ResourceUtils.getStringById(getContext(),R.string
                    .online_dhcp_settings_iprange_warning), Toast.LENGTH_SHORT).show();
            lanIp.requestFocus();
            lanIp.setSelection(lanIp.length());
            return;
        }

        hideKeyboard();
        clearFocusedChild();
        // The save starts only from this dialog's positive button, which shows the loading dialog
        // and then calls saveDhcp; Cancel does nothing.
        AlertDialog d = new AlertDialog.Builder(context, R.style.JwAlertDialog)
                .setMessage(ResourceUtils.getStringById(getContext(),
                                                  R.string.dhcp_restart_warning_message))
                .setPositiveButton(R.string.warning_p, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        LoadingDialog.show(context, R.string.loading_content);
                        saveDhcp(context);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        d.show();
        dialog=d;
    }


    /**
     * The ignore flags are one-shot: they are set right before a programmatic setText or
     * setChecked and cleared by the matching listener on its next call.
     */
    boolean ignoreRadioChange = false;
    boolean ignoreLanIpChange = false;
    boolean ignoreStartChange = false;
    boolean ignoreEndChange = false;
    RadioGroup modeGroup;
    RadioButton disable_radio;
    LinearLayout startRow;
    LinearLayout endRow;
    LinearLayout leaseRow;
    /**
     * Filled by loadDhcpInfo; saveDhcp reads dhcpState.dhcp, so it needs a completed load first.
     */
    private DhcpState dhcpState = new DhcpState();

    EditText    lanIp;
    EditText    lanNetmask;
    RadioButton enable_radio;
    EditText    startIp;
    EditText    endIp;
    EditText    leaseTime;
    LinearLayout   container;
    /**
     * Starting size in sp; the constructor replaces it with the fitted size before measuring
     * labelWidth.
     */
    int textSize=15;

    /**
     * Holds the DHCP and LAN information loaded from the router.
     */
    private static class DhcpState {
        /**
         * The most recent DHCP response; saveDhcp copies its inner DTO as the basis of each change
         * request.
         */
        Dhcp dhcp;
        /**
         * Set inside the flatMap of loadDhcpInfo, before the DHCP request runs.
         */
        IpInformation ipInfo;
    }


    @Override
    public void dismissDialogs() {
        // Only the last dialog created by confirmDisable or submit is tracked; the shared loading
        // dialog is dismissed in any case.
        if (null!=dialog && dialog.isShowing()){
            dialog.dismiss();
        }
        LoadingDialog.dismiss();
    }
}
