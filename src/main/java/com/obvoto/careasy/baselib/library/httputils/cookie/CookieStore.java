/*
 * Keeps OkHttp cookies in memory, keyed by host name alone. All three methods are synchronized on
 * the store because OkHttp may save and load cookies from several call threads at once.
 */
package com.obvoto.careasy.baselib.library.httputils.cookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies kept in memory, per host.
 */
public class CookieStore {

    private final Map<String, List<Cookie>> cookies = new HashMap<>();

    public synchronized void saveCookies(HttpUrl url, List<Cookie> newCookies) {
        List<Cookie> list = cookies.get(url.host());
        if (list == null) {
            list = new ArrayList<>();
            cookies.put(url.host(), list);
        }
        // Each new cookie first removes every stored cookie of the same name, whatever its path or
        // domain, and is then appended; e.g. a stored "sid=a" and a new "sid=b" leave only
        // "sid=b".
        for (Cookie cookie : newCookies) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).name().equals(cookie.name())) {
                    list.remove(i);
                }
            }
            list.add(cookie);
        }
    }

    public synchronized List<Cookie> loadCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        List<Cookie> list = cookies.get(url.host());
        if (list != null) {
            // Expired cookies stay in the list and are only filtered out here, along with cookies
            // whose domain, path or secure flag don't match the URL; each call returns a new list.
            long now = System.currentTimeMillis();
            for (Cookie cookie : list) {
                if (cookie.expiresAt() > now && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    public synchronized boolean removeAll() {
        cookies.clear();
        return true;
    }
}
