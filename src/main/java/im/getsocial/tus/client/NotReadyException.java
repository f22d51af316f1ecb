/*
 * Exception that says why polling stopped: an unexpected response code, a failure kept as its
 * cause, or running out of attempts.
 */
package im.getsocial.tus.client;

/**
 * Reports why a polled resource did not become ready.
 */
public class NotReadyException extends Exception {

    public NotReadyException(String url, int responseCode) {
        super("Resource " + url + " answered with response code " + responseCode);
    }

    /**
     * The wrapped exception is also passed on as the cause, so callers can check its type, as the
     * connection-error test does.
     */
    public NotReadyException(Exception cause) {
        super("Polling failed: " + cause, cause);
    }

    public NotReadyException(String url) {
        super("Resource " + url + " is not ready after all attempts");
    }

}
