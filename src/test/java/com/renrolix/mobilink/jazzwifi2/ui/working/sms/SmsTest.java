package com.renrolix.mobilink.jazzwifi2.ui.working.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.renrolix.mobilink.jazzwifi2.AppTestBase;
import com.renrolix.mobilink.jazzwifi2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import standin.State;

/** The SMS screens, opened from the home screen's SMS icon, against the router stand-in's SMS store. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest extends AppTestBase {
    private static final String ANNA = "+923001111111", BILAL = "+923002222222";
    private SMSActivityMain main;
    /**
     * The request from the latest open call. It is kept so a test can return the conversation's
     * result to the list.
     */
    private IntentForResult request;

    @Before
    public void setUp() throws Exception {
        loggedInHome();
        openList();
    }

    private void openList() throws Exception {
        // The SMS icon is tapped only once it is shown on the logged-in home screen.
        AppHost.waitFor(() -> home.findViewById(R.id.ivSms).isShown());
        tap(home, R.id.ivSms);
        main = start(SMSActivityMain.class, shadowOf(home).getNextStartedActivity());
        // A non-null adapter is the sign that the list has loaded.
        AppHost.waitFor(() -> main.adapter != null);
    }

    /** What the stand-in holds, as "number: text" in the order stored. */
    private List<String> store() {
        List<String> list = new ArrayList<>();
        for (State.Sms m : router.state.sms) list.add(m.address + ": " + m.text);
        return list;
    }

    private SMSActivityNext open(int row) throws InterruptedException {
        // Clicking a row asks the list activity to start the conversation for a result; that
        // request is captured and started here.
        main.listView.performItemClick(null, row, row);
        request = shadowOf(main).getNextStartedActivityForResult();
        SMSActivityNext next = start(SMSActivityNext.class, request.intent);
        AppHost.waitFor(() -> next.adapter != null);
        return next;
    }

    /** The write screen that the activity asked for, given its numbers and text, sent; returns its result to from. */
    private void write(Activity from, String numbers, String text) throws InterruptedException {
        // Takes the write request the from activity has just made, so the caller must trigger the
        // write action first.
        IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        SMSActivityNew write = start(SMSActivityNew.class, request.intent);
        write.numbersInput.setText(numbers);
        // A null text leaves the message input as the write screen filled it, which is how a
        // forwarded message is sent.
        if (text != null) write.messageInput.setText(text);
        write.sendButton.performClick();
        waitWithClock(write::isFinishing);
        // Feeds the write screen's result code back to the asking activity, as the platform would
        // when it finishes.
        shadowOf(from).receiveResult(request.intent, shadowOf(write).getResultCode(), null);
    }

    private void longPress(int row) {
        // The long-press listener is called directly to enter the list's selection mode on a row.
        main.listView.getOnItemLongClickListener().onItemLongClick(main.listView, null, row, row);
    }

    @Test
    public void listShowsOneRowPerNumberWithItsNewestMessage() {
        List<String> texts = AppHost.visibleTexts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of(BILAL, "Yes, at six", ANNA, "Welcome to Stand-in Mobile")));
        // The conversation with the newest message comes first, and there is exactly one row for
        // each number.
        assertTrue(texts.indexOf(BILAL) < texts.indexOf(ANNA));
        assertEquals(2, main.adapter.getCount());
    }

    @Test
    public void openingAConversationMarksItReadAndTheListReloads() throws Exception {
        SMSActivityNext next = open(0);
        assertEquals(2, next.adapter.getCount());
        // Opening the first conversation marks the stored message at index 1 as read.
        assertTrue(router.state.sms.get(1).read);
        next.messageList.performItemClick(null, 0, 0);
        assertTrue(next.alertDialog.isShowing());
        // A message from a third number is added while the conversation is open. Returning the
        // back result makes the list reload and show 3 rows.
        router.state.sms.add(new State.Sms(7, "+923003333333", "Hello", "24,05,03,10,00,00,+5", false, false));
        next.onBackPressed();
        shadowOf(main).receiveResult(request.intent, shadowOf(next).getResultCode(), null);
        AppHost.waitFor(() -> main.adapter.getCount() == 3);
    }

    @Test
    public void aConversationOverTheYearsEndKeepsItsOrder() throws Exception {
        // The two added messages have timestamps on either side of a year change, so the order
        // must compare the two-digit year first.
        router.state.sms.add(new State.Sms(8, BILAL, "See you next year", "24,12,31,23,50,00,+5", true, false));
        router.state.sms.add(new State.Sms(9, BILAL, "Happy new year", "25,01,01,00,10,00,+5", true, false));
        openList();
        SMSActivityNext next = open(0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < next.adapter.getCount(); i++) texts.add(next.adapter.items.get(i).get("message"));
        assertEquals(List.of("Are you coming today?", "Yes, at six", "See you next year", "Happy new year"), texts);
    }

    @Test
    public void replyReachesTheStandIn() throws Exception {
        SMSActivityNext next = open(0);
        next.inputEdit.setText("On my way");
        next.sendButton.performClick();
        AppHost.waitFor(() -> next.adapter.getCount() == 3);
        // The reply is stored after the three initial messages, at index 3.
        assertEquals(BILAL + ": On my way", store().get(3));
        assertEquals("Reply sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newSmsGoesToEachNumberAndTheListReloads() throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_write);
        write(main, "03001234567,03007654321", "Hi there");
        // Each comma-separated number gets its own copy of the text. The list then has four rows:
        // the two old conversations plus the two new numbers.
        assertEquals(List.of("03001234567: Hi there", "03007654321: Hi there"), store().subList(3, 5));
        AppHost.waitFor(() -> main.adapter.getCount() == 4);
    }

    @Test
    public void forwardSendsTheSelectedText() throws Exception {
        SMSActivityNext next = open(0);
        // Long-pressing the first message selects it, and Forward opens the write screen with that
        // text already filled.
        next.messageList.getOnItemLongClickListener().onItemLongClick(next.messageList, null, 0, 0);
        next.forwardButton.performClick();
        write(next, "03009999999", null);
        assertEquals("03009999999: Are you coming today?", store().get(3));
        // After forwarding, the conversation finishes with RESULT_OK.
        assertTrue(next.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(next).getResultCode());
    }

    @Test
    public void deleteSelectedConversation() throws Exception {
        longPress(0);
        main.deleteSelectedButton.performClick();
        AppHost.waitFor(() -> main.adapter.getCount() == 1);
        assertEquals(List.of(ANNA + ": Welcome to Stand-in Mobile"), store());
    }

    @Test
    public void deleteAllInTheList() throws Exception {
        longPress(0);
        main.listView.performItemClick(null, 0, 0);   // none selected: "delete all"
        main.deleteAllButton.performClick();
        // Deleting everything leaves the store empty and shows the list's empty text.
        AppHost.waitFor(() -> main.emptyText.isShown());
        assertTrue(store().isEmpty());
    }

    @Test
    public void deleteBarStartsAtDeleteSelectedEachTime() throws Exception {
        longPress(0);
        main.listView.performItemClick(null, 0, 0);
        main.cancelButton.performClick();
        // After a cancel, a new long press starts again in delete-selected mode with the
        // delete-all button hidden. Deleting row 1 removes the older conversation and leaves the
        // newer one's two messages.
        longPress(1);
        assertEquals(View.GONE, main.deleteAllButton.getVisibility());
        main.deleteSelectedButton.performClick();
        AppHost.waitFor(() -> main.adapter.getCount() == 1);
        assertEquals(List.of(BILAL + ": Are you coming today?", BILAL + ": Yes, at six"), store());
    }

    @Test
    public void deleteAConversation() throws Exception {
        SMSActivityNext next = open(0);
        next.messageList.getOnItemLongClickListener().onItemLongClick(next.messageList, null, 0, 0);
        next.messageList.performItemClick(null, 0, 0);   // none selected: "delete all"
        next.deleteAllButton.performClick();
        // Deleting a whole conversation asks first. It then finishes with RESULT_OK and leaves
        // only the other conversation's single message.
        confirm();
        waitWithClock(next::isFinishing);
        assertEquals(1, store().size());
        assertEquals(Activity.RESULT_OK, shadowOf(next).getResultCode());
    }

    @Test
    public void emptyRecipientRefusedAndNumbersCappedAt32() throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_write);
        SMSActivityNew write = start(SMSActivityNew.class, shadowOf(main).getNextStartedActivityForResult().intent);
        write.messageInput.setText("Hi");
        write.sendButton.performClick();
        // A send with no recipient is refused before anything reaches the store.
        assertEquals("Enter valid phone numbers, separated by commas", ShadowToast.getTextOfLatestToast());
        assertEquals(3, store().size());
        // Four 10-digit numbers and three commas make 43 characters, and the input keeps only the
        // first 32.
        write.numbersInput.setText("0300123456,0300123456,0300123456,0300123456");
        assertEquals(32, write.numbersInput.length());
    }

    @Test
    public void recycledRowKeepsTheSelectionOfItsOldRow() {
        // Row 0 is selected and its view is then reused for row 1. The selection flag stays on
        // item 0's data, not on the reused view.
        main.adapter.selectSingle(0);
        View row = main.adapter.getView(0, null, main.listView);
        main.adapter.getView(1, row, main.listView);
        assertEquals("true", main.adapter.items.get(0).get("selected"));
    }
}
