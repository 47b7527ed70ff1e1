package com.quicksdk.apiadapter;

// Stand-in for the aggregation SDK (QuickSDK): the channel's init/exit adapter.

import android.app.Activity;

public interface ISdkAdapter {
    void init(Activity activity);

    void checkUpdate(Activity activity);

    void exit(Activity activity);

    boolean isShowExitDialog();

    String getSdkSubVersion();

    String getChannelSdkVersion();
}
