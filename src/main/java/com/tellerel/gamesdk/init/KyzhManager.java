/*
 * Singleton that receives the host game's lifecycle and SDK calls and routes them into shared
 * static state in SdkConfig and into the SDK's own screens. onKyzhAppCreate must run first to set
 * the context and raise appInitialized. onKyzhInit then runs InitHelper and loads the remote
 * config before raising sdkInitialized, and login, pay and role upload stop early until
 * hasPermission sees both flags. Listeners handed to login, pay, small-account switch and logout
 * are kept in fields so other SDK screens can report back to the game later, and onCleanData
 * resets the session fields and saved preferences.
 */
package com.tellerel.gamesdk.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.tellerel.gamesdk.InitHelper;
import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.SessionManager;
import com.tellerel.gamesdk.SmallListApi;
import com.tellerel.gamesdk.beans.Config;
import com.tellerel.gamesdk.beans.PayBean;
import com.tellerel.gamesdk.beans.RoleBean;
import com.tellerel.gamesdk.listener.AccountListener;
import com.tellerel.gamesdk.listener.BooleanListener;
import com.tellerel.gamesdk.listener.EmptyListener;
import com.tellerel.gamesdk.listener.GuestLoginListener;
import com.tellerel.gamesdk.listener.IKyzhApi;
import com.tellerel.gamesdk.listener.InitListener;
import com.tellerel.gamesdk.listener.LogoutListener;
import com.tellerel.gamesdk.listener.NoticeListener;
import com.tellerel.gamesdk.listener.PayListener;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.pager.login.KyzhLoginActivity;
import com.tellerel.gamesdk.pager.pay.KyzhPayActivity;
import com.tellerel.gamesdk.utils.ActivityUitls;
import com.tellerel.gamesdk.utils.AppUtils;
import com.tellerel.gamesdk.utils.SPUtils;
import com.tellerel.gamesdk.utils.ThreadManager;
import com.tellerel.gamesdk.utils.ThredSdk;
import com.tellerel.gamesdk.utils.ToastUtils;
import com.tellerel.gamesdk.utils.dialog.GongGaoDialog;
import com.tellerel.gamesdk.utils.dialog.LoadingDialogFragment;
import com.tellerel.gamesdk.utils.dialog.PactDialog;
import com.tellerel.gamesdk.utils.log.LogU;

public class KyzhManager implements IKyzhApi {


    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile KyzhManager instance = null;

    private KyzhManager() {
    }

    /**
     * The unlocked check skips locking after the first call; the second check inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static KyzhManager getInstance() {
        if (instance == null) {
            synchronized (KyzhManager.class) {
                if (instance == null) {
                    instance = new KyzhManager();
                }
            }
        }
        return instance;
    }

    /**
     * Gate used by login, pay and role upload; it checks app setup before SDK init, so a missing
     * onKyzhAppCreate is reported first, shows a long toast naming the failed step and returns
     * false, after which callers return without calling their listener.
     */
    public static Boolean hasPermission() {

        if (!SdkConfig.appInitialized) {
            ToastUtils.showL(KyzhSdk.Kyzhcontext, "APP initialization failed");
            return false;
        }
        if (!SdkConfig.sdkInitialized) {
            ToastUtils.showL(KyzhSdk.Kyzhcontext, "INIT Initialization failed");
            return false;
        }
        return true;
    }

    @Override
    public void onKyzhAppCreate(Application application) {

        // Prefers the application returned by AppUtils.invokeApp, called twice, and falls back to
        // the passed object; this context is the one hasPermission uses for its toasts.
        KyzhSdk.Kyzhcontext = AppUtils.invokeApp() != null ? AppUtils.invokeApp() : application;
        SPUtils.init(KyzhSdk.Kyzhcontext);
        ActivityUitls.init(KyzhSdk.Kyzhcontext);
        // Raised last, after preferences and activity tracking are set up, so hasPermission passes
        // only once those helpers are ready.
        SdkConfig.appInitialized = true;
    }

    @Override
    public Context onKyzhAttach(Context base) {
        return base;
    }

