/*
 * Shows the device's about details as a list of label and value rows inside a vertical layout. The
 * constructor loads the labels from a string array, inflates the list, shows a loading dialog and
 * starts loadInfo. loadInfo chains four API requests (SIM number, software version, MAC, link
 * context), and each stage stores its result in aboutData before asking for the next. The chain
 * runs on the io scheduler and delivers the last result on the main thread. There the eight values
 * are built in label order and handed to a newly created adapter. A null or logged-out software
 * version stops the chain with a broadcast instead.
 */
package com.renrolix.mobilink.jazzwifi2.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.functions.Function;

import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.local.AboutMAC;
import com.renrolix.mobilink.jazzwifi2.http.json.local.AboutSoftwareVersion;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.LinkContext;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.SimNumber;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.CommonUtils;
import app.util.FontHelper;
import app.util.PrefUtil;
import app.util.ResourceUtils;
import app.util.ScreenMetrics;
import app.util.TextSizing;
import app.util.ViewTextScaler;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.schedulers.Schedulers;

public class PageAbout extends UpLinearLayout {

    /**
     * Collects each request's result as the chain advances. onNext reads all four fields, so it
     * relies on every earlier stage having stored its part.
     */
    private final AboutData aboutData = new AboutData();
    /**
     * One row per label, in the string array's order. Values start empty and are filled in by
     * InfoAdapter.updateValues, which writes into this same list.
     */
    private List<InfoItem> infoItems;
    private Typeface typeface;
    private RecyclerView recyclerView;
    /**
     * Kept so adjustSizes can measure the longest label.
     */
    private String[] labels;

    private InfoAdapter adapter;
    /**
     * Both sizes start from the about_list_text_size dimension and are then replaced by the fitted
     * sizes. The adapter copies them when it is built, so they must be final by then.
     */
    private float titleTextSize;
    private float valueTextSize;
    private Context context;

    public PageAbout(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
        this.context = context;
        init();
    }

