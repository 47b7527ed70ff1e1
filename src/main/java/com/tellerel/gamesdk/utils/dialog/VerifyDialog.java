/*
 * Shows a modal success message after real-name verification. Back and outside taps can't close
 * it, so the only way on is its button, which calls listener.notice().
 */
package com.tellerel.gamesdk.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tellerel.gamesdk.listener.EmptyListener;

/**
 * Shown after a successful real-name submission; its button continues the login.
 */
public class VerifyDialog {

    /**
     * The activity must still be alive, because the dialog attaches to its window.
     */
    public static void showSuccessDialog(Activity activity, final EmptyListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("实名认证成功")
                .setCancelable(false)
                .setPositiveButton("进入游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.notice();
                    }
                })
                .show();
    }
}
