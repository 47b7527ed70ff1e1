/*
 * Shows placeholder text until the player logs in and ties this activity to the QuickSDK
 * aggregation SDK. onCreate first stores this activity in the static instance, then registers six
 * notifiers, then calls onCreate and init on a.a(). Logout, account switch, pay and exit results
 * are only logged. Each lifecycle override calls super first and then the matching method of
 * a.a().adtActivity().
 */
package org.cocos2dx.lua;

// The game's activity: sets the aggregation SDK's notifiers, inits the channel, logs in when
// init succeeds and then authenticates the player with the game server (LoginLogic).

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.quicksdk.utility.a;

public class AppActivity extends Activity {
    private static final String TAG = "AppActivity";
    /**
     * Set to the newest activity in onCreate; onDestroy does not reset it.
     */
    public static AppActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        TextView text = new TextView(this);
        text.setText("游戏等待登录…");
        setContentView(text);
        // The notifiers are set before init starts, so the init result and the login it triggers
        // find their handlers already in place.
        setNotifiers();
        a.a().adtActivity().onCreate(this);
        a.a().adtSdk().init(this);
    }

    private void setNotifiers() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "init success");
                // Login starts only after init succeeds; if init fails, nothing else happens and
                // the player stays on the waiting text.
                a.a().adtUser().login(AppActivity.this);
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.e(TAG, "init failed: " + message);
            }
        });
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.d(TAG, "login success: " + userInfo.getUID());
                // Only the UID and token are passed on; the third argument is always an empty
                // string here.
                LoginLogic.doLogin(userInfo.getUID(), userInfo.getToken(), "");
            }

            @Override
            public void onCancel() {
                // Cancel and failure only log, so the screen stays on the waiting text and this
                // code makes no retry.
                Log.d(TAG, "login canceled");
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.e(TAG, "login failed: " + message);
            }
        });
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "logout success");
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.e(TAG, "logout failed: " + message);
            }
        });
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A switched account is only logged and, unlike a first login, is not passed to
                // LoginLogic.
                Log.d(TAG, "switch account success: " + userInfo.getUID());
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "switch account canceled");
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.e(TAG, "switch account failed: " + message);
            }
        });
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
                // extrasParams is received but not logged.
                Log.d(TAG, "pay success: " + sdkOrderId + " " + cpOrderId);
            }

            @Override
            public void onCancel(String cpOrderId) {
                Log.d(TAG, "pay canceled: " + cpOrderId);
            }

            @Override
            public void onFailed(String cpOrderId, String message, String trace) {
                Log.e(TAG, "pay failed: " + cpOrderId + " " + message);
            }
        });
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "exit success");
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.e(TAG, "exit failed: " + message);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        a.a().adtActivity().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        a.a().adtActivity().onRestart(this);
    }

    // Public: LoginLogic calls it after the player is authenticated.
    @Override
    public void onResume() {
        super.onResume();
        a.a().adtActivity().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        a.a().adtActivity().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        a.a().adtActivity().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        a.a().adtActivity().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike the other callbacks, this one passes only the intent, not the activity.
        a.a().adtActivity().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the request code, result code and data together with this activity.
        a.a().adtActivity().onActivityResult(this, requestCode, resultCode, data);
    }
}