    /**
     * Nothing is requested until the subscribe call at the end, and each flatMap function runs
     * only after the previous request emits.
     */
    private void loadInfo() {
        Context context = getContext();
        R2ApiService api = RetrofitRxJavaHelper.api();
        var swVersionObservable = api.simNumber()
                .flatMap(new Function<SimNumber, ObservableSource<AboutSoftwareVersion>>() {
                    @Override
                    public ObservableSource<AboutSoftwareVersion> apply(SimNumber simNumber) throws Throwable {
                        // Stored before the next request so onNext can read it once the whole
                        // chain has finished.
                        aboutData.simNumber = simNumber;
                        return api.softwareVersion();
                    }
                });

        var macObservable = swVersionObservable.flatMap(new Function<AboutSoftwareVersion, ObservableSource<AboutMAC>>() {
            @Override
            public ObservableSource<AboutMAC> apply(AboutSoftwareVersion aboutSoftwareVersion) throws Throwable {
                // Returning an empty source ends the chain without reaching the MAC or
                // link-context requests or onNext; the broadcast is the only report of the stop.
                if (aboutSoftwareVersion == null) {
                    CommonUtils.sendFailGetResultBroadcast(context);
                    return Observable.empty();
                }
                if (aboutSoftwareVersion.logoutedFailedGetResult()) {
                    CommonUtils.sendAuthLostAutoBroadcast(context);
                    return Observable.empty();
                }
                // Fits both text columns once the software version has arrived, before the adapter
                // that copies the sizes exists.
                adjustSizes();
                aboutData.softwareVersion = aboutSoftwareVersion;
                return api.mac();
            }
        });

        // Last stage: keeps the MAC result and asks for the link context. subscribeOn puts the
        // requests on the io scheduler, and observeOn moves onNext and onError to the main thread.
        macObservable.flatMap(new Function<AboutMAC, ObservableSource<LinkContext>>() {
            @Override
            public ObservableSource<LinkContext> apply(AboutMAC aboutMAC) throws Throwable {
                aboutData.macInfo = aboutMAC;
                return api.linkContext();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LinkContext linkContext) {
                        aboutData.linkContext = linkContext;
                        String ipv4Ip = aboutData.linkContext.getIpv4Ip();
                        // The order must match the label array: number, three version strings,
                        // IMEI, Wi-Fi MAC, IMSI, IPv4. Version strings and a present IMEI pass
                        // through unchanged, while the other fields become the dash string when
                        // null or empty. The MAC is upper-cased with Locale.ROOT so the device
                        // locale can't alter letters; for example, "aa:bb:cc:dd:ee:ff" shows as
                        // "AA:BB:CC:DD:EE:FF".
                        String[] values = {
                                valueOrDash(aboutData.simNumber.getNumber()),
                                aboutData.softwareVersion.wwVer,
                                aboutData.softwareVersion.swVer,
                                aboutData.softwareVersion.hwVer,
                                aboutData.linkContext.celluarBasicInfo != null ? aboutData.linkContext.celluarBasicInfo.imei : valueOrDash(null),
                                valueOrDash(aboutData.macInfo.wifiMac != null ? aboutData.macInfo.wifiMac.toUpperCase(Locale.ROOT) : null),
                                valueOrDash(aboutData.linkContext.celluarBasicInfo != null ? aboutData.linkContext.celluarBasicInfo.imsi : null),
                                valueOrDash(ipv4Ip)
                        };
                        // Only the first result builds and attaches the adapter. Values are
                        // written before setAdapter, so the first bind already shows them.
                        if (adapter == null) {
                            adapter = new InfoAdapter(infoItems);
                            adapter.updateValues(titleTextSize, valueTextSize, values);
                            recyclerView.setAdapter(adapter);
                        }
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure in any of the four requests ends here and is reported by
                        // broadcast.
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both show the dash_data string.
     */
    private String valueOrDash(String value) {
        Context context = getContext();
        return TextUtils.isEmpty(value) ? ResourceUtils.getStringById(context, R.string.dash_data) : value;
    }

    /**
     * Labels, sizes and the RecyclerView must exist before loadInfo runs, because its callbacks
     * read all of them.
     */
    private void init() {
        Context context = this.context;
        typeface = FontHelper.loadTypeface(context, FontHelper.lightFontPath);
        infoItems = new ArrayList<>();
        // Both columns start from this one size, which the holders pass to
        // TextView.setTextSize(float) and therefore treat as sp.
        float fontSize = ViewTextScaler.pxToSpLogged(context, context.getResources().getDimension(R.dimen.about_list_text_size));
        titleTextSize = valueTextSize = fontSize;
        labels = context.getResources().getStringArray(R.array.about_info_item);
        // Each label starts with an empty value until the link-context result arrives.
        for (int i = 0; i < labels.length; i++) {
            InfoItem infoItem = new InfoItem(labels[i], "");
            infoItems.add(infoItem);
        }
        // Inflated with attachToRoot false and then added explicitly with addView below.
        View rootView = LayoutInflater.from(context).inflate(R.layout.about_layout, this, false);
        recyclerView = rootView.findViewById(R.id.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        addView(rootView);
        LoadingDialog.show(this.context, "", this.context.getString(R.string.loading_data_request));
        loadInfo();
    }

    /**
     * Runs inside the software-version stage of loadInfo. Both fits deliver their new sizes
     * through callbacks that also save them to preferences.
     */
    private void adjustSizes() {
        String[] labels = this.labels;
        adjustTitleSize(labels);
        // sample values wide enough to size the value column
        adjustValueSize(new String[]{"Mobile.Router.W01",
                "FF:FF:FF:FF:FF:FF", "35209900176148122"});
    }

    private void adjustTitleSize(String[] values) {
        String titleText = TextSizing.longestString(values);
        // Labels get 3/7 and values get 4/7 of the screen width less 46 dp. On a 1080 px screen
        // where 46 dp is 138 px, 942 px remain: about 403.7 px for labels and 538.3 px for values.
        float labelMaxWidth = (ScreenMetrics.getInstance(this.context).screenWidth
                - ViewTextScaler.dpToPx(this.context, 46f)) * 3.0f / 7.0f;
        // The callback receives a size from fitText, saves it under about_list_title_size and
        // makes it the title size copied by the adapter built later.
        TextSizing.fitText(this.context, titleText, titleTextSize, labelMaxWidth, new TextSizing.TextSizeCallback() {
            @Override
            public void onSizeReady(float textSize) {
                PrefUtil.putFloat(PageAbout.this.context, "about_list_title_size", textSize);
                titleTextSize = textSize;
            }
        });
    }

    private void adjustValueSize(String[] values) {
        String valueText = TextSizing.longestString(values);
        float valueMaxWidth = (ScreenMetrics.getInstance(this.context).screenWidth
                - ViewTextScaler.dpToPx(this.context, 46f)) * 4.0f / 7.0f;
        TextSizing.fitText(this.context, valueText, valueTextSize, valueMaxWidth, new TextSizing.TextSizeCallback() {
            @Override
            public void onSizeReady(float textSize) {
                // Saved under its own key so the value column size is kept separately from the
                // title size.
                PrefUtil.putFloat(PageAbout.this.context, "about_list_value_size", textSize);
                valueTextSize = textSize;
            }
        });
    }

    /**
     * Typeface and sizes are applied once, when a row view is created. Binding only changes text,
     * so a later size change reaches only holders created afterwards.
     */
    private static class InfoViewHolder extends RecyclerView.ViewHolder {
        TextView labelView;
        TextView valueView;

        public InfoViewHolder(@NonNull View itemView, Typeface typeface, float titleTextSize, float valueTextSize) {
            super(itemView);
            labelView = itemView.findViewById(R.id.about_text_label);
            valueView = itemView.findViewById(R.id.about_text_value);
            labelView.setTypeface(typeface);
            valueView.setTypeface(typeface);
            labelView.setTextSize(titleTextSize);
            valueView.setTextSize(valueTextSize);
        }
    }

    private static class AboutData {
        AboutSoftwareVersion softwareVersion;
        LinkContext linkContext;
        SimNumber simNumber;
        AboutMAC macInfo;
    }

    /**
     * Mutable row whose label is fixed from the string array and whose value is overwritten by
     * updateValues.
     */
    class InfoItem {
        String label;
        String value;

        public InfoItem(String label, String value) {
            this.value = value;
            this.label = label;
        }
    }

    /**
     * Snapshots the outer typeface and sizes at construction. updateValues can replace the sizes,
     * and onCreateViewHolder passes whatever is current to new holders.
     */
    private class InfoAdapter extends RecyclerView.Adapter<InfoViewHolder> {

        float valueSize = 0.0f;
        float titleSize = 0.0f;
        List<InfoItem> items;
        Typeface typeface;

        public InfoAdapter(List<InfoItem> infoItems) {
            this.items = infoItems;
            titleSize = titleTextSize;
            valueSize = valueTextSize;
            typeface = PageAbout.this.typeface;
        }

        @Override
        public void onBindViewHolder(@NonNull InfoViewHolder holder, int position) {
            holder.itemView.setTag(position);
            InfoItem infoItem = items.get(position);
            holder.labelView.setText(infoItem.label);
            holder.valueView.setText(infoItem.value);
        }

        @NonNull
        @Override
        public InfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.about_item_layout, parent, false);
            return new InfoViewHolder(view, typeface, titleSize, valueSize);
        }

        @SuppressLint("NotifyDataSetChanged")
        public void updateValues(float titleSize, float valueSize, String... values) {
            if (values == null) {
                return;
            }
            this.valueSize = valueSize;
            this.titleSize = titleSize;
            for (int i = 0; i < Math.min(getItemCount(), values.length); i++) {
                infoItems.get(i).value = values[i];
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }
}
