/*
 * Drives the zhiqugame adapters from the factory a.a() as the game calls them, against the server
 * Sdk.start launches. setUp gives QuickSDK one notifier of each kind, and each appends a short
 * line to events, so the tests check what reached the game and in what order. Several tests set
 * static SdkConfig fields directly (sdkInitialized, sdkToken, currentSmallAccount) to skip init or
 * login. player() registers an account through the API and picks its first small account.
 * Activities that an adapter starts are built by opened from the intent the game activity queued.
 */
package com.quicksdk.apiadapter.zhiqugame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quicksdk.BaseCallBack;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.a;
import com.tellerel.gamesdk.ApiConfig;
import com.tellerel.gamesdk.AppLoginService;
import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.SmallListApi;
import com.tellerel.gamesdk.beans.LoginBean;
import com.tellerel.gamesdk.beans.SmallBean;
import com.tellerel.gamesdk.pager.login.KyzhLoginActivity;
import com.tellerel.gamesdk.pager.pay.KyzhPayActivity;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.RequestUtils;
import com.tellerel.gamesdk.utils.SPUtils;
import com.tellerel.gamesdk.utils.service.KyzhService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StubServer;
import testsupport.Sdk;

/** The zhiqugame channel adapters as the game calls them, with the game's notifiers recording what reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdaptersTest {
    /**
     * One line per notifier call, in arrival order. onCancel of the login and pay notifiers adds
     * nothing, so a cancel leaves no trace here.
     */
    private final List<String> events = new ArrayList<>();
    private final IAdapterFactory sdk = a.a();
    /**
     * A bare Activity acts as the game's host; adapters start their SDK activities from it.
     */
    private Activity game;

    @Before
    public void setUp() {
        Sdk.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() {
                events.add("init");
            }

            public void onFailed(String message, String trace) {
                events.add("init failed");
            }
        });
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo user) {
                events.add("login " + user.getUID() + " " + user.getToken());
            }

            public void onCancel() {
            }

            public void onFailed(String message, String trace) {
                events.add("login failed " + message);
            }
        });
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() {
                events.add("logout");
            }

            public void onFailed(String message, String trace) {
                events.add("logout failed");
            }
        });
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            public void onSuccess(String sdkOrderId, String cpOrderId, String extras) {
                events.add("paid " + sdkOrderId + " " + cpOrderId);
            }

            public void onCancel(String cpOrderId) {
            }

            public void onFailed(String cpOrderId, String message, String trace) {
                events.add("pay failed " + cpOrderId + " " + message);
            }
        });
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            public void onSuccess() {
                events.add("exit");
            }

            public void onFailed(String message, String trace) {
                events.add("exit failed");
            }
        });
    }

    @Test
    public void initSucceedsOnceThePactIsAcceptedAndTheNoticeRead() {
        // Init shows the privacy dialog first; nothing reaches the notifiers until both the pact
        // and the notice are through.
        sdk.adtSdk().init(game);
        Sdk.await(() -> dialog().startsWith("隐私协议"));
        ArrayList<View> agree = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(agree, "同意", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches substrings, so several views can contain 同意; the last one
        // found is clicked.
        agree.get(agree.size() - 1).performClick();
        Sdk.await(() -> dialog().startsWith("公告"));
        // Still no event while the notice is showing: init success is reported only after the
        // notice is closed.
        assertTrue(events.isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Sdk.await(() -> !events.isEmpty());
        assertEquals("[init]", events.toString());
        // The log helper joins messages with newlines, so this checks that the two lines were
        // logged one after the other.
        assertTrue(log("KyzhLog__ThredSdk").contains("juliang onInitSuccess\njuliang init success"));
    }

    @Test
    public void initFailsWhenTheServerRefusesTheSign() {
        // A second server with app id 2001 and a different key refuses the SDK's signature.
        // ApiConfig.baseUrl is pointed at it before init.
        StubServer other = new StubServer("2001", "not-the-app-key");
        ApiConfig.baseUrl = other.start();
        // SPUtils.setSPFirstShow is called before init, and the test then waits only for a
        // notifier event, with no dialog taps.
        SPUtils.setSPFirstShow();
        sdk.adtSdk().init(game);
        Sdk.await(() -> !events.isEmpty());
        other.stop();
        assertEquals("[init failed]", events.toString());
        // The server's refusal text reaches the player as a toast, and the init notifier reports a
        // failure.
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedTokenLoginGivesTheChosenSmallAccountAndLogoutClearsTheUser() {
        SdkConfig.sdkInitialized = true;
        SmallBean.Data.Small_list small = player();
        // Real-name info is submitted beforehand, and the token is kept only in preferences.
        // Clearing the in-memory token and small account makes login start from the saved token.
        Sdk.<String>call(l -> SmallListApi.submitVerify("张三", "11010119900307001X", l));
        SPUtils.setSPAccountToken(SdkConfig.sdkToken);
        SdkConfig.sdkToken = "";
        SdkConfig.currentSmallAccount = null;
        sdk.adtUser().login(game);
        Activity login = opened(KyzhLoginActivity.class).get();
        Sdk.await(() -> login.findViewById(CPResourceUtil.getId("listView")) != null
                && ((ListView) login.findViewById(CPResourceUtil.getId("listView"))).getCount() > 0);
        ListView list = login.findViewById(CPResourceUtil.getId("listView"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Sdk.await(() -> true);
        // Moves the main looper on two seconds so that the delayed login report runs before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The game receives the chosen small account's uid and token, not those of the main
        // account.
        assertEquals("[login " + small.getUid() + " " + small.getToken() + "]", events.toString());
        assertTrue(login.isFinishing());

        // Logout reports at once and clears the user, the in-memory token and the saved token.
        sdk.adtUser().logout(game);
        assertEquals("logout", events.get(1));
        assertNull(sdk.adtUser().getUserInfo(game));
        assertEquals("", SdkConfig.sdkToken);
        assertEquals("", SPUtils.getSPAccountToken());
    }

    @Test
    public void heartbeatOfAnEndedSessionReachesTheLogoutNotifier() {
        sdk.adtSdk().init(game);
        Sdk.await(() -> dialog().startsWith("隐私协议"));
        player();
        String phone = "13800000001";
        String bindCodeId = Sdk.call(l -> SmallListApi.sendCode(phone, "1", l));
        // Binding a phone and then changing the password with codes read from server.lastCode ends
        // the session on the server side.
        Sdk.<String>call(l -> SmallListApi.bindPhone("", phone, Sdk.server.lastCode(phone), bindCodeId, l));
        String passwordCodeId = Sdk.call(l -> SmallListApi.sendCode(phone, "2", l));
        Sdk.<String>call(l -> SmallListApi.changePassword(phone, Sdk.server.lastCode(phone), passwordCodeId, "newpass1", l));
        // Creating and starting KyzhService with flags 0 and start id 1 runs the heartbeat, which
        // finds the session ended and reports a logout.
        Robolectric.buildService(KyzhService.class).create().startCommand(0, 1);
        Sdk.await(() -> events.contains("logout"));
        assertNull(SdkConfig.currentSmallAccount);
        // The re-login dialog is posted later, so the looper is moved on one second before its
        // text is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(dialog().contains("登录已失效，请重新登录"));
    }

    @Test
    public void roleUploadsForTheChosenSmallAccountOnly() {
        SdkConfig.sdkInitialized = true;
        player();
        // With a small account chosen, the upload is logged under channel.zhiqugame. With none
        // chosen (below), the upload is not made and only a 没有选择小号 toast appears.
        sdk.adtUser().setGameRoleInfo(game, role(), true);
        Sdk.await(() -> log("channel.zhiqugame").contains("setGameRoleInfo "));
        assertTrue(log("channel.zhiqugame").contains("setGameRoleInfo successed"));

        SdkConfig.currentSmallAccount = null;
        sdk.adtUser().setGameRoleInfo(game, role(), false);
        assertEquals("没有选择小号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payOpensTheSignedH5PageAndReportsThePaidOrder() throws Exception {
        SdkConfig.sdkInitialized = true;
        SmallBean.Data.Small_list small = player();
        sdk.adtPay().pay(game, "q1", "p6", order("cp1"), role());
        ActivityController<KyzhPayActivity> page = opened(KyzhPayActivity.class);
        WebView web = page.get().findViewById(CPResourceUtil.getId("webView"));
        String url = shadowOf(web).getLastLoadedUrl();
        // The sign is the MD5 of the small account's uid, 2001, the role's server id s1 and the
        // amount 6 written as 6.0, joined in that order.
        assertTrue(url, url.contains("&sign=" + RequestUtils.md5(small.getUid() + "2001" + "s1" + "6.0") + "&"));
        // a link away from the SDK's pages leaves the bridge's WebView for the browser
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Sdk.request("https://elsewhere.example/"));
        // The external link went out as a started activity carrying the URL, while the WebView's
        // last loaded URL stayed the pay page.
        assertEquals("https://elsewhere.example/", shadowOf(page.get()).getNextStartedActivity().getDataString());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        TextView bind = page.get().findViewById(CPResourceUtil.getId("tvBb"));
        Sdk.await(() -> bind.getText().length() > 0);
        // A newly registered player's balance shows as 0.
        assertEquals("0", bind.getText().toString());

        // The page is fetched from the server directly, because the shadow WebView only records
        // URLs and runs no script.
        String html = new String(URI.create(url).toURL().openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The order id comes from the page's alert('order:'+'...') call.
        Matcher order = Pattern.compile("'order:'\\+'(\\w+)'").matcher(html);
        assertTrue(html, order.find());
        Matcher button = Pattern.compile("href='([^']+)'").matcher(html);
        assertTrue(button.find());
        // The first href on the page is the pay link. Its response holds an android.h5pay('...')
        // call, whose argument is passed to the JavaScript interface by hand.
        String paid = new String(URI.create(button.group(1)).toURL().openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher bridge = Pattern.compile("android\\.h5pay\\('([^']+)'\\)").matcher(paid);
        assertTrue(paid, bridge.find());
        ((KyzhPayActivity.PayJsInterface) shadowOf(web).getJavascriptInterface("android")).h5pay(bridge.group(1));
        // The purchase of 6 is reported to the conversion helper as currency_amount=6.
        assertTrue(log("ConvertReportHelper").contains("currency_amount=6\n"));
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        assertFalse(chrome.onJsAlert(web, url, "余额不足", new JsResult(r -> { })));  // shown as the page's own alert
        // The order alert gives the page its order id, and the 支付成功 alert then finishes the page.
        chrome.onJsAlert(web, url, "order:" + order.group(1), new JsResult(r -> { }));
        chrome.onJsAlert(web, url, "支付成功", new JsResult(r -> { }));
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        // The success event carries q1 and cp1, the first pay argument and the order's cp id.
        assertEquals("[paid q1 cp1]", events.toString());
    }

    @Test
    public void payFailsWhenThePageIsLeftOrNoOrderIsGiven() {
        SdkConfig.sdkInitialized = true;
        player();
        sdk.adtPay().pay(game, "q2", "p6", order("cp2"), role());
        ActivityController<KyzhPayActivity> page = opened(KyzhPayActivity.class);
        WebView web = page.get().findViewById(CPResourceUtil.getId("webView"));
        shadowOf(web).setCanGoBack(true);
        // With history in the WebView, back only goes back inside the page: nothing is reported
        // and the page stays open.
        page.get().onBackPressed();  // back in the page first
        assertTrue(events.isEmpty() && !page.get().isFinishing());
        shadowOf(web).setCanGoBack(false);
        page.get().onBackPressed();
        page.pause().stop().destroy();
        // Paying with no order fails at once. The failure for cp2 is reported when the left page
        // is destroyed, so it comes first in events.
        sdk.adtPay().pay(game, "q3", "p6", null, role());
        assertEquals("pay failed cp2 支付失败", events.get(0));
        // Only the end of the message is checked here.
        assertTrue(events.get(1), events.get(1).endsWith(" 没有订单信息"));
    }

    @Test
    public void exitReachesTheExitNotifier() {
        sdk.adtSdk().exit(game);
        assertEquals("[exit]", events.toString());
    }

    @Test
    public void resourceIdsResolveAfterAnActivityIsDestroyed() {
        sdk.adtActivity().onDestroy(game);
        // Even after the activity adapter's onDestroy, a resource name still resolves to a
        // non-zero id.
        assertNotEquals(0, ActivityAdapter.getResId("kyzh_white", "color"));
    }

    @Test
    public void realNameInfoGoesToOnFailedWithTheUsersUid() {
        // Marks uid 20001 with token token1 as logged in, so the extend call has a user to report.
        UserAdapter.getInstance().loginSuccessed(game, "20001", "", "token1");
        JSONObject[] answer = new JSONObject[2];
        // Function 105 answers on onFailed: the uid goes in uid and the message 该渠道不支持实名 in other.
        // The user's real name stays "0".
        sdk.adtExtend().callFunctionWithParamsCallBack(game, 105, new BaseCallBack() {
            public void onSuccess(JSONObject result) {
                answer[0] = result;
            }

            public void onFailed(JSONObject result) {
                answer[1] = result;
            }
        });
        assertNull(answer[0]);
        assertEquals("20001", answer[1].optString("uid"));
        assertEquals("该渠道不支持实名", answer[1].optString("other"));
        assertEquals("0", sdk.adtUser().getUserInfo(game).getRealName());
    }

    /** Registers a player through the API and takes its first small account, as the login screens would. */
    private static SmallBean.Data.Small_list player() {
        // The account is registered through the API, and its token and uid go into SdkConfig
        // because later requests read them from there.
        LoginBean.Data login = Sdk.call(l -> AppLoginService.register("player1", "secret123", l));
        SdkConfig.sdkToken = login.getSdk_token();
        SdkConfig.userId = login.getUid();
        SmallBean.Data smalls = Sdk.call(SmallListApi::getSmallList);
        SdkConfig.currentSmallAccount = smalls.getSmall_list().get(0);
        return SdkConfig.currentSmallAccount;
    }

    /** The SDK activity the adapter opened from the game, started. */
    private <T extends Activity> ActivityController<T> opened(Class<T> type) {
        // Asserts that the next queued intent targets the expected class before building that
        // activity from it.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static String dialog() {
        // Gives empty text while no dialog has been shown yet, so startsWith and contains
        // conditions in waits are simply false.
        return ShadowDialog.getLatestDialog() == null ? "" : Sdk.texts(ShadowDialog.getLatestDialog());
    }

    private static String log(String tag) {
        StringBuilder sb = new StringBuilder();
        // Each message ends with a newline, so a check across a newline tests consecutive log
        // entries.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) sb.append(item.msg).append('\n');
        return sb.toString();
    }

    private static OrderInfo order(String cpOrderId) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID(cpOrderId);
        order.setGoodsName("元宝");
        order.setCount(60);
        // An amount of 6 is what ends up in the pay sign as 6.0 and in the conversion report as 6.
        order.setAmount(6);
        return order;
    }

    private static GameRoleInfo role() {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleID("r1");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("9");
        return role;
    }
}
