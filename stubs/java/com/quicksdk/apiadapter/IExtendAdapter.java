package com.quicksdk.apiadapter;

// Stand-in for the aggregation SDK (QuickSDK): the channel's extra functions adapter.

import android.app.Activity;

import com.quicksdk.BaseCallBack;

public interface IExtendAdapter {
    String callFunction(Activity activity, int funcType);

    boolean isFunctionSupported(int funcType);

    void callFunctionWithParams(Activity activity, int funcType, Object... params);

    void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack, Object... params);
}
