/*
 * Receives the outcome of the mode change that SelectObserver starts, and reloads the panel state
 * through refreshState whether it succeeded or failed.
 */
package app.network.settings;

/**
 * 获取模式选取 设置回调
 */
class ModeSelectCallback implements NetworkSettingsPanel.ResultCallback {
    final SelectObserver observer;

    ModeSelectCallback(SelectObserver observer) {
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
