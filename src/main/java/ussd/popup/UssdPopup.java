/*
 * Drives a USSD conversation in a PopupWindow over the host activity. Each action code becomes a
 * request sent through R2ApiService, and then a scheduled task polls ussdCheckResult once a
 * second. Polling ends when UssdSequence yields a usable reply or after 40 checks. The current
 * action lives in state.code: click handlers step it forward (for example 11 to 13, or 1 to 28),
 * and the response listener reads it when the reply arrives to choose the title, the log text and
 * the next panel. Replies and typed input appear as a message list through OptionListAdapter, and
 * a global layout listener resizes a spacer when the soft keyboard opens. Callers start a flow
 * with handleAction, use reset between flows and call release when the host goes away.
 */
package ussd.popup;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.ussd.Ussd;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.RequestBody;

import loading.LoadingDialog;
import app.util.CommonUtils;
import app.util.ResourceUtils;

public class UssdPopup {

    /**
     * Created once by setupPopup in the constructor and reused for every flow; dismissing it
     * clears the log and stops polling.
     */
    public PopupWindow popup = null;
    OptionListAdapter adapter;
    /**
     * Holds the widgets inflated from ussd_popup_panel that every handler below reads and toggles.
     */
    UssdPanelHolder views;
    Activity activity;

    /**
     * Every send other than a cancel goes through its refreshTimeThen, and polling calls its
     * checkRefreshTime every 15th tick.
     */
    private final UpLinearLayout loadingLayout;
    /**
     * Turns each raw poll answer into the next step; a step still marked as a check failure leaves
     * polling running.
     */
    private final UssdSequence parser = new UssdSequence();

    /**
     * Shared by all handlers and the response listener; code is the action in progress and 0 means
     * none.
     */
    private final UssdState state = new UssdState();
    /**
     * Created lazily by startPolling and shut down only by release.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Holds at most one entry, keyed ussd_wait_for_result; while that entry is present a poll is
     * running and poll answers are delivered.
     */
    private Map<String, Future<?>> pendingTasks;
    /**
     * Checks left before giving up; set to 40 by startPolling and decremented on every tick.
     */
    private int retryCount;

    private View popupBody = null;
    /**
     * Balance parsed from the last price reply, checked by option1 before a purchase is sent; null
     * when parsing failed.
     */
    private String lastParsedValue;
    /**
     * Rebuilt by every sendUssd call; it reads state.code when the reply arrives, not the code it
     * was built for.
     */
    private ResponseListener responseListener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Height difference seen on the previous layout pass, so a resize while the keyboard stays
     * open happens only when that height changes.
     */
    private int lastKeyboardHeight;
    /**
     * Size of the visible popup body, used by the touch interceptor to tell taps inside the body
     * from taps outside it.
     */
    private int windowHeight, windowWidth;
    /**
     * Package picker built by showOptionsDialog and closed by reset and release.
     */
    private AlertDialog dialog;

    boolean ready;

    /**
     * Builds the popup immediately so that views and adapter exist before handleAction or any
     * response touches them.
     */
    public UssdPopup(Activity host) {
        this.activity = host;
        loadingLayout = new UpLinearLayout(host);
        ready = false;
        setupPopup();
    }

    /**
     * Turns line breaks into spaces, then takes the first word that contains rs. in any case and
     * drops its first three characters. For "Your balance is Rs.120.50" that word is Rs.120.50, so
     * the result is 120.50. This assumes the prefix starts the word. Null input, or no matching
     * word, gives null.
     */
    private static String extractRsValue(String message) {
        if (message == null) {
            return null;
        }
        String[] parts = message.replace("\r", "").replace("\n", " ").split(" ");
        for (String word : parts) {
            if (word.toLowerCase(Locale.ROOT).contains("rs.")) {
                return word.substring(3);
            }
        }
        return null;
    }

