/*
 * Runs LoginLogic.doLogin against the local server. A registered SDK account gives a token for
 * fetching small accounts, and the first one's uid and token log the game in. That login writes
 * serverList.json as a Lua table and logs an onPlatformFunc onLogin call under Cocos2dxLua. A
 * rejected token instead shows the server's message as a toast and makes no Lua call.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tellerel.gamesdk.AppLoginService;
import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.SmallListApi;
import com.tellerel.gamesdk.beans.LoginBean;
import com.tellerel.gamesdk.beans.SmallBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import testsupport.Sdk;

/** The game's own login against its server (/playerAuth on the stand-in) with the channel's small account. */
@RunWith(RobolectricTestRunner.class)
public class LoginLogicTest {
    private AppActivity game;

    @Before
    public void setUp() {
        Sdk.start();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Cleared so the wait below ends only when this login sets a new key.
        UserInfos.mUniqueKey = null;
    }

    @Test
    public void doLoginSavesTheServerListAndTellsLua() throws Exception {
        LoginBean.Data login = Sdk.call(l -> AppLoginService.register("player1", "secret123", l));
        SdkConfig.sdkToken = login.getSdk_token();
        SmallBean.Data smalls = Sdk.call(SmallListApi::getSmallList);
        SmallBean.Data.Small_list small = smalls.getSmall_list().get(0);

        LoginLogic.doLogin(small.getUid(), small.getToken(), "");
        Sdk.await(() -> UserInfos.mUniqueKey != null);
        try (FileInputStream in = game.openFileInput("serverList.json")) {
            // Each server becomes a Lua table entry followed by a comma, the last one included.
            assertEquals("{{id=\"1\",name=\"一区\"},{id=\"2\",name=\"二区\"},}",
                    new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        List<ShadowLog.LogItem> lua = ShadowLog.getLogsForTag("Cocos2dxLua");
        String call = lua.get(lua.size() - 1).msg;
        // The Lua call joins onLogin, the unique key, a run of word characters and the small
        // account's user name with bars.
        assertTrue(call, call.matches("onPlatformFunc\\(onLogin\\|" + UserInfos.mUniqueKey + "\\|\\w+\\|"
                + small.getUser_name() + "\\)"));
    }

    @Test
    public void badTokenShowsTheServersMessage() {
        LoginLogic.doLogin("20001", "not-a-token", "");
        Sdk.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录验证失败", ShadowToast.getTextOfLatestToast());
        // A failed login logs nothing under Cocos2dxLua.
        assertTrue(ShadowLog.getLogsForTag("Cocos2dxLua").isEmpty());
    }
}
