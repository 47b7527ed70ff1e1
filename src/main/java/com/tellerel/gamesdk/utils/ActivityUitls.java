/*
 * Tracks the app's activities through lifecycle callbacks registered in init. Creation and every
 * resume move an activity to the end of the list, and destruction removes it. The last entry is
 * therefore the one most recently created or resumed. finishAllKyzhActivity works on a separate
 * list, KyzhSdk.activitys, not on this one.
 */
package com.tellerel.gamesdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tellerel.gamesdk.init.KyzhSdk;

import java.util.ArrayList;
import java.util.List;

// Keeps the app's live activities (newest on top) and closes the SDK's own ones.
public class ActivityUitls {
    private static final List<Activity> activities = new ArrayList<>();

    public static void init(Application application) {
        activities.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                toTop(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                toTop(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    private static void toTop(Activity activity) {
        // Remove then add keeps each activity in the list at most once. For example, with A then
        // B, resuming A gives B, A.
        activities.remove(activity);
        activities.add(activity);
    }

    public static Activity getTopActivity() {
        // Returns null before any activity is created or after all have been destroyed.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static void finishAllKyzhActivity() {
        // Loops over a copy, so KyzhSdk.activitys can change while activities finish without
        // breaking the iteration.
        for (Activity activity : new ArrayList<>(KyzhSdk.activitys)) {
            activity.finish();
        }
    }
}
