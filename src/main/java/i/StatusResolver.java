/*
 * Passes a reply through unchanged, and turns a null one into a newly built UpdateDetail.
 */
package i;

import com.renrolix.mobilink.jazzwifi2.http.json.fota.UpdateDetail;

/**
 * Normalises a FOTA status reply before PollObserver's state machine: never null, a missing reply
 * reads as idle.
 */
public class StatusResolver {

    public UpdateDetail resolve(UpdateDetail raw) {
        return raw != null ? raw : new UpdateDetail();
    }
}
