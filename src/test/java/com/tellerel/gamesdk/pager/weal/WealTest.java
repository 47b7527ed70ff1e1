/*
 * Registers a fresh player through the API before each test and sets the login state by hand, then
 * drives the floating ball and the FloatDialogFragment it opens on a plain game activity, finding
 * and tapping views by their visible text instead of ids. FloatView.instance and the KyzhManager
 * listeners are reset first because they live in static or singleton state. listen records what
 * the game's logout and small-account listeners receive in told, and tests compare it with exact
 * lists. Steps on the server side, such as paying an order or reading a sent code, go over HTTP or
 * through Sdk.server, and call waits for a request and fails the test on error.
 */
package com.tellerel.gamesdk.pager.weal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellerel.gamesdk.ApiConfig;
import com.tellerel.gamesdk.AppLoginService;
import com.tellerel.gamesdk.InitHelper;
import com.tellerel.gamesdk.PayRecordApi;
import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.SmallListApi;
import com.tellerel.gamesdk.beans.LoginBean;
import com.tellerel.gamesdk.floatview.FloatView;
import com.tellerel.gamesdk.init.KyzhManager;
import com.tellerel.gamesdk.listener.AccountListener;
import com.tellerel.gamesdk.listener.LogoutListener;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.pager.browser.BrowserActivity;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.service.KyzhService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.Sdk;

/** A logged-in player's floating ball, the welfare pages it opens, its logout, and the heartbeat that ends a session. */
@RunWith(RobolectricTestRunner.class)
public class WealTest {
    private Activity game;
    /**
     * Each entry is "logout", an error message, or "token uid" for a small-account switch.
     */
    private final List<String> told = new ArrayList<>();  // what the game's listeners were told

    @Before
    public void login() {
        Sdk.start();
        // Clears what an earlier test may have left, so openBall makes a new ball and no old
        // listener records anything.
        FloatView.instance = null;
        KyzhManager.getInstance().switchSmallListener = null;
        KyzhManager.getInstance().logoutListener = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        LoginBean.Data me = call(l -> AppLoginService.register("player01", "secret123", l));
        // Sets the token and uid a login would set and picks the first small account, so the ball
        // opens for a logged-in player.
        SdkConfig.sdkToken = me.getSdk_token();
        SdkConfig.userId = me.getUid();
        SdkConfig.currentSmallAccount = call(SmallListApi::getSmallList).getSmall_list().get(0);
        call(InitHelper::loadConfig);
    }

    @Test
    public void floatBallShowsTheUserBallAndGoes() {
        FloatView ball = openBall();
        // The ball is attached to the game activity's own decor view.
        assertSame(game.getWindow().getDecorView(), ball.getRootView());
        String page = Sdk.texts(page());
        // Each expected string spans several adjacent views, joined by newlines in the order
        // Sdk.texts lists them.
        for (String s : new String[]{"player01\n账号：player01\n退出游戏\n0\n平台币", "资讯公告\n充值记录\n切换小号\n实名认证\n绑定手机\n修改密码\n个人中心\n客服"}) {
            assertTrue(page, page.contains(s));
        }
        KyzhManager.getInstance().closeFloatingView();
        // Closing the ball removes it from its parent.
        assertNull(ball.getParent());
    }

    @Test
    public void notices() {
        openBall();
        tap("资讯公告");
        Sdk.await(() -> list().getCount() == 6);  // a page of 5 and the footer
        list().setSelection(5);  // scrolled down to the footer
        String key = SdkConfig.loginKey;
        SdkConfig.loginKey = "wrong";  // the next page fails once and is asked for again
        tap("加载更多");
        Sdk.await(() -> "签名错误".equals(getTextOfLatestToast()));
        SdkConfig.loginKey = key;
        tap("加载更多");
        // After the retry the list holds 11 rows: two pages of five and the footer.
        Sdk.await(() -> list().getCount() == 11);
        list().setSelection(0);
        // Tapping a title opens its detail page, whose web view gets the HTML with the title as a
        // heading.
        tap("开服活动公告（第12期）");
        Sdk.await(() -> Sdk.texts(page()).contains("公告详情\n开服活动公告（第12期）"));
        WebView web = page().findViewById(CPResourceUtil.getId("webview"));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<h3>开服活动公告（第12期）</h3>"));
        tap("关闭");
        // Closing the detail brings back the list with six rows (one page and the footer), not the
        // eleven loaded before.
        Sdk.await(() -> list().getCount() == 6);
        assertTrue(Sdk.texts(page()).startsWith("关闭\n资讯公告\n开服活动公告（第12期）"));
    }

