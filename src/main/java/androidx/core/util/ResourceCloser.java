package androidx.core.util;

import android.content.ContentProviderClient;
import android.content.res.TypedArray;
import android.drm.DrmManagerClient;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public final class ResourceCloser {
    /*
     * Closes, releases, recycles or shuts down the given resource depending on its type.
     * Any failure is passed on unchanged, checked or not.
     */
    public static void close(Object resource) throws IOException {
        try {
            // AutoCloseable is checked first, so a type that is both closeable and one of the
            // later types is closed rather than released.
            if (resource instanceof AutoCloseable) {
                ((AutoCloseable) resource).close();
            } else if (resource instanceof ExecutorService) {
                shutdownAndAwaitTermination((ExecutorService) resource);
            } else if (resource instanceof TypedArray) {
                ((TypedArray) resource).recycle();
            } else if (resource instanceof MediaMetadataRetriever) {
                ((MediaMetadataRetriever) resource).release();
            } else if (resource instanceof MediaDrm) {
                ((MediaDrm) resource).release();
            } else if (resource instanceof DrmManagerClient) {
                ((DrmManagerClient) resource).release();
            } else if (resource instanceof ContentProviderClient) {
                ((ContentProviderClient) resource).release();
            } else {
                // Null also reaches here, since instanceof is false for null.
                throwUnsupported(resource);
            }
        } catch (Throwable thrown) {
            // The generic cast is erased at run time, so the original throwable propagates
            // unwrapped; the returned value is never produced and only lets callers write "throw".
            throw sneakyRethrow(thrown);
        }
    }

    /*
     * Shuts the executor down and waits until it has terminated. If interrupted while waiting,
     * the executor is shut down forcibly once and the interrupt is restored at the end.
     */
    public static void shutdownAndAwaitTermination(ExecutorService executor) {
        // The common pool is left alone above API 23.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && executor == ForkJoinPool.commonPool()) {
            return;
        }
        boolean terminated = executor.isTerminated();
        if (terminated) {
            return;
        }
        executor.shutdown();
        boolean termInterrupted = false;
        while (!terminated) {
            try {
                // The one-day timeout only bounds each wait; the loop keeps waiting until
                // termination, however long it takes.
                terminated = executor.awaitTermination(1, TimeUnit.DAYS);
            } catch (InterruptedException e) {
                // Only the first interrupt triggers shutdownNow; later interrupts just keep the
                // flag set while waiting continues.
                if (!termInterrupted) {
                    executor.shutdownNow();
                }
                termInterrupted = true;
            }
        }
        if (termInterrupted) {
            // The interrupt is restored only after termination, so the waits above are not cut
            // short by the thread's own flag.
            Thread.currentThread().interrupt();
        }
    }

    /*
     * Throws for a resource of an unsupported type.
     */
    public static void throwUnsupported(Object resource) {
        throw new IllegalArgumentException();
    }

    // Rethrows any throwable without the compiler requiring it to be declared.
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
