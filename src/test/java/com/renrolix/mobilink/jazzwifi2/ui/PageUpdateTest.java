/*
 * Each test sets router.state.fotaState, and sometimes the battery, connection or offered version,
 * then opens the update page from a logged-in home, as an ordinary page or forced through
 * startFotaUpdate. It then clicks the page's buttons and waits for its texts, dialogs, toasts or
 * the Router's new state. The page learns the state only through its 1 s poll, so results are
 * always waited for, not read right after a click. Two tests instead launch home with a state set
 * and follow its notice dialogs.
 */
package com.renrolix.mobilink.jazzwifi2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.renrolix.mobilink.jazzwifi2.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import action.ActionType;
import host.AppHost;
import loading.LoadingDialog;
import standin.FotaPaths;

/**
 * The firmware update page, opened from the home screen (forced: as its update notice opens it), against the
 * stand-in; its status poll runs every 1 s.
 */
@RunWith(RobolectricTestRunner.class)
public class PageUpdateTest extends AppTestBase {

    private PageUpdate open(String fotaState, boolean force) throws Exception {
        // Login comes first, so setting fotaState after it still precedes the page's first poll.
        loggedInHome();
        router.state.fotaState = fotaState;
        if (force) {
            // startFotaUpdate opens the page with force set, as home's update notice does.
            home.startFotaUpdate();
        } else {
            home.requestPageNoCheck(ActionType.fota);
        }
        // Both routes end in a CommonActivity intent, which startedPage consumes.
        return startedPage(PageUpdate.class);
    }

