/*
 * Base screen for browsing a Wi-Fi disk folder: it builds the file list, the action buttons and
 * several dialogs, and leaves loading and file actions to subclasses, which call back into
 * loadFolderList or loadFolderError. Item clicks pass through a wrapper that turns the selection
 * count into an action code in the shared BeanAll state and rebuilds the options menu.
 * onBackPressed reads the same state to decide whether to leave selection mode, stay put or
 * finish. Progress dialogs follow a fixed order: showListViewDialog first, then any number of
 * updateListViewDialog calls, then finishListViewDialog. A receiver registered in onCreate and
 * removed in onDestroy closes the screen when any of four broadcast actions arrives.
 */
package com.renrolix.mobilink.jazzwifi2.wifidisk;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.wifidisk.file.WifiDiskFileInformation;

import loading.LoadingDialog;

import java.util.List;

import app.util.CommonUtils;
import app.util.FontHelper;
import app.util.FontSpan;

/**
 * Subclasses must call super.onCreate before touching adapter, wifiDiskUtils or the button
 * setters, since those fields are only filled in there.
 */
public class WifiDiskOriginalActivity extends AppCompatActivity {
    public static final String TAG = "WifiDiskUtils";
    protected WifiDiskAdapter adapter;
    protected AlertDialog alertDialog;
    /**
     * Shared selection and navigation state: changeUi writes the action code, and onBackPressed
     * reads isInBaseDirectory.
     */
    protected final BeanAll bean = new BeanAll();
    private BroadcastReceiver broadcastReceiver;
    private Button btnCancel;
    private Button btnClearSelect;
    private Button btnDelete;
    private Button btnDownload;
    private Button btnRename;
    private Button btnSelectAll;
    /**
     * Holds the most recent showAlert2 dialog so onDestroy can dismiss it if it is still showing.
     */
    private Dialog dialog;
    private Button dialogButtonOkay;
    /**
     * These three references are set by showListViewDialog and are never cleared, so later update
     * and finish calls always target the last list dialog that was opened.
     */
    private DUDialogAdapter dialogRecyclerViewAdapter;
    private TextView dialogTextViewResult;
    public static final String KEY_TYPE_ACCESS = "type_access";
    public static final int TYPE_ACCESS_ADMIN_LOGIN = 1;
    public static final int TYPE_ACCESS_SDCARD_LOGIN = 0;
    private TextView tvEmptyNotice;
    protected WifiDiskUtils wifiDiskUtils;
    private int xCount = 0;
    private ViewGroup vgButtons;

    /**
     * Starts in the base directory and outside file control; subclasses flip the directory flag as
     * they navigate.
     */
    public static class BeanAll {
        /**
         * Holds one of the codes 1 to 5 chosen by changeUi from the selection count; it stays 0
         * until changeUi is first called with updateBean set.
         */
        int fileActionType;
        boolean isInBaseDirectory = true;
        boolean isInFileControl = false;

        public void clearFileControl() {
            this.isInFileControl = false;
        }

        public int getFileActionType() {
            return this.fileActionType;
        }

        public void setFileActionType(int i) {
            this.fileActionType = i;
        }

        public void setFileControl() {
            this.isInFileControl = true;
        }

        public void setInBaseDirectory() {
            this.isInBaseDirectory = true;
        }

        public void setNotInBaseDirectory() {
            this.isInBaseDirectory = false;
        }
    }

    /**
     * Maps the selection to an action code. Examples: 0 selected gives 1; 1 of 1 gives 2; 1 of 5
     * gives 3; 3 of 3 gives 4; 2 of 5 gives 5. Only the multi-select branches (4 and 5) hide the
     * rename button. The menu is invalidated even when updateBean is false, so it is always
     * rebuilt from the current state.
     */
    protected void changeUi(boolean updateBean, int nowSelected, int totalCount) {
        if (updateBean) {
            if (nowSelected == 0) {
                this.bean.setFileActionType(1);
            } else if (1 == nowSelected && 1 == totalCount) {
                this.bean.setFileActionType(2);
            } else if (1 == nowSelected) {
                this.bean.setFileActionType(3);
            } else {
                goneView(this.btnRename);
                if (nowSelected == totalCount) {
                    this.bean.setFileActionType(4);
                } else {
                    this.bean.setFileActionType(5);
                }
            }
        }
        invalidateOptionsMenu();
    }

    /**
     * Leaves the stored action code unchanged, rebuilds the menu and hides the adapter's
     * checkboxes to leave selection mode.
     */
    protected void changeUiDefault() {
        changeUi(false, 0, 0);
        this.adapter.hideChx();
    }

