/*
 * Hosts a payment web page for the PayBean handed over through start. onCreate binds views and
 * calls loadUserInfo, which builds a signed h5pay URL from the current small account, the app id
 * and the order fields, loads it into the WebView, and separately fetches balances and avatar. The
 * page reports back through JavaScript alerts, which set the success flag and order id fields, and
 * through an "android" bridge object that forwards a money value to ThredSdk.pay. Closing the
 * activity is what reports the outcome: onDestroy calls the KyzhManager pay listener with success
 * and the recorded order id, or with an error when no success alert was seen.
 */
package com.tellerel.gamesdk.pager.pay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellerel.gamesdk.PayRecordApi;
import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.ApiConfig;
import com.tellerel.gamesdk.base.KyzhBaseActivity;
import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.beans.PayBean;
import com.tellerel.gamesdk.beans.PayJuBean;
import com.tellerel.gamesdk.beans.PayUserInfoBean;
import com.tellerel.gamesdk.init.KyzhManager;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.pager.weal.KyzhWealActivity;
import com.tellerel.gamesdk.utils.AppUtils;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.ImageUtils;
import com.tellerel.gamesdk.utils.NavUtils;
import com.tellerel.gamesdk.utils.RequestUtils;
import com.tellerel.gamesdk.utils.ThredSdk;
import com.tellerel.gamesdk.utils.ToastUtils;
import com.tellerel.gamesdk.weight.CircleImageView;
import com.tellerel.gamesdk.weight.TitleView;

import java.util.HashMap;
import java.util.Map;

public class KyzhPayActivity extends KyzhBaseActivity {

    private TextView payHistoryText;
    private CircleImageView headImage;
    private TextView bbText;
    private TextView ptbText;
    private WebView payWebView;
    private PayBean payBean;
    /**
     * Starts as the signed pay URL and is overwritten with each URL the page navigates to.
     */
    private String payUrl = "";
    /**
     * Set only by the success alert and read once in onDestroy to choose between success and
     * error.
     */
    private boolean paySuccess = false;
    /**
     * Filled from an order alert; if none arrives it stays empty and that empty string is what a
     * success report carries.
     */
    private String orderId = "";
    /**
     * The order travels as a Serializable extra under "sdkPay", the key onCreate reads back.
     */
    public static void start(Context context, PayBean payBean) {
        Intent intent = new Intent(context, KyzhPayActivity.class);
        intent.putExtra("sdkPay", payBean);
        context.startActivity(intent);
    }


    private void loadUserInfo() {
        // The signature is the MD5 of uid, app id, server id and amount concatenated with no
        // separators, for example uid 1001, app 7, server s1, amount 6 hashes "10017s16"; the URL
        // must carry these same values.
        String sign = RequestUtils.md5(SdkConfig.currentSmallAccount.getUid() + SdkConfig.appId + payBean.getServerId() + payBean.getAmount());
        // Only the free-text order fields pass through Uri.encode; uid, app id, amount and sign
        // are appended as they are.
        payUrl = ApiConfig.baseUrl + "?ct=h5pay&uid=" + SdkConfig.currentSmallAccount.getUid() + "&appid=" + SdkConfig.appId + "&cporderid=" + Uri.encode(payBean.getCpOrderId()) + "&serverid=" + Uri.encode(payBean.getServerId()) + "&charid=" + Uri.encode(payBean.getCharid()) + "&extinfo=" + Uri.encode(payBean.getExtinfo()) + "&amount=" + payBean.getAmount() + "&sign=" + sign + "&paycanal=android&sdk=2.0";
        setupWebView();

        // Balances and avatar load independently of the page; a failure only shows a toast and the
        // page keeps working.
        PayRecordApi.getPayUserInfo(new RequestListener<PayUserInfoBean.Data>() {
            @Override
            public void onSuccess(PayUserInfoBean.Data data) {
                bbText.setText(data.getBind());
                ptbText.setText(data.getCoin());
                ImageUtils.loadImage(KyzhPayActivity.this, data.getFace(),
                        headImage);

            }

            @Override
            public void error(String error) {
                ToastUtils.showL(KyzhPayActivity.this, error);
            }
        });
    }

