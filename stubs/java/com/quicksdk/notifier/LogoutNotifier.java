package com.quicksdk.notifier;

// Stand-in for the aggregation SDK (QuickSDK): the game's logout result notifier.

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
