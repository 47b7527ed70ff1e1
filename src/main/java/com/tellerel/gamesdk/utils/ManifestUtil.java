/*
 * Scans the application's meta-data keys for the first one that starts with the given prefix. It
 * stores the rest of that key name in SdkConfig.author or SdkConfig.coid. The meta-data value
 * itself is ignored.
 */
package com.tellerel.gamesdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tellerel.gamesdk.SdkConfig;

// Reads a channel from the name of an application meta-data entry ("author_X" or "coid_X").
public class ManifestUtil {
    public static void getChannel(Activity activity, String prefix) throws PackageManager.NameNotFoundException {
        Bundle metaData = activity.getPackageManager()
                .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
        if (metaData == null) return;
        for (String name : metaData.keySet()) {
            if (name.startsWith(prefix)) {
                // For example, the key author_123 with prefix author_ stores 123. Bundle key order
                // is not defined, so when two keys share a prefix either one may be taken.
                String value = name.substring(prefix.length());
                // Any other prefix still ends the scan at its first match but stores nothing.
                if (prefix.equals("author_")) {
                    SdkConfig.author = value;
                } else if (prefix.equals("coid_")) {
                    SdkConfig.coid = value;
                }
                return;
            }
        }
    }
}