    private void waitForAlert(String message) throws InterruptedException {
        // Only an alert with exactly this message ends the wait; an earlier alert with other text
        // keeps it going.
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void versionsShown() throws Exception {
        PageUpdate page = open("idle", false);
        // The software version comes from the Router's state, shown before any check.
        assertEquals("Hardware version\nSoftware version: 1.0.0\nWeb UI version: WEB_1.2", page.infoText.getText().toString());
        assertEquals("Check now", page.primaryButton.getText().toString());
    }

    @Test
    public void checkFindsTheUpdate() throws Exception {
        // With the device off the network, the first check is refused with an alert; reconnecting
        // lets the second click find the update.
        router.state.connected = false;
        PageUpdate page = open("idle", false);
        page.primaryButton.performClick();
        waitForAlert("The device is not connected to the network. Connect it and try again.");
        router.state.connected = true;
        page.primaryButton.performClick();
        // The details only become visible once the check has found a version.
        AppHost.waitFor(() -> page.detailText.getVisibility() == View.VISIBLE);
        assertEquals("New version: 1.0.1\nSize: 32M\nDate: 2024-06-01 10:30:00", page.detailText.getText().toString());
        // FotaPaths.NOTE is the release note the Router serves.
        assertEquals(FotaPaths.NOTE, page.releaseNoteText.getText().toString());
        // After a find the primary button turns into Update and the secondary button appears.
        assertEquals("Update", page.primaryButton.getText().toString());
        assertEquals(View.VISIBLE, page.secondaryButton.getVisibility());
    }

    @Test
    public void downloadRunsToItsEnd() throws Exception {
        PageUpdate page = open("checked", false);
        page.primaryButton.performClick();
        // progressBar stays null until the download starts, so it is checked before being read;
        // the wait passes once it shows 50.
        AppHost.waitFor(() -> page.progressBar != null && page.progressBar.getProgress() == 50);
        // dialogButton3 appears only at the end, with 100% and the reboot message.
        AppHost.waitFor(() -> page.dialogButton3.getVisibility() == View.VISIBLE);
        assertEquals("100%", page.percentText.getText().toString());
        assertEquals("You have downloaded 1.0.1.\nReboot the device to install it.", page.dialogMessage.getText().toString());
        // Destroying the page's activity must also close its update dialog.
        pageActivity.pause().stop().destroy();
        assertFalse(page.updateDialog.isShowing());
    }

    @Test
    public void cancelAFoundUpdate() throws Exception {
        PageUpdate page = open("checked", false);
        // Cancelling sends the Router back to idle, and the page then hides the secondary button
        // (GONE).
        page.secondaryButton.performClick();
        AppHost.waitFor(() -> page.secondaryButton.getVisibility() == View.GONE);
        assertEquals("Check now", page.primaryButton.getText().toString());
        assertEquals("idle", router.state.fotaState);
    }

    @Test
    public void rebootAfterTheDownload() throws Exception {
        PageUpdate page = open("success", false);
        // The reboot button ends the admin session on the Router while the loading dialog is still
        // up.
        page.dialogButton3.performClick();
        AppHost.waitFor(() -> router.liveOf("admin").isEmpty());
        assertTrue(LoadingDialog.getDialog().isShowing());
    }

    @Test
    public void clearAFailure() throws Exception {
        PageUpdate page = open("failed", false);
        // In the failed state dialogDetail carries the clear action.
        assertEquals("Clear the update info", page.dialogDetail.getText().toString());
        page.dialogDetail.performClick();
        // Once loading ends the dialog field is null, not just hidden, and the Router is idle
        // again.
        AppHost.waitFor(() -> LoadingDialog.getDialog() == null);
        assertNull(page.updateDialog);
        assertEquals("idle", router.state.fotaState);
    }

    @Test
    public void lowBatteryRefusesTheDownload() throws Exception {
        // Battery 30 is below the 45 percent the message names, so the download is refused.
        router.state.battery = 30;
        PageUpdate page = open("checked", false);
        page.primaryButton.performClick();
        waitForAlert("The update cannot start: charge the battery above 45 percent first.");
        // The refusal sends nothing that changes the state, which stays checked.
        assertEquals("checked", router.state.fotaState);
    }

    @Test
    public void forcedUpdateNeedsBackTwice() throws Exception {
        PageUpdate page = open("checked", true);
        // The forced page hides the cancel button.
        assertEquals(View.GONE, page.secondaryButton.getVisibility());
        // The first back is held back; only the second finishes the activity.
        pageActivity.get().onBackPressed();
        assertFalse(pageActivity.get().isFinishing());
        pageActivity.get().onBackPressed();
        assertTrue(pageActivity.get().isFinishing());
    }

    /** Nobody logged in: the notice's Confirm asks for the admin login, then opens the forced page. */
    @Test
    public void homeNoticeLogsInThenOpensTheForcedUpdate() throws Exception {
        // With checked set before launch, home shows the notice from its first status.
        router.state.fotaState = "checked";
        launchHome();
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new firmware version is available. Update now?", shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirm with no session starts the login screen first.
        AppHost.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        logIn(shadowOf(home).getNextStartedActivity(), "admin", "admin");
        // peek, not get, leaves the page intent queued for startedPage.
        Intent next = shadowOf(home).peekNextStartedActivity();
        // The page intent carries CONTENT fota and force true, as startFotaUpdate would.
        assertEquals(ActionType.fota, next.getSerializableExtra("CONTENT"));
        assertTrue(next.getBooleanExtra("force", false));
        PageUpdate page = startedPage(PageUpdate.class);
        assertEquals("Hardware version\nSoftware version: 1.0.0\nWeb UI version: WEB_1.2", page.infoText.getText().toString());
    }

    /** The notice of a new version that follows an automatic update is the one with Confirm, not the update's. */
    @Test
    public void noticeAfterAnAutomaticUpdateCanBeConfirmed() throws Exception {
        // An automatic update in progress shows a dialog of its own first.
        router.state.fotaState = "updating,auto_fota";
        launchHome();
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog updating = ShadowAlertDialog.getLatestAlertDialog();
        // The next heartbeat sees checked instead.
        router.state.fotaState = "checked";
        // Pause closes the open dialog, and resume lets the next heartbeat show a new one.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);   // closes the dialog
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        try {   // the next heartbeat, up to one 10 s interval
            waitForAlert("A new firmware version is available. Update now?");
        } catch (AssertionError first) {
            waitForAlert("A new firmware version is available. Update now?");
        }
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // The new notice is a different dialog object, showing, with its positive button visible.
        assertTrue(notice != updating && notice.isShowing());
        assertEquals(View.VISIBLE, notice.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    /** A second check ends too, though a first one left its count of idle polls at five. */
    @Test
    public void secondCheckEnds() throws Exception {
        // The Router's FotaPaths part gets checking 0 and offers the installed version, so the
        // check finds nothing new.
        router.part(FotaPaths.Part.class).checking = 0;
        router.state.fotaVersion = router.state.swVersion;
        PageUpdate page = open("idle", false);
        // The count is set straight on the page's updateState before the click starts the second
        // check.
        page.updateState.pollCount = 5;
        page.primaryButton.performClick();
        // The no-update toast is how the check's end is seen.
        AppHost.waitFor(() -> "No new version: the software is up to date.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A found update whose version the router leaves out: the page still loads and offers it. */
    @Test
    public void summaryWithoutAField() throws Exception {
        // A null fotaVersion leaves the version out of the Router's summary.
        router.state.fotaVersion = null;
        PageUpdate page = open("checked", false);
        // The page still reaches its found-update state and offers Update.
        assertEquals("Update", page.primaryButton.getText().toString());
    }
}
