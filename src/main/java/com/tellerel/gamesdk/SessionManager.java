package com.tellerel.gamesdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tellerel.gamesdk.beans.UserBallBean;
import com.tellerel.gamesdk.floatview.FloatView;
import com.tellerel.gamesdk.utils.dialog.FloatDialogFragment;

/**
 * Floating ball on the game's activity and the logged-in state.
 */
public class SessionManager {

    /** Puts the floating ball on the activity's window; a tap opens the ball menu. */
    public static void showFloat(final Activity activity) {
        // A null activity is ignored.
        if (activity == null) {
            return;
        }
        FloatView view = FloatView.getInstance(activity);
        // A ball that already has a parent is left untouched. Repeated calls therefore add no
        // second view or listener, and the first activity stays captured.
        if (view.getParent() == null) {
            activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes a null UserBallBean; the dialog is left to fetch the user's data
                    // itself.
                    FloatDialogFragment.show(activity.getFragmentManager(), (UserBallBean) null);
                }
            });
        }
    }

    /** 0 removes the floating ball. */
    public static void setFloatState(int state) {
        // Any state other than 0 does nothing here. It does not re-show the ball.
        if (state == 0 && FloatView.instance != null) {
            if (FloatView.instance.getParent() != null) {
                ((ViewGroup) FloatView.instance.getParent()).removeView(FloatView.instance);
            }
            // Cleared even when the ball had no parent, so a later showFloat starts from a fresh
            // getInstance.
            FloatView.instance = null;
        }
    }

    /** 0 marks the session ended. */
    public static void setLoginState(int state) {
        // Any non-zero state counts as logged in, not just 1.
        SdkConfig.loggedIn = state != 0;
    }
}
