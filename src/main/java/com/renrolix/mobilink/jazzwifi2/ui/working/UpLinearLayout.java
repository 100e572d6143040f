/*
 * Shared state for every settings page: two volatile flags gate clicks, and one pending code
 * carries a save's result across the reload that follows it. A page calls markLoaded after its
 * first load and markBusy before a save. When the save answers, it calls one of the markPending
 * methods, then applyPendingAction after reloading, which shows the toast and clears busy.
 * refreshTimeThen puts a session refresh before any request, and the editor helpers wire the
 * keyboard's Next and Done keys.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;

import app.util.CommonUtils;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Base of every page. markLoaded() marks the page loaded; markBusy() marks an action running. Clicks are
 * refused while isBusyOrLoading(): not loaded yet, or busy. A save marks its result pending
 * (markPendingSuccess ok, markPendingFailure failed) and the reload that follows shows it
 * (applyPendingAction); endBusyWithSuccess / endBusyWithFailure end a running action at once.
 */
public class UpLinearLayout extends LinearLayout {

    private static final int PENDING_NONE = 0, PENDING_OK = 1, PENDING_FAILED = 2;

    /**
     * Nothing here resets loaded, so after the first load only busy can block clicks again.
     */
    private volatile boolean loaded;
    private volatile boolean busy;
    /**
     * One-shot: applyPendingAction reads it and returns it to PENDING_NONE, so a later reload
     * shows no toast.
     */
    private int pending = PENDING_NONE;

    public UpLinearLayout(Context context) {
        super(context);
    }

    public UpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void markLoaded() {
        loaded = true;
    }

    public void markBusy() {
        busy = true;
    }

    public boolean isBusyOrLoading() {
        return !loaded || busy;
    }

    public boolean isReady() {
        return !isBusyOrLoading();
    }

    public void markPendingSuccess() {
        pending = PENDING_OK;
    }

    public void markPendingFailure() {
        pending = PENDING_FAILED;
    }

    public void applyPendingAction() {
        if (pending == PENDING_OK) {
            CommonUtils.showToastThree(getContext());
        } else if (pending == PENDING_FAILED) {
            CommonUtils.showToastOne(getContext());
        }
        pending = PENDING_NONE;
        // busy is cleared even when nothing was pending, so a plain reload also releases the page.
        busy = false;
    }

    public void endBusyWithSuccess() {
        // Only a running action shows a toast; a second call finds busy false and does nothing.
        if (busy) {
            busy = false;
            CommonUtils.showToastThree(getContext());
        }
    }

    public void endBusyWithFailure() {
        if (busy) {
            busy = false;
            CommonUtils.showToastOne(getContext());
        }
    }

    /**
     * Keeps the router session alive (reset_time), then runs the request. A logged-out reply sends
     * the session-lost broadcast and ends the chain empty. Touches no view: it runs on pollers too.
     */
    public <T> Observable<T> refreshTimeThen(R2ApiService api, Observable<T> request) {
        // The request is subscribed to only inside flatMap, after the refresh has answered; an
        // error from either call ends the chain with that error.
        return api.refreshTime().flatMap(time -> {
            if (time.logoutedFailedGetResult()) {
                CommonUtils.sendAuthLostAutoBroadcast(getContext());
                return Observable.<T>empty();
            }
            return request;
        });
    }

    /**
     * The session refresh alone, fire and forget.
     */
    public void checkRefreshTime(R2ApiService api) {
        // Errors are swallowed and items ignored; nothing is observed on the main thread, since
        // nothing touches views.
        refreshTimeThen(api, Observable.empty()).subscribeOn(Schedulers.io())
                .subscribe(o -> { }, e -> { });
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public void clearFocusedChild() {
        View focused = findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
    }

    /**
     * Next (or Enter) on the first field moves the focus to the second.
     */
    public void setEnterFocusNext(EditText from, EditText to) {
        from.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT || isEnter(event)) {
                to.requestFocus();
                return true;
            }
            return false;
        });
    }

    /**
     * Done (or Enter) on the field clears its focus and hides the keyboard.
     */
    public void setEditorActionListenerClearFocus(EditText edit) {
        edit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || isEnter(event)) {
                edit.clearFocus();
                hideKeyboard();
                return true;
            }
            return false;
        });
    }

    private static boolean isEnter(KeyEvent event) {
        // Soft keyboards usually pass a null event with an action id. A hardware Enter acts only
        // on key down, so the key-up doesn't act a second time.
        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
    }
}
