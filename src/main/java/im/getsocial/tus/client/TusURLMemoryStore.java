package im.getsocial.tus.client;

import java.net.HttpCookie;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps URLs and cookies in memory.
 */
public class TusURLMemoryStore implements TusURLStore {

    private final Map<String, URL> urls = new HashMap<>();
    private final Map<String, HttpCookie> cookies = new HashMap<>();

    @Override
    public void set(String fingerprint, URL url) {
        urls.put(fingerprint, url);
    }

    @Override
    public URL get(String fingerprint) {
        return urls.get(fingerprint);
    }

    @Override
    public void remove(String fingerprint) {
        urls.remove(fingerprint);
    }

    @Override
    public void setCookie(String fingerprint, HttpCookie cookie) {
        cookies.put(fingerprint, cookie);
    }

    @Override
    public HttpCookie getCookie(String fingerprint) {
        return cookies.get(fingerprint);
    }

    @Override
    public void removeCookie(String fingerprint) {
        cookies.remove(fingerprint);
    }

}
