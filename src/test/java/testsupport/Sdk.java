package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import com.quicksdk.utility.AppConfig;
import com.tellerel.gamesdk.ApiConfig;
import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.beans.Config;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.utils.eventbus.EventBus;

import org.cocos2dx.lua.Configs;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubs.server.StubServer;

/** Starts the stand-in server for a test, resets the SDK's static state, and waits for network answers. */
public final class Sdk {
    /**
     * Kept static so that the next start stops the previous server and frees its port and threads.
     */
    public static StubServer server;

    /** A fresh server on this machine, with the SDK and the game pointed at it and the SDK state reset. */
    public static StubServer start() {
        if (server != null) server.stop();
        AppConfig config = AppConfig.getInstance();
        // The server is built with the same APPID and LOGIN_KEY the SDK signs with; otherwise
        // every SDK action fails its signature check.
        server = new StubServer(config.getConfigValue("APPID"), config.getConfigValue("LOGIN_KEY"));
        String base = server.start();
        ApiConfig.baseUrl = base;
        Configs.mCenterUrl = base.substring(0, base.length() - 1);
        SdkConfig.appId = config.getConfigValue("APPID");
        SdkConfig.loginKey = config.getConfigValue("LOGIN_KEY");
        // SDK state is static and outlives a test in the same JVM, so each start resets it;
        // otherwise one test's login would carry into the next.
        SdkConfig.sdkInitialized = false;
        SdkConfig.loggedIn = false;
        SdkConfig.sdkToken = "";
        SdkConfig.userId = "";
        SdkConfig.currentSmallAccount = null;
        SdkConfig.config = new Config.Data();
        try {
            // Subscribers registered in an earlier test would otherwise still receive events. If
            // this field is renamed, every start throws an AssertionError.
            Field subscribers = EventBus.class.getDeclaredField("subscribers");
            subscribers.setAccessible(true);
            ((List<?>) subscribers.get(EventBus.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /** Runs the main looper until the condition holds (requests answer from worker threads). */
    public static void await(BooleanSupplier condition) {
        // Gives up after 10 seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The looper is idled before each check, so answers posted to the main thread are
            // delivered first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) break;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs anything posted by the code that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs one SDK request and waits for its answer; an error answer fails the test. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Consumer<RequestListener<T>> request) {
        // A one-slot array holds the answer because the listener cannot assign a local variable.
        // An error is stored as an AssertionError, so the single null check covers both outcomes.
        // A success with null data leaves the slot empty, so the wait times out.
        Object[] answer = new Object[1];
        request.accept(new RequestListener<T>() {
            @Override
            public void onSuccess(T data) {
                answer[0] = data;
            }

            @Override
            public void error(String msg) {
                answer[0] = new AssertionError(msg);
            }
        });
        await(() -> answer[0] != null);
        if (answer[0] instanceof AssertionError) throw (AssertionError) answer[0];
        return (T) answer[0];
    }

    /** A WebView's request for this url, as a tapped link gives it. */
    public static WebResourceRequest request(String url) {
        // Every method of the proxy returns the parsed Uri, so only getUrl may be called on it; a
        // method with another return type would throw.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    /** The visible texts of a view tree, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder sb) {
        // An invisible or gone view hides its whole subtree, and empty texts add no line.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }
}
