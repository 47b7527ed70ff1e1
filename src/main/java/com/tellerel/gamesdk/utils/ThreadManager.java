/*
 * A single process-wide instance runs background work on a cached pool, which starts threads as
 * needed and reuses idle ones, and sends UI work to the main thread.
 */
package com.tellerel.gamesdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs work on a background pool and hands results back to the main thread.
public class ThreadManager {
    private static final ThreadManager instance = new ThreadManager();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static ThreadManager getInstance() {
        return instance;
    }

    public void runOnUIThread(Runnable runnable) {
        // On the main thread the runnable runs at once and synchronously; on any other thread it
        // is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
