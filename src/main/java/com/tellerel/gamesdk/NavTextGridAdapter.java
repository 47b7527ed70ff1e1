package com.tellerel.gamesdk;

import android.app.Activity;

/**
 * Floating-ball text menu; same items as NavGridAdapter.
 */
public class NavTextGridAdapter extends NavGridAdapter {

    /**
     * Passes the column count straight through to NavGridAdapter.
     */
    public NavTextGridAdapter(Activity activity, int columns) {
        super(activity, columns);
    }
}
