package com.tellerel.gamesdk.utils;

import android.content.Context;
import android.widget.Toast;

import com.tellerel.gamesdk.init.KyzhSdk;

// Long toasts; a null context falls back to the SDK application.
public class ToastUtils {
    public static void showL(Context context, String msg) {
        // With a null context, KyzhSdk.Kyzhcontext must be set. This needs a Looper thread,
        // normally the main one.
        Toast.makeText(context == null ? KyzhSdk.Kyzhcontext : context, msg, Toast.LENGTH_LONG).show();
    }
}
