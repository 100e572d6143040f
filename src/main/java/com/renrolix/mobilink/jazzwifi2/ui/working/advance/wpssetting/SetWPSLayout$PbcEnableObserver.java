/*
 * Handles the device's reply to the PBC start request on the main thread. A good reply starts mode
 * 0 status polling with a PbcStatusListener, which reads this observer's layout, status view, text
 * template, dialog, service and context. A null or logged-out reply or an error is only broadcast,
 * and the countdown dialog stays up for its stop button.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance.wpssetting;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.local.WpsPbc;

import io.reactivex.rxjava3.core.Observer;

import app.util.CommonUtils;

import io.reactivex.rxjava3.disposables.Disposable;

class SetWPSLayout$PbcEnableObserver
        implements Observer<WpsPbc> {
    final SetWPSLayout layout;

    final Context context;

    final TextView statusView;

    final String countdownText;

    final AlertDialog dialog;

    final R2ApiService service;

    SetWPSLayout$PbcEnableObserver(
            SetWPSLayout layout,
            Context context, TextView status_view,
            String countdownText,
            AlertDialog dialog, R2ApiService service) {
        this.layout = layout;
        this.context = context;
        this.statusView = status_view;
        this.countdownText = countdownText;
        this.dialog = dialog;
        this.service = service;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(WpsPbc pbc) {
        // A null reply is treated as a failed read, and a logged-out result as lost
        // authentication.
        if (pbc == null) {
            CommonUtils.sendFailGetResultBroadcast(this.context);
        } else if (pbc.logoutedFailedGetResult()) {
            CommonUtils.sendAuthLostAutoBroadcast(this.context);
        } else {
            this.layout.startStatusPolling(0, new SetWPSLayout$PbcEnableObserver$PbcStatusListener(this));
        }
    }

    @Override
    public void onError(Throwable ex) {
        CommonUtils.sendFailGetResultBroadcast(this.context);
    }

    @Override
    public void onComplete() {
    }
}
