/*
 * Runs the software update page: it shows the current versions, checks for a new release, starts a
 * download after a battery check, shows a progress dialog while installing, and offers reboot or
 * clearing of the update state. The constructor builds the views, then loadStatus chains battery,
 * version and detail requests and ends by starting the one-second poller. The callbacks of the
 * check, abandon, download and clear requests set flags in updateState, and PollObserver turns
 * those flags into screen changes when a poll reports the matching device state. A shared executor
 * and the scheduledTasks map hold the poller and the percentage ticker under fixed keys, so
 * neither is started twice until it is stopped.
 */
package com.renrolix.mobilink.jazzwifi2.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import io.reactivex.rxjava3.functions.Function;

import com.google.gson.JsonObject;
import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.fota.ActionsOfFota;
import com.renrolix.mobilink.jazzwifi2.http.json.fota.UpdateDetail;
import com.renrolix.mobilink.jazzwifi2.http.json.local.AboutSoftwareVersion;
import com.renrolix.mobilink.jazzwifi2.http.json.local.Battery;
import com.renrolix.mobilink.jazzwifi2.http.json.local.Reset;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.LinkContext;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;

import callback.Dialogable;
import i.StatusResolver;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import loading.LoadingDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.CommonUtils;
import app.util.FontHelper;
import app.util.TextLayoutUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Software update page. Request callbacks set flags in updateState. The one-second poller (FotaPoller
 * with PollObserver) checks those flags against the FOTA state the device reports, so each screen
 * change happens only once.
 */
public class PageUpdate extends UpLinearLayout implements Dialogable {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The context passed to the constructor; resources are read through it, while several request
     * methods use getContext() instead.
     */
    Context context;

    TextView detailText;
    TextView releaseNoteText;
    TextView titleText;
    Button primaryButton;
    Button secondaryButton;
    /**
     * Belongs to the update dialog layout and is bound only when showUpdateDialog first builds
     * that dialog, so setProgress and the ticker need the dialog to exist before they run.
     */
    ProgressBar progressBar;
    /**
     * 0:当前是正常状态
     * 1:正在检查新版本
     */
    int fotaMode = 0;
    boolean flagP = false;

    String[] summaryLines = null;

    //当前是否是检查更新状态
    private boolean checkMode;

    boolean flagQ = false;
    boolean infoShown = false;
    boolean flagT = false;
    boolean flagU = true;
    /**
     * Written by request callbacks that observe on the main thread and read by PollObserver, which
     * also runs there. loadStatus fills battery and version from inside its request chain.
     */
    final PageUpdateState updateState = new PageUpdateState();
    /**
     * PollObserver passes each polled detail through this before any state is checked.
     */
    final StatusResolver statusResolver = new StatusResolver();

    TextView infoText;
    boolean summaryShown = false;

    /**
     * The five sizes below are pixel values set in initViews from 20 dp margins, 5 dp spacing and
     * 15 dp padding.
     */
    int topMargin = 0;
    int startMargin = 0;
    int endMargin = 0;
    int spacing = 0;
    int padding = 0;

    int checkCount = 0;


    /**
     * Set by showReleaseInfo. Mode 3 of showUpdateDialog puts it in the downloaded message and
     * uses a generic text while it is still null.
     */
    private String releaseVersion;
    private String versionLabel;
    private String checkLabel;
    private String retryLabel;
    private String sizeLabel;
    private String dateLabel;
    private String cancelLabel;
    private String updatedToast;
    /**
     * A spinner owned by this page, created on first use. It is separate from the LoadingDialog
     * helper that most requests use, so dismissLoading and LoadingDialog.dismiss close different
     * dialogs.
     */
    private ProgressDialog loadingDialog;
    /**
     * Built once by showUpdateDialog and reused across its modes. dismissUpdateDialog nulls it so
     * the next call builds a new one, but dismissDialogs only dismisses it.
     */
    Dialog updateDialog;
    /**
     * Counted by FotaPoller on each tick it does not skip, and reset to zero by startPolling and
     * on every thirtieth tick.
     */
    int pollTicks;
    /**
     * While true, the ticker keeps showing the percentage but stops advancing the dots.
     */
    boolean tickStopped;

    /**
     * These dialog views are bound in showUpdateDialog and written directly by loadStatus and
     * PollObserver to customise the failure screen.
     */
    TextView dialogMessage;
    TextView dialogTitle;
    TextView dialogDetail;

