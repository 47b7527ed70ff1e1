package com.quicksdk.notifier;

// Stand-in for the aggregation SDK (QuickSDK): the game's switch-account result notifier.

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
