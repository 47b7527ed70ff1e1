package com.tellerel.gamesdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.tellerel.gamesdk.init.KyzhSdk;

// Base of the SDK's activities: keeps KyzhSdk.activitys up to date.
public class KyzhBaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only after super.onCreate succeeds, and removed before super.onDestroy. The list
        // holds only live activities.
        KyzhSdk.activitys.add(this);
    }

    @Override
    protected void onDestroy() {
        KyzhSdk.activitys.remove(this);
        super.onDestroy();
    }
}
