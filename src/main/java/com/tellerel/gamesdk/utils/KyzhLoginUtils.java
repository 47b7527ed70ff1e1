/*
 * Handles login through the app named by SdkConfig.packageName. loginByApp starts its AuthActivity
 * for a result with request code 941, or opens a download link when that activity is absent.
 * getLoginByAppUid, called from the activity's result callback, turns request 941 with result 100
 * into a uid login through AppLoginService.
 */
package com.tellerel.gamesdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.tellerel.gamesdk.beans.LoginBean;
import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.AppLoginService;

public class KyzhLoginUtils {

    /**
     * app登陆返回数据
     */
    public static void getLoginByAppUid(Activity activity, int requestCode, int resultCode, Intent data, RequestListener<LoginBean.Data> requestListener) {
        // Other request or result codes are ignored, so this can be called for every activity
        // result.
        if (requestCode == 941 && resultCode == 100) {
            String uid = data.getStringExtra("uid");
            AppLoginService.loginByUid(uid, requestListener);
        }
    }


    /**
     * app授权
     */
    public static void loginByApp(Activity activity) {
        if (!SdkConfig.isAppLoginEnabled()) {
            Toast.makeText(activity, "该方式已经被禁用", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent appLoginIntent = new Intent();
        appLoginIntent.setClassName(SdkConfig.packageName, "com.tellerel.core.activities.AuthActivity");
        // An explicit class name with MATCH_DEFAULT_ONLY resolves only if that package and
        // activity are installed. Otherwise the URL from SdkConfig.config.getAppdown() is opened
        // for viewing, or a toast is shown when nothing can open it.
        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(appLoginIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            Uri uri = Uri.parse(SdkConfig.config.getAppdown());
            Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (downloadIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(downloadIntent);
            } else Toast.makeText(activity, "暂不支持的跳转", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivityForResult(appLoginIntent, 941);
    }



}
