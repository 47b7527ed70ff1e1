package com.bytedance.ads.convert.flat.tracking;

import android.content.Context;

/**
 * Holds the context that the tracker keeps its records in.
 */
public class RecordStorage {
    /**
     * This is the exact context that was passed in; nothing here swaps it for the application
     * context.
     */
    public final Context context;

    public RecordStorage(Context context) {
        this.context = context;
    }
}
