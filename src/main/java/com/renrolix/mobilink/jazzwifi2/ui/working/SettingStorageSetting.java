/*
 * Builds a form for the device's SD-card storage settings: username, password with a show toggle,
 * a two-entry storage mode spinner, a share-URL row that starts hidden, and a Save button. The
 * constructor lays out the rows and then calls loadSettings, which fetches the storage mode and
 * then the sdcard user information and fills the fields. Save runs validateAndSave, which ignores
 * unchanged input, rejects short credentials, and either saves at once or asks for confirmation
 * first when the mode changes. saveSettings sends the credentials, then the mode, and reboots when
 * the mode changed. storageState keeps the loaded values that later saves compare against.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.rxjava3.functions.Function;

import com.renrolix.mobilink.jazzwifi2.MobilinkApplication;
import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.SetUserInformation;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.UserInformation;
import com.renrolix.mobilink.jazzwifi2.http.json.local.Reset;
import com.renrolix.mobilink.jazzwifi2.http.json.sdcard.SdcardMode;

import app.util.CommonUtils;
import app.util.ResourceUtils;
import app.util.TextLayoutUtils;

import callback.Dialogable;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.ArrayList;

import okhttp3.RequestBody;

import loading.LoadingDialog;
import adapter.ListSpinnerAdapter;
import store.WifiConfigStore;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Implements Dialogable so a host can close this view's confirmation and loading dialogs through
 * dismissDialogs.
 */
public class SettingStorageSetting extends UpLinearLayout implements Dialogable {
    /**
     * Static, so every instance shares it and each constructor overwrites it. The label and
     * placeholder cells of all rows use it as their fixed width, which keeps the input column
     * lined up.
     */
    public static int labelWidth = 20;
    Spinner storageModeSpinner;
    EditText usernameInput;
    EditText passwordInput;
    LinearLayout urlLayout;
    LinearLayout formLayout;
    ListSpinnerAdapter storageAdapter;
    TextView urlText;

    // values loaded from the device
    private static class StorageState {
        /**
         * Set inside the first request of loadSettings. validateAndSave and saveSettings
         * dereference it, so they need a load that has already succeeded.
         */
        SdcardMode sdcardMode;
        UserInformation userInfo;
        /**
         * Nothing in this class assigns it, so it keeps its default unless set elsewhere. It picks
         * which end-busy call loadSettings makes.
         */
        boolean sdcardPresent;
    }
    
    /**
     * Final holder shared by the load and save chains; only its fields change.
     */
    private final StorageState storageState = new StorageState();
    /**
     * Kept so dismissDialogs can cancel the last confirmation dialog; it stays null until
     * showConfirmDialog first runs.
     */
    private AlertDialog confirmDialog=null;
    /**
     * Starting size in sp. The constructor replaces it with the fitted size before any row is
     * built, and each row's text views then read it.
     */
    int textSize=15;

    /**
     * Cancels the confirmation dialog only when it exists and is showing. The loading dialog is
     * dismissed on every call, whether or not it is showing.
     */
    @Override
    public void dismissDialogs() {
        if(null != confirmDialog && confirmDialog.isShowing()) {
            confirmDialog.cancel();
        }
        LoadingDialog.dismiss();
    }

