package org.cocos2dx.lua;

// Device id and cached values from the game's preferences file.

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class YileUtil {
    private static final String PREFS = "Cocos2dxPrefsFile";

    // A random id made on first use and kept in the preferences.
    public static String getUUID() {
        // Depends on AppActivity.instance, so calling it before the activity's onCreate throws a
        // NullPointerException.
        SharedPreferences prefs = AppActivity.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply() writes in the background, but the returned id is the same one being stored.
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * Reads the same preferences file as getUUID and returns def when the key is absent.
     */
    public static String getStringForKey(Context context, String key, String def) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, def);
    }
}
