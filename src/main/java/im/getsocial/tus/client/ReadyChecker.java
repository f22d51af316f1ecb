/*
 * Polls a resource URL on a background thread until the server reports it ready, then passes the
 * parsed resource data to a subclass callback. Both constructors start the thread as their last
 * step, so polling begins before any subclass constructor body runs. Each attempt sends a GET
 * carrying the client's cookie for the fingerprint. A 204 waits and retries, and a 200 calls
 * ready. Any other status, an I/O error, an interruption or running out of attempts calls fail.
 */
package im.getsocial.tus.client;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public abstract class ReadyChecker {

    private final TusClient client;
    private final String tusResourceURL;
    private final String fingerprint;

    /**
     * The connect and read timeouts apply to every poll request. The first attempt is delayed by
     * firstAttemptTimeoutInMillis, and each 204 is followed by a wait of attemptIntervalInMillis.
     */
    private int connectTimeoutInMillis = 5000;
    private int readTimeoutInMillis = 5000;
    private int attemptIntervalInMillis = 5000;
    private int firstAttemptTimeoutInMillis = 1000;

    /**
     * Retry attempts. Will try one time at least.
     */
    private int attempts = 8;

    protected ReadyChecker(TusClient client, String tusResourceURL, String fingerprint) {
        this.client = client;
        this.tusResourceURL = tusResourceURL;
        this.fingerprint = fingerprint;

        check();
    }

    public ReadyChecker(TusClient client, String tusResourceURL, int attempts, String fingerprint) {
        this.client = client;
        this.tusResourceURL = tusResourceURL;
        this.attempts = attempts;
        this.fingerprint = fingerprint;

        check();
    }

    private void check() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int counter = 0;
                // The loop condition decrements attempts, so the default of 8 makes exactly eight
                // requests, and a value of 1 or less still allows one.
                do {
                    try {
                        if (counter == 0) {
                            Thread.sleep(firstAttemptTimeoutInMillis);
                        }
                        URL url = new URL(tusResourceURL);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("GET");
                        conn.setConnectTimeout(connectTimeoutInMillis);
                        conn.setReadTimeout(readTimeoutInMillis);
                        HttpCookie cookie = client.getCookie(fingerprint);
                        if (cookie != null) {
                            conn.setRequestProperty("Cookie", cookie.toString());
                        }
                        conn.connect();

                        int responseCode = conn.getResponseCode();
                        switch (responseCode) {
                            case HttpURLConnection.HTTP_NO_CONTENT:
                                conn.disconnect();
                                Thread.sleep(attemptIntervalInMillis); // sleep before next attempt
                                break;
                            case HttpURLConnection.HTTP_OK:
                                ready(parseGetSocialResource(conn.getHeaderField("Getsocial-Resource")));
                                conn.disconnect();
                                // The cookie is dropped when polling ends on a status code, but
                                // kept when polling ends by an exception or by running out of
                                // attempts.
                                client.forgetCookie(fingerprint);
                                return;
                            default:
                                conn.disconnect();
                                client.forgetCookie(fingerprint);
                                fail(new NotReadyException(tusResourceURL, responseCode));
                                return;
                        }
                    } catch (IOException | InterruptedException e) {
                        fail(new NotReadyException(e));
                        return;
                    }
                    counter += 1;
                } while (attempts-- > 1);

                fail(new NotReadyException(tusResourceURL));
            }
        }).start();
    }

    private Map<String, String> parseGetSocialResource(String header) {
        if (header == null) {
            return null;
        }

        Map<String, String> resources = new HashMap<>();

        // The header holds pipe-separated key=value pairs. For example, "a=1|b=|c" yields only
        // a=1, because entries without '=' or with an empty value are skipped, and a later
        // duplicate key overwrites an earlier one.
        String[] parts = header.split("\\|");
        for (String part : parts) {
            int i = part.indexOf("=");
            if (i != -1 && i != part.length() - 1) {
                resources.put(part.substring(0, i), part.substring(i + 1));
            }
        }

        return resources;
    }

    /**
     * Called on the polling thread, and resources is null when the response lacks the header.
     */
    protected abstract void ready(Map<String, String> resources);

    protected abstract void fail(NotReadyException ex);

}
