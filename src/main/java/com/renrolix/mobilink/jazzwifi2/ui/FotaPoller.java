/*
 * Sends one FOTA status poll for a PageUpdate on each tick of the page's scheduler and passes the
 * reply to a PollObserver on the main thread. It counts ticks in the page's pollTicks, which
 * startPolling resets to zero. Every thirtieth counted tick resets the counter and chains the
 * request through the page's refreshTimeThen.
 */
package com.renrolix.mobilink.jazzwifi2.ui;

import android.content.Context;

import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.fota.UpdateDetail;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import app.util.CommonUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

class FotaPoller implements Runnable {
    final PageUpdate page;
    final R2ApiService service;
    final Context context;

    FotaPoller(PageUpdate page, R2ApiService service, Context context) {
        this.page = page;
        this.service = service;
        this.context = context;

    }


    ;

    @Override
    public void run() {
        // The tick is skipped without counting while isBusyOrLoading() returns true.
        if (page.isBusyOrLoading()) {
            return;
        }
        page.pollTicks++;
        // The request asks for all information, as loadStatus does, so PollObserver sees the same
        // fields as the first load.
        UpdateDetail fotaRequest = new UpdateDetail();
        fotaRequest.setTypeAllInformation();
        RequestBody jsonBody = CommonUtils.toJsonBody(fotaRequest);

        Observable<UpdateDetail> observable;
        // Ticks 1 to 29 send the plain request, and tick 30 sends the chained one and restarts the
        // count.
        if (30 == page.pollTicks) {
            page.pollTicks = 0;
            observable = page.refreshTimeThen(service, service.fotaDetail(jsonBody));
        } else {
            observable = service.fotaDetail(jsonBody);
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PollObserver(this));
    }

    ;
}
