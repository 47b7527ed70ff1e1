/*
 * Runs KyzhLoginActivity under Robolectric and steps through its fragment screens by resource id
 * name, checking toasts, screen changes, saved accounts and what the game's AccountListener
 * receives. setUp starts Sdk, enables app login, loads the config through InitHelper and installs
 * a listener that writes "token/uid" or "error msg" into handed. The account helper registers
 * players directly through AppLoginService before the activity opens, and call turns each
 * callback-based request into a returned value. launch builds a fresh activity on every call, so a
 * test that launches twice works with the newest one through the shared controller and activity
 * fields.
 */
package com.tellerel.gamesdk.pager.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellerel.gamesdk.AppLoginService;
import com.tellerel.gamesdk.InitHelper;
import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.SmallListApi;
import com.tellerel.gamesdk.beans.Config;
import com.tellerel.gamesdk.beans.LoginBean;
import com.tellerel.gamesdk.init.KyzhManager;
import com.tellerel.gamesdk.listener.AccountListener;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.pager.login.fragment.login.FastLoginFragment;
import com.tellerel.gamesdk.pager.login.fragment.login.PhoneLoginFragment;
import com.tellerel.gamesdk.pager.login.fragment.login.UserLoginFragment;
import com.tellerel.gamesdk.pager.login.fragment.register.RegisterFragment;
import com.tellerel.gamesdk.pager.login.fragment.result.LoginResultFragment;
import com.tellerel.gamesdk.pager.login.fragment.small.AddSmallFragment;
import com.tellerel.gamesdk.pager.login.fragment.small.SmallFragment;
import com.tellerel.gamesdk.pager.login.fragment.verify.VerifyFragment;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.RequestUtils;
import com.tellerel.gamesdk.utils.SPUtils;
import com.tellerel.gamesdk.utils.account.AccountUtils;
import com.tellerel.gamesdk.utils.service.KyzhService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Consumer;

import testsupport.Sdk;

/** The login screens of KyzhLoginActivity against the server stand-in, from the first screen to the game's account. */
@RunWith(RobolectricTestRunner.class)
public class KyzhLoginActivityTest {
    /**
     * The ID number every successful real-name submission uses; the verify test types "123" first
     * to get the format error.
     */
    private static final String IDCARD = "11010119900307001X";
    /**
     * Filled only by the AccountListener set in setUp, so an empty value means the game was told
     * nothing.
     */
    private final StringBuilder handed = new StringBuilder();
    private ActivityController<KyzhLoginActivity> controller;
    private KyzhLoginActivity activity;

    @Before
    public void setUp() {
        Sdk.start();
        SdkConfig.setAppLoginEnabled(true);
        Config.Data config = call(InitHelper::loadConfig);
        assertEquals(2, config.getFirst_login());
        // Assigned directly on the KyzhManager singleton, replacing whatever listener an earlier
        // test left there.
        KyzhManager.getInstance().accountListener = new AccountListener() {
            @Override
            public void success(String token, String uid) {
                handed.append(token).append('/').append(uid);
            }

            @Override
            public void error(String msg) {
                handed.append("error ").append(msg);
            }
        };
    }

