/*
 * Login screen for either an admin or an sdcard account, chosen from the "login" extra of the
 * starting intent. On create it shows a loading dialog, registers a receiver for network-loss and
 * failed-result broadcasts, and calls requestRetryCount. That call fetches admin info and then the
 * retry count, and either unlocks the inputs with a remaining-attempts message or locks them and
 * starts a one-second countdown. onLogin passes the credentials to LoginPageLayout.doLogin, which
 * answers through onLoginResult: success sets result 2 for sdcard or 1 for admin and finishes, and
 * failure refetches the retry count. remainingTime is shared between the scheduler thread and the
 * main thread.
 */
package com.renrolix.mobilink.jazzwifi2.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.AdminModify;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.RetryCount;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import action.ActionType;
import login.LoginResultCallback;

import loading.LoadingDialog;

import app.util.CommonUtils;
import app.util.FontHelper;
import app.util.FontSpan;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class LoginActivity extends AppCompatActivity implements LoginResultCallback {
    EditText usernameField;
    EditText passwordField;
    CheckBox rememberCheckBox;
    Button loginButton;

    private TextView titleView;
    TextView messageView;

    /**
     * True when the intent's login type is present and is not ActionType.log_in; it selects the
     * sdcard title, messages, request types and result code 2.
     */
    private boolean sdcardLogin;
    private ActionType loginType;
    /**
     * Created lazily by startSchedule and shut down in onDestroy.
     */
    private ScheduledExecutorService scheduler = null;
    /**
     * Holds at most one countdown future, under the key "login_time_count". The broadcast receiver
     * checks for that key to decide whether a lockout is still running.
     */
    private Map<String, Future<?>> scheduledTasks;
    /**
     * Moves work from the scheduler thread onto the main thread, and also delays the keyboard
     * toggle.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private AlertDialog dialog = null;

    /**
     * Filled by requestRetryCount: adminInfo comes from the first request and retryCount from the
     * second. adminInfo is therefore set before the fill-in logic reads isTheOriginalState.
     */
    private final LoginState loginState = new LoginState();

    /**
     * Built once on first use and shared by every field that uses setAsciiKeyListener.
     */
    private static char[] acceptedChars;


    /**
     * Replaces the local countdown with the server's time count. It is called on the main thread
     * from the periodic recheck in tick.
     */
    private void updateTimeCount(RetryCount retryCount) {
        synchronized (LoginActivity.class) {
            remainingTime = retryCount.getTimeCount();
        }
    }

    /**
     * Lets requestRetryCount update the lockout message and re-enable the inputs without touching
     * the scheduler thread.
     */
    public interface ScheduleListener {
        /**
         * called on main thread
         */
        void onTick(int remainTime);

        /**
         * called on main thread
         */
        void onFinished();
    }

    /**
     * Seconds left in the lockout. requestRetryCount seeds it, tick decrements it, and
     * updateTimeCount resyncs it.
     */
    private int remainingTime;

    /**
     * runs on the scheduler thread
     */
    private void tick(final ScheduleListener callback
            , final R2ApiService api) {
        // The class lock serializes this decrement with updateTimeCount, which writes the same
        // field from the main thread.
        synchronized (LoginActivity.class) {
            remainingTime--;
        }
        // The value is read on the main thread, so any resync that lands first is seen. Example:
        // with 1 left, this tick makes it 0 and calls onTick(0); the next tick makes it -1,
        // cancels the future and calls onFinished.
        handler.post(() -> {
            if (callback != null) {
                if (remainingTime < 0) {
                    cancelTimeCount();
                    callback.onFinished();
                } else {
                    callback.onTick(remainingTime);
                }
            }
        });

        // 每隔20秒 检查一次 当前的登陆时间
        if (remainingTime > -1 && (remainingTime % 20) == 0) {
            subscribeRetryCount(fetchRetryCount(api), this::updateTimeCount);
        }
    }

    private BroadcastReceiver receiver = null;
    /**
     * "lose wifi" closes this screen. Every other action, i.e. "fail get result" sent from
     * subscribeRetryCount on error, dismisses the loading dialog and, unless a lockout countdown
     * is running, re-enables the inputs. The receiver is
     * unregistered in onDestroy.
     */
    private void registerLoseWifiReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wewins.network.change.lose.wifi");
        filter.addAction("com.wewins.fail.get.result");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.wewins.network.change.lose.wifi".equals(intent.getAction())) {
                    LoginActivity.this.finish();
                }else{
                    LoadingDialog.dismiss();
                    if (scheduledTasks == null || !scheduledTasks.containsKey("login_time_count")) {
                        usernameField.setEnabled(true);
                        passwordField.setEnabled(true);
                        loginButton.setEnabled(true);
                    }
                }
            }
        };
        // Stays registered until onDestroy, so lost-wifi and failed-result broadcasts are handled
        // for the whole life of the screen.
        LoginActivity.this.registerReceiver(receiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        CommonUtils.setupActionBar(actionBar);

        // The starting intent must carry extras or this line throws. A missing "login" extra
        // leaves loginType null, which gives an admin login.
        loginType = (ActionType) getIntent().getExtras().getSerializable("login");
        activity = this;

        // activity has to be assigned before this call and before applyTypeface, because both load
        // the font through it.
        applyTitle(actionBar, getString(R.string.portal));
        setContentView(R.layout.activity_login);

        usernameField = findViewById(R.id.editTextUsername);
        passwordField = findViewById(R.id.passwordField);
        rememberCheckBox = findViewById(R.id.rememberpassword);
        loginButton = findViewById(R.id.btnLogin);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);

        // Both fields are capped at 32 characters. The key listener further limits input to
        // printable ASCII.
        usernameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        usernameField.setInputType(InputType.TYPE_CLASS_TEXT);
        usernameField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // setKeyListener also applies the listener's own input type, so it replaces the plain text
        // class set just above.
        setAsciiKeyListener(usernameField);

        passwordField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
        setAsciiKeyListener(passwordField);
        passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);

        rememberCheckBox.setVisibility(View.INVISIBLE);
        messageView.setVisibility(View.INVISIBLE);


        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the hardware Enter key. Returning false lets the editor's
                // default handling continue after the login attempt starts.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    passwordField.clearFocus();
                    LoginActivity.hideKeyboard(activity);
                    LoginActivity.this.onLogin(loginButton);
                }
                return false;
            }
        });

        applyTypeface();

        if (loginType != null && ActionType.log_in != loginType){
            sdcardLogin = true;
            titleView.setText(R.string.sdcard_title);
        }else{
            titleView.setText(R.string.login);
        }
        // Stays on screen until the retry-count response arrives or a failed-result broadcast
        // reaches the receiver.
        LoadingDialog.show(getActivityContext() ,"", getActivityContext().getString(R.string.logging_in));

        //监听公网是否丢失
        registerLoseWifiReceiver();
        // 加载登陆信息
        requestRetryCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != receiver){
            unregisterReceiver(receiver);
        }

        if (null != this.dialog && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // shutdown also drops the periodic countdown, because a scheduled pool by default does not
        // keep running periodic tasks after shutdown.
        if(scheduler != null){
            scheduler.shutdown();
        }
    }

    public interface RetryCountCallback {
        void onRetryCount(RetryCount retryCount);
    }

    /**
     * Runs the request on the io scheduler and delivers the result on the main thread. Any error
     * becomes a failed-result broadcast, and the receiver then dismisses the loading dialog and
     * may re-enable the inputs.
     */
    private void subscribeRetryCount(Observable<RetryCount> observable, RetryCountCallback callback) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RetryCount>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RetryCount retryCount) {

                        if(callback != null){
                            callback.onRetryCount(retryCount);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        CommonUtils.sendFailGetResultBroadcast(LoginActivity.this);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Chains adminModify into loginRetryCount, so the retry count is requested only after admin
     * info has been stored in loginState.
     */
    private void requestRetryCount()  {

        final R2ApiService api = RetrofitRxJavaHelper.api();
        subscribeRetryCount(api.adminModify().flatMap(new Function<AdminModify, ObservableSource<RetryCount>>() {

                    @Override
                    public ObservableSource<RetryCount> apply(AdminModify adminInfo) throws Throwable {
                        // This runs on the io thread before the retry count is fetched. The
                        // main-thread callback can therefore rely on adminInfo being non-null.
                        loginState.adminInfo = adminInfo;
                        return fetchRetryCount(api);
                    }
                })
                , new RetryCountCallback() {
                    @Override
                    public void onRetryCount(final RetryCount retryCount) {
                        loginState.retryCount = retryCount;

                        int timout = retryCount.getTimeCount();
                        int currentCount = retryCount.getInputCount();
                        // No attempts left puts the screen into lockout: the inputs are disabled
                        // and the time count drives the countdown message.
                        if(currentCount < 1){

                            remainingTime = timout;

                            usernameField.setEnabled(false);
                            passwordField.setEnabled(false);
                            loginButton.setEnabled(false);
                            messageView.setVisibility(View.VISIBLE);

                            String msg = getResources().getString(R.string.wrong_account_pwd_time_lefted);
                            // The "xx" placeholder in the string resource is replaced with the
                            // formatted time left.
                            msg = msg.replace("xx", RetryCount.getDisplayTimeCount(timout));
                            messageView.setText(msg);

                            // If a countdown is already registered, startSchedule returns at once,
                            // so repeated lockout responses keep a single timer.
                            startSchedule(new ScheduleListener() {
                                @Override
                                public void onTick(int remainTime) {
                                    String msg = getResources().getString(R.string.wrong_account_pwd_time_lefted);
                                    msg = msg.replace("xx", RetryCount.getDisplayTimeCount(remainingTime));
                                    messageView.setText(msg);
                                }

                                @Override
                                public void onFinished() {
                                    usernameField.setEnabled(true);
                                    passwordField.setEnabled(true);
                                    loginButton.setEnabled(true);
                                    messageView.setVisibility(View.INVISIBLE);
                                }
                            });

                        } else {
                            // With 1 to 4 attempts left the count is shown; for example, 3 puts
                            // "3" in place of "xx". With 5 or more attempts, the message is
                            // hidden.
                            if(currentCount < 5){
                                String msg = null;
                                if(sdcardLogin){
                                    msg = getResources().getString(R.string.wrong_password_count);
                                    msg = msg.replace("xx", String.valueOf(currentCount));
                                }else{
                                    msg = getResources().getString(R.string.wrong_account_pwd_count);
                                    msg = msg.replace("xx", String.valueOf(currentCount));
                                }
                                messageView.setText(msg);
                                messageView.setVisibility(View.VISIBLE);
                                usernameField.setEnabled(true);
                                passwordField.setEnabled(true);
                                loginButton.setEnabled(true);
                            }else{
                                usernameField.setEnabled(true);
                                passwordField.setEnabled(true);
                                loginButton.setEnabled(true);
                                messageView.setVisibility(View.INVISIBLE);
                            }
                            // sdcard login short-circuits here, so adminInfo is read only for
                            // admin logins. When the admin info reports its original state, the
                            // default credentials are filled in and the cursor is placed at the
                            // end of the username.
                            if(!sdcardLogin && loginState.adminInfo.isTheOriginalState()){
                                usernameField.setText("admin");
                                passwordField.setText("admin");

                                usernameField.requestFocus();
                                usernameField.setSelection(usernameField.getText().toString().length());

                            }  else{
                                usernameField.setText("");
                                passwordField.setText("");

                                usernameField.requestFocus();

                            }

                            //设置默认填充值之后再打开输入
                            handler.postDelayed(()->{
                                toggleKeyboard(activity);
                            }, 200 );
                        }
                        // Runs in both the lockout branch and the unlocked branch, so the loading
                        // dialog from onCreate or onLogin is always closed here.
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * toggleSoftInput flips the keyboard's visibility, and it is called only when the input method
     * manager is active.
     */
    private static void toggleKeyboard(Context context){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(0 , InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Removing the key lets both the receiver and startSchedule see that no lockout is running.
     * cancel(true) may interrupt a tick that is in progress.
     */
    private void cancelTimeCount() {
        if (scheduledTasks == null) {
            return;
        }
        Future future = scheduledTasks.remove("login_time_count");
        if (future != null) {
            future.cancel(true);
        }
    }

    /**
     * The first tick fires one second after scheduling and then once every second.
     */
    private void startSchedule(final ScheduleListener listener) {
        if (scheduledTasks == null) {
            scheduledTasks = new HashMap<>(4);
        }
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(5);
        }

        // 如果已经有一个 倒数计时器， 不生成新的
        if (scheduledTasks.containsKey("login_time_count")) {
            return;
        }

        final R2ApiService api = RetrofitRxJavaHelper.api();
        ScheduledFuture<?> future = scheduler.scheduleAtFixedRate(() -> LoginActivity.this.tick(listener, api), 1000, 1000, TimeUnit.MILLISECONDS);
        scheduledTasks.put("login_time_count", future);
    }

    /**
     * Also reached from the password field's Done action. Empty fields produce a toast and send no
     * request.
     */
    public void onLogin(View v) {
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password)){
            toast(R.string.please_enter_account_value);
            return;
        }

        LoadingDialog.show(this ,"", getString(R.string.logging_in));
        // 1: sdcard login, 0: admin login
        if(sdcardLogin){
            LoginPageLayout.doLogin(this, 1, username, password, this);
        }else{
            LoginPageLayout.doLogin(this, 0, username, password, this);
        }

    }

    private void toast(@StringRes int msg_id) {
        Toast.makeText(activity, msg_id, Toast.LENGTH_SHORT).show();
    }

    /**
     * The request body differs only in its type, which is set to sdcard or admin to match this
     * screen's mode.
     */
    private Observable<RetryCount> fetchRetryCount(R2ApiService api) {
        // 获取retry count
        RetryCount retryCount = new RetryCount();
        if (sdcardLogin) {
            retryCount.setTypeSdcard();
        } else {
            retryCount.setTypeAdmin();
        }
        return api.loginRetryCount(CommonUtils.toJsonBody(retryCount));
    }

    /**
     * Every exit runs this slide-out animation, including success and the lost-wifi broadcast.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0 ,R.anim.side_slide_out);
    }

    /**
     * override this method to ensure
     * hide keyboard when click other view
     * don't have any problem
     *
     * @param ev ev
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // A press outside the touchable views hides the keyboard and clears focus from the edit
        // text. The event is always passed on to the superclass.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // click inside view, not handle
            if (isTouchInside(getTouchableViews(), ev)) {
                return super.dispatchTouchEvent(ev);
            }
            // view is null
            if (getEditTexts() == null || getEditTexts().length == 0) {
                return super.dispatchTouchEvent(ev);
            }
            // this focus
            View thisFocus = this.getCurrentFocus();
            if (isEditTextIn(thisFocus, getEditTexts())) {
                hideKeyboard(this);
                clearFocusOf(thisFocus, getEditTexts());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * <b>get touchable views</b>
     * <br/>
     * <br/>
     * called by dispatchTouchEvent(MotionEvent ev) method
     * @return View[]
     */
    public View[] getTouchableViews() {
        // The checkbox is listed even though onCreate makes it invisible, so its area still counts
        // as inside.
        return new View[]{
                this.usernameField,
                this.passwordField,
                this.rememberCheckBox,

        };
    }
    /**
     * <b>get EditText components of current active</b>
     * <br/>
     * <br/>
     * called by dispatchTouchEvent(MotionEvent ev) method
     * this will be a array
     * @return View array
     */
    public EditText[] getEditTexts() {
        return new EditText[]{
                this.usernameField,
                this.passwordField
        };
    }

    /**
     * <b>is a editText in edts</b>
     * <br/>
     * <br/>
     * called by dispatchTouchEvent(MotionEvent ev) method
     * @return boolean
     */
    public boolean isEditTextIn(View editText, View... edts) {
        // Matches by reference, not by equals, so only these exact field instances count.
        if (editText instanceof EditText) {
            EditText et = (EditText) editText;
            for (View edt : edts) {
                if (et == edt) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * <b>clear focus of editText if it is one of edts</b>
     * <br/>
     * <br/>
     * called by dispatchTouchEvent(MotionEvent ev) method
     */
   public void clearFocusOf(View editText, View... edts) {
        // A null view or an empty list does nothing; otherwise only the first matching view loses
        // focus.
        if (editText == null
                || edts == null
                || edts.length <= 0) {return;}

        for (View edt : edts) {
            if (editText == edt) {
                editText.clearFocus();
                break;
            }
        }
    }

    /**
     * returns this activity as a context
     *
     * @return Context
     */
    public Context getActivityContext() {
        return LoginActivity.this;
    }


    /**
     * <b>is touch inside</b>
     * <br/>
     * <br/>
     * Determine whether the touch is inside one of the views
     * @param touchViews views to check
     * @param ev touch event
     * @return boolean
     */
    public boolean isTouchInside(View[] touchViews, MotionEvent ev) {
        // The bounds checks are strict, so edge pixels count as outside. For a view at left 100
        // with width 200, x = 150 is inside and x = 100 is not.
        if (touchViews == null || touchViews.length == 0) {return false;}
        // One location array is reused and overwritten for each view.
        int[] location = new int[2];

        for (View view : touchViews) {
            // get all views location
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];

            if (ev.getX() > left &&
                    ev.getX() < left + view.getWidth() &&
                    ev.getY() > top &&
                    ev.getY() < top + view.getHeight()) {

                return true;
            }
        }

        return false;
    }

    @Override
    public void onLoginResult(boolean success, String resultCode) {

        if (success) {

            LoadingDialog.dismiss();

            if(sdcardLogin){
                setResult(2);
            }else {
                setResult(1);
            }

            finish();

        } else {
            int code = -1;
            try{
                code = Integer.parseInt(resultCode);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Code 6 keeps the loading dialog and locks the inputs until requestRetryCount, or its
            // failure broadcast, releases them.
            if(6 == code){
                toast(R.string.failed_get_result);
                loginButton.setEnabled(false);
                usernameField.setEnabled(false);
                passwordField.setEnabled(false);
                requestRetryCount();
            }else if(-1 == code){
                LoadingDialog.dismiss();
                toast(R.string.response_payload_document_pending);
            }else{
                // Any other failure refetches the retry count, which updates the attempts message
                // or starts a lockout.
                toast(R.string.login_failed_account_pwd);
                requestRetryCount();
            }

        }

    }


    /**
     * Holds the two server responses from requestRetryCount. Both are written there and read back
     * in its callback.
     */
    private static class LoginState {
        RetryCount retryCount;
        AdminModify adminInfo;
    }

    private void applyTitle(ActionBar actionBar, String value) {
        SpannableString spannableString = new SpannableString(value);
        // The span covers the whole title, from 0 to its length, with the light font.
        spannableString.setSpan(new FontSpan(FontHelper.loadTypeface(activity, FontHelper.lightFontPath)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(spannableString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button behaves like back and is still passed to the superclass.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * <b>hide keyboard when view is not focus</b>
     * 点击非键盘控件的时候隐藏键盘
     */
    public static void hideKeyboard(Activity act) {
        // hide keyboard
        if (act == null || act.getCurrentFocus() == null) {
            return;
        }
        // Uses the window token of the focused view, which is checked non-null above. Any failure
        // is printed and ignored.
        try {
            InputMethodManager imm = (InputMethodManager)
                    act.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    act.getCurrentFocus()
                            .getWindowToken(),
                    0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyTypeface(){
        Typeface typeface = FontHelper.loadTypeface(activity, FontHelper.lightFontPath);
        loginButton.setTypeface(typeface);
        usernameField.setTypeface(typeface);
        passwordField.setTypeface(typeface);
        titleView.setTypeface(typeface);
        messageView.setTypeface(typeface);
    }



    /**
     * Every key listener set here shares the static acceptedChars table.
     * TYPE_DATETIME_VARIATION_NORMAL is 0, so it adds nothing to the returned flags.
     */
    public static void setAsciiKeyListener(EditText editText) {
        editText.setKeyListener(new DigitsKeyListener(Locale.ROOT) {
            @Override
            protected char[] getAcceptedChars() {
                // Codes 32 to 126 inclusive give 95 characters, from space to tilde.
                if (acceptedChars == null) {
                    StringBuilder buff = new StringBuilder(256);
                    for (char ch = 32; ch <= 126; ch++) {
                        buff.append(ch);
                    }
                    acceptedChars = buff.toString().toCharArray();
                }
                return acceptedChars;
            }

            @Override
            public int getInputType() {
                return EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | EditorInfo.TYPE_DATETIME_VARIATION_NORMAL;
            }
        });
    }

}
