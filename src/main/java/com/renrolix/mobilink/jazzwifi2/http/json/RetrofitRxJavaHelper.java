/*
 * Builds Retrofit clients for R2ApiService aimed at the router. Each api call creates a new
 * OkHttpClient with its own in-memory cookie jar and a header interceptor. The interceptor forces
 * fixed headers onto every request. When a response sets a CGISID cookie, it saves that name=value
 * pair through MobilinkApplication.setSessionData. The cookie jar reads
 * MobilinkApplication.sessionData back and sends it, together with local=en, on later requests, so
 * a session from one client carries over to clients built afterward.
 */
package com.renrolix.mobilink.jazzwifi2.http.json;

import android.util.Log;

import com.renrolix.mobilink.jazzwifi2.MobilinkApplication;
import com.renrolix.mobilink.jazzwifi2.http.Host;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitRxJavaHelper implements Host {

    private static final String TAG = "RetrofitRxJavaHelper";
    /**
     * Held per instance through setApi and getApi; the static api methods neither read nor write
     * it.
     */
    private R2ApiService api;

    /**
     * Default client: base URL, Host header and Referer all come from Host, with no extra headers.
     */
    public static R2ApiService api() {
        return api(Host.BASE_URL, null, Host.HOST, Host.HOST_URL);
    }

    /**
     * Collects the first blank-separated field of each line of /proc/net/arp that has at least four
     * fields.
     */
    public static List<String> getConnectIpList() throws Exception {
        List<String> ipStringList = new ArrayList<String>();
        String line = "";
        BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"));
        while ((line = br.readLine()) != null) {
            // The column header line of /proc/net/arp also splits into more than four words, so
            // its first word lands in the list too.
            String[] splitted = line.split("\\s+");
            if ((splitted != null) && (splitted.length >= 4)) {
                ipStringList.add(splitted[0]);
            }
        }
        return ipStringList;
    }

    /**
     * Builds a body-level logger that writes each line through Log.i, except the batched status
     * request and response lines, which are recognized by their opening JSON text.
     */
    private static HttpLoggingInterceptor loggingInterceptor() {
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        HttpLoggingInterceptor ret = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String s) {
                // batched status requests and responses are too large to log
                if (s.contains("\"responses\":[{\"data")
                        ||
                        s.contains("{\"requests\":[{\"metho")
                ) {

                } else {
                    Log.i(TAG, "Http请求参数：" + s);
                }
            }
        });
        ret.setLevel(level);
        return ret;
    }

    public R2ApiService getApi() {
        return api;
    }

    public void setApi(R2ApiService api) {
        this.api = api;
    }

    public static R2ApiService api(String baseUrl, Map<String, String> map, final String host) {
        String referer = !host.startsWith("http://") ? ("http://" + host) : host;
        return api(baseUrl, map, host.startsWith("http://") ? host.substring(7) : host, referer);
    }

    /**
     * baseUrl must end in "/" or Retrofit.Builder.baseUrl throws. map holds extra headers, and the
     * fixed ones in HeaderInterceptor override any with the same names.
     */
    public static R2ApiService api(String baseUrl, Map<String, String> map, final String host , final String referer) {

        CookieJar cookieJar = new CookieJar() {
            // Per client and keyed by host name; cookies from each response replace the stored
            // list for that host instead of merging with it.
            private ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();

            @Override
            public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                List<Cookie> cookies = cookieStore.get(httpUrl.host());
                if (cookies == null) {
                    cookies = new ArrayList<>();
                }
                cookies = new ArrayList<>(cookies); // the stored list is okhttp's read-only one
                // Example: "CGISID=abc" becomes a cookie named CGISID with value abc. A value that
                // itself contains '=' splits into more than two parts and is not sent.
                String sessionStr = MobilinkApplication.sessionData;
                if (null != sessionStr) {
                    String[] ss = sessionStr.split("=");
                    if (2 == ss.length) {
                        Cookie newCookie = new Cookie.Builder().domain(httpUrl.host())
                                .name(ss[0])
                                .value(ss[1])
                                .build();
                        cookies.add(newCookie);
                    }
                }
                // local=en goes out with every request, whether or not a session exists.
                Cookie newCookie = new Cookie.Builder().domain(httpUrl.host())
                        .name("local")
                        .value("en")
                        .build();
                cookies.add(newCookie);
                return cookies;
            }

            @Override
            public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
                cookieStore.put(httpUrl.host(), list);
            }
        };

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Added as an application interceptor, so it runs once per call, before OkHttp attaches
        // the cookie jar's cookies.
        httpClient.addInterceptor(new HeaderInterceptor(map, host, referer));
        httpClient.connectTimeout(60, TimeUnit.SECONDS);
        httpClient.readTimeout(60, TimeUnit.SECONDS);
        httpClient.writeTimeout(60, TimeUnit.SECONDS);
        httpClient.cookieJar(cookieJar);

        final OkHttpClient client = httpClient.build();

        // The scalars converter is registered first, so String and primitive bodies stay raw text
        // and all other types fall through to Gson. createSynchronous runs each call on the thread
        // that subscribes.
        R2ApiService api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.createSynchronous())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(R2ApiService.class);
        return api;
    }

    private static class HeaderInterceptor implements Interceptor {
        private Map<String, String> map = new HashMap<>();

        /**
         * Caller headers go in first, so the fixed ones written after them win on matching names.
         * With a null authority, only the caller's headers are applied.
         */
        public HeaderInterceptor(Map<String, String> headerMap, final String authority, final String referer) {
            if (null != headerMap) {
                map.putAll(headerMap);
            }
            if (null != authority) {
                map.put("Host", authority);
                map.put("Referer", referer);
                map.put("Accept", "application/json; charset=utf-8");
                map.put("Content-Type", "application/json");
                map.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Safari/537.36");
            }
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder();
            Headers.Builder headersBuilder = request.headers().newBuilder();

            // set replaces any existing value for that name, so these values override headers
            // coming from the service method.
            for (Map.Entry<String, String> m : map.entrySet()) {
                headersBuilder.set(m.getKey(), m.getValue());
            }

            Headers h2 = headersBuilder.build();
            for (int i = 0; i < h2.size(); ++i) {
                h2.get(h2.name(i));
            }

            requestBuilder.headers(h2);

            // 这里获取请求返回的cookie

            Response response = chain.proceed(requestBuilder.build());
            Headers headers = response.headers();
            for (int i = 0; i < headers.size(); ++i) {
                headers.get(headers.name(i));
            }

            // Headers.get ignores case in the name and returns the last value when several
            // Set-Cookie headers arrive.
            String cookie = headers.get("Set-cookie");
            // Spaces and the attributes after the first ';' are dropped before saving. For example,
            // "CGISID=abc; path=/" is stored as "CGISID=abc", the form the cookie jar splits on '='.
            if ((cookie != null) && cookie.contains("CGISID=")) {
                // 处理方式就是将Cookie存入本地保存
                MobilinkApplication.setSessionData(cookie.split(";")[0].replace(" ", ""));
            }

            return response;
        }
    }

    /**
     * Keeps one host string, set through initHost.
     */
    public static class ApIP {

        private String host;

        public void initHost(String host) {
            this.host = host;
        }
    }

}
