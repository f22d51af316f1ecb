/*
 * Tests TusExecutor's retry loop with a fake makeAttempt that throws the given failures in order,
 * one per call, then succeeds. The shared attempts counter shows how far the loop went.
 */
package im.getsocial.tus.client;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.*;

public class TusExecutorTest {

    private int attempts;

    private TusExecutor failingWith(final Exception... failures) {
        TusExecutor executor = new TusExecutor() {
            @Override
            protected void makeAttempt() throws ProtocolException, IOException {
                // Past the end of the array the attempt returns normally, which ends the loop.
                Exception failure = attempts < failures.length ? failures[attempts] : null;
                attempts++;
                if (failure instanceof ProtocolException) {
                    throw (ProtocolException) failure;
                }
                if (failure != null) {
                    throw (IOException) failure;
                }
            }
        };
        executor.setDelays(new int[]{1, 1, 1});
        return executor;
    }

    @Test
    public void retriesRetriableErrorsUntilSuccess() throws Exception {
        assertTrue(failingWith(new IOException(), new ProtocolException("busy", 503)).makeAttempts());
        // IOException and 503 are both retried, so the third call succeeds: 2 failures plus 1
        // success.
        assertEquals(3, attempts);
    }

    @Test
    public void throwsClientErrorAtOnce() throws Exception {
        ProtocolException notFound = new ProtocolException("not found", 404);
        try {
            failingWith(notFound).makeAttempts();
            fail();
        } catch (ProtocolException e) {
            assertSame(notFound, e);
        }
        // 404 is outside 5xx, so shouldRetry is false and the first failure is rethrown.
        assertEquals(1, attempts);
    }

    @Test
    public void throwsLastErrorWhenEveryAttemptFails() throws Exception {
        IOException last = new IOException("last");
        TusExecutor executor = failingWith(new IOException(), new ProtocolException("busy", 500), last);
        executor.setRetryCount(2);
        // setRetryCount(2) is expected to replace the delays with two entries, 500 and 1000.
        assertArrayEquals(new int[]{500, 1000}, executor.getDelays());
        try {
            executor.makeAttempts();
            fail();
        } catch (IOException e) {
            assertSame(last, e);
        }
        // Two retries make three calls in total, and the third failure is the one thrown.
        assertEquals(3, attempts);
    }

}
