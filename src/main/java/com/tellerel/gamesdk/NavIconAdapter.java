package com.tellerel.gamesdk;

import android.app.Activity;

/**
 * Floating-ball icon menu; same items as NavGridAdapter.
 */
public class NavIconAdapter extends NavGridAdapter {

    /**
     * Passes 1 as the column count.
     */
    public NavIconAdapter(Activity activity) {
        super(activity, 1);
    }
}