    @Test
    public void payRecordsAndBuyCoin() throws IOException {
        // The 30-coin order is paid before the ball opens, so the ball shows a balance of 30.
        pay("30");
        openBall();
        assertTrue(Sdk.texts(page()).contains("\n30\n平台币"));
        tap("充值记录");
        Sdk.await(() -> Sdk.texts(page()).contains("支付成功"));
        // (?s) lets .* cross newlines; the record row reads the method, a time of digits, dashes,
        // spaces and colons, the amount, then the status.
        assertTrue(Sdk.texts(page()).matches("(?s).*支付宝\n[-\\d :]+\n30\n支付成功.*"));
        tap("关闭");
        tap("充值");
        tap("立即充值");
        // The buy page checks the amount first, then the payment method.
        assertEquals("请选择要充值的金额", getTextOfLatestToast());
        tap("68元");
        tap("确认充值：68元");
        assertEquals("请选择充值方式", getTextOfLatestToast());
        tap("微信支付");
        tap("确认充值：68元");
        Sdk.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The browser's url is fetched over HTTP to check that it names the chosen amount and
        // method.
        assertTrue(get(browser.getStringExtra("url")).contains("68 元（微信支付）"));
    }

    @Test
    public void bindPhoneThenChangePassword() {
        // Only the logout listener is set, so told can hold only "logout" or an error.
        listen(false);
        String phone = "13800138000";
        openBall();
        tap("修改密码");
        // The change-password page needs a bound phone first.
        assertEquals("请先绑定手机号", getTextOfLatestToast());
        tap("绑定手机");
        type("edtPhone", phone);
        tap("确定");
        assertEquals("请先获取验证码", getTextOfLatestToast());
        tap("获取验证码");
        Sdk.await(() -> Sdk.texts(page()).contains("已发送"));
        type("edtCode", Sdk.server.lastCode(phone));
        tap("确定");
        Sdk.await(() -> "绑定成功".equals(getTextOfLatestToast()));
        tap("修改密码");
        // The bound number is shown masked, keeping the first three and the last four digits.
        assertTrue(Sdk.texts(page()).contains("您当前绑定的手机号为138****8000"));
        tap("获取验证码");
        Sdk.await(() -> "获取验证码成功".equals(getTextOfLatestToast()));
        type("edtCode", Sdk.server.lastCode(phone));
        type("edtPsw", "newpass456");
        tap("确定");
        Sdk.await(() -> !told.isEmpty());
        assertEquals("密码修改成功，请重新登录", getTextOfLatestToast());
        // Changing the password logs the player out: the listener gets "logout", the token is
        // emptied and the dialog is closed.
        assertEquals(List.of("logout"), told);
        assertEquals("", SdkConfig.sdkToken);
        assertNull(floatDialog());
        // Logging in with the new password proves the server changed it.
        WealTest.<LoginBean.Data>call(l -> AppLoginService.login("player01", "newpass456", l));
    }

    @Test
    public void phonePageLeftWhileItsRequestsAreOnTheirWay() {
        String phone = "13700137000";
        openBall();
        tap("绑定手机");
        type("edtPhone", phone);
        // The code request is sent while its page closes.
        leaveWhileTapping("获取验证码");
        // The request still reaches the server, so a code exists for the number.
        Sdk.await(() -> Sdk.server.lastCode(phone) != null);
        tap("绑定手机");
        type("edtPhone", phone);
        tap("获取验证码");
        Sdk.await(() -> Sdk.texts(page()).contains("已发送"));
        type("edtCode", Sdk.server.lastCode(phone));
        leaveWhileTapping("确定");
        // The bind sent as its page closed still completes and shows the success toast.
        Sdk.await(() -> "绑定成功".equals(getTextOfLatestToast()));
    }

