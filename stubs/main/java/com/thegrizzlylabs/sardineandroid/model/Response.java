// Stand-in replacement of the sardine-android members that this app calls (that library is not served here).
package com.thegrizzlylabs.sardineandroid.model;

import java.util.Map;

/**
 * sardine-android's Response has no such map and gives its properties through getPropstat as a
 * list of Propstat objects, while this stub holds only the properties of the 200 propstat,
 * flattened by local name.
 */
public class Response {
    private final String href;
    private final Map<String, String> prop;

    public Response(String href, Map<String, String> prop) {
        this.href = href;
        this.prop = prop;
    }

    public String getHref() {
        return href;
    }

    /** DAV: properties of the 200 propstat by local name; resourcetype holds its child names. */
    public Map<String, String> getProp() {
        return prop;
    }
}
