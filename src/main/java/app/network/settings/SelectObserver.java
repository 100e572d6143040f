/*
 * Handles the answer to the automatic-selection request that
 * NetworkSettingsPanel.selectAutoNetwork sends. It first empties the search list if one exists. On
 * success, when the device's network mode is not already automatic, it asks setNetworkMode for
 * mode 0 and leaves the reload to ModeSelectCallback; otherwise it reloads directly. On failure it
 * also reloads. withLoading only decides whether a pending success or failure is marked on the
 * root layout.
 */
package app.network.settings;

import android.content.Context;

import com.renrolix.mobilink.jazzwifi2.http.json.network.NetworkSelect;

import io.reactivex.rxjava3.core.Observer;

import app.util.CommonUtils;

import io.reactivex.rxjava3.disposables.Disposable;

class SelectObserver implements Observer<NetworkSelect> {

    final NetworkSettingsPanel owner;
    final boolean withLoading;
    final Context context;

    SelectObserver(NetworkSettingsPanel owner, boolean withLoading, Context context) {
        this.owner = owner;
        this.withLoading = withLoading;
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(NetworkSelect selection) {
        if (owner.adapter != null) {
            owner.adapter.replaceItems(null);
        }
        if (selection.isResultSuccess()) {
            if (withLoading) {
                owner.rootLayout.markPendingSuccess();
            }
            if (owner.state.network.isNetworkModeAuto()) {
                owner.refreshState(context);
            } else {
                owner.setNetworkMode(0, new ModeSelectCallback(this));
            }

        } else {
            if (withLoading) {
                owner.rootLayout.markPendingFailure();
            }
            owner.refreshState(context);
        }
    }

    @Override
    public void onError(Throwable e) {
        CommonUtils.sendFailGetResultBroadcast(context);
    }

    @Override
    public void onComplete() {
    }
}
