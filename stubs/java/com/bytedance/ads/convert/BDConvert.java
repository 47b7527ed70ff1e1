// Stand-in for the Bytedance (Juliang) conversion SDK entry point: init records one conversion
// with the project's own ConversionTracker and reports the outcome to the config's callback.
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.flat.tracking.ConversionTracker;

public class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();
    private BDConvertConfig config;

    public void init(Context context, BDConvertConfig config, Activity activity) {
        this.config = config;
        try {
            ConversionTracker tracker = new ConversionTracker(new ConversionTracker.ContextHolder(context));
            tracker.lastRecord = tracker.createRecord(context, null);
            config.getLifecycleCallback().onInitSuccess();
        } catch (Exception e) {
            config.getLifecycleCallback().onInitFailure(0, e);
        }
    }

    public BDConvertConfig getConfig() {
        return config;
    }
}
