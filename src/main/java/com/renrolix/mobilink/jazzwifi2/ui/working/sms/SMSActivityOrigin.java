/*
 * Base activity for the SMS screens: it loads messages through the Retrofit/RxJava API, turns them
 * into string maps for lists, and offers shared dialog, title and view helpers. onCreate reads the
 * title and preset rows from the launching intent, then registers a receiver that finishes the
 * activity on any of several broadcast actions, and onDestroy undoes this. doCheck fetches every
 * inbox page and then every outbox page, keeping both in smsCache until they are merged, sorted by
 * date and handed to an OnSmsLoadedListener on the main thread. loadSmsByIds does the same for
 * chosen ids. Subclasses supply their layout through initContentView and its initViews and
 * initListeners hooks.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.sms;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.functions.Function;

import com.renrolix.mobilink.jazzwifi2.AccessActivity;
import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.sms.ShortMessage;
import com.renrolix.mobilink.jazzwifi2.http.json.sms.ShortMessage.Msg;
import com.renrolix.mobilink.jazzwifi2.http.json.sms.ShortMessageOne;
import com.renrolix.mobilink.jazzwifi2.wifidisk.WifiDiskLimitHeightAdapter2;

import callback.Dialogable;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import loading.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import app.util.CommonUtils;
import app.util.FontHelper;
import app.util.FontSpan;
import app.util.ResourceUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 这个类中主要解决与sms相关的数据获取
 */
public class SMSActivityOrigin extends AccessActivity {

    /**
     * Read from the intent_title extra. When it is null, setupTitle falls back to the
     * title_messages string resource.
     */
    protected String title;

    protected String message;
    protected List<List<Map<String, String>>> groups = null;

    /**
     * Receives rows built by toMap and sorted by date, on the main thread.
     */
    public interface OnSmsLoadedListener {

        void onLoaded(List<Map<String, String>> items);
    }
    /**
     * Rows passed in through intent_values, or an empty list when that extra is absent or not a
     * List, so it is non-null after initFromIntent.
     */
    protected List<Map<String, String>> values = null;
    /**
     * Shared by the doCheck stages: the inbox stage fills inbox, the outbox stage fills outbox,
     * and onNext reads both.
     */
    private final SmsCache smsCache = new SmsCache();
    private boolean disabled = false;
    private int mode = 0;

    // 共用的一个dialog的地方
    protected Dialog alertDialog = null;
    /**
     * Created and registered in onCreate, and unregistered in onDestroy.
     */
    BroadcastReceiver closeReceiver;
    /**
     * Any dialogs it holds are dismissed in onDestroy, before super.onDestroy.
     */
    Dialogable disposable;

    private static class SmsCache {

        ShortMessage inbox;
        ShortMessage outbox;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromIntent();

        registerCloseReceiver();
    }

    private void registerCloseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wewins.network.change.lose.wifi");
        filter.addAction("com.wewins.fail.get.data");
        filter.addAction("broadcast_action.reboot_device");

        filter.addAction("broadcast_action.atuo.finish");
        filter.addAction("com.wewins.webserver.auth.lost.child");
        // Priority 1000 places this receiver ahead of lower-priority ones for ordered broadcasts.
        // It has no effect on normal broadcasts.
        filter.setPriority(1000);
        if(this.closeReceiver == null) {
            this.closeReceiver = new BroadcastReceiver() {
                @Override public void onReceive(Context context, Intent intent) {
                    // The intent's action is not inspected, so any of the five actions closes the
                    // screen.
                    finish();
                }
            };
        }
        registerReceiver(this.closeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws for a receiver that is not registered, so this relies on
        // onCreate having registered it.
        unregisterReceiver(this.closeReceiver);
        if(this.disposable != null) {
            this.disposable.dismissDialogs();
        }
        super.onDestroy();
        // A loading dialog still showing when the screen closes is dismissed here.
        LoadingDialog.dismiss();
        // 释放掉对话框
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public boolean isEnabled() {
        return !this.disabled;
    }
    /**
     * 一般这个activity重要的信息都是在intent中传递过来的
     */
    Activity activity;
    private void initFromIntent() {
        this.activity = this;
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("intent_title");
            message = bundle.getString("intent_message");
            Serializable value = bundle.getSerializable("intent_values");
            // instanceof checks only the outer List, so a wrong element type shows up only when
            // the rows are read.
            if (value != null && value instanceof List<?>) {
                @SuppressWarnings("unchecked")
                List<Map<String, String>> in = (List<Map<String, String>>) value;
                values = in;
            }
        }
        // Runs even without extras, so the default title is still applied.
        setupTitle(this.title);
        if (this.values == null) {
            values = new ArrayList<>();
        }
    }

