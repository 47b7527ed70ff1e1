/*
 * Turns the bracketed user-agreement and privacy-policy titles in a TextView's current text into
 * tappable links that open BrowserActivity on the matching page. Both methods read the existing
 * text and find each title with indexOf. They attach a ClickableSpan over each title, then write
 * the spannable back and install LinkMovementMethod. setSpan always builds its URLs from
 * SdkConfig.config or ApiConfig.baseUrl. setSpanPact prefers the URLs the caller passes and falls
 * back the same way. Every link is drawn in StyleUtil's button colour without an underline.
 */
package com.tellerel.gamesdk.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.ApiConfig;
import com.tellerel.gamesdk.pager.browser.BrowserActivity;
import com.tellerel.gamesdk.utils.log.LogU;

public class PactUtils {
    public static void setSpan(final Context context, TextView mTextView) {
        final String privacyName = "《隐私政策》";
        final String xieyiName = "《用户协议》";
        String string = mTextView.getText().toString();
        // indexOf gives -1 when a title is absent from the text. The setSpan call below then
        // throws, and the catch logs it.
        int xieyiStart = string.indexOf(xieyiName);
        int privacyStart = string.indexOf(privacyName);
        SpannableStringBuilder span = new SpannableStringBuilder(string);
        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // URL source order: config's agreement URL when config is set and that URL
                // is non-empty, else ApiConfig.baseUrl plus the query, else the fixed host.
                // id=1 is the user agreement and id=2 the privacy policy.
                String xieyi = SdkConfig.config != null && !TextUtils.isEmpty(SdkConfig.config.getXieyi()) ?
                        SdkConfig.config.getXieyi() : TextUtils.isEmpty(ApiConfig.baseUrl) ? "https://api.sdk-host.example/?ct=sdk2023&ac=sdk_news&id=1" : ApiConfig.baseUrl + "?ct=sdk2023&ac=sdk_news&id=1";
                // The browser title here is the name without the bracket marks. setSpanPact's
                // spans pass the bracketed name instead.
                BrowserActivity.start(context, "用户协议",
                      xieyi);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Link text takes StyleUtil's button colour. That colour is read each time the
                // span is drawn, not fixed when the span is created.
                ds.setColor(StyleUtil.getBtnBgColor());
                ds.setUnderlineText(false);            /*去掉下划线*/
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Same three-step fallback as the agreement link, but using getZhengce and id=2.
                String zhengce = SdkConfig.config != null && !TextUtils.isEmpty(SdkConfig.config.getZhengce()) ?
                        SdkConfig.config.getZhengce() : TextUtils.isEmpty(ApiConfig.baseUrl) ? "https://api.sdk-host.example/?ct=sdk2023&ac=sdk_news&id=2" : ApiConfig.baseUrl + "?ct=sdk2023&ac=sdk_news&id=2";
                BrowserActivity.start(context, "隐私政策",
                        zhengce);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(StyleUtil.getBtnBgColor());
                ds.setUnderlineText(false);            /*去掉下划线*/
            }
        };
        // Each title is six characters long, brackets included, which is why the end offset is +6.
        // Both calls share one try, so if the agreement title is missing, the privacy span is not
        // set either.
        try {
            span.setSpan(protocolSpan, xieyiStart, xieyiStart + 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(privacySpan, privacyStart, privacyStart + 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            LogU.getInstance("Kyzh").e("出现隐私政策崩溃");
        }
        mTextView.setText(span);
        // Without LinkMovementMethod, the TextView does not dispatch taps to
        // ClickableSpan.onClick.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * @param privacyUrl 隐私政策
     * @param xyUrl      用户协议
     */
    public static void setSpanPact(final Context context, TextView mTextView, String privacyUrl, String xyUrl) {
        final String[] names = {"《用户协议》",
                "《隐私政策》"};
        final String[] pacts = {xyUrl,
                privacyUrl};
        String string = mTextView.getText().toString();
        SpannableStringBuilder span = new SpannableStringBuilder(string);
        // Index 0 pairs the agreement name with xyUrl, and index 1 pairs the privacy name with
        // privacyUrl. The fallback query id is i + 1.
        for (int i = 0; i < pacts.length; i++) {
            int start = string.indexOf(names[i]);
            int end = start + names[i].length();
            String urlStr;
            // Example: privacyUrl is empty, SdkConfig.config is null and ApiConfig.baseUrl is set,
            // which gives baseUrl plus the query ending in id=2. A non-empty caller URL is used as
            // is.
            if (TextUtils.isEmpty(pacts[i])) {
                String configUrl = SdkConfig.config == null ? null : i == 0 ? SdkConfig.config.getXieyi() : SdkConfig.config.getZhengce();
                urlStr = !TextUtils.isEmpty(configUrl) ? configUrl : TextUtils.isEmpty(ApiConfig.baseUrl) ? ("https://api.sdk-host.example/?ct=sdk2023&ac=sdk_news&id=" + (i + 1)) : ApiConfig.baseUrl + "?ct=sdk2023&ac=sdk_news&id=" + (i + 1);
            } else {
                urlStr = pacts[i];
            }
            // Each title has its own try. A missing title (start -1, end 5) loses only its own
            // link.
            try {
                MyClickSpan myClickSpan = new MyClickSpan(urlStr, names[i]);
                span.setSpan(myClickSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                LogU.getInstance("Kyzh").e("出现隐私政策崩溃" + e.getMessage());
            }
        }

        mTextView.setText(span);
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Holds the URL and browser title for one link. A click opens the page from ActivityUitls'
     * current top activity rather than from a Context captured when the span was made.
     */
    public static class MyClickSpan extends ClickableSpan {
        private String url;
        private String name;

        public MyClickSpan(String url, String name) {
            this.url = url;
            this.name = name;
        }

        @Override
        public void onClick(View widget) {
            BrowserActivity.start(ActivityUitls.getTopActivity(), name, url);

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(StyleUtil.getBtnBgColor());
            ds.setUnderlineText(false);            /*去掉下划线*/
        }
    }
}
