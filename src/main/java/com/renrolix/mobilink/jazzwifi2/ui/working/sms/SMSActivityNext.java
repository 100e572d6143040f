/*
 * Shows one SMS conversation as a list, sends replies to its number, and lets the user open,
 * forward and delete messages. onCreate sets the layout, the sent-message listener and a keyboard
 * layout listener, then loadMessages fills an SmsListAdapter2 with the conversation's messages.
 * Taps and long presses drive the adapter's selection mode, which swaps the normal panel for an
 * edit panel whose buttons follow how many rows are selected. Network calls go through
 * RetrofitRxJavaHelper.api() on the io scheduler and report on the main thread, and successful
 * changes set hasChanged, which finish turns into setResult(-1) for the caller.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.sms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.reactivex.rxjava3.functions.Function;

import com.renrolix.mobilink.jazzwifi2.AccessActivity;
import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.sms.ShortMessage;
import com.renrolix.mobilink.jazzwifi2.http.json.sms.ShortMessageDelete;
import com.renrolix.mobilink.jazzwifi2.http.json.sms.ShortMessageOne;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import loading.LoadingDialog;

import okhttp3.RequestBody;

import app.util.CommonUtils;
import app.util.ResourceUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Builds on SMSActivityOrigin and uses inherited members such as title, values, activity,
 * alertDialog, checkTimeThen, loadSmsByIds, doCheck, buildQuery and toMap.
 */
public class SMSActivityNext extends SMSActivityOrigin {

    private int lastVisibleHeight;
    /**
     * Stays null until the first load returns, and only loadMessages creates it; the list handlers
     * dereference it directly, and the keyboard listener checks it for null first.
     */
    SmsListAdapter2 adapter = null;

    Button sendButton;
    Button deleteAllButton;
    Button deleteSelectedButton;
    Button forwardButton;
    Button cancelButton;

    EditText inputEdit;
    ListView messageList;
    LinearLayout normalPanel;
    View editPanel;
    private UpLinearLayout statusLayout;

