package com.renrolix.mobilink.jazzwifi2.ui.working.advance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.renrolix.mobilink.jazzwifi2.AppTestBase;
import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.ui.working.advance.wpssetting.SetWPSLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import action.ActionType;
import host.AppHost;
import standin.DhcpPinWpsPaths;

/** The DHCP, SIM PIN and WPS pages, opened from the home screen, against the router stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DhcpPinWpsTest extends AppTestBase {
    private DhcpPinWpsPaths.Lan lan;

    @Before
    public void lan() {
        lan = router.part(DhcpPinWpsPaths.Lan.class);
    }

    // ---- DHCP

    private SetDHCPLayout saveRange(String start, String end) throws Exception {
        // Opens the DHCP page, fills in a range, and taps save, leaving any validation toast or
        // confirm dialog for the caller to handle.
        SetDHCPLayout page = open(ActionType.dhcp_setting, SetDHCPLayout.class);
        assertEquals("192.168.1.199", page.endIp.getText().toString());
        page.startIp.setText(start);
        page.endIp.setText(end);
        page.leaseTime.setText("86400");
        // The save control is taken to be the container's last child.
        page.container.getChildAt(page.container.getChildCount() - 1).performClick();
        return page;
    }

    @Test
    public void dhcpRangeSavedAndReadBack() throws Exception {
        SetDHCPLayout page = saveRange("192.168.1.20", "192.168.1.80");
        confirm();
        AppHost.waitFor(() -> "61".equals(st.dhcpLimit) && page.isReady() && page.leaseTime.getText().toString().equals("86400"));
        assertEquals("20", st.dhcpStart);
        assertEquals("192.168.1.80", page.endIp.getText().toString());
        // after the reload, choosing Disable still asks first
        page.disable_radio.performClick();
        assertEquals(text(R.string.online_dhcp_settings_dial_msg), shadowOf(dialog()).getMessage().toString());
        confirm();
        // Confirming Disable hides the start-address row once the page reloads.
        AppHost.waitFor(() -> page.startRow.getVisibility() == View.GONE);
    }

    @Test
    public void dhcpStartAboveEndRefused() throws Exception {
        saveRange("192.168.1.150", "192.168.1.120");
        assertEquals(text(R.string.online_dhcp_settings_ip_warning), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog().isShowing());   // no save confirm; the last is the dismissed loading dialog
        assertEquals("100", st.dhcpStart);
    }

    // ---- SIM PIN

    private void submitPin(SetPinLayout page, int operation, String pin, String newPin) throws InterruptedException {
        // Selects an operation, fills the current and new PIN, submits, and waits until the page
        // is neither busy nor loading.
        page.operationSpinner.setSelection(operation);
        // The wait on an always-true condition sits between the selection and the typing, so
        // whatever AppHost.waitFor processes is handled before the inputs are filled.
        AppHost.waitFor(() -> true);
        page.pinInput.setText(pin);
        page.newPinInput.setText(newPin);
        page.submitButton.performClick();
        AppHost.waitFor(() -> !page.isBusyOrLoading());
    }

    @Test
    public void pinEnabledChangedDisabled() throws Exception {
        SetPinLayout page = open(ActionType.pin_page, SetPinLayout.class);
        // With the PIN off, the spinner offers one operation. Enabling the PIN adds
        // changePinOption at index 1, and disabling it drops back to the single enablePinOption.
        assertEquals(1, page.spinnerAdapter.getCount());
        submitPin(page, 0, "1234", "");
        AppHost.waitFor(() -> st.pinEnabled && page.spinnerAdapter.getCount() == 2);
        assertEquals(SetPinLayout.changePinOption, page.spinnerAdapter.getItem(1));
        submitPin(page, 1, "1234", "5678");
        AppHost.waitFor(() -> "5678".equals(st.pin) && page.spinnerAdapter.getCount() == 2);
        submitPin(page, 0, "5678", "");
        AppHost.waitFor(() -> !st.pinEnabled && page.spinnerAdapter.getCount() == 1);
        assertEquals(SetPinLayout.enablePinOption, page.spinnerAdapter.getItem(0));
    }

    @Test
    public void wrongPinLowersTheAttempts() throws Exception {
        st.pinStatus = 2;
        st.pinEnabled = true;
        SetPinLayout page = open(ActionType.pin_page, SetPinLayout.class);
        assertEquals(text(R.string.remain_pin_count) + 3, page.statusText.getText().toString());
        submitPin(page, 0, "9999", "");
        AppHost.waitFor(() -> page.statusText.getText().toString().endsWith("2"));
        assertEquals(2, st.pinAttempts);
        assertEquals(SetPinLayout.inputPinOption, page.spinnerAdapter.getSelectedValue());
    }

    @Test
    public void pukUnblocks() throws Exception {
        st.pinStatus = 3;
        st.pinAttempts = 0;
        st.pinEnabled = true;
        SetPinLayout page = open(ActionType.pin_page, SetPinLayout.class);
        assertEquals(SetPinLayout.resetPukOption, page.spinnerAdapter.getSelectedValue());
        submitPin(page, 0, "12345678", "4321");
        AppHost.waitFor(() -> st.pinStatus == 5 && page.spinnerAdapter.getCount() == 2);
        assertEquals("4321", st.pin);
        assertEquals(3, st.pinAttempts);
    }

    @Test
    public void invalidSimEndsThePinCheck() throws Exception {
        // With simStatus 0 the page shows the invalid-SIM message, and confirming it finishes the
        // hosting activity.
        st.simStatus = 0;
        open(ActionType.pin_page, SetPinLayout.class);
        assertEquals(text(R.string.invalid_pin_reset_msg), shadowOf(dialog()).getMessage().toString());
        confirm();
        AppHost.waitFor(pageActivity.get()::isFinishing);
    }

    @Test
    public void homeOpensThePinPageWhenTheSimWaitsForItsPin() throws Exception {
        st.pinStatus = 2;
        st.pinEnabled = true;
        launchHome();
        AppHost.waitFor(() -> AppHost.visibleTexts(home.getWindow().getDecorView()).contains(text(R.string.title_logo_pin)));
        logIn();
        tap(home, R.id.tvPinUpgrade);
        // The PIN shortcut on home starts the page activity with the pin_page action in its
        // CONTENT extra.
        assertEquals(ActionType.pin_page, shadowOf(home).getNextStartedActivity().getSerializableExtra("CONTENT"));
    }

    // ---- WPS

    @Test
    public void wpsOffAndOn() throws Exception {
        SetWPSLayout page = open(ActionType.wps_setting_page, SetWPSLayout.class);
        // The WPS page's widgets are private, so they are read through the base class's field
        // helper.
        View pbcStart = (View) field(page, "pbcStartButton");
        assertTrue(pbcStart.isEnabled());
        // Turns WPS off and then on. The push-button start button is enabled only while WPS is on.
        for (boolean on : new boolean[]{false, true}) {
            ((View) field(page, on ? "enabledRadio" : "disabledRadio")).performClick();
            ((View) field(page, "enableButton")).performClick();
            confirm();
            AppHost.waitFor(() -> lan.wpsOn == on && page.isReady() && !page.isBusyOrLoading());
            AppHost.waitFor(() -> pbcStart.isEnabled() == on);
        }
    }

    @Test
    public void pbcSessionEndsOnStop() throws Exception {
        SetWPSLayout page = open(ActionType.wps_setting_page, SetWPSLayout.class);
        ((View) field(page, "pbcStartButton")).performClick();
        AppHost.waitFor(() -> lan.pbcUntil > 0);
        AlertDialog pbc = dialog();
        assertTrue(pbc.isShowing());
        ((ViewGroup) shadowOf(pbc).getView()).getChildAt(1).performClick();
        AppHost.waitFor(() -> lan.pbcUntil == 0);
        assertFalse(pbc.isShowing());
    }

    @Test
    public void pinSessionStartsAndAMalformedPinIsRefused() throws Exception {
        SetWPSLayout page = open(ActionType.wps_setting_page, SetWPSLayout.class);
        android.widget.EditText pin = (android.widget.EditText) field(page, "pinInput");
        View start = (View) field(page, "pinStartButton");
        pin.setText("12345678");   // fails the 8-digit checksum
        start.performClick();
        assertEquals(text(R.string.wpssetting_pin_wrong), shadowOf(dialog()).getMessage().toString());
        pin.setText("1234");       // 4 digits: no checksum
        start.performClick();
        AppHost.waitFor(() -> lan.pinUntil > 0);
        assertEquals("1234", lan.wpsPin);
        Dialog wait = ShadowDialog.getLatestDialog();
        // The confirm button of the waiting dialog ends the session and dismisses the dialog.
        wait.findViewById(R.id.btn_confirm).performClick();
        AppHost.waitFor(() -> lan.pinUntil == 0);
        assertFalse(wait.isShowing());
    }
}
