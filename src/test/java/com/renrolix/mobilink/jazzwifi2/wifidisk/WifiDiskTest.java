package com.renrolix.mobilink.jazzwifi2.wifidisk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.mobilink.jazzwifi2.AppTestBase;
import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.home.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import host.AppHost;
import loading.LoadingDialog;
import standin.WebDavPaths;

/** The Wi-Fi disk, opened from the home screen's drawer, against the stand-in router's /webdav/ folder. */
@RunWith(RobolectricTestRunner.class)
public class WifiDiskTest extends AppTestBase {
    private Path sd;

    @Before
    public void setUp() throws Exception {
        sd = router.part(WebDavPaths.Disk.class).root;
        ShadowEnvironment.addExternalDir("sdcard"); // Robolectric has no external volume: the disk asks for storage access
    }

    /**
     * Returns only after the first listing's loading dialog has closed (LoadingDialog.getDialog()
     * is null); AppHost.waitFor throws "timed out" after 10 s otherwise.
     */
    private static <T extends Activity> T loaded(Class<T> type, Intent intent) throws InterruptedException {
        T activity = start(type, intent);
        AppHost.waitFor(() -> LoadingDialog.getDialog() == null);
        return activity;
    }

    /** The disk, from the home screen's drawer; the first time through the SD-card login it asks for. */
    private WifiDiskActivity disk() throws Exception {
        // The home screen is launched once per test and reused, so list() can call disk()
        // repeatedly, as eachCategoryListsItsFiles does five times.
        if (home == null) launchHome();
        // Position 5 of the drawer's list is the disk entry.
        tapItem(R.id.lvMenu, 5);
        Intent next = shadowOf(home).getNextStartedActivity();
        // The login screen comes only while no sdcard session is live; after logIn the home starts
        // the disk itself, so the next started activity is read again.
        if (next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            logIn(next, "sdcard", "sdcard");
            next = shadowOf(home).getNextStartedActivity();
        }
        return loaded(WifiDiskActivity.class, next);
    }

    /** The list the disk's menu item opens (a category, or the search for keyword). */
    private WifiDiskAppendActivity list(int item, String keyword) throws Exception {
        WifiDiskActivity disk = disk();
        // For the search item an input dialog appears first, and it must be answered before the
        // list activity is started.
        shadowOf(disk).clickMenuItem(item);
        if (keyword != null) enter(keyword);
        return loaded(WifiDiskAppendActivity.class, shadowOf(disk).getNextStartedActivity());
    }

