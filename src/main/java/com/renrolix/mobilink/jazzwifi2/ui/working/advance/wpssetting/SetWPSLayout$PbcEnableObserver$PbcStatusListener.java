/*
 * Updates the PBC countdown dialog once a second, writing the seconds left in place of "xx" in the
 * template and ignoring negative values. When the session times out or the device reports PBC off,
 * it closes the dialog and asks the layout to cancel WPS.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance.wpssetting;

class SetWPSLayout$PbcEnableObserver$PbcStatusListener
        implements SetWPSLayout.StatusCallback {
    final SetWPSLayout$PbcEnableObserver enableObserver;

    private boolean finished;

    SetWPSLayout$PbcEnableObserver$PbcStatusListener(SetWPSLayout$PbcEnableObserver enableObserver) {
        this.enableObserver = enableObserver;
        this.finished = false;
    }

    @Override
    public void onTick(int timeLeft) {
        if (timeLeft < 0) return;
        this.enableObserver.statusView.setText(
                this.enableObserver.countdownText.replace("xx", String.valueOf(timeLeft))
        );
    }

    @Override
    public void onTimeout(int timedOut) {
        this.onFinished(timedOut);
    }

    @Override
    public void onFinished(int timeLeft) {
        // The flag keeps the close and cancel to a single run per listener.
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.enableObserver.dialog.cancel();
        this.enableObserver.layout.cancelWps(
                this.enableObserver.service,
                this.enableObserver.context);
    }

}
