/*
 * Static helpers for an Android game SDK: device identity (a pseudo ID from Build fields, the
 * Android ID, certificate MD5s), emulator checks, channel parsing into SdkConfig, process-name
 * lookup, asset reading and reflective access to the current Application. Several results are
 * cached through SPUtils, so the costly read runs once and later calls return the stored string.
 * Many helpers read KyzhSdk.Kyzhcontext or the top activity from ActivityUitls, so these must be
 * available before those calls. Many failures are caught and turned into an empty string, false,
 * null or a fixed fallback.
 */
package com.tellerel.gamesdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.tellerel.gamesdk.init.KyzhSdk;
import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.utils.log.LogU;
import com.tellerel.gamesdk.utils.walle.WalleChannelReader;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

public class AppUtils {


    /**
     * Does nothing on null. An IOException from close is rethrown unchecked, so a failing close in
     * readAssetsFile's finally block escapes to its caller.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                throw new RuntimeException("IOException occurred. ", e);
            }
        }
    }

    public static String cpu() {
        if (SdkConfig.config.getYinsi()>0)return "";
        SPUtils.getSPCPUNum();
        return "";
    }
    ///////////////////////////////////////////////////////////////////////////
    // 获取参照Android设备唯一标识方案的伪ID
    ///////////////////////////////////////////////////////////////////////////

    public static String getPseudoID() {
        // Returns an empty string whenever SdkConfig.config.getYinsi() is above zero, before any
        // cached or device value is read.
        if (SdkConfig.config.getYinsi()>0)return "";
        String str = SPUtils.getSPPseudoID();
        // A stored non-empty ID is returned as is, so the digits below are computed only when
        // nothing is stored.
        if (!TextUtils.isEmpty(str)) return str;

        // Each of the fifteen Build fields adds one digit, its length modulo 10, so the ID is
        // always fifteen decimal digits. For example, a MODEL of 7 characters adds 7 and a
        // 12-character BOARD adds 2. Devices whose field lengths match get the same ID.
        str = "" + Build.BOARD.length() % 10;
        str += Arrays.deepToString(Build.SUPPORTED_ABIS).length() % 10;
        str += Build.DEVICE.length() % 10;
        str += Build.DISPLAY.length() % 10;
        str += Build.HOST.length() % 10;
        str += Build.ID.length() % 10;
        str += Build.MANUFACTURER.length() % 10;
        str += Build.BRAND.length() % 10;
        str += Build.MODEL.length() % 10;
        str += Build.PRODUCT.length() % 10;
        str += Build.BOOTLOADER.length() % 10;
        str += Build.HARDWARE.length() % 10;
        str += Build.TAGS.length() % 10;
        str += Build.TYPE.length() % 10;
        str += Build.USER.length() % 10;
        SPUtils.setSPPseudoID(str);
        return str;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 获取设置的Android ID
    ///////////////////////////////////////////////////////////////////////////

    /**
     * android_id
     */
    public static String getAndroidID() {
        // The stored value wins. The system setting is queried only when
        // SdkConfig.isAndroidIdAllowed() is true and nothing is stored yet, and whatever it
        // returns is then stored. When it is not allowed, the stored value is returned unchanged,
        // possibly empty.
        String androidId = SPUtils.getAndroidID();
        if (SdkConfig.isAndroidIdAllowed() && TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(ActivityUitls.getTopActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            SPUtils.setAndroidID(androidId);
        }
        return androidId;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 判断设备是否是模拟器
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 判断设备是否是模拟器
     *
     * @return {@code true}: 模拟器<br>{@code false}: 真机
     */
    public static boolean isEmulator() {
        // Checks run in order and return on the first hit: Build strings, then the network
        // operator name, then whether any app handles a dial intent, and last the CPU vendor text
        // read from /proc/cpuinfo.
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)) {
            return true;
        }
        // Requires KyzhSdk.Kyzhcontext to be set. A missing telephony service or operator name
        // leaves the name empty, which never matches "android".
        TelephonyManager telephonyManager = (TelephonyManager) KyzhSdk.Kyzhcontext.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorName = "";
        if (telephonyManager != null) {
            String name = telephonyManager.getNetworkOperatorName();
            if (name != null) {
                operatorName = name;
            }
        }
        if (operatorName.toLowerCase().equals("android")) {
            return true;
        }
        // Only whether this DIAL intent for a tel: URI resolves matters; a device with no handler
        // for it is treated as an emulator.
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:" + "123456"));
        intent.setAction("android.intent.action.DIAL");
        boolean noDialer = intent.resolveActivity(KyzhSdk.Kyzhcontext.getPackageManager()) == null;
        if (noDialer) {
            return true;
        }
        if (isEmulatorByCpu()) return true;
        return false;
    }

