// Stand-in replacement of the sardine-android members that this app calls (that library is not served here).
package com.thegrizzlylabs.sardineandroid.impl;

import java.io.IOException;

public class SardineException extends IOException {
    /**
     * The status code and phrase survive only inside the message text, whereas sardine-android's
     * SardineException also keeps the code for getStatusCode, which this stub does not offer.
     */
    public SardineException(String message, int statusCode, String responsePhrase) {
        super(message + " (" + statusCode + " " + responsePhrase + ")");
    }
}
