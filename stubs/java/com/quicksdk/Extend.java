package com.quicksdk;

// Stand-in for the aggregation SDK (QuickSDK): its plugin calls only log here.

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public void callPlugin(Activity activity, int code, Object... params) {
        Log.d("QuickSDK", "callPlugin " + code + " " + Arrays.toString(params));
    }
}
