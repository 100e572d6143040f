/*
 * Reports a home check: the parsed reply on success, else a broadcast action name.
 */
package core;

import com.renrolix.mobilink.jazzwifi2.http.json.HomeCheck;

/**
 * Heartbeat result: a parsed home check, or a failure named by the broadcast action to send.
 */
public interface HomeCheckCallback {
    void onSuccess(HomeCheck homeCheck);

    void onFail(String action);
}
