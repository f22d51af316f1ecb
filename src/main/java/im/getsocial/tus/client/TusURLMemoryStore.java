/*
 * Implements TusURLStore with two HashMaps keyed by fingerprint, one for upload URLs and one for
 * cookies. Each method touches only its own map, so removing a URL leaves the cookie for that
 * fingerprint, and the reverse. Every method locks the same instance, so a cookie set on one
 * thread is seen by a later getCookie on another.
 */
package im.getsocial.tus.client;

import java.net.HttpCookie;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps URLs and cookies in memory. Synchronized, as ReadyChecker uses it from its own thread.
 */
public class TusURLMemoryStore implements TusURLStore {

    private final Map<String, URL> urls = new HashMap<>();
    /**
     * A lookup of a fingerprint that was never set, or was removed, returns null.
     */
    private final Map<String, HttpCookie> cookies = new HashMap<>();

    @Override
    public synchronized void set(String fingerprint, URL url) {
        urls.put(fingerprint, url);
    }

    @Override
    public synchronized URL get(String fingerprint) {
        return urls.get(fingerprint);
    }

    @Override
    public synchronized void remove(String fingerprint) {
        urls.remove(fingerprint);
    }

    @Override
    public synchronized void setCookie(String fingerprint, HttpCookie cookie) {
        cookies.put(fingerprint, cookie);
    }

    @Override
    public synchronized HttpCookie getCookie(String fingerprint) {
        return cookies.get(fingerprint);
    }

    @Override
    public synchronized void removeCookie(String fingerprint) {
        cookies.remove(fingerprint);
    }

}
