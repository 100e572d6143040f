/*
 * Lists SMS conversations with one entry per phone number, and lets the user open a conversation
 * or select entries and delete them. refreshList asks the inherited doCheck for messages and keeps
 * all of them in allMessages. It then collapses them into per-number groups in the inherited
 * groups field, sorts the group heads newest first and feeds them to the adapter. Deletes send one
 * request per message, singly or zipped together, and then reload through refreshList. Each reload
 * is preceded by a loading dialog that the load callback dismisses, and upLayout tracks load and
 * busy state so buttons are ignored while work is running.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.sms;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import io.reactivex.rxjava3.functions.Function;

import com.renrolix.mobilink.jazzwifi2.AccessActivity;
import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.sms.ShortMessage;
import com.renrolix.mobilink.jazzwifi2.http.json.sms.ShortMessageDelete;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import loading.LoadingDialog;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.util.CommonUtils;

public class SMSActivityMain extends SMSActivityOrigin {

    ListView listView;
    Button deleteAllButton;
    Button deleteSelectedButton;
    Button cancelButton;
    TextView emptyText;
    SmsListAdapter adapter = null;
    private BroadcastReceiver receiver = null;
    View deleteBar;
    private UpLinearLayout upLayout;



    /**
     * Holds every loaded message, not just one per number. Selected numbers are expanded through
     * it and deleteAll sends all of it. Reloads reuse it by clearing instead of replacing.
     */
    private List<Map<String, String>> allMessages = null;

    /**
     * Orders messages newest first: compare returns 1 when sms2 is later, so an ascending sort
     * places later messages before earlier ones.
     */
    private static class DateComparator implements Comparator<Map<String, String>> {
        /**
         * Expects six comma-separated integers. Fewer parts or a non-numeric part is caught and
         * yields null.
         */
        private int[] parseSortDate(String smsSortDate) {
            String a[] = smsSortDate.split(",");
            try {
                return new int[]{
                        Integer.parseInt(a[0]),
                        Integer.parseInt(a[1]),
                        Integer.parseInt(a[2]),
                        Integer.parseInt(a[3]),
                        Integer.parseInt(a[4]),
                        Integer.parseInt(a[5])
                };
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // A null result makes the array access in compare throw, which compare catches.
            return null;
        }

        @Override
        public int compare(Map<String, String> sms1, Map<String, String> sms2) {
            int compareResult = 0;
            try {
                int a2[] = parseSortDate(ShortMessage.displayDateToSortDate(sms2.get("date")));
                int a1[] = parseSortDate(ShortMessage.displayDateToSortDate(sms1.get("date")));
                // Counts every month as 31 days and every year as 365, so fields 1, 2, 3 give 365
                // + 62 + 3 = 430.
                int days2 = a2[0] * 365 + a2[1] * 31 + a2[2];
                int days1 = a1[0] * 365 + a1[1] * 31 + a1[2];
                if (days2 > days1) {
                    compareResult = 1;
                } else if (days2 == days1) {
                    // On the same day, seconds since midnight decide the order, so 10, 30, 0 gives
                    // 37800.
                    int sec2 = a2[3] * 3600 + a2[4] * 60 + a2[5];
                    int sec1 = a1[3] * 3600 + a1[4] * 60 + a1[5];
                    if (sec2 > sec1) {
                        compareResult = 1;
                    } else if (sec2 == sec1) {
                        compareResult = 0;
                    } else {
                        compareResult = -1;
                    }
                } else {
                    compareResult = -1;
                }
            } catch (Exception e) {
                // Any failure, including a null parse result, leaves compareResult at 0, so the
                // pair counts as equal.
                e.printStackTrace();
            }
            return compareResult;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the transition replaces the default one for this closing
        // screen, and the 0 means no animation for the screen coming in.
        overridePendingTransition(0, 2130771980);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.layout_sms);
        upLayout = new UpLinearLayout(SMSActivityMain.this);
        // Both listeners reload the same way, showing the dialog first because only refreshList's
        // callback dismisses it.
        setOnNextMessageActivityListener(new AccessActivity.NextMessageListener() {
            @Override
            public void onNextMessage() {
                LoadingDialog.show(SMSActivityMain.this, "", getString(R.string.please_wait));
                refreshList();
            }
        });
        setOnSentMessageActivityListener(new AccessActivity.SentMessageListener() {
            @Override
            public void onSentMessage() {
                LoadingDialog.show(SMSActivityMain.this, "", getString(R.string.please_wait));
                refreshList();
            }
        });
        // The initial load follows the same dialog-then-refresh pattern.
        LoadingDialog.show(SMSActivityMain.this, "", getString(R.string.please_wait));
        refreshList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sms_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // Opens the compose screen with only a title in its bundle.
        if (id == R.id.action_write) {
            Bundle data = new Bundle();
            data.putString("intent_title", getString(R.string.sms_createnewmessage));
            openSentSms(data);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds groups from scratch and returns each group's last message in input order, with
     * groups kept in first-seen order. For numbers A, B, A this gives groups [A1, A3] and [B2] and
     * returns [A3, B2].
     */
    private List<Map<String, String>> groupByNumber(List<Map<String, String>> tmp) {
        if (groups == null) {
            groups = new ArrayList<List<Map<String, String>>>();
        } else {
            groups.clear();
        }
        List<Map<String, String>> last = new ArrayList<Map<String, String>>();
        if (tmp == null) {
            return last;
        } else {
            for (int i = 0; i < tmp.size(); i++) {
                Map<String, String> sms = tmp.get(i);
                // The first message starts a group without any number check, so it is kept even
                // when its number is null. Later messages with a null number are dropped.
                if (groups.size() < 1) {
                    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                    list.add(sms);
                    groups.add(list);
                } else {
                    String number = sms.get("number");
                    if (number != null) {
                        boolean hasNumber = false;
                        // Compares against each group's first message, which works because all
                        // members of a group share that number.
                        for (int j = 0; j < groups.size(); j++) {
                            if (!number.equals(groups.get(j).get(0).get("number"))) {
                                continue;
                            } else {
                                groups.get(j).add(sms);
                                hasNumber = true;
                                break;
                            }
                        }
                        if (!hasNumber) {
                            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                            list.add(sms);
                            groups.add(list);
                        }
                    }
                }
            }
        }
        // one entry per number: the last message of each group
        for (int i = 0; i < groups.size(); i++) {
            last.add(groups.get(i).get(groups.get(i).size() - 1));
        }
        return last;
    }

    /**
     * Returns early before the first load has created the adapter and for an empty selection, so
     * the dialog is shown only when requests will be sent.
     */
    private void deleteSelected(List<Map<String, String>> selected) {
        if (adapter == null) {
            return;
        }
        if (selected.size() > 0) {
            LoadingDialog.show(SMSActivityMain.this, "", getString(R.string.please_wait));
            performDelete(2, selected);
        }
    }

    private void deleteAll() {
        // Any flag other than 2 targets every loaded message.
        performDelete(1, null);
    }

    // flag 2 deletes the given messages, any other flag deletes all loaded messages
    private void performDelete(int flag, List<Map<String, String>> selected) {
        // Copies the targets so that refreshList clearing allMessages while requests are running
        // cannot change the list this method and its callbacks read.
        final List<Map<String, String>> smsList = new ArrayList<>();
        if (flag == 2) {
            smsList.addAll(selected);
        } else {
            smsList.addAll(allMessages);
        }
        final SMSActivityMain context = SMSActivityMain.this;
        R2ApiService httpService = RetrofitRxJavaHelper.api();

        // A single message goes out as one request. Its outcome is recorded on upLayout as pending
        // and applied when the following refreshList calls applyPendingAction.
        if (1 == smsList.size()) {
            ShortMessageDelete smsDelete = new ShortMessageDelete();
            smsDelete.setId(smsList.get(0).get("messageid"));
            RequestBody body = CommonUtils.toJsonBody(smsDelete);

            upLayout.refreshTimeThen(httpService, httpService.smsDeleteById(body))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ShortMessageDelete>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(ShortMessageDelete sms) {
                            if (sms.isSuccess()) {
                                upLayout.markPendingSuccess();
                            } else {
                                upLayout.markPendingFailure();
                            }
                            refreshList();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error no reload runs, and a failure broadcast is sent instead.
                            CommonUtils.sendFailGetResultBroadcast(context);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            // Builds one delete request per message, each carrying that message's id.
            final List<Observable<ShortMessageDelete>> list = new ArrayList<>();
            for (int i = 0; i < smsList.size(); i++) {
                ShortMessageDelete smsDelete = new ShortMessageDelete();
                smsDelete.setId(smsList.get(i).get("messageid"));
                RequestBody body = CommonUtils.toJsonBody(smsDelete);
                Observable<ShortMessageDelete> observer = httpService.smsDeleteById(body);
                list.add(observer);
            }
            // counts the successful deletions of all requests
            Function<Object[], ShortMessageDelete> multiRetFunc = new Function<Object[], ShortMessageDelete>() {
                @Override
                public ShortMessageDelete apply(Object[] objects) throws Throwable {
                    ShortMessageDelete result = new ShortMessageDelete();
                    int successCount = 0;
                    for (Object obj : objects) {
                        if (obj instanceof ShortMessageDelete) {
                            ShortMessageDelete resp = (ShortMessageDelete) obj;
                            if (resp.isSuccess()) {
                                successCount++;
                            }
                        }
                    }
                    result.multiCount = successCount;
                    result.setSuccess();
                    return result;
                }
            };
            // zip waits for one response from every request and combines them into one
            // ShortMessageDelete whose multiCount is the number that succeeded. If any request
            // errors, the whole zip errors. With no messages there are no sources, so the zip
            // completes without emitting and no toast or reload follows.
            Observable<ShortMessageDelete> conn = Observable.zip(list, multiRetFunc);
            upLayout.refreshTimeThen(httpService, conn)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ShortMessageDelete>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(ShortMessageDelete sms) {
                            // With 3 messages, 0 successes shows the failure toast, 3 the success
                            // toast, and 1 or 2 the partial-success toast.
                            int count = sms.getMultiCount();
                            if (count == 0) {
                                CommonUtils.showToastMessage(context, R.string.sms_delete_fail);
                            } else if (smsList.size() == sms.getMultiCount()) {
                                CommonUtils.showToastMessage(context, R.string.sms_delete_success);
                            } else {
                                CommonUtils.showToastMessage(context, R.string.sms_delete_ok_but);
                            }
                            refreshList();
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

    /**
     * The load callback replaces allMessages' contents and regroups, then sorts the group heads
     * with DateComparator. It creates the adapter on the first load and only updates its items
     * afterwards, then switches between the list and the empty text.
     */
    private void refreshList() {
        doCheck(new OnSmsLoadedListener() {
            @Override
            public void onLoaded(List<Map<String, String>> sortedList) {
                if (allMessages == null) {
                    allMessages = new ArrayList<>();
                } else {
                    allMessages.clear();
                }
                allMessages.addAll(sortedList);

                List<Map<String, String>> list = groupByNumber(sortedList);
                Collections.sort(list, new DateComparator());
                if (adapter == null) {
                    adapter = new SmsListAdapter(activity, list);
                    listView.setAdapter(adapter);
                } else {
                    adapter.updateItems(list);
                }

                if (list.size() < 1) {
                    showView(emptyText);
                    goneView(listView);
                } else {
                    showView(listView);
                    goneView(emptyText);
                }

                // Marks the load finished before applying any outcome a delete left pending, then
                // dismisses the dialog shown by the caller.
                upLayout.markLoaded();
                upLayout.applyPendingAction();
                LoadingDialog.dismiss();
            }
        });
    }


    /**
     * Clears the selection and restores the initial bar state from initViews. It dereferences
     * adapter, which the first completed load sets.
     */
    private void hideDeleteBar() {
        adapter.clearSelection();
        goneView(deleteBar, deleteAllButton);
        showView(deleteSelectedButton);
    }

    @Override
    protected void initViews() {
        listView = findViewById(R.id.lv_sms_list);
        deleteBar = findViewById(R.id.layout_b);
        deleteAllButton = findViewById(R.id.btn_delete_all);
        deleteSelectedButton = findViewById(R.id.btn_delete_selected);
        cancelButton = findViewById(R.id.btn_cancel);
        emptyText = findViewById(R.id.tv_empty);

        deleteAllButton.setText(getString(R.string.sms_deleteall));
        deleteSelectedButton.setText(getString(R.string.sms_delete));
        cancelButton.setText(getString(R.string.sms_cancel));

        // Initial state: the delete bar and delete-all button are hidden and delete-selected is
        // shown.
        showView(deleteSelectedButton);
        goneView(deleteBar, deleteAllButton);
    }

    @Override
    protected void initListeners() {
        // 取消
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while upLayout reports a request or load in progress.
                if (upLayout.isBusyOrLoading()) {
                    return;
                }
                hideDeleteBar();
            }
        });
        // 删除选中
        deleteSelectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (upLayout.isBusyOrLoading()) {
                    return;
                }
                // Adapter items are one per number, so each selected entry is expanded to every
                // message in allMessages with that number.
                List<Map<String, String>> selected = new ArrayList<>();
                for (Map<String, String> key : adapter.getSelectedItems()) {
                    String number = key.get("number");
                    if (number != null) {
                        for (Map<String, String> sms : allMessages) {
                            if (number.equals(sms.get("number"))) {
                                selected.add(sms);
                            }
                        }
                    }
                }
                // The selection is copied into selected before hideDeleteBar clears it, so these
                // steps must stay in this order.
                hideDeleteBar();
                deleteSelected(selected);
            }
        });
        // 删除全部
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (upLayout.isBusyOrLoading()) {
                    return;
                }
                hideDeleteBar();
                deleteAll();
            }
        });
        // 列表项
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In select mode a tap toggles the entry. Exactly one selected or a partial
                // selection shows delete-selected, while none or all selected shows delete-all.
                if (adapter.selectMode) {
                    adapter.toggleSelect(position);
                    if (adapter.isSingleSelected()) {
                        goneView(deleteAllButton);
                        showView(deleteSelectedButton);
                    } else if (adapter.isNoneSelected() || adapter.isAllSelected()) {
                        goneView(deleteSelectedButton);
                        showView(deleteAllButton);
                    } else {
                        goneView(deleteAllButton);
                        showView(deleteSelectedButton);
                    }
                } else {
                    // Outside select mode, the whole group for the tapped number is passed to the
                    // conversation screen. The group lists are ArrayLists, so the Serializable
                    // cast holds. A null number or no matching group opens the screen with only
                    // the title.
                    String number = adapter.items.get(position).get("number");
                    Bundle data = new Bundle();
                    data.putString("intent_title", number);
                    List<Map<String, String>> subList = null;
                    if (number != null) {
                        for (List<Map<String, String>> sub : groups) {
                            if (number.equals(sub.get(0).get("number"))) {
                                subList = sub;
                            }
                        }
                    }
                    if (subList != null) {
                        data.putSerializable("intent_values", (Serializable) subList);
                    }
                    openPersonalSms(data);
                }
            }
        });
        // A long press acts like a tap in select mode. Otherwise it selects just this entry and
        // shows the delete bar.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.selectMode) {
                    adapter.toggleSelect(position);
                    if (adapter.isSingleSelected()) {
                        goneView(deleteAllButton);
                        showView(deleteSelectedButton);
                    } else if (adapter.isNoneSelected() || adapter.isAllSelected()) {
                        goneView(deleteSelectedButton);
                        showView(deleteAllButton);
                    } else {
                        goneView(deleteAllButton);
                        showView(deleteSelectedButton);
                    }
                } else {
                    adapter.selectSingle(position);
                    showView(deleteBar);
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }
}
