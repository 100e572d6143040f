/*
 * Builds a form for SIM PIN management inside contentLayout, stacked top to bottom: an operation
 * spinner, a PIN (or PUK) field, an optional new-PIN row, a red status line and a submit button.
 * The constructor shows LoadingDialog and calls loadSimStatus. Its result goes through
 * applyStatus, which chooses the options the spinner offers and how the fields are labelled.
 * Submitting runs validateAndSubmit, then submitPin, which picks a request body and endpoint from
 * the selected option and, on success, calls loadSimStatus again so the form is rebuilt from a
 * fresh status. The inherited markers bracket this cycle: markBusy when a submit starts, and
 * markLoaded then endBusyWithSuccess when a status load succeeds.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.Pin;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.PinNew;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.PukNew;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.SimStatus;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;

import adapter.ListSpinnerAdapter;

import callback.Dialogable;

import loading.LoadingDialog;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import app.util.CommonUtils;
import app.util.ResourceUtils;
import app.util.TextLayoutUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

public class SetPinLayout extends UpLinearLayout implements Dialogable {
    /**
     * Callback run when the user presses OK on the dialog that applyStatus shows for an invalid
     * SIM; applyStatus calls it only if a listener has been set.
     */
    public interface OnCheckPinListener {
        void onCheckPin();
    }

    /**
     * Static and overwritten by every constructor with a measured width; the setup*Row methods
     * pass it on so all label columns in the form share one width.
     */
    public static int labelWidth = 20;
    /**
     * The option labels are static and reassigned from string resources by every constructor.
     * Spinner selections are matched against them with equals, so they must be the same strings
     * that applyStatus puts into the adapter.
     */
    public static String enablePinOption;
    public static String disablePinOption;
    public static String changePinOption;
    public static String resetPukOption;
    public static String inputPinOption;

    int textSize = 15;
    LinearLayout contentLayout;

    TextView pinLabel;
    TextView newPinLabel;

    Spinner operationSpinner;
    ListSpinnerAdapter spinnerAdapter;

    EditText pinInput;
    EditText newPinInput;

    LinearLayout newPinLayout;
    Button submitButton;
    TextView statusText;
    /**
     * May be null; its only use, in the invalid-SIM dialog, checks for that first.
     */
    private OnCheckPinListener checkPinListener;
    /**
     * The last dialog shown by showDialog, kept so dismissDialogs can close it.
     */
    private AlertDialog dialog;

    public SetPinLayout(Context context) {
        super(context);

        enablePinOption = context.getResources().getString(R.string.enable_pin_push);
        disablePinOption = context.getResources().getString(R.string.disable_pin_push);
        changePinOption = context.getResources().getString(R.string.change_pin_push);
        resetPukOption = context.getResources().getString(R.string.reset_pin_by_puk_push);
        inputPinOption = context.getResources().getString(R.string.input_pin_push);
        Paint mPaint = new Paint();
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setTextSize(CommonUtils.spToPx(getContext(), textSize));
        // The label column is as wide as the bold text "PIN Operation   " at textSize sp plus 10
        // dp, rounded to a whole pixel. For example, a 150.2 px text width plus 30 px (10 dp at
        // density 3) gives (int)(180.7) = 180.
        labelWidth = (int) (mPaint.measureText("PIN Operation   ")
                + CommonUtils.dpToPixels(getContext(), 10) + 0.5f);
        int lpValue = CommonUtils.dpToPixels(getContext(), 10);
        LinearLayout.LayoutParams lpLinerLayout = null;
        setOrientation(VERTICAL);
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(VERTICAL);
        lpLinerLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpLinerLayout.setMargins(lpValue, lpValue, lpValue, lpValue);
        contentLayout.setLayoutParams(lpLinerLayout);
        // Each setup step appends its row to contentLayout, so this call order is the on-screen
        // order; setupSubmitButton adds the status line and then the button last.
        setupOperationRow();
        setupPinRow();
        setupNewPinRow();

        setupSubmitButton();

        addView(contentLayout);
        // The loading dialog is dismissed only on loadSimStatus's success path; its null,
        // logged-out and error paths leave it showing.
        LoadingDialog.show(getContext(),
                "", getContext().getString(R.string.loading));
        loadSimStatus(getContext());
    }

    public void setOnCheckPinListener(OnCheckPinListener l) {
        this.checkPinListener = l;
    }

    /**
     * Creates a Button with the given text and adds it to the content layout.
     */
    private Button createButton(String strText) {
        Context mContext = getContext();
        Resources mResources = mContext.getResources();
        DisplayMetrics mDisplayMetrics = mResources.getDisplayMetrics();
        // Rounds 5 dp to whole pixels. At density 2.75, 13.75 + 0.5 truncates to 14, giving 28 px
        // of side padding and a 14 px right margin.
        int defaultValue = (int) (mDisplayMetrics.density * 5 + 0.5f);
        Button mButton = new Button(mContext);
        mButton.setTextSize(15);
        mButton.setTextColor(Color.BLACK);
        mButton.setText(strText);
        mButton.setBackgroundResource(R.drawable.selector_button_top_tek_blue);
        mButton.setPadding(2 * defaultValue, 0, 2 * defaultValue, 0);
        // set layout for the Button
        LinearLayout.LayoutParams lpButton =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        lpButton.gravity = Gravity.RIGHT;
        // - top
        float scale = mResources.getDisplayMetrics().density;
        // A 10 dp top margin rounded the same way; at density 2.75 this is (int)(28.0) = 28.
        int marginTop = (int) (10 * scale + 0.5f);
        lpButton.topMargin = marginTop;
        lpButton.rightMargin = defaultValue;
        mButton.setLayoutParams(lpButton);
        // The button is appended wherever this is called in the build sequence, so the caller
        // decides its place in the column.
        contentLayout.addView(mButton);
        return mButton;
    }

    /**
     * Creates a full-width, centred, red TextView 15 dp below the previous row and appends it to
     * contentLayout; here it serves as the remaining-attempts status line.
     */
    private TextView createTextView(String strText) {
        Context mContext = getContext();
        Resources mResources = mContext.getResources();
        DisplayMetrics mDisplayMetrics = mResources.getDisplayMetrics();
        TextView mTextView = new TextView(mContext);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextSize(15);
        mTextView.setTextColor(Color.RED);
        // set layout for the TextView
        LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // - top
        float scale = mDisplayMetrics.density;
        int marginTop = (int) (15 * scale + 0.5f);
        lpButton.topMargin = marginTop;
        mTextView.setLayoutParams(lpButton);
        contentLayout.addView(mTextView);
        return mTextView;
    }

    /**
     * Shows a dialog that can only be closed with OK, which runs task. The dialog is kept in the
     * field so dismissDialogs() can close it, and each call replaces the previous reference.
     */
    private void showDialog(String message, final Context cxt, final Runnable task) {
        AlertDialog.Builder b = new AlertDialog.Builder(cxt, R.style.Dialog_Theme_Emerald);
        b.setCancelable(false);
        AlertDialog ad = b.setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        task.run();
                    }
                }).create();
        dialog = ad;
        ad.show();
    }

    private void setupOperationRow() {
        Context mContext = getContext();
        String title = ResourceUtils.getStringById(mContext, R.string.pin_operation);
        // createSpinnerRow returns the row, its label and its spinner at indexes 0, 1 and 2, which
        // the casts below depend on.
        List<Object> content = TextLayoutUtils.createSpinnerRow(mContext, labelWidth, title, textSize);
        LinearLayout linearLayout = (LinearLayout) content.get(0);
        linearLayout.setPadding(0, CommonUtils.dpToPixels(mContext, 10), 0, 0);
        operationSpinner = (Spinner) content.get(2);
        TextView textView = (TextView) content.get(1);
        textView.setFocusableInTouchMode(true);
        // Picking an option reconfigures the fields only for the disable and change options; the
        // others leave the fields as applyStatus set them.
        operationSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // spinnerAdapter stays null until the first status has been applied, so selections
                // made before then are ignored.
                if (SetPinLayout.this.spinnerAdapter != null) {
                    String selectedValue = SetPinLayout.this.spinnerAdapter.getSelectedValue();
                    if (selectedValue.equals(disablePinOption)) {
                        SetPinLayout.this.pinLabel.setText(ResourceUtils.getStringById(getContext(), R.string.pin));
                        SetPinLayout.this.pinInput.setHint(ResourceUtils.getStringById(getContext(), R.string.eight_digits_pin_required));
                        // Disabling needs only the current PIN, so the new-PIN row is hidden.
                        SetPinLayout.this.newPinLayout.setVisibility(View.GONE);
                    } else if (selectedValue.equals(changePinOption)) {
                        SetPinLayout.this.pinLabel.setText(ResourceUtils.getStringById(getContext(), R.string.pin));
                        SetPinLayout.this.pinInput.setHint(ResourceUtils.getStringById(getContext(), R.string.eight_digits_pin_required));
                        SetPinLayout.this.newPinLabel.setText(ResourceUtils.getStringById(getContext(), R.string.new_pin));
                        SetPinLayout.this.newPinInput.setHint(ResourceUtils.getStringById(getContext(), R.string.eight_digits_pin_required));
                        // Changing needs the current PIN and a new one, so the new-PIN row is
                        // shown with its own label and hint.
                        SetPinLayout.this.newPinLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        contentLayout.addView(linearLayout);
    }

    private void setupPinRow() {
        Context mContext = getContext();
        String title = ResourceUtils.getStringById(mContext, R.string.pin);
        // createEditTextRow returns the row, its label and its EditText at indexes 0, 1 and 2.
        List<Object> content = TextLayoutUtils.createEditTextRow(mContext, labelWidth, title, textSize);
        LinearLayout linearLayout = (LinearLayout) content.get(0);
        linearLayout.setPadding(0, CommonUtils.dpToPixels(mContext, 10), 0, 0);
        // pinLabel and pinInput are reused for the PUK when applyStatus switches to the
        // reset-by-PUK case.
        pinLabel = (TextView) content.get(1);
        pinInput = (EditText) content.get(2);
        // Numeric input capped at 8 characters. validateAndSubmit enforces the lower bounds, so
        // together a PIN is 4 to 8 digits and a PUK exactly 8.
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        CommonUtils.setMaxLength(pinInput, 8);
        contentLayout.addView(linearLayout);
    }

    private void setupNewPinRow() {
        Context mContext = getContext();
        String title = ResourceUtils.getStringById(mContext, R.string.pin);
        List<Object> content = TextLayoutUtils.createEditTextRow(mContext, labelWidth, title, textSize);
        LinearLayout linearLayout = (LinearLayout) content.get(0);
        linearLayout.setPadding(0, CommonUtils.dpToPixels(mContext, 10), 0, 0);
        newPinLabel = (TextView) content.get(1);
        newPinInput = (EditText) content.get(2);
        newPinInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        CommonUtils.setMaxLength(newPinInput, 8);
        contentLayout.addView(linearLayout);
        // Keeping the whole row lets applyStatus and the spinner listener show or hide the label
        // and field together.
        newPinLayout = linearLayout;
    }

    // - apply SIM Status to the views
    private void applyStatus(SimStatus v) {
        // Chooses one case in priority order: invalid SIM, PIN verification needed, PUK reset
        // needed, then PIN enabled or disabled. The first true flag wins, and if none is true the
        // views stay unchanged. For example, a status with PIN enabled and 3 PIN attempts left
        // yields the options disable and change, plus a status line of the remain_pin_count text
        // followed by 3.
        Context context = getContext();
        int pinRemain = v.getPinCount();
        int pukRemain = v.getPukCount();
        boolean simNotValid = v.isSimNotValid();
        boolean pinEnabled = v.isPinEnabled(); //PIN protection enabled
        boolean pinDisabled = v.isPinDisabled(); //No PIN protection
        boolean simNeedVerifyByPin = v.simNeedVerifyByPin(); //Need verify SIM by PIN
        boolean needResetPinByPuk = v.isNeedResetPinByPuk();//Need reset PIN by PUK
        // An invalid SIM stops here without updating the spinner or fields; the only way forward
        // is the dialog's OK, which hands off to checkPinListener.
        if (simNotValid) {
            showDialog(ResourceUtils.getStringById(context, R.string.invalid_pin_reset_msg), context,
                    new Runnable() {
                        @Override
                        public void run() {
                            if (SetPinLayout.this.checkPinListener != null) {
                                SetPinLayout.this.checkPinListener.onCheckPin();
                            }
                        }
                    });
            return;
        }
        // options is built fresh on each call and goes either into a new adapter or into setItems
        // on the existing one.
        List<String> options = new ArrayList<>();
        if (simNeedVerifyByPin) { //need input pin
            {
                pinInput.setHint(ResourceUtils.getStringById(getContext(), R.string.eight_digits_pin_required));
                pinLabel.setText(ResourceUtils.getStringById(getContext(), R.string.pin));
                newPinLayout.setVisibility(View.GONE);
                options.add(inputPinOption);
                // The adapter is created only once and reused afterwards, while setAdapter is
                // called again after every update.
                if (spinnerAdapter == null) {
                    spinnerAdapter = new ListSpinnerAdapter(options, textSize, getContext());
                } else {
                    spinnerAdapter.setItems(options, getContext());
                }
                operationSpinner.setAdapter(spinnerAdapter);
                String strText = ResourceUtils.getStringById(context, R.string.remain_pin_count) + pinRemain;
                statusText.setText(strText);
            }
        } else if (needResetPinByPuk) {
            {
                // In this case pinInput holds the PUK, which submitPin sends as puk for the reset
                // option.
                pinInput.setHint(ResourceUtils.getStringById(context, R.string.puk_hint));
                newPinInput.setHint(ResourceUtils.getStringById(context, R.string.eight_digits_pin_required));
                pinLabel.setText(ResourceUtils.getStringById(context, R.string.puk));
                newPinLabel.setText(ResourceUtils.getStringById(context, R.string.new_pin));
                newPinLayout.setVisibility(View.VISIBLE);
                options.add(resetPukOption);
                if (spinnerAdapter == null) {
                    spinnerAdapter = new ListSpinnerAdapter(options, textSize, context);
                } else {
                    spinnerAdapter.setItems(options, context);
                }
                operationSpinner.setAdapter(spinnerAdapter);
                String strText = ResourceUtils.getStringById(context, R.string.remain_pin_count) + pukRemain;
                statusText.setText(strText);
            }
        } else if (pinEnabled || pinDisabled) {
            pinInput.setHint(ResourceUtils.getStringById(context, R.string.eight_digits_pin_required));
            pinLabel.setText(ResourceUtils.getStringById(context, R.string.pin));
            newPinLayout.setVisibility(View.GONE);
            // An enabled PIN offers disable and change, with disable listed first; a disabled PIN
            // offers only enable.
            if (pinEnabled) {
                options.add(disablePinOption);
                options.add(changePinOption);
                if (spinnerAdapter == null) {
                    spinnerAdapter = new ListSpinnerAdapter(options, textSize, getContext());
                } else {
                    spinnerAdapter.setItems(options, context);
                }
            } else {
                options.add(enablePinOption);
                if (spinnerAdapter == null) {
                    spinnerAdapter = new ListSpinnerAdapter(options, textSize, context);
                } else {
                    spinnerAdapter.setItems(options, context);
                }
            }
            operationSpinner.setAdapter(spinnerAdapter);
            String strText = ResourceUtils.getStringById(context, R.string.remain_pin_count) + pinRemain;
            statusText.setText(strText);
        }
    }

    /**
     * Called by the constructor and again after every successful submit; results are observed on
     * the main thread because they update views.
     */
    public void loadSimStatus(final Context context) {
        R2ApiService api = RetrofitRxJavaHelper.api();
        Observable<SimStatus> source = api.simStatus();
        source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SimStatus v) {
                        // A null result and a logged-out result each send a broadcast and return
                        // before applyStatus, leaving the form and the loading dialog as they
                        // were.
                        if (v == null) {
                            CommonUtils.sendFailGetResultBroadcast(context);
                            return;
                        }
                        if (v.logoutedFailedGetResult()) {
                            CommonUtils.sendAuthLostAutoBroadcast(context);
                            return;
                        }
                        applyStatus(v);
                        // applyStatus runs before markLoaded(), so the views are updated first. The 100
                        // ms sleep runs between markLoaded() and endBusyWithSuccess() on the observer's
                        // thread.
                        markLoaded();
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        endBusyWithSuccess();
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only send the failure broadcast; neither endBusyWithSuccess nor
                        // LoadingDialog.dismiss runs on this path.
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Expects spinnerAdapter to exist, which applyStatus ensures; validateAndSubmit calls this
     * after validation with LoadingDialog already showing. The selected option picks both the body
     * type and the endpoint: change sends pin and newPin, reset sends puk and newPin, and enable,
     * disable and input send only pin.
     */
    public void submitPin(final Context context) {
        // markBusy runs before any request is built. The matching endBusyWithSuccess comes from
        // the loadSimStatus call that follows a successful request.
        markBusy();
        R2ApiService api = RetrofitRxJavaHelper.api();
        String operation = spinnerAdapter.getSelectedValue();
        if (operation.equals(changePinOption)) {
            PinNew pinNew = new PinNew();
            // doInit() runs before the pinPuk fields are written, as in the other two branches.
            pinNew.doInit();
            pinNew.pinPuk.pin = pinInput.getText().toString();
            pinNew.pinPuk.newPin = newPinInput.getText().toString();
            RequestBody requestBody = CommonUtils.toJsonBody(pinNew);
            Observable<PinNew> source = api.pinChangeByPin(requestBody);
            // The request goes through the inherited refreshTimeThen before it is subscribed, as
            // in every branch.
            source = refreshTimeThen(api, source);
            source.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PinNew>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(PinNew v) {
                            if (v == null) {
                                CommonUtils.sendFailGetResultBroadcast(context);
                                return;
                            }
                            if (v.logoutedFailedGetResult()) {
                                CommonUtils.sendAuthLostAutoBroadcast(context);
                                return;
                            }
                            // On success the form is rebuilt from a freshly loaded status rather
                            // than from this response.
                            loadSimStatus(context);
                        }

                        @Override
                        public void onError(Throwable e) {
                            CommonUtils.sendFailGetResultBroadcast(context);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else if (operation.equals(resetPukOption)) {
            PukNew pukNew = new PukNew();
            pukNew.doInit();
            // For a PUK reset the PUK is read from pinInput, which applyStatus relabelled as PUK.
            pukNew.pinPuk.puk = pinInput.getText().toString();
            pukNew.pinPuk.newPin = newPinInput.getText().toString();
            RequestBody requestBody = CommonUtils.toJsonBody(pukNew);
            Observable<PukNew> source = api.pukToResetPin(requestBody);
            source = refreshTimeThen(api, source);
            source.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PukNew>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(PukNew v) {
                            if (v == null) {
                                CommonUtils.sendFailGetResultBroadcast(context);
                                return;
                            }
                            if (v.logoutedFailedGetResult()) {
                                CommonUtils.sendAuthLostAutoBroadcast(context);
                                return;
                            }
                            loadSimStatus(context);
                        }

                        @Override
                        public void onError(Throwable e) {
                            CommonUtils.sendFailGetResultBroadcast(context);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            Pin pin = new Pin();
            pin.doInit();
            pin.pinPuk.pin = pinInput.getText().toString();
            RequestBody requestBody = CommonUtils.toJsonBody(pin);
            Observable<Pin> source;
            if (operation.equals(enablePinOption)) {
                source = api.pinEnable(requestBody);
            } else if (operation.equals(disablePinOption)) {
                source = api.pinDisable(requestBody);
            } else if (operation.equals(inputPinOption)) {
                source = api.pinInput(requestBody);
            } else {
                // An option not matched above sends nothing; the loading dialog shown by
                // validateAndSubmit is dismissed here before returning.
                Toast.makeText(context, R.string.no_operation, Toast.LENGTH_SHORT).show();
                LoadingDialog.dismiss();
                return;
            }
            source = refreshTimeThen(api, source);
            source.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Pin>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Pin v) {
                            if (v == null) {
                                CommonUtils.sendFailGetResultBroadcast(context);
                                return;
                            }
                            if (v.logoutedFailedGetResult()) {
                                CommonUtils.sendAuthLostAutoBroadcast(context);
                                return;
                            }
                            loadSimStatus(context);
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
    }

    /**
     * Length checks per option: at least 4 characters for each PIN field and at least 8 for the
     * PUK. For example, enable with "123" shows the four-digit toast and sends nothing, while
     * "1234" passes. An option not listed here passes validation and is turned away later by
     * submitPin.
     */
    public void validateAndSubmit() {
        if (isBusyOrLoading()) {
            return;
        }
        // Relies on applyStatus having already created spinnerAdapter.
        String operation = spinnerAdapter.getSelectedValue();
        if (operation.equals(enablePinOption)) {
            if (pinInput.getText().toString().length() < 4) {
                Toast.makeText(getContext(), ResourceUtils.getStringById(getContext(),
                        R.string.four_digits_pin_required), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (operation.equals(disablePinOption)) {
            if (pinInput.getText().toString().length() < 4) {
                Toast.makeText(getContext(), ResourceUtils.getStringById(getContext(),
                        R.string.four_digits_pin_required), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (operation.equals(changePinOption)) {
            // Changing requires both the current and the new PIN to reach 4 characters.
            if (pinInput.getText().toString().length() < 4 ||
                    newPinInput.getText().toString().length() < 4) {
                Toast.makeText(getContext(), ResourceUtils.getStringById(getContext(),
                        R.string.four_digits_pin_required), Toast.LENGTH_SHORT).show();
                return;
            }
            if (newPinInput.getText().toString().length() < 4) {
                Toast.makeText(getContext(), ResourceUtils.getStringById(getContext(),
                        R.string.four_digits_pin_required), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (operation.equals(inputPinOption)) {
            if (pinInput.getText().toString().length() < 4) {
                Toast.makeText(getContext(), ResourceUtils.getStringById(getContext(),
                        R.string.four_digits_pin_required), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (operation.equals(resetPukOption)) {
            // A PUK reset requires an 8-character PUK and a new PIN of at least 4.
            if (pinInput.getText().toString().length() < 8) {
                Toast.makeText(getContext(), ResourceUtils.getStringById(getContext(),
                        R.string.eight_digits_puk_required), Toast.LENGTH_SHORT).show();
                return;
            }
            if (newPinInput.getText().toString().length() < 4) {
                Toast.makeText(getContext(), ResourceUtils.getStringById(getContext(),
                        R.string.four_digits_pin_required), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The loading dialog is shown before submitPin so it covers both the request and the
        // status reload that follows it.
        LoadingDialog.show(getContext(),
                "", getContext().getString(R.string.loading));
        submitPin(getContext());
    }

    void setupSubmitButton() {
        // statusText is created first so it sits between the input rows and the submit button.
        statusText = createTextView("");
        submitButton = createButton(ResourceUtils.getStringById(getContext(), R.string.submit));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while isBusyOrLoading() returns true, and validateAndSubmit checks
                // the same condition.
                if (isBusyOrLoading()) {
                    return;
                }
                validateAndSubmit();
            }
        });
    }

    @Override
    public void dismissDialogs() {
        // Only the dialog from the most recent showDialog call can be closed, since each call
        // replaces the reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
