/*
 * Shows the main settings menu: ten titled rows whose taps open the matching settings page through
 * requestPageNoCheck. itemTitleIds and itemSettings are parallel arrays read with the same row
 * position, so an entry added to one must go into the other at the same index. The screen closes
 * itself when any of six broadcast actions arrives, through a receiver registered in onCreate and
 * unregistered in onDestroy. Every exit through finish plays a slide-out animation.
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
import android.util.Log;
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

public class SettingActivity extends AccessActivity {
    /**
     * Row titles in display order, each resolved to a string in onCreate.
     */
    private final int[] itemTitleIds = {
            R.string.quick_setting,
            R.string.wifi_setting,
            R.string.wifi_extender,
            R.string.network_setting,
            R.string.network_operators_setting,
            R.string.admin_setting,
            R.string.storage_setting,
            R.string.advance_setting,
            R.string.device_information,
            R.string.restart_device
    };
    /**
     * Ten action types, the same count as itemTitleIds. onItemClick indexes this array directly
     * with the tapped position, so a shorter array would throw ArrayIndexOutOfBoundsException for
     * the last rows.
     */
    private final ActionType[] itemSettings = new ActionType[]{
            ActionType.quick_setting,
            ActionType.wifi_setting,
            ActionType.wifi_extender,
            ActionType.network_setting,
            ActionType.network_operators_setting,
            ActionType.admin_setting,
            ActionType.storage_setting,
            ActionType.advance_setting,
            ActionType.device_information,
            ActionType.restart_device,
    };
    private BroadcastReceiver finishReceiver;

    /**
     * Builds the whole screen in code: a full-size vertical layout with the window background,
     * holding a RecyclerView that fills it and uses FunctionsAdapter with the given titles and
     * listener.
     */
    private View createContentView(List<String> settingList, FunctionsAdapter.OnItemClickListener listener) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.mipmap.bg_window);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RecyclerView recyclerView = new RecyclerView(this);
        // Fixed size tells the RecyclerView that adapter changes don't alter its own dimensions,
        // so it can skip relayout for them.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        FunctionsAdapter adapter = new FunctionsAdapter(settingList);
        adapter.setOnItemClickListener(listener);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayout.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Log.d("TAG", "-------------加载页面-----------------");
        return linearLayout;
    }

    private SpannableString createTitleSpan(String text) {
        SpannableString title = new SpannableString(text);
        Typeface tf = FontHelper.loadTypeface(this, FontHelper.lightFontPath);
        title.setSpan(new FontSpan(tf), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return title;
    }

    /**
     * Priority 1000 places this receiver early among receivers of ordered broadcasts for these
     * actions.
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
                    SettingActivity.this.finish();
                }
            };
        }
        // Whichever of the six actions arrives, the receiver just finishes the activity.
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

        final ActionBar actionBar = getSupportActionBar();
        String pageTitle = getString(R.string.more_setting);
        // Action bar setup and the light-font title apply only when the theme provides an action
        // bar.
        if (actionBar != null) {
            CommonUtils.setupActionBar(actionBar);
            actionBar.setTitle(createTitleSpan(pageTitle));
        }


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
                ActionType actionType = itemSettings[position];
                requestPageNoCheck(actionType);
            }
        });

        setContentView(contentView);
        SwipeBackLayout mSwipeBackLayout = new SwipeBackLayout(this);
        mSwipeBackLayout.attachToActivity(this);


        // Registered last, after the content is set; onDestroy unregisters it.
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
        // Home closes the screen through finish, so the slide-out animation also plays; returning
        // true marks the item handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
