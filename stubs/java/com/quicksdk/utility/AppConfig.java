package com.quicksdk.utility;

// Stand-in for the aggregation SDK (QuickSDK): the app's channel settings, read from the
// asset "quicksdk.properties" (UTF-8).

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class AppConfig {
    private static final AppConfig instance = new AppConfig();
    private final Properties values = new Properties();

    public static AppConfig getInstance() {
        return instance;
    }

    public void init(Context context) {
        try (InputStream in = context.getAssets().open("quicksdk.properties")) {
            values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("QuickSDK", "quicksdk.properties not readable", e);
        }
    }

    public String getConfigValue(String key) {
        return values.getProperty(key);
    }

    public String getChannelType() {
        return getConfigValue("channel_type");
    }

    public String getProductCode() {
        return getConfigValue("product_code");
    }
}
