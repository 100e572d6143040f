/*
 * Runs an interactive USSD session screen against the service reached through
 * RetrofitRxJavaHelper.api(). On start it fetches the link context, and once that succeeds it
 * sends a cancel request; the reply to that request creates the message list adapter and dismisses
 * the loading dialog. Each typed command is listed as a sent line and posted with ussdSent. Its
 * answer is then polled once per second through ussdCheckResult on a single background scheduler,
 * until a reply arrives or the retry budget runs out, which sends a cancel carrying a timeout
 * note. Replies are appended as received lines, and a continue button appears when the reply asks
 * for input. Failed requests raise CommonUtils broadcasts, and the receiver registered in onCreate
 * closes the screen on a set of logout, network, failure, reboot and auto-finish actions.
 */
package com.renrolix.mobilink.jazzwifi2.ui.ussd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.LinkContext;
import com.renrolix.mobilink.jazzwifi2.http.json.ussd.Ussd;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;
import com.renrolix.mobilink.jazzwifi2.ui.working.sms.SMSActivityOrigin;

import loading.LoadingDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.RequestBody;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.util.CommonUtils;
import app.util.FontHelper;
import app.util.FontSpan;
import app.util.ResourceUtils;

public class USSDActivity extends SMSActivityOrigin {
    String sendLabel;
    String receiveLabel;
    RecyclerView messageList;
    EditText inputField;
    Button sendButton;
    /**
     * Stays null until the first cancel reply arrives in sendCancel, which creates it over the
     * shared values list.
     */
    USSDActivity.MessageAdapter adapter;
    int statusCode = 0;
    int lastIndex = -1;
    public Button continueButton;
    /**
     * Built in onCreate and used in this class only for its refreshTimeThen and checkRefreshTime
     * calls around requests.
     */
    private UpLinearLayout loadingLayout;


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit animation applies to this close; the 0 means no
        // enter animation for the screen underneath.
        overridePendingTransition( 0, R.anim.push_out_to_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        CommonUtils.setupActionBar(actionBar);
        String title = ResourceUtils.getStringById(this, R.string.ussd_title);
        SpannableString spanString = new SpannableString(title);//定义好要显示的内容
        FontSpan sp = new FontSpan(FontHelper.loadTypeface(this, FontHelper.lightFontPath));
        // The span covers the whole title, from index 0 to its length, so the light typeface
        // applies to every character.
        spanString.setSpan(sp, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (actionBar != null) {
            actionBar.setTitle(spanString);
        }
        sendLabel = getString(R.string.send);
        receiveLabel = getString(R.string.receive);
        initContentView(R.layout.activity_ussd);
        loadingLayout = new UpLinearLayout(this);

        // Shown before the first request and left cancelable; the first cancel reply dismisses it,
        // and so does onDestroy.
        LoadingDialog.show(this, "", getString(R.string.loading));
        LoadingDialog.getDialog().setCancelable(true);
        // 放行设备通知网络变更、登出、故障等重要事件
        registerFinishReceiver();
        fetchLinkContext(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ussd, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the executor's default policy, shutdown stops further runs of the periodic poll, so
        // no check fires after the screen is gone.
        if (scheduler != null) {
            scheduler.shutdown();
        }
        if (null != resultReceiver) {
            unregisterReceiver(resultReceiver);
        }
        LoadingDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Going through finish keeps the custom exit animation for the up button.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViews() {
        inputField = (EditText) findViewById(R.id.txtMessage);
        messageList = (RecyclerView) findViewById(R.id.message_view);
        sendButton = (Button) findViewById(R.id.btnSend);
        continueButton = (Button) findViewById(R.id.continue_button);
        // Hidden until showReply receives a reply that asks for an answer.
        continueButton.setVisibility(View.GONE);
        inputField.setTextColor(Color.BLACK);
        inputField.setText("");
        inputField.setHintTextColor(ContextCompat.getColor(this, R.color.login_activity_username_text_color));
        //获取焦点显示输入法
        inputField.requestFocus();

    }

    @Override
    protected void initListeners() {
        final USSDActivity activity = this;
        //发送按钮监听
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isEnabled() reports true the tap is ignored and nothing is sent.
                if (isEnabled()) {
                    return;
                }
                setSingleMode();
                String message = inputField.getText().toString();
                // An empty field only shows the prompt toast; no request is made and the list is
                // unchanged.
                if (message.length() < 1) {
                    toast(R.string.enter_ussd_cmd);
                    return;
                }
                inputField.setText("");
                inputField.clearFocus();
                SMSActivityOrigin.hideKeyboard(activity, (View) inputField.getParent(), inputField);
                LoadingDialog.show(activity, "", getString(R.string.loading));
                // The sent line is added before the request so it always sits above its reply in
                // the list.
                addSentMessage(message);
                sendUssd(message);
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled()) {
                    return;
                }
                // Continue sends a cancel request through refreshTimeThen; on its reply the
                // confirm text is shown as a received line and the continue button is hidden
                // again.
                sendCancel(true, ResourceUtils.getStringById(activity, R.string.ussd_confirm_continue));
            }
        });

