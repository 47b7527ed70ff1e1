package com.quicksdk.notifier;

// Stand-in for the aggregation SDK (QuickSDK): the game's login result notifier.

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