    public SettingStorageSetting(Context context) {
        super(context);

        // Fits the text size so this sample line fits the 25 dp width passed in. The result feeds
        // every label, input, checkbox and spinner entry.
        String sample="-Storage Password:--Network-disconnected-";
        textSize=TextLayoutUtils.fitTextSizeToWidth(getContext(),textSize,CommonUtils.dpToPixels(getContext(),25.0f),sample);
        Paint tp=new Paint();
        tp.setTypeface(Typeface.DEFAULT_BOLD);
        tp.setTextSize(CommonUtils.spToPx(getContext(),textSize));

        // The label width comes from measuring this prefix in bold at the fitted size, then adding
        // 10 dp and 0.5 so the int cast rounds. For example, 140.3 px of text plus 20 px at
        // density 2.0 gives (int)160.8 = 160.
        String text="Storage Passwo";
        labelWidth=(int)(tp.measureText(text)+CommonUtils.dpToPixels(getContext(),10.0f)+0.5f);

        int margin=CommonUtils.dpToPixels(getContext(),10.0f);

        this.setOrientation(VERTICAL);

        formLayout = new LinearLayout(getContext());
        formLayout.setOrientation(VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(margin,margin,margin,margin);

        formLayout.setLayoutParams(layoutParams);
        this.addView(formLayout);

        // Row order here is the on-screen order, because each add method appends to formLayout.
        // The save button comes last so it sits below the rows.
        addUsernameRow();
        addPasswordRow();
        addStorageModeRow();
        addUrlRow();

        addSaveButton();
        // Runs after addPasswordRow because it needs passwordInput to be non-null.
        setEditorActionListenerClearFocus(passwordInput);

        // show a loading dialog, then fetch the storage settings from the device
        LoadingDialog.show(getContext(),"", getContext().getString(R.string.retrieving));
        // Runs last, so the spinner and inputs it fills already exist.
        loadSettings(context);
    }
    /**
     * Sends the reboot request through refreshTimeThen. On success it broadcasts a reboot; on
     * error it broadcasts a failed result. It is called only after a save that changed the storage
     * mode.
     */
    private void rebootDevice() {
        R2ApiService api = RetrofitRxJavaHelper.api();
        refreshTimeThen(api, api.reboot())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Reset>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(Reset reset) {
                        CommonUtils.sendRebootBroadcast(getContext());
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.sendFailGetResultBroadcast(getContext());
                    }

                    @Override
                    public void onComplete() {}
                });
    }
    private Button createButton(String buttonLabel){
        Context context = getContext();
        final float scale = context.getResources().getDisplayMetrics().density;
        // Converts 5 dp to pixels, adding 0.5 so the cast rounds instead of truncating. At density
        // 2.0 this gives (int)10.5 = 10 px, which sets the right margin and half the horizontal
        // padding.
        int marginOffset = (int) (5 * scale + 0.5f);
        Button button = new Button(context);
        button.setTextSize(15);
        button.setTextColor(Color.BLACK);
        button.setText(buttonLabel);
        button.setBackgroundResource(R.drawable.button_bg);
        button.setPadding(2*marginOffset, 0, 2*marginOffset, 0);

        LinearLayout.LayoutParams svLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        svLayoutParams.gravity = Gravity.END;
        svLayoutParams.topMargin = (int) (10 * scale + 0.5f);
        svLayoutParams.rightMargin = marginOffset;
        button.setLayoutParams(svLayoutParams);
        // Appends the button to formLayout as a side effect, so its position depends on when the
        // call is made.
        formLayout.addView(button);
        return button;
    }
    /**
     * Runs for the confirmation dialog's Yes button. It shows the loading dialog and then saves
     * with the current field values.
     */
    private void onConfirmSave(Context context,DialogInterface dialog, int which)
    {
        LoadingDialog.show(context,R.string.retrieving);
        saveSettings(context);
    }
    /**
     * Does nothing, because AlertDialog closes itself when one of its buttons is pressed.
     */
    private static void onCancelClick(DialogInterface dialog, int which)
    {

    }
    
    /**
     * Shared styling for labels and inputs. Only EditText instances also become single-line and
     * get the printable-character key listener.
     */
    private void styleTextView(TextView textView) {
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(textSize);
        textView.setGravity(Gravity.START);
        if(textView instanceof EditText) {
            textView.setSingleLine();
            CommonUtils.setPrintableKeyListener((EditText) textView);
        }
    }

    private void addUsernameRow() {
        LinearLayout rowLayout = new LinearLayout(getContext());
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        CommonUtils.applyMatchWidthParams(rowLayout);

        TextView label = new TextView(getContext());
        this.styleTextView(label);
        label.setFocusableInTouchMode(true);
        label.setText(ResourceUtils.getStringById(getContext(),R.string.username));
        CommonUtils.applyFixedWidthParams(label,labelWidth);
        rowLayout.addView(label);

        // The returned input has already been added to rowLayout by CommonUtils.addEditText. Its
        // length is capped at 32 characters, while validateAndSave requires at least 5.
        usernameInput =CommonUtils.addEditText(rowLayout);
        this.styleTextView(usernameInput);
        CommonUtils.setMaxLength(usernameInput,32);
        formLayout.addView(rowLayout);
    }

    private void addPasswordRow() {
        LinearLayout rowLayout = new LinearLayout(getContext());
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        CommonUtils.applyMatchWidthParams(rowLayout);

        TextView label = new TextView(getContext());
        this.styleTextView(label);
        label.setText(ResourceUtils.getStringById(getContext(),R.string.password));
        CommonUtils.applyFixedWidthParams(label,labelWidth);
        rowLayout.addView(label);

        passwordInput =CommonUtils.addEditText(rowLayout);
        this.styleTextView(passwordInput);
        CommonUtils.setMaxLength(passwordInput,32);
        // The password starts hidden; the Visible checkbox below switches it.
        CommonUtils.setPasswordVisible(passwordInput,false);
        CommonUtils.setPrintableKeyListener(passwordInput);
        int margin = CommonUtils.dpToPixels(getContext(),10.0f);
        formLayout.addView(rowLayout);

        rowLayout = new LinearLayout(getContext());
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        CommonUtils.applyMatchWidthParams(rowLayout);

        // An empty cell as wide as a label pushes the checkbox into the input column.
        TextView cbPlaceHolder = new TextView(getContext());
        this.styleTextView(cbPlaceHolder);
        cbPlaceHolder.setText("");
        CommonUtils.applyFixedWidthParams(cbPlaceHolder,labelWidth);
        rowLayout.addView(cbPlaceHolder);

        CheckBox cb = new CheckBox(getContext());
        cb.setTextSize(textSize);
        cb.setText(ResourceUtils.getStringById(getContext(),R.string.Visible));
        // Shows or hides the password text every time the box is toggled.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CommonUtils.setPasswordVisible(passwordInput,isChecked);
            }
        });
        rowLayout.addView(cb);

        rowLayout.setPadding(0, margin, 0, 0);
        formLayout.addView(rowLayout);
    }
    private void addStorageModeRow() {
        LinearLayout rowLayout = new LinearLayout(getContext());
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        CommonUtils.applyMatchWidthParams(rowLayout);

        TextView label = new TextView(getContext());
        this.styleTextView(label);
        label.setText(ResourceUtils.getStringById(getContext(),R.string.storage_mode));
        CommonUtils.applyFixedWidthParams(label,labelWidth);
        rowLayout.addView(label);

        // Gets no adapter here; updateFields attaches one the first time data arrives.
        storageModeSpinner = new Spinner(getContext());
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        storageModeSpinner.setLayoutParams(layoutParams);
        rowLayout.addView(storageModeSpinner);
        
        int margin = CommonUtils.dpToPixels(getContext(),10.0f);
        rowLayout.setPadding(0, margin, 0, 0);
        formLayout.addView(rowLayout);
    }

    private void addUrlRow() {
        // The returned list holds the row layout, the label and the value view, in that order, as
        // the casts below use them. The row stays GONE until updateFields shows it.
        ArrayList<Object> ret = TextLayoutUtils.createTextRow(getContext(), labelWidth, ResourceUtils.getStringById(getContext(), R.string.storage_share_url), textSize);
        urlLayout = (LinearLayout) ret.get(0);
        int margin = CommonUtils.dpToPixels(getContext(),10.0f);
        urlLayout.setPadding(0, margin, 0, 0);
        urlLayout.setVisibility(View.GONE);
        formLayout.addView(urlLayout);

        TextView temp = (TextView) ret.get(1);
        styleTextView(temp);
        temp = (TextView) ret.get(2);
        styleTextView(temp);

        urlText = temp;
    }

    /**
     * Always passes showAccess as false, so a load through this path hides the URL row.
     */
    private void setStorageFields(String username,String password,int storageIndex) {
        updateFields(username, password, false, false, null, storageIndex);
    }

    private void updateFields(String username, String password, boolean showAccess, boolean clearAccess, String shareUrl, int StorageModeIndex) {

        usernameInput.setText(username);
        passwordInput.setText(password);
        // The adapter is built once, with two entries at positions 0 and 1. Later calls only
        // change the selection.
        if(null == storageAdapter) {
            ArrayList<String> list = new ArrayList<>();
            list.add(getContext().getResources().getString(R.string.Storage_Mode1));
            list.add(getContext().getResources().getString(R.string.Storage_Mode2));
            storageAdapter = new ListSpinnerAdapter(list,textSize,getContext());
            storageModeSpinner.setAdapter(storageAdapter);
        }

        // Passes false so the spinner jumps to the index without animating.
        storageModeSpinner.setSelection(StorageModeIndex,false);
        if(showAccess && StorageModeIndex == 2) {
            if (shareUrl == null) {
                urlLayout.setVisibility(View.VISIBLE);
                urlText.setText(getContext().getResources().getString(R.string.storage_share_url_unknown));
            } else {
                urlLayout.setVisibility(View.VISIBLE);
                shareUrl = "http://" + shareUrl;
                urlText.setText(shareUrl);
            }
        } else {
            urlLayout.setVisibility(View.GONE);
        }

    }
    /**
     * Shown only from validateAndSave when the selected mode differs from the loaded one. Yes
     * leads to onConfirmSave; No does nothing more.
     */
    private void showConfirmDialog() {
        Context context=getContext();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,R.style.AlertDialogStyle);
        SettingStorageSetting self=this;
        AlertDialog dialog=alertDialogBuilder
                .setMessage(R.string.storage_mode_change)
                .setNegativeButton( R.string.no,(di,which)->{
                    onCancelClick(di,which);
                })
                .setPositiveButton(R.string.yes,(di,which)->{
                    self.onConfirmSave(context,di,which);
                })
        .create();
        dialog.show();
        // Stores the dialog only after show(), replacing any earlier reference.
        this.confirmDialog=dialog;
    }

    /**
     * The storage mode is fetched first and stored in storageState before the user information request.
     * onNext reads both, and saveSettings and validateAndSave rely on storageState.sdcardMode being set.
     */
    public void loadSettings(Context context) {
        R2ApiService api = RetrofitRxJavaHelper.api();
        // Chains the two reads with flatMap, so the user-information request starts only after the
        // storage mode has arrived.
        api.sdcardStorageMode()
                .flatMap(new Function<SdcardMode, ObservableSource<UserInformation>>() {
                    @Override
                    public ObservableSource<UserInformation> apply(SdcardMode response) throws Throwable {
                        storageState.sdcardMode=response;
                        UserInformation info=new UserInformation();
                        info.type = "sdcard";
                        // The request body is an sdcard-typed UserInformation that carries the
                        // current session value.
                        info.sessionId = MobilinkApplication.getSessionValue();
                        RequestBody requestBody= CommonUtils.toJsonBody(info);

                        return api.userInformation(requestBody);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInformation>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    // Runs on the main thread. It copies the loaded credentials into
                    // WifiConfigStore, which validateAndSave later uses as the "unchanged"
                    // baseline, and then fills the fields.
                    @Override
                    public void onNext(UserInformation response) {
                         storageState.userInfo=response;
                         WifiConfigStore.username=storageState.userInfo.username;
                         WifiConfigStore.password=storageState.userInfo.password;

                         String strUsername=WifiConfigStore.username;
                        String strPassword=WifiConfigStore.password;
                        int index=storageState.sdcardMode.getSdcardModeIndex();
                        setStorageFields(strUsername,strPassword,index);
                        markLoaded();
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Whichever busy-end call is taken, the loading dialog is then dismissed.
                        if(storageState.sdcardPresent) {
                            endBusyWithSuccess();
                        } else {
                            endBusyWithFailure();
                        }
                        LoadingDialog.dismiss();
                    }

                    // Broadcasts the failure after a 200 ms pause. This handler does not fill
                    // storageState.userInfo.
                    @Override
                    public void onError(Throwable e) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Username, password and selected index are read once at call time, so edits made while the
     * requests run do not change what is sent.
     */
    public void saveSettings(Context context) {
        markBusy();
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        int selectedIndex =storageModeSpinner.getSelectedItemPosition();
        int prevIndex = storageState.sdcardMode.getSdcardModeIndex();
        // Worked out before the requests, because onNext overwrites storageState.sdcardMode with
        // the new index.
        boolean storageModeChanged = (prevIndex!=selectedIndex);

        R2ApiService api = RetrofitRxJavaHelper.api();
        SetUserInformation information = new SetUserInformation();
        information.username = username;
        information.password = password;
        information.setTypeSdcard();

        // Sends the credentials first; the mode change is sent only after that call succeeds.
        refreshTimeThen(api,api.setUserInformation(CommonUtils.toJsonBody(information)))
                .flatMap(new Function<SetUserInformation, ObservableSource<SdcardMode>>() {
                    @Override
                    public ObservableSource<SdcardMode> apply(SetUserInformation response) throws Throwable {
                        SdcardMode mode=new SdcardMode();
                        // The mode is sent as the spinner position written as a string, so
                        // position 1 becomes "1".
                        mode.mode = String.valueOf(selectedIndex);
                        RequestBody requestBody= CommonUtils.toJsonBody(mode);
                        return api.sdcardChangeStorageMode(requestBody);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SdcardMode>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    // Updates the loaded mode and the stored credentials only after both requests
                    // succeed, so the next validateAndSave treats these values as unchanged.
                    @Override
                    public void onNext(SdcardMode result) {
                        storageState.sdcardMode.setSdcardModeIndex(selectedIndex);
                        WifiConfigStore.username=username;
                        WifiConfigStore.password=password;

                        endBusyWithSuccess();
                        // a storage mode change only takes effect after a reboot
                        if(storageModeChanged) {
                            rebootDevice();
                        } else {
                            LoadingDialog.dismiss();
                        }
                    }

                    // A failure in either request lands here, and the stored credentials and mode
                    // stay as they were.
                    @Override
                    public void onError(Throwable e) {
                        // endBusyWithFailure ends the busy state with the failure toast.
                        endBusyWithFailure();
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns without any message when the mode, username and password all match the loaded
     * values.
     */
    public void validateAndSave() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        int selectedIndex = storageModeSpinner.getSelectedItemPosition();
        int currentMode=storageState.sdcardMode.getSdcardModeIndex();

        if(selectedIndex==currentMode && username.equals(WifiConfigStore.username) &&password.equals(WifiConfigStore.password)) {
            return;
        }
        // Both checks come after the unchanged check, so unchanged short credentials produce no
        // toast. For example, a 4-character username such as "abcd" shows username_too_short and
        // stops before the password is checked.
        if(username.length() < 5) {
            Toast.makeText(getContext(), R.string.username_too_short,Toast.LENGTH_SHORT).show();
            return;
        }
        if(password.length() < 5) {
            Toast.makeText(getContext(),R.string.password_too_short,Toast.LENGTH_SHORT).show();
            return;
        }

        // An unchanged mode saves at once behind the loading dialog. A changed mode goes through
        // the confirmation dialog, which also leads to a reboot after saving.
        if(currentMode==selectedIndex) {
            LoadingDialog.show(getContext(),"", getContext().getString(R.string.retrieving));
            saveSettings(getContext());
        } else {
            showConfirmDialog();
        }
    }

     /**
      * Package-private; the constructor calls it after all the rows, so the button lands at the
      * bottom of formLayout.
      */
     void addSaveButton() {
        Button saveButton =createButton(ResourceUtils.getStringById(getContext(),R.string.Save));
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                clearFocusedChild();
                // The keyboard is hidden and focus cleared before the isBusyOrLoading() check, so a
                // click while not loaded or busy still closes the keyboard.
                if(isBusyOrLoading()) {
                    return;
                }
                validateAndSave();
            }
        });
    }
}
