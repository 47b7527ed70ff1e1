/*
 * Lists the calls a host game makes into the SDK. They follow the app's life: application create
 * and attach, init with gid and secret, permission, configuration and activity-result callbacks,
 * then login, pay, role upload, notice, logout and exit. Floating-view and listener setters
 * complete the set. Results come back through listener interfaces rather than return values;
 * onKyzhAttach is the only method that returns something, a Context.
 */
package com.tellerel.gamesdk.listener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.tellerel.gamesdk.beans.PayBean;
import com.tellerel.gamesdk.beans.RoleBean;

// The SDK's entry points for the channel adapter (implemented by KyzhManager).
public interface IKyzhApi {
    void onKyzhAppCreate(Application application);

    Context onKyzhAttach(Context base);

    void onKyzhInit(Activity activity, String gid, String secret, InitListener listener);

    void onKyzhPermission(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onKyzhShowPact(InitListener listener);

    void onKyzhLogin(AccountListener listener);

    void onCleanData();

    void onKyzhLogout(LogoutListener listener);

    void onKyzhConfiguration(Configuration newConfig);

    void onKyzhRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onKyzhExit();

    void onKyzhActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onKyzhPay(PayBean payBean, PayListener listener);

    void onKyzhUpRole(RoleBean bean, GuestLoginListener listener);

    void openFloatingView();

    void closeFloatingView();

    void setChangeSmallListener(AccountListener listener);

    void setChangeAmountListener(LogoutListener listener);

    void setAppListenable(boolean accountEnabled);

    void setAndroidIDenable(boolean enable);

    void onKyzhnoticeID(NoticeListener listener);
}
