/*
 * Reads the app's channel through HumeSDK and wraps it in a ChannelInfo for the conversion
 * tracker. isEnabled and getChannelInfo each read the channel again, so a caller that checks
 * isEnabled first reads it twice.
 */
package com.bytedance.ads.convert.flat.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;

import java.io.IOException;

/**
 * Gives the app's channel, read from the trailing comment of its APK.
 */
public class ChannelProvider {

    public static class ChannelInfo {
        public String channel;
        public String outputFormat;
    }

    public boolean isEnabled(Context context) {
        return !TextUtils.isEmpty(HumeSDK.getChannel(context));
    }

    public ChannelInfo getChannelInfo(Context context) throws IOException {
        String channel = HumeSDK.getChannel(context);
        // A null or empty channel gives null rather than an info object, so callers must check the
        // result for null.
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        ChannelInfo info = new ChannelInfo();
        info.channel = channel;
        // Records where the channel came from; this provider sets only this one value.
        info.outputFormat = "apk_comment";
        return info;
    }
}
