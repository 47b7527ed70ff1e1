package com.quicksdk;

// Stand-in for the aggregation SDK (QuickSDK): the game's callback for extend functions.

import org.json.JSONObject;

public interface BaseCallBack {
    void onSuccess(JSONObject result);

    void onFailed(JSONObject result);
}
