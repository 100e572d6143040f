/*
 * A WebDAV client built on OkHttp that overrides the existence check, directory listing and
 * chunked upload of the Sardine client it extends. exists and list both send PROPFIND with one
 * fixed property request body and differ only in the Depth header and the handler that reads the
 * reply. A listing goes through two nested handlers: the outer one turns each parsed entry into a
 * DavResource, and the inner one validates the status and may remove a statistics element before
 * unmarshalling. put sends one byte range per call, so the caller has to split the file and call
 * it in order.
 */
package com.renrolix.mobilink.jazzwifi2.wifidisk;

import android.util.Log;

import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine;
import com.thegrizzlylabs.sardineandroid.impl.SardineException;
import com.thegrizzlylabs.sardineandroid.impl.handler.ExistsResponseHandler;
import com.thegrizzlylabs.sardineandroid.impl.handler.ResponseHandler;
import com.thegrizzlylabs.sardineandroid.impl.handler.ValidatingResponseHandler;
import com.thegrizzlylabs.sardineandroid.impl.handler.VoidResponseHandler;
import com.thegrizzlylabs.sardineandroid.model.Multistatus;
import com.thegrizzlylabs.sardineandroid.util.SardineUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MyOkHttpSardine extends OkHttpSardine {
    /**
     * The private execute helpers use this reference to run every request this class builds.
     */
    private OkHttpClient client;
    public MyOkHttpSardine(OkHttpClient client) {
        super(client);
        this.client = client;
    }
    /**
     * Uses a handler that yields no value, for requests such as uploads where only success or an
     * exception matters.
     */
    private void execute(Request request) throws IOException {
        execute(request, new VoidResponseHandler());
    }

    /**
     * The try-with-resources closes the response once the handler returns or throws, so a handler
     * must finish reading the body inside handleResponse.
     */
    private <T> T execute(Request request, ResponseHandler<T> handler) throws IOException {
        Call call = this.client.newCall(request);
        try (Response response = call.execute()) {
            return handler.handleResponse(response);
        }
    }

    /**
     * Asks for six properties: display name, content length, content type, resource type,
     * last-modified time and lock state. A new body is built on each call.
     */
    private RequestBody getRequestBody() {
        String prop = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "\n"
                + "<d:propfind xmlns:d=\"DAV:\">"
                + "\n"
                + "<d:prop>"
                + "\n"
                + "<d:displayname/>"
                + "\n"
                + "<d:getcontentlength/>"
                + "\n"
                + "<d:getcontenttype/>"
                + "\n"
                + "<d:resourcetype/>"
                + "\n"
                + "<d:getlastmodified/>"
                + "\n"
                + "<d:lockdiscovery/>"
                + "\n"
                + "</d:prop>"
                + "\n"
                + "</d:propfind>";

        return RequestBody.create(prop, MediaType.get("text/xml"));
    }

    @Override
    public boolean exists(String url) throws IOException {
        RequestBody body = getRequestBody();

        // Depth 0 limits the PROPFIND to the resource itself, so no child entries come back.
        Request request = (new Request.Builder())
                .url(url)
                .header("Depth", "0")
                .method("PROPFIND", body)
                .build();

        return (Boolean) this.execute(request, new ExistsResponseHandler());
    }

    @Override
    public List<DavResource> list(String url, int depth) throws IOException {
        RequestBody body = getRequestBody();

        // A negative depth becomes "infinity" for a full recursive listing. For example, -1 sends
        // "infinity" and 1 sends "1", which covers the folder and its direct children.
        String headerValue = depth < 0 ? "infinity" : Integer.toString(depth);
        Request request = (new Request.Builder())
                .url(url)
                .header("Depth", headerValue)
                .method("PROPFIND", body)
                .build();

        return this.execute(request, new MyOkHttpSardine.MyResourcesResponseHandler());
    }

    /**
     * Uploads a chunk of data; a Content-Range header is sent when the chunk does not start at 0.
     */
    public void put(String url, byte[] data, long from, long to, long total) throws IOException {
        // The body gets no media type here because Content-Type is added as an explicit header
        // below.
        RequestBody body = RequestBody.create(data, (MediaType)null);
        Headers.Builder headers = new Headers.Builder();
        // The first chunk, with from equal to 0, goes out without a range. A later chunk with from
        // 1024, to 2047 and total 4096 sends "bytes 1024-2047/4096".
        if (0 != from) {
            headers.add("Content-Range", (new StringBuilder())
                            .append("bytes ")
                            .append(from)
                            .append("-")
                            .append(to)
                            .append("/")
                            .append(total).toString());
        }
        headers.add("Content-Type", "application/octet-stream");
        final Request request = (new Request.Builder())
                .url(url)
                .put(body)
                .headers(headers.build())
                .build();
        this.execute(request);
    }

    /**
     * The whole body is read as text so that a statistics element can be cut out before the XML is
     * unmarshalled into a Multistatus.
     */
    private static class MyMultiStatusResponseHandler extends ValidatingResponseHandler<Multistatus> {

        protected Multistatus getMultistatus(InputStream inputStream) throws IOException {
            return SardineUtil.unmarshal(Multistatus.class, inputStream);
        }

        @Override
        public Multistatus handleResponse(Response response) throws IOException {
            // An unsuccessful status is rejected here, before any attempt to read the body.
            super.validateResponse(response);
            ResponseBody body = response.body();
            if (body == null) {
                throw new SardineException("No entity found in response", response.code(), response.message());
            }

            // Reading the string consumes the body, so the XML is repackaged into a new
            // ResponseBody further down.
            String bodyStr = body.string();

            // when contains d:statistics elements
            if (bodyStr.contains("statistics")) {

                // unify d to be "D"
                String unified = bodyStr.replace("d:statistics", "D:statistics");

                // find all d:statistics elements
                int a = unified.indexOf("<D:statistics>");
                // Only the first statistics element is examined. The prefix is normalised to "D"
                // so that one tag spelling matches either case.
                int b = unified.indexOf("</D:statistics>");
                if (-1 != a && -1 != b) {

                    // extract all the substring of d:statistics elements
                    String statistics = unified.substring(a, b);
                    statistics = statistics.replace("d:total", "D:total");

                    // <D:total>
                    a = statistics.indexOf("<D:total>");
                    // </D:total>
                    b = statistics.indexOf("</D:total");
                    // If total parses as 0, an empty Multistatus is returned and the XML is never
                    // parsed. A number that fails to parse is only printed, and processing falls
                    // through to removing the element.
                    if (-1 != a && -1 != b) {
                        try {
                            // d:total is 0, hold the <Multistatus/>
                            if (0 == Integer.parseInt(statistics.substring(a + "<D:total>".length(), b).trim())) {
                                return new Multistatus();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // when d:total is not 0, remove the d:statistics elements
                    a = unified.indexOf("<D:statistics>");
                    b = unified.indexOf("</D:statistics>");
                    // Cuts from the opening tag through the end of the closing tag. The rebuilt
                    // text keeps the "D:statistics" spelling from the unified copy, and the rest
                    // of the body is unchanged.
                    bodyStr = unified.substring(0, a) + unified.substring(b+"</D:statistics>".length());
                }
            }

            // The media type does not matter here, because only the byte stream of the rebuilt
            // text is passed to the unmarshaller.
            ResponseBody newBody = ResponseBody.create(bodyStr, MediaType.parse("text/plain"));
            return getMultistatus(newBody.byteStream());
        }
    }

    /**
     * Converts every entry in the parsed multistatus into a DavResource for list().
     */
    private static class MyResourcesResponseHandler implements ResponseHandler<List<DavResource>> {
        private final String TAG = MyOkHttpSardine.MyResourcesResponseHandler.class.getSimpleName();

        @Override
        public List<DavResource> handleResponse(Response response) throws IOException {
            MyMultiStatusResponseHandler handler = new MyMultiStatusResponseHandler();
            Multistatus multistatus = handler.handleResponse(response);
            List<com.thegrizzlylabs.sardineandroid.model.Response> resources = multistatus.getResponse();
            List<DavResource> davResourceList = new ArrayList<>(resources.size());
            Iterator<com.thegrizzlylabs.sardineandroid.model.Response> iterator = resources.iterator();

            while(iterator.hasNext()) {
                com.thegrizzlylabs.sardineandroid.model.Response resource = iterator.next();

                try {
                    // An entry whose href is not a valid URI is logged and skipped, so one bad
                    // entry cannot fail the whole listing.
                    davResourceList.add(new DavResource(resource));
                } catch (URISyntaxException e) {
                    Log.w(this.TAG, String.format("Ignore resource with invalid URI %s", resource.getHref()));
                }
            }

            return davResourceList;
        }
    }
}
