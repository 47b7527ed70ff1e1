package com.tellerel.gamesdk;

// Class names of the optional attribution SDKs, checked with Class.forName before use.
public class ThirdPartyClassNames {
    /**
     * Stored as strings rather than class literals, so this class loads even when those SDKs are
     * not packaged.
     */
    public static final String bdConvert = "com.bytedance.ads.convert.BDConvert";
    public static final String convertReportHelper = "com.bytedance.ads.convert.event.ConvertReportHelper";
    public static final String humeSdk = "com.bytedance.hume.readapk.HumeSDK";
    public static final String kuaishouTurbo = "com.kwai.monitor.payload.TurboHelper";
}
