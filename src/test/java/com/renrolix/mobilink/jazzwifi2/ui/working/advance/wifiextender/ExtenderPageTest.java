package com.renrolix.mobilink.jazzwifi2.ui.working.advance.wifiextender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrolix.mobilink.jazzwifi2.AppTestBase;
import com.renrolix.mobilink.jazzwifi2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import action.ActionType;
import host.AppHost;
import standin.ExtenderDdnsPaths;

/** The Wi-Fi extender page, opened from the home screen, against the router stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExtenderPageTest extends AppTestBase {
    private ExtenderDdnsPaths.Part part;

    @Before
    public void part() {
        part = router.part(ExtenderDdnsPaths.Part.class);
    }

    private SettingWifiExtenderSetting open() throws Exception {
        return open(ActionType.wifi_extender, SettingWifiExtenderSetting.class);
    }

    /**
     * Applies and waits for the page to report ready. Unlike the DDNS test, the same page is
     * returned and nothing is reopened.
     */
    private SettingWifiExtenderSetting apply(SettingWifiExtenderSetting page) throws InterruptedException {
        page.applyButton.performClick();
        AppHost.waitFor(page::isReady);
        return page;
    }

    /** Scans and returns the search dialog's list. */
    private MaxHeightLimitedListView scan(SettingWifiExtenderSetting page) throws InterruptedException {
        page.scanButton.performClick();
        AppHost.waitFor(() -> page.searchDialog != null && page.searchDialog.isShowing());
        MaxHeightLimitedListView list = page.searchDialog.findViewById(R.id.rvScanResult);
        AppHost.waitFor(() -> list.getChildCount() == part.networks.size());
        return list;
    }

    @Test
    public void stateShown() throws Exception {
        part.ssid = "Office";
        // Both flags are set together, so the page should report Connected.
        router.state.extenderOn = router.state.extenderConnected = true;
        SettingWifiExtenderSetting page = open();
        assertTrue(page.enableCheckBox.isChecked());
        assertEquals("Office", page.ssidEdit.getText().toString());
        assertEquals("Connected", page.statusText.getText().toString());
    }

    @Test
    public void scanListsTheNetworksStrongestFirst() throws Exception {
        // Rows follow signal strength, -48 before -60 before -70.
        MaxHeightLimitedListView list = scan(open());
        // position, SSID, channel, signal, security (none shown for an open network)
        assertEquals(List.of("0", "Cafe", "11", "-48", "1", "Office", "6", "-60", "PSK2", "2", "Neighbour", "1", "-70", "PSK2"),
                AppHost.visibleTexts(list));
    }

    @Test
    public void joinStored() throws Exception {
        SettingWifiExtenderSetting page = open();
        // Row 2 is the weakest network. Picking it closes the dialog and copies its SSID into the
        // page.
        scan(page).getChildAt(2).performClick();
        assertFalse(page.searchDialog.isShowing());
        assertEquals("Neighbour", page.ssidEdit.getText().toString());
        page.passwordEdit.setText("neighbour1");
        page.enableCheckBox.setChecked(true);
        apply(page);
        assertEquals("Neighbour", part.ssid);
        assertEquals("neighbour1", part.key);
        assertTrue(router.state.extenderConnected);
    }
}