    private void setupWebView() {
        WebSettings webSettings = payWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Page scripts reach PayJsInterface as the global object "android".
        payWebView.addJavascriptInterface(new PayJsInterface(), "android");
        //addJavascriptInterface方法来使得JS代码调用Java代码编写的方法实现
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        payWebView.loadUrl(payUrl);
        payWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // A null message is swallowed without showing any dialog.
                if (message==null)return true;
                // The success alert sets the flag, dismisses the dialog and finishes the activity,
                // which leads to onDestroy reporting success.
                if (TextUtils.equals(message, "支付成功")) {
                    paySuccess = true;
                    result.cancel();
                    finish();
                } else {
                    if (message.contains("order")) {
                        // Drops the first six characters of the message, so "order:A123" yields
                        // "A123".
                        orderId = message.substring(6);
                        result.cancel();
                    }else if (TextUtils.equals(message, "领取代金券")){
                        result.cancel();
                    } else {
                        // Any other message falls back to the default alert handling.
                        return super.onJsAlert(view, url, message, result);
                    }
                }
                return true;
            }
        });
        payWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load and disallows mixed content for later
                // loads.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                payUrl = request.getUrl().toString();
                try {
                    // only the SDK's own pages stay in this WebView, which holds the pay bridge
                    if (payUrl.startsWith("http") && TextUtils.equals(Uri.parse(payUrl).getHost(), Uri.parse(ApiConfig.baseUrl).getHost())) {
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", ApiConfig.baseUrl);
                        view.loadUrl(payUrl, extraHeaders);
                        return true;
                    }
                    // Links to other hosts or non-http schemes go to whatever app handles
                    // ACTION_VIEW; if starting it throws, returning false lets the WebView load
                    // the URL itself.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }

    /**
     * Bridge methods run on a WebView background thread; h5pay parses the JSON into PayJuBean and
     * passes its money value on, ignoring malformed input.
     */
    public class PayJsInterface {
        @JavascriptInterface
        public void h5pay(String info) {
            try {
                PayJuBean payJuBean = new Gson().fromJson(info, PayJuBean.class);
                ThredSdk.pay(payJuBean.getMoney());
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history and closes the activity only when there is none left.
        if (payWebView.canGoBack()) {
            payWebView.goBack();
        } else {
            super.onBackPressed();
            payWebView.destroy();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payBean = (PayBean) getIntent().getSerializableExtra("sdkPay");
        // A landscape layout is picked when AppUtils.isLand reports landscape.
        setContentView(CPResourceUtil.getLayoutId(AppUtils.isLand(this) ? "kyzh_activity_pay_land" : "kyzh_activity_pay"));
        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        titleView.setTitle("充值中心", CPResourceUtil.getColorId("kyzh_white"), true, true);
        payHistoryText = findViewById(CPResourceUtil.getId("tvPayHistory"));
        headImage = findViewById(CPResourceUtil.getId("ivHead"));
        bbText = findViewById(CPResourceUtil.getId("tvBb"));
        ptbText = findViewById(CPResourceUtil.getId("tvPtb"));
        payWebView = findViewById(CPResourceUtil.getId("webView"));
        payHistoryText.setOnClickListener(v -> {
            KyzhWealActivity.start(KyzhPayActivity.this, new Nav.NavBuilder("充值记录", NavUtils.payRecord).build());
        });

        try {
            // The avatar shows the app icon until the server face image loads, and is hidden if
            // the package lookup fails.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            headImage.setImageDrawable(packageInfo.applicationInfo.loadIcon(getPackageManager()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            headImage.setVisibility(View.GONE);
        }
        loadUserInfo();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is released before the outcome is reported to the game's pay listener.
        payWebView.destroy();
        if (paySuccess) {
            KyzhManager.getInstance().getPayListener().success(orderId);
        } else {
            KyzhManager.getInstance().getPayListener().error("支付失败");
        }
    }
}
