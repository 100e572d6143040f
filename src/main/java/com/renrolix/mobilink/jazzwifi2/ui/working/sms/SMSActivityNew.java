/*
 * A screen where the user types comma-separated phone numbers and a message, then sends the
 * message to all of them through the router's JSON API. The send button validates each number with
 * H0, shows a loading dialog and calls G0. G0 chains a SIM-status request into an SMS send request
 * and reports the outcome through a SmsActionListener. The listener here shows a toast and closes
 * the screen after a delay. The static sendSms entry lets other screens send to one number with
 * their own listener.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.sms;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import okhttp3.RequestBody;

import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.SimStatus;
import com.renrolix.mobilink.jazzwifi2.http.json.sms.ShortMessageSent;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.functions.Function;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import java.util.ArrayList;
import java.util.List;

import loading.LoadingDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.util.CommonUtils;

/**
 * initViews and initListeners are overridden hooks; they read these three views, so initViews must
 * run before initListeners.
 */
public class SMSActivityNew extends SMSActivityOrigin {
    EditText numbersInput;
    EditText messageInput;
    Button sendButton;

    /**
     * Wraps the single number in a one-element list, so G0's count is 1 and full success means
     * exactly one delivered message.
     */
    public static void sendSms(Activity activity, String number, String message, SmsActionListener listener) {
        List<String> numbers = new ArrayList<>();
        numbers.add(number);
        G0(activity, numbers, message, listener);
    }

