/*
 * Builds conversion records from channel data read off the app's channel provider, and offers two
 * helpers for filling maps and JSON objects. The constructor resolves the application context,
 * asks CacheFactory for a provider and records whether channel reading is enabled. createRecord
 * then asks that provider for channel info and wraps it in a ConversionRecord. When a prior record
 * is passed in, createRecord keeps its id and counts one more attempt.
 */
package com.bytedance.ads.convert.flat.tracking;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.ads.convert.flat.cache.CacheFactory;
import com.bytedance.ads.convert.flat.channel.info.TimedChannelInfo;
import com.bytedance.ads.convert.flat.settings.ConversionSettings;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转化设备追踪管理器。
 */
public final class ConversionTracker {
    /**
     * 是否开启渠道获取
     */
    public final boolean enabled;

    public final Context appContext;
    public final ChannelProvider channelProvider;
    public final RecordStorage storage;
    public final AtomicBoolean initialized = new AtomicBoolean();
    public Future<ConversionRecord> pendingRecord;
    public ConversionRecord lastRecord;

    /**
     * The application context comes from the holder's context, so the holder must carry a non-null
     * context. The settings returned by ContextHolder.getConfig are not kept.
     */
    public ConversionTracker(ContextHolder holder) {
        appContext = ContextHolder.getContext(holder).getApplicationContext();
        channelProvider = CacheFactory.createChannelProvider(appContext);
        // Enabled only when CacheFactory returned a provider and that provider reports itself
        // enabled for the application context.
        enabled = channelProvider != null && channelProvider.isEnabled(appContext);
        storage = new RecordStorage(appContext);
        ContextHolder.getConfig(holder);
    }

    public static class ContextHolder {
        public final Context context;

        public ContextHolder(Context context) {
            this.context = context;
        }

        public static Context getContext(ContextHolder holder) {
            return holder.context;
        }

        public static ConversionSettings getConfig(ContextHolder holder) {
            return null;
        }
    }

    /**
     * Returns null when there is no provider or the provider yields no channel info. Otherwise it
     * returns a record holding the channel, the output format, the time spent reading the info and
     * the current wall-clock time.
     */
    public final ConversionRecord createRecord(Context ctx, ConversionRecord lastRecord) throws IOException {
        long begin = SystemClock.elapsedRealtime();
        ChannelProvider provider = this.channelProvider;
        String recordId = null;
        if (provider != null) {
            ChannelProvider.ChannelInfo ci = provider.getChannelInfo(ctx);
            if (ci != null) {
                int attempt;
                if (lastRecord != null) {
                    recordId = lastRecord.recordId;
                    Integer attempts = lastRecord.attempts;
                    // With a prior record whose attempts is 2, attempt becomes 3. A null attempts
                    // count gives 1.
                    attempt = (attempts == null ? 0 : attempts.intValue()) + 1;
                } else {
                    attempt = -1;
                }
                // A prior record with an empty id gets a new random UUID. The attempt count is
                // raised to at least 1, so a first record (-1) is stored as 1. Only
                // TimedChannelInfo carries a time; other info stores 0.
                return new ConversionRecord(
                        ci.channel,
                        TextUtils.isEmpty(recordId) ? UUID.randomUUID().toString() : recordId,
                        ci.outputFormat,
                        SystemClock.elapsedRealtime() - begin,
                        System.currentTimeMillis(),
                        attempt > 0 ? attempt : 1,
                        ci instanceof TimedChannelInfo ? ((TimedChannelInfo) ci).timeMillis : 0L);
            }
        }
        return null;
    }

    /**
     * Null values are skipped, so an existing entry for the key is kept rather than overwritten.
     */
    public static <K, V> void putIfNotNull(Map<K, V> map, K key, V value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    // Puts the value only for a non-empty key and a non-null value; JSON errors are swallowed
    public static void putJsonSafely(JSONObject object, String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            try {
                object.put(key, value);
            } catch (JSONException e) {
                e.getMessage();
            }
        }
    }
}