    /**
     * Runs inbox page 0, then the remaining inbox pages, then outbox page 0, then the remaining
     * outbox pages, and ends with one onNext that merges both caches. A null or logged-out inbox
     * reply sends its broadcast, and the listener is not called.
     */
    protected void doCheck(final OnSmsLoadedListener listener) {
        final R2ApiService api = RetrofitRxJavaHelper.api();

        api.smsQuery(buildQuery(0, 0))
            .flatMap(new Function<ShortMessage, ObservableSource<ShortMessage>>() {

                @Override
                public ObservableSource<ShortMessage> apply(ShortMessage result)
                    throws Throwable {
                    // Each early return yields an empty Observable, which completes without an
                    // item, so the later stages and onNext never run.
                    if (null == result) {
                        CommonUtils.sendFailGetResultBroadcast(SMSActivityOrigin.this);
                        return Observable.empty();
                    }
                    if (result.logoutedFailedGetResult()) {
                        CommonUtils.sendAuthLostAutoBroadcast(SMSActivityOrigin.this);
                        return Observable.empty();
                    }

                    // Cached before paging so the zip below can append the other pages to it.
                    SMSActivityOrigin.this.smsCache.inbox = result;

                    // handle the pagination
                    int maxPage = result.getPageMax();

                    // Example: pageMax 3 requests pages 1 and 2 here, since page 0 is already
                    // fetched. A pageMax of 0 or 1 needs no more requests.
                    if (maxPage <= 1) {
                        return Observable.just(result);
                    } else {

                        List<Observable<ShortMessage>> list = new ArrayList<>();

                        for (int page = 1; page < maxPage; page++) {
                            Observable<ShortMessage> o = api.smsQuery(buildQuery(0, page));
                            list.add(o);
                        }

                        // zip waits for one reply from every page request and fails if any of them
                        // fails. smsCache.inbox was set to result above, so returning result
                        // passes on the merged messages.
                        Observable<ShortMessage> lastObservable = Observable.zip(list, new Function<Object[], ShortMessage>() {

                            @Override
                            public ShortMessage apply(Object[] array) throws Throwable {
                                if (array == null) {
                                    return result;
                                }
                                for (Object object : array) {
                                    if (object instanceof ShortMessage) {
                                        ShortMessage msg = (ShortMessage) object;
                                        SMSActivityOrigin.this.smsCache.inbox.addMessageAll(msg.getMessageArray());
                                    }
                                }
                                return result;
                            }
                        });
                        return lastObservable;
                    }
                }
            })
            .flatMap(new Function<ShortMessage, ObservableSource<ShortMessage>>() {

                @Override
                public ObservableSource<ShortMessage> apply(ShortMessage result) throws Throwable {
                    // The inbox value is dropped. This stage only starts the outbox page 0 request
                    // once every inbox page has arrived.
                    return api.smsQuery(buildQuery(1, 0));
                }
            })
            .flatMap(new Function<ShortMessage, ObservableSource<ShortMessage>>() {

                @Override
                public ObservableSource<ShortMessage> apply(ShortMessage result) throws Throwable {
                    SMSActivityOrigin.this.smsCache.outbox = result;

                    // Same paging as the inbox, with type 1.
                    int maxPage = result.getPageMax();

                    if (maxPage <= 1) {
                        return Observable.just(result);
                    } else {

                        List<Observable<ShortMessage>> list = new ArrayList<>();

                        for (int page = 1; page < maxPage; page++) {
                            Observable<ShortMessage> o = api.smsQuery(buildQuery(1, page));
                            list.add(o);
                        }

                        Observable<ShortMessage> lastObservable = Observable.zip(list, new Function<Object[], ShortMessage>() {

                            @Override
                            public ShortMessage apply(Object[] array) throws Throwable {
                                if (array == null) {
                                    return result;
                                }
                                for (Object object : array) {
                                    if (object instanceof ShortMessage) {
                                        ShortMessage msg = (ShortMessage) object;
                                        SMSActivityOrigin.this.smsCache.outbox.addMessageAll(msg.getMessageArray());
                                    }
                                }
                                return result;
                            }
                        });
                        return lastObservable;
                    }
                }
            }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new io.reactivex.rxjava3.core.Observer<ShortMessage>() {

                @Override
                public void onError(Throwable e) {
                    // A failure in any request of the chain ends up here, and the listener is not
                    // called.
                    CommonUtils.sendFailGetResultBroadcast(activity);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ShortMessage result) {

                    // Built from both caches rather than from result, so every page of both boxes
                    // is included.
                    List<ShortMessage.Msg> all = new ArrayList<ShortMessage.Msg>();
                    all.addAll(SMSActivityOrigin.this.smsCache.inbox.getMessageArray());
                    all.addAll(SMSActivityOrigin.this.smsCache.outbox.getMessageArray());
                    ShortMessage.sortByDate(all); // sort

                    if (listener != null) {
                        List<Map<String, String>> items = toMapList(all);
                        listener.onLoaded(items);
                    }
                }
            });
    }

