package com.quicksdk.notifier;

// Stand-in for the aggregation SDK (QuickSDK): the game's pay result notifier.

public interface PayNotifier {
    void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams);

    void onCancel(String cpOrderId);

    void onFailed(String cpOrderId, String message, String trace);
}
