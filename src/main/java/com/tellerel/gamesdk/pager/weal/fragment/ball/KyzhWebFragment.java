/*
 * Displays a Nav's page in a WebView under a title bar. The Nav comes from the arguments set by
 * newInstance. Its url is loaded, its name is the first title, and its back flag decides whether
 * close pops the back stack or closes the host. JavaScript alerts serve as a callback channel:
 * logout text goes to handleCallbackMessage, which clears the SDK session, notifies or exits, and
 * finishes the activities in KyzhSdk.activitys. Links load in place with a Referer header;
 * non-http schemes are handed to other apps.
 */
package com.tellerel.gamesdk.pager.weal.fragment.ball;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellerel.gamesdk.base.BaseFragment;
import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.init.KyzhManager;
import com.tellerel.gamesdk.init.KyzhSdk;
import com.tellerel.gamesdk.ApiConfig;
import com.tellerel.gamesdk.pager.weal.KyzhWealActivity;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.ToastUtils;
import com.tellerel.gamesdk.utils.eventbus.EventBus;
import com.tellerel.gamesdk.weight.TitleView;

import java.util.HashMap;
import java.util.Map;

public class KyzhWebFragment extends BaseFragment {
    public WebView webView;
    public String currentUrl;
    public Nav nav;

    public static KyzhWebFragment newInstance(Nav nav) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("nav",nav);
        KyzhWebFragment fragment = new KyzhWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return  inflater.inflate(CPResourceUtil.getLayoutId("kyzh_activity_browser"),container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TitleView titleView = view.findViewById(CPResourceUtil.getId("titleView"));
        webView = view.findViewById(CPResourceUtil.getId("webview"));
        // Requires creation through newInstance; the Nav read here is dereferenced below without a
        // null check.
        nav = (Nav) getArguments().getSerializable("nav");
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With back enabled, closing pops this fragment. Otherwise a KyzhWealActivity host
                // is finished, and any other host is asked to close through "close_float_dialog"
                // on the bus.
                if (nav.getBack()) {
                    getFragmentManager().popBackStack();
                } else {
                    if (getActivity() instanceof KyzhWealActivity)
                        getActivity().finish();
                    else EventBus.getInstance().post("close_float_dialog");

                }
            }
        });
        titleView.setTextColor(CPResourceUtil.getColorId("kyzh_font_33"));
        titleView.setText(nav.getName());
        WebSettings settings = webView.getSettings();
        // JavaScript is on and may open windows, file access is off, and the cache is bypassed on
        // every load.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // currentUrl starts as the Nav's url and is replaced on each navigation intercepted below.
        currentUrl = nav.getUrl();
        webView.loadUrl(currentUrl);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                // Every alert is consumed and cancelled, so no native dialog appears. Null is
                // ignored, and exactly 注销成功 triggers logout. Other text starting with 注销 goes to
                // handleCallbackMessage as a toast, and anything else is toasted directly.
                if (message == null) {
                    result.cancel();
                    return true;
                }
                if (TextUtils.equals(message, "注销成功")) {
                    handleCallbackMessage(null);
                } else {
                    if (message.startsWith("注销")) {
                        handleCallbackMessage(message);
                    } else {
                        ToastUtils.showL(getContext(), message);
                    }
                }
                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Once the page reports its title, it replaces the Nav name in the title bar.
                titleView.setTitle(title, CPResourceUtil.getColorId("kyzh_font_33"), true, false);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On an SSL error the load is cancelled rather than continued, and mixed content
                // is set to never allowed for later loads.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                currentUrl = request.getUrl().toString();
                try {
                    // startsWith("http") also matches "https", so every http(s) link stays in this
                    // WebView. Any other scheme, e.g. tel:, becomes a BROWSABLE ACTION_VIEW intent
                    // with component and selector cleared. If startActivity throws, false is
                    // returned and the WebView handles the url itself.
                    if (!(currentUrl.startsWith("http") || currentUrl.startsWith("https"))) {
                        //如果不是http或者https协议
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } else {
                        Map<String, String> extraHeaders = new HashMap<>();
                        // Each in-page navigation is reloaded with ApiConfig.baseUrl as its
                        // Referer.
                        extraHeaders.put("Referer", ApiConfig.baseUrl);

                        view.loadUrl(currentUrl, extraHeaders);
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });

    }

    public final void handleCallbackMessage(String message) {
        // An empty or null message means logout succeeded. Data is cleared, then the logout
        // listener is notified, or with none set the process exits. The loop finishing every
        // activity in KyzhSdk.activitys therefore only runs on the listener path. A non-empty
        // message is just toasted.
        if (TextUtils.isEmpty(message)) {
            KyzhManager.getInstance().onCleanData();
            if (KyzhManager.getInstance().logoutListener != null) {
                KyzhManager.getInstance().logoutListener.success();
            } else {
                KyzhManager.getInstance().onCleanData();
                System.exit(0);
            }
            for (int i = 0; i < KyzhSdk.activitys.size(); i++)
                KyzhSdk.activitys.get(i).finish();
        } else if (!TextUtils.isEmpty(message)) {
            ToastUtils.showL(getContext(), message);
        }
    }

}
