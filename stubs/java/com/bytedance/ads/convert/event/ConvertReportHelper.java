// Stand-in for the Bytedance conversion SDK's event reporter: logs each event and reports it sent
// through the callback of the config given to BDConvert.init.
package com.bytedance.ads.convert.event;

import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.config.BDConvertConfig;

import org.json.JSONObject;

public class ConvertReportHelper {
    private static final String TAG = "ConvertReportHelper";

    public static void onEventRegister(String method, boolean success) {
        report("register", "method=" + method + ", success=" + success);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean success, int currencyAmount) {
        report("purchase", "content_type=" + contentType + ", content_name=" + contentName + ", content_id=" + contentId
                + ", content_number=" + contentNumber + ", payment_channel=" + paymentChannel + ", currency=" + currency
                + ", success=" + success + ", currency_amount=" + currencyAmount);
    }

    public static void onEventV3(String eventName, JSONObject params) {
        report(eventName, String.valueOf(params));
    }

    /**
     * Every event is only logged and reported as sent at once. Nothing goes over the network,
     * unlike the real SDK, which uploads events and can report send failures.
     */
    private static void report(String eventName, String params) {
        Log.i(TAG, eventName + " " + params);
        BDConvertConfig config = BDConvert.INSTANCE.getConfig();
        if (config != null && config.getLifecycleCallback() != null) {
            config.getLifecycleCallback().onEventSendSuccess(eventName, params);
        }
    }
}
