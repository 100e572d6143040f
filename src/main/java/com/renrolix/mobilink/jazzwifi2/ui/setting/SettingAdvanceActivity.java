/*
 * Shows the advanced settings menu: eight rows covering DHCP, MAC, IP, URL and port filters, port
 * forwarding, DDNS and WPS. Tapping a row opens the matching page through requestPageNoCheck.
 * Titles and action types live in two parallel arrays read by row position. As on the main
 * settings screen, a receiver finishes the activity on any of six broadcast actions, and every
 * finish slides the screen out to the right.
 */
package com.renrolix.mobilink.jazzwifi2.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.mobilink.jazzwifi2.AccessActivity;
import com.renrolix.mobilink.jazzwifi2.R;

import action.ActionType;

import loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import app.util.ClickDebouncer;
import app.util.CommonUtils;
import app.util.FontHelper;
import app.util.FontSpan;

public class SettingAdvanceActivity extends AccessActivity {

    /**
     * Eight row titles in display order; each index must line up with the same index in
     * itemSettings.
     */
    private int[] itemTitleIds = {
            R.string.dhcp_setting,
            R.string.mac_filter_setting,
            R.string.ip_filter_setting,
            R.string.url_filter_setting,
            R.string.port_filter_setting,
            R.string.port_forward_setting,
            R.string.ddns_setting,
            R.string.wps_setting
    };
    /**
     * Eight action types; onItemClick indexes this array directly with the tapped position, so its
     * length must match itemTitleIds.
     */
    private ActionType[] itemSettings = new ActionType[]{
            ActionType.dhcp_setting, ActionType.mac_filter_setting,
            ActionType.ip_filter_setting, ActionType.url_filter_setting,
            ActionType.port_filter_setting, ActionType.port_forward_setting,
            ActionType.ddns_setting_page, ActionType.wps_setting_page
    };
    /**
     * Created by registerFinishReceiver and released in onDestroy.
     */
    private BroadcastReceiver finishReceiver;

    /**
     * Builds the screen in code: a full-size vertical layout with the window background holding
     * the list.
     */
    private View createContentView(List<String> settingList, FunctionsAdapter.OnItemClickListener listener) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.mipmap.bg_window);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RecyclerView recyclerView = new RecyclerView(this);
        // Fixed size lets the RecyclerView skip relayout when adapter contents change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        FunctionsAdapter adapter = new FunctionsAdapter(settingList);
        adapter.setOnItemClickListener(listener);
        recyclerView.setAdapter(adapter);
        // Height is WRAP_CONTENT, so the list takes only the height of its eight rows and the
        // background shows below them.
        linearLayout.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return linearLayout;
    }

    private SpannableString createTitleSpan(String text) {
        SpannableString title = new SpannableString(text);
        Typeface tf = FontHelper.loadTypeface(this, FontHelper.lightFontPath);
        title.setSpan(new FontSpan(tf), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return title;
    }


    /**
     * Any of these six actions finishes the activity, with priority 1000 for ordered broadcasts.
     */
    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wewins.webserver.auth.lost.child");
        filter.addAction("com.wewins.network.change.lose.wifi");
        filter.addAction("com.wewins.fail.get.data");
        filter.addAction("broadcast_action.reboot_device");
        filter.addAction("broadcast_action.atuo.finish");
        filter.addAction("com.wewins.setting.network.lose.wifi");
        filter.setPriority(1000);
        // The receiver object is created once and reused if this method runs again.
        if (finishReceiver == null) {
            finishReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    SettingAdvanceActivity.this.finish();
                }
            };
        }
        // Registered with the filter built above; onDestroy pairs it with unregisterReceiver.
        registerReceiver(finishReceiver, filter);
    }


    @Override
    public void finish() {
        super.finish();
        // Enter animation 0 leaves the screen underneath unanimated while this one slides out to
        // the right.
        overridePendingTransition(0, R.anim.from_right_slide_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page title comes from the same advance_setting string that labels this page's row in
        // the main settings menu.
        final ActionBar actionBar = getSupportActionBar();
        String pageTitle = getString(R.string.advance_setting);
        // The title is drawn through a span carrying the light font.
        CommonUtils.setupActionBar(actionBar);
        actionBar.setTitle(createTitleSpan(pageTitle));

        List<String> settingTitles = new ArrayList<>();
        for (int titleId : itemTitleIds) {
            String value = getString(titleId);
            settingTitles.add(value);
        }
        View contentView = createContentView(settingTitles, new FunctionsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps that ClickDebouncer reports as a fast double click are dropped, so one tap
                // sequence requests the page once.
                if (ClickDebouncer.isFastDoubleClick()) {
                    return;
                }
                // The row position selects the action type at the same index as its title.
                ActionType actionType = itemSettings[position];
                requestPageNoCheck(actionType);
            }
        });
        // Content is set before the swipe-back layout is created and attached.
        setContentView(contentView);
        SwipeBackLayout mSwipeBackLayout = new SwipeBackLayout(this);
        mSwipeBackLayout.attachToActivity(this);


        // Registered last; onDestroy unregisters it.
        registerFinishReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dismiss is wrapped so that an exception from the dialog can't skip the receiver
        // unregistering below.
        try {
            LoadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null only if onCreate never reached registerFinishReceiver.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home closes the screen through finish, so the slide-out animation plays; returning true
        // marks the item handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
