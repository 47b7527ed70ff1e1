/*
 * Each method returns the matching adapter from that adapter's static getInstance, one method per
 * concern: activity, SDK, user, pay and extend. The factory keeps no state of its own.
 */
package com.quicksdk.apiadapter.zhiqugame;

// The zhiqugame channel's adapters, found by the aggregation SDK through its channel name.

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.IExtendAdapter;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.apiadapter.IUserAdapter;

/**
 * None of the five methods depends on another, so the aggregation SDK may call them in any order.
 */
public class AdapterFactory implements IAdapterFactory {
    @Override
    public IActivityAdapter adtActivity() {
        return ActivityAdapter.getInstance();
    }

    @Override
    public ISdkAdapter adtSdk() {
        return SdkAdapter.getInstance();
    }

    @Override
    public IUserAdapter adtUser() {
        return UserAdapter.getInstance();
    }

    @Override
    public IPayAdapter adtPay() {
        return PayAdapter.getInstance();
    }

    @Override
    public IExtendAdapter adtExtend() {
        return ExtendAdapter.getInstance();
    }
}
