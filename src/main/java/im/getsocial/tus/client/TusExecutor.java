package im.getsocial.tus.client;

import java.io.IOException;

/**
 * Helper class facilitating retries.
 */
public abstract class TusExecutor {

    /**
     * Attempts delays in millis.
     */
    private int[] delays = {500, 1000, 2000, 3000};

    /**
     * Sets attempt count. Delays will be generated automatically.
     * @param retryCount attempts
     */
    public void setRetryCount(int retryCount) {
        // Delays grow by 500 ms, so 3 gives {500, 1000, 1500}. A count of 0 leaves a single
        // attempt with no retry.
        delays = new int[retryCount];
        for (int i = 0; i < retryCount; i++) {
            delays[i] = (i + 1) * 500;
        }
    }

    /**
     * Sets delays. Current attempts count will be configured automatically.
     * @param delays delays
     */
    public void setDelays(int[] delays) {
        // The array is kept as given. Its length is the number of retries after the first attempt.
        this.delays = delays;
    }

    /**
     * @return delays
     */
    public int[] getDelays() {
        return delays;
    }

    /**
     * Wraps makeAttempt in "try catch" block, rethrows the exception if attempts count is
     * reached or if a ProtocolException should not be retried.
     * Sleep intervals will be used as defined in "delays" property between attempts.
     */
    public boolean makeAttempts() throws ProtocolException, IOException {
        // Makes delays.length + 1 attempts in total, sleeping delays[n] after failed attempt n.
        int attempt = -1;
        do {
            attempt += 1;
            try {
                makeAttempt();
                return true;
            } catch (ProtocolException e) {
                if (!e.shouldRetry()) {
                    throw e;
                }

                if (attempt >= delays.length) {
                    throw e;
                }
            } catch (IOException e) {
                if (attempt >= delays.length) {
                    throw e;
                }
            }

            try {
                Thread.sleep(delays[attempt]);
            } catch (InterruptedException e) {
                // Interruption returns false instead of throwing, which ends the retries quietly.
                return false;
            }
        } while (true);
    }

    /**
     * Perform an attempt to execute some action. Used in combination with {@link #makeAttempts()}
     * @throws ProtocolException thrown on a protocol error
     * @throws IOException thrown on a connection error
     */
    protected abstract void makeAttempt() throws ProtocolException, IOException;

}
