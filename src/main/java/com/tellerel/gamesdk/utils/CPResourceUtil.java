/*
 * Maps a resource name and type to its id with Resources.getIdentifier in the application's own
 * package. This is how the SDK finds its layouts, views, colors, drawables and styles at run time.
 * KyzhSdk.Kyzhcontext must be set before any call, and a name that does not exist gives 0.
 */
package com.tellerel.gamesdk.utils;

import android.app.Application;

import com.tellerel.gamesdk.init.KyzhSdk;

// Looks resource ids up by name in the app's package.
public class CPResourceUtil {
    private static int get(String name, String type) {
        Application app = KyzhSdk.Kyzhcontext;
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    public static int getId(String name) {
        return get(name, "id");
    }

    public static int getLayoutId(String name) {
        return get(name, "layout");
    }

    public static int getColorId(String name) {
        return get(name, "color");
    }

    public static int getDrawableId(String name) {
        return get(name, "drawable");
    }

    public static int getStyleId(String name) {
        return get(name, "style");
    }
}