    private static boolean isEmulatorByCpu() {
        String cpuInfo = readCpuInfo();
        // The match is on a substring anywhere in the joined, lowercased text. For example, a
        // model-name line containing "Intel(R)" becomes "intel(r)" and returns true.
        return cpuInfo.contains("intel") || cpuInfo.contains("amd");
    }

    private static String readCpuInfo() {
        // The SPUtils value is used when non-empty. Otherwise /proc/cpuinfo is read through cat,
        // and all lines are joined without separators and lowercased.
        String result = SPUtils.getSPCPU();
        try {
            if (TextUtils.isEmpty(result)) {
                String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
                ProcessBuilder cmd = new ProcessBuilder(args);
                Process process = cmd.start();
                StringBuilder sb = new StringBuilder();
                String readLine = "";
                try (BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"))) {
                    while ((readLine = responseReader.readLine()) != null) {
                        sb.append(readLine);
                    }
                } finally {
                    // destroy runs after reading even when the read throws, so the child process
                    // is ended before this method continues.
                    process.destroy();
                }
                result = sb.toString().toLowerCase();
                SPUtils.setCPU(result);
            }
        } catch (IOException ex) {
            // If the process fails to start or be read, a fixed marker string is stored instead,
            // and this call returns the value read from SPUtils at the start.
            SPUtils.setCPU("错误");
        }
        return result;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 获取证书指纹
    ///////////////////////////////////////////////////////////////////////////

    public static String getSign() {
        try {
            // Reads the signatures of the package named by SdkConfig.packageName, using the top
            // activity's PackageManager.
            PackageInfo packageInfo = ActivityUitls.getTopActivity().getPackageManager()
                    .getPackageInfo(SdkConfig.packageName, PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            if (null != signs && signs.length > 0) {
                // MessageDigest.digest resets the digest after each call, so one instance hashes
                // every signature separately.
                MessageDigest md = MessageDigest.getInstance("MD5");
                StringBuilder sb = new StringBuilder();
                for (Signature sign : signs) {
                    byte[] digest = md.digest(sign.toByteArray());
                    StringBuilder hex = new StringBuilder();
                    for (byte b : digest) {
                        // "%02x" gives two lowercase hex characters per byte, so each 16-byte MD5
                        // becomes 32 characters. Two signatures give "<32 hex>,<32 hex>" once the
                        // trailing comma is dropped.
                        hex.append(String.format("%02x", b));
                    }
                    sb.append(hex.toString() + ",");
                }
                if (!TextUtils.isEmpty(sb)) {
                    if (sb.toString().endsWith(",")) {
                        return sb.substring(0, sb.length() - 1);
                    } else {
                        return sb.toString();
                    }
                }
            } else {
                // A null or empty signature array yields this fixed text. A missing package or a
                // missing MD5 algorithm falls through to the empty string below.
                return "No signature obtained";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * True only if Class.forName finds and loads the class, which also initializes it; any
     * Exception yields false.
     */
    public static Boolean getAppClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    public static void getCallInfo() {
        // Frame names are filled only at LOG_LEVEL_ALL, but isMainProcess runs on every call.
        LogU.getInstance("call").i("runmethod0:" + getRunMethod(0) + "runclass0:" + getRunClass(0) + "runmethod1:" + getRunMethod(1) + "runclass1:" + getRunClass(1) + "isMainProcess" + isMainProcess());
    }

    private static String getRunMethod(int depth) {
        // The offset of 4 skips the innermost frames (the runtime's stack walk,
        // Thread.getStackTrace, this helper and getCallInfo), so depth 0 is the method that called
        // getCallInfo and depth 1 is its caller.
        if (LogU.getInstance("").getLogLevel() == LogU.LOG_LEVEL_ALL)
            return Thread.currentThread().getStackTrace()[depth + 4].getMethodName();
        return "";
    }

    private static String getRunClass(int depth) {
        if (LogU.getInstance("").getLogLevel() == LogU.LOG_LEVEL_ALL)
            return Thread.currentThread().getStackTrace()[depth + 4].getClassName();
        return "";
    }

    public static void getAppChannel(Activity activity) {
        // The channel sources share one try, so an exception in any of them skips the rest and the
        // final log; it is only printed.
        try {
            WalleChannelReader.getChannelInfoMap(activity);
            ThredSdk.JuLiangChannel(activity);
            ThredSdk.KuaiShouChannel(activity);
            ManifestUtil.getChannel(activity, "author_");//授权渠道
            ManifestUtil.getChannel(activity, "coid_");//cp渠道
            LogU.getInstance("channel").e("getAppChannel end  AUTHOR:" + SdkConfig.author + "COID:" + SdkConfig.coid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only types 2 and 3 parse the channel. The form "a_AUTHOR-b_COID" sets both fields; "x_COID" or
     * a bare "COID" sets coid only. A dash with no underscore changes nothing.
     */
    public static void thredChannelUtil(Activity activity, String channel, int type) {
        // A null activity or an empty channel is logged and returns without touching SdkConfig.
        if (activity == null || TextUtils.isEmpty(channel)) {
            LogU.getInstance("Channel").e(" type " + type + "context null:" + channel);
            return;
        }
        if (type == 2 || type == 3) {
            try {
                // Example: "a_AUTH-b_CO" splits on "-" into "a_AUTH" and "b_CO", and the second
                // "_" piece of each gives coid "CO" and author "AUTH". coid is assigned first, so
                // for "a-b_CO" coid becomes "CO" before the author split throws, and the catch
                // leaves author unchanged.
                if (channel.contains("-")) {
                    if (channel.contains("_")) {
                        SdkConfig.coid = channel.split("-")[1].split("_")[1];
                        SdkConfig.author = channel.split("-")[0].split("_")[1];
                    }

                } else {
                    if (channel.contains("_")) {
                        // Only the piece after the first "_" is kept, so "x_CO_7" gives "CO".
                        SdkConfig.coid = channel.split("_")[1];
                    } else {
                        SdkConfig.coid = channel;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogU.getInstance("Channel").e(" type " + type + "COID:" + SdkConfig.coid + "AUTHOR:" + SdkConfig.author);
    }

    public static boolean isLand(Activity activity) {
        try {
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when reading the configuration throws, for example with a null activity, so
        // landscape is the fallback.
        return true;
    }


    /**
     * Tries three sources in order and returns the first non-empty name: /proc/<pid>/cmdline, then
     * the ActivityManager process list, then reflection. The reflective result is returned as is,
     * and it is empty when that lookup fails.
     */
    public static String getCurrentProcessName() {
        String processName = getCurrentProcessNameByFile();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        processName = getCurrentProcessNameByAms();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        processName = getCurrentProcessNameByReflect();
        return processName;
    }

    /**
     * Returns "Y" when the current process name equals the package name of KyzhSdk.Kyzhcontext,
     * "N" otherwise, and "" if that comparison throws, for example when Kyzhcontext is not set.
     */
    public static String isMainProcess(){
        boolean result = false;
        try {
            result = KyzhSdk.Kyzhcontext.getPackageName().equals(getCurrentProcessName());
        } catch (Exception e) {
            return "";
        }
        if (result){
            return "Y";
        }
        return "N";
    }

    private static String getCurrentProcessNameByFile() {
        try {
            // cmdline holds the process name followed by NUL bytes. readLine stops only at a line
            // break, and trim strips characters up to U+0020 at both ends, NUL included, so
            // "pkg.name\0" becomes "pkg.name". An empty file makes readLine return null, and the
            // resulting exception yields "".
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                return reader.readLine().trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String getCurrentProcessNameByAms() {
        try {
            ActivityManager am = (ActivityManager)KyzhSdk.Kyzhcontext.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return "";
            }

            List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();
            if (info == null || info.size() == 0) {
                return "";
            }

            // Matches this process by pid and skips a matching entry whose name is null. No match,
            // a missing service or any exception gives "".
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo aInfo : info) {
                if (aInfo.pid == pid) {
                    if (aInfo.processName != null) {
                        return aInfo.processName;
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }

        return "";
    }

    private static String getCurrentProcessNameByReflect() {
        String processName = "";

        try {
            Application app = KyzhSdk.Kyzhcontext;

            // Walks Application.mLoadedApk, then its mActivityThread, then calls getProcessName on
            // that object. getField in the first step finds only public fields, inherited ones
            // included, while the later steps use declared members of each runtime class. Any
            // failure is printed and leaves "" as the result.
            Field loadedApkField = app.getClass().getField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(app);

            Field activityThreadField = loadedApk.getClass().getDeclaredField("mActivityThread");
            activityThreadField.setAccessible(true);
            Object activityThread = activityThreadField.get(loadedApk);

            Method getProcessName = activityThread.getClass().getDeclaredMethod("getProcessName");
            processName = (String)getProcessName.invoke(activityThread);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return processName;
    }


    public static StringBuilder readAssetsFile(Context context, String name) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            InputStream is = context.getAssets().open(name);
            InputStreamReader isReader = new InputStreamReader(is);
            br = new BufferedReader(isReader);
            String readLine = "";
            int lines = 0;
            while ((readLine = br.readLine()) != null) {
                {
                    // Lines are joined with "\r\n" between them but not after the last, so lines
                    // "a" and "b" give "a\r\nb". Bytes are decoded with the platform default
                    // charset.
                    if (lines++ > 0) {
                        sb.append("\r\n");
                    }
                    sb.append(readLine);
                }
            }
        } catch (IOException e) {
            // On an IOException the text read so far is returned, which is empty if the asset
            // could not be opened. close(br) does nothing when br was never assigned.
            LogU.getInstance("").e(e.getMessage());
        } finally {
            close(br);
        }
        return sb;
    }


    /**
     * Tries three reflective routes in order and returns the first non-null Application. Each
     * route catches Throwable, logs under the tag "eee" and moves on, and null is returned only
     * when all three fail.
     */
    public static Application invokeApp() {
        // =============== 1：先试 ActivityThread.currentApplication() ===============
        try {
            Class<?> act = Class.forName("android.app.ActivityThread");
            Method currentApp = act.getDeclaredMethod("currentApplication");
            currentApp.setAccessible(true);
            Application app = (Application) currentApp.invoke(null);
            if (app != null) return app;
        } catch (Throwable t) {
            Log.e("eee", "Reflect path1 failed: " + Log.getStackTraceString(t));
        }

        // =============== 2：通过 currentActivityThread() 获取 mInitialApplication ===============
        try {
            Class<?> act = Class.forName("android.app.ActivityThread");
            Method currentAT = act.getDeclaredMethod("currentActivityThread");
            currentAT.setAccessible(true);
            Object at = currentAT.invoke(null);

            // Reads mInitialApplication from the object returned by currentActivityThread. A null
            // thread object throws here and is caught like any other failure.
            Field initApp = at.getClass().getDeclaredField("mInitialApplication");
            initApp.setAccessible(true);
            Application app = (Application) initApp.get(at);
            if (app != null) return app;
        } catch (Throwable t) {
            Log.e("eee", "Reflect path2 failed: " + Log.getStackTraceString(t));
        }

        // =============== 3：尝试使用 AppGlobals.getInitialApplication() ===============
        try {
            Class<?> appGlobals = Class.forName("android.app.AppGlobals");
            Method getIApp = appGlobals.getDeclaredMethod("getInitialApplication");
            getIApp.setAccessible(true);
            Application app = (Application) getIApp.invoke(null);
            if (app != null) return app;
        } catch (Throwable t) {
            Log.e("eee", "Reflect path3 failed: " + Log.getStackTraceString(t));
        }

        // =============== 全部失败 ===============
        return null;
    }


}
