package im.getsocial.tus.client;

import java.net.HttpCookie;

/**
 * Gives access to the cookies that a {@link TusURLStore} keeps by fingerprint.
 */
public class TusClient {

    private final TusURLStore urlStore;

    public TusClient(TusURLStore urlStore) {
        this.urlStore = urlStore;
    }

    public HttpCookie getCookie(String fingerprint) {
        return urlStore.getCookie(fingerprint);
    }

    public void forgetCookie(String fingerprint) {
        urlStore.removeCookie(fingerprint);
    }

}
