/*
 * Handles the device's answer to a manual operator pick from the search list. On success it
 * empties the list and marks a pending success on the panel's root layout. It then either changes
 * the network mode through setNetworkMode, with a ModeSetCallback that reloads the panel, or
 * reloads straight away. On failure it marks a pending failure and falls back to automatic
 * selection.
 */
package app.network.settings;

import android.content.Context;

import com.renrolix.mobilink.jazzwifi2.http.json.network.NetworkSelect;

import io.reactivex.rxjava3.core.Observer;

import app.util.CommonUtils;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 手动模式选择 订阅者
 */
class ManualSelectObserver implements Observer<NetworkSelect> {

	final NetworkSettingsPanel owner;
	final int networkMode;
	final Context context;

	ManualSelectObserver(NetworkSettingsPanel owner, int networkMode, Context context) {
		this.owner = owner;
		this.networkMode = networkMode;
		this.context = context;
	}

	@Override
	public void onSubscribe(Disposable d) {

	}

	@Override
	public void onNext(NetworkSelect selection) {
		if (selection.isResultSuccess()) {
			owner.adapter.replaceItems(null);
			owner.rootLayout.markPendingSuccess();
			// A mode change is sent only when the device is not already in the mode the pick
			// needs: 1 is checked against isNetworkMode4G and 2 against isNetworkMode3G.
			if (1 == networkMode && !owner.state.network.isNetworkMode4G()) {
				owner.setNetworkMode(networkMode, new ModeSetCallback(this));
			} else if (2 == networkMode && !owner.state.network.isNetworkMode3G()) {
				owner.setNetworkMode(networkMode, new ModeSetCallback(this));
			} else {
				owner.refreshState(context);
			}
		} else {
			owner.rootLayout.markPendingFailure();
			owner.selectAutoNetwork(false, false);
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