    @Test
    public void switchAndAddSmallAccounts() {
        // Both listeners are set so the switch is recorded as "token uid".
        listen(true);
        openBall();
        tap("切换小号");
        tap("添加小号");
        type("edtName", "second");
        tap("确定");
        Sdk.await(() -> "添加成功".equals(getTextOfLatestToast()));
        tap("second");
        // Tapping a small account asks for confirmation in a dialog that names it.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Sdk.texts(ask).contains("是否选择此小号：second"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Sdk.await(() -> true);
        assertEquals("second", SdkConfig.currentSmallAccount.getUser_name());
        // Only the switch listener is told, with the chosen account's token and uid.
        assertEquals(List.of(SdkConfig.currentSmallAccount.getToken() + " " + SdkConfig.currentSmallAccount.getUid()), told);
        assertNull(floatDialog());
    }

    @Test
    public void webEntries() throws IOException {
        openBall();
        tap("客服");
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The service entry opens BrowserActivity on the news page with id 3.
        assertEquals(ApiConfig.baseUrl + "?ct=sdk2023&ac=sdk_news&id=3", browser.getStringExtra("url"));
        BrowserActivity service = Robolectric.buildActivity(BrowserActivity.class, browser).setup().get();
        WebViewClient client = shadowOf(service.webView).getWebViewClient();
        // A link on the API base loads in the web view, while a link to any other host is handed
        // to an outside activity with the link as its data.
        client.shouldOverrideUrlLoading(service.webView, Sdk.request(ApiConfig.baseUrl + "?ct=sdk2023&ac=sdk_news&id=1"));
        client.shouldOverrideUrlLoading(service.webView, Sdk.request("https://elsewhere.example/page"));
        assertEquals("https://elsewhere.example/page", shadowOf(service).getNextStartedActivity().getDataString());
        assertEquals(ApiConfig.baseUrl + "?ct=sdk2023&ac=sdk_news&id=1", shadowOf(service.webView).getLastLoadedUrl());
        // With history to go back to, back steps within the page instead of finishing.
        shadowOf(service.webView).setCanGoBack(true);
        service.onBackPressed();  // back in the page first
        assertFalse(service.isFinishing());
        assertEquals(1, shadowOf(service.webView).getGoBackInvocations());
        // the bind-coin entry opens its page in the dialog, with the ball's balance
        String bind = ((TextView) page().findViewById(CPResourceUtil.getId("tvBind"))).getText().toString();
        tap("记录");
        WebView web = page().findViewById(CPResourceUtil.getId("webview"));
        // The record page's HTML is fetched over HTTP to check its title and that it shows the
        // balance read from the ball.
        String html = get(shadowOf(web).getLastLoadedUrl());
        assertTrue(html, html.contains("<title>绑定币</title>") && html.contains("绑定币余额：" + bind + "<"));
        // The handler is made by reflection; the test then asserts only the mixed-content setting.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, ReflectionHelpers.callConstructor(SslErrorHandler.class), null);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    @Test
    public void heartbeatEndsAnEndedSession() {
        listen(false);
        String phone = "13900139000";
        // The phone is bound and the password changed straight through the API with no page open,
        // and the heartbeat is then expected to end the session.
        String bindCodeId = call(l -> SmallListApi.sendCode(phone, "1", l));
        WealTest.<String>call(l -> SmallListApi.bindPhone("", phone, Sdk.server.lastCode(phone), bindCodeId, l));
        String passwordCodeId = call(l -> SmallListApi.sendCode(phone, "2", l));
        WealTest.<String>call(l -> SmallListApi.changePassword(phone, Sdk.server.lastCode(phone), passwordCodeId, "newpass456", l));
        String key = SdkConfig.loginKey;
        SdkConfig.loginKey = "wrong";  // the first beat fails; the next one goes after the interval
        // Starting the service sends the first beat while the key is wrong.
        Robolectric.buildService(KyzhService.class).create().startCommand(0, 1);
        // Waits until the next task on the main looper is due more than twenty seconds ahead,
        // showing that the failed beat scheduled a retry instead of logging out.
        Sdk.await(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 20_000);
        SdkConfig.loginKey = key;
        // Thirty seconds of looper time let the next beat run with the right key.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Sdk.await(() -> !told.isEmpty());
        assertEquals(List.of("logout"), told);
        assertEquals("", SdkConfig.sdkToken);
        // Ending the session also clears the chosen small account.
        assertNull(SdkConfig.currentSmallAccount);
        // The expired-login dialog shows only after the looper runs one more second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's whole text is compared, down to the trailing newline.
        assertEquals("登录已失效，请重新登录\n退出游戏\n确定\n", Sdk.texts(shown));
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Sdk.await(() -> true);
        assertFalse(shown.isShowing());
    }

    @Test
    public void logoutFromTheBall() {
        listen(false);
        FloatView ball = openBall();
        tap("切换账号");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Sdk.texts(ask).contains("是否要切换账号"));
        // The negative button keeps the session: nothing is told and the token stays.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Sdk.await(() -> true);
        assertTrue(told.isEmpty() && !SdkConfig.sdkToken.isEmpty());
        tap("切换账号");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Sdk.await(() -> true);
        assertEquals(List.of("logout"), told);
        assertEquals("", SdkConfig.sdkToken);
        // The positive button logs out, removes the ball and closes the float dialog.
        assertNull(ball.getParent());
        assertNull(floatDialog());
    }

