// Stand-in replacement of the sardine-android members that this app calls (that library is not served here).
package com.thegrizzlylabs.sardineandroid;

import java.io.IOException;

/**
 * Only exists is declared here, unlike sardine-android's Sardine, which also declares list, get,
 * delete, createDirectory, move and its other calls; in this stub those exist only on
 * OkHttpSardine.
 */
public interface Sardine {
    boolean exists(String url) throws IOException;
}
