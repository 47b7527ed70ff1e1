package com.quicksdk.ex;

// Stand-in for the aggregation SDK (QuickSDK): its error report only logs here.

import android.util.Log;

public class ExCollector {
    public static void reportError(Exception e, ExNode node) {
        Log.e("QuickSDK", "reportError " + node, e);
    }
}
