// Stand-in for the Bytedance conversion SDK's callback: told about init and event sending.
package com.bytedance.ads.convert.callback;

public interface BDConvertLifecycleCallback {
    void onEventSendFailure(String eventName, int code, String message, Throwable throwable);

    void onEventSendSuccess(String eventName, String params);

    void onInitFailure(int code, Throwable throwable);

    void onInitSuccess();

    void onOtherError(int code, Throwable throwable);
}