    /**
     * Becomes true once a message on the device has been deleted, sent or read here, including
     * unread messages that loading will mark read.
     */
    boolean hasChanged = false;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    @Override
    public void onBackPressed() {
        // Sets the result itself instead of deferring to the default back handling, so a changed
        // conversation always closes with RESULT_OK.
        if (this.hasChanged) {
            setResult(-1);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Any way out returns RESULT_OK once something changed, so the list screen reloads.
        if (this.hasChanged) {
            setResult(-1);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        initContentView(R.layout.device_sms);
        // Created in code rather than looked up from the layout; the delete and detail requests
        // are chained through its refreshTimeThen and report busy, success or failure to it.
        statusLayout = new UpLinearLayout(this);
        // When another screen reports a sent message back through this activity, the conversation
        // counts as changed and closes, so the caller sees RESULT_OK.
        setOnSentMessageActivityListener(new AccessActivity.SentMessageListener() {
            @Override
            public void onSentMessage() {
                hasChanged = true;
                finish();
            }
        });
        // Registered before loading starts; onDestroy removes it again through
        // removeKeyboardListener.
        observeKeyboardLayout();
        loadMessages();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.smsactivity, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Closes the shared loading dialog in case a request is still pending when the activity
        // goes away.
        LoadingDialog.dismiss();
        removeKeyboardListener();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home arrow goes through finish so the changed-result rule is applied there
        // as well.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViews() {
        normalPanel = (LinearLayout) findViewById(R.id.normal_panel);
        editPanel = (LinearLayout) findViewById(R.id.edit_panel);
        sendButton = findViewById(R.id.button_send);
        deleteAllButton = findViewById(R.id.button_delete_all);
        deleteSelectedButton = findViewById(R.id.button_delete_selection);
        forwardButton = findViewById(R.id.button_forward);
        cancelButton = findViewById(R.id.button_cancel);
        inputEdit = findViewById(R.id.input_edit);
        messageList = (ListView) findViewById(R.id.message_list);
        // Delete-all and the whole edit panel start out gone; they only appear once a long press
        // enters selection mode.
        goneView(deleteAllButton);
        goneView(editPanel);
        inputEdit.setText("");
        inputEdit.requestFocus();
    }

    @Override
    protected void initListeners() {
        Context activity = SMSActivityNext.this;
        // The text watcher is given a limit of 160 characters for the reply field.
        inputEdit.addTextChangedListener(new MaxLengthTextWatcher(inputEdit, 160));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEnabled()) {
                    return;
                }
                String message = SMSActivityNext.this.inputEdit.getText().toString();
                // An empty reply is rejected with a toast before the field is cleared, so nothing
                // typed is lost in that case.
                if (TextUtils.isEmpty(message)) {
                    toast(R.string.text_input_empty_error);
                    return;
                }
                inputEdit.setText("");
                hideKeyboard(activity, view, inputEdit);

                // The conversation's phone number is read from the inherited title field.
                String number = SMSActivityNext.this.title;
                // When SMSActivityNew.H0 returns false for the number, a hint toast is shown and
                // no message is sent.
                if (!SMSActivityNew.H0(number)) {
                    SMSActivityNext.this.toast(R.string.dialable_before_send_sms_hint);
                    return;
                }
                setSingleMode();
                LoadingDialog.show(activity, "", getString(R.string.waiting));
                // onItemSelected marks the conversation changed and fetches the newest message
                // with status 0, which picks the sent-with-new-message toast; onSelectionEnded
                // fetches with -1 for the other toast. fetchNewMessages dismisses the loading
                // dialog shown just above when its stream completes.
                SMSActivityNew.sendSms(SMSActivityNext.this.activity, number, message, new SmsActionListener() {
                    @Override
                    public void onItemSelected(int type) {
                        hasChanged = true;
                        fetchNewMessages(0);
                    }

                    @Override
                    public void onSelectionStarted() {

                    }

                    @Override
                    public void onSelectionEnded() {
                        fetchNewMessages(-1);
                    }
                });
            }
        });
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm dialog is titled with the button's own label, and the delete only
                // starts when its positive button is pressed.
                showConfirmDialog(deleteAllButton.getText().toString(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetToNormalMode();
                        deleteAll();
                    }
                });
            }
        });
        deleteSelectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(deleteSelectedButton.getText().toString(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The selection is read before resetToNormalMode, because that call runs
                        // adapter.clearSelection.
                        List<Map<String, String>> selectedItems = adapter.getSelectedItems();
                        resetToNormalMode();
                        deleteSelected(selectedItems);
                    }
                });
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected text is captured before the selection is cleared, then handed to
                // openSentSms under the intent_title and intent_message keys.
                String message = adapter.getSelectedMessage();
                adapter.clearSelection();
                showView(normalPanel);
                goneView(editPanel);
                Bundle data = new Bundle();
                data.putString("intent_title", getString(R.string.sms_forward_title));
                data.putString("intent_message", message);
                openSentSms(data);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetToNormalMode();
            }
        });
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In selection mode a tap toggles the row, then the buttons follow the count:
                // exactly one selected shows forward and delete-selected; none or all shows only
                // delete-all; anything else shows only delete-selected. With 5 rows, 2 selected
                // shows delete-selected alone and 5 selected shows delete-all.
                if (adapter.selectionMode) {
                    adapter.toggleSelection(position);
                    if (adapter.isSingleSelected()) {
                        showView(forwardButton);
                        showView(deleteSelectedButton);
                        goneView(deleteAllButton);
                    } else if (adapter.isNoneSelected() || adapter.isAllSelected()) {
                        showView(deleteAllButton);
                        goneView(deleteSelectedButton);
                        goneView(forwardButton);
                    } else {
                        showView(deleteSelectedButton);
                        goneView(forwardButton);
                        goneView(deleteAllButton);
                    }
                    return;
                }
                // Outside selection mode a tap opens the message instead of selecting it.
                Map<String, String> theItem = adapter.items.get(position);
                String smsState = theItem.get("sms_state");
                String messageStatus = theItem.get("message_status");
                // Only a row with sms_state "0" and message_status "true" is fetched from the
                // device, marked read in the adapter first; any other row shows its locally held
                // number and text right away.
                if (("0".equals(smsState)) && ("true".equals(messageStatus))) {
                    adapter.markMessageRead(position);
                    LoadingDialog.show(SMSActivityNext.this.activity, "", getString(R.string.waiting));
                    showMessageDetail(position);
                } else {
                    String fromNumber = theItem.get("number");
                    String detailMessage = theItem.get("message");
                    showMessageDialog(fromNumber, detailMessage);
                }
            }
        });
        // Returns true so the long press is consumed and no click follows it; in selection mode it
        // toggles rows exactly like a tap.
        messageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.selectionMode) {
                    adapter.toggleSelection(position);
                    if (adapter.isSingleSelected()) {
                        showView(deleteSelectedButton);
                        showView(forwardButton);
                        goneView(deleteAllButton);
                    } else if (adapter.isNoneSelected() || adapter.isAllSelected()) {
                        showView(deleteAllButton);
                        goneView(deleteSelectedButton);
                        goneView(forwardButton);
                    } else {
                        showView(deleteSelectedButton);
                        goneView(forwardButton);
                        goneView(deleteAllButton);
                    }
                } else {
                    // Entering selection mode hides the keyboard, starts the selection at the
                    // pressed row, scrolls to it and replaces the normal panel with the edit
                    // panel.
                    hideKeyboard(activity, (View) inputEdit.getParent(), inputEdit);
                    adapter.startSelection(position);
                    messageList.smoothScrollToPosition(position);
                    goneView(normalPanel);
                    showView(forwardButton);
                    showView(editPanel);
                }
                return true;
            }
        });
    }


    /**
     * On every global layout pass the visible frame is compared with the root height; for example,
     * with a root of 2000 px and a frame bottom of 1100 px the ratio is 0.55, so the keyboard
     * counts as open and the list scrolls to its last row. A closed keyboard, or a layout pass
     * before the adapter exists, leaves the list alone.
     */
    private void observeKeyboardLayout() {
        final View decorView = this.getWindow().getDecorView();
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean scrolled = false;

            @Override
            public void onGlobalLayout() {
                Rect screenRect = new Rect();
                decorView.getWindowVisibleDisplayFrame(screenRect);
                int totalHeight = decorView.getRootView().getHeight();
                // A visible frame below 80% of the root height means the soft keyboard is shown
                double screenRatio = (double) screenRect.bottom / (double) totalHeight;
                boolean opened = screenRatio < 0.8d;

                int lastVisibleHeight = SMSActivityNext.this.lastVisibleHeight;
                if (!opened) {
                    return;
                }
                if (scrolled) {
                    return;
                }

                if (SMSActivityNext.this.adapter != null) {
                    // Scrolls to the last row so the newest message stays visible above the
                    // keyboard.
                    SMSActivityNext.this.messageList.smoothScrollToPosition(SMSActivityNext.this.adapter.getCount() - 1);
                    return;
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    private void showMessageDialog(String title, String message) {
        showAlert(title, message, false, null);
    }

    /**
     * A null or empty selection does nothing. A selection covering every row uses direction 1, the
     * whole-conversation path; otherwise direction 2. Selecting 3 of 3 rows gives 1, selecting 2
     * of 3 gives 2.
     */
    private void deleteSelected(List<Map<String, String>> selected) {
        if (selected == null) {
            return;
        }
        if (selected.size() > 0) {
            LoadingDialog.show(this, "", getString(R.string.waiting));
            deleteMessages(selected.size() == adapter.items.size() ? 1 : 2, selected);
        }
    }

    /**
     * Passes no list; direction 1 makes deleteMessages copy every adapter row instead. Unlike
     * deleteSelected it shows no loading dialog first.
     */
    private void deleteAll() {
        deleteMessages(1, null);
    }


    /**
     * Direction 1 targets every adapter row and direction 2 the given list. The targets are copied
     * into _selected, so the later clearSelection and updateItems calls don't change what this run
     * deletes or removes. One target sends a single delete request; more targets send one request
     * each and combine the results.
     */
    private void deleteMessages(int direction, List<Map<String, String>> selected) {
        statusLayout.markBusy();
        final Context activity = this;
        final List<Map<String, String>> _selected = new ArrayList<>();
        if (2 == direction) {
            if (selected == null) {
                Log.e("TAG", "--------->数据出错");
                return;
            }
            _selected.addAll(selected);
        } else {
            _selected.addAll(adapter.items);
        }

        R2ApiService api = RetrofitRxJavaHelper.api();
        // A single target, whether from direction 1 or 2, removes the row locally on success and
        // keeps the screen open.
        if (1 == _selected.size()) {
            ShortMessageDelete smsDelete = new ShortMessageDelete();
            smsDelete.setId(_selected.get(0).get("messageid"));
            RequestBody body = CommonUtils.toJsonBody(smsDelete);
            statusLayout.refreshTimeThen(api, api.smsDeleteById(body))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.rxjava3.core.Observer<ShortMessageDelete>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ShortMessageDelete smsDelete) {
                            if (smsDelete.isSuccess()) {
                                hasChanged = true;
                                statusLayout.endBusyWithSuccess();
                                // Rows are removed by map equality against the copied targets, so
                                // the matching entries leave the adapter's list.
                                adapter.items.removeAll(_selected);
                                adapter.notifyDataSetChanged();
                            } else {
                                statusLayout.endBusyWithFailure();
                            }
                            // The loading dialog is dismissed on both success and failure; onError
                            // only sends the failure broadcast.
                            LoadingDialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            CommonUtils.sendFailGetResultBroadcast(activity);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // One delete observable is built for each target id; none of them runs until the
            // zipped stream is subscribed.
            List<Observable<ShortMessageDelete>> list = new ArrayList<>();
            for (int i = 0; i < _selected.size(); i++) {
                ShortMessageDelete smsDelete = new ShortMessageDelete();
                smsDelete.setId(_selected.get(i).get("messageid"));
                list.add(api.smsDeleteById(CommonUtils.toJsonBody(smsDelete)));
            }

            // zip waits for every request to emit, then counts the successful responses into
            // multiCount and always marks the combined result successful. For example, 4 ids with
            // 3 successful responses give multiCount 3.
            Observable<ShortMessageDelete> zipped = Observable.zip(list, new Function<Object[], ShortMessageDelete>() {
                @Override
                public ShortMessageDelete apply(Object[] response) throws Throwable {
                    ShortMessageDelete r = new ShortMessageDelete();
                    int successCount = 0;
                    for (Object o : response) {
                        if (o instanceof ShortMessageDelete) {
                            ShortMessageDelete e = ((ShortMessageDelete) o);
                            if (e.isSuccess()) {
                                successCount++;
                            }
                        }
                    }
                    r.multiCount = successCount;
                    r.setSuccess();
                    return r;
                }
                // 该过程中若发生了exception，结果subscriber的onError()会执行，并传递该exception
            });
            statusLayout.refreshTimeThen(api, zipped)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.rxjava3.core.Observer<ShortMessageDelete>() {
                        private void finishScreen() {
                            SMSActivityNext.this.finish();
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ShortMessageDelete smsDeleteMulti) {
                            // When no deletion succeeded, an error toast is shown and hasChanged
                            // is left as it was.
                            if (smsDeleteMulti.getMultiCount() == 0) {
                                CommonUtils.showToastMessage(activity, R.string.error_sms_delete);
                                LoadingDialog.dismiss();
                                return;
                            }
                            hasChanged = true;

                            // Every target deleted: direction 1 shows the all-deleted toast and
                            // closes the screen after one second, returning RESULT_OK. Direction 2
                            // reloads the conversation instead. A partial result, such as 3 of 4,
                            // takes the else branch with the plain deleted toast.
                            if (_selected.size() == smsDeleteMulti.getMultiCount()) {
                                if (1 == direction) {
                                    CommonUtils.showToastMessage(activity, R.string.sms_delete_all_success);
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                        finishScreen();
                                    }, 1000L);
                                } else {
                                    // From the list doCheck returns, keeps the ids whose number
                                    // equals the first deleted row's number, loads those messages
                                    // and replaces the adapter's rows with them. A null sender
                                    // leaves the id list empty.
                                    doCheck(new OnSmsLoadedListener() {
                                        @Override
                                        public void onLoaded(List<Map<String, String>> loaded) {
                                            final List<String> ids = new ArrayList<>();
                                            final String sender = _selected.get(0).get("number");
                                            if (sender != null) {
                                                for (Map<String, String> item : loaded) {
                                                    if (sender.equals(item.get("number"))) {
                                                        ids.add(item.get("messageid"));
                                                    }
                                                }
                                            }
                                            loadSmsByIds(ids, new OnSmsLoadedListener() {
                                                @Override
                                                public void onLoaded(List<Map<String, String>> loaded) {
                                                    CommonUtils.showToastMessage(activity, R.string.sms_delete_all_success);
                                                    adapter.updateItems(loaded);
                                                    LoadingDialog.dismiss();
                                                }
                                            });
                                        }
                                    });
                                }
                            } else {
                                // Same reload as the full-success case in direction 2, differing
                                // only in the toast shown.
                                doCheck(new OnSmsLoadedListener() {
                                    @Override
                                    public void onLoaded(List<Map<String, String>> loaded) {
                                        final List<String> ids = new ArrayList<>();
                                        final String sender = _selected.get(0).get("number");
                                        if (sender != null) {
                                            for (Map<String, String> item : loaded) {
                                                if (sender.equals(item.get("number"))) {
                                                    ids.add(item.get("messageid"));
                                                }
                                            }
                                        }
                                        loadSmsByIds(ids, new OnSmsLoadedListener() {
                                            @Override
                                            public void onLoaded(List<Map<String, String>> loaded) {
                                                CommonUtils.showToastMessage(activity, R.string.sms_delete_success);
                                                adapter.updateItems(loaded);
                                                LoadingDialog.dismiss();
                                            }
                                        });
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            CommonUtils.sendFailGetResultBroadcast(activity);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * checkTimeThen(1, ...) fills the inherited values list. Its message ids are collected, and
     * any unread row among them sets hasChanged ahead of the fetch. loadSmsByIds then fetches
     * those ids and replaces values with the result.
     */
    private void loadMessages() {
        LoadingDialog.show(this, R.string.waiting);
        final Context activity = this;
        checkTimeThen(1, new AccessActivity.ActivityCallback() {
            @Override
            public void onDone(int status) {
                final int count = SMSActivityNext.this.values.size();
                List<String> ids = new ArrayList<>(count);
                for (Map<String, String> v : SMSActivityNext.this.values) {
                    ids.add(v.get("messageid"));
                    // Fetching an unread message by id marks it read on the device.
                    hasChanged |= "0".equals(v.get("sms_state")) && "true".equals(v.get("message_status"));
                }
                loadSmsByIds(ids, new OnSmsLoadedListener() {
                    @Override
                    public void onLoaded(final List<Map<String, String>> values) {
                        disable();
                        SMSActivityNext.this.values = values;
                        // The adapter is created and attached only on the first load; the
                        // selection then jumps to the last row so the list opens at the newest
                        // message.
                        if (SMSActivityNext.this.adapter == null) {
                            SMSActivityNext.this.adapter = new SmsListAdapter2(activity, values);
                            SMSActivityNext.this.messageList.setAdapter(SMSActivityNext.this.adapter);
                        }
                        SMSActivityNext.this.messageList.setSelection(SMSActivityNext.this.adapter.getCount() - 1);
                    }
                });
            }
        });
    }

    /**
     * The row is captured before the request, and the dialog shows that local number and text, not
     * the response's fields. The fetch by id is what marks the message read on the device, so
     * success sets hasChanged.
     */
    private void showMessageDetail(final int position) {
        final Map<String, String> theItem = adapter.items.get(position);
        R2ApiService api = RetrofitRxJavaHelper.api();
        ShortMessageOne smsRequest = new ShortMessageOne();
        smsRequest.setTheId(theItem.get("messageid"));
        RequestBody body = CommonUtils.toJsonBody(smsRequest);
        statusLayout.refreshTimeThen(api, api.smsGetById(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.rxjava3.core.Observer<ShortMessageOne>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ShortMessageOne smsOne) {
                        LoadingDialog.dismiss();
                        hasChanged = true;
                        // Marks the row read again after the fetch, in addition to the mark made
                        // when the row was tapped.
                        adapter.markMessageRead(position);
                        String number = theItem.get("number");
                        String message = theItem.get("message");
                        showMessageDialog(number, message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.sendFailGetResultBroadcast(SMSActivityNext.this.activity);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Queries the device with buildQuery(1, 0), fetches only the first entry of the result by id
     * and appends it as a new row. An empty result becomes Observable.empty, so only onComplete
     * runs. A status of 0 gives the sent-with-new-message toast and any other value the
     * without-new-message toast.
     */
    private void fetchNewMessages(final int status) {
        R2ApiService api = RetrofitRxJavaHelper.api();
        final Context activity = this;
        api.smsQuery(buildQuery(1, 0))
                .flatMap(new Function<ShortMessage, ObservableSource<ShortMessageOne>>() {
                    @Override
                    public ObservableSource<ShortMessageOne> apply(ShortMessage smsList) throws Throwable {
                        List<ShortMessage.Msg> messages = smsList.getMessageArray();
                        if (messages.size() > 0) {
                            // 数据列表直接滚动到最底下
                            messageList.post(() -> messageList.smoothScrollToPosition(adapter.getCount() - 1));
                            ShortMessageOne smsRequest = new ShortMessageOne();
                            smsRequest.setTheId(messages.get(0).id);
                            RequestBody body = CommonUtils.toJsonBody(smsRequest);
                            return api.smsGetById(body);
                        }
                        return Observable.empty();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.rxjava3.core.Observer<ShortMessageOne>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ShortMessageOne smsOne) {
                        // Converts the fetched sms into a Msg and then into the same map form the
                        // adapter rows use.
                        ShortMessage.Msg message = new ShortMessage.Msg();
                        message.setByShortMessageOne(smsOne.sms);
                        Map<String, String> theItem = toMap(message);
                        adapter.items.add(theItem);
                        adapter.notifyDataSetChanged();
                        if (status == 0) {
                            CommonUtils.showToastMessage(activity, R.string.sent_with_new_message);
                        } else {
                            CommonUtils.showToastMessage(activity, R.string.sent_without_new_message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.sendFailGetResultBroadcast(SMSActivityNext.this.activity);
                    }

                    @Override
                    public void onComplete() {
                        // Pauses 100 ms on the main thread before dismissing the loading dialog.
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * removeOnGlobalLayoutListener exists from API 16 on, so older versions fall back to the
     * removeGlobalOnLayoutListener name.
     */
    private void removeKeyboardListener() {
        ViewTreeObserver observer = getWindow()
                .getDecorView()
                .getViewTreeObserver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeOnGlobalLayoutListener(keyboardListener);
        } else {
            observer.removeGlobalOnLayoutListener(keyboardListener);
        }
    }

    /**
     * Clears the adapter's selection and restores the button set: delete-all gone, delete-selected
     * shown, forward hidden through hideView, then the normal panel comes back and the edit panel
     * goes.
     */
    private void resetToNormalMode() {
        adapter.clearSelection();
        goneView(deleteAllButton);
        showView(deleteSelectedButton);
        hideView(forwardButton);
        showView(normalPanel);
        goneView(editPanel);
    }

    /**
     * The message text comes from a string resource and the only button, labeled clear_sms, runs
     * the callback; the dialog can be dismissed by cancelling. The dialog is kept in the inherited
     * alertDialog field.
     */
    protected void showConfirmDialog(String title, DialogInterface.OnClickListener callback) {
        String message = ResourceUtils.getStringById(this, R.string.confirm_delete_message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);
        builder.setMessage(message);
        builder.setTitle(title);

        builder.setPositiveButton(R.string.clear_sms, callback);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
        this.alertDialog = dialog;
    }
}
