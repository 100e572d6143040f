/*
 * Shows and edits a port filter setting: an enable checkbox, a two-column table of start and end
 * port pairs, and a save button, all stacked in one vertical content layout. Construction shows a
 * loading dialog and chains two requests, first the filter status and then the form contents,
 * whose results fill the table and set the checkbox. Tapping a row opens an edit/delete chooser
 * that changes the table's flat value list in place, where pair i sits at slots 2i and 2i+1 and
 * "-" marks an empty slot. Saving validates the filled pairs, sends the enable switch, sends the
 * whole list only when enabled, and then reloads from the server.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance.portfilter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.rxjava3.functions.Function;

import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.PortFilter;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.PortFilter2;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.PortFilterReadOrDelete;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.PortFilterSet;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;

import callback.Dialogable;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import loading.LoadingDialog;

import okhttp3.RequestBody;

import app.util.CommonUtils;
import app.util.ResourceUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * The layout is its own row click listener, and dismissDialogs has an empty body, so dialogs
 * opened here are not closed through that hook.
 */
public class SetPortFilterLayout extends UpLinearLayout implements Dialogable, AdapterView.OnItemClickListener {
    LinearLayout contentLayout;
    CheckBox enableCheckBox;
    TextView infoText;
    /**
     * Its values list is flat: index 2i holds the start port and 2i+1 the end port of row i, and
     * "-" stands for a blank slot.
     */
    MyTableSheet portTable;
    /**
     * Static, so each new instance overwrites it for all of them; the constructor sets it before
     * setupActions reads it.
     */
    public static String portLabel;
    /**
     * Assigned in setupActions, not buildViews, so it stays null until setupActions has run.
     */
    TextView rangeLabel;
    ArrayList<String> portItems = new ArrayList<>();
    /**
     * The chooser lists editLabel first and deleteLabel second, so onClick's which is 0 for edit
     * and 1 for delete.
     */
    private String editLabel = null;
    private String deleteLabel = null;
    /**
     * Holds the two responses of one load: filterStatus is written in the flatMap step and
     * formInfo in onNext, which reads filterStatus back.
     */
    private static class PortFilterState {
        PortFilter2 filterStatus;
        PortFilterReadOrDelete formInfo;
    }
    private final PortFilterState portFilterState = new PortFilterState();

    @Override
    public void dismissDialogs() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and the rest are shifted down by one, so position 1 maps to pair
        // 0, slots 0 and 1.
        if (position == 0)
            return;

        final int index = position - 1;
        // Create the themed context for the dialog
        ContextThemeWrapper themedContext = new ContextThemeWrapper(getContext(), R.style.AlertDialogCustom);

