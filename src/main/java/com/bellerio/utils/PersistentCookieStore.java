/*
 * Implements java.net.CookieStore as an in-memory map mirrored into a private SharedPreferences
 * file, with one JSON string per "host|name" key. The constructor loads each stored entry that
 * decodes and has not expired. add, remove and removeAll change the map and commit the matching
 * preference edit at once. Keys come from hostOf, and get also matches cookies by their own domain
 * attribute. All public methods are synchronized on the store.
 */
package com.bellerio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cookies kept in SharedPreferences, so they outlive a restart. The backend answers under several
 * host names; a cookie it sets under one of them is handed to all of them, so the session holds
 * whichever name a form posts to.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFERENCES_NAME = "cookie_store";

    /**
     * hostOf matches these without regard to case and maps each of them to the first entry, so
     * reordering the array changes the key prefix that new cookies are stored under.
     */
    private static final String[] BACKEND_HOSTS = new String[]{
            "apps.platform.example", "members.service.example", "members.app.example",
            "api.example", "members.portal.example"};

    /**
     * Keyed by "host|name"; the backend's host names share the key of the first one.
     */
    private final Map<String, HttpCookie> cookies = new LinkedHashMap<String, HttpCookie>();

    private final SharedPreferences preferences;

    public PersistentCookieStore(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Entries that fail to decode or have expired are skipped but stay in the file until a
        // remove under that key or removeAll.
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            HttpCookie cookie = decode(String.valueOf(entry.getValue()));
            if (cookie != null && !cookie.hasExpired()) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    /**
     * Gives "" for a null URI or one without a host, so such cookies share the prefix "|". A
     * listed host in any case becomes the first listed host, and another host such as Other.Test
     * becomes other.test.
     */
    private static String hostOf(URI uri) {
        String host = uri == null ? null : uri.getHost();
        if (host == null) {
            return "";
        }
        for (String backend : BACKEND_HOSTS) {
            if (backend.equalsIgnoreCase(host)) {
                return BACKEND_HOSTS[0];
            }
        }
        return host.toLowerCase();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        String key = hostOf(uri) + "|" + cookie.getName();
        // A server deletes a cookie by sending it already expired, for example with Max-Age=0, so
        // such a cookie is removed from both the map and the file instead of being stored.
        if (cookie.hasExpired()) {
            cookies.remove(key);
            preferences.edit().remove(key).commit();
        } else {
            cookies.put(key, cookie);
            preferences.edit().putString(key, encode(cookie)).commit();
        }
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        String host = hostOf(uri);
        List<HttpCookie> result = new ArrayList<HttpCookie>();
        for (Map.Entry<String, HttpCookie> entry : cookies.entrySet()) {
            HttpCookie cookie = entry.getValue();
            boolean sameHost = entry.getKey().startsWith(host + "|");
            boolean domainMatches = cookie.getDomain() != null && uri.getHost() != null
                    && HttpCookie.domainMatches(cookie.getDomain(), uri.getHost());
            if ((sameHost || domainMatches) && !cookie.hasExpired()) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<HttpCookie>();
        for (HttpCookie cookie : cookies.values()) {
            if (!cookie.hasExpired()) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<URI>();
        for (String key : cookies.keySet()) {
            try {
                // Rebuilds an http URI from the key's host part, with aliases already folded into
                // one host; duplicates are dropped because several cookies share a host.
                URI uri = new URI("http", key.substring(0, key.indexOf('|')), null, null);
                if (!result.contains(uri)) {
                    result.add(uri);
                }
            } catch (URISyntaxException e) {
                LogUtil.w("PersistentCookieStore", e.getMessage());
            }
        }
        return result;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        // The key is built the same way add builds it, so only the name and the folded host
        // matter. The file entry is removed even when the map had none.
        String key = hostOf(uri) + "|" + cookie.getName();
        boolean removed = cookies.remove(key) != null;
        preferences.edit().remove(key).commit();
        return removed;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean removed = !cookies.isEmpty();
        cookies.clear();
        preferences.edit().clear().commit();
        return removed;
    }

    private static String encode(HttpCookie cookie) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", cookie.getName());
            json.put("value", cookie.getValue());
            json.put("domain", cookie.getDomain());
            json.put("path", cookie.getPath());
            json.put("secure", cookie.getSecure());
            json.put("httpOnly", cookie.isHttpOnly());
            json.put("version", cookie.getVersion());
            // A cookie's max age counts from its creation: store the moment it ends (-1: never set).
            long maxAge = cookie.getMaxAge();
            // Example: a Max-Age of 3600 set at time T milliseconds stores T + 3,600,000.
            json.put("expiry", maxAge < 0 ? -1 : System.currentTimeMillis() + maxAge * 1000);
        } catch (JSONException e) {
            LogUtil.w("PersistentCookieStore", e.getMessage());
        }
        return json.toString();
    }

    /**
     * Returns null for text that is not a cookie JSON object, or whose name HttpCookie rejects,
     * and the constructor then skips that entry.
     */
    private static HttpCookie decode(String text) {
        try {
            JSONObject json = new JSONObject(text);
            HttpCookie cookie = new HttpCookie(json.getString("name"), json.optString("value"));
            cookie.setDomain(json.optString("domain", null));
            cookie.setPath(json.optString("path", null));
            cookie.setSecure(json.optBoolean("secure"));
            cookie.setHttpOnly(json.optBoolean("httpOnly"));
            cookie.setVersion(json.optInt("version"));
            long expiry = json.optLong("expiry", -1);
            // Turns the absolute expiry back into seconds from now. For example, T + 3,600,000
            // read at T + 600,000 gives 3000. A past expiry gives 0, which hasExpired treats as
            // expired.
            if (expiry >= 0) {
                cookie.setMaxAge(Math.max(0, (expiry - System.currentTimeMillis()) / 1000));
            }
            return cookie;
        } catch (JSONException e) {
            LogUtil.w("PersistentCookieStore", e.getMessage());
            return null;
        } catch (IllegalArgumentException e) {
            LogUtil.w("PersistentCookieStore", e.getMessage());
            return null;
        }
    }
}