    /**
     * Number of dots after the percentage, 0 to 3. It is reset when a ticker starts and wraps to 0
     * after 3.
     */
    private int tickIndex = 0;
    Button dialogButton1;
    Button dialogButton2;
    Button dialogButton3;
    TextView percentText;
    /**
     * Running periodic tasks by key: fota_wait_state for the poller and fota_updating_wait for the
     * ticker. A present key blocks a second start, and the stop methods remove it.
     */
    private Map<String, Future<?>> scheduledTasks;
    /**
     * Created lazily by whichever task starts first: 3 threads from the ticker, 6 from polling.
     * dismissDialogs shuts it down without clearing it, so scheduling on it afterwards throws
     * RejectedExecutionException.
     */
    private ScheduledExecutorService executor = null;
    /**
     * Held while the update dialog is showing; acquireWakeLock and releaseWakeLock are tied to its
     * show and dismiss listeners.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * The most recent alert built by showErrorDialog or showBatteryDialog, kept so dismissDialogs
     * can close it.
     */
    private AlertDialog alertDialog = null;
    /**
     * Time of the last click that debounceClick accepted, in epoch milliseconds. It starts at 0,
     * so the first call is always accepted.
     */
    private long lastClickTime = 0;
    /**
     * In read-only mode showRetryView leaves the cancel button hidden.
     */
    public boolean readOnly = false;


    /**
     * Order matters: initViews creates the views that resetCheckView touches, and loadStatus runs
     * last, after the LoadingDialog helper is shown; its success path dismisses that dialog.
     */
    public PageUpdate(Context context, boolean isReadOnly) {
        super(context);

        this.context = context;
        this.setOrientation(VERTICAL);

        checkCount = 0;
        fotaMode = 0;
        flagP = false;
        flagQ = false;
        infoShown = false;
        flagT = false;
        flagU = true;
        summaryShown = false;
        tickStopped = false;

        readOnly = isReadOnly;
        initViews();
        resetCheckView();

        LoadingDialog.show(context, R.string.fetching_data);
        loadStatus(context);
    }