    /**
     * transform the sms to Map
     *
     * @param all
     *            all sms
     * @return all sms map
     */
    private List<Map<String, String>> toMapList(List<ShortMessage.Msg> all) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Msg msg : all) {
            Map<String, String> map = toMap(msg);
            result.add(map);
        }
        return result;
    }

    /**
     * Builds the row format that SmsListAdapter reads. sms_state is 0 for inbox, 1 for outbox and
     * 2 for anything else, and message_status is "true" when the row needs a status tip.
     */
    protected Map<String, String> toMap(Msg msg) {
        Map<String, String> map = new HashMap<>();
        map.put("number", msg.address);
        map.put("messageid", msg.id);
        map.put("message", msg.getMessage());
        map.put("date", msg.getDisplayDate());
        map.put("sms_state", msg.isTypeInbox() ? "0" : (msg.isTypeOutbox() ? "1" : "2"));
        if (msg.isTypeInbox()) {
            // 收件箱，未读时显示状态提示
            map.put("message_status", msg.isHasRead() ? "false" : "true");
        } else if (msg.isTypeOutbox()) {
            // 发件箱，发送失败时显示状态提示
            map.put("message_status", msg.isHasSentSuccess() ? "false" : "true");
        } else {
            map.put("message_status", "false");
        }
        // Every row starts unselected. SmsListAdapter calls equals on this value, so the key must
        // be present.
        map.put("selected", "false");
        return map;
    }

    /**
     * load the sms by their ids
     *
     * @param ids sms's ids
     */
    protected void loadSmsByIds(List<String> ids, final OnSmsLoadedListener listener) {
        if (ids == null) {
            return;
        }
        if (ids.size() < 1) {
            return;
        }
        int size = ids.size();

        final R2ApiService api = RetrofitRxJavaHelper.api();

        Observable<ShortMessageOne> none;
        // if just one id then do a single reqeust.
        if (1 == ids.size()) {
            none = fetchById(api, ids.get(0));
        } else {
            List<Observable<ShortMessageOne>> list = new ArrayList<Observable<ShortMessageOne>>(size);
            for (int i = 0; i < size; i++) {

                Observable<ShortMessageOne> one = fetchById(api, ids.get(i));
                list.add(one);
            }
            // Builds a new ShortMessageOne whose resultList collects each reply's sms, in the same
            // order as ids.
            none = Observable.zip(list, new Function<Object[], ShortMessageOne>() {

                @Override
                public ShortMessageOne apply(Object[] array) throws Throwable {
                    ShortMessageOne result = new ShortMessageOne();
                    if (array != null) {
                        for (Object object : array) {
                            if (object instanceof ShortMessageOne) {
                                ShortMessageOne one = (ShortMessageOne) object;

                                result.addToList(one.sms);
                            }
                        }
                    }
                    return result;
                }
            });
        }

        none.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new io.reactivex.rxjava3.core.Observer<ShortMessageOne>() {

                @Override
                public void onComplete() {
                    // The loading dialog is closed only when the request completes.
                    LoadingDialog.dismiss();
                }

                @Override
                public void onError(Throwable e) {
                    CommonUtils.sendFailGetResultBroadcast(activity);
                }

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ShortMessageOne result) {
                    // A null or logged-out reply sends its broadcast, and nothing is shown.
                    if (null == result) {
                        CommonUtils.sendFailGetResultBroadcast(activity);
                        return;
                    }
                    if (result.logoutedFailedGetResult()) {
                        CommonUtils.sendAuthLostAutoBroadcast(activity);
                        return;
                    }
                    // process the response
                    result.addToList(result.sms);
                    List<ShortMessageOne.SmsDTO2> list = result.resultList;
                    int count = list.size();

                    List<Msg> all = new ArrayList<Msg>();
                    for (int i = 0; i < count; i++) {
                        // Each entry becomes a ShortMessage.Msg, so sortByDate and toMap can treat
                        // these rows like the ones doCheck produces.
                        Msg msg = new ShortMessage.Msg();
                        msg.setByShortMessageOne(list.get(i));
                        all.add(msg);
                    }
                    ShortMessage.sortByDate(all);
                    if (listener != null) {
                        List<Map<String, String>> items = toMapList(all);
                        listener.onLoaded(items);
                    }
                }
            });
    }

    /**
     * Wraps only the id in a JSON body. The request runs when the returned Observable is
     * subscribed.
     */
    private Observable<ShortMessageOne> fetchById(R2ApiService api, String id) {
        ShortMessageOne param = new ShortMessageOne();
        param.setTheId(id);
        return api.smsGetById(CommonUtils.toJsonBody(param));
    }

    /**
     * build a request body for the request api based on the type(0:inbox,1:outbox)
     * of the message
     *
     * @param type the sms type
     * @param page the sms page
     * @return the requestBody
     */
    protected RequestBody buildQuery(int type, int page) {
        ShortMessage shortMessage = new ShortMessage();
        if (type == 0) {
            shortMessage.setTypeInbox();
        } else if (1 == type) {
            shortMessage.setTypeOutbox();
        } else {
            shortMessage.setTypeOutDraft();
        }
        shortMessage.setPage(page);
        return CommonUtils.toJsonBody(shortMessage);
    }

    /**
     * The button held in confirmButton is shown only when a listener is given. It dismisses the dialog,
     * then calls the listener with which = 0. The button held in cancelButton is shown only when
     * hasCancel is true, and it only dismisses. The dialog is kept in alertDialog so onDestroy can
     * dismiss it.
     */
    protected void showAlert(String title, String content, boolean hasCancel, final DialogInterface.OnClickListener listener) {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.sms_modify_date_dialog, new LinearLayout(this), false);
        layout.setBackgroundResource(R.drawable.bg_dialog_corner);
        TextView textTitle = (TextView) layout.findViewById(R.id.title);
        if (title != null) {
            textTitle.setText(title);
        } else {
            goneView(textTitle);
        }

        Button confirmButton = (Button) layout.findViewById(R.id.btn_confirm);
        Button cancelButton = (Button) layout.findViewById(R.id.btn_cancel);

        RecyclerView contentRecycleView = (RecyclerView) layout.findViewById(R.id.content);
        contentRecycleView.setLayoutManager(new LinearLayoutManager(this));
        contentRecycleView.setAdapter(new WifiDiskLimitHeightAdapter2(content));


        final Dialog dialog = new Dialog(SMSActivityOrigin.this, R.style.MyAlertDialog);
        dialog.setCanceledOnTouchOutside(true);


        // The dialog is 4/5 of the screen width, so 1080 px gives 864 px, and its height wraps the
        // content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (width * 4.0f / 5.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(layout, params);

        dialog.show();

        if (listener != null) {
            showView(confirmButton);
            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onClick(dialog, 0);
                }
            });
        } else {
            goneView(confirmButton);
        }

        if (hasCancel) {
            showView(cancelButton);
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            goneView(cancelButton);
        }
        // Only the latest dialog is kept, so onDestroy dismisses that one alone.
        alertDialog = dialog;
    }

    /**
     * setContentView runs first so the hooks can find their views. initViews runs before
     * initListeners, so listeners can use what initViews set up.
     */
    protected void initContentView(@LayoutRes int contentViewId) {
        setContentView(contentViewId);
        initViews();
        initListeners();
    }

    // to-do by subclasses
    protected void initViews() {}

    // to-do by subclasses
    protected void initListeners() {}

    protected void setupTitle(String title) {
        // set the title
        String actionBarTitle = title == null ? ResourceUtils.getStringById(this, R.string.title_messages) : title;
        ActionBar actionBar = getSupportActionBar();
        CommonUtils.setupActionBar(actionBar);
        this.setStyledTitle(actionBar, actionBarTitle);
    }

    public void setStyledTitle(ActionBar actionBar, String title) {
        SpannableString ss1 = new SpannableString(title);
        // The light font span covers the whole title, from 0 to its length.
        ss1.setSpan(new FontSpan(FontHelper.loadTypeface(this, FontHelper.lightFontPath)), 0, ss1.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(ss1);
    }

    /**
     * INVISIBLE keeps the view's space in the layout, whereas goneView's GONE frees it.
     */
    public static void hideView(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    public static void goneView(View... views) {
        for (View v : views) {
            v.setVisibility(View.GONE);
        }
    }

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The keyboard is hidden through view's window token, and only when the input method manager
     * reports active. Then each given input that has focus loses it, and an empty inputs array is
     * allowed.
     */
    public static void hideKeyboard(Context context, View view, EditText... inputs) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean active = imm.isActive();
        if (active) {
            // 有虚拟键盘的时候再调用隐藏方法
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // 把焦点也释放
        if (inputs != null) {
            for (EditText edittext : inputs) {
                if (edittext.isFocused()) {
                    edittext.clearFocus();
                }
            }
        }
    }

    /**
     * Sets the flag that isEnabled reports, and nothing in this class clears it.
     */
    public void disable() {
        this.disabled = true;
    }

    /**
     * mode is 1 in single mode and 0 after resetSingleMode.
     */
    public void setSingleMode() {
        this.mode = 1;
    }

    public void resetSingleMode() {
        this.mode = 0;
    }

}
