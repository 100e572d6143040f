/*
 * Shows and edits the device's URL filter. A checkbox turns filtering on or off, and a
 * top_tek_QR_list edits the URL entries and is visible only while the box is checked. The
 * constructor builds the views, shows LoadingDialog and calls loadFilter; applyUrlFilter then
 * copies the result into urlList, the same list object the list view was built with. The submit
 * button runs validateUrls, which rejects case-insensitive duplicates, and then saveFilter, which
 * chains a time refresh with the filter update and reloads the filter once the update succeeds.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.rxjava3.functions.Function;

import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.ResetTime;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.UrlFilter;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;
import com.renrolix.mobilink.jazzwifi2.utils.top_tek_QR_list;

import callback.Dialogable;

import loading.LoadingDialog;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import app.util.CommonUtils;
import app.util.ResourceUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

public class SetURLFilterLayout extends UpLinearLayout implements Dialogable {
    int textSize = 15;
    /**
     * Built in setupViews around urlList; its visibility follows enableCheckBox.
     */
    top_tek_QR_list urlListView;
    /**
     * Handed to urlListView at construction and refilled in place by applyUrlFilter, so both keep
     * pointing to the same list.
     */
    ArrayList<String> urlList;
    CheckBox enableCheckBox;
    TextView statusText;
    LinearLayout contentLayout;

    public SetURLFilterLayout(Context context) {
        super(context);
        int margin = CommonUtils.dpToPixels(getContext(), 10);
        LinearLayout.LayoutParams contentParams = null;
        setOrientation(LinearLayout.VERTICAL);
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(VERTICAL);
        contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.setMargins(margin, margin, margin, margin);
        contentLayout.setLayoutParams(contentParams);
        addView(contentLayout);
        setupViews();
        setupSaveButton();
        // disableFilter must run after setupViews because it uses enableCheckBox and urlListView;
        // it keeps the list hidden until the loaded settings say otherwise.
        disableFilter();

        LoadingDialog.show(getContext(),
                "", getContext().getString(R.string.loading));
        loadFilter(context);
    }

    /**
     * Creates a Button with the given text and adds it to the content layout.
     */
    private Button createButton(String strText) {
        Context mContext = getContext();
        Resources mResources = mContext.getResources();
        DisplayMetrics mDisplayMetrics = mResources.getDisplayMetrics();
        // Rounds 5 dp to pixels. Density 2 gives (int)(10.5) = 10, so 20 px of side padding and a
        // 10 px right margin.
        int defaultValue = (int) (mDisplayMetrics.density * 5 + 0.5f);
        Button mButton = new Button(mContext);
        mButton.setTextSize(15);
        mButton.setTextColor(Color.BLACK);
        mButton.setText(strText);
        mButton.setBackgroundResource(R.drawable.selector_button_top_tek_blue);
        mButton.setPadding(2 * defaultValue, 0, 2 * defaultValue, 0);
        // set layout for the Button
        LinearLayout.LayoutParams lpButton =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        lpButton.gravity = Gravity.RIGHT;
        // - top
        float scale = mResources.getDisplayMetrics().density;
        int marginTop = (int) (10 * scale + 0.5f);
        lpButton.topMargin = marginTop;
        lpButton.rightMargin = defaultValue;
        mButton.setLayoutParams(lpButton);
        contentLayout.addView(mButton);
        return mButton;
    }

    private void setupViews() {
        // - enable URL filtering
        enableCheckBox = new CheckBox(getContext());
        enableCheckBox.setTextSize(textSize);
        enableCheckBox.setText(ResourceUtils.getStringById(getContext(), R.string.address_filtering_service));
        enableCheckBox.setTextColor(Color.BLACK);
        enableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The null check covers the listener firing before urlListView is assigned later
                // in this method.
                if (urlListView != null) {
                    if (enableCheckBox.isChecked()) {
                        urlListView.setVisibility(View.VISIBLE);
                    } else {
                        urlListView.setVisibility(View.GONE);
                    }
                }
            }
        });
        contentLayout.addView(enableCheckBox);
        statusText = new TextView(getContext());
        statusText.setTextSize(13);
        statusText.setTextColor(Color.BLACK);
        statusText.setText(ResourceUtils.getStringById(getContext(), R.string.table_setting));
        statusText.setVisibility(View.VISIBLE);
        contentLayout.addView(statusText);
        // Ten "-" placeholder entries fill the list until loadFilter replaces them; validateUrls
        // skips "-" entries.
        urlList = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            urlList.add("-");
        }
        urlListView = new top_tek_QR_list(getContext(), urlList, top_tek_QR_list.AddressType.URL);
        contentLayout.addView(urlListView);
    }

    private void applyUrlFilter(boolean enable, List<String> url) {
        // Cleared and refilled in place rather than replaced, so the list shared with urlListView
        // stays the same object. For example, a result of two URLs replaces the ten placeholders
        // with just those two entries.
        urlList.clear();
        urlList.addAll(url);
        if (enable) {
            enableCheckBox.setChecked(true);
            urlListView.setVisibility(View.VISIBLE);
        } else {
            disableFilter();
        }
        // items is set again and refresh() redraws the list from it.
        urlListView.items = urlList;
        urlListView.refresh();
    }

    private void disableFilter() {
        // CompoundButton calls its change listener only when the state actually changes, so the
        // list is also hidden directly, which matters when the box was already unchecked, as in
        // the constructor.
        enableCheckBox.setChecked(false);
        urlListView.setVisibility(View.GONE);
    }

    //try to get urlFilterInformation()
    public void loadFilter(final Context context) {
        // Called by the constructor and after each successful save. A null or logged-out result
        // sends a broadcast and returns before the views or the loading dialog are touched.
        R2ApiService api = RetrofitRxJavaHelper.api();
        Observable<UrlFilter> source = api.urlFilterInformation();
        source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UrlFilter>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UrlFilter url) {
                        if (url == null) {
                            CommonUtils.sendFailGetResultBroadcast(context);
                            return;
                        }
                        if (url.logoutedFailedGetResult()) {
                            CommonUtils.sendAuthLostAutoBroadcast(context);
                            return;
                        }
                        applyUrlFilter(url.isEnable(), url.getUrlArray());
                        // After the views are updated, markLoaded, a 100 ms sleep and
                        // endBusyWithSuccess run in that order on the observer's thread.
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
                });
    }

    public void saveFilter(final Context context) {
        markBusy();
        R2ApiService api = RetrofitRxJavaHelper.api();
        // The checkbox state is read now, before any request, and captured for the flatMap below.
        final boolean enable = enableCheckBox.isChecked();
        Observable<ResetTime> timeSource = api.refreshTime();
        // The filter update is sent only after refreshTime returns a usable result. On a null or
        // logged-out result the broadcast is sent and Observable.empty() ends the chain, so the
        // outer onNext never runs.
        Observable<UrlFilter> source = timeSource.flatMap(new Function<ResetTime, ObservableSource<UrlFilter>>() {
            @Override
            public ObservableSource<UrlFilter> apply(ResetTime time) throws Throwable {
                if (time == null) {
                    CommonUtils.sendFailGetResultBroadcast(context);
                    return Observable.empty();
                }
                if (time.logoutedFailedGetResult()) {
                    CommonUtils.sendAuthLostAutoBroadcast(context);
                    return Observable.empty();
                }
                UrlFilter urlFilter = new UrlFilter();
                urlFilter.setEnable(enable);
                // URL data is attached only when enabling; a disabled filter is sent with just its
                // enable flag.
                if (enable) {
                    urlFilter.setData(urlListView.getItems());
                }
                RequestBody requestBody = CommonUtils.toJsonBody(urlFilter);
                return api.urlFilterAmend(requestBody);
            }
        });
        source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UrlFilter>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UrlFilter v) {
                        if (v == null) {
                            CommonUtils.sendFailGetResultBroadcast(context);
                            return;
                        }
                        if (v.logoutedFailedGetResult()) {
                            CommonUtils.sendAuthLostAutoBroadcast(context);
                            return;
                        }
                        // On success the settings are reloaded, and that reload dismisses the
                        // loading dialog shown by validateUrls.
                        loadFilter(context);
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //prevent duplicate addresses from set
    public void validateUrls() {
        // Compares each non-placeholder entry with every later one, ignoring case. The outer loop
        // stops one short of the end because the last entry has nothing after it. For example,
        // ["a.com", "-", "A.COM"] stops at i = 0, j = 2 with the duplicate toast, and nothing is
        // saved.
        for (int i = 0; i < urlList.size() - 1; i++) {
            if (urlList.get(i).equals("-")) {
                continue;
            }
            String tempUrl;
            tempUrl = urlList.get(i);
            for (int j = i + 1; j < urlList.size(); j++) {
                if (tempUrl.equalsIgnoreCase(urlList.get(j))) {
                    Toast.makeText(getContext(), R.string.duplicated_address, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // Only a list without duplicates reaches this point.
        LoadingDialog.show(getContext(),
                "", getContext().getString(R.string.loading));
        saveFilter(getContext());
    }

    void setupSaveButton() {
        Button mButton = createButton(ResourceUtils.getStringById(getContext(), R.string.submit));
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateUrls();
            }
        });
    }

    /**
     * This layout keeps no dialog reference, so there is nothing here to close.
     */
    @Override
    public void dismissDialogs() {

    }
}
