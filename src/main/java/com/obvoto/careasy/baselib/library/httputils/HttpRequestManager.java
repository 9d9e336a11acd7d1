/*
 * Keeps one lazily created manager whose OkHttp client every caller shares, along with one cookie
 * jar and a cache mode setting. init must run first with the Application, because the cache
 * database reads it through getContext. The builder is kept so that each timeout setter can change
 * one value and rebuild the client. Callers that already took the client keep the old one with its
 * old timeouts. buildUrl and resolveBaseUrl put relative paths under the server host and cut a URL
 * down to its origin.
 */
package com.obvoto.careasy.baselib.library.httputils;

import android.app.Application;

import com.obvoto.careasy.baselib.constant.ServerConfig;
import com.obvoto.careasy.baselib.library.httputils.cache.CacheMode;
import com.obvoto.careasy.baselib.library.httputils.cookie.CookieJarImpl;
import com.obvoto.careasy.baselib.library.httputils.cookie.CookieStore;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Holds the app's one OkHttp client, its time-outs, cookies and cache mode.
 */
public class HttpRequestManager {

    /**
     * 60 seconds, used for connect, read and write alike.
     */
    private static final long DEFAULT_TIMEOUT = 60000;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile HttpRequestManager instance;
    private static Application context;

    /**
     * The jar is given to the builder once, so clients rebuilt by the setters keep the same
     * cookies.
     */
    private final CookieJarImpl cookieJar = new CookieJarImpl(new CookieStore());
    private OkHttpClient.Builder builder;
    private OkHttpClient okHttpClient;
    private CacheMode cacheMode = CacheMode.NO_CACHE;

    private HttpRequestManager() {
        builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .cookieJar(cookieJar);
        okHttpClient = builder.build();
    }

    public static void init(Application app) {
        context = app;
    }

    public static HttpRequestManager getInstance() {
        if (instance == null) {
            synchronized (HttpRequestManager.class) {
                if (instance == null) {
                    instance = new HttpRequestManager();
                }
            }
        }
        return instance;
    }

    public static Application getContext() {
        return context;
    }

    public HttpRequestManager setConnectTimeout(long millis) {
        builder.connectTimeout(millis, TimeUnit.MILLISECONDS);
        okHttpClient = builder.build();
        return this;
    }

    public HttpRequestManager setReadTimeout(long millis) {
        builder.readTimeout(millis, TimeUnit.MILLISECONDS);
        okHttpClient = builder.build();
        return this;
    }

    public HttpRequestManager setWriteTimeout(long millis) {
        builder.writeTimeout(millis, TimeUnit.MILLISECONDS);
        okHttpClient = builder.build();
        return this;
    }

    public HttpRequestManager setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public OkHttpClient getClient() {
        return okHttpClient;
    }

    public OkHttpClient getHttpClient() {
        return okHttpClient;
    }

    public CookieJarImpl getCookieJar() {
        return cookieJar;
    }

    /**
     * Cancels the queued and running calls whose request carries this tag.
     */
    public void cancel(Object tag) {
        // Queued calls are checked before running ones; tag must not be null because equals is
        // called on it.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * A full URL as given; a path is put under the server host.
     */
    public static String buildUrl(String url) {
        if (url == null) {
            return ServerConfig.personHost;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // A slash is added only when it is missing, so "api/x" and "/api/x" both give the host
        // followed by "/api/x"; a null url gives the host alone.
        return ServerConfig.personHost + (url.startsWith("/") ? "" : "/") + url;
    }

    public static String getFullUrl(String url) {
        return buildUrl(url);
    }

    public static String getUrl(String url) {
        return buildUrl(url);
    }

    /**
     * The scheme, host and port of a URL (e.g. the version file's address), without its path.
     */
    public static String resolveBaseUrl(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // Text that OkHttp cannot parse as an http or https URL is returned unchanged.
        if (httpUrl == null) {
            return url;
        }
        String base = httpUrl.scheme() + "://" + httpUrl.host();
        // The port is kept only when it differs from the scheme's default: port 8443 on https
        // stays as ":8443", while 443 is dropped.
        if (httpUrl.port() != HttpUrl.defaultPort(httpUrl.scheme())) {
            base += ":" + httpUrl.port();
        }
        return base;
    }
}
