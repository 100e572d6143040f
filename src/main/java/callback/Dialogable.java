/*
 * One method, dismissDialogs, for hosts to close a page's dialogs.
 */
package callback;

/**
 * A page that owns dialogs or background work; its host calls dismissDialogs when it is destroyed.
 */
public interface Dialogable {
    void dismissDialogs();
}
