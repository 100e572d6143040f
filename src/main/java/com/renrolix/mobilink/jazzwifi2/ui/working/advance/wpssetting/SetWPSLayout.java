/*
 * Builds a WPS settings panel in code and drives it against the device API. On creation it fetches
 * Wi-Fi information and then WPS status, which set the enable radios and whether the PBC and PIN
 * controls are usable. The apply button sends an enable or disable request and reloads the status.
 * Starting PBC or submitting a valid PIN shows a non-cancelable dialog and sends a start request;
 * the reply's observer calls startStatusPolling, which ticks a shared countdown once a second on a
 * scheduler thread, posts results to the main thread and periodically checks that the session is
 * alive.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance.wpssetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import io.reactivex.rxjava3.functions.Function;

import callback.Dialogable;

import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.local.Wps;
import com.renrolix.mobilink.jazzwifi2.http.json.local.WpsPbc;
import com.renrolix.mobilink.jazzwifi2.http.json.local.WpsPin;
import com.renrolix.mobilink.jazzwifi2.http.json.wifi.Wifi;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import loading.LoadingDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.RequestBody;

import app.util.CommonUtils;
import app.util.ResourceUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

public class SetWPSLayout extends UpLinearLayout implements Dialogable, View.OnClickListener {
    /**
     * Text sizes in sp; textSize is used to measure the bold label width in the constructor.
     */
    int smallTextSize = 13;
    int textSize = 15;
    /**
     * ARGB colour painted on buttons that applyButtonState disables, replacing their drawable
     * background.
     */
    int disabledColor = 0xFFC6C6C6;
    /**
     * Last WPS enable state reported by the device, set by loadWpsStatus and compared with the
     * radios in showEnableConfirm to skip a request that would change nothing.
     */
    boolean wpsEnabled = false;
    /**
     * Posts countdown results from the scheduler thread back to the UI thread, because the
     * callbacks touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the Wi-Fi info from the first request so the status reply can check validForWps.
     */
    private final WpsState wpsState = new WpsState();
    /**
     * Created lazily by the first startStatusPolling call and shut down in dismissDialogs.
     */
    private ScheduledExecutorService scheduler;
    /**
     * One running poll per mode, keyed "status_pbc" or "status_pin". While a key is present, a
     * second poll for that mode is blocked until cancelStatusPoll removes it.
     */
    private Map<String, Future<?>> statusFutures;
    /**
     * Kept so dismissDialogs() can cancel whatever dialog is showing when the panel goes away.
     */
    private AlertDialog alertDialog = null;
    /**
     * Last PIN or PBC wait dialog, cancelled by dismissDialogs if it is still showing.
     */
    private Dialog waitDialog = null;
    RadioGroup modeGroup;
    RadioButton disabledRadio;
    RadioButton enabledRadio;
    EditText pinInput;
    Button enableButton;
    Button pbcStartButton;
    Button pinStartButton;
    MyButton enableWpsButton;
    MyButton pinButton;
    MyButton pbcButton;
    FrameLayout contentFrame;
    LinearLayout formLayout;
    /**
     * Static, so each new panel overwrites the value for every user of the field.
     */
    public static int labelWidth = 20;
    /**
     * Seconds left in the current session. It is set to 120 on the main thread when a session
     * starts and decremented once a second on a scheduler thread by tickCountdown.
     */
    private int countdown;

    /**
     * Nests contentFrame, an inner LinearLayout and the margined formLayout, then fills formLayout
     * through buildUi. The loading dialog shown here is dismissed when loadWpsStatus gets a good
     * status reply.
     */
    public SetWPSLayout(Context context) {
        super(context);
        Paint paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(CommonUtils.spToPx(getContext(), this.textSize));
        // Bold "WPS   " at textSize sp plus 10 dp, rounded by adding 0.5 before the int cast; e.g.
        // 57.3 px of text plus 20 px at density 2 is 77.8, and 78.3 truncates to 78.
        labelWidth = (int) (paint.measureText("WPS   ") + CommonUtils.dpToPixels(getContext(), 10.0F) + 0.5F);
        this.setOrientation(LinearLayout.VERTICAL);
        int marginPx = CommonUtils.dpToPixels(this.getContext(), 10.0F);
        this.contentFrame = new FrameLayout(context);
        this.contentFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.addView(this.contentFrame);
        this.formLayout = new LinearLayout(this.getContext());
        this.formLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout linearLayout = new LinearLayout(this.getContext());
        this.contentFrame.addView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LayoutParams formParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        formParams.setMargins(marginPx, marginPx, marginPx, marginPx);
        this.formLayout.setLayoutParams(formParams);
        linearLayout.addView(this.formLayout);
        // buildUi must run before loadWpsStatus, because the status reply sets the radios and
        // buttons that buildUi creates.
        buildUi();
        LoadingDialog.show(this.getContext(), "",
                this.getContext().getString(R.string.please_wait));
        this.loadWpsStatus(context);
    }

    /**
     * Asks the device to stop the running WPS session, wrapped by refreshTimeThen. A good reply
     * needs no UI change, while a null reply, a logged-out result or an error is only broadcast.
     * Both status listeners and both stop buttons call it.
     */
    final void cancelWps(final R2ApiService service, final Context context) {
        Observable<Wps> ob = this.refreshTimeThen(
                service, service.wpsCancel()
        );
        ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Wps>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Wps wps) {
                        // A null body counts as a failed read, not as a successful cancel.
                        if (wps == null) {
                            CommonUtils.sendFailGetResultBroadcast(context);
                            return;
                        }
                        // Logged-out replies are broadcast; any other reply is ignored.
                        if (wps.logoutedFailedGetResult()) {
                            CommonUtils.sendAuthLostAutoBroadcast(context);
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    /**
     * Sends the radio choice as a Wps body; the caller has already shown the loading dialog. On a
     * good reply the status is read again through loadWpsStatus, which updates the UI and ends the
     * busy state set by markBusy.
     */
    private void enableWps() {
        this.markBusy();
        final Context context = getContext();
        R2ApiService service = RetrofitRxJavaHelper.api();
        Wps wps = new Wps();
        // Enable checked sends true and Disable checked sends false; the radio, not wpsEnabled,
        // decides the request.
        wps.setEnable(this.enabledRadio.isChecked());
        Observable<Wps> ob = this.refreshTimeThen(
                service, service.wpsStatusAmend(CommonUtils.toJsonBody(wps))
        );
        ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Wps>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Wps wps) {
                        if (wps == null) {
                            CommonUtils.sendFailGetResultBroadcast(context);
                        } else if (wps.logoutedFailedGetResult()) {
                            CommonUtils.sendAuthLostAutoBroadcast(context);
                        } else {
                            SetWPSLayout.this.loadWpsStatus(SetWPSLayout.this.getContext());
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        CommonUtils.sendFailGetResultBroadcast(
                                SetWPSLayout.this.getContext()
                        );
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Asks whether PBC or PIN is still running on the device: mode 0 tests isPbcOn and any other
     * mode tests isPinOn. Once the session has stopped, both polls are cancelled before
     * callback.onFinished(mode), so no later tick reaches the callback. With a null callback, a
     * good reply changes nothing.
     */
    private void checkWpsAlive(R2ApiService service,
                               final int mode, final StatusCallback callback) {
        final Context context = this.getContext();
        service.wpsAliveOrNot().subscribeOn(
                Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<WpsPbc>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(WpsPbc pbc) {
                // Failures are broadcast but the poll keeps running, so the next alive check asks
                // again.
                if (pbc == null) {
                    CommonUtils.sendFailGetResultBroadcast(context);
                } else if (pbc.logoutedFailedGetResult()) {
                    CommonUtils.sendAuthLostAutoBroadcast(context);
                } else if (callback != null) {
                    if (mode == 0) {//检查PBC是不是活着
                        if (!pbc.isPbcOn()) {//PBC不在了,取消轮询
                            SetWPSLayout.this.cancelStatusPolls();
                            callback.onFinished(mode);
                        }
                    } else if (!pbc.isPinOn()) {
                        SetWPSLayout.this.cancelStatusPolls();
                        callback.onFinished(mode);
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                CommonUtils.sendFailGetResultBroadcast(context);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * A disabled button also loses its drawable and gets disabledColor, so the state is visible;
     * enabling restores bg_btn_custom.
     */
    private void applyButtonState(Button button, boolean enabled) {
        if (enabled) {
            button.setEnabled(true);
            button.setBackgroundResource(R.drawable.bg_btn_custom);
        } else {
            button.setEnabled(false);
            button.setBackgroundColor(this.disabledColor);
        }
    }

    /**
     * Appends an end-aligned button to formLayout, so call order sets screen order. Margins are dp
     * times density, rounded: at density 2.0, 5 dp gives 10 px and 16 dp gives 32 px. With bottom
     * true, a one-pixel-high view follows inside the same side margins.
     */
    private Button createButton(String text, boolean bottom) {
        Context ctx = this.getContext();
        Resources resources = ctx.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int margin = (int) (5.0F * metrics.density + 0.5F);
        AppCompatButton button = new AppCompatButton(ctx);
        button.setTextSize(15.0F);
        button.setTextColor(-16777216);
        button.setText(text);
        button.setBackgroundResource(R.drawable.bg_btn_custom);
        button.setPadding(2 * margin, 0, 2 * margin, 0);
        LayoutParams buttonParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        buttonParams.gravity = Gravity.END;
        buttonParams.topMargin = (int) (16.0F * metrics.density + 0.5F);
        buttonParams.rightMargin = margin;
        button.setLayoutParams(buttonParams);
        this.formLayout.addView(button);
        if (bottom) {
            // one-pixel divider below the button
            View view = new View(ctx);
            view.setBackgroundColor(-1);
            LayoutParams divParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    1
            );
            divParams.topMargin = margin;
            divParams.leftMargin = margin;
            divParams.rightMargin = margin;
            view.setLayoutParams(divParams);
            this.formLayout.addView(view, divParams);
        }
        return button;
    }

    /**
     * Adds a label and input row to formLayout and returns the input. Weights 1 and 3 give the
     * label a quarter of the row width and the input three quarters. refLen caps the input length,
     * and with showToggle false, as buildUi passes, setPasswordVisible is not called.
     */
    private EditText createPinInputRow(String label, int refLen, boolean showToggle) {
        Context ctx = this.getContext();
        Resources res = ctx.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView labelView = new TextView(ctx);
        labelView.setTextSize(15.0F);
        labelView.setTextColor(-16777216);
        labelView.setText(label);
        labelView.setFocusableInTouchMode(true);
        LayoutParams labelParams = new LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
                1.0F
        );
        labelParams.gravity = Gravity.CENTER_VERTICAL;
        labelParams.leftMargin = (int) (5.0F * dm.density + 0.5F);
        labelView.setLayoutParams(labelParams);
        EditText inputView = new AppCompatEditText(ctx);
        inputView.setTextSize(15.0F);
        inputView.setTextColor(-16777216);
        CommonUtils.setMaxLength(inputView, refLen);
        CommonUtils.setPrintableKeyListener(inputView);
        if (showToggle) {
            CommonUtils.setPasswordVisible(inputView, false);
        }
        LayoutParams inputParams = new LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
                3.0F
        );
        inputParams.gravity = Gravity.CENTER_VERTICAL;
        inputParams.leftMargin = (int) (5.0F * dm.density + 0.5F);
        inputParams.rightMargin = (int) (5.0F * dm.density + 0.5F);
        inputView.setLayoutParams(inputParams);
        row.addView(labelView);
        row.addView(inputView);
        LayoutParams rowParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        rowParams.topMargin = (int) (10.0F * dm.density + 0.5F);
        this.formLayout.addView(row, rowParams);
        return inputView;
    }

    /**
     * Adds a label plus a horizontal two-option RadioGroup and returns the group. option1 is child
     * 0 and option2 is child 1, an order buildUi relies on to pick the disable and enable buttons.
     * Both radios have weight 1, so they split the group's width evenly.
     */
    private RadioGroup createRadioRow(String label, String option1, String option2) {
        Context ctx = this.getContext();
        Resources res = ctx.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        int margin = (int) (5.0F * dm.density + 0.5F);
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView textView = new TextView(ctx);
        textView.setTextSize(15.0F);
        textView.setTextColor(-16777216);
        textView.setText(label);
        textView.setFocusableInTouchMode(true);
        LayoutParams textParams = new LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
                1.0F
        );
        textParams.gravity = Gravity.CENTER_VERTICAL;
        textParams.leftMargin = margin;
        textView.setLayoutParams(textParams);
        RadioGroup radioGroup = new RadioGroup(ctx);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams groupParams = new LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
                3.0F
        );
        groupParams.gravity = Gravity.CENTER_VERTICAL;
        // The 5 dp padding applies on all sides of the group, inside its weighted share of the
        // row.
        radioGroup.setPadding(margin, margin, margin, margin);
        radioGroup.setLayoutParams(groupParams);
        RadioButton radio1 = new RadioButton(ctx);
        radio1.setTextSize(15.0F);
        radio1.setTextColor(-16777216);
        radio1.setText(option1);
        radio1.setSingleLine();
        RadioGroup.LayoutParams radioParams1 = new RadioGroup.LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT
        );
        radioParams1.gravity = Gravity.CENTER_VERTICAL;
        radioParams1.weight = 1.0F;
        radio1.setLayoutParams(radioParams1);
        RadioButton radio2 = new RadioButton(ctx);
        radio2.setTextSize(15.0F);
        radio2.setTextColor(-16777216);
        radio2.setText(option2);
        radio2.setSingleLine();
        RadioGroup.LayoutParams radioParams2 = new RadioGroup.LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT
        );
        radioParams2.gravity = Gravity.CENTER_VERTICAL;
        radioParams2.weight = 1.0F;
        radio2.setLayoutParams(radioParams2);
        radioGroup.addView(radio1);
        radioGroup.addView(radio2);
        row.addView(textView);
        row.addView(radioGroup);
        LayoutParams rowParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        rowParams.topMargin = (int) (15.0F * dm.density + 0.5F);
        rowParams.bottomMargin = (int) (5.0F * dm.density + 0.5F);
        this.formLayout.addView(row, rowParams);
        return radioGroup;
    }

    /**
     * With one text, adds a single text view. With two or more, adds a row of a 15 sp label and a
     * 13 sp detail in a 1:3 width split, using only texts[0] and texts[1], so any later array
     * slots stay null. At least one text is needed, since both branches read texts[0].
     */
    private TextView[] createTextRow(String... texts) {
        Context ctx = this.getContext();
        Resources res = ctx.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        int margin = (int) (5.0F * dm.density + 0.5F);
        TextView[] views = new TextView[texts.length];
        if (texts.length == 1) {
            TextView view = new TextView(ctx);
            view.setTextSize(15.0F);
            view.setTextColor(-16777216);
            view.setText(texts[0]);
            views[0] = view;
            LayoutParams viewParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            viewParams.topMargin = margin;
            viewParams.rightMargin = margin;
            viewParams.leftMargin = margin;
            view.setLayoutParams(viewParams);
            this.formLayout.addView(view);
        } else {
            LinearLayout row = new LinearLayout(ctx);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView textView = new TextView(ctx);
            textView.setTextSize(15.0F);
            textView.setTextColor(-16777216);
            textView.setText(texts[0]);
            textView.setFocusableInTouchMode(true);
            LayoutParams param1 = new LayoutParams(
                    0,
                    LayoutParams.WRAP_CONTENT,
                    1.0F
            );
            param1.gravity = Gravity.CENTER_VERTICAL;
            param1.leftMargin = margin;
            textView.setLayoutParams(param1);
            TextView secondTextView = new TextView(ctx);
            secondTextView.setTextSize(13.0F);
            secondTextView.setTextColor(-16777216);
            secondTextView.setText(texts[1]);
            LayoutParams param3 = new LayoutParams(
                    0,
                    LayoutParams.WRAP_CONTENT,
                    3.0F
            );
            param3.gravity = Gravity.CENTER_VERTICAL;
            param3.leftMargin = (int) (5.0F * dm.density + 0.5F);
            param3.rightMargin = (int) (5.0F * dm.density + 0.5F);
            secondTextView.setLayoutParams(param3);
            row.addView(textView);
            row.addView(secondTextView);
            views[0] = textView;
            views[1] = secondTextView;
            LayoutParams param6 = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            param6.topMargin = (int) (10.0F * dm.density + 0.5F);
            row.setLayoutParams(param6);
            this.formLayout.addView(row);
        }
        return views;
    }

    /**
     * Builds a styled MyButton with its minimum width and height cleared, so its size follows the
     * 15 dp horizontal and 4 dp vertical padding and its text.
     */
    public static MyButton createWpsButton(Context context) {
        int color = context.getResources().getColor(R.color.smart_button_red, null);
        MyButton button = new MyButton(context, color, -5560030, true);
        button.setMinWidth(0);
        button.setMinHeight(0);
        int verticalPadding = CommonUtils.dpToPixels(context, 4.0F);
        int horizontalPadding = CommonUtils.dpToPixels(context, 15.0F);
        button.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        button.setTextColor(-1);
        button.setTextSize(15.0F);
        return button;
    }

    /**
     * Creates the form top to bottom: warning, WPS radio row, notice, apply button, PBC
     * description, PBC start button, PIN row and PIN start button.
     */
    private void buildUi() {
        this.createTextRow(ResourceUtils.getStringById(this.getContext(),
                R.string.wpssetting_wps_warning));
        RadioGroup group = this.createRadioRow(this.getContext().getResources().getString(R.string.wpssetting_wps),
                this.getContext().getResources().getString(R.string.wpssetting_wps_disable),
                this.getContext().getResources().getString(R.string.wpssetting_wps_enable));
        this.modeGroup = group;
        disabledRadio = (RadioButton) modeGroup.getChildAt(0);
        enabledRadio = (RadioButton) modeGroup.getChildAt(1);
        this.createTextRow(ResourceUtils.getStringById(this.getContext(),
                R.string.wpssetting_wps_notice));
        this.enableButton = this.createButton(ResourceUtils.getStringById(this.getContext(),
                R.string.wpssetting_wps_apply), true);
        this.enableButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // While isBusyOrLoading() returns true, clicks on this and the other start buttons do
                // nothing.
                if (isBusyOrLoading()) return;
                SetWPSLayout.this.showEnableConfirm();
            }
        });
        this.createTextRow(ResourceUtils.getStringById(this.getContext(),
                R.string.wpssetting_pbc),
                ResourceUtils.getStringById(this.getContext(),
                        R.string.wpssetting_pbc_detals));
        this.pbcStartButton = this.createButton(ResourceUtils.getStringById(this.getContext(),
                R.string.wpssetting_pbc_start), true);
        this.pbcStartButton.setOnClickListener(new OnClickListener() {
                                                   @Override
                                                   public void onClick(android.view.View v) {
                                                       if (isBusyOrLoading()) return;
                                                       SetWPSLayout.this.startPbc();
                                                   }
                                               });
        this.pinInput = this.createPinInputRow(ResourceUtils.getStringById(this.getContext(),
                R.string.wpssetting_pin), 8, false);
        // Numeric keyboard; the 8 passed above caps the PIN at eight characters.
        this.pinInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.pinStartButton = this.createButton(ResourceUtils.getStringById(this.getContext(),
                R.string.wpssetting_pbc_start), false);
        this.pinStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (isBusyOrLoading()) return;
                SetWPSLayout.this.submitPin();
            }
        });
        this.pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int length = text.length();
                boolean enabled = false;
                // Only lengths 4 and 8 enable the button, matching submitPin; e.g. 5 characters
                // disables it. The content is checked later, on submit.
                if ((length == 4 || length == 8)) {
                    enabled = true;
                }
                SetWPSLayout.this.applyButtonState(SetWPSLayout.this.pinStartButton, enabled);
            }
        });
    }

    /**
     * Runs on the main thread and reads countdown when the post runs, so it reports the value
     * current at that moment. A negative value means PBC time ran out: polls stop first, then
     * onTimeout gets the mode.
     */
    private void notifyCountdown(StatusCallback callback, int mode) {
        // A null callback skips both the tick and the timeout, and the poll keeps running.
        if (callback == null) {
            return;
        }
        if (this.countdown < 0) {
            this.cancelStatusPolls();
            callback.onTimeout(mode);
        } else {
            callback.onTick(this.countdown);
        }
    }

    // Runs once a second on the scheduler thread; in PIN mode the countdown restarts instead of running out.
    private void tickCountdown(R2ApiService service, int mode, StatusCallback callback) {
        // The refresh time is checked when countdown is 100, 50 or 0 before the decrement, which
        // is on ticks 21, 71 and 121 of a 120-second session.
        if (this.countdown % 50 == 0) {
            this.checkRefreshTime(service);
        }
        // The decrement comes after the refresh check, so tick 1 of a session sees 120 and reports
        // 119.
        this.countdown--;
        // In PIN mode a value of 1 drops to 0 and is reset to 120 in the same tick, so onTick
        // never sees 0 or below.
        if ((1 == mode) && (this.countdown < 1)) {
            this.countdown = 2 * 60;
        }
        this.mainHandler.post(() -> this.notifyCountdown(callback, mode));
        // Alive checks run every fourth second while time remains, after ticks that leave 116, 112
        // and so on down to 0. The tick that reaches -1 only posts the timeout.
        if (this.countdown > -1) {
            if (this.countdown % 4 == 0) {
                this.checkWpsAlive(service, mode, callback);
            }
        }
    }

    /**
     * When the checked radio matches wpsEnabled (e.g. the device is enabled and Enable is
     * checked), shows a toast and sends nothing. Otherwise asks for confirmation and, on confirm,
     * shows the loading dialog and calls enableWps.
     */
    private void showEnableConfirm() {
        if (this.wpsEnabled) {
            if (this.enabledRadio.isChecked()) {
                Toast.makeText(this.getContext(), "The WPS is already Enabled.", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (this.disabledRadio.isChecked()) {
            Toast.makeText(this.getContext(), "The WPS is already Disabled.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The confirm text comes from the reset warning string, and the negative button only
        // closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this.getContext(), R.style.AlertTheme_Normal)
                .setMessage(
                        ResourceUtils.getStringById(this.getContext(), R.string.wifisetting_reset)
                )
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LoadingDialog.show(
                                        SetWPSLayout.this.getContext(), "",
                                        SetWPSLayout.this.getContext().getString(R.string.please_wait)
                                );
                                SetWPSLayout.this.enableWps();
                            }
                        })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        dialog.show();
        this.alertDialog = dialog;
    }

    private void startPbc() {
        this.showPbcDialog(this.getContext());
    }

    /**
     * Rejects PINs that are not 4 or 8 characters, that fail to parse or parse to 0, or that are 8
     * digits with a bad checksum, showing one error dialog; otherwise it sends the PIN.
     */
    private void submitPin() {
        String errorText = null;
        Context ctx = this.getContext();
        String pin = this.pinInput.getText().toString();
        int len = pin.length();
        if (len != 4 && pin.length() != 8) {
            errorText = ResourceUtils.getStringById(ctx, R.string.wpssetting_pin_length_wrong);
        } else {
            int value = 0;
            try {
                value = Integer.parseInt(pin);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A parse failure leaves value at 0, so it fails the same test as "0000". An 8-digit
            // value fits in an int, since it is at most 99999999.
            if (value == 0 || (len == 8 && !this.isValidPinChecksum(value))) {
                errorText = ResourceUtils.getStringById(ctx, R.string.wpssetting_pin_wrong);
            }
        }
        if (errorText != null) {
            AlertDialog dialog = new AlertDialog.Builder(this.getContext(), R.style.AlertTheme_Normal).setMessage(errorText).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create();
            dialog.show();
            this.alertDialog = dialog;
        } else {
            this.sendPin();
        }

    }

    /**
     * Sets the radio to the device state and allows PBC and PIN only when WPS is enabled and the
     * Wi-Fi setup is valid for WPS. On load, the PIN button is enabled only for an 8-character
     * entry; later edits go through the text watcher, which accepts 4 or 8.
     */
    private void updateWpsState(boolean enabled, boolean wifiValidForWps) {
        if (enabled) {
            this.enabledRadio.setChecked(true);
        } else {
            this.disabledRadio.setChecked(true);
        }
        // e.g. enabled true with an invalid Wi-Fi setup leaves Enable checked but disables both
        // start buttons and the PIN field.
        if (enabled && wifiValidForWps) {
            this.applyButtonState(this.pbcStartButton, true);
            this.pinInput.setEnabled(true);
            String pinText = this.pinInput.getText().toString();
            int pinLength = pinText.length();
            this.applyButtonState(this.pinStartButton, pinLength == 8);
        } else {
            this.applyButtonState(this.pbcStartButton, false);
            this.applyButtonState(this.pinStartButton, false);
            this.pinInput.setEnabled(false);
        }
    }

    /**
     * Shows the wait dialog and resets countdown to 120 before sending, so polling started by
     * PinEnableObserver counts down from a fresh value.
     */
    private void sendPin() {
        Context context = this.getContext();
        R2ApiService service = RetrofitRxJavaHelper.api();
        WpsPin wpsPin = new WpsPin();
        // The PIN is sent as typed, as a string, so a leading zero is kept even though submitPin
        // checked its int value.
        wpsPin.setThePin(this.pinInput.getText().toString());
        RequestBody obj = CommonUtils.toJsonBody(wpsPin);
        final Dialog waitDialog = this.createWaitDialog();
        this.countdown = 2 * 60;
        Observable<WpsPin> ob = this.refreshTimeThen(
                service, service.wpsPinEnable(obj));
        ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SetWPSLayout$PinEnableObserver(this, waitDialog, service, context));
    }

    // WPS PIN checksum: digits weighted 3,1,3,1,... must sum to a multiple of 10
    private boolean isValidPinChecksum(int pin) {
        // Digits are taken by dividing by powers of ten, so a leading zero reads as 0. For
        // example, 12345670 gives 3·1+2+3·3+4+3·5+6+3·7+0 = 60, a multiple of 10, so it passes.
        return (3 * (pin / 10000000 % 10) + 1 * (pin / 1000000 % 10)
                + 3 * (pin / 100000 % 10)
                + 1 * (pin / 10000 % 10)
                + 3 * (pin / 1000 % 10)
                + 1 * (pin / 100 % 10)
                + 3 * (pin / 10 % 10)
                + 1 * (pin / 1 % 10)) % 10 == 0;
    }

    /**
     * Builds and shows a dialog 4/5 of the screen width wide (e.g. 864 px on a 1080 px screen) and
     * stores it in waitDialog. Its stop button dismisses it, cancels both polls and sends
     * cancelWps with a fresh service.
     */
    private Dialog createWaitDialog() {
        final Context context = this.getContext();
        int width = context.getResources()
                .getDisplayMetrics().widthPixels;
        View view = LayoutInflater.from(context)
                .inflate(
                        R.layout.wps_pin_wait_dialog, new LinearLayout(context),
                        false);
        view.setBackgroundColor(context.getResources().getColor(R.color.smart_light_red, null));
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        // Back press and outside touch do not close it; only the stop button, the PIN listener or
        // dismissDialogs do.
        dialog.setCancelable(false);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                (int) (width * 4.0F / 5.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        TextView textView = view.findViewById(R.id.tv_do_sth);
        textView.setText(R.string.wpssetting_pin_wait);
        Button button = view.findViewById(R.id.btn_confirm);
        button.setText(R.string.wpssetting_pin_stop);
        button.setTextColor(-1);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
                SetWPSLayout.this.cancelStatusPolls();
                SetWPSLayout.this.cancelWps(
                        RetrofitRxJavaHelper.api(), context
                );
            }
        });
        dialog.show();
        this.waitDialog = dialog;
        return dialog;
    }

    /**
     * Lazily creates the map and a two-thread scheduler, then schedules tickCountdown every 1000
     * ms after a first delay of 1000 ms. A call for a mode whose key is still present returns
     * without scheduling, so repeated replies do not stack polls, and the callback passed in that
     * call is dropped.
     */
    final void startStatusPolling(final int mode, final StatusCallback callback) {
        if (this.statusFutures == null) {
            this.statusFutures = new HashMap<>(4);
        }
        if (this.scheduler == null) {
            this.scheduler = new ScheduledThreadPoolExecutor(2, new NamedThreadFactory());
        }
        final String purpose;
        if (1 == mode) {
            purpose = "status_pin";
        } else {
            purpose = "status_pbc";
        }
        if (this.statusFutures.containsKey(purpose)) {
            return;
        }
        final R2ApiService service = RetrofitRxJavaHelper.api();

        // Fixed rate keeps ticks about a second apart on average; polls for the two modes share
        // the countdown field.
        ScheduledFuture<?> future = this.scheduler.scheduleAtFixedRate(
                () -> this.tickCountdown(service, mode, callback),
                1000L, 1000L, TimeUnit.MILLISECONDS
        );
        this.statusFutures.put(purpose, future);
    }

    /**
     * Cancels PBC and PIN polls together; removing their keys lets a later startStatusPolling
     * schedule again.
     */
    private void cancelStatusPolls() {
        this.cancelStatusPoll(0);
        this.cancelStatusPoll(1);
    }

    /**
     * Mode 1 maps to the PIN key and any other mode to the PBC key, as in startStatusPolling. A
     * missing map or key does nothing.
     */
    private void cancelStatusPoll(int mode) {
        if (this.statusFutures == null) {
            return;
        }
        String mode_key;
        if (1 == mode) {
            mode_key = "status_pin";
        } else {
            mode_key = "status_pbc";
        }
        Future<?> task = this.statusFutures.remove(mode_key);
        if (task != null) {
            // cancel(true) may interrupt a tick that is already running on the scheduler thread.
            task.cancel(true);
        }
    }

    /**
     * Requests Wi-Fi information and chains the WPS status request through flatMap only if the
     * reply is non-null and not logged out. Otherwise it broadcasts and returns an empty
     * Observable, so onNext below is not called. wpsState.wifi is stored on the io thread before
     * the status arrives, and the observer reads it for validForWps.
     */
    public void loadWpsStatus(final Context context) {
        R2ApiService service = RetrofitRxJavaHelper.api();
        Observable<Wps> ob = service.wifiInformation().flatMap(
                new Function<Wifi, ObservableSource<Wps>>() {
                    @Override
                    public ObservableSource<Wps> apply(Wifi wifi)
                            throws Throwable {
                        if (wifi == null) {
                            CommonUtils.sendFailGetResultBroadcast(context);
                        } else {
                            if (!wifi.logoutedFailedGetResult()) {
                                SetWPSLayout.this.wpsState.wifi = wifi;
                                return service.wpsStatus();
                            }
                            CommonUtils.sendAuthLostAutoBroadcast(context);
                        }
                        return Observable.empty();
                    }
                }
        );
        ob.subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Observer<Wps>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Wps wps) {
                if (wps == null) {
                    CommonUtils.sendFailGetResultBroadcast(context);
                } else if (wps.logoutedFailedGetResult()) {
                    CommonUtils.sendAuthLostAutoBroadcast(context);
                } else {
                    // Besides dismissDialogs, this branch is where the panel dismisses the loading
                    // dialog from the constructor or the confirm step. The 100 ms sleep runs on
                    // the main thread between markLoaded and endBusyWithSuccess.
                    SetWPSLayout.this.wpsState.wps = wps;
                    boolean enabled = wps.isEnable();
                    SetWPSLayout.this.updateWpsState(enabled, SetWPSLayout.this.wpsState.wifi.validForWps());
                    SetWPSLayout.this.wpsEnabled = enabled;
                    markLoaded();
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    endBusyWithSuccess();
                    LoadingDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex) {
                CommonUtils.sendFailGetResultBroadcast(context);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Shows the PBC countdown dialog and asks the device to start PBC. Polling in mode 0 begins
     * only after a good reply. The dialog is stored as both alertDialog and waitDialog, so
     * dismissDialogs() cancels it either way.
     */
    public void showPbcDialog(final Context context) {
        int marginPx = CommonUtils.dpToPixels(context, 10.0F);
        CommonUtils.dpToPixels(context, 5.0F);
        LinearLayout const_layout = new LinearLayout(context);
        const_layout.setBackgroundColor(context.getResources().getColor(R.color.smart_light_red, null));
        const_layout.setOrientation(LinearLayout.VERTICAL);
        const_layout.setGravity(Gravity.CENTER);
        const_layout.setPadding(marginPx, 2 * marginPx, marginPx, 2 * marginPx);
        final TextView status_view = new AppCompatTextView(context);
        CommonUtils.applyMatchWidthParams(status_view);
        status_view.setGravity(Gravity.CENTER);
        status_view.setTextSize(15.0F);
        status_view.setTextColor(-16777216);
        status_view.setPadding(marginPx, 0, marginPx, marginPx);
        MyButton cancel_button = createWpsButton(context);
        LayoutParams cancel_param = CommonUtils.applyMatchWidthParams(cancel_button);
        cancel_param.setMargins(marginPx, marginPx, marginPx, 0);
        cancel_button.setText(ResourceUtils.getStringById(context, R.string.wpssetting_pbc_dialog_stop));
        cancel_button.setLayoutParams(cancel_param);
        final String txt_key = ResourceUtils.getStringById(context, R.string.wpssetting_pbc_dialog_message);
        this.countdown = 2 * 60;
        // The message's "xx" placeholder shows 120 until the first onTick replaces it with the
        // seconds left.
        status_view.setText(txt_key.replace("xx", String.valueOf(2 * 60)));
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertTheme_Normal).create();
        // Back press does not close it; only its stop button, PbcStatusListener or dismissDialogs
        // do.
        dialog.setCancelable(false);
        final R2ApiService service = RetrofitRxJavaHelper.api();
        cancel_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Dismisses before cancelling, so the dialog is gone even if the cancel request
                // fails.
                dialog.dismiss();
                SetWPSLayout.this.cancelStatusPolls();
                SetWPSLayout.this.cancelWps(service, context);
            }
        });
        const_layout.addView(status_view);
        const_layout.addView(cancel_button);
        dialog.setView(const_layout);
        dialog.show();
        this.alertDialog = dialog;
        WpsPbc wpsPbc = new WpsPbc();
        wpsPbc.wifiIFaceIndex = "0";//PBC注册wps时,需要一个wifi下标
        RequestBody body = CommonUtils.toJsonBody(wpsPbc);
        this.waitDialog = dialog;
        Observable<WpsPbc> ob = this.refreshTimeThen(
                service, service.wpsPbcEnable(body));
        // The observer carries the status view and text template so its PbcStatusListener can
        // update the countdown.
        ob.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new SetWPSLayout$PbcEnableObserver(this, context, status_view, txt_key, dialog, service)
        );
    }

    /**
     * Cancels any showing alert or wait dialog, dismisses the loading dialog and shuts down the
     * scheduler. Under ScheduledThreadPoolExecutor's default policy, shutdown also stops the
     * periodic countdown tasks.
     */
    @Override
    public void dismissDialogs() {
        if ((this.alertDialog != null) && (this.alertDialog.isShowing())) {
            this.alertDialog.cancel();
        }
        if ((this.waitDialog != null) && (this.waitDialog.isShowing())) {
            this.waitDialog.cancel();
        }
        LoadingDialog.dismiss();
        if (this.scheduler != null) {
            this.scheduler.shutdown();
        }
    }

    /**
     * Dispatches clicks by identity with the three MyButton fields; unlike the buildUi listeners,
     * it does not check isBusyOrLoading().
     */
    @Override
    public void onClick(android.view.View v) {
        if (v == this.enableWpsButton) {
            Toast.makeText(
                    this.getContext(),
                    ResourceUtils.getStringById(this.getContext(), R.string.wpssetting_wps_resetwarning),
                    Toast.LENGTH_LONG).show();
            this.showEnableConfirm();
        } else if (v == this.pinButton) {
            this.submitPin();
        } else if (v == this.pbcButton) {
            this.startPbc();
        }
    }

    /**
     * Pairs the latest Wi-Fi and WPS replies from loadWpsStatus; wifi is written on an io thread
     * inside flatMap and read on the main thread.
     */
    private static class WpsState {
        Wifi wifi;
        Wps wps;
    }

    /**
     * Names threads from one counter. The constructor takes 1 for the prefix, so the first two
     * threads are "Pool-1-Thread-2" and "Pool-1-Thread-3". Daemon status is inherited from the
     * creating thread, and priority is set to 5.
     */
    private static class NamedThreadFactory implements ThreadFactory {
        private final ThreadGroup threadGroup;
        private final AtomicInteger threadCounter;
        private final String namePrefix;

        public NamedThreadFactory() {
            this.threadCounter = new AtomicInteger(1);
            SecurityManager sm = System.getSecurityManager();
            this.threadGroup = (sm != null) ? sm.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = "Pool-" + this.threadCounter.getAndIncrement() + "-Thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // Stack size 0 lets the VM use its default.
            Thread th = new Thread(this.threadGroup, r, this.namePrefix + this.threadCounter.getAndIncrement(), 0L);
            if (th.isDaemon()) {
                th.setDaemon(true);
            }
            if (th.getPriority() != 5) {
                th.setPriority(5);
            }
            return th;
        }

    }

    /**
     * Callbacks run on the main thread. onTick receives the seconds left, while onTimeout and
     * onFinished receive the mode: 0 for PBC and 1 for PIN.
     */
    interface StatusCallback {
        void onTick(int timeLeft);

        void onTimeout(int mode);

        void onFinished(int mode);
    }
}
