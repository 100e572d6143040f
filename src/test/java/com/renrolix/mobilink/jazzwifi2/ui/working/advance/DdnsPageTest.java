package com.renrolix.mobilink.jazzwifi2.ui.working.advance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrolix.mobilink.jazzwifi2.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import action.ActionType;
import host.AppHost;
import standin.ExtenderDdnsPaths;

/** The DDNS page, opened from the home screen, against the router stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DdnsPageTest extends AppTestBase {
    private ExtenderDdnsPaths.Part part;

    @Before
    public void part() {
        part = router.part(ExtenderDdnsPaths.Part.class);
    }

    /**
     * Reopens the page after the save so the fields checked afterwards are reloaded through
     * ddns/get_ddns, not left over from typing. The wait runs the main looper for up to 10 s.
     */
    private SetDDNSLayout apply(SetDDNSLayout page) throws Exception {
        page.applyButton.performClick();
        AppHost.waitFor(page::isReady);
        return open(ActionType.ddns_setting_page, SetDDNSLayout.class);
    }

    @Test
    public void savedAndReadBack() throws Exception {
        SetDDNSLayout page = open(ActionType.ddns_setting_page, SetDDNSLayout.class);
        assertFalse(page.enableCheckBox.isChecked());
        page.enableCheckBox.setChecked(true);
        page.serverEdit.setText("no-ip");
        page.domainEdit.setText("home.example.net");
        page.usernameEdit.setText("me");
        page.passwordEdit.setText("pw123456");
        page.tokenEdit.setText("t0k");
        page = apply(page);
        assertTrue(part.ddnsOn);
        assertEquals("pw123456", part.password);
        assertTrue(page.enableCheckBox.isChecked());
        assertEquals("no-ip", page.serverEdit.getText().toString());
        assertEquals("home.example.net", page.domainEdit.getText().toString());
        assertEquals("me", page.usernameEdit.getText().toString());
        assertEquals("t0k", page.tokenEdit.getText().toString());
        assertEquals("OK (" + router.state.wanIp + ")", page.statusText.getText().toString());
    }
}
