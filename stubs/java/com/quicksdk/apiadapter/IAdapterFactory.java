package com.quicksdk.apiadapter;

// Stand-in for the aggregation SDK (QuickSDK): a channel's factory giving its five adapters.

public interface IAdapterFactory {
    IActivityAdapter adtActivity();

    ISdkAdapter adtSdk();

    IUserAdapter adtUser();

    IPayAdapter adtPay();

    IExtendAdapter adtExtend();
}
