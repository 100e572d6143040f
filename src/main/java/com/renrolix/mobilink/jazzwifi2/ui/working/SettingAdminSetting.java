/*
 * Builds an admin settings form in code and keeps it in step with the device over Retrofit/RxJava
 * calls. The rows are stacked into one inner container: login username, password with a
 * show-password checkbox, login timeout and power-save spinners, an apply button, and a reboot /
 * factory-reset row. Loading chains a sleep-information request into a user-information request,
 * caches both in AdminCache and fills the form. Saving chains a sleep amend into a
 * set-user-information request and logs out when the username or password differs from the cached
 * values. LoadingDialog is shown before each request and dismissed from the observer callbacks.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.home.LoginPageLayout;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.SetUserInformation;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.UserInformation;
import com.renrolix.mobilink.jazzwifi2.http.json.local.Reset;
import com.renrolix.mobilink.jazzwifi2.http.json.local.Sleep;

import adapter.ListSpinnerAdapter;

import login.LoginResultCallback;

import callback.Dialogable;

import loading.LoadingDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import app.util.CommonUtils;
import app.util.ResourceUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Extends UpLinearLayout, whose busy and loaded helpers gate the buttons and mark results.
 * Implements Dialogable so a host can close the loading dialog this view opened.
 */
public class SettingAdminSetting extends UpLinearLayout implements Dialogable {

    ListSpinnerAdapter sleepAdapter;
    ListSpinnerAdapter userTimeAdapter;

    /**
     * Single per-view cache shared by loadUserInfo and saveSettings; saving compares the edited
     * credentials against the user stored here during loading.
     */
    private final SettingAdminSetting.AdminCache cache = new SettingAdminSetting.AdminCache();

    /**
     * user and sleep hold the last values fetched from the device; changed is cleared at the start
     * of each save and set only when the username or password text differs from user.
     */
    private static class AdminCache{
        UserInformation user;
        Sleep sleep;
        boolean changed;
    }

    /**
     * Static, so each new instance recomputes it in the constructor and overwrites the value seen
     * by every other user of the field.
     */
    public static int labelWidth = 20;
    int textSize = 15;

    private Button firstButton;
    private Button secondButton;

    private String username = null;
    private String password = null;

    public SettingAdminSetting(Context context) {
        super(context);

        final Context myContext = getContext();

        Paint textPaint = new Paint();
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(CommonUtils.spToPx(myContext,textSize));
        // Width is the bold text width of the sample label at 15sp plus 10dp, rounded by adding
        // 0.5 before truncating; e.g. a 180.3px measurement plus 20px on a density-2 screen gives
        // 200.
        labelWidth = (int)(textPaint.measureText("Perangkat Hemat Daya  ")+CommonUtils.dpToPixels(myContext,10)+0.5f);

        int margin = CommonUtils.dpToPixels(myContext,10);

        setOrientation(VERTICAL);

        // Every add*Row helper appends to container, so it must exist and be attached before
        // buildForm runs.
        container = new LinearLayout(getContext());
        container.setOrientation(VERTICAL);
        LinearLayout.LayoutParams layParams2 = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layParams2.setMargins(margin, margin, margin, margin);
        container.setLayoutParams(layParams2);

        addView(container);

        // Must run before the focus setup and layout listener below, which use usernameEdit,
        // passwordEdit and the two row buttons it creates.
        buildForm();

        setEnterFocusNext(usernameEdit,passwordEdit);
        setEditorActionListenerClearFocus(passwordEdit);
        // Registered on this view so the height match runs after the first layout pass, when
        // secondButton has a measured height.
        registerLayoutListener(this);
        // The dialog stays up until loadUserInfo reaches onNext, which dismisses it after filling
        // the form.
        LoadingDialog.show(getContext(), "", getContext().getString(R.string.please_wait));
        // load user data from network
        loadUserInfo(getContext());


    }

