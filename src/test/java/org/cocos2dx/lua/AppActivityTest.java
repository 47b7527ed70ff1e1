/*
 * Checks the app's start under Robolectric. The application is TestApplication and is held in
 * KyzhSdk.Kyzhcontext, and AppConfig holds the app id and login key. The zhiqugame adapter tag is
 * set, and the launch intent names AppActivity. Starting that activity brings up a dialog headed
 * by the pact title that asks for consent.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.belrivo.TestApplication;
import com.quicksdk.apiadapter.zhiqugame.ActivityAdapter;
import com.quicksdk.utility.AppConfig;
import com.tellerel.gamesdk.init.KyzhSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Sdk;

/** The app's start: TestApplication sets up the channel, the launcher activity shows the privacy pact. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void launcherStartsTheChannelAndShowsThePact() {
        Sdk.start();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof TestApplication);
        assertSame(app, KyzhSdk.Kyzhcontext);
        assertEquals("2001", AppConfig.getInstance().getConfigValue("APPID"));
        assertEquals("a6f3c1e9d24b7085", AppConfig.getInstance().getConfigValue("LOGIN_KEY"));
        assertEquals("channel.zhiqugame", ActivityAdapter.tag);

        // The manifest's launcher entry must resolve to AppActivity for this intent to name it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(AppActivity.class, launch).setup();
        // The dialog can appear only after work on other threads, so the looper is run until it
        // exists, for at most ten seconds.
        Sdk.await(() -> ShadowDialog.getLatestDialog() != null);
        String pact = Sdk.texts(ShadowDialog.getLatestDialog());
        assertTrue(pact, pact.startsWith("隐私协议") && pact.contains("同意"));
    }
}