    @Override
    public void onKyzhInit(final Activity activity, final String gid, final String secret, final InitListener listener) {

        // A repeated init succeeds at once, without reloading config or showing the loading dialog
        // again.
        if (SdkConfig.sdkInitialized) {
            listener.success();
            return;
        }

        AppUtils.getAppChannel(activity);
        LogU.getInstance("init").i("__appid:" + gid);
        SdkConfig.appId = gid;
        SdkConfig.loginKey = secret;

        LoadingDialogFragment.loadingStart(activity, "正在初始化...");
        // Two async stages: loadConfig runs only when InitHelper.run reports true, and a false
        // result dismisses the loading dialog and reports error without touching sdkInitialized.
        InitHelper.run(new BooleanListener() {
            @Override
            public void result(Boolean success) {

                if (success)
                    InitHelper.loadConfig(new RequestListener<Config.Data>() {
                        @Override
                        public void error(String msg) {
                            ToastUtils.showL(ActivityUitls.getTopActivity(), msg);
                            LoadingDialogFragment.dismissLoadingDialog();
                            LogU.getInstance("net").e(msg);
                            // A config failure leaves the SDK uninitialized, so a later onKyzhInit
                            // call runs the whole sequence again.
                            SdkConfig.sdkInitialized = false;
                            listener.error();

                        }

                        @Override
                        public void onSuccess(Config.Data bean) {

                            LoadingDialogFragment.dismissLoadingDialog();

                            // On the first start of the day the notice from the loaded config is
                            // shown on the UI thread, and sdkInitialized is raised and success
                            // reported only when that dialog's listener fires; on later starts
                            // both happen right away, and ThredSdk.JuLianginit runs first in
                            // either branch.
                            if (GongGaoDialog.isTodayFirstStartApp(activity, false)) {
                                ThredSdk.JuLianginit(activity);
                                ThreadManager.getInstance().runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GongGaoDialog.show(activity, SdkConfig.config.getGonggao(), new EmptyListener() {
                                            @Override
                                            public void notice() {
                                                SdkConfig.sdkInitialized = true;
                                                listener.success();
                                            }
                                        });
                                    }
                                });
                            } else {
                                ThredSdk.JuLianginit(activity);
                                SdkConfig.sdkInitialized = true;
                                listener.success();
                            }

                        }
                    });
                else {
                    LoadingDialogFragment.dismissLoadingDialog();
                    listener.error();
                }
            }
        });
    }

    @Override
    public void onKyzhPermission(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onKyzhShowPact(final InitListener listener) {
        try {
            //渠道
            AppUtils.getAppChannel(ActivityUitls.getTopActivity());

            // The boolean from InitHelper.run is not checked; the pact dialog is built from the
            // kyzhPact.json asset either way, and the caller's listener goes to PactDialog.
            InitHelper.run(new BooleanListener() {
                @Override
                public void result(Boolean success) {
                    StringBuilder jsonStr = AppUtils.readAssetsFile(ActivityUitls.getTopActivity(), "kyzhPact.json");
                    PactDialog.showPact(ActivityUitls.getTopActivity(), jsonStr.toString(), listener);

                }
            });

        } catch (Exception e) {
            // A failure is logged and reported to the listener through error.
            LogU.getInstance("").e(e.getMessage());
            listener.error();
        }

    }

    @Override
    public void onKyzhLogin(final AccountListener listener) {
        if (!hasPermission()) {
            return;
        }

        // ThredSdk.test runs only when the configured juliang app id is non-empty and starts with
        // the cskyzh& prefix.
        if (!TextUtils.isEmpty(SdkConfig.config.getJuliang_appid()) && SdkConfig.config.getJuliang_appid().startsWith("cskyzh&"))
            ThredSdk.test();

        // Saved before the login screen starts so that screen can reach it through this singleton;
        // each call replaces the previous listener.
        this.accountListener = listener;

        LogU.getInstance("").d("开启登录");
        KyzhLoginActivity.start(ActivityUitls.getTopActivity());
    }

    public AccountListener accountListener;


    //游戏数据清空
    @Override
    public void onCleanData() {

        {
            LogU.getInstance("Kyzh").i("clean data");
            // Clears token, selected small account and user id, so onKyzhPay and onKyzhUpRole
            // treat the user as not logged in afterwards; the float state is reset to 0, the same
            // value closeFloatingView writes.
            SdkConfig.sdkToken = "";
            SdkConfig.currentSmallAccount = null;
            SdkConfig.userId = "";
            SPUtils.setSPAutoLogin(true);
            SPUtils.setFloatShow(true);
            SPUtils.clean();
            SessionManager.setFloatState(0);
            SdkConfig.loggedIn = false;
        }
    }

    //注销SDK
    @Override
    public void onKyzhLogout(LogoutListener listener) {

        // Session data is cleared before success is reported; this path has no error outcome.
        onCleanData();
        LogU.getInstance("").i("account logout");
        listener.success();
    }

    @Override
    public void onKyzhConfiguration(Configuration newConfig) {

    }

    @Override
    public void onKyzhRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onKyzhExit() {

    }


    @Override
    public void onKyzhActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {


    }


    /**
     * Static, unlike the other listener fields, and replaced on each pay call; the pay screen
     * reads it back through getPayListener.
     */
    private static PayListener payListener;

    public PayListener getPayListener() {
        return payListener;
    }

    @Override
    public void onKyzhPay(final PayBean payBean, final PayListener listener) {
        // When the SDK is not ready this returns after logging without calling the listener,
        // whereas a missing small account is reported through listener.error.
        if (!hasPermission()) {
            LogU.getInstance("KYZH支付").i("getUserInfo1");
            return;
        }
        LogU.getInstance("KYZH支付").i("startPay");

        if (SdkConfig.currentSmallAccount == null) {
            listener.error("您暂未登录,请先登录");
            return;
        }

        LogU.getInstance("KYZH支付").i(payBean.toString());

        // Saved before the pay screen starts so the result can be delivered later.
        payListener = listener;
        KyzhPayActivity.start(ActivityUitls.getTopActivity(), payBean);

    }


    @Override
    public void onKyzhUpRole(final RoleBean bean, final GuestLoginListener listener) {
        if (!hasPermission()) {
            return;
        }

        // TextUtils.isEmpty treats null as empty, so a missing power or level becomes "0" on the
        // caller's own bean before it is logged and uploaded.
        if (TextUtils.isEmpty(bean.getPower()))
            bean.setPower("0");

        if (TextUtils.isEmpty(bean.getLevel()))
            bean.setLevel("0");

        LogU.getInstance("Kyzh角色").i("start up role !!");

        LogU.getInstance("Kyzh角色").i(bean.toString());


        // Without a selected small account the upload is skipped with a toast and the listener is
        // never called.
        if (SdkConfig.currentSmallAccount == null) {
            ToastUtils.showL(ActivityUitls.getTopActivity(), "没有选择小号");
            return;
        }
        // Async upload; server success and error map directly onto the listener's success and
        // error(msg).
        SmallListApi.upRole(bean, new RequestListener<String>() {
            @Override
            public void onSuccess(String result) {
                listener.success();
            }

            @Override
            public void error(String msg) {
                listener.error(msg);
            }
        });
    }


    /**
     * 悬浮球
     */
    @Override
    public void openFloatingView() {
        LogU.getInstance("KyzhFloat").d("unAuto open float!");
        // The float is attached to whichever activity is on top at the time of the call.
        SessionManager.showFloat(ActivityUitls.getTopActivity());
    }

    /**
     * 关闭悬浮球
     */
    @Override
    public void closeFloatingView() {
        LogU.getInstance("KyzhFloat").d("unAuto close float!");
        // Closing only sets the float state to 0.
        SessionManager.setFloatState(0);
    }


    //切换小号监听
    public AccountListener switchSmallListener;

    @Override
    public void setChangeSmallListener(AccountListener listener) {
        switchSmallListener = listener;
    }

    //账号退出监听
    public LogoutListener logoutListener;


    @Override
    public void setChangeAmountListener(LogoutListener listener) {
        // BrowserActivity.handleMessage reads this field on logout; when it is null, that path
        // clears data and exits the process instead of calling back.
        logoutListener = listener;
    }

    @Override
    public void setAppListenable(boolean accountEnabled) {
        SdkConfig.setAppLoginEnabled(accountEnabled);
    }

    /**
     * 设置是否是androidID登录
     *
     * @param enable
     */
    @Override
    public void setAndroidIDenable(boolean enable) {
        SdkConfig.setAndroidIdEnabled(enable);
    }


    @Override
    public void onKyzhnoticeID(NoticeListener listener) {
        // Passes the listener straight to SmallListApi.getNotice.
        SmallListApi.getNotice(listener);
    }


}
