/*
 * Routes a Nav request to a screen inside a host fragment's child container. jumpTo first checks
 * the url. With no url it either launches the external activity named by android_app through
 * navAppUtils or maps the type code to a fragment. With a url it opens an H5 intent, a
 * BrowserActivity or a KyzhWebFragment. Every fragment path ends in switchFragment, which replaces
 * frame_content through the host's child fragment manager and adds a back-stack entry only when
 * the chosen flag is true. Toasts and app launches use ActivityUitls.getTopActivity(), while the
 * url branch uses host.getActivity().
 */
package com.tellerel.gamesdk.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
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

public class ChildNavUtils {
    /**
     * Type codes matched against nav.getType() in jumpTo. Without a url, an unmatched code shows
     * the upgrade toast. With a url, any code other than H5page and webPage opens a
     * KyzhWebFragment, so a nav with type "7" and a url loads as a web page, not the notice list.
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

    /**
     * The host's own layout must contain frame_content; fragments placed there
     * live only as long as the host does.
     */
    public static void jumpTo(Fragment host, Nav nav) {
        Log.e("TAG", "jumpTo: " + nav.toString());
        Fragment fragment = null;
        Boolean back = false;
        // TextUtils.isEmpty treats null and "" alike, so both select the native branch.
        // android_app is only consulted inside this branch, so a nav carrying both a url and
        // android_app goes to the web branch instead.
        if (TextUtils.isEmpty(nav.getUrl())) {
            if (!TextUtils.isEmpty(nav.getAndroid_app())) {
                navAppUtils(ActivityUitls.getTopActivity(), nav);
                return;
            }
            // A null type throws NullPointerException here, because a Java string switch calls
            // hashCode on its argument.
            switch (nav.getType()) {
                case KyzhBall:
                    try {
                        // The getO payload is written back to JSON and parsed into a UserBallBean,
                        // turning it into the typed bean through its JSON form. A conversion
                        // failure or a failing transaction is caught below and becomes a toast
                        // rather than a crash.
                        fragment = BallFragment.newInstance(new Gson().fromJson(new Gson().toJson(nav.getO()), UserBallBean.class));
                        // This case commits straight away with nav.getBack() and returns, so it
                        // never reaches the shared switchFragment call after the switch.
                        switchFragment(host, fragment, nav.getBack());
                    } catch (Exception e) {
                        ToastUtils.showL(ActivityUitls.getTopActivity(), "出现异常");
                    }
                    return;
                case firstLogin:
                    // first_login picks the default login screen: 1 gives phone login, 2 gives
                    // account login, and any other value, for example 0, gives fast login. None of
                    // these set back, so the login screen replaces the current one without a
                    // back-stack entry.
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
                    // Registration always gets a back-stack entry, whatever nav.getBack() says, so
                    // back returns to the fragment it replaced.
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
                        // Same pattern as KyzhBall: building the fragment and committing it are
                        // both inside the try, so any exception ends in the generic toast.
                        switchFragment(host, fragment, nav.getBack());
                    } catch (Exception e) {
                        ToastUtils.showL(ActivityUitls.getTopActivity(), "出现异常");
                    }
                    return;
                case payRecord:
                    fragment = PayRecordFragment.newInstance(nav);
                    back = nav.getBack();
                    break;
                case smallLList:
                    fragment = SmallFragment.newInstance();
                    break;
                case addNumLogin:
                    fragment = AddSmallFragment.newInstance();
                    back = nav.getBack();
                    break;
                case loginResult:
                    fragment = LoginResultFragment.newInstance();
                    // Like register, the login result is always pushed onto the back stack.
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
                    // Codes with no case here, such as coin or account, show the upgrading toast
                    // and leave the container unchanged.
                    ToastUtils.showL(ActivityUitls.getTopActivity(), "功能升级中");
                    return;
            }
            // fragment is non-null here, because every case that breaks out of the switch assigns
            // one.
            switchFragment(host, fragment, back);
            return;
        }
        fragment = null;
        // In the url branch the back flag always comes from the nav and is never forced to true.
        back = nav.getBack(); // 可以返回的
        switch (nav.getType()) {
            case H5page:
                // H5page and webPage start separate activities from the host's activity and leave
                // the child container as it is.
                navH5Utils(host.getActivity(), nav);
                return;
            case webPage: //跳转网页
                BrowserActivity.start(host.getActivity(), nav.getName(), nav.getUrl());
                return;
            default: //都是网页
                //打开网页
                fragment = KyzhWebFragment.newInstance(nav);
                break;
        }
        switchFragment(host, fragment, back);
    }

    /**
     * android_app holds "className||type" and is split on the literal "||". For example,
     * "com.game.MainActivity||3" targets that class in SdkConfig.packageName with the int extra
     * type=3. A missing second part throws ArrayIndexOutOfBoundsException and a non-numeric one
     * throws NumberFormatException; neither is caught here.
     */
    private static void navAppUtils(Activity activity, Nav nav) {
        Intent intent = new Intent();
        String[] split = nav.getAndroid_app().split("\\|\\|");
        intent.setClassName(SdkConfig.packageName, split[0]);
        intent.putExtra("type", Integer.parseInt(split[1]));
        PackageManager packageManager = activity.getPackageManager();
        // If no installed activity matches the explicit component, the configured download url is
        // opened with ACTION_VIEW instead. If nothing can view that url either, an error toast is
        // shown.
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
        // Request code 1000 lets the calling activity pick this result out in onActivityResult.
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Resolves a new intent that carries no component, action or data. When resolution returns
     * null, the nav url is opened with ACTION_VIEW, with the same toast if no viewer exists.
     * Otherwise that intent is started for result with code 1000.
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

    private static void switchFragment(Fragment host, Fragment fragment, Boolean back) {
        // The child manager scopes the replacement and any back-stack entry to this host rather
        // than to the whole activity.
        FragmentManager fm = host.getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The container id is looked up at runtime from the resource name frame_content through
        // CPResourceUtil.
        ft.replace(CPResourceUtil.getId("frame_content"), fragment);
        // The null check avoids unboxing a null Boolean; null and false both replace the fragment
        // without a back-stack entry.
        if (back != null && back) {
            ft.addToBackStack(null);
        }
        // commit schedules the transaction to run asynchronously, and committing after the
        // manager's state has been saved throws IllegalStateException.
        ft.commit();
    }
}
