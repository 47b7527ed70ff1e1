package com.tellerel.gamesdk.init;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

// Process-wide SDK holders: the application and the SDK's open activities.
public class KyzhSdk {
    /**
     * CPResourceUtil reads this for every lookup, so lookups fail while it is null.
     */
    public static Application Kyzhcontext;
    public static List<Activity> activitys = new ArrayList<>();
}