    /**
     * Asks the device to drop the found update. An OK reply only sets abandonPending, and a later
     * poll that lands in PollObserver's default branch clears the flag, resets the check view and
     * closes the loading dialog. With abandon true the request is chained through refreshTimeThen;
     * the cancel button is the caller and passes true.
     */
    private void abandonUpdate(boolean abandon) {
        Context ctx = getContext();
        LoadingDialog.show(ctx, R.string.fetching_data);
        final R2ApiService service1 = RetrofitRxJavaHelper.api();

        Observable<ActionsOfFota> abandonObservable = service1.fotaCheckAbandon();
        if (abandon) {
            abandonObservable = refreshTimeThen(service1, abandonObservable);
        }

        abandonObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ActionsOfFota>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ActionsOfFota value) {
                        // A result that is not OK clears the flag, so the poller makes no screen
                        // change for this request.
                        if (value.isResultOk()) {
                            updateState.abandonPending = true;
                        } else {
                            updateState.abandonPending = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateState.abandonPending = false;
                        CommonUtils.sendFailGetResultBroadcast(ctx);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Second step of the install path, after the primary button finds the device online. It asks
     * for the battery state, then either starts the download or closes the loading dialog and
     * explains the refusal. When the download starts, the loading dialog stays up until
     * PollObserver sees the updating state.
     */
    private void checkBattery() {
        Context ctx = getContext();
        final R2ApiService service = RetrofitRxJavaHelper.api();
        Observable<Battery> abandonObservable = service.batteryInformation();
        abandonObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Battery>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Battery value) {
                        if (value.isCanFota()) {
                            startDownload(service);
                        } else {
                            LoadingDialog.dismiss();
                            // fota start fail,
                            if (value.isBatteryNotReady()) {
                                showBatteryDialog(R.string.fota_is_not_start_power_low);
                            } else {
                                showBatteryDialog(R.string.fota_is_not_start_power_high);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.sendFailGetResultBroadcast(ctx);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Starts the download. An OK result sets downloadPending, and PollObserver opens the
     * installing dialog (mode 2) on the first poll that reports updating. Any other result closes
     * the loading dialog at once.
     */
    private void startDownload(R2ApiService service) {
        Context ctx = getContext();
        Observable<ActionsOfFota> abandonObservable = service.fotaDownload();
        abandonObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ActionsOfFota>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ActionsOfFota value) {
                        if (value.isResultOk()) {
                            updateState.downloadPending = true;
                        } else {
                            LoadingDialog.dismiss();
                            updateState.downloadPending = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateState.downloadPending = false;
                        CommonUtils.sendFailGetResultBroadcast(ctx);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Runs from the failure dialog's detail button. It first closes and forgets the update dialog,
     * so a later showUpdateDialog builds a fresh one, then sends the clear request chained through
     * refreshTimeThen. The loading dialog closes on the reply, and clearPending lets the next
     * default-state poll reset the check view.
     */
    private void clearFota() {
        dismissUpdateDialog();
        Context ctx = getContext();
        final R2ApiService service = RetrofitRxJavaHelper.api();
        LoadingDialog.show(ctx, R.string.fetching_data);
        refreshTimeThen(service, service.fotaClear())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ActionsOfFota>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ActionsOfFota value) {
                        LoadingDialog.dismiss();
                        if (value.isResultOk()) {
                            updateState.clearPending = true;
                        } else {
                            updateState.clearPending = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.sendFailGetResultBroadcast(ctx);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the reboot through refreshTimeThen. A normal reply changes nothing here; only onError
     * acts, by sending the reboot broadcast.
     */
    private void rebootDevice() {
        Context ctx = getContext();
        final R2ApiService service = RetrofitRxJavaHelper.api();
        refreshTimeThen(service, service.reboot())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Reset>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Reset value) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.sendRebootBroadcast(ctx);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Shows the hardware label and the software and web UI versions as three lines, sized so that
     * the longest line fits. The longest line is found with two comparisons. Ties between the
     * software and web lines go to the software line, and a tie with the hardware line goes to the
     * hardware line. For example, lengths 12, 20 and 18 for hardware, software and web select the
     * software line.
     */
    private void showVersionInfo(String softwareVersion, String webUiVersion) {


        String hardwareVersion = context.getResources().getString(R.string.hardware_version);
        String xSoftwareVersion = context.getResources().getString(R.string.software_version) + ": " + softwareVersion;
        String xWebUiVersion = context.getResources().getString(R.string.web_ui_version) + ": " + webUiVersion;
        String summaryText = hardwareVersion + "\n" + xSoftwareVersion + "\n" + xWebUiVersion;
        String toMeasureString;

        String longerLine = xWebUiVersion;
        if (xWebUiVersion.length() > xSoftwareVersion.length()) {
            longerLine = xWebUiVersion;
        } else {
            longerLine = xSoftwareVersion;
        }

        if (longerLine.length() > hardwareVersion.length()) {
            toMeasureString = longerLine;
        } else {
            toMeasureString = hardwareVersion;
        }


        int mwidth = CommonUtils.dpToPixels(context, startMargin + endMargin);
        // 18 is passed as the size to start from, and the returned size applies to all three
        // lines.
        int textSize = TextLayoutUtils.fitTextSizeToWidth(context, 18, mwidth, toMeasureString);
        infoText.setTextSize(textSize);
        infoText.setText(summaryText);
        infoText.setVisibility(VISIBLE);
        infoShown = true;
    }


    /**
     * Takes a JSON string with release_version, size, date and release_note, built by the callers
     * from an UpdateDetail. It fills the detail and release-note views and stores the version for
     * the reboot dialog. A missing key, a non-string value or a non-numeric size is caught and
     * only printed. A failure after the first three keys are read still leaves releaseVersion
     * updated while the views keep their old text.
     */
    final void showReleaseInfo(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            String version = (String) json.get("release_version");
            String size = (String) json.get("size");
            String date = (String) json.get("date");
            releaseVersion = version; //used in dialog

            // Converts bytes to megabytes with two decimals in Locale.ROOT, so the decimal point
            // does not depend on the device locale: 1572864 bytes give 1.5, formatted as 1.50 and
            // then passed to trimTrailingZeros. The * 100 / 100 leaves the value unchanged.
            size = CommonUtils.trimTrailingZeros(String.format(Locale.ROOT, "%.2f", Long.parseLong(size) * 1.0f / 1024 / 1024 * 100 / 100));
            // Strips .000 and Z and turns T into a space, so an ISO-style timestamp reads as date,
            // space, time.
            date = date.replace(".000", "").replace("Z", "").replace("T", " ");


            String summaryText;
            String toMeasureString;
            String str1, str2, str3;
            str1 = versionLabel + version;
            str2 = sizeLabel + size;
            str3 = dateLabel + date;


            if (summaryLines == null) {
                summaryLines = new String[3];
            }
            summaryLines[0] = str1;
            summaryLines[1] = str2;
            summaryLines[2] = str3;


            // Ties go to str2 here and to str3 below, so with equal lengths the date line is
            // measured.
            String longerLine = str1;
            if (str1.length() > str2.length()) {
                longerLine = str1;
            } else {
                longerLine = str2;
            }

            if (longerLine.length() > str3.length()) {
                toMeasureString = longerLine;
            } else {
                toMeasureString = str3;
            }


            // Unlike showVersionInfo, the width here also includes padding.
            int mwidth = CommonUtils.dpToPixels(getContext(), startMargin + endMargin + padding);
            int textSize = TextLayoutUtils.fitTextSizeToWidth(getContext(), 18, mwidth, toMeasureString);

            // The M unit is appended only to the displayed size line; summaryLines and the
            // measured string do not include it.
            summaryText = str1 + "\n" + str2 + "M" + "\n" + str3;

            String note = (String) json.get("release_note");
            note = note.replace("\r\n", "\n");
            detailText.setTextSize(textSize);
            detailText.setText(summaryText);

            releaseNoteText.setText(note);
            detailText.setVisibility(VISIBLE);
            releaseNoteText.setVisibility(VISIBLE);
            summaryShown = true;
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
        }
    }


    //显示检查错误信息
    private void showErrorDialog() {
        Context ctx = getContext();
        // Kept in alertDialog so dismissDialogs can dismiss it. Only the most recent alert is tracked.
        AlertDialog dialog = new AlertDialog.Builder(ctx, R.style.MyDialogTheme)
                .setTitle(R.string.check_update)
                .setMessage(R.string.connect_network_tips)
                .setNegativeButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        dialog.show();
        alertDialog = dialog;
    }

    // 显示电池电量信息
    private void showBatteryDialog(@StringRes int stringResId) {

        Context ctx = getContext();
        AlertDialog dialog = new AlertDialog.Builder(ctx, R.style.MyDialogTheme)
                .setMessage(stringResId)
                .setNegativeButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        // Only a touch outside is blocked; the dialog stays cancelable, so the back key can still
        // close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        alertDialog = dialog;
    }


    /**
     * Builds the spinner once, with the first message it is given. Later calls reuse it and do not
     * apply a different msg. It cannot be cancelled by the back key or by touching outside, so
     * dismissLoading must close it.
     */
    private void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getContext());
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setIndeterminate(true);
            loadingDialog.setMessage(msg);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
        }
        loadingDialog.show();
    }


    /**
     * Starts a once-per-second task on the shared executor that shows the bar's current percentage
     * followed by 0 to 3 dots. The task reads progressBar on each run rather than using a stored
     * value. It must be called from a thread with a looper, because the handler that posts the
     * text is bound to the calling thread; the callers here run on the main thread.
     */
    private void startProgressTicker(int percent) {
        if (executor == null) {
            // Create the specified number of threads
            executor = new ScheduledThreadPoolExecutor(3);
        }
        if (scheduledTasks == null) {
            scheduledTasks = new HashMap<>();
        }

        String key = "fota_updating_wait";
        if (scheduledTasks.containsKey(key)) {
            return;
        }
        tickIndex = 0;
        final Handler handler = new Handler(Looper.myLooper());
        Runnable task = new Runnable() {
            public void run() {

                // Over five ticks at 45 percent the text reads 45%, 45%., 45%.., 45%... and then
                // 45% again.
                if (tickIndex > 3) {
                    tickIndex = 0;
                }
                int percent = progressBar.getProgress();
                // A negative progress is shown as 0%.
                String txt = (percent >= 0 ? percent : 0) + "%";
                if (tickIndex == 0) {

                } else if (tickIndex == 1) {
                    txt += ".";
                } else if (tickIndex == 2) {
                    txt += "..";
                } else if (tickIndex == 3) {
                    txt += "...";
                }

                if (!tickStopped) {
                    tickIndex++;
                }

                String txt2 = txt;
                // The task runs on an executor thread, so the text is set through the handler on
                // the caller's thread.
                handler.post(() -> setPercent(txt2));

            }

            private void setPercent(String txt) {
                percentText.setText(txt);
            }
        };
        // Schedule the task to run every 1 second with an initial delay of 0
        ScheduledFuture<?> scheduledTask = executor.scheduleAtFixedRate(task, 0, 1, TimeUnit.SECONDS);
        scheduledTasks.put(key, scheduledTask);
    }

    private void setTypeface(TextView... views) {
        // Loads the light font once and applies it to every view passed in.
        Typeface micRomaFont = FontHelper.loadTypeface(getContext(), FontHelper.lightFontPath);
        for (TextView textView : views) {
            textView.setTypeface(micRomaFont);
        }
    }

    /**
     * cancel(true) can interrupt a run in progress. Removing the key lets a later setProgress
     * start a new ticker.
     */
    final void stopProgressTicker() {
        if (scheduledTasks == null) {
            return;
        }
        String key = "fota_updating_wait";
        Future<?> scheduledTask = scheduledTasks.remove(key);
        if (scheduledTask != null) {
            scheduledTask.cancel(true);
        }
    }


    /**
     * Puts the page back in check mode: the primary button shows the check label and starts a new
     * check, the release details and cancel button are hidden, and the note view shows the check
     * info text again.
     */
    final void resetCheckView() {
        checkMode = true;
        detailText.setVisibility(GONE);
        releaseNoteText.setText(context.getResources().getString(R.string.software_check_info));
        secondaryButton.setVisibility(GONE);
        primaryButton.setText(checkLabel);
    }

    //检测到有新版本时显示界面
    final void showRetryView() {
        // Leaves the release info visible. From now on the primary button runs the online check,
        // then checkBattery and the download, instead of a new check.
        checkMode = false;
        if (!readOnly) {
            secondaryButton.setVisibility(VISIBLE);
        }
        primaryButton.setText(retryLabel);
    }

    /**
     * Nulling the field makes the next showUpdateDialog build and show a new dialog. The dismiss
     * also releases the wake lock through the dismiss listener.
     */
    public void dismissUpdateDialog() {
        if (updateDialog != null) {
            if (updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
            updateDialog = null;
        }
    }

    /**
     * Closes only this page's spinner, not the LoadingDialog helper.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    /**
     * Teardown from Dialogable. It closes the update dialog, which releases the wake lock, the
     * spinner and the last alert, and then shuts the executor down. After shutdown the periodic
     * poller and ticker get no new runs. The fields and the scheduledTasks keys remain, so
     * startPolling returns early, and a closed updateDialog is reused without being shown again.
     */
    @Override
    public void dismissDialogs() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        dismissLoading();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (executor != null) {
            executor.shutdown();
        }
    }

    //开始进行新版本检查
    public void startCheck() {
        fotaMode = 1;
        infoShown = false;
        summaryShown = false;
        flagT = true;
        Context ctx = getContext();
        RetrofitRxJavaHelper.api().fotaCheck()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ActionsOfFota>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ActionsOfFota fota) {
                        if (fota != null && "0".equals(fota.result)) {
                            // Reset here so the five-poll limit counts from this check.
                            updateState.pollCount = 0;
                            updateState.checkPending = true;
                        } else {
                            updateState.checkPending = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateState.checkPending = false;
                        CommonUtils.sendFailGetResultBroadcast(ctx);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 首次依次请求电池信息、软件版本和升级详情
     *
     * @param context 上下文对象
     */
    public void loadStatus(Context context) {
        // The three requests run in sequence; a failure at any step skips the rest and goes to
        // onError. updateState.version is stored before fotaDetail, so onNext can read it.
        final R2ApiService service = RetrofitRxJavaHelper.api();
        service.batteryInformation().flatMap(new Function<Battery, ObservableSource<AboutSoftwareVersion>>() {
                    @Override
                    public ObservableSource<AboutSoftwareVersion> apply(Battery battery) throws Throwable {
                        updateState.battery = battery;
                        return service.softwareVersion();
                    }
                }).flatMap(new Function<AboutSoftwareVersion, ObservableSource<UpdateDetail>>() {
                    @Override
                    public ObservableSource<UpdateDetail> apply(AboutSoftwareVersion t) throws Throwable {
                        updateState.version = t;
                        UpdateDetail updateDetail = new UpdateDetail();
                        updateDetail.setTypeAllInformation();
                        RequestBody jsonBody = CommonUtils.toJsonBody(updateDetail);
                        return service.fotaDetail(jsonBody);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UpdateDetail updateDetail) {
                        //解析设备详细信息
                        updateState.detail = updateDetail;
                        // Relies on version having been stored by the second step of the chain.
                        showVersionInfo(updateState.version.getSoftwareVersion(), updateState.version.getWebUiVersion());


                        // Updating is checked first, then a new version. Otherwise the check view
                        // is shown, with a checking, success or failed state possibly on top. A
                        // device that is already updating opens mode 2 and sets updating, so later
                        // polls keep the progress moving.
                        if (updateDetail.isUpdating()) {
                            updateState.updating = true;
                            showUpdateDialog(2);
                            setProgress(updateDetail.getTheProgress());
                        } else if (updateDetail.hasNewVersion()) {
                            String releaseNote = updateDetail.releaseNote;
                            String version = updateDetail.version;
                            String size = updateDetail.size;
                            String date = updateDetail.date;
                            JsonObject json = new JsonObject();
                            json.addProperty("release_version", version);
                            json.addProperty("size", size);
                            json.addProperty("date", date);
                            json.addProperty("release_note", releaseNote);
                            showReleaseInfo(json.toString());
                            showRetryView();
                        } else {
                            resetCheckView();
                            if (updateDetail.isUpdateChecking()) {
                                // Lets the first poll that reports a new version display it.
                                updateState.checkDone = true;
                            } else if (updateDetail.isUpdateSuccess()) {
                                showUpdateDialog(3);
                            } else if (updateDetail.isUpdateFailed()) {
                                // The failure screen is mode 1 with its bar and buttons hidden and
                                // its detail button shown, whose listener from mode 1 calls
                                // clearFota.
                                showUpdateDialog(1);
                                dialogTitle.setText(context.getResources().getString(R.string.updating));
                                dialogMessage.setText(context.getResources().getString(R.string.fota_error_install));
                                progressBar.setVisibility(GONE);
                                percentText.setVisibility(GONE);
                                dialogButton1.setVisibility(GONE);
                                dialogButton2.setVisibility(GONE);
                                dialogDetail.setVisibility(VISIBLE);
                                dialogDetail.setText(R.string.clear_update_info);
                            }
                        }
                        markLoaded();
                        try {
                            // Blocks the main thread for 100 ms before the loading dialog is
                            // closed.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        LoadingDialog.dismiss();
                        // Polling starts only here, after a full successful load. If any of the
                        // three requests fails, onError only sends the broadcast and no polling
                        // starts.
                        startPolling();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The LoadingDialog shown by the constructor is not dismissed on this
                        // path.
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Reads the label strings, inflates the page layout, sizes its content, binds the views and
     * sets the button handlers. It must run before any method that touches those views.
     */
    void initViews() {

        updatedToast = context.getResources().getString(R.string.new_version);
        checkLabel = context.getResources().getString(R.string.check_now);
        retryLabel = context.getResources().getString(R.string.retry);
        versionLabel = context.getResources().getString(R.string.software_version3);
        sizeLabel = context.getResources().getString(R.string.size);
        dateLabel = context.getResources().getString(R.string.date);
        cancelLabel = context.getResources().getString(R.string.cancel);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();


        startMargin = endMargin = CommonUtils.dpToPixels(context, 20);
        topMargin = CommonUtils.dpToPixels(context, 20);
        spacing = CommonUtils.dpToPixels(context, 5);
        padding = CommonUtils.dpToPixels(context, 15);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching so that its layout params can be changed first; it is added
        // below with MATCH_PARENT.
        View root = inflater.inflate(R.layout.fous_info_view, this, false);
        LinearLayout content = root.findViewById(R.id.linearLayout);
        // The cast holds only while the layout places this LinearLayout inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getLayoutParams();
        // The content is the screen width minus both margins: on a 1080-pixel screen with 60-pixel
        // margins it is 960 pixels wide.
        int mwidth = dm.widthPixels - startMargin - endMargin;
        params.width = mwidth;
        params.topMargin = topMargin;
        content.setLayoutParams(params);

        TextView header = root.findViewById(R.id.title);
        titleText = root.findViewById(R.id.info_title);
        infoText = root.findViewById(R.id.info_text);
        detailText = root.findViewById(R.id.detail_text);
        releaseNoteText = root.findViewById(R.id.summary_2_value);


        infoText.setVisibility(View.GONE);
        detailText.setVisibility(View.GONE);


        secondaryButton = root.findViewById(R.id.secondaryButton);
        primaryButton = root.findViewById(R.id.primaryButton);


        TextView v1 = root.findViewById(R.id.title);
        v1.setText(context.getResources().getString(R.string.software_update));
        titleText.setText(context.getResources().getString(R.string.current_version));
        infoText.setText(""); // 当前版本等信息
        detailText.setText("");


        releaseNoteText.setText(context.getResources().getString(R.string.software_check_info));
        secondaryButton.setText(cancelLabel);
        secondaryButton.setVisibility(GONE);
        primaryButton.setText(checkLabel);

        LayoutParams pp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(root, pp);

        // The cancel button, shown by showRetryView, abandons the found update.
        secondaryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while isBusyOrLoading() returns true.
                if (isBusyOrLoading()) {
                    return;
                }
                abandonUpdate(true);
            }
        });
        primaryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBusyOrLoading()) {
                    return;
                }

                // Both branches first check that the device is online, through refreshTimeThen.
                // Check mode uses this page's spinner and then startCheck. Retry mode uses the
                // LoadingDialog helper and then checkBattery. Each path closes its own dialog
                // type, so the two dialogs must not be swapped.
                if (checkMode) {
                    showLoading(context.getResources().getString(R.string.checking_web));
                    final R2ApiService service = RetrofitRxJavaHelper.api();
                    refreshTimeThen(service, service.linkContext())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<LinkContext>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(LinkContext linkContext) {
                                    if (linkContext.isDeviceOnline()) {
                                        startCheck();
                                    } else {
                                        dismissLoading();
                                        showErrorDialog();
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
                } else {
                    LoadingDialog.show(context, R.string.fetching_data);
                    final R2ApiService service = RetrofitRxJavaHelper.api();
                    refreshTimeThen(service, service.linkContext())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<LinkContext>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(LinkContext linkContext) {
                                    if (linkContext.isDeviceOnline()) {
                                        checkBattery();
                                    } else {
                                        LoadingDialog.dismiss();
                                        showErrorDialog();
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
            }
        });
        setTypeface(header, titleText, infoText, detailText, releaseNoteText, secondaryButton, primaryButton);
    }


    /**
     * Returns true at most once per 2000 ms window. Clicks at 0, 1500 and 2500 ms return true,
     * false, true, because a rejected click does not move lastClickTime.
     */
    public boolean debounceClick() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) > 2000) {
            this.lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    /**
     * Keeps a single lock: it is created once, is not reference counted, and has a 10-minute
     * timeout, so it releases itself if the dialog stays open longer.
     */
    public void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "mobilink_jazz:waitLock");
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
        }
    }


    /**
     * Nulling the field lets the next dialog show acquire a fresh lock.
     */
    public void releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }


    /**
     * Mode 1 is the preparing state and the base of the failure screens, mode 2 is installing and
     * mode 3 is ready to reboot. Any other value only builds the dialog if it is missing. The
     * first call builds, shows and binds the views; later calls only rewrite them and do not show
     * the dialog again.
     */
    public void showUpdateDialog(int value) {

        if (updateDialog == null) {
            updateDialog = new Dialog(context, R.style.Dialog_NoFrameDialog);
            Window window = updateDialog.getWindow();
            window.setContentView(R.layout.update_wait_dialog);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog window is drawn at 90 percent opacity.
            lp.alpha = 0.9f;
            window.setAttributes(lp);
            // Not cancelable, so it closes only through dismissUpdateDialog or dismissDialogs.
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    acquireWakeLock();
                }
            });
            updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    releaseWakeLock();
                }
            });

            updateDialog.show();

            dialogTitle = window.findViewById(R.id.dialog_title);
            percentText = window.findViewById(R.id.waiting_text);
            dialogMessage = window.findViewById(R.id.dialog_content);
            progressBar = window.findViewById(R.id.progressBar);
            dialogDetail = window.findViewById(R.id.button_detail);
            dialogButton1 = window.findViewById(R.id.button1);
            dialogButton2 = window.findViewById(R.id.button2);
            dialogButton3 = window.findViewById(R.id.button3);

            dialogTitle.setText(context.getResources().getString(R.string.preparing));
            dialogMessage.setText("");
            dialogDetail.setText(context.getResources().getString(R.string.clear_info));
            dialogButton1.setText(context.getResources().getString(R.string.view_manual));
            dialogButton2.setText(context.getResources().getString(R.string.confirm_here));
            dialogButton3.setText(context.getResources().getString(R.string.auto_reboot));
            dialogDetail.setVisibility(GONE);
        }
        // Mode 1 resets the bar to 0% and hides every button. Callers that show a failure then
        // reveal the detail button, whose listener is set here.
        if (value == 1) {
            dialogTitle.setText(context.getResources().getString(R.string.preparing));
            percentText.setText("0%");
            dialogMessage.setText(context.getResources().getString(R.string.upgrade_consist_four_steps));
            progressBar.setProgress(0);
            dialogButton2.setVisibility(GONE);
            dialogButton1.setVisibility(GONE);
            dialogDetail.setVisibility(GONE);
            dialogButton3.setVisibility(GONE);

            dialogButton1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    debounceClick();
                }
            });

            dialogButton2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    debounceClick();
                }
            });
            dialogDetail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearFota();
                }
            });
        } else if (value == 2) {
            //// 正在升级过程中状态显示
            dialogTitle.setText(context.getResources().getString(R.string.updating));
            dialogDetail.setVisibility(GONE);
            dialogButton1.setVisibility(GONE);
            dialogButton2.setVisibility(GONE);
            dialogButton3.setVisibility(GONE);
            percentText.setText("0%");
            progressBar.setProgress(0);
            dialogMessage.setText(context.getResources().getString(R.string.install_str));
            dialogDetail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearFota();
                }
            });
        } else if (value == 3) {
            //// 升级成功状态显示
            String message;
            percentText.setText("100%");
            progressBar.setProgress(100);
            dialogTitle.setText(context.getResources().getString(R.string.ready_to_update));
            // releaseVersion stays null unless release info was shown during this page's life.
            if (releaseVersion != null) {
                message = context.getResources().getString(R.string.you_have_downloaded) + releaseVersion + ".\n" + context.getResources().getString(R.string.fota_dialog_rebootmsgtail);
            } else {
                message = context.getResources().getString(R.string.you_have_downloaded_unknow);
            }

            dialogMessage.setText(message);
            dialogDetail.setVisibility(GONE);

            dialogButton1.setVisibility(GONE);
            dialogButton2.setVisibility(GONE);
            dialogButton3.setVisibility(VISIBLE);
            dialogButton3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the LoadingDialog helper with the rebooting text before the request,
                    // and nothing here closes it.
                    LoadingDialog.show(context, "", context.getResources().getString(R.string.station_rebooting));
                    rebootDevice();
                }
            });
        }
    }

    /**
     * Schedules FotaPoller with a 1-second initial delay and 1 second between the end of one run
     * and the start of the next. A run returns once its request is subscribed, so the delay does
     * not wait for the reply. It creates a 6-thread executor if the ticker has not already created
     * one.
     */
    public void startPolling() {
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(6);
        }
        if (scheduledTasks == null) {
            // Initialize the HashMap
            scheduledTasks = new HashMap<>();
        }

        String key = "fota_wait_state";

        if (scheduledTasks.containsKey(key)) {
            return;
        }

        // Restarts the thirty-tick cycle for refreshTimeThen.
        pollTicks = 0;
        R2ApiService service = RetrofitRxJavaHelper.api();
        Context ctx = getContext();
        FotaPoller poller = new FotaPoller(PageUpdate.this, service, ctx);
        ScheduledFuture<?> scheduledTask = executor.scheduleWithFixedDelay(poller, 1, 1, TimeUnit.SECONDS);
        scheduledTasks.put(key, scheduledTask);
    }

    /**
     * At 100 the bar and text are fixed at 100% and the ticker stops. Any other value sets the bar
     * and starts the ticker if none is running; the ticker shows the new value on its next run.
     * The update dialog must already exist.
     */
    public void setProgress(int progress) {

        if (progress == 100) {
            progressBar.setProgress(100);
            percentText.setText("100%");
            stopProgressTicker();
            return;
        }
        progressBar.setProgress(progress);
        startProgressTicker(progress);
    }


    /**
     * cancel(true) can interrupt a poll run that is in progress. Removing the key allows
     * startPolling to schedule the poller again.
     */
    public void stopPolling() {
        if (scheduledTasks == null) return;
        String key = "fota_wait_state";
        Future<?> scheduledTask = scheduledTasks.remove(key);
        if (scheduledTask != null) {
            scheduledTask.cancel(true);
        }
    }


    /**
     * Flags set by request callbacks and consumed by PollObserver, plus the battery, version and
     * detail from the first load.
     */
    static class PageUpdateState {
        boolean checkPending;
        boolean checkDone;

        boolean abandonPending;
        boolean downloadPending;
        boolean updating;
        boolean rebootPending;
        boolean clearPending;
        /**
         * Counts default-state polls since the last startCheck while checkPending is set.
         */
        int pollCount = 0;
        Battery battery;
        AboutSoftwareVersion version;
        UpdateDetail detail;

        /**
         * Exactly 5 rather than at least 5: PollObserver adds one at a time and clears
         * checkPending on reaching 5, so counting stops there until startCheck resets it.
         */
        public boolean isPollLimitReached() {
            return 5 == pollCount;
        }
    }

}
