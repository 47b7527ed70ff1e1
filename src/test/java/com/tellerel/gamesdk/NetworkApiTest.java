/*
 * Calls the SDK's request classes against the server Sdk.start launches, one flow per test: config
 * and login, small accounts and role upload, notices, payment, phone binding with a password
 * change, real-name info, and error cases. Every request goes through call, which hands it an
 * Answer listener, waits until it has answered, and fails unless the answer came on the main
 * looper. register() fetches a name, registers, and stores the token and uid in the static
 * SdkConfig fields that later requests read, so it must run before any call that needs a user.
 */
package com.tellerel.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.tellerel.gamesdk.beans.LoginBean;
import com.tellerel.gamesdk.beans.NoticeBean;
import com.tellerel.gamesdk.beans.NoticeInfoBean;
import com.tellerel.gamesdk.beans.PayRecordBean;
import com.tellerel.gamesdk.beans.RoleBean;
import com.tellerel.gamesdk.beans.SmallBean;
import com.tellerel.gamesdk.beans.UserBallBean;
import com.tellerel.gamesdk.beans.VerifyInfoBean;
import com.tellerel.gamesdk.listener.RequestListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StubServer;
import testsupport.Sdk;

/** The SDK's network API classes against the server stand-in, called as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class NetworkApiTest {
    private static final String PWD = "secret123", PHONE = "13800138000", PHONE2 = "13900139000";
    private StubServer server;
    private String name;

    /** Records the one answer of a request, and whether it came on the UI thread. */
    static class Answer<T> implements RequestListener<T> {
        /**
         * Each answer overwrites all fields: a success leaves error null, and an error leaves
         * value null.
         */
        T value;
        String error;
        boolean done, onMain;

        public void onSuccess(T data) { answer(data, null); }
        public void error(String msg) { answer(null, msg); }

        private void answer(T data, String msg) {
            value = data;
            error = msg;
            // Checked at the moment of answering, so the assertion in call can tell whether the
            // listener ran on the UI thread.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    /**
     * The shape every request method shares: it takes a listener and answers it once, later.
     */
    interface Call<T> { void run(RequestListener<T> listener); }

    static <T> Answer<T> call(Call<T> c) {
        Answer<T> a = new Answer<>();
        c.run(a);
        // Blocks until the listener has answered, through Sdk.await.
        Sdk.await(() -> a.done);
        assertTrue("answered on the UI thread", a.onMain);
        return a;
    }

    static <T> T ok(Call<T> c) {
        Answer<T> a = call(c);
        // A request counts as successful only if no error text came back; the value is returned as
        // is.
        assertNull(a.error);
        return a.value;
    }

    /** The same for a lambda, whose listener type the compiler cannot infer. */
    static <T> T ok(Class<T> type, Call<T> c) {
        // type is not used; it only fixes T so that a lambda can be passed.
        return ok(c);
    }

    static <T> String err(Class<T> type, Call<T> c) {
        // Returns the error text, or null if the request succeeded.
        return call(c).error;
    }

    @Before
    public void setUp() {
        server = Sdk.start();
    }

    /** Registers with the fetched name and keeps the answer as the register screen does. */
    private LoginBean.Data register() {
        name = ok(AppLoginService::fetchRegisterAccount);
        // The server's names are kz followed by six digits, for example kz123456.
        assertTrue(name, name.matches("kz\\d{6}"));
        return use(ok(LoginBean.Data.class, l -> AppLoginService.register(name, PWD, l)));
    }

    private static LoginBean.Data use(LoginBean.Data r) {
        // Later requests sign with these static values, so every login answer is passed through
        // use.
        SdkConfig.sdkToken = r.getSdk_token();
        SdkConfig.userId = r.getUid();
        return r;
    }

    private String code(String phone, String type) {
        // Returns the code id. The code itself is read back with server.lastCode for that phone.
        return ok(String.class, l -> SmallListApi.sendCode(phone, type, l));
    }

    @Test
    public void configLoginTokenLoginAndHeartbeat() {
        ok(InitHelper::loadConfig);
        // The config carries a tiao_time of 30 and has username login enabled.
        assertEquals(30, SdkConfig.config.getTiao_time());
        assertTrue(SdkConfig.config.getLogin().getUsername());

        LoginBean.Data reg = register();
        // A new registration is not yet verified, so idcard_verify is 0.
        assertEquals(0, reg.getIdcard_verify());
        LoginBean.Data in = use(ok(LoginBean.Data.class, l -> AppLoginService.login(name, PWD, l)));
        assertEquals(reg.getUid(), in.getUid());
        assertEquals("账号或密码错误", err(LoginBean.Data.class, l -> AppLoginService.login(name, "wrong123", l)));
        // Heartbeat code 1 means the session is alive.
        assertEquals(1, ok(AppLoginService::heartbeat).getCode());

        String saved = SdkConfig.sdkToken;
        LoginBean.Data again = use(ok(LoginBean.Data.class, l -> SmallListApi.loginByToken(saved, l)));
        assertEquals(reg.getUid(), again.getUid());
        // A token login returns the same uid with a new token. use stores it, and the heartbeat
        // below passes with the new one.
        assertNotEquals(saved, again.getSdk_token());
        assertEquals(1, ok(AppLoginService::heartbeat).getCode());
    }

    @Test
    public void smallAccountsAndRole() {
        register();
        List<SmallBean.Data.Small_list> list = ok(SmallListApi::getSmallList).getSmall_list();
        // The first small account is named after the account plus _1, for example kz123456_1.
        assertEquals(name + "_1", list.get(0).getUser_name());
        ok(String.class, l -> SmallListApi.addSmall("second", l));
        list = ok(SmallListApi::getSmallList).getSmall_list();
        assertEquals("second", list.get(1).getUser_name());

        // The role is uploaded for the second small account, which afterwards shows is_login 1.
        SdkConfig.currentSmallAccount = list.get(1);
        RoleBean role = new RoleBean().setRoleName("剑客").setCharId("c1").setLevel("9").setPower("100")
                .setServerId("1").setServerName("一区");
        assertEquals("上报成功", ok(String.class, l -> SmallListApi.upRole(role, l)));
        assertEquals(1, ok(SmallListApi::getSmallList).getSmall_list().get(1).getIs_login());
    }

    @Test
    public void noticePageAndDetail() {
        register();
        NoticeBean page = ok(NoticeBean.class, l -> NoticeApi.getNoticeList(1, l));
        // The notice list has 3 pages of 5 items each.
        assertEquals(3, page.getMax_p());
        assertEquals(5, page.getData().size());
        NoticeBean.Data first = page.getData().get(0);
        // The detail content is Base64; decoded, it is HTML that starts with the notice title in
        // an h3.
        String html = new String(Base64.getDecoder().decode(
                ok(NoticeInfoBean.Data.class, l -> NoticeApi.getNoticeDetail(first.getId(), l)).getContent()), StandardCharsets.UTF_8);
        assertTrue(html, html.startsWith("<h3>" + first.getTitle() + "</h3>"));
    }

    @Test
    public void payOrderThroughPageThenRecordAndBalances() throws Exception {
        register();
        assertEquals("alipay", ok(PayRecordApi::getPayConfig).getPayment().get(0).getType());
        assertEquals("0", ok(PayRecordApi::getPayUserInfo).getCoin());

        // createPayOrder answers with a page URL. The page holds the order alert and a
        // location.href to the pay link, and fetching that link completes the payment.
        String page = get(ok(String.class, l -> PayRecordApi.createPayOrder("30", "alipay", l)));
        assertTrue(page, page.contains("alert('order:'"));
        Matcher pay = Pattern.compile("location.href='([^']+)'").matcher(page);
        assertTrue(page, pay.find());
        assertTrue(get(pay.group(1)).contains("支付成功"));

        PayRecordBean.Order order = ok(PayRecordBean.class, l -> PayRecordApi.getPayRecords(1, l)).getData().get(0);
        assertEquals("30", order.getMoney());
        assertEquals("支付宝", order.getPayment());
        // After paying 30, the balance reads 30 from both the pay user info and the user ball
        // endpoint.
        assertEquals("30", ok(PayRecordApi::getPayUserInfo).getCoin());
        assertEquals("30", ok(UserBallBean.class, l -> SmallListApi.requestUserBall(SdkConfig.userId, l)).getUser().getCoin());
    }

    @Test
    public void bindVerifyPhoneThenChangePassword() {
        register();
        // Type 1 codes are used for binding and type 2 for verifying the bound phone or changing
        // the password. Rebinding passes the old phone.
        String bindCodeId = code(PHONE, "1");
        ok(String.class, l -> SmallListApi.bindPhone("", PHONE, server.lastCode(PHONE), bindCodeId, l));
        assertEquals(PHONE, ok(UserBallBean.class, l -> SmallListApi.requestUserBall(SdkConfig.userId, l)).getUser().getPhone());
        String verifyCodeId = code(PHONE, "2");
        assertEquals("验证成功", ok(String.class, l -> SmallListApi.verifyPhone(PHONE, server.lastCode(PHONE), verifyCodeId, l)));
        String rebindCodeId = code(PHONE2, "1");
        ok(String.class, l -> SmallListApi.bindPhone(PHONE, PHONE2, server.lastCode(PHONE2), rebindCodeId, l));

        String passwordCodeId = code(PHONE2, "2");
        ok(String.class, l -> SmallListApi.changePassword(PHONE2, server.lastCode(PHONE2), passwordCodeId, "newpass1", l));
        // After the password change, the heartbeat returns 3 instead of 1, and the old password is
        // rejected.
        assertEquals(3, ok(AppLoginService::heartbeat).getCode());
        assertEquals("账号或密码错误", err(LoginBean.Data.class, l -> AppLoginService.login(name, PWD, l)));
        ok(LoginBean.Data.class, l -> AppLoginService.login(name, "newpass1", l));
    }

    @Test
    public void realNameSubmitInfoAndReset() {
        register();
        assertEquals("", ok(SmallListApi::getVerifyInfo).getName());
        assertEquals("认证成功", ok(String.class, l -> SmallListApi.submitVerify("张三", "11010119900307001X", l)));
        // After a successful submit, login reports idcard_verify as 1.
        assertEquals(1, ok(LoginBean.Data.class, l -> AppLoginService.login(name, PWD, l)).getIdcard_verify());
        // Changing the real-name info needs the account password, and the new name and id number
        // can be read back.
        assertEquals("修改成功", ok(String.class, l -> SmallListApi.resetVerify("李四", "11010119900307002X", PWD, l)));
        VerifyInfoBean.Data info = ok(SmallListApi::getVerifyInfo);
        assertEquals("李四", info.getName());
        assertEquals("11010119900307002X", info.getIdcard());
    }

    @Test
    public void badSignAndNoServerAreErrors() {
        // With a wrong login key the server answers with a sign error. Once the server is stopped,
        // the request fails with the SDK's network error text.
        SdkConfig.loginKey = "wrong";
        assertEquals("签名错误", err(LoginBean.Data.class, l -> AppLoginService.login("someone", PWD, l)));
        server.stop();
        assertEquals("网络异常，请稍后再试", err(String.class, AppLoginService::fetchRegisterAccount));
    }

    /**
     * Fetches a URL as UTF-8 text and always disconnects, including when the read fails.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }
}
