// Stand-in replacement of the sardine-android members that this app calls (that library is not served here).
package com.thegrizzlylabs.sardineandroid;

import com.thegrizzlylabs.sardineandroid.model.Response;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

public class DavResource {
    private final String path;
    private final String contentType;
    private final Long contentLength;

    public DavResource(Response response) throws URISyntaxException {
        path = new URI(response.getHref()).getPath();
        Map<String, String> prop = response.getProp();
        String resourceType = prop.get("resourcetype");
        contentType = resourceType != null && resourceType.contains("collection")
                ? "httpd/unix-directory" : prop.get("getcontenttype");
        long length = -1L;
        try {
            length = Long.parseLong(prop.get("getcontentlength"));
        } catch (NumberFormatException e) {
            // absent (folders) or not a number: unknown length
        }
        contentLength = length;
    }

    public String getPath() {
        return path;
    }

    public String getContentType() {
        return contentType;
    }

    public Long getContentLength() {
        return contentLength;
    }
}
