/*
 * Ends a PIN session for the layout. Ticks and timeouts are ignored, since PIN polling restarts
 * its countdown instead of running out. onFinished, called when the device reports PIN off,
 * cancels the wait dialog and sends cancelWps.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance.wpssetting;

class SetWPSLayout$PinEnableObserver$PinStatusListener
        implements SetWPSLayout.StatusCallback {
    final SetWPSLayout$PinEnableObserver enableObserver;

    boolean finished;

    SetWPSLayout$PinEnableObserver$PinStatusListener(
            SetWPSLayout$PinEnableObserver enableObserver
    ) {
        this.enableObserver = enableObserver;
        this.finished = false;
    }

    @Override
    public void onTick(int tickNum) {
    }

    @Override
    public void onTimeout(int timedOut) {
    }

    @Override
    public void onFinished(int finished) {
        if (!this.finished) {
            this.finished = true;
        }
        this.enableObserver.dialog.cancel();
        this.enableObserver.layout.cancelWps(
                this.enableObserver.service,
                this.enableObserver.context);
    }
}
