/*
 * Callbacks for picking a list item and for entering or leaving selection mode.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.sms;

public interface SmsActionListener {
    void onItemSelected(int position);
    void onSelectionStarted();
    void onSelectionEnded();
}
