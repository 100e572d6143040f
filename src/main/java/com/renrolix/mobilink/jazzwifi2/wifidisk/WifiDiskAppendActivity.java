/*
 * Shows a wifi disk file listing chosen by the launching intent: every image, audio, video,
 * document or archive file, or the search results for a keyword under a given directory. onCreate
 * reads the intent extras into the record fields, titles the action bar and wires directory taps,
 * then doFirstCall picks the matching wifiDiskUtils listing call. Every listing, refresh or
 * back-navigation result goes to the inherited loadFolderList or loadFolderError. The bean's
 * file-control state and action type decide which selection actions the menu shows. Delete and
 * rename finish through refreshCurrentFolder, which repeats the original query using
 * recordCategory and recordKeyWord.
 */
package com.renrolix.mobilink.jazzwifi2.wifidisk;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.wifidisk.file.FileUtil;
import com.renrolix.mobilink.jazzwifi2.wifidisk.file.WifiDiskFileInformation;

import loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;
import app.util.FontHelper;
import app.util.FontSpan;

/**
 * Uses members that are not declared here, such as wifiDiskUtils, bean, adapter, alertDialog and
 * the dialog and toast helpers, from WifiDiskOriginalActivity.
 */
public class WifiDiskAppendActivity extends WifiDiskOriginalActivity{

    /**
     * 这个Intent包含的内容：
     * key_title String 标题
     * key_action int 行为
     *
     * KEY_SEARCH_KEY_WORD String 搜索关键字
     * KEY_SEARCH_KEY_DIR String 搜索目录
     *
     */
    public static final String KEY_CATEGORY = "key_action";

    /**
     * 标题
     */
    public static final String KEY_TITLE = "key_title";

    /**
     * Read in onCreate, but doFirstCall uses them only for CATEGORY_TYPE_SEARCH.
     */
    public static final String KEY_SEARCH_KEY_WORD = "key_search_key_word";
    public static final String KEY_SEARCH_KEY_DIR = "key_search_dir";

    /**
     * Codes compared with the int under KEY_CATEGORY. Any other value matches no case in
     * doFirstCall, so no listing request is started. That includes 6, which has no constant, and
     * 0, which getInt returns when the extra is missing.
     */
    private static final int CATEGORY_TYPE_IMAGE = 1,
            CATEGORY_TYPE_AUDIO = 2,
            CATEGORY_TYPE_VIDEO = 3,
            CATEGORY_TYPE_DOC = 4,
            CATEGORY_TYPE_ZIP = 5,
            CATEGORY_TYPE_SEARCH = 7;

    // 用户获取当前路径下的子文件使用。
    private int recordCategory;

    /**
     * recordKeyWord is passed with recordCategory to refreshCheckFile and exitThisPage, so later
     * reloads repeat the first query.
     */
    private String recordKeyWord,recordDir;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle.getString returns null for a missing key and getInt returns 0, so absent extras
        // reach the code below as null or 0.
        Bundle bundle = getIntent().getExtras();
        String title = bundle.getString(KEY_TITLE);
        String searchKeyWord = bundle.getString(KEY_SEARCH_KEY_WORD);
        String searchKeyDir = bundle.getString(KEY_SEARCH_KEY_DIR);
        int category = bundle.getInt(KEY_CATEGORY);
        // Kept in fields because the later refresh and back-navigation callbacks only get the
        // query back from these.
        recordCategory = category;
        recordKeyWord = searchKeyWord;
        recordDir = searchKeyDir;

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            // 设置好ActionBar后，设置字体。
            CommonUtils.setupActionBar(actionBar);
            // 第二步，设置字体
            SpannableString ss = new SpannableString(title);
            // The span runs from 0 to ss.length(), so the light typeface covers every character of
            // the title. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the
            // span.
            ss.setSpan(new FontSpan(FontHelper.loadTypeface(this, FontHelper.lightFontPath)),
                    0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(ss);
        }

