/*
 * Runs a bound Android service that polls a home-check endpoint while the app is in the
 * foreground. Binding starts a one-second "waiting" task that checks the app's process importance
 * and then starts or cancels a ten-second heartbeat task. Both tasks are stored in a map by key,
 * so repeated starts are ignored. Each heartbeat sends a home-check request on the IO scheduler
 * and hands the parsed result or a failure code to the listener on the main thread. Unbinding
 * cancels both tasks, and onDestroy also shuts the executor down.
 */
package com.renrolix.mobilink.jazzwifi2.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.util.CommonUtils;

import com.renrolix.mobilink.jazzwifi2.http.json.HomeCheck;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;

import core.HomeCheckCallback;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.schedulers.Schedulers;

public class MobilinkServer extends Service {


    /**
     * Created with two threads on first bind and shut down only in onDestroy.
     */
    private ScheduledExecutorService executor;
    /**
     * Holds the "heartbeat" and "heartbeat_waiting" tasks; a task's key being present is what
     * stops it from being scheduled twice.
     */
    private Map<String, Future<?>> heartbeatFutures;
    private LocalBinder binder;
    private HomeCheckCallback homeCheckListener;
    /**
     * Counts consecutive null responses; it resets on success, when giving up, and each time the
     * waiting task starts.
     */
    private int failCount = 0;

    /**
     * Gives clients in the same process direct access to the service instance returned from
     * onBind.
     */
    public static class LocalBinder extends Binder {
        private MobilinkServer service;

        public MobilinkServer getService() {
            return service;
        }

        public void setService(MobilinkServer service) {
            this.service = service;
        }
    }

    /**
     * The constructor takes the first counter value for the prefix, so the first thread it creates
     * is named "Pool-1-Server-Thread-2".
     */
    private static class NamedThreadFactory implements ThreadFactory {
        final ThreadGroup group;
        final AtomicInteger threadNumber = new AtomicInteger(1);
        final String namePrefix;

        public NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "Pool-" + threadNumber.getAndIncrement() + "-Server-Thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(
                    group,
                    r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            if (t.isDaemon()) {
                t.setDaemon(true);
            }
            // Forces normal priority whatever the priority of the creating thread.
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

    public void doHeartbeat(HomeCheckCallback homeCheckCallback) {
        requestHomeCheck(RetrofitRxJavaHelper.api(), homeCheckCallback);
    }

    /**
     * The request runs on the io scheduler and the observer runs on the main thread, so failCount
     * and the callback are used from the main thread.
     */
    private void requestHomeCheck(R2ApiService api, HomeCheckCallback callback) {
        api.homeCheck(CommonUtils.toJsonBody(HomeCheck.getHomeCheck()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String json) {
                        // A null body retries once at once: the first null sets failCount to 1 and
                        // requests again, and a second null in a row resets it to 0 and reports
                        // failure.
                        if (json == null) {
                            failCount++;
                            if (failCount < 2) {
                                requestHomeCheck(api, callback);
                            } else {
                                failCount = 0;
                                callback.onFail("home_heartbeat_fail_get_data");
                            }
                        } else {
                            // Any body containing "system_err" is reported as lost authentication,
                            // and failCount is not reset.
                            if (json.contains("system_err")) {
                                callback.onFail("com.wewins.webserver.auth.lost.auto");
                            } else {
                                failCount = 0;
                                HomeCheck result = new HomeCheck();
                                result.doInit(json);
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFail("home_heartbeat_fail_get_data");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Finds this package's own process among the running processes; only IMPORTANCE_BACKGROUND
     * counts as background, and when no matching process is found the result is false.
     */
    public static boolean isAppInBackground(Context context) {
        context = context.getApplicationContext();
        boolean isInBackground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo runningProcess : am.getRunningAppProcesses()) {
            if (runningProcess.processName.equals(context.getPackageName())) {
                if (runningProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    isInBackground = true;
                    logDebug("------------>isBackground 后台");
                } else {
                    isInBackground = false;
                }
                break;
            }
        }
        return isInBackground;
    }

    /**
     * Runs on a pool thread at each interval; if no listener has been set, the tick does nothing.
     */
    private void runHeartbeat() {
        if (homeCheckListener != null) {
            doHeartbeat(homeCheckListener);
        }
    }

    /**
     * Called every second by the waiting task, so the heartbeat starts within about a second after
     * the app returns to the foreground.
     */
    private void updateHeartbeat(Context context) {
        if (isAppInBackground(context)) {
            stopHeartbeat();
        } else {
            startHeartbeat();
        }
    }

    /**
     * Needs the map and executor that startHeartbeatWaiting creates. The zero initial delay sends
     * the first request at once, and the fixed delay is measured after runHeartbeat returns, which
     * happens right after subscribing.
     */
    private void startHeartbeat() {
        String key = "heartbeat";
        if (heartbeatFutures.containsKey(key)) {
            return;
        }
        int intervalMs = 10000;
        ScheduledFuture<?> scheduledFuture = executor.scheduleWithFixedDelay(
                this::runHeartbeat, 0, intervalMs, TimeUnit.MILLISECONDS);
        this.heartbeatFutures.put(key, scheduledFuture);
    }

    private void startHeartbeatWaiting() {
        if (heartbeatFutures == null) {
            heartbeatFutures = new HashMap<>(4);
        }
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(2, new NamedThreadFactory());
        }
        // 防止重复调用onBind()导致启动多个任务
        String key = "heartbeat_waiting";
        if (heartbeatFutures.containsKey(key)) {
            return;
        }
        // Each fresh start of the waiting task begins with a clean retry count.
        failCount = 0;
        ScheduledFuture<?> scheduledFuture = executor.scheduleWithFixedDelay(
                () -> updateHeartbeat(this), 0, 1, TimeUnit.SECONDS);
        this.heartbeatFutures.put(key, scheduledFuture);
    }

    private void stopHeartbeat() {
        if (this.heartbeatFutures == null) {
            return;
        }
        // Removing the key lets a later startHeartbeat schedule the task again; cancel(true) also
        // interrupts a tick that is running.
        Future<?> future = this.heartbeatFutures.remove("heartbeat");
        if (future != null) {
            future.cancel(true);
        }
    }

    private void stopHeartbeatWaiting() {
        if (this.heartbeatFutures == null) {
            return;
        }
        Future<?> future = this.heartbeatFutures.remove("heartbeat_waiting");
        if (future != null) {
            future.cancel(true);
        }
    }

    public void setOnHomeCheckListener(HomeCheckCallback listener) {
        this.homeCheckListener = listener;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        logDebug("--------------->onBind");
        binder = new LocalBinder();
        binder.setService(this);
        startHeartbeatWaiting();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logDebug("----------------->onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logDebug("----------------->onDestroy");
        // A null executor means onBind never ran, so there are no tasks to cancel.
        if (this.executor != null) {
            stopHeartbeat();
            stopHeartbeatWaiting();
            this.executor.shutdown();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        logDebug("------------------->onUnbind");
        stopHeartbeat();
        stopHeartbeatWaiting();
        return super.onUnbind(intent);
    }

    /**
     * The body is empty, so every debug message is dropped.
     */
    private static void logDebug(String message) {
    }
}
