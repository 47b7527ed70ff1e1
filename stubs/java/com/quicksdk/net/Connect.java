package com.quicksdk.net;

// Stand-in for the aggregation SDK (QuickSDK): its server check of a login cannot be had,
// so the user is handed straight to the notifier's success.

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class Connect {
    private static final Connect instance = new Connect();

    public static Connect getInstance() {
        return instance;
    }

    public void login(Activity activity, UserInfo userInfo, LoginNotifier notifier) {
        Log.d("QuickSDK", "login uid=" + userInfo.getUID());
        if (notifier != null) {
            notifier.onSuccess(userInfo);
        }
    }

    public void login(Activity activity, UserInfo userInfo, SwitchAccountNotifier notifier) {
        Log.d("QuickSDK", "switch account uid=" + userInfo.getUID());
        if (notifier != null) {
            notifier.onSuccess(userInfo);
        }
    }
}
