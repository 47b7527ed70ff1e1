/*
 * run reads the two device ids on a ThreadManager worker thread and reports on the UI thread
 * whether both reads succeeded. loadConfig posts the init action and stores the answer in
 * SdkConfig.config before passing it on.
 */
package com.tellerel.gamesdk;

import com.tellerel.gamesdk.beans.Config;
import com.tellerel.gamesdk.listener.BooleanListener;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.utils.AppUtils;
import com.tellerel.gamesdk.utils.RequestUtils;
import com.tellerel.gamesdk.utils.ThreadManager;

import java.util.HashMap;

// Reads the device identity sent with every request, and loads the server's init config.
public class InitHelper {
    /**
     * Empty until run succeeds. If the second read throws, pseudoId already holds the new value
     * while androidId keeps its old one.
     */
    public static String pseudoId = "", androidId = "";

    public static void run(final BooleanListener listener) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Any exception from either read becomes false, so it does not escape the worker
                // thread.
                boolean ok;
                try {
                    pseudoId = AppUtils.getPseudoID();
                    androidId = AppUtils.getAndroidID();
                    ok = true;
                } catch (Exception e) {
                    ok = false;
                }
                // Copied into a final local so the UI-thread Runnable can capture it.
                final boolean result = ok;
                ThreadManager.getInstance().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Called exactly once, on the UI thread; listener must not be null.
                        listener.result(result);
                    }
                });
            }
        });
    }

    public static void loadConfig(final RequestListener<Config.Data> listener) {
        RequestUtils.post("init", new HashMap<String, String>(), Config.Data.class, new RequestListener<Config.Data>() {
            @Override
            public void onSuccess(Config.Data data) {
                // Stored before the caller's callback runs, so the callback can already read
                // SdkConfig.config. On error the earlier config stays in place.
                SdkConfig.config = data;
                listener.onSuccess(data);
            }

            @Override
            public void error(String msg) {
                listener.error(msg);
            }
        });
    }
}