        // The adapter created later wraps this same list, so entries added here show up once the
        // adapter is notified.
        values = new ArrayList<>();
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.setItemAnimator(new DefaultItemAnimator());

    }

    private void fetchLinkContext(final Context context) {
        RetrofitRxJavaHelper.api().linkContext()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LinkContext>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // no need to do anything here
                    }

                    @Override
                    public void onNext(LinkContext linkContext) {
                        // The link context value itself is not used; success only triggers the
                        // opening cancel request that sets up the list.
                        sendCancel(false, null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onComplete() {
                        // no need to do anything here
                    }
                });
    }


    private void sendCancel(boolean sendByUser, final String message){
        R2ApiService service = RetrofitRxJavaHelper.api();
        Ussd ussd = new Ussd();
        ussd.setCancel();
        RequestBody body = CommonUtils.toJsonBody(ussd);
        // Only user-triggered cancels are wrapped by refreshTimeThen; the opening cancel from
        // fetchLinkContext goes straight to ussdSent.
        Observable<Ussd> rx = sendByUser ?
                loadingLayout.refreshTimeThen(service, service.ussdSent(body)) :
                service.ussdSent(body);
        final Context context = USSDActivity.this;
        rx.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Ussd>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Ussd value) {
                        // Only the first reply builds the adapter and calls disable(); later
                        // cancels reuse the existing adapter.
                        if (adapter == null) {
                            adapter = new USSDActivity.MessageAdapter(values);
                            messageList.setAdapter(adapter);
                            disable();
                        }
                        // With a null message, as from the opening cancel, no line is added, but
                        // needAnswer false still hides the continue button.
                        showReply(false, message);
                        resetSingleMode();
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e4) {
                            e4.printStackTrace();
                        }
                        // A failed cancel only raises the failure broadcast; the loading dialog is
                        // not dismissed here.
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onComplete() {
                        // no need to do anything here
                    }
                });
    }
    private void sendUssd(String content) {
        R2ApiService service = RetrofitRxJavaHelper.api();
        Ussd ussd = new Ussd();
        ussd.setSent(content);
        RequestBody body = CommonUtils.toJsonBody(ussd);
        final Context context = USSDActivity.this;
        loadingLayout.refreshTimeThen(service, service.ussdSent(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Ussd>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Ussd value) {
                        // Polling starts only after the server has accepted the command, and the
                        // callback hands the final answer to showReply on the main thread.
                        startSchedule(new UssdResultCallback() {
                            @Override
                            public void onResult(boolean isNeedAnswer, String response) {
                                showReply(isNeedAnswer, response);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e4) {
                            e4.printStackTrace();
                        }
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onComplete() {
                        // no need to do anything here
                    }
                });
    }

    /**
     * The title entry holds a marker, ussd_send or ussd_receive, that onBindViewHolder maps to a
     * label; it is not the text shown.
     */
    private Map<String, String> buildMessage(String title, String message) {
        Map<String, String> map = new HashMap<>();
        map.put("ussd_title", title);
        map.put("ussd_message", message);
        return map;
    }

    private static View createItemView(Context context) {
        // Converts 5 dp to pixels rounded to nearest: at density 2.0, 5 * 2.0 + 0.5 = 10.5 gives
        // 10 px, and at density 1.5, 8.0 gives 8 px.
        int dp5 = (int) (5 * context.getResources().getDisplayMetrics().density + 0.5f);//dp单位
        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        TextView listItemTitle = new AppCompatTextView(context);
        listItemTitle.setTextSize(16);
        listItemTitle.setText(context.getString(R.string.receive));
        listItemTitle.setId(View.generateViewId());
        listItemTitle.setPadding(dp5, dp5, dp5, dp5);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.gravity = Gravity.START;
        listItemTitle.setLayoutParams(titleLayoutParams);
        TextView listItemMessage = new AppCompatTextView(context);
        listItemMessage.setTextSize(16);
        listItemMessage.setText("");
        listItemMessage.setId(View.generateViewId());
        listItemMessage.setPadding(dp5, 0, dp5, dp5);
        LinearLayout.LayoutParams messageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageLayoutParams.gravity = Gravity.START;
        listItemMessage.setLayoutParams(messageLayoutParams);
        // The title must be child 0 and the message child 1, because MessageViewHolder fetches
        // them by those indexes.
        itemLayout.addView(listItemTitle);
        itemLayout.addView(listItemMessage);
        return itemLayout;
    }

    private Map<String, String> buildSentMessage(String message) {
        return buildMessage("ussd_send", message);
    }

    private Map<String, String> buildReceivedMessage(String message) {
        return buildMessage("ussd_receive", message);
    }


    /**
     * Created lazily with one thread by startSchedule and reused for later commands; onDestroy
     * shuts it down.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Holds at most the ussd_result entry; its presence means a poll loop is active, and
     * pollResult checks it before delivering an answer.
     */
    private Map<String, Future<?>> scheduledTasks;
    /**
     * Polls left for the current command, reset to 40 by startSchedule.
     */
    private int retryCount;

    /**
     * Runs on the scheduler thread once per second. It fires an async check, and the response is
     * handled on the main thread.
     */
    private void pollResult(final Context context, final R2ApiService service, final UssdResultCallback callback) {

        // While isEnabled() reports true the tick is skipped without spending a retry, so the
        // timeout is postponed.
        if (isEnabled()) {
            return;
        }
        // Decrementing first means ticks seeing 39 down to 0 each send a check, 40 in all, and the
        // 41st tick sees -1 and times out.
        retryCount--;
        if (retryCount < 0) {
            // no result in time: cancel the session
            sendCancel( true,ResourceUtils.getStringById(context, R.string.ussd_timeout));
            cancelPolling();
            return;
        }

        // Starting from 40, the refresh check runs on the ticks that leave 30, 15 and 0.
        if (retryCount % 15 == 0) {
            // check refresh time for every 15 seconds
            loadingLayout.checkRefreshTime(service);
        }

        service.ussdCheckResult()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Ussd>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Ussd value) {
                        // A null reply raises the failure broadcast but does not stop polling;
                        // later ticks keep checking.
                        if (value == null) {
                            CommonUtils.sendFailGetResultBroadcast(context);
                        } else {
                            // On lost login the auth-lost broadcast is sent and polling is not
                            // cancelled here.
                            if (value.logoutedFailedGetResult()) {
                                CommonUtils.sendAuthLostAutoBroadcast(context);
                                return;
                            }
                            if (value.isCheckResultFail()) {
                                return;//不打印错误信息，继续尝试请求
                            }
                            // Only an answer while a poll waits is delivered: after the first one
                            // polling has stopped, so a check still in flight adds no second line.
                            if (!scheduledTasks.containsKey("ussd_result")) {
                                return;
                            }
                            LoadingDialog.dismiss();//获取值之后取消dialog
                            cancelPolling();
                            if (callback != null) {
                                String ussdResponse = value.getCheckResultResponse();
                                // A finished session with empty text is given the no-response
                                // message, so the user still sees a received line.
                                if (value.isResponseFinish() && TextUtils.isEmpty(ussdResponse)) {
                                    ussdResponse = ResourceUtils.getStringById(context, R.string.no_ussd_response);
                                }
                                callback.onResult(value.isNeedAnswer(), ussdResponse);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onComplete() {
                        // no need to do anything here
                    }
                });
    }

    /**
     * Numbers threads from a per-instance counter that the constructor already used once: the
     * prefix takes 1, so the first thread is named Pool-1-USSD-Thread-2, the next ends in 3.
     */
    private static class UssdThreadFactory implements ThreadFactory {

        final AtomicInteger threadNumber = new AtomicInteger(1);
        final ThreadGroup threadGroup;
        final String namePrefix;

        public UssdThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            threadGroup = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "Pool-" + threadNumber.getAndIncrement() + "-USSD-Thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(threadGroup, r,
                    namePrefix + threadNumber.getAndIncrement(), 0);
            if (t.isDaemon()) {
                t.setDaemon(true);
            }
            // Any priority inherited from the creating thread is reset to normal.
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

    private static class SessionLock {
    }

    private final USSDActivity.SessionLock lock = new USSDActivity.SessionLock();
    private boolean isFinished = false;

    private BroadcastReceiver resultReceiver = null;

    /**
     * Uses system-high priority; each of the five listed actions closes the screen through finish,
     * and other intents are ignored.
     */
    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wewins.webserver.auth.lost.child");//登出
        filter.addAction("com.wewins.network.change.lose.wifi");//网络变更
        filter.addAction("com.wewins.fail.get.data");//获取数据失败
        filter.addAction("broadcast_action.reboot_device");//设备重启
        filter.addAction("broadcast_action.atuo.finish");//自动任务结束
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        resultReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.wewins.webserver.auth.lost.child".equals(action)  //由Child发出登出
                        || "com.wewins.fail.get.data".equals(action) //获取数据失败
                        || "com.wewins.network.change.lose.wifi".equals(action) //网络变更
                        || "broadcast_action.atuo.finish".equals(action)  //自动任务结束
                        || "broadcast_action.reboot_device".equals(action)   //设备重启
                        ) {
                    finish();
                }
            }
        };
        registerReceiver(resultReceiver, filter);
    }


    /**
     * Removing the key both stops the loop and makes pollResult drop any check still in flight;
     * cancel(true) may interrupt a running tick.
     */
    private void cancelPolling() {
        if (scheduledTasks == null) {
            return;
        }
        Future<?> task = scheduledTasks.remove("ussd_result");
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * A second command while a poll loop is active does not start another loop, and the retry
     * count is not reset.
     */
    private void startSchedule(final UssdResultCallback callback) {
        if (scheduledTasks == null) {
            scheduledTasks = new HashMap<>(3);
        }
        if (scheduledTasks.containsKey("ussd_result")) {
            return; // already scheduled
        }
        if (scheduler == null) {
            scheduler = new ScheduledThreadPoolExecutor(1, new UssdThreadFactory());
        }
        // 40 retries at one tick per second give roughly 41 seconds before the timeout cancel.
        retryCount = 40;
        final R2ApiService service = RetrofitRxJavaHelper.api();
        // Fixed delay means each tick starts one second after the previous one ends, and the first
        // starts one second after scheduling.
        ScheduledFuture<?> task = scheduler.scheduleWithFixedDelay(() -> pollResult(USSDActivity.this, service, callback), 1, 1, TimeUnit.SECONDS);
        scheduledTasks.put("ussd_result", task);
    }

    //recv a ussd response, save it.
    private void showReply(boolean needAnswer, String response) {
        // A null response adds no line but still updates the continue button, which is how the
        // opening cancel hides it.
        if (response != null) {
            values.add(buildReceivedMessage(response));
            // The new entry is the last item, so its index is the count minus one; scrolling there
            // keeps the latest reply visible.
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        }
        if (needAnswer) {//当需要输入时
            continueButton.setVisibility(View.VISIBLE);
            continueButton.setBackgroundResource(R.drawable.login_activity_login_button_normal_drawable);
        } else {
            continueButton.setVisibility(View.GONE);
            continueButton.setBackgroundColor(Color.GRAY);
        }
    }

    private void addSentMessage(String message) {
        // Unlike showReply, this does not scroll; it relies on the adapter already existing.
        values.add(buildSentMessage(message));
        adapter.notifyItemInserted(adapter.getItemCount() - 1);
    }

    interface UssdResultCallback {
        /**
         * isNeedAnswer decides whether the continue button is shown; the text is either the reply
         * or the no-response placeholder.
         */
        void onResult(boolean isNeedAnswer, String errorOrResult);
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView messageView;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            // Relies on the child order built by createItemView: title first, message second.
            titleView = (TextView) ((ViewGroup) itemView).getChildAt(0);
            messageView = (TextView) ((ViewGroup) itemView).getChildAt(1);
        }
    }

    static class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {

        /**
         * The same list object as the activity's values, so additions made there are what this
         * adapter reads.
         */
        private List<Map<String, String>> items;

        public MessageAdapter(List<Map<String, String>> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
            // The tag is set to the bound position and is updated on each rebind of a recycled
            // view.
            holder.itemView.setTag(position);
            Map<String, String> savedData = items.get(position);
            // Any marker other than ussd_receive, including a missing one, is labelled as sent;
            // both branches align the title to the start.
            if (Objects.equals(savedData.get("ussd_title"), "ussd_receive")) {
                LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) holder.titleView.getLayoutParams();
                titleLayoutParams.gravity = Gravity.START;
                holder.titleView.setLayoutParams(titleLayoutParams);
                holder.titleView.setText(holder.itemView.getContext().getString(R.string.receive));
            } else {
                LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) holder.titleView.getLayoutParams();
                titleLayoutParams.gravity = Gravity.START;
                holder.titleView.setLayoutParams(titleLayoutParams);
                holder.titleView.setText(holder.itemView.getContext().getString(R.string.send));

            }
            holder.messageView.setText(savedData.get("ussd_message"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = createItemView(parent.getContext());
            return new MessageViewHolder(view);
        }
    }

}
