/*
 * Wraps android.util.Log behind one shared instance whose tag and threshold are static, so every
 * caller logs with the tag from the most recent getInstance call. setLogLevel stores an inverted
 * threshold, and each output method prints only when that stored value reaches its own level
 * constant.
 */
package com.tellerel.gamesdk.utils.log;

import android.text.TextUtils;
import android.util.Log;

public class LogU {

    /**
     * Log等级：啥都不显示
     */
    public static final int LOG_LEVEL_NONE = 0;

    /**
     * Log等级：显示debug信息
     */
    public static final int LOG_LEVEL_DEBUG = 1;
    /**
     * Log等级：显示info信息
     */
    public static final int LOG_LEVEL_INFO = 2;
    /**
     * Log等级：显示warn信息
     */
    public static final int LOG_LEVEL_WARN = 3;
    /**
     * Log等级：显示error信息
     */
    public static final int LOG_LEVEL_ERROR = 4;
    /**
     * Log等级：显示所有信息
     */
    public static final int LOG_LEVEL_ALL = 5;
    private static int mLogLevel = LOG_LEVEL_ALL;
    private static LogU instance = null;
    private static String TAG = "-----KyzhLog-----";


    /**
     * Rebuilds the shared TAG on each call: a null or empty action gives the bare prefix,
     * otherwise prefix, two underscores and the action, so "abc" gives KyzhLog__abc.
     */
    public static synchronized LogU getInstance(String action) {
        if (null == instance) {
            instance = new LogU();
        }
        if (TextUtils.isEmpty(action)) {
            TAG = "KyzhLog";
        } else {
            TAG = "KyzhLog" + "__" + action;
        }
        return instance;
    }

    public static void setLogLevel(int logLevel) {
        // Stored inverted: setLogLevel(2) stores 3, so d, i and w print while e (needs 4) and v
        // (needs 5) stay silent; setLogLevel(5) stores 0 and silences everything.
        mLogLevel = LOG_LEVEL_ALL - logLevel;
    }

    /**
     * 显示详细Log
     */
    public void v(String content) {
        if (getLogLevel() >= LOG_LEVEL_ALL) {
            Log.v(TAG, content);
        }
    }

    /**
     * 显示调试Log
     */
    public void d(String content) {
        if (getLogLevel() >= LOG_LEVEL_DEBUG) {
            Log.d(TAG, content);
        }

    }

    /**
     * 显示信息Log
     */
    public void i(String content) {
        if (getLogLevel() >= LOG_LEVEL_INFO) {
            Log.i(TAG, content);
        }

    }

    /**
     * 显示警告Log
     */
    public void w(String content) {
        if (getLogLevel() >= LOG_LEVEL_WARN) {
            Log.w(TAG, content);
        }

    }

    /**
     * 显示错误Log
     */
    public void e(String content) {
        if (getLogLevel() >= LOG_LEVEL_ERROR) {
            Log.e(TAG, content);
        }
    }

    /**
     * 获取当前Log等级
     */
    public int getLogLevel() {
        return mLogLevel;
    }
}
