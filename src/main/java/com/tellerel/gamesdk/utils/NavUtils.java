/*
 * Maps a Nav request onto a screen in an activity. Native type codes become fragments placed in
 * the activity's frame_content container, an android_app value launches an external activity, and
 * a url opens an H5 intent, a BrowserActivity or an embedded web fragment. jumpTo picks the
 * branch, collects the fragment and back flag, and hands them to switchFragment, which uses the
 * activity's own fragment manager. It mirrors ChildNavUtils, except that the passed activity is
 * used for toasts, launches and transactions.
 */
package com.tellerel.gamesdk.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.beans.UserBallBean;
import com.tellerel.gamesdk.pager.browser.BrowserActivity;
import com.tellerel.gamesdk.pager.login.fragment.login.FastLoginFragment;
import com.tellerel.gamesdk.pager.login.fragment.login.PhoneLoginFragment;
import com.tellerel.gamesdk.pager.login.fragment.login.UserLoginFragment;
import com.tellerel.gamesdk.pager.login.fragment.register.RegisterFragment;
import com.tellerel.gamesdk.pager.login.fragment.result.LoginResultFragment;
import com.tellerel.gamesdk.pager.login.fragment.small.AddSmallFragment;
import com.tellerel.gamesdk.pager.login.fragment.small.SmallFragment;
import com.tellerel.gamesdk.pager.login.fragment.verify.VerifyFragment;
import com.tellerel.gamesdk.pager.weal.fragment.ball.BallFragment;
import com.tellerel.gamesdk.pager.weal.fragment.ball.KyzhWebFragment;
import com.tellerel.gamesdk.pager.weal.fragment.bindphone.PhoneFragment;
import com.tellerel.gamesdk.pager.weal.fragment.changepwd.ChangePswFragment;
import com.tellerel.gamesdk.pager.weal.fragment.notice.NoticeDetailFragment;
import com.tellerel.gamesdk.pager.weal.fragment.notice.NoticeFragment;
import com.tellerel.gamesdk.pager.weal.fragment.pay.BuyCoinFragment;
import com.tellerel.gamesdk.pager.weal.fragment.pay.PayRecordFragment;
import com.tellerel.gamesdk.pager.weal.fragment.small.AddNumFragment;
import com.tellerel.gamesdk.pager.weal.fragment.small.ChangeNumFragment;

public class NavUtils {
    /**
     * Codes compared with nav.getType(). For example, "SDK1003" without a url opens registration
     * on the back stack, and "998" with a url opens BrowserActivity. "998" without a url matches
     * no native case and only shows the upgrading toast.
     */
    public static final String firstLogin = "SDK0000";
    public static final String phoneLogin = "SDK1000";
    public static final String userLogin = "SDK1001";
    public static final String fastLogin = "SDK1002";
    public static final String register = "SDK1003";
    public static final String addNumLogin = "SDK1004";
    public static final String loginResult = "SDK1007";
    public static final String smallLList = "SDK1006";
    //加载福利界面
    public static final String KyzhBall = "SDK2000";
    public static final String addNum = "SDK2001";
    public static final String switchNum = "SDK2002";
    public static final String noticeDetail = "SDK2003";
    public static final String buy = "SDK2004";
    public static final String h5 = "SDK2006";
    public static final String changePsw = "12";
    public static final String notice = "7";
    public static final String payRecord = "8";
    public static final String coin = "coin";
    public static final String phoneBind = "11";
    public static final String account = "account";
    public static final String verify = "3";
    public static final String smallManager = "4";
    public static final String webPage = "998"; // 网页界面
    public static final String H5page = "999"; // 网页界面