    /**
     * Sends the factory-reset request off the main thread and handles the reply on it; a reply
     * shows a toast and dismisses the dialog opened by showResetDialog, while an error only sends
     * the fail broadcast.
     */
    private void resetDevice(final Context context){
        RetrofitRxJavaHelper.api().resetFactory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Reset>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                    @Override
                    public void onError(@NonNull  Throwable e) {
                        CommonUtils.sendFailGetResultBroadcast(context);
                        return;
                    }
                    @Override
                    public void onComplete() {}

                    @Override
                    public void onNext(Reset responseBody) {
                        CommonUtils.showToastThree(context);
                        try{Thread.sleep(100);}catch (InterruptedException ex){
                            ex.printStackTrace();
                        }
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * Calls LoginPageLayout.doLogout and, once it reports back, sends the auth-lost broadcast
     * whether or not success is true.
     */
    private void logout(final Context context) {
        LoginPageLayout.doLogout(context, new LoginResultCallback() {
            @Override
            public void onLoginResult(boolean success, String _messageFromApi) {
                CommonUtils.sendAuthLostAutoBroadcast(context);
            }
        });
    }

    /**
     * Same request pattern as resetDevice but calls reboot; a reply shows the toast without
     * dismissing the loading dialog.
     */
    private void rebootDevice(final Context context){
        RetrofitRxJavaHelper.api().reboot()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Reset>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                    @Override
                    public void onError(@NonNull  Throwable e) {
                        CommonUtils.sendFailGetResultBroadcast(context);
                        return;
                    }
                    @Override
                    public void onComplete() {}

                    @Override
                    public void onNext(Reset responseBody) {
                        CommonUtils.showToastThree(context);
                        try{Thread.sleep(100);}catch (InterruptedException ex){
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Needs at least one name; with one it builds a right-aligned single button, with two or more
     * it builds a weighted pair and uses only the first two names, returning an array sized to the
     * name count.
     */
    private Button[] addButtonRow(String ...btnNames)
    {
        Resources resources = getContext().getResources();

        DisplayMetrics metrics = resources.getDisplayMetrics();

        // Converts 5dp to pixels with rounding; at density 2.0 this is 10.5, truncated to 10.
        int px5 = (int)(5.f * metrics.density + 0.5f);
        int length = btnNames.length;

        Button[] buttonList = new Button[length];

        Context context = getContext();

        LinearLayout subLayout = new LinearLayout(getContext());

        Button button;

        // Single-button case: width wraps its text and gravity RIGHT in a vertical row pushes it
        // to the right edge, 10dp in from it.
        if (length==1){
            subLayout.setOrientation(VERTICAL);

            button = new Button(context);
            button.setTextSize(textSize);
            button.setTextColor(Color.BLACK);
            button.setText(btnNames[0]);
            button.setBackgroundResource(R.drawable.bg_btn_custom);
            button.setPadding(px5 * 2, 0, px5 * 2, 0);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            int w = (int)(10.f * metrics.density + 0.5f);
            params.rightMargin = w;
            button.setLayoutParams(params);

            subLayout.addView(button);

            buttonList[0] = button;
        }
        else{
            subLayout.setOrientation(HORIZONTAL);

            button = new Button(context);
            button.setTextSize(textSize);
            button.setTextColor(Color.BLACK);
            button.setText(btnNames[0]);
            button.setBackgroundResource(R.drawable.bg_btn_custom);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LayoutParams.WRAP_CONTENT);
            params.leftMargin = px5;
            params.gravity = Gravity.CENTER_VERTICAL;
            // Zero width plus weights 2 and 3 splits the free row width 2:3, so the first button
            // gets 40% and the second 60% after margins.
            params.weight = 2;
            button.setLayoutParams(params);

            Button button2 = new Button(context);
            button2.setTextSize(textSize);
            button2.setTextColor(Color.BLACK);
            button2.setText(btnNames[1]);
            button2.setBackgroundResource(R.drawable.bg_btn_custom);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    0, LayoutParams.WRAP_CONTENT);
            params2.leftMargin = px5;
            params2.rightMargin = px5;
            params2.gravity = Gravity.CENTER_VERTICAL;
            params2.weight = 3;
            button2.setLayoutParams(params2);

            subLayout.addView(button);
            subLayout.addView(button2);

            buttonList[0] = button;
            buttonList[1] = button2;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Only the two-button row gets the 1px gray divider, added to the container before the row
        // so it sits above it.
        if (length>1) {

            //add a gray divider line above this row
            View view = new View(context);
            View darkGrayLine = view;
            darkGrayLine.setBackgroundColor(Color.GRAY);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1);
            int topMargin = px5*2;
            params2.topMargin = topMargin;
            params2.leftMargin = px5;
            params2.rightMargin = px5;
            darkGrayLine.setLayoutParams(params2);
            container.addView(darkGrayLine, params2);
        }
        params.topMargin = px5*2;
        container.addView(subLayout, params);

        return buttonList;
    }

    LinearLayout container;
    EditText usernameEdit;
    EditText passwordEdit;
    Spinner userTimeSpinner;
    Spinner sleepSpinner;

    /**
     * Adds a row whose checkbox lines up under the input column of the edit rows.
     */
    private CheckBox addCheckBoxRow(String label)
    {
        Context context = getContext();
        Resources resources = context.getResources();

        DisplayMetrics metrics = resources.getDisplayMetrics();

        LinearLayout subLayout = new LinearLayout(context);

        subLayout.setOrientation(HORIZONTAL);

        // Invisible 1px-high spacer with weight 2 takes the label column's share so the weight-3
        // checkbox starts where the fields start.
        View toBeDelegatedPosToRow = new View(context);
        toBeDelegatedPosToRow.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout.LayoutParams params31 = new LinearLayout.LayoutParams(
                0, 1);

        params31.gravity = Gravity.CENTER_VERTICAL;
        params31.leftMargin = (int)(5.f * metrics.density + 0.5f);

        params31.weight = 2;
        toBeDelegatedPosToRow.setLayoutParams(params31);

        CheckBox label4 = new CheckBox(context);
        label4.setTextSize(textSize);
        label4.setTextColor(Color.BLACK);

        label4.setText(label);

        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);

        params4.gravity = Gravity.CENTER_VERTICAL;
        params4.leftMargin = (int)(5.f * metrics.density + 0.5f);

        params4.weight = 3;
        label4.setLayoutParams(params4);




        subLayout.addView(toBeDelegatedPosToRow);
        subLayout.addView(label4);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        container.addView(subLayout, params3);

        return label4;
    }

    /**
     * Adds a label and input row split 2:3 and returns the input; hasPassword starts the field
     * with its text hidden.
     */
    private EditText addEditRow(String labelTitle, boolean hasPassword){
        Context context = getContext();

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        LinearLayout subLayout = new LinearLayout(context);

        subLayout.setOrientation(HORIZONTAL);

        TextView labelRef = new TextView(context);
        labelRef.setTextSize(textSize);
        labelRef.setTextColor(Color.BLACK);

        labelRef.setText(labelTitle);

        labelRef.setFocusableInTouchMode(true);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = (int)(5.f * metrics.density + 0.5f);

        params.weight = 2;
        labelRef.setLayoutParams(params);

        EditText field = new EditText(context);
        field.setTextSize(textSize);
        field.setTextColor(Color.BLACK);

        // Caps the entry at 32 through CommonUtils.setMaxLength and restricts keys through
        // setPrintableKeyListener before the row is shown.
        CommonUtils.setMaxLength(field, 32);
        CommonUtils.setPrintableKeyListener(field);

        if (hasPassword){
            CommonUtils.setPasswordVisible(field,false);
        }

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);

        params2.gravity = Gravity.CENTER_VERTICAL;
        params2.leftMargin = (int)(5.f * metrics.density + 0.5f);
        params2.rightMargin = (int)(5.f * metrics.density + 0.5f);
        params2.weight = 3;
        field.setLayoutParams(params2);


        subLayout.addView(labelRef);
        subLayout.addView(field);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        params3.topMargin = (int)(10.f * metrics.density + 0.5f);

        container.addView(subLayout,params3);

        return field;
    }

    /**
     * Adds a label and an empty Spinner split 2:3; populateForm later gives the spinner its
     * adapter and selection.
     */
    private Spinner addSpinnerRow(String name){

        Context context = getContext();
        Resources resources = context.getResources();

        DisplayMetrics metrics = resources.getDisplayMetrics();

        int sideMarginPx = (int)(5.f * metrics.density + 0.5f);

        LinearLayout subLayout = new LinearLayout(context);

        subLayout.setOrientation(HORIZONTAL);

        TextView label = new TextView(context);
        label.setTextSize(textSize);
        label.setTextColor(Color.BLACK);

        label.setText(name);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = sideMarginPx;
        params.weight = 2;
        label.setLayoutParams(params);



        Spinner spinner = new Spinner(context);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);

        params2.gravity = Gravity.CENTER_VERTICAL;
        params2.leftMargin = sideMarginPx;
        params2.rightMargin = sideMarginPx;
        params2.weight = 3;
        spinner.setLayoutParams(params2);


        subLayout.addView(label);
        subLayout.addView(spinner);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        //add params3 for subLayout
        params3.topMargin = (int)(10.f * metrics.density + 0.5f);
        container.addView(subLayout, params3);

        return spinner;
    }

