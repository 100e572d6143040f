/*
 * Handles the reply to the PIN start request on the main thread. Any reply, with no check of its
 * content, starts mode 1 polling with a PinStatusListener that uses this observer's layout,
 * dialog, service and context to end the session. An error is only broadcast, using the layout's
 * context, and leaves the wait dialog open.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance.wpssetting;

import android.app.Dialog;
import android.content.Context;

import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.local.WpsPin;

import io.reactivex.rxjava3.core.Observer;

import app.util.CommonUtils;

import io.reactivex.rxjava3.disposables.Disposable;

class SetWPSLayout$PinEnableObserver
        implements Observer<WpsPin> {
    final SetWPSLayout layout;

    final Dialog dialog;

    final R2ApiService service;

    final Context context;

    SetWPSLayout$PinEnableObserver(SetWPSLayout layout, Dialog dialog, R2ApiService service, Context context) {
        this.layout = layout;
        this.dialog = dialog;
        this.service = service;
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(WpsPin wpsPin) {
        this.layout.startStatusPolling(1, new SetWPSLayout$PinEnableObserver$PinStatusListener(this));
    }

    @Override
    public void onError(Throwable e) {
        CommonUtils.sendFailGetResultBroadcast(layout.getContext());
    }

    @Override
    public void onComplete() {

    }
}
