/*
 * Shows one blocking progress dialog at a time: loadingStart closes any earlier dialog, keeps the
 * new fragment in a static field and shows it, and dismissLoadingDialog closes it and clears the
 * field. The message travels in the fragment arguments, so onCreateDialog can rebuild the view
 * from them.
 */
package com.tellerel.gamesdk.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellerel.gamesdk.utils.ViewUtils;

/**
 * Non-cancelable progress dialog with a message; one at a time, kept in a static field.
 */
public class LoadingDialogFragment extends DialogFragment {
    private static LoadingDialogFragment dialog;

    public static void loadingStart(Activity activity, String msg) {
        // Running this first means a second loadingStart replaces the dialog on screen instead of
        // stacking a new one that the static field would lose track of.
        dismissLoadingDialog();
        dialog = new LoadingDialogFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        dialog.setArguments(args);
        dialog.setCancelable(false);
        dialog.show(activity.getFragmentManager(), "LoadingDialogFragment");
    }

    public static void dismissLoadingDialog() {
        if (dialog != null) {
            // dismissAllowingStateLoss lets this run after the activity has saved its state, where
            // a plain dismiss would throw.
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int pad = ViewUtils.dpToPx(getActivity(), 16);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(getActivity()));
        TextView text = new TextView(getActivity());
        text.setPadding(pad, 0, 0, 0);
        text.setText(getArguments().getString("msg"));
        layout.addView(text);
        return new AlertDialog.Builder(getActivity()).setView(layout).create();
    }
}
