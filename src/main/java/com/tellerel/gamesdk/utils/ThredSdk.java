/*
 * Connects the SDK to optional attribution libraries: BDConvert initialisation, events reported
 * through ConvertReportHelper, and channel lookup from HumeSDK and TurboHelper. Every method
 * except test first checks AppUtils.getAppClass for a ThirdPartyClassNames entry. When that check
 * is false, the method logs and returns. JuLianginit needs SdkConfig.config set beforehand;
 * otherwise it logs an error and skips initialisation. The init and report methods catch and log
 * exceptions, but the two channel methods do not.
 */
package com.tellerel.gamesdk.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;
import com.tellerel.gamesdk.ThirdPartyClassNames;
import com.tellerel.gamesdk.init.KyzhSdk;
import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.utils.log.LogU;

import org.json.JSONObject;

public class ThredSdk {
    public static String TAG = "ThredSdk";

    public static void  JuLianginit(Activity activity) {
        try {
            if(!AppUtils.getAppClass(ThirdPartyClassNames.bdConvert)){
                LogU.getInstance(TAG).e("JuLiang init config err");
                return;
            }
            LogU.getInstance(TAG).e("juliang star");
            // An empty or null SdkConfig.channel becomes "0". The value is only written to the
            // log.
            String juliangchannel=!TextUtils.isEmpty(SdkConfig.channel)?SdkConfig.channel:"0";
            LogU.getInstance(TAG).e("juliangchannel" + juliangchannel);
            // A null SdkConfig.config throws here. The outer catch logs it and init is
            // skipped.
            if(TextUtils.isEmpty(SdkConfig.config.getJuliang_appid())){
                LogU.getInstance(TAG).e("juliang appid null");
                return;
            }
            // When the id starts with "cskyzh&", every occurrence of that text is removed, so
            // "cskyzh&123" becomes "123". Other ids pass through unchanged. The result is only
            // written to the log below.
            String juliang_appid=SdkConfig.config.getJuliang_appid().startsWith("cskyzh&")?SdkConfig.config.getJuliang_appid().replace("cskyzh&",""):SdkConfig.config.getJuliang_appid();
            BDConvertConfig config = new BDConvertConfig();
            // Turns on the library's own logging. The callbacks below only log outcomes and change
            // no SDK state.
            config.setEnableLog(true);
            config.setLifecycleCallback(new BDConvertLifecycleCallback() {
                public void onEventSendFailure(String eventName, int code, String message, Throwable throwable) {
                    LogU.getInstance(TAG).e("juliang onEventSendFailure  i="+code +" throwable="+throwable.getMessage()+" s="+eventName+" s1="+message);
                }

                public void onEventSendSuccess(String eventName, String params) {
                    LogU.getInstance(TAG).e("juliang onEventSendSuccess  s="+eventName+" s1="+params);
                }

                public void onInitFailure(int code, Throwable throwable) {
                    LogU.getInstance(TAG).e("juliang onInitFailure  i="+code +" throwable="+throwable.getMessage());
                }

                public void onInitSuccess() {
                    LogU.getInstance(TAG).e("juliang onInitSuccess");
                }

                public void onOtherError(int code, Throwable throwable) {
                    LogU.getInstance(TAG).e("juliang onOtherError  i="+code +" throwable="+throwable.getMessage());
                }
            });

            LogU.getInstance(TAG).e("juliang appid"+SdkConfig.config.getJuliang_appid());
            LogU.getInstance(TAG).e("juliang appid1 "+juliang_appid);
            // Initialisation uses the SDK-wide KyzhSdk.Kyzhcontext and ActivityUitls' current top
            // activity, not the activity argument.
            BDConvert.INSTANCE.init(KyzhSdk.Kyzhcontext, config, ActivityUitls.getTopActivity());
            LogU.getInstance(TAG).e("juliang init success");
        } catch (Exception e) {
            LogU.getInstance(TAG).e("juliang init err  :"+e);
        }

    }

    public static void JuLiangRegister(String type) {
        if(!AppUtils.getAppClass(ThirdPartyClassNames.convertReportHelper)){
            LogU.getInstance(TAG).e("JuLiang Register config err");
            return;
        }
        try {
            // Any exception from the library is logged with its message and not rethrown.
            ConvertReportHelper.onEventRegister(type, true);
            LogU.getInstance(TAG).e("JuLiang Register success: ");
        } catch (Exception e) {
            LogU.getInstance(TAG).e("JuLiang Register err: "+e.getMessage());
        }
    }

    public static void JuLiangChannel(Activity context) {
        if(!AppUtils.getAppClass(ThirdPartyClassNames.humeSdk)){
            LogU.getInstance(TAG).e("JuLiang Channel config err!!");
            return;
        }
        // The channel goes on without an empty check. The third argument to thredChannelUtil is 2
        // here and 3 in KuaiShouChannel, so the two sources reach it with different values.
        String channel = HumeSDK.getChannel(context);
        LogU.getInstance(TAG).e( "JuLiang Channel config success!!" + channel);
        AppUtils.thredChannelUtil(context, channel, 2);
    }

    public static void KuaiShouChannel(Activity context) {
        if(!AppUtils.getAppClass(ThirdPartyClassNames.kuaishouTurbo)){
            LogU.getInstance(TAG).e("KuaiShou Channel config err!!");
            return;
        }
        // Same flow as JuLiangChannel, using TurboHelper's channel. With no try here, an exception
        // reaches the caller.
        String channel = TurboHelper.getChannel(context);
        LogU.getInstance(TAG).e("KuaiShou Channel config success!!" + channel);
        AppUtils.thredChannelUtil(context, channel, 3);
    }

    public static void pay(Float money) {
        if(!AppUtils.getAppClass(ThirdPartyClassNames.convertReportHelper)){
            LogU.getInstance(TAG).e("JuLiang :pay config err");
            return;
        }
        try {
            // intValue truncates, so 6.99 reports 6 and 0.5 reports 0. A null money throws inside
            // the try and is only logged.
            ConvertReportHelper.onEventPurchase("", "", "", 1, "sdk", "¥", true, money.intValue());
            LogU.getInstance(TAG).e("JuLiang pay success "+money.intValue());
        } catch (Exception e) {
            LogU.getInstance(TAG).e("JuLiang pay err:  "+e.getMessage());
        }
    }

    public static void juliangSJ(String coin,String bind) {
        if(!AppUtils.getAppClass(ThirdPartyClassNames.bdConvert)) {
            LogU.getInstance(TAG).e("juliangSJ  juliangSJ  config  error");
            return;
        }
        try {
            // coin and bind are stored as strings under their own names. With org.json, a null
            // value removes the key rather than failing.
            JSONObject eventParams = new JSONObject();
            eventParams.put("coin",coin);
            eventParams.put("bind",bind);
            // The event goes out under the name game_addiction, with origin_event set to getCoin
            // beside the coin and bind values.
            eventParams.put("origin_event", "getCoin");
            ConvertReportHelper.onEventV3("game_addiction", eventParams);
            LogU.getInstance(TAG).e("juliangSJ  juliangSJ  success  ");
        } catch (Exception e) {
            e.printStackTrace();
            LogU.getInstance(TAG).e("juliang  juliangSJ error !!!" + e.getMessage());
        }

    }

    /**
     * Sends a real registration event typed "test" and a purchase of 1 through the normal paths.
     * Each call still runs its own availability check.
     */
    public static void test() {
        JuLiangRegister("test");
        pay(1F);
    }
}
