/*
 * Builds an IP-filter settings view: an enable checkbox, a warning line, an editable IP list, a
 * help label and an apply button, all stacked in one inner vertical container. Construction shows
 * a loading dialog and calls loadIpFilter, which chains three requests (LAN info, filter status,
 * full filter list) on the io scheduler and hands the results to showIpList on the main thread.
 * The apply button runs validateAndSave, which checks each real entry and then calls saveIpFilter.
 * saveIpFilter sends the on/off switch and, when on, the list, then reloads through loadIpFilter.
 * The private FilterState holds the last loaded responses, and validation reads the LAN address
 * from it.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolix.mobilink.jazzwifi2.R;
import io.reactivex.rxjava3.functions.Function;

import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.IpFilter;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.IpFilter2;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.IpFilterReadOrDelete;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.IpFilterSet;
import com.renrolix.mobilink.jazzwifi2.http.json.local.IpInformation;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;
import com.renrolix.mobilink.jazzwifi2.utils.top_tek_QR_list;

import callback.Dialogable;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import app.util.CommonUtils;
import app.util.ResourceUtils;

/**
 * Implements Dialogable so an owner can call dismissDialogs and close the loading dialog that this
 * view opens.
 */
public class SetIpFilterLayout extends UpLinearLayout implements Dialogable {
    /**
     * Static, so every instance shares it; each constructor overwrites it with the help string
     * before initFilterLabel reads it as the label text.
     */
    static String title;
    /**
     * Filled stage by stage in loadIpFilter; validateAndSave reads only its lanIp.
     */
    private final FilterState filterState = new FilterState();
    int textSize = 15;
    LinearLayout container;
    CheckBox enableCheckBox;
    top_tek_QR_list ipListView;
    /**
     * Starts as ten "-" placeholders handed to ipListView; showIpList later replaces the view's
     * items with a new list, but this field keeps the placeholders.
     */
    List<String> ipList;
    /**
     * The help label made in initFilterLabel; it is shown and hidden together with ipListView.
     */
    TextView label;

    public SetIpFilterLayout(Context context) {
        super(context);

        title = ResourceUtils.getStringById(context, R.string.ipfiltersetting_enableipfilter_help);
        // 10 dp in pixels, used on all four sides of the inner container.
        final int marginPx = CommonUtils.dpToPixels(context, 10.0F);
        setOrientation(LinearLayout.VERTICAL);

        container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        LinearLayout.LayoutParams lp1 = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp1.setMargins(marginPx, marginPx, marginPx, marginPx);
        container.setLayoutParams(lp1);
        addView(container);


        // Order matters: initCheckBox creates ipListView and initFilterLabel sets label, and
        // hideFilter touches both, so calling it earlier would hit null fields.
        initCheckBox();
        initFilterLabel();
        hideFilter();
        // This dialog is closed in loadIpFilter's onNext or by dismissDialogs().
        LoadingDialog.show(getContext(), "", getContext().getString(R.string.please_wait));

        // Returns at once; the list fills in later on the main thread.
        loadIpFilter(context);
    }

    private Button addButton(String name) {
        Context context = getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 5 dp rounded to the nearest pixel, e.g. density 2.75 gives 13.75 + 0.5 = 14.25, cast to
        // 14 px; the button gets twice this as horizontal padding.
        int marginPx = (int)(5 * dm.density + 0.5f);

        Button btnDid = new Button(context);
        btnDid.setTextSize(15);
        btnDid.setTextColor(Color.BLACK);
        btnDid.setText(name);
        btnDid.setBackgroundResource(R.drawable.bg_btn_custom);
        btnDid.setPadding(2 * marginPx, 0, 2 * marginPx, 0);
        LinearLayout.LayoutParams p2 =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Right-aligns the button inside the vertical container.
        p2.gravity = Gravity.RIGHT;
        p2.topMargin = (int) (10 * dm.density + 0.5f);
        p2.rightMargin = marginPx;

        btnDid.setLayoutParams(p2);
        container.addView(btnDid);
        return btnDid;
    }