        new AlertDialog.Builder(themedContext)
                .setItems(new String[]{editLabel, deleteLabel}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Delete only blanks the pair to "-" in the local list; nothing reaches
                        // the server until Save, where validateAndSave skips such pairs and
                        // saveFilter still sends them as they are.
                        if (which == 0)
                            showEditDialog(index);
                        else {
                            portTable.values.set(index * 2, "-");
                            portTable.values.set(index * 2 + 1, "-");
                            portTable.refresh();
                        }
                    }
                })
                .create().show();
    }

    /**
     * The strings must be loaded before buildViews and setupActions read them, and buildViews must
     * run first because setupActions appends its rows after the table. The loading dialog shown
     * here is dismissed in loadFilterStatus's onNext.
     */
    public SetPortFilterLayout(Context context) {
        super(context);
        editLabel = ResourceUtils.getStringById(context, R.string.edit);
        deleteLabel = ResourceUtils.getStringById(context, R.string.delete);
        portLabel = ResourceUtils.getStringById(context, R.string.port);

        // The 10 dp margin is applied on all four sides of the content layout.
        int padding = CommonUtils.dpToPixels(getContext(), 10);
        setOrientation(LinearLayout.VERTICAL);
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(padding, padding, padding, padding);
        contentLayout.setLayoutParams(lp);
        addView(contentLayout);

        buildViews();
        setupActions();
        LoadingDialog.show(getContext(), "", getContext().getString(R.string.loading));
        loadFilterStatus(context);
    }

    /**
     * Text size in sp, shared by the checkbox, the table and the edit dialog.
     */
    int textSize = 15;

    /**
     * Adds the button to contentLayout as a side effect, so its place on screen follows call
     * order. innerPadding is 5 dp rounded to the nearest pixel, e.g. density 2.75 gives
     * (int)(13.75 + 0.5) = 14.
     */
    private Button createButton(String text) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        int innerPadding = (int) (5 * scale + 0.5f);
        // Create a Button and style it
        Button mButton = new Button(getContext());
        mButton.setTextSize(15);
        mButton.setTextColor(Color.BLACK);
        mButton.setText(text);
        mButton.setBackgroundResource(R.drawable.button_background_rectan); // Set background drawable
        mButton.setPadding(innerPadding * 2, 0, innerPadding * 2, 0); // Padding for the button itself
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT; // Align the button to the right
        // Add margin for top and right
        lp.topMargin = (int) (10 * scale + 0.5f); // Top margin
        lp.rightMargin = innerPadding; // Right margin

        mButton.setLayoutParams(lp);
        contentLayout.addView(mButton); // Add the button to the Linear Layout
        return mButton;
    }

    /**
     * Needs at least one label: with none, the else branch writes result[0] of an empty array and
     * throws. With two or more, only labels[0] is shown, the right TextView gets no text, and
     * entries after index 1 stay null.
     */
    private TextView[] addTextRow(String... labels) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        int innerPadding = (int) (5 * scale + 0.5f);

        Context context = getContext();
        TextView[] result = new TextView[labels.length];

        if (labels.length == 1) {
            // Single label, left-aligned
            TextView tv = new TextView(context);
            tv.setTextSize(15);
            tv.setTextColor(Color.BLACK);
            tv.setText(labels[0]);
            result[0] = tv;

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            lp.topMargin = innerPadding;
            lp.rightMargin = innerPadding;
            lp.leftMargin = innerPadding;
            tv.setLayoutParams(lp);
            contentLayout.addView(tv);

        } else {
            // Multiple labels: left-aligned + right-aligned in a row
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);

            TextView leftLabel = new TextView(context);
            leftLabel.setTextSize(15);
            leftLabel.setTextColor(Color.BLACK);
            leftLabel.setText(labels[0]);
            leftLabel.setFocusableInTouchMode(true);
            // Width 0 together with weights 1 and 3 splits the row's width 1:3 between the left
            // and right labels.
            LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            leftLp.gravity = Gravity.CENTER_VERTICAL;
            leftLp.leftMargin = innerPadding;
            leftLp.weight = 1;
            leftLabel.setLayoutParams(leftLp);

            TextView rightLabel = new TextView(context);
            rightLabel.setTextSize(13);
            rightLabel.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams rightLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            rightLp.gravity = Gravity.CENTER_VERTICAL;
            rightLp.leftMargin = (int) (5 * scale + 0.5f);
            rightLp.rightMargin = (int) (5 * scale + 0.5f);
            rightLp.weight = 3;
            rightLabel.setLayoutParams(rightLp);

            row.addView(leftLabel);
            row.addView(rightLabel);

            result[0] = leftLabel;
            result[1] = rightLabel;

            LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowLp.topMargin = (int) (10 * scale + 0.5f);
            contentLayout.addView(row, rowLp);
        }

        return result;
    }

    /**
     * toggleSoftInput flips the keyboard's state, so if the keyboard is already visible this call
     * hides it.
     */
    private static void showKeyboard(Context activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Builds a two-row form prefilled from pair index and writes the pair back only when both
     * numbers pass the checks; a rejected OK leaves the dialog open.
     */
    private void showEditDialog(final int index) {
        int padding = CommonUtils.dpToPixels(getContext(), 5);

        Paint p = new Paint();
        p.setTextSize(CommonUtils.spToPx(getContext(), textSize));
        // Measuring this text at the dialog's text size gives both labels one fixed width, so the
        // two input fields start at the same x.
        String longestLabel = "START PORT  ";
        int labelWidth = (int) p.measureText(longestLabel); // add some padding

        LinearLayout mainLayout = new LinearLayout(getContext());
        CommonUtils.applyMatchWidthParams(mainLayout);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        final String port1 = portTable.values.get(index * 2);
        final String port2 = portTable.values.get(index * 2 + 1);
        // A "-" placeholder is shown as an empty field, so the user does not have to erase it
        // first.
        String startPort = port1.equals("-") ? "" : port1;
        String endPort = port2.equals("-") ? "" : port2;

        final Context ctx = getContext();

        // First row: Start Port
        LinearLayout startRow = new LinearLayout(getContext());
        CommonUtils.applyMatchWidthParams(startRow).setMargins(padding, padding, padding, padding);
        mainLayout.addView(startRow);
        TextView startLabel = new TextView(getContext());
        startLabel.setText(getContext().getResources().getString(R.string.start_port));
        startLabel.setTextSize(textSize);
        CommonUtils.applyFixedWidthParams(startLabel, labelWidth);
        startRow.addView(startLabel);
        final EditText startInput = new EditText(getContext());
        startInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        startInput.setTextSize(textSize);
        startInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        startInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        CommonUtils.setMaxLength(startInput, 5);
        startInput.setText(startPort);
        CommonUtils.applyMatchWidthParams(startInput);
        startRow.addView(startInput);

        // Second row: End Port
        LinearLayout endRow = new LinearLayout(getContext());
        CommonUtils.applyMatchWidthParams(endRow).setMargins(padding, padding, padding, padding);
        mainLayout.addView(endRow);
        TextView endLabel = new TextView(getContext());
        endLabel.setText(getContext().getResources().getString(R.string.end_port));
        endLabel.setTextSize(textSize);
        CommonUtils.applyFixedWidthParams(endLabel, labelWidth);
        endRow.addView(endLabel);
        final EditText endInput = new EditText(getContext());
        endInput.setTextSize(textSize);
        endInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        endInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        CommonUtils.setMaxLength(endInput, 5);
        endInput.setText(endPort);
        CommonUtils.applyMatchWidthParams(endInput);
        endRow.addView(endInput);

        android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(getContext(), R.style.AlertDialogCustom)
                .setView(mainLayout)
                .setPositiveButton(getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // close stays false unless every check passes; any failure shows one toast
                        // and keeps the dialog up.
                        boolean close = false;
                        String strPort1 = startInput.getText().toString();
                        String strPort2 = endInput.getText().toString();
                        try {
                            // Empty or non-numeric text throws NumberFormatException, which the
                            // catch below turns into the wrong_port_range toast.
                            int port1 = Integer.parseInt(strPort1);
                            int port2 = Integer.parseInt(strPort2);
                            // The checks run in order and the first failure wins: start 100 and
                            // end 50 hits the order message; start 0 and end 10 passes order and
                            // then fails the start range; start 80 and end 70000 reaches the third
                            // branch.
                            if (port2 < port1) {
                                Toast.makeText(getContext(), getContext().getResources().getString(R.string.start_end_order_err), Toast.LENGTH_SHORT).show();
                            } else if (port1 > 65535 || port1 < 1) {
                                Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_limit1_65535), Toast.LENGTH_SHORT).show();
                            } else if (port2 > 65535 || port1 < 1) {
                                Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_limit1_65535), Toast.LENGTH_SHORT).show();
                            } else
                                close = true;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.wrong_port_range), Toast.LENGTH_SHORT).show();
                        }

                        // AlertDialog dismisses itself after a button handler returns, and
                        // Dialog.dismiss does nothing while mShowing is false, so clearing the
                        // field by reflection keeps the dialog on screen for correction. If the
                        // lookup throws, only the stack trace is printed.
                        if (!close) {
                            try {
                                // keep the dialog open by marking it as not showing
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                // false
                                field.set(dialog, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }

                        // The flag is set back to true, or a dialog cleared after an earlier
                        // rejected attempt would not close now.
                        try {
                            // restore the showing flag so the dialog can close
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            // true
                            field.set(dialog, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The typed text is stored as is, so "0080" stays "0080" even though it
                        // parsed to 80.
                        portTable.values.set(index * 2, strPort1);
                        portTable.values.set(index * 2 + 1, strPort2);
                        portTable.initAdapter();
                    }
                })
                .setNegativeButton(getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel sets the flag too, because a previous rejected OK may have left
                        // it false, and the dialog would then stay open.
                        try {
                            // close the dialog
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            // true
                            field.set(dialog, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .create();

        // Set input fields to black text after the dialog is created
        startInput.setTextColor(Color.BLACK);
        endInput.setTextColor(Color.BLACK);
        mainLayout.setPadding(padding * 2, 0, padding * 2, 0);

        // Requests focus
        startInput.requestFocus();
        dlg.setTitle(ctx.getResources().getString(R.string.edit_port));
        dlg.show();

        // Posted on the current looper to run 500 ms later, after dlg.show() has returned.
        new Handler(Looper.myLooper()).postDelayed(() -> showKeyboard(ctx), 500);


    }

    /**
     * Replaces the whole list with the server's. setChecked(true) fires the checkbox listener only
     * when the state actually changes, so the explicit visibility calls are what show the views
     * when the box was already checked.
     */
    private void applyPortList(boolean enable, List<String> list) {
        portTable.values.clear();
        portTable.values.addAll(list);
        portTable.initAdapter();
        portTable.refresh();
        if (enable) {
            enableCheckBox.setChecked(true);
            infoText.setVisibility(VISIBLE);
            portTable.setVisibility(VISIBLE);
            rangeLabel.setVisibility(VISIBLE);
        } else {
            hideDetails();
        }
    }

    /**
     * Same pattern as applyPortList: unchecking fires the listener only on a change, so the views
     * are hidden directly as well.
     */
    private void hideDetails() {
        enableCheckBox.setChecked(false);
        infoText.setVisibility(GONE);
        portTable.setVisibility(GONE);
        rangeLabel.setVisibility(GONE);
    }

    /**
     * Two requests run in sequence: the filter status first, then the port form. The status is
     * kept in portFilterState so that onNext, which only receives the form, can read isEnable().
     */
    public void loadFilterStatus(Context context) {
        final R2ApiService api = RetrofitRxJavaHelper.api();
        api.portFilterStatus()
                .flatMap(new Function<PortFilter2, ObservableSource<PortFilterReadOrDelete>>() {
                    @Override
                    public ObservableSource<PortFilterReadOrDelete> apply(PortFilter2 portFilter2) throws Throwable {
                        // Returning empty ends the chain without onNext, so neither the table nor
                        // the checkbox is updated on this path.
                        if (portFilter2 == null) {
                            CommonUtils.sendFailGetResultBroadcast(context);
                            return Observable.empty();
                        }
                        if (portFilter2.logoutedFailedGetResult()) {
                            CommonUtils.sendAuthLostAutoBroadcast(context);
                            return Observable.empty();
                        }
                        // Written during the flatMap step, before the second request starts, so
                        // onNext can read it when the form arrives.
                        portFilterState.filterStatus = portFilter2;

                        PortFilterReadOrDelete inform = new PortFilterReadOrDelete();
                        inform.readAll();
                        RequestBody filterPortInformJson = CommonUtils.toJsonBody(inform);

                        return api.portFilterFormInformation(filterPortInformJson);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PortFilterReadOrDelete>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PortFilterReadOrDelete read) {
                        portFilterState.formInfo = read;
                        // The status from the first request decides the checkbox and visibility;
                        // the form supplies the flat port list.
                        applyPortList(portFilterState.filterStatus.isEnable(), read.getPortArray());
                        markLoaded();
                        try {
                            // The sleep runs on the main thread, so the UI stalls for 100 ms
                            // between markLoaded and endBusyWithSuccess.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        endBusyWithSuccess();
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a failure broadcast is sent; the table keeps its current contents.
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * markBusy runs before any request, and the save button ignores clicks while isBusyOrLoading
     * is true. enable is read once here, so toggling the checkbox while requests run does not
     * change which branch the flatMap takes.
     */
    public void saveFilter(Context context) {
        markBusy();
        final boolean enable = enableCheckBox.isChecked();
        PortFilter portFilterJson = new PortFilter();
        portFilterJson.setEnable(enable);
        RequestBody portFilterSwitch = CommonUtils.toJsonBody(portFilterJson);
        final R2ApiService api = RetrofitRxJavaHelper.api();
        // The switch request passes through refreshTimeThen before flatMap sees its PortFilter
        // result.
        refreshTimeThen(api, api.portFilterSwitchAmend(portFilterSwitch))
                .flatMap(new Function<PortFilter, ObservableSource<PortFilterSet>>() {
                    @Override
                    public ObservableSource<PortFilterSet> apply(PortFilter filter) throws Throwable {
                        if (filter == null) {
                            CommonUtils.sendFailGetResultBroadcast(context);
                            return Observable.empty();
                        }
                        if (filter.logoutedFailedGetResult()) {
                            CommonUtils.sendAuthLostAutoBroadcast(context);
                            return Observable.empty();
                        }
                        // When the filter is disabled the table is not sent at all, and the screen
                        // reloads straight away; when enabled, the whole list, "-" slots included,
                        // goes to the form amend request.
                        if (!enable) {
                            loadFilterStatus(context);
                            return Observable.empty();
                        } else {
                            PortFilterSet amendPost = new PortFilterSet();
                            amendPost.setData(portTable.values);
                            RequestBody portFilterSetJson = CommonUtils.toJsonBody(amendPost);
                            return api.portFilterFormAmend(portFilterSetJson);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PortFilterSet>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PortFilterSet read) {
                        // After the form is saved the screen reloads, so the table shows what the
                        // server now holds.
                        loadFilterStatus(context);
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Checks a copy of the list pair by pair, skipping any pair with a "-" or empty side, and
     * stops at the first bad pair with a toast. Example: ["20", "10", "-", "-"] fails pair 0 on
     * order and nothing is sent; ["80", "90", "5", "x"] fails pair 1 on parsing. An odd last entry
     * is never checked, because size / 2 rounds down.
     */
    public void validateAndSave() {
        List<String> list = new ArrayList<>(portTable.values);
        boolean pass = true;
        for (int i = 0; i < list.size() / 2; i++) {
            final String port1 = list.get(i * 2);
            final String port2 = list.get(i * 2 + 1);
            if (port1.equals("-") || port1.isEmpty() || port2.equals("-") || port2.isEmpty())
                continue;

            try {
                int intPort1 = Integer.parseInt(port1);
                int intPort2 = Integer.parseInt(port2);
                // Order is checked first, then start above 65535, then end above 65535 with its
                // own end_port_max message, so 70000/70001 gets the start-range message.
                if (intPort1 > intPort2) {
                    Toast.makeText(getContext(), ResourceUtils.getStringById(getContext(), R.string.start_end_order_err), Toast.LENGTH_SHORT).show();
                    pass = false;
                    break;
                }
                if (intPort1 > 65535) {
                    Toast.makeText(getContext(), ResourceUtils.getStringById(getContext(), R.string.error_limit1_65535), Toast.LENGTH_SHORT).show();
                    pass = false;
                    break;
                }

                if (intPort2 > 65535) {
                    Toast.makeText(getContext(), ResourceUtils.getStringById(getContext(), R.string.end_port_max), Toast.LENGTH_SHORT).show();
                    pass = false;
                    break;
                }


            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(getContext(), ResourceUtils.getStringById(getContext(), R.string.wrong_port_range), Toast.LENGTH_SHORT).show();
                pass = false;
                break;
            }
        }
        // This loading dialog is dismissed by loadFilterStatus's onNext once the save is followed
        // by a reload.
        if (pass) {
            LoadingDialog.show(getContext(), "", getContext().getString(R.string.loading));

            saveFilter(getContext());
        }
    }

    /**
     * Appends below the table built by buildViews: the port label row becomes rangeLabel, then the
     * right-aligned save button.
     */
    void setupActions() {
        String[] primary = {portLabel};
        final TextView[] textRows = addTextRow(primary);
        rangeLabel = textRows[0];

        Button saveButton = createButton(ResourceUtils.getStringById(getContext(), R.string.save));

        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A save click is ignored while isBusyOrLoading() is true.
                if (isBusyOrLoading()) {
                    return;
                }
                validateAndSave();
            }
        });
    }

    /**
     * The addView calls set the screen order: checkbox, tip text, info text, then the table.
     */
    void buildViews() {
        // Initialize the CheckBox
        enableCheckBox = new CheckBox(getContext());
        enableCheckBox.setTextSize(textSize);
        enableCheckBox.setTextColor(Color.BLACK);
        enableCheckBox.setText(ResourceUtils.getStringById(getContext(), R.string.enable_port_filter));

        // Add an OnCheckedChangeListener to the enableCheckBox
        enableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                // Only portTable is checked for null; infoText is set earlier in this method and
                // rangeLabel in setupActions, so no change event may arrive before setupActions
                // has run.
                if (portTable != null) {
                    if (enableCheckBox.isChecked()) {
                        portTable.setVisibility(VISIBLE);
                        infoText.setVisibility(VISIBLE);
                        rangeLabel.setVisibility(VISIBLE);
                    } else {
                        portTable.setVisibility(GONE);
                        infoText.setVisibility(GONE);
                        rangeLabel.setVisibility(GONE);
                    }
                }
            }
        });

        contentLayout.addView(enableCheckBox);

        final TextView tipText = new TextView(getContext());
        tipText.setTextSize(13);
        tipText.setTextColor(Color.BLACK);
        tipText.setText(ResourceUtils.getStringById(getContext(), R.string.all_traffic));

        contentLayout.addView(tipText);

        final TextView txtInfo = new TextView(getContext());
        txtInfo.setTextSize(16);
        txtInfo.setPadding(0, CommonUtils.dpToPixels(getContext(), 5), 0, 0);
        txtInfo.setTextColor(Color.BLACK);
        txtInfo.setText(ResourceUtils.getStringById(getContext(), R.string.port_range_filters));
        infoText = txtInfo;

        contentLayout.addView(infoText);

        // Example: a 1080 px wide screen at density 3 gives 30 px padding, w = 1020 and two 510 px
        // columns.
        int fullScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int padding = CommonUtils.dpToPixels(getContext(), 10);
        int w = fullScreenWidth - padding * 2;
        int columnWidth = w / 2;

        ArrayList<Integer> widths = new ArrayList<Integer>();
        widths.add(columnWidth);
        widths.add(columnWidth);

        MyTableSheet table = new MyTableSheet(getContext(), textSize, widths);
        portTable = table;

        // Build the title
        final MyTableSheetItem titleItem = new MyTableSheetItem(getContext(), textSize);
        // The header row is twice the text size converted from sp to px, e.g. 15 sp at scale 2
        // gives 30 px, so the row is 60 px tall.
        titleItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CommonUtils.spToPx(getContext(), textSize) * 2));

        final ArrayList<MyGridView.GridCell> titles = new ArrayList<MyGridView.GridCell>();
        MyGridView.GridCell r = new MyGridView.GridCell(ResourceUtils.getStringById(getContext(), R.string.start_port), columnWidth);
        MyGridView.GridCell c = new MyGridView.GridCell(ResourceUtils.getStringById(getContext(), R.string.end_port), columnWidth);
        titles.add(r);
        titles.add(c);
        final int fillColor = getContext().getResources().getColor(R.color.tabColorBackground, null);
        titleItem.setFillColor(fillColor);
        titleItem.setCells(titles);
        table.setHeaderItem(titleItem);
        table.setDividerHeight(CommonUtils.dpToPixels(getContext(), 1));
        table.setDivider(null);

        contentLayout.addView(table);

        // Row taps go to onItemClick above, which skips position 0.
        table.setOnItemClickListener(this);
    }
}
