package com.bytedance.ads.convert.flat.channel.info;

import com.bytedance.ads.convert.flat.tracking.ChannelProvider;

/**
 * Channel info that also knows when the channel was written.
 */
public class TimedChannelInfo extends ChannelProvider.ChannelInfo {
    /**
     * Stays 0 unless it is set, so a zero value means no write time is known.
     */
    public long timeMillis;
}
