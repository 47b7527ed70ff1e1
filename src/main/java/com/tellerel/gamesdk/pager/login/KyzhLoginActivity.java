/*
 * Runs the login screen: on creation it either sends the user to the first-login screen or tries
 * an automatic login with the stored account token, then picks the next screen from the
 * identity-verification flag. Navigation requests arrive on the event bus as Nav objects
 * serialized to JSON, and onMessage decodes them and passes them to NavUtils.jumpTo. onMessage is
 * registered in onCreate and unregistered in onDestroy. onActivityResult handles a login result
 * returned through KyzhLoginUtils and navigates directly rather than through the bus.
 */
package com.tellerel.gamesdk.pager.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tellerel.gamesdk.base.KyzhBaseActivity;
import com.tellerel.gamesdk.beans.LoginBean;
import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.init.KyzhManager;
import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.SmallListApi;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.KyzhLoginUtils;
import com.tellerel.gamesdk.utils.NavUtils;
import com.tellerel.gamesdk.utils.SPUtils;
import com.tellerel.gamesdk.utils.ToastUtils;
import com.tellerel.gamesdk.utils.eventbus.EventBus;
import com.tellerel.gamesdk.utils.eventbus.KyzhSubscribe;

public class KyzhLoginActivity extends KyzhBaseActivity {


    /**
     * Launches the login screen with a plain intent that carries no extras or flags.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context,KyzhLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // KyzhLoginUtils interprets the request and result codes. SdkConfig is filled before
        // navigating, so the next screen already sees the token and uid.
        KyzhLoginUtils.getLoginByAppUid(this, requestCode, resultCode, data, new RequestListener<LoginBean.Data>() {
            @Override
            public void onSuccess(LoginBean.Data loginData) {
                SdkConfig.sdkToken = loginData.getSdk_token();
                SdkConfig.userId = loginData.getUid();
                Nav.NavBuilder navBuilder;
                // Only an idcard_verify of exactly 1 goes to the sub-account list. Any other
                // value, including 0, opens verification with setO("0").
                if (loginData.getIdcard_verify() == 1) {
                    navBuilder = new Nav.NavBuilder("小号列表_login", NavUtils.smallLList);
                } else {
                    navBuilder = new Nav.NavBuilder("实名认证_login", NavUtils.verify).setO("0");
                }
                // Both branches disable going back, so the user cannot return to this login step.
                NavUtils.jumpTo(KyzhLoginActivity.this, navBuilder.setBack(false).build());
            }

            @Override
            public void error(String msg) {
                // On failure only a toast is shown, and the activity stays open.
                ToastUtils.showL(KyzhLoginActivity.this,msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the account listener held by KyzhManager hears of the
        // closed login once the screen is finishing.
        KyzhManager.getInstance().accountListener.error("关闭登录");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_login"));
        // Registration comes before the token request, so a navigation message posted from its
        // callback has a subscriber to reach.
        EventBus.getInstance().register(this);
        // Auto-login needs both the saved flag and a non-empty token. Otherwise the first-login
        // screen opens and the early return skips the network call.
        if (!SPUtils.getSPAutoLogin() || TextUtils.isEmpty(SPUtils.getSPAccountToken())) {
            NavUtils.jumpTo(this, new Nav.NavBuilder("首选登录", NavUtils.firstLogin).setBack(false).build());
            return;
        }
        SmallListApi.loginByToken(SPUtils.getSPAccountToken(),new RequestListener<LoginBean.Data>() {
            @Override
            public void onSuccess(LoginBean.Data loginData) {
                SdkConfig.sdkToken = loginData.getSdk_token();
                SdkConfig.userId = loginData.getUid();
                // The stored token is replaced by the returned sdk token, so the next auto-login
                // uses the newest one.
                SPUtils.setSPAccountToken(SdkConfig.sdkToken);
                if (loginData.getIdcard_verify() == 1) {
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", NavUtils.smallLList).setBack(false).build()));
                } else {
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", NavUtils.verify).setO("0").setBack(false).build()));
                }
            }

            @Override
            public void error(String msg) {
                // Clearing the token makes the next onCreate fail the isEmpty check and go
                // straight to the first-login screen.
                SPUtils.setSPAccountToken("");
                NavUtils.jumpTo(KyzhLoginActivity.this, new Nav.NavBuilder("首选登录", NavUtils.firstLogin).setBack(false).build());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering to this activity
        // once it is destroyed.
        EventBus.getInstance().unregister(this);
    }

    @KyzhSubscribe
    public void onMessage(String message) {
        Log.i("aruba", "onMessage:" + message + "Thread:" + Thread.currentThread().getName());
        // Null or empty messages are dropped before parsing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Malformed JSON or a failing jump is caught and printed, so one bad message cannot crash
        // the activity.
        try {
            Nav nav = new Gson().fromJson(message, Nav.class);
            NavUtils.jumpTo(this, nav);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