    /**
     * Adds a single label, or a row of a label and a value label, to the container.
     */
    private TextView[] addTextRow(String... str) {
        Context context = getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int marginPx = (int)(5 * dm.density + 0.5f);

        // Sized to the argument count; one string fills one slot, and the row branch fills only
        // slots 0 and 1.
        final TextView[] labels = new TextView[str.length];
        TextView label;
        if (str.length == 1) {
            label = new TextView(context);
            label.setTextSize(15);
            label.setTextColor(Color.BLACK);
            label.setText(str[0]);
            labels[0] = label;
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = marginPx;
            params.rightMargin = marginPx;
            params.leftMargin = marginPx;
            label.setLayoutParams(params);
            container.addView(label);
        } else {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            label = new TextView(context);
            label.setTextSize(15);
            label.setTextColor(Color.BLACK);
            label.setText(str[0]);
            // Only the row form makes its name label focusable in touch mode.
            label.setFocusableInTouchMode(true);
            LinearLayout.LayoutParams p3 =
                    new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            p3.gravity = Gravity.CENTER_VERTICAL;
            p3.leftMargin = marginPx;
            // Both row children have zero width, so weights 1 and 3 split the row 1:3, e.g. a 400
            // px row gives about 100 and 300 px before margins.
            p3.weight = 1;
            label.setLayoutParams(p3);

            // Gets no text here; a caller can set it through the returned array.
            final TextView valueLabel = new TextView(context);
            valueLabel.setTextSize(13);
            valueLabel.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams p4 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            p4.gravity = Gravity.CENTER_VERTICAL;
            p4.leftMargin = (int) (5 * dm.density + 0.5f);
            p4.rightMargin = (int) (5 * dm.density + 0.5f);
            p4.weight = 3;
            valueLabel.setLayoutParams(p4);
            line.addView(label);
            line.addView(valueLabel);

            labels[0] = label;
            labels[1] = valueLabel;
            LinearLayout.LayoutParams p5 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            p5.topMargin = (int) (10 * dm.density + 0.5f);
            container.addView(line, p5);
        }

        return labels;
    }


