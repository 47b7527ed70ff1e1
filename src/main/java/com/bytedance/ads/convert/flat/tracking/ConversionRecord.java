/*
 * An immutable value for one conversion report: the channel and its output format, a record id,
 * two timestamps, an elapsed time and the attempt count, all fixed at construction.
 */
package com.bytedance.ads.convert.flat.tracking;

/**
 * One conversion report of a channel; attempts counts how often it was tried.
 */
public class ConversionRecord {
    public final String channel;
    public final String recordId;
    public final String outputFormat;
    public final long elapsedMs;
    public final long createTimeMillis;
    /**
     * Boxed, but the only constructor takes an int, so a record built here never holds null.
     */
    public final Integer attempts;
    public final long channelTimeMillis;

    public ConversionRecord(String channel, String recordId, String outputFormat, long elapsedMs,
                            long createTimeMillis, int attempts, long channelTimeMillis) {
        this.channel = channel;
        this.recordId = recordId;
        this.outputFormat = outputFormat;
        this.elapsedMs = elapsedMs;
        this.createTimeMillis = createTimeMillis;
        this.attempts = attempts;
        this.channelTimeMillis = channelTimeMillis;
    }
}
