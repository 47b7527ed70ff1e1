/*
 * Process-wide static state that code across the SDK reads and writes. Nothing here synchronises
 * access, so every reader sees whatever was assigned last.
 */
package com.tellerel.gamesdk;

import com.tellerel.gamesdk.beans.Config;
import com.tellerel.gamesdk.beans.SmallBean;

// The SDK's state: init flags, app keys, login session, server config.
public class SdkConfig {
    /**
     * All three start false. SessionManager.setLoginState sets loggedIn.
     */
    public static boolean appInitialized, sdkInitialized, loggedIn;
    /**
     * accountName and avatarUrl start as null, while the others start as "".
     */
    public static String appId = "", loginKey = "", sdkToken = "", userId = "", accountName, avatarUrl;
    public static String packageName = "com.tellerel.core";   // the platform app (AuthActivity host)
    public static String author = "", coid = "", channel = "";
    /**
     * Starts as an empty Data rather than null, so its getters return null, false or 0 until
     * loadConfig replaces it.
     */
    public static Config.Data config = new Config.Data();      // filled by InitHelper.loadConfig
    /**
     * Null until an account is chosen; SmallListApi.upRole reads this account's uid.
     */
    public static SmallBean.Data.Small_list currentSmallAccount;

    /**
     * Both default to true, and only the setters below change them.
     */
    private static boolean appLoginEnabled = true, androidIdAllowed = true;

    public static void setAppLoginEnabled(boolean enabled) {
        appLoginEnabled = enabled;
    }

    public static boolean isAppLoginEnabled() {
        return appLoginEnabled;
    }

    public static void setAndroidIdEnabled(boolean enabled) {
        androidIdAllowed = enabled;
    }

    public static boolean isAndroidIdAllowed() {
        return androidIdAllowed;
    }
}