    /**
     * Names in adapter order; the expected lists in the tests depend on that order.
     */
    private static List<String> names(WifiDiskOriginalActivity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < activity.adapter.getItemCount(); i++) names.add(activity.adapter.getFileNameByPosition(i).name);
        return names;
    }

    private static View row(WifiDiskOriginalActivity activity, String name) {
        // Robolectric does no layout pass by itself, so the RecyclerView is measured and laid out
        // by hand; the 4000 px height must fit every row, or rows beyond it have no view holder.
        RecyclerView rv = activity.findViewById(R.id.cardRxView);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        // A name not in the list gives position -1, no holder and so a NullPointerException here.
        return rv.findViewHolderForAdapterPosition(names(activity).indexOf(name)).itemView;
    }

    /** Types the text into the latest input dialog and presses its OK. */
    private static void enter(String text) {
        // The latest dialog must be an AlertDialog holding an EditText, else the cast or the
        // lookup fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the OK click posted, such as closing the dialog and sending the request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fromTheHomeDrawerThroughTheSdcardLogin() throws Exception {
        WifiDiskActivity disk = disk();
        // Folders come before files, each group sorted by name.
        assertEquals(List.of("Documents", "Music", "Photos", "Videos", "backup.zip", "notes.doc", "readme.txt"), names(disk));
        // Exactly one live sdcard session shows that the login happened once and was not repeated.
        assertEquals(1, router.liveOf("sdcard").size());
    }

    @Test
    public void eachCategoryListsItsFiles() throws Exception {
        // Parallel arrays: index i pairs a category's menu item with its expected names and its
        // row icon.
        int[] items = {R.id.actionImage, R.id.actionAudio, R.id.actionVideo, R.id.actionDocument, R.id.actionPackage};
        String[] expected = {"[beach.jpg, cat.png]", "[live.wav, song.mp3]", "[clip.mp4]", "[notes.doc, report.docx]", "[backup.zip, mix.7z]"};
        int[] icons = {R.drawable.category_picture, R.drawable.category_music, R.drawable.category_video,
                R.drawable.category_document, R.drawable.category_compress};
        for (int i = 0; i < items.length; i++) {
            WifiDiskAppendActivity list = list(items[i], null);
            assertEquals(expected[i], names(list).toString());
            View row = row(list, names(list).get(0));
            // The drawable's shadow reports which resource it was created from, so the category
            // icon is checked on the first row.
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.img_right)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void searchFindsByKeywordAndAnEmptyResultIsNoError() throws Exception {
        // "o" also matches names inside subfolders ("old" in Music, "report.docx" in Documents),
        // so the search covers the whole disk, not only the root.
        WifiDiskAppendActivity search = list(R.id.actionSearchFile, "o");
        assertEquals(List.of("Documents", "old", "Photos", "Videos", "notes.doc", "report.docx", "song.mp3"), names(search));
        search = list(R.id.actionSearchFile, "nothing");
        assertTrue(names(search).isEmpty());
        assertEquals(View.VISIBLE, search.findViewById(R.id.cardEmptyNotice).getVisibility());
        // No toast at all: an empty result only shows the empty notice.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchWithLettersBeyondAsciiFindsItsFile() throws Exception {
        Files.createFile(sd.resolve("Music/Müsik.mp3"));
        // The keyword differs from the name in case and carries ü, so the search has to ignore
        // case and pass the non-ASCII letter through unchanged.
        assertEquals(List.of("Müsik.mp3"), names(list(R.id.actionSearchFile, "müsik")));
    }

    @Test
    public void aFolderInAndOut() throws Exception {
        WifiDiskAppendActivity search = list(R.id.actionSearchFile, "Music");
        // Opening a folder reloads the same activity with its contents; the wait is needed before
        // the full list is compared.
        row(search, "Music").performClick();
        AppHost.waitFor(() -> names(search).contains("song.mp3"));
        assertEquals(List.of("old", "live.wav", "song.mp3"), names(search));
        search.onBackPressed();
        AppHost.waitFor(() -> names(search).equals(List.of("Music")));
        // The first back returns to the search results; only the second finishes the activity.
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }

    @Test
    public void selectSelectAllDeselectCancel() throws Exception {
        WifiDiskAppendActivity list = list(R.id.actionAudio, null);
        // A long click starts selection mode with that row selected; with one item selected Rename
        // is offered.
        row(list, "live.wav").performLongClick();
        assertEquals("[actionSelectAll, actionRename, actionDelete, actionDownload, actionCancel]", visible(list));
        shadowOf(list).clickMenuItem(R.id.actionSelectAll);
        assertEquals(2, list.adapter.getSelectCount());
        // With both audio files selected Rename is gone, so it is offered only for a single
        // selection.
        assertEquals("[actionDeselectAll, actionDelete, actionDownload, actionCancel]", visible(list));
        shadowOf(list).clickMenuItem(R.id.actionDeselectAll);
        assertEquals(0, list.adapter.getSelectCount());
        shadowOf(list).clickMenuItem(R.id.actionCancel);
        assertFalse(list.adapter.isCheckBoxShow());
        assertEquals("[]", visible(list));
    }

    /**
     * Builds a fresh menu and lets onCreateOptionsMenu set visibility from the activity's current
     * state, giving the resource names of the visible items in menu order.
     */
    private static String visible(Activity activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) ids.add(activity.getResources().getResourceEntryName(menu.getItem(i).getItemId()));
        }
        return ids.toString();
    }

    @Test
    public void deleteTheSelected() throws Exception {
        WifiDiskAppendActivity list = list(R.id.actionImage, null);
        row(list, "cat.png").performLongClick();
        shadowOf(list).clickMenuItem(R.id.actionDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the reloaded listing before checking the file system and the toast.
        AppHost.waitFor(() -> names(list).equals(List.of("beach.jpg")));
        assertFalse(Files.exists(sd.resolve("Photos/cat.png")));
        assertEquals("Deleted: 1, failed: 0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadTheSelectedToThePhone() throws Exception {
        // 10 MiB is 10,485,760 bytes, so the file arrives as a full part plus a 5000-byte tail; a
        // fixed seed keeps the content repeatable and any misplaced range shows in the comparison.
        byte[] big = new byte[10 * 1024 * 1024 + 5000];   // more than one 10 MiB part: fetched with Range
        new Random(1).nextBytes(big);
        Files.write(sd.resolve("Videos/big.mp4"), big);
        WifiDiskAppendActivity list = list(R.id.actionVideo, null);
        row(list, "big.mp4").performLongClick();
        // Select all also picks clip.mp4, so two files are downloaded.
        shadowOf(list).clickMenuItem(R.id.actionSelectAll);
        shadowOf(list).clickMenuItem(R.id.actionDownload);
        ShadowDialog.getLatestDialog().findViewById(R.id.cardDialogBtnCsAgainYes).performClick();
        AppHost.waitFor(() -> "The files are saved in the Jazz folder of the phone".equals(ShadowToast.getTextOfLatestToast()));
        // getExternalFilesDir lies under <storage root>/Android/...; walking up until no
        // "/Android" is left in the path gives the root, under which the files land in
        // Jazz/webdav/<folder>.
        File jazz = list.getExternalFilesDir(null);
        while (jazz.getPath().contains("/Android")) jazz = jazz.getParentFile();
        jazz = new File(jazz, "Jazz/webdav/Videos");
        assertArrayEquals(big, Files.readAllBytes(new File(jazz, "big.mp4").toPath()));
        assertEquals("content of Videos/clip.mp4", Files.readString(new File(jazz, "clip.mp4").toPath()));
    }

    @Test
    public void renameRefusesBadAndTakenNames() throws Exception {
        WifiDiskAppendActivity list = list(R.id.actionDocument, null);
        row(list, "notes.doc").performLongClick();
        // Tried in turn on the same selected file: a colon is refused as invalid, readme.txt
        // already exists beside notes.doc in the root, and memo.doc succeeds; the selection must
        // survive each refused rename.
        String[] names = {"a:b.doc", "readme.txt", "memo.doc"};
        int[] toasts = {R.string.error_file_invalid_name, R.string.wifi_disk_warning_file_name_duplicate, R.string.operation_succeeds};
        for (int i = 0; i < names.length; i++) {
            shadowOf(list).clickMenuItem(R.id.actionRename);
            assertEquals("Rename", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            enter(names[i]);
            // Advances the paused looper's clock by 300 ms so work posted with a delay runs;
            // idle() alone runs only what is due now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // Copied into a local so the lambda can capture it.
            int toast = toasts[i];
            AppHost.waitFor(() -> toasted(toast));
        }
        assertEquals(List.of("memo.doc", "report.docx"), names(list));
        // memo.doc stays in the root, where notes.doc was, while report.docx is untouched.
        assertTrue(Files.exists(sd.resolve("memo.doc")) && Files.exists(sd.resolve("Documents/report.docx")));
    }

    @Test
    public void aFolderMadeAndAFileUploadedAppear() throws Exception {
        WifiDiskActivity disk = disk();
        shadowOf(disk).clickMenuItem(R.id.actionNewFolder);
        enter("a/b");
        // Checked without a wait: a slash is refused before any request is sent.
        assertTrue(toasted(R.string.error_file_invalid_name));
        shadowOf(disk).clickMenuItem(R.id.actionNewFolder);
        enter("Trips");
        AppHost.waitFor(() -> names(disk).contains("Trips"));
        assertTrue(Files.isDirectory(sd.resolve("Trips")));
        row(disk, "Trips").performClick();
        // The new folder is opened and must be empty, with its empty notice shown.
        AppHost.waitFor(() -> names(disk).isEmpty());
        assertEquals(View.VISIBLE, disk.findViewById(R.id.cardEmptyNotice).getVisibility());
        disk.onBackPressed();
        AppHost.waitFor(() -> names(disk).contains("Trips"));

        // 150000 = 65536 + 65536 + 18928, so the last chunk is partial; the space in the name
        // checks that it survives encoding.
        byte[] data = new byte[150000];   // three 64 KiB chunks
        new Random(2).nextBytes(data);
        File local = new File(disk.getFilesDir(), "photo 1.jpg");
        Files.write(local.toPath(), data);
        shadowOf(disk).clickMenuItem(R.id.actionUpload);
        ShadowActivity.IntentForResult pick = shadowOf(disk).getNextStartedActivityForResult();
        // The upload item starts a picker for a result; answering with the file's Uri hands it to
        // the disk.
        shadowOf(disk).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(local)));
        // Uploads go into a folder named after the current month; Locale.ROOT keeps the digits
        // ASCII.
        String month = new SimpleDateFormat("yyyy.MM", Locale.ROOT).format(new Date());
        AppHost.waitFor(() -> names(disk).contains(month));
        assertArrayEquals(data, Files.readAllBytes(sd.resolve(month + "/photo 1.jpg")));
        assertEquals("Uploaded: 1, failed: 0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cardDialogFinish)).getText().toString());
    }

    @Test
    public void closesWhenTheConnectionIsLost() throws Exception {
        WifiDiskActivity disk = disk();
        // The failure broadcast the disk listens for; on it the disk must finish by itself.
        disk.sendBroadcast(new Intent("com.wewins.fail.get.data"));
        AppHost.waitFor(disk::isFinishing);
    }
}
