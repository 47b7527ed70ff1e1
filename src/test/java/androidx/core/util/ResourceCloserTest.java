/*
 * Checks ResourceCloser on the kinds of value it accepts and refuses, and that a failing close
 * propagates unchanged. It also checks that shutdownAndAwaitTermination still ends an executor
 * when the caller is already interrupted, and that the interrupt flag is left set afterwards.
 */
package androidx.core.util;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ResourceCloserTest {

    @Test
    public void closesHandledKindsAndRefusesOthers() throws Exception {
        AtomicBoolean closed = new AtomicBoolean();
        ResourceCloser.close((AutoCloseable) () -> closed.set(true));
        assertTrue(closed.get());

        ExecutorService executor = Executors.newSingleThreadExecutor();
        // An empty task makes the executor start its worker thread, so there is something for
        // close to shut down.
        executor.submit(() -> { });
        ResourceCloser.close(executor);
        // Being terminated right after close returns shows that close waited for the worker to
        // end, not only requested it.
        assertTrue(executor.isTerminated());

        // A plain String and null are both refused with IllegalArgumentException rather than being
        // ignored.
        assertThrows(IllegalArgumentException.class, () -> ResourceCloser.close("text"));
        assertThrows(IllegalArgumentException.class, () -> ResourceCloser.close(null));
    }

    @Test
    public void closeFailurePassesOnUnchanged() {
        // The IOException thrown by the resource must come out as that same type, not wrapped.
        assertThrows(java.io.IOException.class, () -> ResourceCloser.close((AutoCloseable) () -> {
            throw new java.io.IOException("broken");
        }));
    }

    @Test
    public void interruptedWaitShutsDownNowAndKeepsTheInterrupt() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(() -> {
            try {
                // The task would block for a minute, so the test only finishes quickly if the
                // executor's workers are interrupted.
                Thread.sleep(60_000);
            } catch (InterruptedException ignored) {
            }
        });
        // Setting the interrupt before the call makes the wait inside shutdownAndAwaitTermination
        // get interrupted at once.
        Thread.currentThread().interrupt();
        ResourceCloser.shutdownAndAwaitTermination(executor);
        assertTrue(executor.isTerminated());
        // Thread.interrupted both reads and clears the flag, so the interrupt does not leak into
        // later tests on this thread.
        assertTrue(Thread.interrupted());
    }
}
