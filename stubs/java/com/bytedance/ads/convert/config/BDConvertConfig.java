// Stand-in for the Bytedance conversion SDK's config: holds the log switch and the lifecycle callback.
package com.bytedance.ads.convert.config;

import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;

public class BDConvertConfig {
    private boolean enableLog;
    private BDConvertLifecycleCallback lifecycleCallback;

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public void setLifecycleCallback(BDConvertLifecycleCallback lifecycleCallback) {
        this.lifecycleCallback = lifecycleCallback;
    }

    public BDConvertLifecycleCallback getLifecycleCallback() {
        return lifecycleCallback;
    }
}
