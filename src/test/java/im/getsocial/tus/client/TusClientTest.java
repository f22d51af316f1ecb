/*
 * Checks that the URL and the cookie for one fingerprint are removed separately: forgetCookie
 * leaves the URL, and store.remove leaves a re-added cookie.
 */
package im.getsocial.tus.client;

import org.junit.Test;

import java.net.HttpCookie;
import java.net.URL;

import static org.junit.Assert.*;

public class TusClientTest {

    @Test
    public void urlAndCookieAreRemovedSeparately() throws Exception {
        TusURLStore store = new TusURLMemoryStore();
        TusClient client = new TusClient(store);
        URL url = new URL("http://127.0.0.1/files/1");
        HttpCookie cookie = new HttpCookie("session", "s1");
        store.set("fp", url);
        store.setCookie("fp", cookie);
        assertSame(cookie, client.getCookie("fp"));

        client.forgetCookie("fp");
        assertNull(client.getCookie("fp"));
        assertSame(url, store.get("fp"));

        // Re-adds the cookie first so the next step shows that remove deletes only the URL.
        store.setCookie("fp", cookie);
        store.remove("fp");
        assertNull(store.get("fp"));
        assertSame(cookie, client.getCookie("fp"));
    }

}
