/*
 * A single callback with the success flag and a message.
 */
package login;

/**
 * The outcome of a login or logout request (LoginPageLayout.doLogin / doLogout).
 */
public interface LoginResultCallback {
    void onLoginResult(boolean ok, String message);
}
