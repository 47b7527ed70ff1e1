package com.quicksdk.notifier;

// Stand-in for the aggregation SDK (QuickSDK): the game's exit result notifier.

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
