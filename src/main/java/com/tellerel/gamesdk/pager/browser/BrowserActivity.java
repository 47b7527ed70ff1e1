/*
 * Shows an SDK web page in a WebView, titled first by the caller and then by each page's own
 * title, with JavaScript, DOM storage and file access enabled. Links on the host of
 * ApiConfig.baseUrl load here with a Referer header, and other links are handed to an external
 * app. Pages talk back in two ways: a JavaScript alert, where the exact text 注销成功 triggers logout
 * through KyzhManager and any other text becomes a toast, and the h5pay bridge, which parses a
 * money amount and passes it to ThredSdk.pay.
 */
package com.tellerel.gamesdk.pager.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.tellerel.gamesdk.ApiConfig;
import com.tellerel.gamesdk.base.KyzhBaseActivity;
import com.tellerel.gamesdk.beans.PayJuBean;
import com.tellerel.gamesdk.init.KyzhManager;
import com.tellerel.gamesdk.init.KyzhSdk;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.ThredSdk;
import com.tellerel.gamesdk.utils.ToastUtils;
import com.tellerel.gamesdk.utils.log.LogU;
import com.tellerel.gamesdk.weight.TitleView;

import java.util.HashMap;
import java.util.Map;

public class BrowserActivity extends KyzhBaseActivity {

    public WebView webView;

    /**
     * Title and url travel as intent extras and are read back in onCreate.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_browser"));
        WebSettings settings;
        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        String title = getIntent().getStringExtra("title");
        // Kept in a field because shouldOverrideUrlLoading later overwrites it with each requested
        // address.
        url = getIntent().getStringExtra("url");
        titleView.setTitle(title, CPResourceUtil.getColorId("kyzh_font_33"), true, false);
        webView = findViewById(CPResourceUtil.getId("webview"));
        settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);//设置可以执行Javascript脚本
        settings.setAllowFileAccess(true);
        // Registered under the name android, so page scripts call android.h5pay with a JSON
        // string.
        webView.addJavascriptInterface(new PayJsInterface(), "android");

        //设置 是否开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        //设置 是否开启 数据库 storage API 功能
        settings.setDatabaseEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // 设置支持缩放
        settings.setBuiltInZoomControls(true);
        // Every load fetches from the network instead of the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);


        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
                // A null message is dismissed silently; the logout text becomes null for
                // handleMessage, which runs the logout path, and any other text is toasted.
                // Cancelling the JsResult and returning true stops the native alert from showing.
                if (message == null) {
                    result.cancel();
                    return true;
                }
                handleMessage(TextUtils.equals(message, "注销成功") ? null : message);
                result.cancel(); // 取消显示原函数
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String webTitle) {
                super.onReceivedTitle(view, webTitle);
                LogU.getInstance("Kyzh").d(webTitle);
                // Replaces the caller's title with the page's own title once it arrives.
                titleView.setTitle(webTitle, CPResourceUtil.getColorId("kyzh_font_33"), true, false);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled, and mixed content is disallowed
                // for later loads.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);  //注意：5.0以上适用
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // Stores the requested address in the url field before deciding where it opens.
                url = request.getUrl().toString();
                try {
                    // only the SDK's own pages stay in this WebView, which holds the pay bridge
                    if (url.startsWith("http") && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(ApiConfig.baseUrl).getHost())) {
                        Map<String, String> headerMap = new HashMap<>();
                        headerMap.put("Referer", ApiConfig.baseUrl);
                        view.loadUrl(url, headerMap);
                        return true;
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }

                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    // When parsing fails or no app can open the address, returning false lets the
                    // WebView try to load it itself.
                    return false;
                }
            }
        });
    }
    public String url;

    /**
     * A null message means logout: session data is cleared and the game's logout listener is told,
     * after which every activity in KyzhSdk.activitys is finished; with no listener registered the
     * data is cleared again and the process exits. A non-null message is shown as a long toast
     * unless it is empty.
     */
    public final void handleMessage(String msg) {
        if (msg == null) {
            KyzhManager.getInstance().onCleanData();
            if (KyzhManager.getInstance().logoutListener != null)
                KyzhManager.getInstance().logoutListener.success();
            else {
                KyzhManager.getInstance().onCleanData();
                System.exit(0);
            }

            for (int i = 0; i < KyzhSdk.activitys.size(); i++)
                KyzhSdk.activitys.get(i).finish();
        } else {
            if (!TextUtils.isEmpty(msg))
                ToastUtils.showL(this, msg);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView once the activity is torn down.
        webView.destroy();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; only when there is no earlier page does it leave the
        // screen, destroying the WebView and finishing.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            webView.destroy();
            finish();
        }
    }

    public class PayJsInterface {
        //js里面的方法
        @JavascriptInterface
        public void h5pay(String h5data) {
            // The JSON must map to PayJuBean, of which only money is used; if parsing or the pay
            // call throws, the catch block ends the call, so no payment starts and the page is not
            // told.
            try {
                Float money = new Gson().fromJson(h5data, PayJuBean.class).getMoney();
                ThredSdk.pay(money);

            } catch (Exception e) {

            }
        }
    }
}
