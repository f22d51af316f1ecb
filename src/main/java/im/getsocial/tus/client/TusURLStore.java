/*
 * Keeps a URL and an HTTP cookie for each upload fingerprint, each with separate set, get and
 * remove operations.
 */
package im.getsocial.tus.client;

import java.net.HttpCookie;
import java.net.URL;

public interface TusURLStore {

    void set(String fingerprint, URL url);

    URL get(String fingerprint);

    void remove(String fingerprint);

    void setCookie(String fingerprint, HttpCookie cookie);

    HttpCookie getCookie(String fingerprint);

    void removeCookie(String fingerprint);

}
