package im.getsocial.tus.client;

/**
 * Thrown when the server answers with an unexpected HTTP response code.
 */
public class ProtocolException extends Exception {

    private final int responseCode;

    public ProtocolException(String message, int responseCode) {
        super(message);
        this.responseCode = responseCode;
    }

    /**
     * @return true for a server error (5xx), after which a later attempt may succeed
     */
    public boolean shouldRetry() {
        return responseCode >= 500 && responseCode < 600;
    }

}