    /**
     * Does nothing unless showListViewDialog has run. It reveals the okay button and result text,
     * and reapplies the light font because setText discards the earlier span.
     */
    protected void finishListViewDialog(String number) {
        if (!(this.dialogTextViewResult == null || this.dialogButtonOkay == null)) {
            showView(this.dialogButtonOkay, this.dialogTextViewResult);
            this.dialogTextViewResult.setText(number);
            resetTextTypeface(this.dialogTextViewResult);
        }
    }

    /**
     * GONE also frees the views' layout space, unlike hideView.
     */
    protected void goneView(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE keeps each view's layout space, so the surrounding layout does not shift.
     */
    protected void hideView(View... views) {
        for (View view : views) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the failing path and error text, then closes the loading dialog so the screen is not
     * left blocked.
     */
    protected void loadFolderError(String path, String e) {
        toast("file:" + path + " | e=" + e);
        LoadingDialog.dismiss();
    }

    /**
     * Replaces the adapter contents and shows the empty notice only when the list has no entries;
     * the loading dialog is dismissed in both cases.
     */
    protected void loadFolderList(List<WifiDiskFileInformation> list) {
        this.adapter.update(list);
        if (list.size() < 1) {
            showView(this.tvEmptyNotice);
        } else {
            hideView(this.tvEmptyNotice);
        }
        LoadingDialog.dismiss();
    }

    /**
     * The first back press leaves selection mode. A back press outside selection mode only
     * finishes the screen when in the base directory; in a subfolder, nothing happens here.
     */
    public void onBackPressed() {
        if (this.adapter.isCheckBoxShow()) {
            this.bean.clearFileControl();
            changeUiDefault();
        } else if (this.bean.isInBaseDirectory) {
            super.onBackPressed();
        }
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The value read here is not stored.
            bundle.getInt(KEY_TYPE_ACCESS, 0);
        }
        setContentView(R.layout.activity_card_wewins);
        tvEmptyNotice = findViewById(R.id.cardEmptyNotice);
        RecyclerView recyclerView = findViewById(R.id.cardRxView);
        vgButtons = findViewById(R.id.cardButtons);
        btnClearSelect = findViewById(R.id.cardClearSelect);
        btnDownload = findViewById(R.id.cardDownload);
        btnRename = findViewById(R.id.cardRename);
        btnDelete = findViewById(R.id.cardDelete);
        btnSelectAll = findViewById(R.id.cardSelectAll);
        btnCancel = findViewById(R.id.cardCancel);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with a null list and is filled later by loadFolderList.
        recyclerView.setAdapter(this.adapter = new WifiDiskAdapter(null));
        // Both string arguments are empty here.
        this.wifiDiskUtils = new WifiDiskUtils(this, "", "");
        // The action button row stays gone until a subclass shows it.
        goneView(this.vgButtons);
        this.tvEmptyNotice.setVisibility(View.INVISIBLE);
        // Hides checkboxes on the fresh adapter and builds the initial options menu.
        changeUiDefault();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wewins.network.change.lose.wifi");
        filter.addAction("com.wewins.fail.get.data");
        filter.addAction("com.wewins.fail.get.result");
        filter.addAction("broadcast_action_check_failed");
        // Priority only affects ordering when the broadcast is sent as an ordered broadcast.
        filter.setPriority(1000);
        // Any matching action finishes the screen; only the check-failed action also sends the
        // auth-lost broadcast, using the receiver's context.
        BroadcastReceiver closeReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                WifiDiskOriginalActivity.this.finish();
                if ("broadcast_action_check_failed".equals(intent.getAction())) {
                    CommonUtils.sendAuthLostManualBroadcast(context);
                }
            }
        };
        this.broadcastReceiver = closeReceiver;
        registerReceiver(closeReceiver, filter);
    }

    /**
     * Dismisses open dialogs and the loading dialog so none outlive the activity. It also
     * unregisters the receiver added in onCreate and releases wifiDiskUtils.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (!(this.alertDialog == null || !this.alertDialog.isShowing() || this.alertDialog == null)) {
            this.alertDialog.dismiss();
        }
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        if (this.wifiDiskUtils != null) {
            this.wifiDiskUtils.destroy();
        }
        if (this.broadcastReceiver != null) {
            unregisterReceiver(this.broadcastReceiver);
        }
        LoadingDialog.dismiss();
    }

    /**
     * Walks the view tree depth-first and applies the light font to every TextView at any nesting
     * level.
     */
    protected void resetTextTypeFace(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                resetTextTypeFace((ViewGroup) child);
            } else if (child instanceof TextView) {
                resetTextTypeface((TextView) child);
            }
        }
    }

    /**
     * Receives the trimmed name only after showInputDialog has checked that it is non-empty and
     * free of forbidden characters.
     */
    public interface OnDialogClickListener {
        void onClick(DialogInterface dialogInterface, String inputText, int i);
    }

    /**
     * Wraps the current text in one span from index 0 to its length. Any text set later is not
     * covered, so callers must run this again after each setText.
     */
    protected void resetTextTypeface(TextView textView) {
        Context context = textView.getContext();
        String text = textView.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new FontSpan(FontHelper.loadTypeface(context, FontHelper.lightFontPath)), 0, spannableString.length(), 33);
        textView.setText(spannableString);
    }

    /**
     * These setters dereference buttons found in onCreate, so they only work after super.onCreate
     * has run.
     */
    protected void setBtnDeleteOnClickListener(View.OnClickListener listener) {
        this.btnDelete.setOnClickListener(listener);
    }

    protected void setBtnDownloadOnClickListener(View.OnClickListener listener) {
        this.btnDownload.setOnClickListener(listener);
    }

    protected void setBtnRenameOnClickListener(View.OnClickListener listener) {
        this.btnRename.setOnClickListener(listener);
    }

    /**
     * Wraps the caller's listener so that selection UI updates happen before it runs. A null
     * listener still gets the UI updates.
     */
    protected void setRecyclerViewAdapterOnclickListener(WifiDiskAdapter.OnWifiDiskItemClickListener listener) {
        this.adapter.setOnWifiDiskItemClickListener(new WifiDiskAdapter.OnWifiDiskItemClickListener() {
            public void onItemClick(WifiDiskAdapter adapter, boolean originalCheck, int position) {
                // Only when the adapter reports originalCheck as true is the action code
                // recomputed from the current selected and total counts.
                if (originalCheck) {
                    int selectCount = adapter.getSelectCount();
                    Log.d("WifiDiskUtils", "onItemClick: " + selectCount + " - " + adapter.getItemCount());
                    WifiDiskOriginalActivity.this.changeUi(true, selectCount, adapter.getItemCount());
                    WifiDiskOriginalActivity.this.xCount++;
                }
                if (listener != null) {
                    listener.onItemClick(adapter, originalCheck, position);
                }
            }

            // A long press enters file control and treats the selection as one item. It yields
            // code 2 when the list has one item and code 3 otherwise.
            public void onItemLongClick(WifiDiskAdapter adapter, int position) {
                WifiDiskOriginalActivity.this.bean.setFileControl();
                WifiDiskOriginalActivity.this.changeUi(true, 1, adapter.getItemCount());
                if (listener != null) {
                    listener.onItemLongClick(adapter, position);
                }
            }
        });
    }

    /**
     * Each call replaces the alertDialog reference, so onDestroy only dismisses the most recent
     * one. The optional cancel button has an empty handler and just closes the dialog.
     */
    protected void showAlert(String title, String message, boolean negative, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder b = new AlertDialog.Builder(this, R.style.AlertTheme_Normal);
        b.setCancelable(true);
        if (title != null) {
            b.setTitle((CharSequence) title);
        }
        b.setMessage((CharSequence) message);
        b.setPositiveButton(R.string.title_ussd_okay, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        });
        if (negative) {
            b.setNegativeButton(R.string.card_alert_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            });
        }
        this.alertDialog = b.create();
        this.alertDialog.show();
    }

    /**
     * Custom dialog sized to four fifths of the screen width; for example, 1080 px gives a width
     * of 864. The confirm button dismisses it and then passes 0 as the button index to the
     * listener.
     */
    protected void showAlert2(String title, String message, boolean negative, final DialogInterface.OnClickListener listener) {
        int width = getResources().getDisplayMetrics().widthPixels;
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_with_listview, (ViewGroup) new LinearLayout(this), false);
        contentView.setBackgroundResource(R.color.white);
        TextView tvTitle = contentView.findViewById(R.id.cardDialogTitle);
        if (title != null) {
            tvTitle.setText(title);
        } else {
            goneView(tvTitle);
        }
        Button btnCsAgainYes = contentView.findViewById(R.id.cardDialogBtnCsAgainYes);
        Button btnCsAgainCancel = contentView.findViewById(R.id.cardCancel);
        RecyclerView recyclerView = contentView.findViewById(R.id.cardDialogLastRxView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new WifiDiskLimitHeightAdapter2(message));
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams((int) ((((float) width) * 4.0f) / 5.0f), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        btnCsAgainYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, 0);
                }
            }
        });
        // Without a negative action the cancel button is made invisible rather than gone, so it
        // still takes up its layout space.
        if (negative) {
            showView(btnCsAgainCancel);
            btnCsAgainCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            hideView(btnCsAgainCancel);
        }
        this.dialog = dialog;
        // Applied after the content is built so every label in the dialog, including the message
        // rows, gets the light font.
        resetTextTypeFace((ViewGroup) contentView);
    }

    protected void showAlertOnlyMessage(String content) {
        showAlert((String) null, content, false, (DialogInterface.OnClickListener) null);
    }

    /**
     * Input is capped at 32 characters. An empty or invalid name only shows a toast, but the
     * dialog still closes because builder buttons dismiss it, so the user must reopen it to retry.
     */
    protected void showInputDialog(@StringRes int title, String defaultFileName, final OnDialogClickListener listener) {
        int padding10dp = CommonUtils.dpToPixels(this, 10.0f);
        AlertDialog.Builder b = new AlertDialog.Builder(this, R.style.AlertTheme_Normal);
        b.setCancelable(true);
        b.setTitle(title);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(padding10dp, 0, 0, padding10dp);
        final EditText edtName = new EditText(this);
        edtName.setSingleLine(true);//设置单行
        edtName.setTextColor(0xFF000000);
        edtName.setText(defaultFileName);
        CommonUtils.setMaxLength(edtName, 32);
        ll.addView(edtName);
        b.setView(ll);
        b.setPositiveButton(R.string.card_rename_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String userInputNameText = edtName.getText().toString().trim();
                if (TextUtils.isEmpty(userInputNameText)) {
                    toast(R.string.error_input_null_text);
                } else if (isNameInputInvalid(userInputNameText)) {
                    toast(R.string.error_file_invalid_name);
                } else if (listener != null) {
                    listener.onClick(dialog, userInputNameText, which);
                }
            }

            private boolean isNameInputInvalid(String text) {
                // Rejects any name that contains one of eight path or wildcard characters, for
                // example "a/b" or "x?".
                return text.contains("*") || text.contains("?") || text.contains(":") || text.contains("|") || text.contains("<") || text.contains(">") || text.contains("\\") || text.contains("/");
            }
        });
        b.setNegativeButton(R.string.card_alert_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int button) {
            }
        });
        this.alertDialog = b.create();
        this.alertDialog.show();
        edtName.requestFocus();//获取焦点
        if (!TextUtils.isEmpty(defaultFileName)) {
            edtName.setSelection(defaultFileName.length());//将光标定位到文字的最后一字符
        }
        // The keyboard is toggled 500 ms later on the current thread's looper, giving the dialog
        // window time to appear and take focus first.
        Handler h = new Handler(Looper.myLooper());
        h.postDelayed(() -> {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }, 500);
    }

    /**
     * Progress dialog that starts with an empty adapter, whose title is the given text. The okay
     * button and finish text stay gone until finishListViewDialog reveals them. The itemList
     * argument is not used; rows arrive through updateListViewDialog instead.
     */
    protected void showListViewDialog(String checkText, List<DUItem> itemList) {
        int width = getResources().getDisplayMetrics().widthPixels;
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_du_listview, (ViewGroup) new LinearLayout(this), false);
        contentView.setBackgroundResource(R.color.white);
        ((TextView) contentView.findViewById(R.id.cardDialogTitle)).setText(checkText);
        TextView tvFinish = contentView.findViewById(R.id.cardDialogFinish);
        Button btnCsAgainYes = contentView.findViewById(R.id.cardDialogBtnCsAgainYes);
        RecyclerView recyclerView = contentView.findViewById(R.id.cardDialogLastRxView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.line_divider_view_gray_3));
        recyclerView.addItemDecoration(divider);
        DUDialogAdapter transferAdapter = new DUDialogAdapter(null);
        recyclerView.setAdapter(transferAdapter);
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setCanceledOnTouchOutside(true);
        // Back cannot cancel this dialog, so until finishListViewDialog shows the okay button
        // there is no button to close it.
        dialog.setCancelable(false);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams((int) ((((float) width) * 4.0f) / 5.0f), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        btnCsAgainYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The font is applied while the okay button and finish text are still hidden;
        // finishListViewDialog reapplies it after setting the result text.
        resetTextTypeFace((ViewGroup) contentView);
        goneView(btnCsAgainYes);
        goneView(tvFinish);
        // Stored so updateListViewDialog and finishListViewDialog can reach this dialog after this
        // method returns.
        this.dialogRecyclerViewAdapter = transferAdapter;
        this.dialogTextViewResult = tvFinish;
        this.dialogButtonOkay = btnCsAgainYes;
    }

    protected void showView(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Short toast from a string resource, used for input validation errors.
     */
    protected void toast(@StringRes int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Quietly ignored if no list dialog has been opened; otherwise the item goes to the adapter's
     * updateLast.
     */
    protected void updateListViewDialog(DUItem item) {
        if (this.dialogRecyclerViewAdapter != null) {
            this.dialogRecyclerViewAdapter.updateLast(item);
        }
    }

    /**
     * Short toast for raw text, such as the path and error in loadFolderError.
     */
    protected void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
