/*
 * Runs the app's start under Robolectric against the server that Sdk.start launches, and prints
 * the text of each screen in turn: the game activity, the privacy dialog, an optional notice, the
 * login activity, registration, real-name verification, the small-account list, and finally the
 * logged-in player with the server list the game saved. Each step finds a view by a CPResourceUtil
 * id or by dialog text, acts on it, then waits with Sdk.await for the next screen, so the steps
 * only work in this order.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.tellerel.gamesdk.utils.CPResourceUtil;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UserInfos;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Sdk;

/**
 * The app's start: the stand-in server on this machine, then the launcher activity under Robolectric,
 * printing each screen the player meets. Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        System.out.println("server: " + Sdk.start());
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        print("game", Sdk.texts(game));
        // The privacy dialog must already be showing once setup() has run, because it is taken as
        // the latest dialog without any wait.
        Dialog pact = ShadowDialog.getLatestDialog();
        print("privacy pact", Sdk.texts(pact));
        System.out.println("(tapping 同意)");
        tap(pact, "同意");
        // After agreeing, one of two things happens: the login activity is queued straight away,
        // or a dialog whose text starts with 公告 appears first. The wait accepts either.
        Sdk.await(() -> nextActivity() != null || Sdk.texts(ShadowDialog.getLatestDialog()).startsWith("公告"));
        // The notice is dismissed only when no activity has been queued yet. Otherwise its dialog
        // was never shown.
        if (nextActivity() == null) {
            print("notice of the day", Sdk.texts(ShadowDialog.getLatestDialog()));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        Sdk.await(() -> nextActivity() != null);
        // Robolectric does not launch a started activity by itself, so it is built here from the
        // queued intent, which keeps that intent's extras.
        Activity login = Robolectric.buildActivity(nextActivityClass(), nextActivity()).setup().get();
        Sdk.await(() -> true);
        print("login", Sdk.texts(login));

        System.out.println("(tapping 注册账号)");
        // The same tvRegister id is tapped twice. This first tap opens the register form and fills
        // edtName with a name, which arrives later (hence the wait below). The second tap, after
        // the password is set, submits.
        click(login, "tvRegister");
        EditText name = login.findViewById(CPResourceUtil.getId("edtName"));
        Sdk.await(() -> name != null && name.getText().length() > 0);
        ((EditText) login.findViewById(CPResourceUtil.getId("edtPwd"))).setText("secret123");
        ((CheckBox) login.findViewById(CPResourceUtil.getId("cbphone"))).setChecked(true);
        print("register", Sdk.texts(login));
        System.out.println("(tapping 注册 with password secret123)");
        click(login, "tvRegister");
        // The real-name screen is recognised by its edtIDCard field appearing in the same
        // activity.
        Sdk.await(() -> login.findViewById(CPResourceUtil.getId("edtIDCard")) != null);
        print("real-name verification", Sdk.texts(login));
        ((EditText) login.findViewById(CPResourceUtil.getId("edtName"))).setText("张三");
        ((EditText) login.findViewById(CPResourceUtil.getId("edtIDCard"))).setText("11010119900307001X");
        System.out.println("(submitting 张三 / 11010119900307001X)");
        click(login, "tvSubmit");
        Sdk.await(() -> Sdk.texts(ShadowDialog.getLatestDialog()).contains("实名认证成功"));
        print("verified", Sdk.texts(ShadowDialog.getLatestDialog()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both checks are needed: the list view can exist before its adapter has any rows, and
        // tapping row 0 of an empty list would fail.
        Sdk.await(() -> login.findViewById(CPResourceUtil.getId("listView")) != null
                && ((ListView) login.findViewById(CPResourceUtil.getId("listView"))).getCount() > 0);
        ListView list = login.findViewById(CPResourceUtil.getId("listView"));
        print("small accounts", Sdk.texts(login));
        System.out.println("(choosing the first small account)");
        // Clicks the first row with position 0 and id 0, as a user tap on that row would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Sdk.await(() -> true);
        print("login result", Sdk.texts(login));
        // Moves the main looper's clock on by two seconds so that delayed posts from the login
        // result run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // UserInfos.mUniqueKey is only set once the game's own login has finished, so it marks the
        // end of the flow.
        Sdk.await(() -> UserInfos.mUniqueKey != null);
        print("game", "player " + UserInfos.mDistPlayerId + " logged in to the game server; servers: "
                + new String(readServerList(game)));
    }

    /**
     * Reads serverList.json from the game's private files; an IOException becomes an
     * AssertionError so the run fails instead of printing nothing.
     */
    private static byte[] readServerList(Activity game) {
        try (java.io.FileInputStream in = game.openFileInput("serverList.json")) {
            return in.readAllBytes();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void click(Activity activity, String id) {
        activity.findViewById(CPResourceUtil.getId(id)).performClick();
        Sdk.await(() -> true);
    }

    /**
     * peekNextStartedActivity does not consume the intent, so the repeated calls in the wait
     * conditions and in nextActivityClass all see the same one.
     */
    private static android.content.Intent nextActivity() {
        return shadowOf(AppActivity.instance).peekNextStartedActivity();
    }

    /**
     * Class.forName returns Class<?>, so the cast to an Activity class is unchecked.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> nextActivityClass() {
        try {
            return (Class<? extends Activity>) Class.forName(nextActivity().getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches any view whose text contains the given text, ignoring case, so
     * the exact contentEquals check stops a 不同意 button from being clicked along with 同意. Every
     * match is cast to TextView.
     */
    private static void tap(Dialog dialog, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View view : found) {
            if (text.contentEquals(((android.widget.TextView) view).getText())) view.performClick();
        }
    }

    private static void print(String screen, String texts) {
        System.out.println("=== " + screen + " ===\n" + texts);
    }
}
