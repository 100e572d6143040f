/*
 * Handles each poll reply on the main thread for the page behind a FotaPoller. The raw detail
 * first goes through the page's statusResolver, then one branch is chosen: success, failure,
 * checking, new version, updating or default. Each branch reads and clears flags in the page's
 * updateState and calls the page's view and dialog methods. onError is empty, so a failed poll
 * changes nothing and the next tick tries again.
 */
package com.renrolix.mobilink.jazzwifi2.ui;

import android.view.View;

import com.google.gson.JsonObject;
import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.fota.UpdateDetail;

import io.reactivex.rxjava3.core.Observer;

import loading.LoadingDialog;

import app.util.CommonUtils;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Applies one FOTA status poll to the page, and the first matching state wins. Each branch acts
 * only when its flag in updateState is set, so repeated polls of the same state change the screen once.
 */
class PollObserver implements Observer<UpdateDetail> {

    /**
     * Gives access to both the page and the context that FotaPoller was built with.
     */
    final FotaPoller poller;

    PollObserver(FotaPoller page) {
        this.poller = page;
    };

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(UpdateDetail value) {
        UpdateDetail updateDetail = poller.page.statusResolver.resolve(value);

        //<editor-fold defaultstate="collapsed" desc="更新成功">
        if (updateDetail.isUpdateSuccess()) {
            // Only acts if this session saw the device updating. A device already in the success
            // state at load time got mode 3 from loadStatus instead.
            if (poller.page.updateState.updating) {
                poller.page.updateState.updating = false;
                poller.page.stopProgressTicker();
                poller.page.showUpdateDialog(3);
            }
        }
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="更新失败">
        else if (updateDetail.isUpdateFailed()) {

            if (poller.page.updateState.updating) {
                poller.page.updateState.updating = false;
                poller.page.stopProgressTicker();
                // Mode 1 is the base, then the title, message and hidden views turn it into the
                // download-failure screen. Its detail button calls clearFota.
                poller.page.showUpdateDialog(1);

                poller.page.dialogTitle.setText(poller.context.getResources().getString(R.string.updating));
                poller.page.dialogMessage.setText(poller.context.getResources().getString(R.string.download_failed_task_terminated));
                poller.page.progressBar.setVisibility(View.GONE);
                poller.page.percentText.setVisibility(View.GONE);
                poller.page.dialogButton1.setVisibility(View.GONE);
                poller.page.dialogButton2.setVisibility(View.GONE);
                poller.page.dialogDetail.setVisibility(View.VISIBLE);
                poller.page.dialogDetail.setText(R.string.clear_update_info);
            }
        }
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="检测信息">
        else if (updateDetail.isUpdateChecking()) {
            // After this branch checkPending is false and checkDone is true whatever they were
            // before; the condition only skips writes that would change nothing.
            if (poller.page.updateState.checkPending || !poller.page.updateState.checkDone) {
                poller.page.updateState.checkPending = false;
                poller.page.updateState.checkDone = true;
            }
        }
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="有新版本">
        else if (updateDetail.hasNewVersion()) {
            // Clearing checkDone means the release info is filled in once per check, even though
            // polls keep reporting the new version.
            if (poller.page.updateState.checkDone) {
                poller.page.updateState.checkDone = false;
                String releaseNote = updateDetail.releaseNote;
                String version = updateDetail.version;
                String size = updateDetail.size;
                String date = updateDetail.date;
                JsonObject json = new JsonObject();
                json.addProperty("release_version", version);
                json.addProperty("size", size);
                json.addProperty("date", date);
                json.addProperty("release_note", releaseNote);
                poller.page.showReleaseInfo(json.toString());
                poller.page.showRetryView(); // swap to retry and cancel
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Closes the spinner shown by the check button.
                poller.page.dismissLoading();
            }
        }
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="正在升级中">
        else if (updateDetail.isUpdating()) {
            if (poller.page.updateState.downloadPending) {
                LoadingDialog.dismiss();
                poller.page.updateState.downloadPending = false;
                poller.page.updateState.updating = true;
                poller.page.showUpdateDialog(2);
            }
            //earlier in this statement downloadPending might have made updating to true. so they are neck to neck to get notified
            if (poller.page.updateState.updating) {
                poller.page.setProgress(updateDetail.getTheProgress());
            }
        }
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="默认情况">
        else {

            // pollCount rises by one on each default-state poll while checkPending is set. At 5
            // the check is treated as done, and the block below resets the view and shows the
            // toast on this same poll.
            if (poller.page.updateState.checkPending) {
                poller.page.updateState.pollCount++;
                if (poller.page.updateState.isPollLimitReached()) {
                    poller.page.updateState.checkPending = false;
                    poller.page.updateState.checkDone = true;
                }
            }

            if (poller.page.updateState.checkDone || poller.page.updateState.clearPending || poller.page.updateState.abandonPending ||
                    poller.page.updateState.rebootPending || poller.page.updateState.updating || poller.page.updateState.downloadPending) {
                // downloadPending only closes the loading dialog here and stays set until a poll
                // reports updating.
                if (poller.page.updateState.downloadPending) {
                    LoadingDialog.dismiss();
                }
                // A clear, an abandon or a finished check returns the page to check mode and
                // closes the LoadingDialog helper.
                if (poller.page.updateState.clearPending || poller.page.updateState.checkDone ||
                        poller.page.updateState.abandonPending) {
                    poller.page.updateState.clearPending = false;
                    poller.page.updateState.abandonPending = false;
                    poller.page.resetCheckView();
                    LoadingDialog.dismiss();

                    // A finished check that ended here found no new version: it shows the
                    // new_version toast and closes the spinner.
                    if (poller.page.updateState.checkDone) {
                        poller.page.updateState.checkDone = false;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        CommonUtils.showToastMessage(poller.page.context, R.string.new_version);
                        poller.page.dismissLoading();
                    }
                }
            }
        }
        //</editor-fold>
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