    // Checks the SIM status first, then sends the message to all numbers.
    private static void G0(Activity activity, List<String> numbers, String message, SmsActionListener listener) {
        final Context appContext = activity;
        // Captured before the request so onNext can compare it with the server's success count.
        int count = numbers.size();
        R2ApiService service = RetrofitRxJavaHelper.api();
        // The send is chained after the SIM-status call; the flatMap below ignores the SimStatus
        // value and builds the request from the captured numbers and message.
        new UpLinearLayout(activity).refreshTimeThen(service,
                        service.simStatus())
                .flatMap(new Function<SimStatus, ObservableSource<ShortMessageSent>>() {
                    @Override
                    public ObservableSource<ShortMessageSent> apply(SimStatus simStatus) throws Throwable {
                        ShortMessageSent outgoingSms = new ShortMessageSent();
                        outgoingSms.doInit();
                        outgoingSms.setPhoneNumber(numbers);
                        outgoingSms.setGsm7(message);
                        // The text goes out twice, once as entered and once as a Unicode hex
                        // string.
                        outgoingSms.setMessage(CommonUtils.toUnicodeHex(message));
                        RequestBody requestBody = CommonUtils.toJsonBody(outgoingSms);
                        return RetrofitRxJavaHelper.api().smsSent(requestBody);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShortMessageSent>() {
                    // On error only a failure broadcast is sent; the listener gets no callback.
                    @Override
                    public void onError(Throwable throwable) {
                        CommonUtils.sendFailGetResultBroadcast(appContext);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    // A non-empty invalidFile means the no-SIM case and calls onSelectionStarted.
                    // Otherwise success with a count equal to the number of recipients gives index
                    // 0, partial success gives index 1, and a failed result calls
                    // onSelectionEnded. For example, 3 numbers with 2 sent gives
                    // onItemSelected(1).
                    @Override
                    public void onNext(ShortMessageSent result) {
                        if (!TextUtils.isEmpty(result.invalidFile)) {
                            CommonUtils.showToastMessage(appContext, R.string.sms_error_no_sim);
                            if (listener != null) {
                                listener.onSelectionStarted();
                            }
                        } else if (listener != null) {
                            if (result.isResultSuccess()) {
                                if (result.getResultSuccessCount() == count) {
                                    listener.onItemSelected(0);
                                } else {
                                    listener.onItemSelected(1);
                                }
                            } else {
                                listener.onSelectionEnded();
                            }
                        }
                    }
                });
    }

    // Optional leading '+', then 1 to 20 digits, '*' or '#'.
    public static boolean H0(String number) {
        // For example, "+92300*#" matches, while "123 45" fails on the space and "" fails the
        // one-character minimum.
        return number.matches("^[+]?[*#0-9]{1,20}$");
    }

    @Override
    public void finish() {
        super.finish();
        // Enter animation 0 means none; the exit animation is the given resource id, so it applies
        // to every close path that calls finish.
        this.overridePendingTransition(0, 2130771980);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.layout_sms_create_new);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sms_next_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Clears the loading dialog shown during a send so it is not left showing once the screen
        // is gone.
        LoadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through finish so the same closing transition is used.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViews() {
        numbersInput = findViewById(R.id.value_number);
        messageInput = findViewById(R.id.value_message);
        sendButton = findViewById(R.id.send);

        numbersInput.setText("");
        // message is inherited from the base screen and pre-fills the text when it is set.
        if (message != null) {
            messageInput.setText(message);
        } else {
            messageInput.setText("");
        }
        numbersInput.requestFocus();

        // The keyboard toggle runs 500 ms later, after the focus request has taken effect.
        new Handler(Looper.myLooper()).postDelayed(this::I0, 500);
    }

    private void I0() {
        J0(this);
    }

    private static void J0(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current keyboard state; the check skips the toggle when the
        // input method is not active.
        if (inputMethodManager.isActive())
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void initListeners() {
        // The watchers are set up with limits of 32 characters for numbers and 160 for the
        // message.
        numbersInput.addTextChangedListener(new MaxLengthTextWatcher(numbersInput, 32));
        messageInput.addTextChangedListener(new MaxLengthTextWatcher(messageInput, 160));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numbersStr = numbersInput.getText().toString();
                String messageStr = messageInput.getText().toString();

                if (numbersStr.length() < 1) {
                    toast(R.string.sms_phonenumber_error);
                    return;
                }

                // split drops trailing empty pieces, so "123," yields ["123"]. An inner empty
                // piece, as in "1,,2", fails H0 and aborts the send.
                String[] numberss = numbersStr.split(",");
                List<String> numbers = new ArrayList<>();
                for (String s : numberss) {
                    if (H0(s)) {
                        numbers.add(s);
                    } else {
                        toast(R.string.sms_phonenumber_error);
                        numbersInput.requestFocus();
                        return;
                    }
                }
                // Needed because "," splits into an empty array, which passes the loop without
                // adding anything.
                if (numbers.size() < 1) {
                    toast(R.string.sms_phonenumber_error);
                    return;
                }

                // The keyboard is hidden and the dialog shown before the request starts; every
                // listener path below dismisses the dialog.
                SMSActivityOrigin.hideKeyboard(activity, (View) numbersInput.getParent(),
                        new EditText[]{numbersInput, messageInput});
                LoadingDialog.show(activity, "", getString(R.string.please_wait));

                final Context self = SMSActivityNew.this;
                G0(activity, numbers, messageStr, new SmsActionListener() {
                    private void finishAfterSuccess() {
                        LoadingDialog.dismiss();
                        finish();
                    }

                    private void finishAfterFailure() {
                        LoadingDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onItemSelected(int index) {
                        // Index 0 means every number succeeded; any other index means partial
                        // success.
                        if (index == 0) {
                            CommonUtils.showToastMessage(self, R.string.sms_sendsuccess);
                        } else {
                            CommonUtils.showToastMessage(self, R.string.sms_send_ok_but);
                        }
                        setResult(Activity.RESULT_OK);
                        // The 1500 ms delay keeps the toast visible before the dialog is dismissed
                        // and the screen closes.
                        new Handler(Looper.getMainLooper()).postDelayed(this::finishAfterSuccess, 1500);
                    }

                    @Override
                    public void onSelectionStarted() {
                        // In the no-SIM case the toast was already shown by G0, and the screen
                        // stays open.
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onSelectionEnded() {
                        // A failed send result also sets RESULT_OK and closes the screen after the
                        // same 1500 ms delay.
                        CommonUtils.showToastMessage(self, R.string.sms_sendfailed);
                        setResult(Activity.RESULT_OK);
                        new Handler(Looper.getMainLooper()).postDelayed(this::finishAfterFailure, 1500);
                    }
                });
            }
        });
    }
}
