// Stand-in replacement of the sardine-android members that this app calls (that library is not served here).
package com.thegrizzlylabs.sardineandroid.impl;

import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.Sardine;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends WebDAV requests (PROPFIND, GET, DELETE, MKCOL and MOVE) through one OkHttp client and
 * hands each response to a handler that turns it into the result, throwing on a status outside
 * 2xx. setCredentials replaces the client with a copy whose authenticator answers a 401 by adding
 * Basic credentials, and gives up when the request already carried them. It therefore covers only
 * the requests made after it is called.
 */
public class OkHttpSardine implements Sardine {
    private OkHttpClient client;

    public OkHttpSardine(OkHttpClient client) {
        this.client = client;
    }

    /** Answers a 401 once with Basic credentials. */
    public void setCredentials(String username, String password) {
        final String credential = Credentials.basic(username, password);
        client = client.newBuilder().authenticator((route, response) ->
                response.request().header("Authorization") != null ? null
                        : response.request().newBuilder().header("Authorization", credential).build()).build();
    }

    public List<DavResource> list(String url) throws IOException {
        return list(url, 1);
    }

    /** PROPFIND with the given Depth. */
    public List<DavResource> list(String url, int depth) throws IOException {
        RequestBody body = RequestBody.create("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<d:propfind xmlns:d=\"DAV:\"><d:allprop/></d:propfind>", MediaType.get("text/xml"));
        Request request = new Request.Builder().url(url)
                .header("Depth", Integer.toString(depth))
                .method("PROPFIND", body).build();
        return execute(request, new ValidatingResponseHandler<List<DavResource>>() {
            @Override
            public List<DavResource> handleResponse(Response response) throws IOException {
                validateResponse(response);
                Multistatus multistatus;
                try (InputStream in = response.body().byteStream()) {
                    multistatus = SardineUtil.unmarshal(Multistatus.class, in);
                }
                List<DavResource> resources = new ArrayList<>();
                for (com.thegrizzlylabs.sardineandroid.model.Response r : multistatus.getResponse()) {
                    try {
                        resources.add(new DavResource(r));
                    } catch (URISyntaxException e) {
                        // an entry with an invalid href is left out
                    }
                }
                return resources;
            }
        });
    }

    @Override
    public boolean exists(String url) throws IOException {
        Request request = new Request.Builder().url(url).header("Depth", "0")
                .method("PROPFIND", RequestBody.create(new byte[0], null)).build();
        return execute(request, new ExistsResponseHandler());
    }

    public InputStream get(String url) throws IOException {
        return get(url, Collections.emptyMap());
    }

    /** GET with extra headers (e.g. Range); the caller reads and closes the stream. */
    public InputStream get(String url, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).get();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return execute(builder.build(), new ValidatingResponseHandler<InputStream>() {
            @Override
            public InputStream handleResponse(Response response) throws IOException {
                validateResponse(response);
                return response.body().byteStream();
            }
        });
    }

    public void delete(String url) throws IOException {
        execute(new Request.Builder().url(url).delete().build(), new VoidResponseHandler());
    }

    public void createDirectory(String url) throws IOException {
        execute(new Request.Builder().url(url).method("MKCOL", null).build(), new VoidResponseHandler());
    }

    public void move(String sourceUrl, String destinationUrl, boolean overwrite) throws IOException {
        Request request = new Request.Builder().url(sourceUrl).method("MOVE", null)
                .header("Destination", HttpUrl.get(destinationUrl).toString())
                .header("Overwrite", overwrite ? "T" : "F").build();
        execute(request, new VoidResponseHandler());
    }

    private <T> T execute(Request request, ResponseHandler<T> handler) throws IOException {
        return handler.handleResponse(client.newCall(request).execute());
    }
}