    @Test
    public void passwordLoginNeedsBothFieldsAndSavesTheAccount() {
        // The account exists on the server but has no real name, so a correct login goes on to the
        // real-name screen.
        account("player01", false);
        launch(UserLoginFragment.class);
        // The checks run in order (agreement box, then account, then password); each tap stops at
        // the first missing item and shows its toast.
        tap("tvLogin");
        assertEquals("请先阅读用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view("cbphone")).setChecked(true);
        tap("tvLogin");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type("edtUser", "player01");
        tap("tvLogin");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type("edtPwd", "wrong1");
        tap("tvLogin");
        Sdk.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login saves nothing, so the saved-account list is still null.
        assertEquals(null, AccountUtils.getSave());

        type("edtPwd", "secret123");
        tap("tvLogin");
        awaitScreen(VerifyFragment.class);
        assertEquals("player01", AccountUtils.getSave().get(0).getName());
        // The password is saved encoded, and RequestUtils.aesEcbDecode gives back the typed text.
        assertEquals("secret123", RequestUtils.aesEcbDecode(AccountUtils.getSave().get(0).getPassword()));
    }

    @Test
    public void registerFillsTheFetchedNameAndLeadsToRealName() {
        launch(UserLoginFragment.class);
        tap("tvRegister");
        awaitScreen(RegisterFragment.class);
        EditText name = view("edtName");
        // The register screen fills in a name it fetches, so the test waits for the field to fill
        // before reading it.
        Sdk.await(() -> name.length() > 0);
        // For example "kz" followed by six digits.
        assertTrue(name.getText().toString().matches("kz\\d{6}"));
        type("edtPwd", "secret123");
        tap("tvRegister");
        assertEquals("请先阅读用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view("cbphone")).setChecked(true);
        // Three characters fall below the 6-20 range, so registration is refused with that toast.
        type("edtPwd", "123");
        tap("tvRegister");
        Sdk.await(() -> "密码为6-20位".equals(ShadowToast.getTextOfLatestToast()));

        type("edtPwd", "secret123");
        tap("tvRegister");
        awaitScreen(VerifyFragment.class);
        // Logging in again with the new name and password must give the uid the activity stored in
        // SdkConfig.userId, which shows the registration created that account.
        LoginBean.Data again = call(l -> AppLoginService.login(name.getText().toString(), "secret123", l));
        assertEquals(again.getUid(), SdkConfig.userId);
    }

    @Test
    public void backOnTheLoginsRealNameScreenClosesTheLogin() {
        account("player01", false);
        launch(UserLoginFragment.class);
        ((CheckBox) view("cbphone")).setChecked(true);
        type("edtUser", "player01");
        type("edtPwd", "secret123");
        tap("tvLogin");
        awaitScreen(VerifyFragment.class);
        // On the real-name screen reached from a login, back finishes the whole activity instead
        // of returning to the login form.
        tap("ivBack");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneLoginBySentCode() {
        launch(UserLoginFragment.class);
        tap("tvPhoneLogin");
        awaitScreen(PhoneLoginFragment.class);
        type("edtPhone", "13800000001");
        type("edtCode", "12345");
        tap("tvLogin");
        // A typed code is not enough; a code must have been requested first.
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        tap("tvCode");
        // The code button's label starts with "已发送" once the send succeeds.
        Sdk.await(() -> ((TextView) view("tvCode")).getText().toString().startsWith("已发送"));
        tap("tvLogin");
        Sdk.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The right code is read back from Sdk.server for this number.
        type("edtCode", Sdk.server.lastCode("13800000001"));
        tap("tvLogin");
        awaitScreen(VerifyFragment.class);
        assertNotEquals("", SdkConfig.userId);
    }

    @Test
    public void platformAppResultLogsInByUid() {
        launch(UserLoginFragment.class);
        tap("linAppLogin");
        awaitScreen(FastLoginFragment.class);
        tap("tvAppLogin");
        // With no activity able to take the auth intent, the tap shows the unsupported-jump toast.
        assertEquals("暂不支持的跳转", ShadowToast.getTextOfLatestToast());
        SdkConfig.setAppLoginEnabled(false);
        tap("tvAppLogin");
        // Turning app login off takes precedence and shows the disabled toast instead.
        assertEquals("该方式已经被禁用", ShadowToast.getTextOfLatestToast());

        SdkConfig.setAppLoginEnabled(true);
        // An activity result with no data must leave the fast-login screen in place.
        activity.onActivityResult(941, 0, null);
        assertTrue(screen() instanceof FastLoginFragment);
        // Registering the auth activity's component lets the next tap start it for a result.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName(SdkConfig.packageName, "com.tellerel.core.activities.AuthActivity"));
        tap("tvAppLogin");
        Intent auth = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Result code 100 with a "uid" extra logs in by that uid and leads to the real-name
        // screen.
        shadowOf(activity).receiveResult(auth, 100, new Intent().putExtra("uid", "app-7"));
        awaitScreen(VerifyFragment.class);
        assertNotEquals("", SdkConfig.userId);
    }

    @Test
    public void savedTokenLogsInAgainOrIsForgotten() {
        // A verified account's saved token skips the forms and opens the small-account list
        // directly.
        String token = account("player02", true);
        SPUtils.setSPAccountToken(token);
        launch(SmallFragment.class);
        Sdk.await(() -> rows().getCount() == 1);
        // The auto-login replaces the saved token with the newly issued sdkToken, so the old token
        // no longer matches.
        assertEquals(SdkConfig.sdkToken, SPUtils.getSPAccountToken());
        assertNotEquals(token, SdkConfig.sdkToken);

        // a token is good for one login only
        SPUtils.setSPAccountToken(token);
        // Launching with the already used token falls back to the login form and clears the saved
        // token.
        launch(UserLoginFragment.class);
        assertEquals("", SPUtils.getSPAccountToken());
    }

    @Test
    public void realNameVerifyLeadsToTheSmallAccounts() {
        // The token of an account with no real name, so the launch opens the real-name screen.
        SPUtils.setSPAccountToken(account("player03", false));
        launch(VerifyFragment.class);
        // Waits for the screen's text to load before submitting.
        Sdk.await(() -> ((TextView) view("tvText")).length() > 0);
        tap("tvSubmit");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type("edtName", "张三");
        type("edtIDCard", "123");
        tap("tvSubmit");
        // The format check may answer after the tap returns, so the test waits for the toast.
        Sdk.await(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));

        type("edtIDCard", IDCARD);
        tap("tvSubmit");
        Sdk.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Sdk.texts(done).contains("实名认证成功"));
        // Confirming the success dialog moves on to the small-account list, which holds the one
        // account made at registration.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitScreen(SmallFragment.class);
        Sdk.await(() -> rows().getCount() == 1);
    }

    @Test
    public void addAndChooseASmallAccountHandsItToTheGame() {
        SPUtils.setSPAccountToken(account("player04", true));
        launch(SmallFragment.class);
        Sdk.await(() -> rows().getCount() == 1);
        tap("tvAdd");
        awaitScreen(AddSmallFragment.class);
        // An empty name is refused before any request is sent.
        tap("tvSure");
        assertEquals("请输入小号名称", ShadowToast.getTextOfLatestToast());
        type("edtName", "second");
        tap("tvSure");
        awaitScreen(SmallFragment.class);
        Sdk.await(() -> rows().getCount() == 2);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The list's items are the account names, and the one just added sits at position 1.
        assertEquals("second", rows().getItemAtPosition(1));

        // Clearing the token first shows that the choice, not the earlier auto-login, saved it.
        SPUtils.setSPAccountToken(""); // the choice saves the token, not the auto-login
        // A null view is enough, since the click is chosen by position 1, the account just added.
        rows().performItemClick(null, 1, 1);
        awaitScreen(LoginResultFragment.class);
        assertEquals("second", SdkConfig.currentSmallAccount.getUser_name());
        assertEquals(SdkConfig.sdkToken, SPUtils.getSPAccountToken());
        // Choosing an account starts KyzhService through the application.
        assertEquals(KyzhService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The listener is not called at once; the result screen hands the account over only after
        // the main looper runs two seconds further.
        assertEquals("", handed.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(SdkConfig.currentSmallAccount.getToken() + "/" + SdkConfig.currentSmallAccount.getUid(), handed.toString());
        assertTrue(SdkConfig.loggedIn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheResultScreenHandsNoLogin() {
        SPUtils.setSPAccountToken(account("player05", true));
        launch(SmallFragment.class);
        Sdk.await(() -> rows().getCount() == 1);
        rows().performItemClick(null, 0, 0);
        awaitScreen(LoginResultFragment.class);
        activity.onBackPressed();  // the login screen closes before the result is handed on
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the two seconds, the listener got the close-login error instead of the account.
        assertEquals("error 关闭登录", handed.toString());
    }

    /** Registers name/secret123 on the server, verified with a real name when asked; returns its login token. */
    private String account(String name, boolean verified) {
        // Every account made here uses the password secret123.
        LoginBean.Data r = call(l -> AppLoginService.register(name, "secret123", l));
        if (verified) {
            // The token sits in SdkConfig.sdkToken only around the submitVerify call and is
            // emptied afterwards, so no logged-in state is left when the activity launches.
            SdkConfig.sdkToken = r.getSdk_token();
            KyzhLoginActivityTest.<String>call(l -> SmallListApi.submitVerify("张三", IDCARD, l));
            SdkConfig.sdkToken = "";
        }
        return r.getSdk_token();
    }

    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<RequestListener<T>> request) {
        // A one-element array lets the anonymous listener write the answer back.
        Object[] answer = new Object[1];
        request.accept(new RequestListener<T>() {
            @Override
            public void onSuccess(T t) {
                answer[0] = t;
            }

            @Override
            public void error(String msg) {
                answer[0] = new AssertionError(msg);
            }
        });
        Sdk.await(() -> answer[0] != null);
        if (answer[0] instanceof AssertionError) throw (AssertionError) answer[0];
        return (T) answer[0];
    }

    private void launch(Class<? extends Fragment> first) {
        // Each call builds and resumes a new activity and waits until the given fragment is the
        // current screen.
        controller = Robolectric.buildActivity(KyzhLoginActivity.class).setup();
        activity = controller.get();
        awaitScreen(first);
    }

    private Fragment screen() {
        // The current screen is the fragment in the frame_content container, with the id looked up
        // by name through CPResourceUtil.
        return activity.getFragmentManager().findFragmentById(CPResourceUtil.getId("frame_content"));
    }

    private void awaitScreen(Class<? extends Fragment> type) {
        // Both checks are needed because a fragment can be attached before its view exists.
        Sdk.await(() -> type.isInstance(screen()) && screen().getView() != null);
    }

    private ListView rows() {
        return view("listView");
    }

    private <V extends View> V view(String id) {
        // The generic return type lets callers assign the view to EditText, ListView and so on
        // without a cast.
        return activity.findViewById(CPResourceUtil.getId(id));
    }

    private void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void tap(String id) {
        view(id).performClick();
        // Each tap is followed by Sdk.await with a condition that already holds, giving every tap
        // the same wait before the next step.
        Sdk.await(() -> true);
    }
}
