package com.bytedance.hume.readapk;

import android.content.Context;

import com.bytedance.hume.readapk.comment.CommentReader;

import java.io.File;

/**
 * Reads the channel that the packer wrote into the trailing comment of the app's own APK.
 */
public class HumeSDK {
    /**
     * Opens the installed APK at sourceDir on each call and reads its trailing comment. Nothing is
     * cached between calls.
     */
    public static String getChannel(Context context) {
        return CommentReader.readTrailingComment(new File(context.getApplicationInfo().sourceDir));
    }
}
