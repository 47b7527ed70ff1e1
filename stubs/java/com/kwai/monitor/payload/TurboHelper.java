// Stand-in for the Kuaishou (Kwai) attribution SDK's channel reader: this build carries no Kuaishou channel.
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {
    public static String getChannel(Context context) {
        return "";
    }
}
