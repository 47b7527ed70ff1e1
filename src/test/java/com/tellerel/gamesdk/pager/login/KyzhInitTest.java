/*
 * Drives the SDK's two start-up steps through KyzhManager under Robolectric and records each
 * InitListener callback as a "success;" or "error;" token in one shared StringBuilder, so the
 * assertions read the order and count of callbacks from that text. setUp calls Sdk.start before
 * building a resumed plain Activity, and each test waits with Sdk.await for a dialog or a callback
 * before it asserts. The pact test checks that one agreement clears the first-show flag. The init
 * test checks a wrong key, a notice dialog that holds back success until its button is pressed,
 * and a second init on the same day.
 */
package com.tellerel.gamesdk.pager.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.quicksdk.utility.AppConfig;
import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.init.KyzhManager;
import com.tellerel.gamesdk.listener.InitListener;
import com.tellerel.gamesdk.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import testsupport.Sdk;

/** The privacy pact and the init with the day's notice, on the game's top activity. */
@RunWith(RobolectricTestRunner.class)
public class KyzhInitTest {
    /**
     * Each callback appends an eight-character token, so a length above 8 means a second callback
     * arrived after the first one.
     */
    private final StringBuilder events = new StringBuilder();
    private final InitListener listener = new InitListener() {
        @Override
        public void success() {
            events.append("success;");
        }

        @Override
        public void error() {
            events.append("error;");
        }
    };
    private ActivityController<Activity> screen;
    private Activity game;

    @Before
    public void setUp() {
        Sdk.start();
        // setup() takes the activity through create, start and resume, so it is the game's top
        // activity when init runs.
        screen = Robolectric.buildActivity(Activity.class).setup();
        game = screen.get();
    }

    @Test
    public void agreeingToThePactSucceedsAndIsNotAskedAgain() {
        KyzhManager.getInstance().onKyzhShowPact(listener);
        Sdk.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog pact = ShadowDialog.getLatestDialog();
        assertTrue(Sdk.texts(pact).contains("欢迎使用本游戏！我们非常重视您的个人信息和隐私保护。"));
        // Showing the pact alone must not call the listener; success waits for the player's
        // answer.
        assertEquals("", events.toString());

        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches substrings and ignores case, so the loop below clicks only
        // views whose text equals "同意" exactly.
        pact.getWindow().getDecorView().findViewsWithText(found, "同意", View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if ("同意".contentEquals(((TextView) v).getText())) v.performClick();
        assertEquals("success;", events.toString());
        assertFalse(pact.isShowing());
        assertFalse(SPUtils.getSPFirstShow());

        // With the first-show flag cleared, asking again reports success without a new dialog,
        // which is why the shown-dialog count stays at 1.
        KyzhManager.getInstance().onKyzhShowPact(listener);
        Sdk.await(() -> events.length() > 8);
        assertEquals("success;success;", events.toString());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void initShowsTheDaysNoticeOnceAndItsButtonCompletesInit() {
        // A wrong key must fail with the signature toast and leave sdkInitialized false.
        KyzhManager.getInstance().onKyzhInit(game, SdkConfig.appId, "wrong key", listener);
        Sdk.await(() -> events.length() > 0);
        assertEquals("error;", events.toString());
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        assertFalse(SdkConfig.sdkInitialized);

        // Clears the recorded error so the checks below see only this init's callbacks.
        events.setLength(0);
        KyzhManager.getInstance().onKyzhInit(game, SdkConfig.appId, AppConfig.getInstance().getConfigValue("LOGIN_KEY"), listener);
        // Waits until the config holds a notice text and the latest dialog shows it; success is
        // held back until its positive button is pressed.
        Sdk.await(() -> SdkConfig.config.getGonggao() != null && ShadowDialog.getLatestDialog().isShowing()
                && Sdk.texts(ShadowDialog.getLatestDialog()).contains(SdkConfig.config.getGonggao()));
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Sdk.texts(notice).startsWith("公告"));
        assertEquals("", events.toString());
        assertFalse(SdkConfig.sdkInitialized);
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Sdk.await(() -> true);
        assertEquals("success;", events.toString());
        assertTrue(SdkConfig.sdkInitialized);

        // the same day a new init goes through without the notice
        SdkConfig.sdkInitialized = false;
        // sdkInitialized was reset just above, so the final assertion proves that this call set it
        // again.
        KyzhManager.getInstance().onKyzhInit(game, SdkConfig.appId, SdkConfig.loginKey, listener);
        Sdk.await(() -> events.length() > 8);
        assertTrue(SdkConfig.sdkInitialized);
    }

    @Test
    public void initFailsWhenTheDeviceIdCannotBeRead() {
        screen.pause().stop().destroy();  // no activity left to read the android id through
        // The new activity is built but never set up, so it is not created.
        KyzhManager.getInstance().onKyzhInit(Robolectric.buildActivity(Activity.class).get(), SdkConfig.appId, SdkConfig.loginKey, listener);
        Sdk.await(() -> events.length() > 0);
        assertEquals("error;", events.toString());
        assertFalse(SdkConfig.sdkInitialized);
    }
}