    /**
     * Order of calls sets the visual order of rows, since each helper appends to the container.
     */
    private void buildForm() {

        usernameEdit = addEditRow(ResourceUtils.getStringById(getContext(), R.string.adminsetting_loginusername), false);
        passwordEdit = addEditRow(ResourceUtils.getStringById(getContext(), R.string.adminsetting_loginpassword), true);
        // The checkbox toggles only the password field's visibility; it is not saved.
        CheckBox label4 = addCheckBoxRow(ResourceUtils.getStringById(getContext(), R.string.adminsetting_loginpassword_showpassword));

        label4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CommonUtils.setPasswordVisible(passwordEdit, isChecked);
            }
        });

        userTimeSpinner = addSpinnerRow
                (ResourceUtils.getStringById(getContext(), R.string.adminsetting_logintimeout));


        sleepSpinner = addSpinnerRow(
                ResourceUtils.getStringById(getContext(), R.string.adminsetting_devicepowersave));

        Button saveButton = addButtonRow(
                ResourceUtils.getStringById(getContext(), R.string.apply))[0];

        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a load or save is running, so a second save cannot start over
                // the first.
                if (isBusyOrLoading()) return;
                onSaveClicked();
            }
        });

        // firstButton and secondButton keep these two for the layout listener that equalizes their
        // heights.
        Button [] buttonRow = addButtonRow(
                ResourceUtils.getStringById(getContext(), R.string.adminsetting_reset),
                ResourceUtils.getStringById(getContext(), R.string.adminsetting_factorydefaultsetting));

        firstButton = buttonRow[0];
        secondButton = buttonRow[1];

        buttonRow[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRebootDialog();
            }
        });

        buttonRow[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetDialog();
            }
        });

        // INVISIBLE rather than GONE keeps the reset button's space and weight, so the
        // factory-reset button stays at its 60% width.
        buttonRow[0].setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the edit text, creates each spinner adapter only on the first call, and selects by
     * position; later calls just reselect.
     */
    private void populateForm(String inputUsername, String inputPassword, int userIndex, int sleepIndex){
        usernameEdit.setText(inputUsername);
        passwordEdit.setText(inputPassword);

        if (userTimeAdapter == null){
            List<String> data3 = new ArrayList<>();
            data3.add("1 Min");
            data3.add("5 Min");
            data3.add("10 Min");
            data3.add("15 Min");
            userTimeAdapter = new ListSpinnerAdapter(data3, textSize, getContext());
            userTimeSpinner.setAdapter(userTimeAdapter);
        }

        // userIndex is a position in the four-entry list, e.g. 2 selects "10 Min".
        userTimeSpinner.setSelection(userIndex, true);


        if (sleepAdapter == null){
            List<String> data8 = new ArrayList<>();
            data8.add("OFF");
            data8.add("10 Min");
            data8.add("20 Min");
            data8.add("30 Min");
            data8.add("40 Min");
            sleepAdapter = new ListSpinnerAdapter(data8, textSize, getContext());
            sleepSpinner.setAdapter(sleepAdapter);
        }

        // sleepIndex is a position in the five-entry list where 0 is "OFF" and 3 is "30 Min".
        sleepSpinner.setSelection(sleepIndex, true);
    }

    /**
     * Asks for confirmation; only the positive button clears focus, hides the keyboard, shows the
     * loading dialog and starts rebootDevice.
     */
    private void showRebootDialog(){
        Context context = getContext();
        final String myMessage = ResourceUtils.getStringById(getContext(), R.string.adminsetting_reset_warning);
        new AlertDialog.Builder(context, R.style.AlertTheme_Normal)
            .setMessage(myMessage)

                    // Specifying a listener allows you to take an action before dismissing the dialog.
                    // The dialog is automatically dismissed when a dialog button is clicked.
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // isReady from the parent class guards the confirm path; if it is
                            // false the dialog closes without a request.
                            if (!isReady()) return;

                            hideKeyboard();
                            clearFocusedChild();

                            LoadingDialog.show(context, "", context.getString(R.string.please_wait));
                            rebootDevice(context);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing
                        }
                    })
            .create()
            .show();
    }

    /**
     * Like showRebootDialog but guarded by isBusyOrLoading and calling resetDevice.
     */
    private void showResetDialog(){
        Context context = getContext();
        final String myMessage = ResourceUtils.getStringById(context, R.string.adminsetting_resetfactory_warning);
        new AlertDialog.Builder(context, R.style.AlertTheme_Normal)
            .setMessage(myMessage)

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (isBusyOrLoading()) return;

                        hideKeyboard();
                        clearFocusedChild();

                        LoadingDialog.show(context, "", getContext().getString(R.string.please_wait));
                        resetDevice(context);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                })
                .create()
                .show();
    }

    /**
     * Held in a field so the anonymous listener can remove itself by reference.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    // once laid out, gives the first button of the two-button row the height of the second
    private void registerLayoutListener(final View view) {
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
        {
            public void onGlobalLayout()
            {
                // Both buttons are set in buildForm before registration, so the first layout pass
                // normally matches heights and removes the listener.
                if (firstButton != null && secondButton != null) {
                    firstButton.setHeight(secondButton.getHeight());

                    ViewTreeObserver obs = view.getViewTreeObserver();
                    // Below API 16 only the older removeGlobalOnLayoutListener name exists, so the
                    // call is picked by SDK level.
                    if (Build.VERSION.SDK_INT < 16) {
                        obs.removeGlobalOnLayoutListener(layoutListener);
                    } else {
                        obs.removeOnGlobalLayoutListener(layoutListener);
                    }

                    layoutListener = null;
                }
            }
        };

        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }


    /**
     * Fetches sleep information first and only on a usable reply requests the admin user
     * information; the form is filled only when both replies succeed.
     */
    public void loadUserInfo(final Context context) {
        final R2ApiService api = RetrofitRxJavaHelper.api();

        final Observable<Sleep> obs = api.sleepInformation();

        // The request body is built once from an admin-typed UserInformation carrying the session
        // id, before the chain runs.
        UserInformation userInfo = new UserInformation();
        userInfo.setTypeAdmin();
        userInfo.setSessionId();

        final RequestBody body = CommonUtils.toJsonBody(userInfo);

        // flatMap turns the sleep reply into the second request; returning Observable.empty ends
        // the chain with onComplete and no onNext.
        obs.flatMap(new Function<Sleep, ObservableSource<UserInformation>>() {
            @Override
            public ObservableSource<UserInformation> apply(Sleep sleep) throws Throwable {
                if (sleep == null) {
                    CommonUtils.sendFailGetResultBroadcast(context);
                    return Observable.empty();
                }
                else if (sleep.logoutedFailedGetResult()) {
                    CommonUtils.sendAuthLostAutoBroadcast(context);
                    return Observable.empty();
                }
                else {
                    // Stored before the second request so onNext can read the sleep index from the
                    // cache.
                    cache.sleep = sleep;
                    return api.userInformation(body);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInformation>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                    @Override
                    public void onError(@NonNull  Throwable e) {
                        try{Thread.sleep(200);}catch (InterruptedException ex){
                            ex.printStackTrace();
                        }

                        CommonUtils.sendFailGetResultBroadcast(context);
                        return;
                    }
                    @Override
                    public void onComplete() {}

                    @Override
                    public void onNext(UserInformation userInfo) {
                        // A null or logged-out user reply leaves the form and cache.user unchanged
                        // and only sends the fail broadcast.
                        if (userInfo == null || userInfo.logoutedFailedGetResult()) {
                            CommonUtils.sendFailGetResultBroadcast(context);
                            return;
                        }

                        cache.user = userInfo;

                        String inputUsername = userInfo.username;
                        String inputPassword = userInfo.password;

                        username = inputUsername;
                        password = inputPassword;

                        // Both indexes come from the device models; the sleep one relies on
                        // cache.sleep set in flatMap earlier in this same chain.
                        int userIndex = userInfo.getIndex();
                        int sleepIndex = cache.sleep.getIndex();
                        populateForm(inputUsername, inputPassword, userIndex, sleepIndex);

                        // Marks the view as loaded, then ends the busy state as successful before
                        // the dialog is dismissed.
                        markLoaded();

                        try{Thread.sleep(100);}catch (InterruptedException ex){
                            ex.printStackTrace();
                        }

                        endBusyWithSuccess();
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * Saves the power-save choice first, then the admin credentials and timeout; it relies on
     * cache.user having been filled by loadUserInfo.
     */
    public void saveSettings(final Context context) {
        markBusy();

        // Cleared here so a value left from an earlier save cannot trigger a logout.
        cache.changed = false;

        Sleep sleep = new Sleep();
        // The spinner position goes to the model as is, e.g. choosing "20 Min" passes 2 to
        // setTimeByIndex.
        int sleepIndex = sleepSpinner.getSelectedItemPosition();
        sleep.setTimeByIndex(sleepIndex);

        final RequestBody body = CommonUtils.toJsonBody(sleep);


        final R2ApiService api = RetrofitRxJavaHelper.api();

        final Observable<Sleep> obs = api.sleepAmend(body);

        // Same empty-on-failure pattern as loading: a null or logged-out sleep reply ends the
        // chain without sending the user request.
        obs.flatMap(new Function<Sleep, ObservableSource<SetUserInformation>>() {
            @Override
            public ObservableSource<SetUserInformation> apply(Sleep sleep) throws Throwable {
                if (sleep == null) {
                    CommonUtils.sendFailGetResultBroadcast(context);
                    return Observable.empty();
                }
                else if (sleep.logoutedFailedGetResult()) {
                    CommonUtils.sendAuthLostAutoBroadcast(context);
                    return Observable.empty();
                }
                else {
                    String usernameStr = usernameEdit.getText().toString();
                    String passwordStr = passwordEdit.getText().toString();

                    // Any difference in either field from the loaded values sets changed, which
                    // decides in onNext whether to log out.
                    if (!usernameStr.equals(cache.user.username) || !passwordStr.equals(cache.user.password))
                        cache.changed = true;

                    SetUserInformation userInfo = new SetUserInformation();
                    userInfo.username = usernameStr;
                    userInfo.password = passwordStr;
                    userInfo.setTypeAdmin();
                    // Login timeout position 0 to 3 maps to the model through setTimeByIndex in
                    // the order "1 Min" to "15 Min".
                    int userTimeIndex = userTimeSpinner.getSelectedItemPosition();
                    userInfo.setTimeByIndex(userTimeIndex);

                    final RequestBody body2 = CommonUtils.toJsonBody(userInfo);
                    return api.setUserInformation(body2);
                }
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<SetUserInformation>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
            @Override
            public void onError(@NonNull  Throwable e) {
                // Any error in either request shows the toast and dismisses the dialog without
                // ending the busy state.
                CommonUtils.showToastTwo(context);
                LoadingDialog.dismiss();
                return;
            }
            @Override
            public void onComplete() {}

            @Override
            public void onNext(SetUserInformation userInfo) {
                // A successful save with new credentials logs out because the session was opened
                // with the old ones; this branch leaves the loading dialog to the logout flow.
                if (userInfo.isResultOk() && cache.changed) {
                    logout(context);//log out when username or password changed
                }
                else {
                    // Without a credential change the busy state ends as success or failure by the
                    // server result and the dialog is dismissed.
                    if (userInfo.isResultOk()) endBusyWithSuccess(); else endBusyWithFailure();
                    LoadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Checks both fields before any request; only when both pass does it show the loading dialog
     * and call saveSettings.
     */
    public void onSaveClicked(){
        // A value whose length from CommonUtils.getUtf8Length is under 5, e.g. "adm" at 3, is
        // rejected with a toast and nothing is sent.
        if (CommonUtils.getUtf8Length(usernameEdit.getText().toString()) < 5) {
            Toast.makeText(getContext(), ResourceUtils.getStringById(getContext(), R.string.adminsetting_loginusername_errorshort), Toast.LENGTH_SHORT).show();
            return;
        }
        else if (CommonUtils.getUtf8Length(passwordEdit.getText().toString()) < 5) {
            Toast.makeText(getContext(), ResourceUtils.getStringById(getContext(), R.string.adminsetting_loginpassword_errorshort), Toast.LENGTH_SHORT).show();
            return;
        }

        // Keyboard and focus are cleared before the dialog opens so no field keeps editing during
        // the save.
        hideKeyboard();
        clearFocusedChild();

        LoadingDialog.show(getContext(), "", getContext().getString(R.string.please_wait));
        saveSettings(getContext());
    }

    /**
     * Lets a host close the shared LoadingDialog, for example when the view is left while a
     * request is running.
     */
    @Override
    public void dismissDialogs() {
        LoadingDialog.dismiss();
    }
}