    /**
     * Returns the last space-separated token before the first " mb" in the lowercased text, so
     * "You have 500 MB left" gives 500. When " mb" is missing, indexOf returns -1 and substring
     * throws; that exception is caught and yields null, as do null input and text containing
     * un-subscribed.
     */
    private static String extractMbValue(String message) {

        if (message == null || message.contains("un-subscribed")) {
            return null;
        }

        String lower = message.toLowerCase(Locale.ROOT);
        try {
            int mbIndex = lower.indexOf(" mb");
            String substring = lower.substring(0, mbIndex);
            String[] tokens = substring.split(" ");

            return tokens[tokens.length - 1];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sends action 26, which sendUssd turns into a cancel request that starts no polling.
     */
    private void sendCancel() {
        sendUssdCode(26, null);
    }

    // Called once per second while waiting; gives up when the retry budget runs out.
    private void pollResult(R2ApiService api, Handler handler) {

        final Context context = activity;

        // With retryCount starting at 40, ticks one to forty each run a check and the 41st tick
        // drops below zero, so 40 checks are made before giving up.
        retryCount--;

        if (retryCount < 0) {
            stopPolling();
            // For the start-of-flow codes the server session is cancelled and a timeout toast is
            // shown. Every other code, including the follow-up codes 28 to 30, goes to
            // onPollFailed. UI work is posted to the handler because this method runs on a
            // scheduler thread.
            if (1 == state.code
                    || 2 == state.code
                    || 8 == state.code
                    || 11 == state.code
                    || 14 == state.code
                    || 17 == state.code
                    || 20 == state.code
                    || 23 == state.code
                    || 3 == state.code
                    || 9 == state.code) {
                sendCancel();
                handler.post(this::onTimeout);
            } else {
                handler.post(() -> onPollFailed(context, handler));
            }
            return;
        }

        // True at retryCount 30, 15 and 0, that is on the 10th, 25th and 40th tick.
        if (retryCount % 15 == 0) {
            loadingLayout.checkRefreshTime(api);
        }

        // The check runs on the io scheduler and its answer is handled on the main thread. This
        // method returns right after subscribing, so a slow answer can still be pending when the
        // next tick starts.
        api.ussdCheckResult()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Ussd>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Ussd ussd) {
                        // A null or logged-out answer only sends a broadcast; polling goes on and
                        // the retry budget keeps counting down.
                        if (ussd == null) {
                            CommonUtils.sendFailGetResultBroadcast(context);
                            return;
                        }

                        if (ussd.logoutedFailedGetResult()) {
                            CommonUtils.sendAuthLostAutoBroadcast(context);
                            return;
                        }

                        // Only an answer while a poll waits is delivered: after the first one
                        // polling has stopped, so a check still in flight adds no second line.
                        if (!pendingTasks.containsKey("ussd_wait_for_result")) {
                            return;
                        }

                        // nextStep decides whether this answer completes the step; a check failure
                        // returns here and waits for the next tick.
                        Ussd nextUssd = parser.nextStep(ussd);
                        if (nextUssd.isCheckResultFail()) {
                            return;
                        }

                        // Polling stops before the listener runs, so a send started from the
                        // listener is not followed by answers from the old task.
                        LoadingDialog.dismiss();
                        stopPolling();

                        if (responseListener != null) {
                            String message = nextUssd.getCheckResultResponse();
                            // A finished step with empty text gets a fallback hint, so the log
                            // still shows a reply line.
                            if (nextUssd.isResponseFinish() && TextUtils.isEmpty(message)) {
                                message = ResourceUtils.getStringById(context, R.string.checkResultFailHint);
                            }
                            responseListener.onResponse(nextUssd.isNeedAnswer(), message);
                        }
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
     * Adds a line flagged as typed by the user and scrolls the list to it; appendReceived does the
     * same with the flag false.
     */
    private void appendSent(String message) {
        OptionItem item = new OptionItem(message, true);
        adapter.addItem(item);
        views.optionList.setSelection(adapter.getCount() - 1);
    }

    private void appendReceived(String message) {
        OptionItem item = new OptionItem(message, false);
        adapter.addItem(item);
        views.optionList.setSelection(adapter.getCount() - 1);
    }

    /**
     * Posted to the handler's thread once polling has given up for a start-of-flow code.
     */
    private void onTimeout() {
        showToast(R.string.failGetResultHint);
        LoadingDialog.dismiss();
    }

    // Watches the visible frame to detect the soft keyboard and resize the popup.
    private void registerLayoutListener() {
        // Removing first keeps a single listener attached when updateStateUi runs several times.
        removeLayoutListener();
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean keyboardOpen = false;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);

                int screenHeight = decorView.getRootView().getHeight();
                int usableScreenHeight = r.bottom;
                final int heightDifference = screenHeight - usableScreenHeight;

                // Compares the visible frame with the root height. On a 2000 px screen whose frame
                // ends at 1200, the ratio is 0.6, which is below 0.80, so the keyboard counts as
                // shown and heightDifference is 800.
                double screenToUsableRatio = (double) usableScreenHeight / screenHeight;

                boolean isKeyboardShown = (screenToUsableRatio < 0.80);
                // Any change in the difference counts, including small ones from system bars; it
                // matters only while the keyboard stays open.
                final boolean valueChanged = lastKeyboardHeight != heightDifference;

                lastKeyboardHeight = heightDifference;

                // Refreshes windowHeight from the laid-out body on each pass, which keeps the
                // touch bounds current.
                updateWindowHeight();

                // If the open or closed state has not changed, the spacer is resized only when the
                // keyboard is open and its height moved. On a change of state, the new state is
                // stored and the spacer is always resized; on closing, that sets it to the small
                // remaining difference.
                if ((keyboardOpen && isKeyboardShown) || (!keyboardOpen && !isKeyboardShown)) {
                    if (isKeyboardShown && valueChanged) {
                        showPopupWithHeight(heightDifference);
                    }
                } else {

                    keyboardOpen = isKeyboardShown;

                    showPopupWithHeight(heightDifference);
                }
            }
        });
    }

    /**
     * Detaches the listener stored in layoutListener; before API 16 the platform offers only the
     * older method name.
     */
    private void removeLayoutListener() {
        ViewTreeObserver obs = activity.getWindow().getDecorView().getViewTreeObserver();

        if (Build.VERSION.SDK_INT >= 16) {
            obs.removeOnGlobalLayoutListener(layoutListener);
        } else {
            obs.removeGlobalOnLayoutListener(layoutListener);
        }
    }

    /**
     * Replaces the adapter content with an empty list; the dismiss listener calls it so each flow
     * starts with an empty log.
     */
    private void clearLog() {
        List<OptionItem> list = new ArrayList<>();
        adapter.setItems(list);
    }

    /**
     * Both helpers toggle the soft input rather than set a state, so they hide or show it
     * depending on whether the keyboard is open at that moment.
     */
    private void hideKeyboardLater() {
        UssdPopup.toggleSoftInput(activity);
    }

    private void showKeyboardLater() {
        UssdPopup.toggleSoftInput(activity);
    }

    /**
     * The context must be an Activity. With no focused view, the resulting NullPointerException is
     * caught and printed, like any other failure in this block.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Activity.INPUT_METHOD_SERVICE);

        View view = ((Activity) context).getCurrentFocus();

        try {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the keyboard listener first, so a later layout pass does not reach
     * showPopupWithHeight, which would show the popup again. It then undims the window and hides
     * the keyboard.
     */
    private void onPopupDismissed() {

        removeLayoutListener();

        if (popup == null) {
            return;
        }

        // Fades the host window from 0.6 back to full opacity.
        animatePopupAlpha(false);

        hideKeyboard(activity);
        views.inputField.clearFocus();
    }

    /**
     * Same cancel as sendCancel, but it forwards a callback that sendUssd tells whether the server
     * accepted the request.
     */
    private void doCancel(ResultCallback callback) {
        sendUssdCode(26, callback);
    }

    /**
     * Sends the typed text unchanged as the next reply in an open session. The response listener
     * is not rebuilt here, so the one from the session's opening request handles the answer
     * through codes 28 to 30.
     */
    private void sendUssdRequest(int command) {

        final Context context = activity;
        final String content = views.inputField.getText().toString();

        // Input stays disabled until a reply that needs an answer, onPollFailed or a send error
        // enables it again.
        views.inputField.setText("");
        views.actionView.setEnabled(false);
        views.inputField.setEnabled(false);

        // The user's text is logged before the request goes out, so it appears even if sending
        // fails.
        appendSent(content);

        Ussd requestUssd = new Ussd();
        requestUssd.setSent(content);

        final R2ApiService api = RetrofitRxJavaHelper.api();
        loadingLayout.refreshTimeThen(api, api.ussdSent(CommonUtils.toJsonBody(requestUssd)))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Ussd>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Ussd ussd) {
                        // Any answer starts polling; unlike sendUssd, this step has no null or
                        // logged-out check.
                        startPolling();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.dismiss();
                        views.actionView.setEnabled(true);
                        views.inputField.setEnabled(true);
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Maps the package being bought, by its price-check code or its buy code, to its
     * UssdCodes.amounts entry: index 0 for 11 and 13, up to index 4 for 23 and 25. Any other code
     * counts as not enough. The test is strict: a balance of 1200 against a price of 1000 passes,
     * and an equal balance fails.
     */
    private boolean hasEnoughBalance(String response) {

        String expected = null;
        switch (state.code) {
            case 11:
            case 13:
                expected = UssdCodes.amounts[0];
                break;

            case 14:
            case 16:
                expected = UssdCodes.amounts[1];
                break;

            case 17:
            case 19:
                expected = UssdCodes.amounts[2];
                break;

            case 20:
            case 22:
                expected = UssdCodes.amounts[3];
                break;

            case 23:
            case 25:
                expected = UssdCodes.amounts[4];
                break;
        }

        if (expected == null) {
            return false;
        }

        return isFloatGreater(response, expected);
    }

    /**
     * Inflates the panel, wraps it in a focusable PopupWindow with a transparent background and
     * wires every button; the early return means this runs once per instance.
     */
    private void setupPopup() {

        if (popup != null) return;

        final Context context = activity;
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View popupView = inflater.inflate(R.layout.ussd_popup_panel, null);

        popupBody = popupView.findViewById(R.id.ussdPopupBody);

        views = new UssdPanelHolder(popupView);

        final DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;

        popup = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final PopupWindow window = popup;

        window.setContentView(popupView);
        window.setTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.setAnimationStyle(R.style.popupWindowAnim);

        // Any dismissal, by a button, reset or the system, stops polling and empties the log, so a
        // flow that moves on by dismissing first leaves no old poll running.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                onPopupDismissed();
                clearLog();
                stopPolling();
            }
        });

        // Closes the flow: state.code is cleared before the dismissal and a cancel is sent so the
        // server session ends; option4View does the same.
        views.headerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                state.code = 0;
                window.dismiss();
                sendCancel();

                int command = state.code;
                if (8 == command
                        || 9 == command
                        || 29 == command
                        || 1 == command
                        || 28 == command) {
                    removeLayoutListener();
                }
            }
        });
        views.option4View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                state.code = 0;
                window.dismiss();
                sendCancel();

                int command = state.code;
                if (8 == command
                        || 9 == command
                        || 29 == command
                        || 1 == command
                        || 28 == command) {
                    removeLayoutListener();
                }
            }
        });

        views.actionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                int command = state.code;
                String content = views.inputField.getText().toString();

                // Code 8 needs exactly 14 digits. A shorter entry gets one hint, and a longer
                // entry or one with non-digit characters gets the other.
                if (8 == command) {
                    if (content.length() < 14) {
                        showToast(R.string.shouldEnter14Digit);
                        return;
                    }
                    if (!isValid14Digits(content)) {
                        showToast(R.string.shouldLessThan14Digit);
                        return;
                    }

                    // The number is sent with code 8 through sendNumberRequest, the only path by
                    // which code 8 reaches sendUssd.
                    window.dismiss();
                    LoadingDialog.show(context, R.string.mustWaitHint);
                    sendNumberRequest(content);
                    return;
                }

                if (content.length() < 1) {
                    showToast(R.string.shouldEnterAction);
                    return;
                }

                // Follow-up replies switch to codes 28 to 30 so the listener logs them as
                // conversation lines. Menu 1 becomes 28 and 3 becomes 30. Code 9 becomes 29 only
                // after the reply passes the 03-plus-nine-digits check, for example 03001234567,
                // and 29 stays 29 after the same check.
                if (1 == command) {
                    state.code = 28;
                } else if (9 == command
                        || 29 == command) {
                    if (!isMobileNumber(content)) {
                        showToast(R.string.shouldContainMobileNum);
                        return;
                    }
                    if (9 == command) {
                        state.code = 29;
                    }
                } else if (3 == command) {
                    state.code = 30;
                }

                LoadingDialog.show(context, R.string.mustWaitHint);
                // The updated code is passed, but the request body carries only the typed text.
                sendUssdRequest(state.code);
            }
        });

        // Confirms a package. If a balance was parsed and it does not exceed the price, the log is
        // replaced with the insufficient-balance text and nothing is sent. Otherwise each
        // price-check code moves to its buy code: 11 to 13, 14 to 16, 17 to 19, 20 to 22 and 23 to
        // 25. A null lastParsedValue skips the balance check.
        views.option1View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String response = lastParsedValue;
                if (response != null && !hasEnoughBalance(response)) {
                    appendMessage(context.getString(R.string.insufficientBalance, response));
                    views.showOptionFour();
                    return;
                }

                int command = state.code;

                window.dismiss();
                LoadingDialog.show(context, R.string.mustWaitHint);

                if (11 == command) {
                    state.code = 13;
                } else if (14 == command) {
                    state.code = 16;
                } else if (17 == command) {
                    state.code = 19;
                } else if (20 == command) {
                    state.code = 22;
                } else if (23 == command) {
                    state.code = 25;
                } else {
                    return;
                }

                sendCommand(state.code);
            }
        });

        // Resends the current code unchanged, for example repeating a price check whose balance
        // could not be parsed.
        views.option3View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                window.dismiss();
                LoadingDialog.show(context, R.string.mustWaitHint);
                sendCommand(state.code);
            }
        });

        adapter = new OptionListAdapter(activity);
        views.optionList.setAdapter(adapter);

        // Swallow touches outside the visible popup body.
        window.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent e) {

                // Coordinates are relative to the popup content, so anything outside 0 to
                // windowWidth by 0 to windowHeight lies outside the body.
                int x = (int) e.getX();
                int y = (int) e.getY();

                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    if ((x < 0)
                            || (y < 0)
                            || (y >= windowHeight)
                            || (x >= windowWidth)) {
                        // Returning true consumes the event, so the popup does not act on this
                        // touch.
                        return true;
                    }
                } else {
                    if (e.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                }

                return false;
            }
        });
    }

    /**
     * Shows the popup if it is hidden and collapses the keyboard spacer to zero.
     */
    private void resetContentHeight() {
        showPopupWithHeight(0);
    }

    /**
     * When showing, dims the host activity window from 1.0 to 0.6 over 200 ms; when hiding, brings
     * it back from 0.6 to 1.0. The window alpha is rewritten on every animation frame.
     */
    private void animatePopupAlpha(boolean showing) {
        float param1 = 1.0f, param2 = 0.6f;
        if (!showing) {
            param1 = 0.6f;
            param2 = 1.0f;
        }

        final ValueAnimator animator = ValueAnimator.ofFloat(param1, param2);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (Float) animation.getAnimatedValue();
                final Window window = activity.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = value;
                window.setAttributes(params);
            }
        });
        animator.start();
    }

    /**
     * @param command  action to send
     * @param param    the 14 digit number, only used by action 8
     * @param callback told whether the request was accepted, may be null
     */
    private void sendUssd(int command, String param, ResultCallback callback) {

        final Context context = activity;

        // Picks the text to send for the action. Menu 1 and every price-check code, 11 to 23,
        // share one code; each buy code uses its own UssdCodes entry; 26 marks a cancel. An
        // unknown code returns without sending anything.
        final Ussd content = new Ussd();
        switch (command) {
            case 1:
            case 11:
            case 14:
            case 17:
            case 20:
            case 23:
                content.setSent(UssdCodes.getCode6363Three());
                break;

            case 2:
                content.setSent(UssdCodes.getCode6363Two());
                break;

            case 3:
                content.setSent(UssdCodes.getCode6363Six());
                break;

            case 8:
                content.setSent(UssdCodes.buildCode123(param));
                break;

            case 9:
                content.setSent(UssdCodes.getCode6363Option4());
                break;

            case 13:
                content.setSent(UssdCodes.getCodeByIndex(11));
                break;

            case 16:
                content.setSent(UssdCodes.getCodeByIndex(6));
                break;

            case 19:
                content.setSent(UssdCodes.getCodeByIndex(12));
                break;

            case 22:
                content.setSent(UssdCodes.getCodeByIndex(13));
                break;

            case 25:
                content.setSent(UssdCodes.getCodeByIndex(15));
                break;

            case 26:
                content.setCancel();
                break;

            default:
                return;
        }

        RequestBody body = CommonUtils.toJsonBody(content);
        // Replaced on every send, cancels included; the new listener reads state.code when the
        // reply arrives.
        createResponseListener(command);

        // Cancels skip refreshTimeThen, go out directly and start no polling.
        final R2ApiService api = RetrofitRxJavaHelper.api();

        (26 == command ? api.ussdSent(body)
                : loadingLayout.refreshTimeThen(api, api.ussdSent(body)))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Ussd>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Ussd ussd) {

                        if (ussd == null) {
                            CommonUtils.sendFailGetResultBroadcast(context);
                            return;
                        }

                        if (ussd.logoutedFailedGetResult()) {
                            CommonUtils.sendAuthLostAutoBroadcast(context);
                            return;
                        }

                        // Polling starts whether or not the server reported isSentOk; only the
                        // callback sees that flag.
                        if (26 != command) {
                            startPolling();
                        }
                        if (callback != null) {
                            if (ussd.isSentOk()) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a transport error the loading dialog closes and a failure broadcast
                        // is sent; no polling starts.
                        LoadingDialog.dismiss();
                        Log.d("MessageBox", "--------->ussd onError()");

                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Code 8 is dropped here because it needs the typed number; sendCommand applies the same
     * filter.
     */
    private void sendUssdCode(int ussd, ResultCallback callback) {
        if (8 != ussd) {
            sendUssd(ussd, null, callback);
        }
    }

    private void sendNumberRequest(String content) {
        sendUssd(8, content, null);
    }

    /**
     * Accepts exactly 11 digits that start with 03, such as 03001234567.
     */
    private static boolean isMobileNumber(String source) {
        return source.matches("^03\\d{9}$");
    }

    /**
     * Accepts exactly 14 ASCII digits and nothing else.
     */
    private static boolean isValid14Digits(String source) {
        return source.matches("^\\d{14}$");
    }

    /**
     * Entry point scheduled by startPolling; it runs on a thread from UssdThreadFactory.
     */
    private void pollTick(R2ApiService api, Handler handler) {
        pollResult(api, handler);
    }

    /**
     * Posted when polling gives up on a code outside the start-of-flow list. Only the follow-up
     * codes 28, 29 and 30 reopen input, log a failure line and toggle the keyboard after 100 ms so
     * the user can answer again.
     */
    private void onPollFailed(Context context, Handler handler) {
        showToast(R.string.failGetResultHint);
        LoadingDialog.dismiss();

        if (28 == state.code
                || 30 == state.code
                || 29 == state.code) {
            views.actionView.setEnabled(true);
            views.inputField.setEnabled(true);
            views.inputField.requestFocus();

            appendReceived(context.getResources().getString(R.string.failGetResultHint));

            handler.postDelayed(this::showKeyboardLater, 100);
        }
    }

    /**
     * Keeps the last laid-out body height; leaves the value unchanged while popupBody is null.
     */
    private void updateWindowHeight() {
        View body = popupBody;
        if (body != null) {
            windowHeight = body.getHeight();
            Log.d("TAG", "-----windowHeight: " + windowHeight);
        }
    }

    /**
     * Commas are stripped from both values, so "1,000" becomes 1000. Any unparsable value returns
     * false.
     */
    private boolean isFloatGreater(String actual, String expected) {
        try {
            float actualValue = Float.parseFloat(actual.replace(",", ""));
            float expectedValue = Float.parseFloat(expected.replace(",", ""));
            return actualValue > expectedValue;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Unlike appendReceived, this discards the existing log and leaves a single received line.
     */
    private void appendMessage(String message) {
        List<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(message, false));
        adapter.setItems(list);
        views.optionList.setSelection(adapter.getCount() - 1);
    }

    /**
     * Re-registers the keyboard listener, then switches the panel. Target 1 shows number entry and
     * 5 resets the input for a reply; 2, 3 and 4 pick the panels used after a price reply, after a
     * failed parse and after a final reply. Each branch shows the popup with a zero spacer; for 1
     * and 5 the keyboard is toggled 400 ms later on this thread's looper.
     */
    private void updateStateUi(int target) {

        registerLayoutListener();

        if (1 == target || 5 == target) {
            if (1 == target) {
                views.showInput();
            } else {
                views.resetInput();
            }

            Handler handler = new Handler(Looper.myLooper());
            resetContentHeight();
            handler.postDelayed(this::hideKeyboardLater, 400);
        } else if (2 == target) {
            views.showOptionOne();
            resetContentHeight();
        } else if (3 == target) {
            views.showOptionThree();
            resetContentHeight();
        } else if (4 == target) {
            views.showOptionFour();
            resetContentHeight();
        }
    }

    private void sendCommand(int command) {
        if (8 != command) {
            sendUssdCode(command, null);
        }
    }

    /**
     * At most one poll runs: a second call while the key is present returns without resetting the
     * budget. The first tick comes after one second, and each later tick starts a second after the
     * previous one returns. The handler binds to the calling thread's looper, which is the main
     * thread for the onNext callbacks that call this.
     */
    private void startPolling() {

        if (pendingTasks == null) {
            pendingTasks = new HashMap<String, Future<?>>();
        }

        String key = "ussd_wait_for_result";
        if (pendingTasks.containsKey(key)) {
            return;
        }

        if (scheduler == null) {
            // Two core threads, created once and reused across flows until release shuts the
            // executor down.
            scheduler = new ScheduledThreadPoolExecutor(2, new UssdThreadFactory());
        }

        retryCount = 40;

        final Handler handler = new Handler(Looper.myLooper());
        final R2ApiService api = RetrofitRxJavaHelper.api();
        final ScheduledFuture future = scheduler.scheduleWithFixedDelay(() -> pollTick(api, handler), 1, 1, TimeUnit.SECONDS);

        pendingTasks.put(key, future);
    }

    /**
     * Removing the key is what makes a check still in flight discard its answer; cancel(true) also
     * interrupts a tick that is running.
     */
    private void stopPolling() {
        if (pendingTasks == null) {
            return;
        }
        String key = "ussd_wait_for_result";
        Future<?> future = pendingTasks.remove(key);
        if (future != null) {
            future.cancel(true);
        }
    }

    /**
     * pollResult calls the listener on the main thread. It first sets the title from state.code,
     * using the same actionArray entries as the package dialog for codes 11 to 23, then routes the
     * text by code.
     */
    private void createResponseListener(int ussd) {

        final Context context = activity;
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        responseListener = new ResponseListener() {

            @Override
            public void onResponse(boolean needAnswer, String content) {

                int command = state.code;
                String[] titles = context.getResources().getStringArray(R.array.actionArray);
                if (11 == command) {
                    views.setTitle(titles[0]);
                } else if (14 == command) {
                    views.setTitle(titles[1]);
                } else if (17 == command) {
                    views.setTitle(titles[2]);
                } else if (20 == command) {
                    views.setTitle(titles[3]);
                } else if (23 == command) {
                    views.setTitle(titles[4]);
                } else if (9 == command) {
                    views.setTitle(context.getResources().getString(R.string.mobileNumBalanceTitle));
                } else if (3 == command) {
                    views.setTitle(context.getResources().getString(R.string.optionTitle));
                } else if (1 == command) {
                    views.setTitle(context.getResources().getString(R.string.ussdMenuTitle));
                } else if (8 == command) {
                    views.setTitle(context.getResources().getString(R.string.enterPhoneNumberTitle));
                } else if (2 == command) {
                    views.setTitle(context.getResources().getString(R.string.ussdQueryTitle));
                }

                switch (command) {
                    // Interactive menus: the reply replaces the log. When an answer is needed,
                    // input is enabled with an 11-character limit for 9, the length of an 03
                    // mobile number, and no limit for the others.
                    case 1:
                    case 3:
                    case 9:
                        appendMessage(content);
                        if (needAnswer) {
                            views.actionView.setEnabled(true);
                            views.inputField.setEnabled(true);
                            views.inputField.requestFocus();
                            if (9 == command) {
                                views.setMaxLength(11);
                            } else {
                                views.clearFilters();
                            }
                            updateStateUi(5);
                            break;
                        }
                        updateStateUi(4);
                        break;

                    // Final replies are logged and followed by the closing panel; code 8 also
                    // clears state.code because the number flow is finished.
                    case 2:
                    case 8:
                    case 13:
                    case 16:
                    case 19:
                    case 22:
                    case 25:
                        appendMessage(content);
                        if (8 == command) {
                            state.code = 0;
                        }
                        updateStateUi(4);
                        break;

                    // Price checks: the balance is parsed from the reply and kept for the option1
                    // check.
                    case 11:
                    case 14:
                    case 17:
                    case 20:
                    case 23: {
                        String parsedRs = extractRsValue(content);
                        lastParsedValue = parsedRs;
                        if (parsedRs == null) {
                            appendMessage(ResourceUtils.getStringById(context, R.string.checkResultFailHint));
                            updateStateUi(3);
                            return;
                        }

                        // Fill in the package price (xxx) and the current balance (xx).
                        String title = (11 == command ? ResourceUtils.getStringById(context, R.string.rsBalanceResponse1).replaceAll("xxx", UssdCodes.amounts[0])
                                : 14 == command ? ResourceUtils.getStringById(context, R.string.rsBalanceResponse2).replaceAll("xxx", UssdCodes.amounts[1])
                                : 17 == command ? ResourceUtils.getStringById(context, R.string.rsBalanceResponse3).replaceAll("xxx", UssdCodes.amounts[2])
                                : 20 == command ? ResourceUtils.getStringById(context, R.string.rsBalanceResponse4).replaceAll("xxx", UssdCodes.amounts[3])
                                : ResourceUtils.getStringById(context, R.string.rsBalanceResponse5).replaceAll("xxx", UssdCodes.amounts[4])).replace("xx", parsedRs)
                                + ResourceUtils.getStringById(context, R.string.ussdResponseMb).replace("xx", "");
                        // The text above replaces xxx before xx; in the other order, xx would
                        // consume two characters of each xxx. The Mb string is appended with its
                        // xx placeholder blanked.
                        appendMessage(title);
                        updateStateUi(2);

                        // Set after each price reply; showOptionsDialog clears it when a new
                        // package is chosen.
                        state.awaitingInput = true;

                        // A reply that still awaits input is cancelled on the server, because
                        // option1 later sends the purchase as its own code.
                        if (needAnswer) {
                            sendCancel();
                        }
                        break;
                    }

                    // Data replies: the number before MB fills the Mb template; a reply without it
                    // shows the fail hint and the closing panel.
                    case 12:
                    case 15:
                    case 18:
                    case 21:
                    case 24: {
                        String result = extractMbValue(content);
                        if (result == null) {
                            appendMessage(ResourceUtils.getStringById(context, R.string.checkResultFailHint));
                            updateStateUi(4);
                            return;
                        }
                        String response = ResourceUtils.getStringById(context, R.string.ussdResponseMb).replace("xx", result);
                        appendReceived(response);
                        updateStateUi(2);
                        break;
                    }

                    // Follow-up replies are added as received lines to the running conversation.
                    // When input reopens, the keyboard is toggled 100 ms later; otherwise the
                    // closing panel appears.
                    case 28:
                    case 29:
                    case 30:
                        appendReceived(content);

                        if (needAnswer) {
                            views.actionView.setEnabled(true);
                            views.inputField.setEnabled(true);
                            views.inputField.requestFocus();

                            mainHandler.postDelayed(() -> this.toggleKeyboard(), 100);
                        } else {
                            views.showOptionFour();
                        }
                        break;

                    default:
                        break;
                }
            }

            private void toggleKeyboard() {
                UssdPopup.toggleSoftInput(activity);
            }
        };
    }

    // 键盘切换
    public static void toggleSoftInput(final Context ctx) {
        // The HIDE_NOT_ALWAYS flag leaves a keyboard that was shown with SHOW_FORCED open when
        // this toggle would hide it.
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Lists the five packages from actionArray. Positions 0 to 4 map to price-check codes 11, 14,
     * 17, 20 and 23, and any other position sends nothing. Permission is checked only when an item
     * is tapped, so a user without it still sees the list.
     */
    private void showOptionsDialog(boolean hasPermission) {
        final Context context = activity;

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.myAlertDialogStyle);
        builder.setCancelable(true);

        builder.setTitle(R.string.chooseActionTitle);
        builder.setItems(context.getResources().getStringArray(R.array.actionArray), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                if (!hasPermission) {
                    showToast(R.string.youHaveNoPermission);
                    return;
                }

                int command = 0;
                switch (position) {
                    case 0:
                        command = 11;
                        break;

                    case 1:
                        command = 14;
                        break;

                    case 2:
                        command = 17;
                        break;

                    case 3:
                        command = 20;
                        break;

                    case 4:
                        command = 23;
                        break;
                }

                if (command == 0) {
                    return;
                }

                // A new package clears the awaiting flag and becomes the current code before its
                // price check is sent.
                state.awaitingInput = false;
                state.code = command;
                LoadingDialog.show(context, R.string.mustWaitHint);
                sendCommand(command);
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    /**
     * On first show, dims the host and sizes the popup: full width at the bottom for number entry
     * (code 8), otherwise 80% width and centered, for example 864 px on a 1080 px display.
     * windowWidth and windowHeight are seeded here for the touch interceptor.
     */
    private void showPopupWithHeight(int height) {
        PopupWindow window = popup;
        if (window == null) {
            return;
        }
        if (!window.isShowing()) {
            animatePopupAlpha(true);
            if (8 == state.code) {
                popup.setWidth(activity.getResources().getDisplayMetrics().widthPixels);
                int width = popup.getWidth();
                if (width > 0) {
                    windowWidth = width;
                }
                popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            } else {
                popup.setWidth((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8));
                int width = popup.getWidth();
                if (width > 0) {
                    windowWidth = width;
                }
                if (windowHeight == 0) {
                    // If no layout pass has set the height yet, measure(0, 0) measures the body
                    // with UNSPECIFIED in both directions, giving its natural size.
                    popupBody.measure(0, 0);
                    windowHeight = popupBody.getMeasuredHeight();
                }
                Log.d("TAG", "translatePopWindow222: windowWidth=" + windowWidth + " | windowHeight=" + windowHeight);
                popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        }
        // Leave room for the soft keyboard below the content.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) views.extraView.getLayoutParams();
        layoutParams.height = height;
        views.extraView.setLayoutParams(layoutParams);
    }

    void showToast(int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Triggers the dismiss listener, so polling stops and the log is cleared as well.
     */
    public void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Closes the popup and any dialog and stops polling, ready for the next action (unlike
     * release, the executor stays usable).
     */
    public void reset() {
        dismissPopup();
        stopPolling();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        state.code = 0;
    }

    /**
     * Shuts the executor down, closes the package dialog and the loading dialog and detaches the
     * keyboard listener; it does not dismiss the popup.
     */
    public void release() {
        if (scheduler != null) {
            scheduler.shutdown();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        removeLayoutListener();
        LoadingDialog.dismiss();
    }

    /**
     * Starts the USSD flow for the chosen action.
     */
    public void handleAction(int action, boolean hasPermission) {

        // With permission, any server session left from an earlier flow is cancelled first; the
        // cancel and the new request are sent independently of each other.
        if (hasPermission) {// cancel from server
            sendCancel();
        }

        Activity activity = this.activity;

        // Menu, query, options and mobile-balance actions go straight to the server, with the
        // action stored as state.code.
        if (1 == action
                || 2 == action
                || 3 == action
                || 9 == action) {
            if (!hasPermission) {
                showToast(R.string.youHaveNoPermission);
                return;
            }
            state.code = action;
            LoadingDialog.show(activity, R.string.mustWaitHint);
            sendCommand(action);
        } else if (8 == action) {
            if (!hasPermission) {
                showToast(R.string.youHaveNoPermission);
                return;
            }
            state.code = action;

            views.setTitle(ResourceUtils.getStringById(activity, R.string.enterPhoneNumberTitle));
            views.actionView.setEnabled(true);
            views.inputField.setEnabled(true);
            views.clearFilters();

            appendMessage(ResourceUtils.getStringById(activity, R.string.enterMobileNumHint));

            updateStateUi(1);
        } else if (11 == action
                || 14 == action
                || 17 == action
                || 20 == action
                || 23 == action
                || 27 == action) {
            // Package actions, including 27, open the package picker instead of sending.
            showOptionsDialog(hasPermission);
        }
    }

    /**
     * Mutable flow state shared by every handler and by the response listener.
     */
    private static class UssdState {
        boolean awaitingInput;
        int code;
    }

    /**
     * sendUssd's onNext calls it with whether isSentOk held; it is not called for null answers,
     * logouts or transport errors.
     */
    public interface ResultCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Receives each completed step from pollResult, together with whether the server expects
     * input.
     */
    public interface ResponseListener {
        void onResponse(boolean needAnswer, String content);
    }

    /**
     * The same counter feeds both the name prefix and the thread numbers, so threads are named
     * Pool-1-USSD-Thread-2, -3 and so on, and each factory instance starts its own count. Threads
     * get normal priority and a stack size of 0, which lets the platform choose its default.
     */
    private static class UssdThreadFactory implements ThreadFactory {
        final AtomicInteger value = new AtomicInteger(1);
        final String namePrefix;
        final ThreadGroup group;


        public UssdThreadFactory() {
            SecurityManager storager = System.getSecurityManager();
            if (storager != null) {
                group = storager.getThreadGroup();
            } else {
                group = Thread.currentThread().getThreadGroup();
            }

            namePrefix = "Pool-" + value.getAndIncrement() + "-USSD-Thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            final Thread thread = new Thread(group, r, namePrefix + value.getAndIncrement(), 0);
            if (thread.isDaemon()) {
                thread.setDaemon(true);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }

}
