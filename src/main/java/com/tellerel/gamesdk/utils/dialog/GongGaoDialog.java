package com.tellerel.gamesdk.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.tellerel.gamesdk.listener.EmptyListener;
import com.tellerel.gamesdk.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The notice (公告) shown after init, at most once a day; the day it was shown is kept in
 * SPUtils under "gonggao_day".
 */
public class GongGaoDialog {
    private static final String KEY_DAY = "gonggao_day";

    /** True when the notice was not yet shown today; with record it also marks today as shown. */
    public static boolean isTodayFirstStartApp(Activity activity, boolean record) {
        // An 8-digit yyyyMMdd string in the device time zone, so a new day starts at local
        // midnight.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        // When nothing is stored yet, "" never equals a date, so this is true.
        boolean first = !today.equals(SPUtils.getString(KEY_DAY));
        if (record) {
            // Recording on a day already marked rewrites the same value.
            SPUtils.putString(KEY_DAY, today);
        }
        return first;
    }

    /** Shows the notice text; listener.notice() runs when it is closed, or at once when the text is empty. */
    public static void show(final Activity activity, String gonggao, final EmptyListener listener) {
        if (TextUtils.isEmpty(gonggao)) {
            listener.notice();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("公告")
                .setMessage(gonggao)
                .setCancelable(false)
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The day is recorded when the button is pressed, not when the dialog is
                        // shown. An empty text never records it.
                        isTodayFirstStartApp(activity, true);
                        listener.notice();
                    }
                })
                .show();
    }
}