    private void initCheckBox() {
        enableCheckBox = new CheckBox(getContext());
        enableCheckBox.setTextSize(textSize);
        enableCheckBox.setTextColor(Color.BLACK);
        String text = ResourceUtils.getStringById(getContext(), R.string.ipfiltersetting_enableipfilter);
        enableCheckBox.setText(text);
        // Fires both on user taps and on setChecked from showFilter and hideFilter.
        enableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Does nothing while ipListView is unset or isBusyOrLoading() is true; then the
                // visibility changes only through showFilter and hideFilter.
                if (ipListView != null && !isBusyOrLoading()) {
                    if (enableCheckBox.isChecked()) {
                        ipListView.setVisibility(VISIBLE);
                        label.setVisibility(VISIBLE);
                    } else {
                        ipListView.setVisibility(GONE);
                        label.setVisibility(GONE);
                    }
                }
            }
        });
        container.addView(enableCheckBox);

        // A local that hides the label field; this warning line is never hidden.
        TextView label = new TextView(getContext());
        label.setTextSize((int) 13);
        label.setTextColor(Color.BLACK);
        text = ResourceUtils.getStringById(getContext(), R.string.ipfiltersetting_warning);
        label.setText(text);
        container.addView(label);

        // ip list
        ipList = new ArrayList<>();
        // Ten slots of "-", the value validateAndSave skips as empty.
        int num = 10;
        for (int i = 0; i < num; i++) {
            ipList.add("-");
        }
        ipListView = new top_tek_QR_list(getContext(), ipList, top_tek_QR_list.AddressType.IP);
        container.addView(ipListView);
    }

    /**
     * Replaces the view's items directly, then refresh() redraws them; the server's enable flag
     * alone picks whether the list is shown.
     */
    private void showIpList(boolean enable, List<String> list) {
        ipListView.items = list;
        ipListView.refresh();

        if (enable) {
            showFilter();
        } else {
            hideFilter();
        }
    }

    private void hideFilter() {
        // Calling setChecked also fires the listener, but the explicit visibility calls below make
        // the result hold even when the listener's guard skips it.
        enableCheckBox.setChecked(false);
        ipListView.setVisibility(GONE);
        label.setVisibility(GONE);
    }

    private void showFilter() {
        enableCheckBox.setChecked(true);
        ipListView.setVisibility(VISIBLE);
        label.setVisibility(VISIBLE);
    }


    public void loadIpFilter(Context context) {
        final R2ApiService api = RetrofitRxJavaHelper.api();
        // Stages run in order: LAN info, then filter status, then the full list. Each result is
        // stored before the next request, so onNext can read all three.
        api.dhcpLanInformation()
                .flatMap(new Function<IpInformation, ObservableSource<IpFilter2>>() {
                    @Override
                    public ObservableSource<IpFilter2> apply(IpInformation data) throws Throwable {
                        if (data == null) {
                            CommonUtils.sendFailGetResultBroadcast(context);
                            // An empty source ends the chain with onComplete only, so onNext never
                            // runs for this load.
                            return Observable.empty();
                        }
                        if (data.logoutedFailedGetResult()) {
                            CommonUtils.sendAuthLostAutoBroadcast(context);
                            return Observable.empty();
                        }
                        // Stored here because onNext reads its LAN address later.
                        filterState.ipInfo = data;
                        return api.ipFilterStatus();
                    }
                })
                .flatMap(new Function<IpFilter2, ObservableSource<IpFilterReadOrDelete>>() {
                    @Override
                    public ObservableSource<IpFilterReadOrDelete> apply(IpFilter2 data) throws Throwable {
                        filterState.filterStatus = data;
                        // request the whole filter list
                        IpFilterReadOrDelete send = new IpFilterReadOrDelete();
                        // selectAll() asks for every entry, not one record.
                        send.selectAll();

                        RequestBody send2 = CommonUtils.toJsonBody(send);
                        return api.ipFilterFormInformation(send2);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IpFilterReadOrDelete>() {
                    @Override
                    public void onNext(IpFilterReadOrDelete data) {
                        filterState.filterList = data;
                        // Copied for validateAndSave, which rejects this address as a list entry.
                        filterState.lanIp = filterState.ipInfo.getLanIp();
                        boolean enable = filterState.filterStatus.isEnable();
                        showIpList(enable, data.getIpArray());

                        // This blocks the main thread for 100 ms between markLoaded() and
                        // endBusyWithSuccess(). An interrupt only cuts the wait short.
                        markLoaded();
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        endBusyWithSuccess();
                        LoadingDialog.dismiss();
                    }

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
                });
    }

    /**
     * Plain holder with no logic; loadIpFilter writes ipInfo, then filterStatus, then filterList
     * and lanIp.
     */
    private static class FilterState {
        IpInformation ipInfo;
        IpFilter2 filterStatus;
        IpFilterReadOrDelete filterList;
        private String lanIp;
    }

    public void saveIpFilter(Context context) {
        // Called before any request, so isBusyOrLoading() can hold the checkbox listener and the
        // apply button while the save runs.
        markBusy();

        // Read once on the main thread; the flatMap below runs later on another thread and uses
        // this captured value, not the checkbox.
        final boolean enable = enableCheckBox.isChecked();

        IpFilter switchReq = new IpFilter();
        switchReq.setEnable(enable);
        RequestBody send = CommonUtils.toJsonBody(switchReq);

        final R2ApiService api = RetrofitRxJavaHelper.api();
        Observable<IpFilter> obs = api.ipFilterSwitchAmend(send);
        // The returned observable replaces obs, so the flatMap below works on whatever
        // refreshTimeThen emits.
        obs = refreshTimeThen(api, obs);
        obs.flatMap(new Function<IpFilter, ObservableSource<IpFilterSet>>() {
                    @Override
                    public ObservableSource<IpFilterSet> apply(IpFilter data) throws Throwable {
                        if (data == null) {
                            CommonUtils.sendFailGetResultBroadcast(context);
                            return Observable.empty();
                        }
                        if (data.logoutedFailedGetResult()) {
                            CommonUtils.sendAuthLostAutoBroadcast(context);
                            return Observable.empty();
                        }
                        // When the filter is off, the flatMap reloads right here and returns
                        // empty, so the subscriber's onNext, which also reloads, does not run a
                        // second time.
                        if (!enable) {
                            // filter switched off: no list to send, just reload
                            loadIpFilter(context);
                            return Observable.empty();
                        } else {
                            IpFilterSet setIpFilterReq = new IpFilterSet();
                            // Sends the view's current items, the same list validateAndSave just
                            // checked.
                            setIpFilterReq.setData(ipListView.getItems());
                            RequestBody send = CommonUtils.toJsonBody(setIpFilterReq);
                            return api.ipFilterFormAmend(send);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IpFilterSet>() {
                    @Override
                    public void onNext(IpFilterSet data) {
                        // Reloads so the screen shows what the server now holds; that load's
                        // onNext closes the loading dialog.
                        loadIpFilter(context);
                    }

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
                });
    }

    public void validateAndSave() {
        // A copy, so the loop reads a fixed snapshot of the view's items.
        List<String> list = new ArrayList<>(ipListView.getItems());
        Context context = getContext();
        for (int i = 0; i < list.size(); ++i) {
            String ip = list.get(i);
            if ("-".equals(ip) || TextUtils.isEmpty(ip)) {
                continue;
            }

            // IP format error
            if (!CommonUtils.isValidIpv4(ip)) {
                CommonUtils.showToastMessage(context, R.string.ipfiltersetting_ipinvalidwarning);
                return;
            }

            if (CommonUtils.isZeroOrBroadcastIp(ip)) {
                CommonUtils.showToastMessage(context, R.string.ipfiltersetting_warning_invalid_ip);
                return;
            }

            // lan ip in filter list
            if (ip.equals(filterState.lanIp)) {
                CommonUtils.showToastMessage(context, R.string.ipfiltersetting_warning_lan_ip);
                return;
            }
        }

        // Shown only after every entry passes; it is closed in loadIpFilter's onNext after the
        // reload.
        LoadingDialog.show(context, "", getContext().getString(R.string.please_wait));
        saveIpFilter(context);
    }

    void initFilterLabel() {
        // With one argument addTextRow builds a single label and returns it in slot 0.
        label = addTextRow(title)[0];
        // filter save button
        addButton(ResourceUtils.getStringById(getContext(), R.string.apply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same isBusyOrLoading() guard as in the checkbox listener: while it is true, a
                // click does nothing.
                if (isBusyOrLoading()) {
                    return;
                }

                validateAndSave();
            }
        });
    }

    @Override
    public void dismissDialogs() {
        LoadingDialog.dismiss();
    }
}