    public static void jumpTo(Activity activity, Nav nav) {
        Log.e("TAG", "jumpTo: " + nav.toString());
        Fragment fragment = null;
        Boolean back = false;
        // A null or empty url selects the native branch. android_app is checked only there, so a
        // url takes precedence over an app launch.
        if (TextUtils.isEmpty(nav.getUrl())) {
            if (!TextUtils.isEmpty(nav.getAndroid_app())) {
                navAppUtils(activity, nav);
                return;
            }
            // A null type makes this string switch throw NullPointerException.
            switch (nav.getType()) {
                case KyzhBall:
                    try {
                        // Serializing getO to JSON and parsing it back yields a UserBallBean.
                        // Conversion or commit failures land in the catch and show a toast.
                        fragment = BallFragment.newInstance(new Gson().fromJson(new Gson().toJson(nav.getO()), UserBallBean.class));
                        // Commits here with the nav's own back flag and returns, skipping the
                        // shared switchFragment call after the switch.
                        switchFragment(activity, fragment, nav.getBack());
                    } catch (Exception e) {
                        ToastUtils.showL(activity, "出现异常");
                    }
                    return;
                case firstLogin:
                    // The configured first_login value chooses the screen: 1 gives phone login, 2
                    // gives account login, and anything else, for example 0, gives fast login. The
                    // back flag stays false for all three.
                    switch (SdkConfig.config.getFirst_login()) {
                        case 1:
                            fragment = PhoneLoginFragment.newInstance();
                            break;
                        case 2:
                            fragment = UserLoginFragment.newInstance();
                            break;
                        default:
                            fragment = FastLoginFragment.newInstance();
                            break;
                    }
                    break;
                case phoneLogin:
                    fragment = PhoneLoginFragment.newInstance();
                    break;
                case userLogin:
                    fragment = UserLoginFragment.newInstance();
                    break;
                case fastLogin:
                    fragment = FastLoginFragment.newInstance();
                    break;
                case register:
                    fragment = RegisterFragment.newInstance();
                    // Registration is always placed on the back stack, ignoring nav.getBack().
                    back = true;
                    break;
                case addNum:
                    fragment = AddNumFragment.newInstance();
                    back = nav.getBack();
                    break;
                case notice:
                    fragment = NoticeFragment.newInstance(nav);
                    back = nav.getBack();
                    break;
                case verify: //实名认证
                    try {
                        fragment = VerifyFragment.newInstance(nav);
                        // The fragment is built and committed inside the try, so an exception from
                        // either step becomes the generic toast.
                        switchFragment(activity, fragment, nav.getBack());
                    } catch (Exception e) {
                        ToastUtils.showL(activity, "出现异常");
                    }
                    return;
                case payRecord:
                    fragment = PayRecordFragment.newInstance(nav);
                    back = nav.getBack();
                    break;
                case smallLList:
                    // No back-stack flag is set here, so back keeps false and the list screen
                    // replaces the current one.
                    fragment = SmallFragment.newInstance();
                    break;
                case addNumLogin:
                    fragment = AddSmallFragment.newInstance();
                    back = nav.getBack();
                    break;
                case loginResult:
                    fragment = LoginResultFragment.newInstance();
                    // The login result, like register, always gets a back-stack entry.
                    back = true;
                    break;
                case changePsw:
                    fragment = ChangePswFragment.newInstance(nav);
                    back = nav.getBack();
                    break;
                case switchNum:
                    fragment = ChangeNumFragment.newInstance(nav);
                    back = nav.getBack();
                    break;
                case buy:
                    fragment = BuyCoinFragment.newInstance(nav);
                    back = nav.getBack();
                    break;
                case noticeDetail:
                    fragment = NoticeDetailFragment.newInstance(nav);
                    back = nav.getBack();
                    break;
                case phoneBind:
                    fragment = PhoneFragment.newInstance(nav);
                    back = nav.getBack();
                    break;
                default:
                    // Codes without a case, for example coin or account, show the toast and leave
                    // the current screen as it is.
                    ToastUtils.showL(activity, "功能升级中");
                    return;
            }
            // Each case that breaks has assigned fragment, so switchFragment never receives null
            // from this branch.
            switchFragment(activity, fragment, back);
            return;
        }
        fragment = null;
        // back may become null here; switchFragment treats null as false.
        back = nav.getBack(); // 可以返回的
        switch (nav.getType()) {
            case H5page:
                // H5page starts an activity through navH5Utils and does not touch the fragment
                // container.
                navH5Utils(activity, nav);
                return;
            case webPage: //跳转网页
                // Opens a separate BrowserActivity with the nav's name and url.
                BrowserActivity.start(activity, nav.getName(), nav.getUrl());
                return;
            default: //都是网页
                //打开网页
                fragment = KyzhWebFragment.newInstance(nav);
                break;
        }
        switchFragment(activity, fragment, back);
    }

    /**
     * android_app has the form "className||type"; for example, "com.game.MainActivity||3" targets
     * that class in SdkConfig.packageName and adds the int extra type=3. A value without "||"
     * throws ArrayIndexOutOfBoundsException, and a non-numeric type throws NumberFormatException;
     * neither is caught.
     */
    private static void navAppUtils(Activity activity, Nav nav) {
        Intent intent = new Intent();
        String[] split = nav.getAndroid_app().split("\\|\\|");
        intent.setClassName(SdkConfig.packageName, split[0]);
        intent.putExtra("type", Integer.parseInt(split[1]));
        PackageManager packageManager = activity.getPackageManager();
        // When the explicit component is not installed, the download url from SdkConfig is opened
        // with ACTION_VIEW. If no viewer resolves, a toast is shown.
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        //说明系统中不存在这个activity
        if (resolveInfo == null) {
            Uri content_url = Uri.parse(SdkConfig.config.getAppdown());
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, content_url);
            if (viewIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(viewIntent);
            } else {
                Toast.makeText(activity, "网址输入错误，请重新输入！", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // The result comes back to this activity's onActivityResult under request code 1000.
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Resolves an intent built with no component, action or data. A null resolution falls back to
     * viewing the nav url, or to a toast if no viewer exists; otherwise that intent is started for
     * result with code 1000.
     */
    public static void navH5Utils(Activity activity, Nav nav) {
        Intent intent = new Intent();
        String url = nav.getUrl();
        PackageManager packageManager = activity.getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        //说明系统中不存在这个activity
        if (resolveInfo == null) {
            Uri content_url = Uri.parse(url);
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, content_url);
            if (viewIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(viewIntent);
            } else {
                Toast.makeText(activity, "网址输入错误，请重新输入！", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        activity.startActivityForResult(intent, 1000);
    }

    private static void switchFragment(Activity activity, Fragment fragment, Boolean back) {
        // The activity's own manager is used, so frame_content must be part of the activity's
        // content view.
        android.app.FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(CPResourceUtil.getId("frame_content"), fragment);
        // Checking for null before unboxing keeps a null flag from throwing; null and false both
        // mean no back-stack entry.
        if (back != null && back) {
            ft.addToBackStack(null);
        }
        // commit runs the transaction asynchronously, and it throws IllegalStateException if the
        // activity has already saved its state.
        ft.commit();
    }
}
