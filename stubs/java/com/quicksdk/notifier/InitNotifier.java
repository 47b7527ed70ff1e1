package com.quicksdk.notifier;

// Stand-in for the aggregation SDK (QuickSDK): the game's init result notifier.

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
