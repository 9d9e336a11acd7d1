/*
 * OkHttp calls saveFromResponse after each response and loadForRequest before each request, and
 * both calls go straight to the CookieStore given at construction, which keeps cookies per host in
 * memory.
 */
package com.obvoto.careasy.baselib.library.httputils.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The OkHttp cookie jar of HttpRequestManager, backed by a CookieStore.
 */
public class CookieJarImpl implements CookieJar {

    private final CookieStore cookieStore;

    public CookieJarImpl(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.saveCookies(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.loadCookies(url);
    }

    /**
     * Returns the same store the jar uses, so a caller can clear every cookie with removeAll.
     */
    public CookieStore getCookieStore() {
        return cookieStore;
    }
}