        // Only a short tap on a directory entry does anything. Taps on files and every long press
        // are ignored on this screen.
        setRecyclerViewAdapterOnclickListener(new WifiDiskAdapter.OnWifiDiskItemClickListener() {
            @Override
            public void onItemClick(WifiDiskAdapter wifiDiskAdapter,boolean longClick, int position) {
                if (!longClick) {
                    WifiDiskFileInformation wifiDiskFileInformation =
                            wifiDiskAdapter.getFileNameByPosition(position);

                    if (wifiDiskFileInformation.isTypeDirectory()) {
                        // 文件夹
                        String url = wifiDiskFileInformation.getUrl();
                        // A directory without a URL cannot be requested, so the tap is dropped.
                        if (url == null) return;

                        openFolderByUrl(url);
                    }
                }
            }

            @Override
            public void onItemLongClick(WifiDiskAdapter wifiDiskAdapter, int i) {}
        });
        // Started after the listener is set, so the first list that loads already responds to
        // taps.
        doFirstCall(category, searchKeyDir, searchKeyWord);

    }

    /**
     * Shows the loading dialog, then starts the one listing request that matches the category.
     * Both callbacks hand over to the inherited list and error handlers.
     */
    private void doFirstCall(int category, String searchKeyDir, String searchKeyWord) {
        LoadingDialog.show(this,R.string.please_wait);
        WifiDiskUtils.OnCallDirectoryListener onCallDirectoryListener = new WifiDiskUtils.OnCallDirectoryListener() {
            @Override
            public void onResult(List<WifiDiskFileInformation> wifiDiskFileInformationArray) {
                loadFolderList(wifiDiskFileInformationArray);
            }

            @Override
            public void failed(String code, String msg) {
                loadFolderError(code, msg);
            }
        };

        switch (category){
            case CATEGORY_TYPE_IMAGE:{
                wifiDiskUtils.allImage(onCallDirectoryListener);
            }break;
            case CATEGORY_TYPE_SEARCH:{
                // Only the search case sets the base directory, so the keyword search runs under
                // the directory given in the intent.
                wifiDiskUtils.setBaseDirectory(searchKeyDir);
                wifiDiskUtils.searchFile(searchKeyWord,onCallDirectoryListener);
            }break;
            case CATEGORY_TYPE_VIDEO:{
                wifiDiskUtils.allVideo(onCallDirectoryListener);
            }break;
            case CATEGORY_TYPE_AUDIO:{
                wifiDiskUtils.allAudio(onCallDirectoryListener);
            }break;
            case CATEGORY_TYPE_DOC:{
                wifiDiskUtils.allDoc(onCallDirectoryListener);
            }break;
            case CATEGORY_TYPE_ZIP:{
                wifiDiskUtils.allPackage(onCallDirectoryListener);
            }break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared wifi disk menu and hides every browse, filter and create action.
        // Only the six selection actions stay under control, and what they show depends on the
        // bean's state.
        getMenuInflater().inflate(R.menu.menu_wifi_disk, menu);
        // hide the view
        menu.findItem(R.id.actionSearchFile).setVisible(false);
        menu.findItem(R.id.actionEdit).setVisible(false);
        menu.findItem(R.id.actionVideo).setVisible(false);
        menu.findItem(R.id.actionAudio).setVisible(false);
        menu.findItem(R.id.actionPackage).setVisible(false);
        menu.findItem(R.id.actionDocument).setVisible(false);
        menu.findItem(R.id.actionImage).setVisible(false);
        menu.findItem(R.id.actionNewFolder).setVisible(false);
        menu.findItem(R.id.actionUpload).setVisible(false);
        menu.findItem(R.id.actionBaseFolder).setVisible(false);
        if(bean.isInFileControl){
            // Action types map to the items they show. 1 shows Select all and Cancel. 2 shows
            // Deselect all, Cancel, Rename, Delete and Download. 3 shows Select all, Cancel,
            // Rename, Delete and Download. 4 shows Deselect all, Cancel, Delete and Download. 5
            // shows Select all, Cancel, Delete and Download. Cancel appears in every type, Rename
            // only in 2 and 3, and Select all and Deselect all never appear together. Any other
            // type leaves these six items as inflated.
            if(1 == bean.getFileActionType()){
                menu.findItem(R.id.actionSelectAll).setVisible(true);
                menu.findItem(R.id.actionCancel).setVisible(true);
                menu.findItem(R.id.actionDeselectAll).setVisible(false);
                menu.findItem(R.id.actionRename).setVisible(false);
                menu.findItem(R.id.actionDelete).setVisible(false);
                menu.findItem(R.id.actionDownload).setVisible(false);
            }else if(2 == bean.getFileActionType()){
                menu.findItem(R.id.actionSelectAll).setVisible(false);
                menu.findItem(R.id.actionCancel).setVisible(true);
                menu.findItem(R.id.actionDeselectAll).setVisible(true);
                menu.findItem(R.id.actionRename).setVisible(true);
                menu.findItem(R.id.actionDelete).setVisible(true);
                menu.findItem(R.id.actionDownload).setVisible(true);
            }else if(3 == bean.getFileActionType()){
                menu.findItem(R.id.actionSelectAll).setVisible(true);
                menu.findItem(R.id.actionCancel).setVisible(true);
                menu.findItem(R.id.actionDeselectAll).setVisible(false);
                menu.findItem(R.id.actionRename).setVisible(true);
                menu.findItem(R.id.actionDelete).setVisible(true);
                menu.findItem(R.id.actionDownload).setVisible(true);
            }else if(4 == bean.getFileActionType()){
                menu.findItem(R.id.actionSelectAll).setVisible(false);
                menu.findItem(R.id.actionCancel).setVisible(true);
                menu.findItem(R.id.actionDeselectAll).setVisible(true);
                menu.findItem(R.id.actionRename).setVisible(false);
                menu.findItem(R.id.actionDelete).setVisible(true);
                menu.findItem(R.id.actionDownload).setVisible(true);
            }else if(5 == bean.getFileActionType()){
                menu.findItem(R.id.actionSelectAll).setVisible(true);
                menu.findItem(R.id.actionCancel).setVisible(true);
                menu.findItem(R.id.actionDeselectAll).setVisible(false);
                menu.findItem(R.id.actionRename).setVisible(false);
                menu.findItem(R.id.actionDelete).setVisible(true);
                menu.findItem(R.id.actionDownload).setVisible(true);
            }
        }else{
            // Outside file control, all six selection actions are hidden along with those hidden
            // above.
            menu.findItem(R.id.actionSelectAll).setVisible(false);
            menu.findItem(R.id.actionCancel).setVisible(false);
            menu.findItem(R.id.actionDeselectAll).setVisible(false);
            menu.findItem(R.id.actionRename).setVisible(false);
            menu.findItem(R.id.actionDelete).setVisible(false);
            menu.findItem(R.id.actionDownload).setVisible(false);
        }

        return true;
    }

    // 打开文件夹
    private void openFolderByUrl(String url) {
        // The dialog is shown before the request, and the callbacks below are the only path out of
        // it for this call.
        LoadingDialog.show(this, R.string.please_wait);

        wifiDiskUtils.openFolderByUrl(url, new WifiDiskUtils.OnCallDirectoryListener() {
            @Override
            public void onResult(List<WifiDiskFileInformation> wifiDiskFileInformationArray) {
                loadFolderList(wifiDiskFileInformationArray);
                // Marks the screen as inside a subfolder. onBackPressed reads this flag to decide
                // whether to ask wifiDiskUtils to step back out.
                bean.setNotInBaseDirectory();
            }

            @Override
            public void failed(String code, String msg) {
                loadFolderError(code, msg);
            }
        });

    }

    // 刷新当前文件夹
    private void refreshCurrentFolder(final String reason, final boolean isShowAlert) {
        // Passes the stored category and keyword, so the refreshed list shows the same query the
        // screen was opened with.
        int type = recordCategory;
        String searchKeyWord = recordKeyWord;
        wifiDiskUtils.refreshCheckFile(type, searchKeyWord, new WifiDiskUtils.OnCallDirectoryListener() {
            @Override
            public void onResult(List<WifiDiskFileInformation> wifiDiskFileInformationArray) {
                // 当前文件夹中的内容刷新完毕，恢复默认ui。
                bean.clearFileControl();
                // Selection mode is cleared and the UI reset before the new list loads, so items
                // selected before a delete or rename do not stay selected in the new list.
                changeUiDefault();

                loadFolderList(wifiDiskFileInformationArray);

                // 第二步：显示相应的提示信息
                if (reason != null) {
                    // A null reason means a silent refresh. Otherwise isShowAlert chooses a
                    // message dialog over a toast, and both callers in this class pass false, so
                    // they get a toast.
                    if (isShowAlert) {
                        showAlertOnlyMessage(reason);
                    } else {
                        toast(reason);
                    }
                }

            }

            @Override
            public void failed(String code, String msg) {
                loadFolderError(code, msg);
            }
        });

    }

    /**
     * Asks for confirmation before deleting. More than one item gets the plural warning, and one
     * item or an empty list gets the singular one. Continue deletes through wifiDiskUtils and ends
     * in a refresh that reports the counts.
     */
    private void showDialogToAlertDelete(final List<WifiDiskFileInformation> fileNameList) {
        final Context context = this;

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context, R.style.AlertTheme_Normal);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle(R.string.wifi_disk_delete);
        if (fileNameList.size() > 1) {
            alertBuilder.setMessage(R.string.wifi_disk_warning_delete_files);
        } else {
            alertBuilder.setMessage(R.string.wifi_disk_warning_delete_file);
        }

        alertBuilder.setPositiveButton(R.string.title_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoadingDialog.show(context, R.string.please_wait);

                wifiDiskUtils.deleteFileByUrl(fileNameList, new WifiDiskUtils.OnDeleteFileOrDirectoryListener() {

                    @Override
                    public void finish(List<WifiDiskUtils.ResultInformation> errorOrSuccess) {
                        // In the notice text, "xx" takes the success count and "XX" the failure
                        // count. String.replace is case-sensitive, so the two stay apart. For
                        // example, three results with two successes give xx→2 and XX→1.
                        String name = context.getResources().getString(R.string.wifi_disk_delete_notice);
                        int errorNum = 0, successNum = 0;
                        for (WifiDiskUtils.ResultInformation rs : errorOrSuccess) {
                            if (rs.isSuccess) {
                                ++successNum;
                            } else {
                                ++errorNum;
                            }
                        }
                        name = name.replace("xx", successNum + "").replace("XX", errorNum + "");
                        refreshCurrentFolder(name, false);
                    }

                });

            }
        });
        // The empty handler adds nothing beyond the dialog closing itself.
        alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Kept in the inherited alertDialog field rather than a local variable.
        alertDialog = alertBuilder.create();
        alertDialog.show();

    }

    /**
     * Directories are filtered out first. Each remaining file name is added on its own line after
     * the description, so a selection of two folders plus a.txt ends the message with "\na.txt".
     * If no files remain, only a warning toast is shown.
     */
    private void showDialogToAlertDownload(final List<WifiDiskFileInformation> fileNameList) {
        // first, filter the folder.
        final List<WifiDiskFileInformation> fileOnly = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for(WifiDiskFileInformation w:fileNameList){
            if(!w.isTypeDirectory()){
                fileOnly.add(w);
                names.append("\n");
                names.append(w.name);
            }
        }
        if(fileOnly.size() < 1){
            toast(R.string.wifi_disk_warning_no_file);
            return;
        }

        final String title = getResources().getString(R.string.wifi_disk_download);
        final Context context = this;
        showAlert2(title,
                getResources().getString(R.string.wifi_disk_download_describe) + names.toString(),
                true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // first change the dialog.
                        WifiDiskFileInformation firstFileInformation = fileOnly.get(0);
                        String fileName = firstFileInformation.name;
                        DUItem item = new DUItem(fileName);
                        List<DUItem> items = new ArrayList<>();
                        items.add(item);
                        showListViewDialog(title, items);


                        wifiDiskUtils.downloadFileByUrls(context, fileOnly,
                                new WifiDiskUtils.OnDownloadFileOrDirectoryListener() {
                                    // Folder-level progress is ignored. Only per-file transfer
                                    // callbacks update the dialog.
                                    @Override
                                    public void updateProgress(int totalFolder, int progressFile) {

                                    }

                                    @Override
                                    public void onTransferProgress(long totalSize, long currentProgress, long speed, String fileName) {
                                        DUItem item = new DUItem(fileName, totalSize, currentProgress,speed);
                                        updateListViewDialog(item);
                                    }

                                    @Override
                                    public void onTransferStart(String fileName, String fileSizeDownload) {
                                        DUItem item = new DUItem(fileName);
                                        item.fileSizeDownload = fileSizeDownload;
                                        updateListViewDialog(item);
                                    }

                                    @Override
                                    public void finish(List<WifiDiskUtils.ResultInformation> errorOrSuccess) {
                                        // Once the activity is finishing, no dialog, menu or toast
                                        // update is attempted.
                                        if(isFinishing()) return;

                                        String results = context.getResources().getString(R.string.wifi_disk_download_notice);
                                        int errorNum = 0, successNum = 0;
                                        for (WifiDiskUtils.ResultInformation rs : errorOrSuccess) {
                                            if (rs.isSuccess) {
                                                ++successNum;
                                            } else {
                                                ++errorNum;
                                            }
                                        }
                                        // Uses the same "xx"/"XX" success and failure placeholders
                                        // as the delete notice.
                                        results = results.replace("xx", successNum + "").replace("XX", errorNum + "");

                                        // update ui
                                        finishListViewDialog(results);
                                        // Here "xx" becomes the storage root folder name from
                                        // FileUtil, telling the user where the downloaded files
                                        // were saved.
                                        String toast = context.getResources().getString(R.string.wifi_disk_download_more_information)
                                                .replace("xx", FileUtil.getStorageRootFileName());
                                        bean.clearFileControl();
                                        changeUiDefault();
                                        toast(toast);
                                    }
                                });

                    }
                });

    }

    /**
     * Opens an input dialog filled with the current name. Confirming the same name returns at once
     * without a request, and any other name is sent to renameFile with the item's URL.
     */
    private void showDialogToRename(final WifiDiskFileInformation fileNameList) {
        final String fileName = fileNameList.name;
        final String url = fileNameList.getUrl();
        final Context context = this;

        showInputDialog(R.string.wifi_disk_rename, fileName,
                new WifiDiskOriginalActivity.OnDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final String newFileName, int which) {
                        if (fileName.equals(newFileName)) return;

                        LoadingDialog.show(context, R.string.please_wait);

                        // 延迟300毫秒后再执行重命名操作。
                        Handler handler = new Handler(Looper.getMainLooper());
                        // The Runnable is posted to the main looper, so renameFile is started from
                        // the main thread 300 ms after the dialog click.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                wifiDiskUtils.renameFile(url, newFileName, new WifiDiskUtils.OnMoveFileListener() {
                                    @Override
                                    public void success(String path, final String errorOrSuccess) {
                                        refreshCurrentFolder(
                                                context.getResources().getString(R.string.operation_succeeds),
                                                false);
                                    }

                                    @Override
                                    public void fileNameDuplicate() {
                                        toast(R.string.wifi_disk_warning_file_name_duplicate);
                                        LoadingDialog.dismiss();
                                    }

                                    @Override
                                    public void failed(String code, String msg, String alert) {
                                        loadFolderError(code, alert);
                                    }

                                    @Override
                                    public void sourceFileNotExist() {
                                    }
                                });
                            }
                        }, 300);

                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity and returns true. Every other branch falls through to the
        // superclass result.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (R.id.actionCancel == id) {
            bean.clearFileControl();
            changeUiDefault();
        } else if (R.id.actionDownload == id) {
            showDialogToAlertDownload(adapter.getSelectItems());
        } else if (R.id.actionSelectAll == id) {
            // Select all reports every item as selected, so with 8 items this calls changeUi(true,
            // 8, 8). Deselect all below reports 0 of the same total.
            adapter.selectAll();

            int countNum = adapter.getItemCount();
            changeUi(true, countNum, countNum);
        } else if (R.id.actionDeselectAll == id) {
            adapter.clearSelect();
            changeUi(true, 0, adapter.getItemCount());
        } else if (R.id.actionDelete == id) {
            showDialogToAlertDelete(adapter.getSelectItems());
        } else if (R.id.actionRename == id) {
            // Rename acts only when the adapter returns a single selected item. A null result does
            // nothing.
            WifiDiskFileInformation fileInformation = adapter.getSelectItem();
            if (fileInformation != null) {
                showDialogToRename(fileInformation);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. The folder step-back below depends on the bean flag set
        // when a subfolder was opened.
        super.onBackPressed();
        if (!bean.isInBaseDirectory) {
            int type = recordCategory;
            String searchKeyWord = recordKeyWord;
            LoadingDialog.show(this, R.string.please_wait);

            // not in the base directory: leave the current folder.
            wifiDiskUtils.exitThisPage(type, searchKeyWord, new WifiDiskUtils.OnCallDirectoryListener() {
                @Override
                public void onResult(List<WifiDiskFileInformation> wifiDiskFileInformationArray) {
                    // 当前文件夹中的内容刷新完毕
                    if (wifiDiskUtils.isInBaseDirectory()) {
                        bean.setInBaseDirectory();
                    } else {
                        bean.setNotInBaseDirectory();
                    }
                    loadFolderList(wifiDiskFileInformationArray);

                }

                @Override
                public void failed(String code, String msg) {
                    loadFolderError(code, msg);
                }
            });
        }

    }

}
