package com.quicksdk.utility;

// Stand-in for the aggregation SDK (QuickSDK): creates, once, the channel's AdapterFactory
// named by "quicksdk_channel_name" in AppConfig.

import com.quicksdk.apiadapter.IAdapterFactory;

public class a {
    private static IAdapterFactory factory;

    public static synchronized IAdapterFactory a() {
        if (factory == null) {
            String name = "com.quicksdk.apiadapter."
                    + AppConfig.getInstance().getConfigValue("quicksdk_channel_name") + ".AdapterFactory";
            try {
                factory = (IAdapterFactory) Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no adapter factory " + name, e);
            }
        }
        return factory;
    }
}
