/*
 * Receives the outcome of the mode change that ManualSelectObserver starts, and reloads the panel
 * state through refreshState either way.
 */
package app.network.settings;

class ModeSetCallback implements NetworkSettingsPanel.ResultCallback {
	final ManualSelectObserver observer;

	ModeSetCallback(ManualSelectObserver observer) {
		this.observer = observer;
	}

	@Override
	public void onSuccess() {
		observer.owner.refreshState(observer.context);
	}

	@Override
	public void onFailure() {
		observer.owner.refreshState(observer.context);
	}
}
