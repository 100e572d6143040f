/*
 * Hosts many settings and status pages in a single activity. It reads an ActionType from the
 * launching intent's "CONTENT" extra, builds the matching page (some wrapped in a ScrollView) and
 * sets a styled action bar title. The inner page is kept in contentView so lifecycle callbacks can
 * reach it: onResume and onPause start and stop PageUpdate polling, and onDestroy dismisses a
 * Dialogable page's dialogs. A receiver registered at the end of onCreate closes the activity on
 * any of six broadcasts, and is unregistered in onDestroy. During a forced firmware update the
 * home button is ignored, and back must be pressed twice within two seconds to leave.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.renrolix.mobilink.jazzwifi2.AccessActivity;
import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.ui.PageAbout;
import com.renrolix.mobilink.jazzwifi2.ui.PageUpdate;
import com.renrolix.mobilink.jazzwifi2.ui.working.advance.SetDDNSLayout;
import com.renrolix.mobilink.jazzwifi2.ui.working.advance.SetDHCPLayout;
import com.renrolix.mobilink.jazzwifi2.ui.working.advance.SetIpFilterLayout;
import com.renrolix.mobilink.jazzwifi2.ui.working.advance.SetPinLayout;
import com.renrolix.mobilink.jazzwifi2.ui.working.advance.SetURLFilterLayout;
import com.renrolix.mobilink.jazzwifi2.ui.working.advance.macfilter.SettingMacFilterSetting;
import com.renrolix.mobilink.jazzwifi2.ui.working.advance.portfilter.SetPortFilterLayout;
import com.renrolix.mobilink.jazzwifi2.ui.working.advance.portforward.SetPortForwardLayout;
import com.renrolix.mobilink.jazzwifi2.ui.working.advance.wifiextender.SettingWifiExtenderSetting;
import com.renrolix.mobilink.jazzwifi2.ui.working.advance.wpssetting.SetWPSLayout;
import com.renrolix.mobilink.jazzwifi2.ui.working.networksetting.SettingNetworkLayout;
import com.renrolix.mobilink.jazzwifi2.ui.working.status.UserListLayout;

import action.ActionType;

import callback.Dialogable;

import app.network.settings.NetworkSettingsPanel;

import app.util.CommonUtils;
import app.util.FontHelper;
import app.util.FontSpan;
import app.util.ViewTextScaler;

public class CommonActivity extends AccessActivity {
    /**
     * Holds the inner page, not its ScrollView wrapper, so the instanceof checks in onPause,
     * onResume and onDestroy see the page's own type; it stays null if contentType matches no
     * branch in onCreate.
     */
    private View contentView;
    /**
     * Stays null until registerActionReceiver runs, which is why onDestroy checks it before
     * unregistering.
     */
    private BroadcastReceiver registerReceiver = null;

    /**
     * Set from the intent in onCreate; if it is null or matches no branch, no page and no title
     * are set.
     */
    private ActionType contentType = null;
    /**
     * setFillViewport(true) stretches the child to at least the viewport height, so short pages
     * still fill the screen; the width matches the parent and the height wraps the content.
     */
    private ScrollView createScrollView() {
        ScrollView sv = new ScrollView(this);
        sv.setFillViewport(true);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        sv.setLayoutParams(params);
        return sv;
    }

    @Override
    public void onBackPressed() {
        // A forced update can only be left by pressing back twice within two seconds
        if(ActionType.fota == contentType && forced){
            // onCreate sets startTime to now minus 2001 ms, so the first press always takes this
            // branch, shows the toast and restarts the clock. A second press within 2000 ms
            // finishes the activity, and a slower one shows the toast again.
            if ((System.currentTimeMillis() - startTime) > 2000) {
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.update_skip_update), Toast.LENGTH_SHORT).show();
                startTime = System.currentTimeMillis();
            } else {
                // Finishes with RESULT_CANCELED, so a caller that asked for a result sees the
                // update as not completed.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }else {
            super.onBackPressed();
        }
    }

    private void registerActionReceiver() {
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("com.wewins.webserver.auth.lost.child");
        actionFilter.addAction("com.wewins.fail.get.data");
        actionFilter.addAction("broadcast_action.reboot_device");
        actionFilter.addAction("broadcast_action.atuo.finish");
        actionFilter.addAction("com.wewins.network.change.lose.wifi");
        actionFilter.addAction("com.wewins.setting.network.lose.wifi");
        // Priority affects only the order of delivery for ordered broadcasts relative to other
        // receivers.
        actionFilter.setPriority(1000);
        registerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Checks the same six actions as the filter, and any one of them closes the page.
                if ("com.wewins.webserver.auth.lost.child".equals(action) ||
                        "com.wewins.fail.get.data".equals(action) ||
                        "broadcast_action.atuo.finish".equals(action) ||
                        "com.wewins.network.change.lose.wifi".equals(action) ||
                        "com.wewins.setting.network.lose.wifi".equals(action) ||
                        "broadcast_action.reboot_device".equals(action)) {
                    CommonActivity.this.finish();
                }
            }
        };
        // Registered on this activity, so it must be unregistered in onDestroy; leaving it
        // registered would keep the activity reachable after it is destroyed.
        registerReceiver(registerReceiver, actionFilter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Backdates startTime by 2001 ms, just over the 2000 ms window, so the first back press is
        // never treated as a second press.
        startTime = System.currentTimeMillis() - 2001;

        Intent i = getIntent();
        // The launching intent must carry extras with a "CONTENT" ActionType, because the next
        // line reads from the bundle without a null check.
        Bundle b = i.getExtras();
        contentType = (ActionType) b.getSerializable("CONTENT");
        // forced is read only for the fota page; all other pages keep the default false, so their
        // back and home handling stays normal.
        if(ActionType.fota==contentType)
            forced = b.getBoolean("force");

        ActionBar actionBar = getSupportActionBar();
        CommonUtils.setupActionBar(actionBar);

        // Stays null when no branch matches, and that skips the title styling below.
        String title = null;
        if (contentType == ActionType.quick_setting) {
            title = getString(R.string.quick_setup);
            SettingBasicSetting tempView = new SettingBasicSetting(this);
            setContentView(tempView);
            contentView = tempView;
        } else if (contentType == ActionType.wifi_setting) {
            title = getString(R.string.setting_wifi_setting);
            // Scrolling pages wrap the page in a ScrollView but store the page itself in
            // contentView.
            ScrollView sv = createScrollView();
            SettingWifiSetting wifiSetting = new SettingWifiSetting(this);
            sv.addView(wifiSetting);
            contentView = wifiSetting;
            setContentView(sv);
        } else if (contentType == ActionType.clients) {
            title = getString(R.string.title_clients);
            UserListLayout userlist = new UserListLayout(this, true);
            setContentView(userlist);
            contentView = userlist;
        } else if (contentType == ActionType.network_setting) {
            title = getString(R.string.title_network_settings);
            ScrollView sv = createScrollView();
            SettingNetworkLayout networkLayout = new SettingNetworkLayout(this);
            sv.addView(networkLayout);
            contentView = networkLayout;
            setContentView(sv);
        } else if (contentType == ActionType.network_operators_setting) {
            title = getString(R.string.select_network_operator);
            NetworkSettingsPanel networkSettingsPanel = new NetworkSettingsPanel(this);
            // reload() runs before createView(), and the created view, not the panel, becomes
            // contentView, so the lifecycle hooks never see the panel object.
            networkSettingsPanel.reload();
            View view = networkSettingsPanel.createView();
            setContentView(view);
            contentView = view;
        } else if (contentType == ActionType.admin_setting) {
            title = getString(R.string.setting_admin_small);
            SettingAdminSetting adminSetting = new SettingAdminSetting(this);
            setContentView(adminSetting);
            contentView = adminSetting;
        } else if (contentType == ActionType.storage_setting) {
            title = getString(R.string.title_storage_setting);
            SettingStorageSetting o = new SettingStorageSetting(this);
            setContentView(o);
            contentView = o;
        } else if (contentType == ActionType.device_information) {
            title = getString(R.string.title_device_information);
            PageAbout model = new PageAbout(this);
            setContentView(model);
            contentView = model;
        } else if (contentType == ActionType.dhcp_setting) {
            title = getString(R.string.dhcp_setting);
            SetDHCPLayout dhcpSetting = new SetDHCPLayout(this);
            setContentView(dhcpSetting);
            contentView = dhcpSetting;
        } else if (contentType == ActionType.pin_page) {
            title = getString(R.string.title_activity_pin_page);
            final SetPinLayout pinLayout = new SetPinLayout(this);
            // When the PIN check completes, the listener closes the activity.
            pinLayout.setOnCheckPinListener(new SetPinLayout.OnCheckPinListener() {
                @Override
                public void onCheckPin() {
                    CommonActivity.this.finish();
                }
            });
            setContentView(pinLayout);
            contentView = pinLayout;
        } else if (contentType == ActionType.mac_filter_setting) {
            title = getString(R.string.title_mac_filter_settings);
            ScrollView sv = createScrollView();
            SettingMacFilterSetting layout = new SettingMacFilterSetting(this);
            sv.addView(layout);
            contentView = layout;
            setContentView(sv);
        } else if (contentType == ActionType.ip_filter_setting) {
            title = getString(R.string.title_ip_filter_settings);
            ScrollView sv = createScrollView();
            SetIpFilterLayout layout = new SetIpFilterLayout(this);
            sv.addView(layout);
            contentView = layout;
            setContentView(sv);
        } else if (contentType == ActionType.url_filter_setting) {
            title = getString(R.string.title_site_filter);
            ScrollView sv = createScrollView();
            SetURLFilterLayout layout = new SetURLFilterLayout(this);
            sv.addView(layout);
            contentView = layout;
            setContentView(sv);
        } else if (contentType == ActionType.port_filter_setting) {
            title = getString(R.string.title_port_filter);
            ScrollView sv = createScrollView();
            SetPortFilterLayout layout = new SetPortFilterLayout(this);
            sv.addView(layout);
            contentView = layout;
            setContentView(sv);
        } else if (contentType == ActionType.port_forward_setting) {
            title = getString(R.string.title_port_forward);
            ScrollView sv = createScrollView();
            SetPortForwardLayout layout = new SetPortForwardLayout(this);
            sv.addView(layout);
            contentView = layout;
            setContentView(sv);
        } else if (contentType == ActionType.ddns_setting_page) {
            title = getString(R.string.title_activity_ddns_setting_page);
            ScrollView sv = createScrollView();
            SetDDNSLayout layout = new SetDDNSLayout(this);
            sv.addView(layout);
            contentView = layout;
            setContentView(sv);
        } else if (contentType == ActionType.wps_setting_page) {
            title = getString(R.string.title_activity_wps);
            SetWPSLayout wpsLayout = new SetWPSLayout(this);
            contentView = wpsLayout;
            final ScrollView sv = createScrollView();
            sv.addView(wpsLayout);
            setContentView(sv);
        } else if (contentType == ActionType.fota) {
            title = getString(R.string.title_firmware_update);
            ScrollView sv = createScrollView();
            // The forced flag is passed on so the update page can change its own behaviour when
            // the update is forced.
            PageUpdate pageUpdate = new PageUpdate(this,forced);
            sv.addView(pageUpdate);
            contentView = pageUpdate;
            setContentView(sv);
        }else if(contentType == ActionType.wifi_extender){
            title = getString(R.string.wifi_extender_setup);
            SettingWifiExtenderSetting tempView = new SettingWifiExtenderSetting(this);
            setContentView(tempView);
            contentView = tempView;
        }
        if (title != null) {
            SpannableString titleS = new SpannableString(title);
            // The span runs from 0 to the title's length, so the light typeface applies to the
            // whole title.
            titleS.setSpan(new FontSpan(FontHelper.loadTypeface(this,FontHelper.lightFontPath)), 0, titleS.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // getSupportActionBar() can return null when the theme has no action bar; the title is
            // then dropped.
            if (actionBar != null)
                actionBar.setTitle(titleS);
        }
        // Text scaling applies only to these six pages: the filter, port forward and WPS layouts.
        if (contentType == ActionType.ip_filter_setting
                || contentType == ActionType.url_filter_setting
                || contentType == ActionType.port_forward_setting
                || contentType == ActionType.wps_setting_page
                || contentType == ActionType.mac_filter_setting
                || contentType == ActionType.port_filter_setting) {
            ViewTextScaler.applyTextScale(this, 2, 3);
        }
        // Registered last, after the content exists, so a broadcast can only finish an activity
        // whose page has been built.
        registerActionReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy(); pages that implement Dialogable get the chance to close
        // any open dialogs before the window is gone.
        if(contentView!=null && contentView instanceof Dialogable){
            ((Dialogable)contentView).dismissDialogs();
        }
        // Skipped only if onCreate ended before registerActionReceiver ran.
        if (registerReceiver != null) {
            unregisterReceiver(registerReceiver);
        }
    }

    /**
     * startTime and forced are shared by onCreate, onBackPressed and onOptionsItemSelected; forced
     * can become true only for the fota page.
     */
    long startTime;
    boolean forced = false;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // During a forced update the home press is consumed without action, so the double back
            // press is the only way out.
            if (ActionType.fota == contentType && forced) {
                return true;
            }
            // For every other page, the home button closes the activity directly and does not go
            // through onBackPressed.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(contentView!=null){
            // Polling stops whenever the activity leaves the foreground; onResume restarts it.
            if(contentView instanceof PageUpdate){
                ((PageUpdate)contentView).stopPolling();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything keeps the menu enabled but empty; the action
        // bar's home button still reaches onOptionsItemSelected.
        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(contentView!=null){
            // Also runs right after onCreate, so the update page starts polling on its first
            // display, not only when the user returns to it.
            if(contentView instanceof PageUpdate){
                ((PageUpdate)contentView).startPolling();
            }
        }
    }

}
