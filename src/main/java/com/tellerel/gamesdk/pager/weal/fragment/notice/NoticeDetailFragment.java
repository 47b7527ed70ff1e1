/*
 * Shows one notice. The Nav passed to newInstance supplies the notice id, and the detail is
 * fetched through NoticeApi. Its title and time fill two text views, and its Base64 body is
 * decoded and rendered as HTML in a WebView. The close button either pops this fragment off the
 * back stack or leaves the screen, depending on the Nav's back flag. Views are looked up in
 * onViewCreated before the request starts, and loadHtml depends on that order because it uses the
 * webView field.
 */
package com.tellerel.gamesdk.pager.weal.fragment.notice;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tellerel.gamesdk.NoticeApi;
import com.tellerel.gamesdk.base.BaseFragment;
import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.beans.NoticeInfoBean;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.pager.weal.KyzhWealActivity;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.ToastUtils;
import com.tellerel.gamesdk.utils.eventbus.EventBus;
import com.tellerel.gamesdk.weight.TitleView;

public class NoticeDetailFragment extends BaseFragment {
    public TextView titleText, timeText;
    public WebView webView;

    /**
     * Arguments are the only way the Nav reaches the fragment, so it must be built here;
     * onViewCreated casts the "nav" entry back without a null check.
     */
    public static NoticeDetailFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        NoticeDetailFragment fragment = new NoticeDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_noticedetail"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Nav nav = (Nav) getArguments().getSerializable("nav");

        TitleView titleView = view.findViewById(CPResourceUtil.getId("titleView"));
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With back set, as for a detail opened from the list, the previous fragment
                // returns. Otherwise the weal activity is finished, or for any other host the
                // close_float_dialog event is posted.
                if (nav.getBack()) {
                    getFragmentManager().popBackStack();
                } else {
                    if (getActivity() instanceof KyzhWealActivity) {
                        getActivity().finish();
                    } else {
                        EventBus.getInstance().post("close_float_dialog");
                    }

                }
            }
        });
        titleView.setTitle(nav.getName(), CPResourceUtil.getColorId("kyzh_font_33"), true, false);

        titleText = view.findViewById(CPResourceUtil.getId("tv1"));
        timeText = view.findViewById(CPResourceUtil.getId("tv2"));
        webView = view.findViewById(CPResourceUtil.getId("webview"));
        NoticeApi.getNoticeDetail(nav.getId(), new RequestListener<NoticeInfoBean.Data>() {
            @Override
            public void onSuccess(NoticeInfoBean.Data data) {
                titleText.setText(data.getTitle());
                timeText.setText(data.getTime());
                // A body that is not valid Base64 makes decode throw IllegalArgumentException
                // inside this callback.
                byte[] htmlBytes = Base64.decode(data.getContent(), Base64.NO_WRAP);
                // new String without a charset uses the platform default, which is UTF-8 on
                // Android.
                loadHtml(new String(htmlBytes));
            }

            @Override
            public void error(String msg) {
                ToastUtils.showL(getContext(), msg);
            }
        });
    }

    public final void loadHtml(String html) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); //设置支持JavaScript
        settings.setAllowFileAccess(true); //设置允许访问文件数据
        settings.setBuiltInZoomControls(false); //关闭缩放控件
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);  //设置网页在加载的时候不应该先加载缓存
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // A plain WebViewClient keeps pages opened by links inside this WebView instead of handing
        // them to a browser app.
        webView.setWebViewClient(new WebViewClient());
        //支持javascript打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The null base URL leaves relative links and resources without a page address to resolve
        // against.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
