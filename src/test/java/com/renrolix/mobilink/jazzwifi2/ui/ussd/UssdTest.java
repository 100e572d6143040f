package com.renrolix.mobilink.jazzwifi2.ui.ussd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.renrolix.mobilink.jazzwifi2.AppTestBase;
import com.renrolix.mobilink.jazzwifi2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import standin.UssdPaths;

/** The USSD screen and the six USSD quick actions, from the home grid (logged in), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UssdTest extends AppTestBase {
    private UssdPaths.Part net;

    @Before
    public void setUp() throws Exception {
        net = router.part(UssdPaths.Part.class);
        loggedInHome();
        AppHost.waitFor(() -> home.data.ussdAllowed);
    }

    private void grid(int position) throws Exception {
        tapItem(R.id.gvFunctions, position);
    }

    // ---- the USSD screen

    private USSDActivity openScreen() throws Exception {
        grid(6);
        USSDActivity screen = start(USSDActivity.class, shadowOf(home).getNextStartedActivity());
        AppHost.waitFor(() -> !screen.isEnabled());
        assertEquals(List.of("cancel"), net.sent);
        return screen;
    }

    private void send(USSDActivity screen, String text, String reply) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.txtMessage)).setText(text);
        screen.findViewById(R.id.btnSend).performClick();
        AppHost.waitFor(() -> AppHost.visibleTexts(screen.findViewById(R.id.message_view)).contains(reply));
        assertEquals(text, net.sent.get(net.sent.size() - 1));
    }

    @Test
    public void screenSendsACodeAndAnswersItsMenu() throws Exception {
        USSDActivity screen = openScreen();
        send(screen, "*6363*3#", "Balance Rs.2000.00\n1 Bundle usage\n2 MBB number");
        assertTrue(screen.continueButton.isShown());
        send(screen, "2", "MBB number 03001234567");
        assertFalse(screen.continueButton.isShown());
    }

    @Test
    public void screenContinueEndsTheSession() throws Exception {
        USSDActivity screen = openScreen();
        send(screen, "*6363*4#", "Enter the new MBB number");
        screen.continueButton.performClick();
        AppHost.waitFor(() -> AppHost.visibleTexts(screen.findViewById(R.id.message_view)).contains("The session was ended."));
        assertEquals("cancel", net.sent.get(net.sent.size() - 1));
        assertFalse(screen.continueButton.isShown());
    }

    // ---- the quick actions (UssdPopup)

    private View panel(int id) {
        return home.getUssdHelper().popup.getContentView().findViewById(id);
    }

    private List<String> lines() {
        ListView list = (ListView) panel(R.id.option_list);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) lines.add((String) list.getAdapter().getItem(i));
        return lines;
    }

    /** Waits for the reply after the code reached the stand-in. */
    private void replied(String code, String reply) throws InterruptedException {
        AppHost.waitFor(() -> lines().contains(reply));
        assertTrue(net.sent.toString(), net.sent.contains(code));
    }

    private void enter(String text) {
        ((EditText) panel(R.id.input_field)).setText(text);
        panel(R.id.action_view).performClick();
    }

    private void buy() {
        ((ViewGroup) panel(R.id.menu_panel)).getChildAt(0).performClick();
    }

    private void subscribe(int bundle) throws Exception {
        grid(3);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(bundle);
    }

    @Test
    public void eachQuickActionShowsItsReply() throws Exception {
        grid(0);
        replied("*6363*3#", "Balance Rs.2000.00\n1 Bundle usage\n2 MBB number");
        enter("1");
        replied("1", "250 MB left");
        panel(R.id.header_view).performClick();
        grid(1);
        replied("*6363*2#", "250 MB left");
        panel(R.id.header_view).performClick();
        grid(2);
        enter("12345678901234");
        replied("*123*12345678901234#", "Recharged Rs.100.00, balance Rs.2100.00");
        subscribe(0);
        replied("*6363*3#", "Bundle 1 costs Rs.1,591. Your balance is Rs.2100.00.");
        buy();
        replied("*117*73#", "Bundle subscribed, balance Rs.509.00");
        panel(R.id.header_view).performClick();
        grid(4);
        replied("*6363*6#", "MBB number 03001234567");
        panel(R.id.header_view).performClick();
        grid(5);
        replied("*6363*4#", "Enter the new MBB number");
        enter("03111111111");
        replied("03111111111", "MBB number set to 03111111111");
        assertEquals("03111111111", net.mbbNumber);
    }

    @Test
    public void theFourthBundleBuysItsOwnCode() throws Exception {
        net.balance = 6000;
        subscribe(3);
        replied("*6363*3#", "Bundle 4 costs Rs.5,000. Your balance is Rs.6000.00.");
        buy();
        replied("*117*16#", "Bundle subscribed, balance Rs.1000.00");
    }

    @Test
    public void rechargeCardOfTheWrongLengthRefused() throws Exception {
        grid(2);
        enter("1234567890123");
        assertEquals("Enter all 14 digits", ShadowToast.getTextOfLatestToast());
        assertTrue(net.sent.stream().noneMatch(code -> code.startsWith("*123*")));
    }

    @Test
    public void purchaseAboveTheBalanceRefused() throws Exception {
        net.balance = 1000;
        subscribe(0);
        replied("*6363*3#", "Bundle 1 costs Rs.1,591. Your balance is Rs.1000.00.");
        buy();
        assertEquals(List.of("Your balance (Rs.1000.00) is not enough for this bundle."), lines());
        assertFalse(net.sent.contains("*117*73#"));
    }
}
