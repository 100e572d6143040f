package com.renrolix.mobilink.jazzwifi2.ui.working.advance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.renrolix.mobilink.jazzwifi2.AppTestBase;
import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.ui.working.advance.macfilter.MACLayout;
import com.renrolix.mobilink.jazzwifi2.ui.working.advance.macfilter.SettingMacFilterSetting;
import com.renrolix.mobilink.jazzwifi2.ui.working.advance.portfilter.MyTableSheet;
import com.renrolix.mobilink.jazzwifi2.ui.working.advance.portfilter.SetPortFilterLayout;
import com.renrolix.mobilink.jazzwifi2.ui.working.advance.portforward.PortFowardList;
import com.renrolix.mobilink.jazzwifi2.ui.working.advance.portforward.SetPortForwardLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import action.ActionType;
import host.AppHost;
import standin.FilterPaths;
import standin.State;

/** The MAC, IP, URL and port filter pages and port forwarding, opened from the home screen, against the router stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FilterPagesTest extends AppTestBase {
    private FilterPaths.Part p;

    @Before
    public void part() {
        p = router.part(FilterPaths.Part.class);
    }

    /**
     * Compares the latest toast with the string resource, resolved through the base class's text
     * helper.
     */
    private static void assertToast(int id) {
        assertEquals(text(id), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the last Button among the group's direct children, searching from the end; the tests
     * use it as the page's save button.
     */
    private static Button button(ViewGroup group) {
        for (int i = group.getChildCount() - 1; ; i--) if (group.getChildAt(i) instanceof Button) return (Button) group.getChildAt(i);
    }

    /** Taps a row of a list and picks the first entry (edit) of the dialog it opens: that dialog's view. */
    private static ViewGroup edit(ListView list, int position) {
        // The item click opens a menu dialog, and its first item opens the edit dialog, which is
        // the newest dialog afterwards.
        list.performItemClick(list, position, 0);
        shadowOf(dialog()).clickOnItem(0);
        return (ViewGroup) shadowOf(dialog()).getView();
    }

    /** Types into a slot of the address list (utils.top_tek_QR_list) through its Modify dialog. */
    private static void type(ListView list, int slot, String value) {
        // Slot n sits at list position n + 1, so slot 0 is the second row.
        ViewGroup v = edit(list, slot + 1);
        ((EditText) v.getChildAt(v.getChildCount() - 1)).setText(value);
        confirm();
    }

    @Test
    public void ipFilterSavedAndReadBack() throws Exception {
        SetIpFilterLayout page = open(ActionType.ip_filter_setting, SetIpFilterLayout.class);
        page.enableCheckBox.setChecked(true);
        type(page.ipListView, 0, "192.168.1.50");
        type(page.ipListView, 2, "300.1.1.1");
        assertToast(R.string.ip_address_invalid);
        type(page.ipListView, 1, "192.168.1.50");
        assertToast(R.string.device_ip_address_repeat);
        ShadowToast.reset();
        // Typing the same address back into slot 0 must not raise the duplicate toast, so the
        // toasts are cleared first and then checked for null.
        type(page.ipListView, 0, "192.168.1.50");   // confirming the entry being edited is no duplicate
        assertNull(ShadowToast.getLatestToast());
        // The refused duplicate leaves slot 1 holding the empty placeholder "-".
        assertEquals("-", page.ipListView.items.get(1));
        button(page.container).performClick();
        // Only the one valid address is stored; the placeholder slots are not sent.
        AppHost.waitFor(() -> p.ipFilterOn && p.ips.equals(List.of("192.168.1.50")));
        page = open(ActionType.ip_filter_setting, SetIpFilterLayout.class);
        assertEquals(true, page.enableCheckBox.isChecked());
        assertEquals("192.168.1.50", page.ipListView.items.get(0));
    }

    @Test
    public void urlFilterRefusesADuplicateThenSaves() throws Exception {
        SetURLFilterLayout page = open(ActionType.url_filter_setting, SetURLFilterLayout.class);
        page.enableCheckBox.setChecked(true);
        type(page.urlListView, 0, "example.com");
        // An empty URL is refused when the slot is confirmed.
        type(page.urlListView, 2, "");
        assertToast(R.string.alert_url_invalid);
        // A differently cased copy of a stored URL is accepted into its slot. The duplicate check
        // only fires when saving, as the next toast shows.
        type(page.urlListView, 1, "EXAMPLE.com");
        button(page.contentLayout).performClick();
        assertToast(R.string.duplicated_address);
        type(page.urlListView, 1, "news.example.org");
        button(page.contentLayout).performClick();
        AppHost.waitFor(() -> p.urlFilterOn && p.urls.size() == 2);
        page = open(ActionType.url_filter_setting, SetURLFilterLayout.class);
        assertEquals(List.of("example.com", "news.example.org"), page.urlListView.items.subList(0, 2));
    }

    @Test
    public void macFilterAddsAClientRefusesDuplicatesAndSaves() throws Exception {
        router.state.clients.add(new State.Client("tablet", "192.168.1.103", "0a:bc:de:f0:12:34", "wifi"));
        SettingMacFilterSetting page = open(ActionType.mac_filter_setting, SettingMacFilterSetting.class);
        ((Spinner) field(page, "modeSpinner")).setSelection(1);
        MACLayout slots = field(page, "macLayout");
        AppHost.waitFor(() -> slots.getVisibility() == View.VISIBLE);
        ListView clients = field(page, "userList");
        clients.performItemClick(clients, 3, 0);   // the third Wi-Fi client
        assertEquals("0a:bc:de:f0:12:34", slots.macList.items.get(0));
        // Twelve hex digits that are all F are refused as an invalid MAC.
        type(slots.macList, 2, "FFFFFFFFFFFF");
        assertToast(R.string.mac_address_invalid);
        type(slots.macList, 2, "0a1b2c3d4e60");   // the router's own
        assertToast(R.string.device_mac_address_repeat);
        type(slots.macList, 1, "0ABCDEF01234");   // the client's MAC in other case and form
        ViewGroup container = field(page, "container");
        button(container).performClick();
        // The client's MAC in another form counts as a duplicate at save time.
        assertToast(R.string.macfiltersetting_macfiltermode_macaddressduplicate);
        // Position 2 is slot 1, the duplicate, and the menu's second item removes it.
        slots.macList.performItemClick(slots.macList, 2, 0);
        shadowOf(dialog()).clickOnItem(1);   // remove
        button(container).performClick();
        confirm();
        AppHost.waitFor(() -> "deny".equals(p.macMode));
        // The stored deny list is compared after trimming, so only its one entry matters.
        assertEquals("0a:bc:de:f0:12:34", p.macDeny.trim());
        MACLayout reread = field(open(ActionType.mac_filter_setting, SettingMacFilterSetting.class), "macLayout");
        assertEquals("0a:bc:de:f0:12:34", reread.macList.items.get(0));
    }

    @Test
    public void portFilterRangeSavedAndOutOfRangeRefused() throws Exception {
        SetPortFilterLayout page = open(ActionType.port_filter_setting, SetPortFilterLayout.class);
        ((CheckBox) field(page, "enableCheckBox")).setChecked(true);
        MyTableSheet table = field(page, "portTable");
        // The first range is out of bounds and refused; the second range is accepted into the same
        // first row.
        for (String[] range : new String[][]{{"70000", "70001"}, {"8000", "8080"}}) {
            ViewGroup v = edit(table, 1);
            ((EditText) ((ViewGroup) v.getChildAt(0)).getChildAt(1)).setText(range[0]);
            ((EditText) ((ViewGroup) v.getChildAt(1)).getChildAt(1)).setText(range[1]);
            confirm();
        }
        // The latest toast is still the bounds error, since the valid range raised none.
        assertToast(R.string.error_limit1_65535);
        assertEquals(List.of("8000", "8080"), table.values.subList(0, 2));
        button(field(page, "contentLayout")).performClick();
        AppHost.waitFor(() -> p.portFilterOn && p.ports.equals(List.of("8000:8080")));
        MyTableSheet reread = field(open(ActionType.port_filter_setting, SetPortFilterLayout.class), "portTable");
        // After the reload, the third cell shows the "-" placeholder of the next empty row.
        assertEquals(List.of("8000", "8080", "-"), reread.values.subList(0, 3));
    }

    @Test
    public void portForwardRuleFromAClientSavedUpToPort65535() throws Exception {
        SetPortForwardLayout page = open(ActionType.port_forward_setting, SetPortForwardLayout.class);
        ((CheckBox) field(page, "checkBox")).setChecked(true);
        ListView clients = field(page, "ipMacList");
        // Tapping a client opens the rule dialog for that client. Its rows 1, 3 and 4 hold the
        // name, local port and WAN port inputs.
        clients.performItemClick(clients, 1, 0);
        ViewGroup v = (ViewGroup) shadowOf(dialog()).getView();
        ((EditText) ((ViewGroup) v.getChildAt(1)).getChildAt(1)).setText("web");
        ((EditText) ((ViewGroup) v.getChildAt(3)).getChildAt(1)).setText("8080");
        EditText wan = (EditText) ((ViewGroup) v.getChildAt(4)).getChildAt(1);
        // 65536 is refused with the port warning, and then 65535, the highest port, is accepted.
        for (String port : new String[]{"65536", "65535"}) {
            wan.setText(port);
            confirm();
        }
        assertToast(R.string.portforward_invalid4);
        button(field(page, "container")).performClick();
        AppHost.waitFor(() -> p.forwardOn && p.rules.size() == 1);
        FilterPaths.Rule rule = p.rules.get(0);
        // The rule's MAC comes from the tapped client, not from any typed field.
        assertEquals(List.of("web", "02:00:00:00:00:01", "8080", "65535"), List.of(rule.name, rule.mac, rule.localPort, rule.wanPort));
        List<PortFowardList.PortForwardItem> items = field(open(ActionType.port_forward_setting, SetPortForwardLayout.class), "portForwardItems");
        assertEquals("65535", items.get(0).wanPort);
        assertEquals("02:00:00:00:00:01", items.get(0).mac);
    }
}
