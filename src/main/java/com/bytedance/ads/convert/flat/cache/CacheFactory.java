/*
 * Gives callers a new ChannelProvider on each call, through which the app's APK-comment channel is
 * read.
 */
package com.bytedance.ads.convert.flat.cache;

import android.content.Context;

import com.bytedance.ads.convert.flat.tracking.ChannelProvider;

public class CacheFactory {
    public static ChannelProvider createChannelProvider(Context context) {
        return new ChannelProvider();
    }
}
