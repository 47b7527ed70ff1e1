/*
 * Keeps the SDK's small saved settings in one private SharedPreferences file. init opens that file
 * once, and the static getters and setters then read and write it. init must run before any other
 * method, because every method goes through the static sp field, which stays null until then. Each
 * write uses apply, so it is queued to disk in the background and the call returns at once.
 */
package com.tellerel.gamesdk.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

// The SDK's saved settings (SharedPreferences "kyzh_sdk").
public class SPUtils {
    private static SharedPreferences sp;

    public static void init(Application application) {
        sp = application.getSharedPreferences("kyzh_sdk", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as an empty string, not null, so callers should test for emptiness
     * rather than null.
     */
    public static String getString(String key) {
        return sp.getString(key, "");
    }

    public static void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * Defaults to true, so auto login stays on until setSPAutoLogin(false) has been stored.
     */
    public static boolean getSPAutoLogin() {
        return sp.getBoolean("auto_login", true);
    }

    public static void setSPAutoLogin(boolean autoLogin) {
        sp.edit().putBoolean("auto_login", autoLogin).apply();
    }

    public static String getSPAccountToken() {
        return getString("account_token");
    }

    public static void setSPAccountToken(String token) {
        putString("account_token", token);
    }

    public static void setFloatShow(boolean show) {
        sp.edit().putBoolean("float_show", show).apply();
    }

    public static boolean getSPFirstShow() {
        return sp.getBoolean("first_show", true);
    }

    /**
     * Only ever stores false, so once this is called getSPFirstShow returns false from then on;
     * clean does not reset this key.
     */
    public static void setSPFirstShow() {
        sp.edit().putBoolean("first_show", false).apply();
    }

    public static String getSPCPUNum() {
        return getString("cpu_num");
    }

    public static String getSPPseudoID() {
        return getString("pseudo_id");
    }

    public static void setSPPseudoID(String pseudoId) {
        putString("pseudo_id", pseudoId);
    }

    public static String getAndroidID() {
        return getString("android_id");
    }

    public static void setAndroidID(String androidId) {
        putString("android_id", androidId);
    }

    public static String getSPCPU() {
        return getString("cpu");
    }

    public static void setCPU(String cpu) {
        putString("cpu", cpu);
    }

    // Forgets the saved login token only; the other settings stay.
    public static void clean() {
        // Removing the key makes getSPAccountToken read an empty string again.
        sp.edit().remove("account_token").apply();
    }
}
