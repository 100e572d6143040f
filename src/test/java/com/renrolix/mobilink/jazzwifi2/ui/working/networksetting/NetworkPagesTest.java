/*
 * Tests two pages against the router's state held in st. The network settings page covers connect
 * mode, network mode, APN profile and DNS, and the network operators page covers roaming and
 * manual or automatic operator selection. The settings helpers find rows by their position in the
 * page's content layout, and a save is Apply, confirm, then a wait for the result toast. The
 * operators helpers reach radios by row and index inside the network status layout. The tests seed
 * st before opening a page, act, and then assert on st and the reloaded widgets.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.networksetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.renrolix.mobilink.jazzwifi2.AppTestBase;
import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import action.ActionType;
import host.AppHost;

/** The network settings and network operators pages, opened from the home screen, against the router stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkPagesTest extends AppTestBase {

    private SettingNetworkLayout settings() throws Exception {
        return open(ActionType.network_setting, SettingNetworkLayout.class);
    }

    /**
     * The operators page is opened as a plain UpLinearLayout and navigated by view ids and child
     * positions.
     */
    private ViewGroup operators() throws Exception {
        return open(ActionType.network_operators_setting, UpLinearLayout.class);
    }

    /** A row of the page (connect mode, network mode, profile box, ..., Apply); a negative index counts from the end. */
    private static View row(SettingNetworkLayout page, int index) {
        // Negative indexes count from the end: with 8 rows, -1 gives 8 - 1 = 7, the Apply row.
        return page.contentLayout.getChildAt(index < 0 ? page.contentLayout.getChildCount() + index : index);
    }

    private static Spinner modeSpinner(SettingNetworkLayout page) {
        // The network mode spinner is the second child of row 1.
        return (Spinner) ((ViewGroup) row(page, 1)).getChildAt(1);
    }

    /** Apply, then Continue in the confirm dialog; the reload after the save shows its result. */
    private void apply(SettingNetworkLayout page) throws InterruptedException {
        // Toasts are cleared first so an older success toast cannot satisfy the wait.
        ShadowToast.reset();
        row(page, -1).performClick();
        confirm();
        AppHost.waitFor(() -> toasted(R.string.operation_succeeds));
    }

    @Test
    public void settingsLoaded() throws Exception {
        st.networkMode = "3g";
        st.activeProfile = 2;
        st.dnsMode = "manual";
        st.dns1 = "1.1.1.1";
        st.pingFromWan = true;
        SettingNetworkLayout page = settings();
        assertTrue(page.connectAuto.isChecked());
        // Network mode "3g" is shown by its label, and active profile 2 loads the profile whose
        // name is MMS.
        assertEquals("3G Only", modeSpinner(page).getSelectedItem());
        assertEquals("MMS", page.profileLayout.nameField.getText().toString());
        assertEquals("mms", page.profileLayout.apnField.getText().toString());
        assertTrue(page.dnsManual.isChecked() && page.dns1Row.getVisibility() == View.VISIBLE);
        assertEquals("1.1.1.1", page.dns1Field.getText().toString());
        assertTrue(page.upnpOn.isChecked() && page.pingFromWanOn.isChecked() && page.adminFromWanOff.isChecked());
        // Loading valid settings must raise no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manualDnsSavedAndReadBack() throws Exception {
        SettingNetworkLayout page = settings();
        page.dnsManual.performClick();
        page.dns1Field.setText("9.9.9.9");
        page.dns2Field.setText("8.8.4.4");
        apply(page);
        assertEquals("manual", st.dnsMode);
        assertEquals("9.9.9.9", st.dns1);
        page = settings();
        assertTrue(page.dnsManual.isChecked());
        assertEquals("8.8.4.4", page.dns2Field.getText().toString());
    }

    @Test
    public void invalidDnsRefusedWithItsToast() throws Exception {
        SettingNetworkLayout page = settings();
        page.dnsManual.performClick();
        page.dns1Field.setText("300.1.1.1");
        row(page, -1).performClick();
        assertTrue(toasted(R.string.networksetting_dns_errorinvalid));
        assertEquals("auto", st.dnsMode);
    }

    @Test
    public void apnProfileChosenAndSaved() throws Exception {
        SettingNetworkLayout page = settings();
        // The APN field is read-only for the loaded profile and becomes editable once the WAP
        // profile is chosen.
        assertFalse(page.profileLayout.apnField.isEnabled());
        page.profileLayout.profileSpinner.setSelection(2);
        AppHost.waitFor(() -> "WAP".equals(page.profileLayout.nameField.getText().toString()));
        assertTrue(page.profileLayout.apnField.isEnabled());
        page.profileLayout.apnField.setText("wap.example");
        apply(page);
        // Spinner position 2 is saved as active profile 3 and updates profiles.get(2), so the
        // spinner counts from zero and the profile number from one.
        assertEquals(3, st.activeProfile);
        assertEquals("wap.example", st.profiles.get(2).apn);
    }

    /** The router offers fewer modes than the page knows: a mode is shown and sent by its name, not its position. */
    @Test
    public void networkModeFromAShorterList() throws Exception {
        st.networkModes.remove("3g");
        st.networkMode = "4g";
        SettingNetworkLayout page = settings();
        assertEquals("4G Only", modeSpinner(page).getSelectedItem());
        modeSpinner(page).setSelection(2);
        apply(page);
        assertEquals("2g", st.networkMode);
    }

    /** A save the router refuses (a DNS with a leading zero) shows the failure after the reload, not a success. */
    @Test
    public void refusedSaveShowsItsFailure() throws Exception {
        SettingNetworkLayout page = settings();
        page.dnsManual.performClick();
        page.dns1Field.setText("010.0.0.1");
        row(page, -1).performClick();
        confirm();
        AppHost.waitFor(() -> toasted(R.string.operationfailed) && page.isReady());
        assertEquals("auto", st.dnsMode);
        assertTrue(page.dnsAuto.isChecked());
    }

    // ---- network operators (NetworkSettingsPanel)

    /** The radio of a row on the operators page: row 0 roaming (off, on), row 1 selection (auto, manual). */
    private static RadioButton radio(ViewGroup page, int row, int index) {
        ViewGroup rows = page.findViewById(R.id.linearlayout_network_status);
        // Each row's second child holds its radios, so index 0 is off or auto and index 1 is on or
        // manual.
        return (RadioButton) ((ViewGroup) ((ViewGroup) rows.getChildAt(row)).getChildAt(1)).getChildAt(index);
    }

    @Test
    public void operatorsSearchedAndOnePicked() throws Exception {
        st.connected = false;
        ViewGroup page = operators();
        radio(page, 1, 1).performClick();
        ViewGroup rows = page.findViewById(R.id.linearlayout_network_status);
        // The last row of the status layout is taken as the search control.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        ListView list = page.findViewById(R.id.network_list);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && toasted(R.string.operation_succeeds));
        list.performItemClick(null, 1, 1);
        AppHost.waitFor(() -> "3g".equals(st.networkMode) && radio(page, 1, 1).isChecked());
        assertEquals(List.of("manual", "41003", "UTRAN"), List.of(st.selectMode, st.plmn, st.selectedAct));
    }

    @Test
    public void roamingTurnedOffAndOn() throws Exception {
        st.dataRoaming = true;
        ViewGroup page = operators();
        assertTrue(radio(page, 0, 1).isChecked());
        radio(page, 0, 0).performClick();
        // Each roaming change asks first, and the toasts are cleared between the two changes so
        // the second wait needs a fresh success.
        confirm();
        AppHost.waitFor(() -> !st.dataRoaming && toasted(R.string.operation_succeeds));
        ShadowToast.reset();
        radio(page, 0, 1).performClick();
        confirm();
        AppHost.waitFor(() -> st.dataRoaming && toasted(R.string.operation_succeeds));
    }

    @Test
    public void backToAutomatic() throws Exception {
        st.connected = false;
        st.selectMode = "manual";
        st.networkMode = "3g";
        ViewGroup page = operators();
        assertTrue(radio(page, 1, 1).isChecked());
        radio(page, 1, 0).performClick();
        AppHost.waitFor(() -> "auto".equals(st.selectMode) && "auto".equals(st.networkMode) && toasted(R.string.operation_succeeds));
        assertTrue(radio(page, 1, 0).isChecked());
    }
}