    private void listen(boolean small) {
        // The logout listener is set through setChangeAmountListener; the switch listener is added
        // only when asked for.
        KyzhManager.getInstance().setChangeAmountListener(new LogoutListener() {
            public void success() { told.add("logout"); }
            public void error(String msg) { told.add(msg); }
        });
        if (small) KyzhManager.getInstance().setChangeSmallListener(new AccountListener() {
            public void success(String token, String uid) { told.add(token + " " + uid); }
            public void error(String msg) { told.add(msg); }
        });
    }

    private FloatView openBall() {
        KyzhManager.getInstance().openFloatingView();
        FloatView ball = FloatView.instance;
        // Clicking the ball opens the float dialog; the wait ends once it shows the player's
        // account line.
        ball.performClick();
        Sdk.await(() -> Sdk.texts(page()).contains("账号：player01"));
        return ball;
    }

    /** Taps the view with this text and closes its page before the request's answer comes. */
    private void leaveWhileTapping(String text) {
        // The close view is found before the tap, because the page may change after it.
        View close = find("关闭");
        find(text).performClick();
        close.performClick();
    }

    private DialogFragment floatDialog() {
        // The float dialog is looked up by its tag, and it is null when closed.
        return (DialogFragment) game.getFragmentManager().findFragmentByTag("FloatDialogFragment");
    }

    private View page() {
        DialogFragment d = floatDialog();
        // With no dialog, a new detached View is returned, so find returns null and texts has
        // nothing to match instead of failing.
        return d == null ? new View(game) : d.getDialog().getWindow().getDecorView();
    }

    private ListView list() {
        return page().findViewById(CPResourceUtil.getId("listView"));
    }

    private void type(String id, String text) {
        ((EditText) page().findViewById(CPResourceUtil.getId(id))).setText(text);
    }

    /** Taps the last shown view on the float dialog with exactly this text, once it shows. */
    private void tap(String text) {
        // Waits until a shown view carries exactly this text.
        Sdk.await(() -> find(text) != null);
        View v = find(text);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            // A row is clicked through performItemClick with its position and id, as a real tap on
            // the list would do.
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        Sdk.await(() -> true);
    }

    private View find(String text) {
        ArrayList<View> views = new ArrayList<>();
        page().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        View last = null;
        // findViewsWithText also matches substrings and ignores case, so only shown views with
        // exactly this text count, and the last one found in the view tree wins.
        for (View v : views) if (v.isShown() && text.contentEquals(((TextView) v).getText())) last = v;
        return last;
    }

    /** Buys coins through the API and pays the order on the stand-in's h5 page. */
    private static void pay(String money) throws IOException {
        // The order call returns a URL whose page holds a link in single quotes; fetching that
        // link pays the order.
        Matcher button = Pattern.compile("href='([^']+)'").matcher(get(WealTest.<String>call(l -> PayRecordApi.createPayOrder(money, "alipay", l))));
        assertTrue(button.find());
        assertTrue(get(button.group(1)).contains("支付成功"));
    }

    private static String get(String url) throws IOException {
        // Reads the whole response body as UTF-8.
        try (InputStream in = new URL(url).openConnection().getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static <T> T call(Consumer<RequestListener<T>> request) {
        AtomicReference<T> got = new AtomicReference<>();
        request.accept(new RequestListener<T>() {
            public void onSuccess(T t) { got.set(t); }
            // An error answer fails the test through fail; on success the wait ends once a
            // non-null value is set.
            public void error(String msg) { fail(msg); }
        });
        Sdk.await(() -> got.get() != null);
        return got.get();
    }
}
