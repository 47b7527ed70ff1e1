/*
 * Shows, once, a privacy-agreement dialog built entirely in code and reports the user's choice to
 * an InitListener. When SPUtils says the first-show flag is not set, showPact calls success at
 * once and builds nothing. Otherwise it lays out a title, a scrolling agreement text with linked
 * terms, and two buttons. The text and URLs come from optional policy JSON. A single static
 * AlertDialog reference is shared by showPact and dismissPactDialog. Agreeing stores the flag,
 * reports success and closes the dialog; rejecting reports an error and ends the process.
 */
package com.tellerel.gamesdk.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellerel.gamesdk.beans.PolicyBean;
import com.tellerel.gamesdk.listener.InitListener;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.PactUtils;
import com.tellerel.gamesdk.utils.SPUtils;
import com.tellerel.gamesdk.utils.ViewUtils;
import com.tellerel.gamesdk.utils.log.LogU;

public class PactDialog {
    /**
     * Holds at most one dialog at a time; showPact replaces it on each call.
     */
    public static AlertDialog dialog;


    public static void dismissPactDialog() {
        // The reference is cleared only when the dialog is showing, so a hidden dialog stays
        // stored.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void showPact(Context context, String policyJson, InitListener listener) {
        if (!SPUtils.getSPFirstShow()) {
            listener.success();
            return;
        }

        LinearLayout ll_content = new LinearLayout(context);
        ll_content.setBackgroundColor(Color.WHITE);
        // The outer panel is a fixed 300 by 600 dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils.dpToPx(context, 300), ViewUtils.dpToPx(context, 600));
        ll_content.setLayoutParams(layoutParams);

        ll_content.setOrientation(LinearLayout.VERTICAL);
        ll_content.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView tv_tips = new TextView(context);
        tv_tips.setWidth(ViewUtils.dpToPx(context, 300));
        tv_tips.setGravity(Gravity.CENTER);
        tv_tips.setTextSize(14);
        tv_tips.setText("隐私协议");
        tv_tips.setHeight(ViewUtils.dpToPx(context, 40));
        tv_tips.setTypeface(Typeface.DEFAULT_BOLD);
        tv_tips.setTextColor(Color.BLACK);
        ll_content.addView(tv_tips);

        ScrollView scrollView = new ScrollView(context);

        TextView tv_content = new TextView(context);

        tv_content.setWidth(ViewUtils.dpToPx(context, 300));

        // The text area is only 100 dp tall, so longer agreement text scrolls inside it while the
        // buttons stay below.
        layoutParams = new LinearLayout.LayoutParams(ViewUtils.dpToPx(context, 300), ViewUtils.dpToPx(context, 100));
        scrollView.setLayoutParams(layoutParams);
        String dialogText = "亲爱的玩家，我们非常重视您的个人信息和隐私保护,在您进入游戏前，请您务必谨慎阅读《用户协议》和《隐私政策》,并请点击“同意”开始使用我们的服务,我们将严格按照您同意的各项条款使用您的个人信息,以便为您提供更好的服务。";
        String pactUrl = "";
        String userUrl = "";
        // With empty JSON or a parse failure, the default text and empty URLs are kept. A present
        // but empty dialogtext also keeps the default; for example {"dialogtext":""} shows the
        // built-in text. The URL fields are copied as they are and may be null.
        if (!TextUtils.isEmpty(policyJson)) {
            try {
                PolicyBean bean = new Gson().fromJson(policyJson, PolicyBean.class);
                dialogText = TextUtils.isEmpty(bean.dialogtext) ? dialogText : bean.dialogtext;
                pactUrl = bean.pacturl;
                userUrl = bean.userurl;

            } catch (Exception e) {
                LogU.getInstance("").e("错误，"+e.getMessage());
                e.printStackTrace();
            }

        }
        tv_content.setPadding(10, 0, 10, 20);
        tv_content.setTextSize(12);
        tv_content.setText(dialogText);
        // Called after the final text is set, passing both URLs.
        PactUtils.setSpanPact(context, tv_content, pactUrl, userUrl);
        tv_content.setTypeface(Typeface.DEFAULT_BOLD);
        tv_content.setTextColor(Color.BLACK);
        tv_content.setNestedScrollingEnabled(true);
        scrollView.addView(tv_content);
        ll_content.addView(scrollView);

        LinearLayout linearLayout = new LinearLayout(context);
        layoutParams = new LinearLayout.LayoutParams(ViewUtils.dpToPx(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.setOrientation(LinearLayout.HORIZONTAL);


        TextView btnReject = new TextView(context);
        // Two 150 dp buttons fill the 300 dp row exactly.
        btnReject.setWidth(ViewUtils.dpToPx(context, 150));
        btnReject.setGravity(Gravity.CENTER);
        btnReject.setTextSize(14);
        btnReject.setText("拒绝");
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.error();
                // The error callback runs first, then the whole process is ended.
                System.exit(0);
            }
        });

        btnReject.setTextColor(Color.BLACK);
        btnReject.setHeight(ViewUtils.dpToPx(context, 40));
        TextView btnAgree = new TextView(context);
        btnAgree.setWidth(ViewUtils.dpToPx(context, 150));
        btnAgree.setGravity(Gravity.CENTER);
        btnAgree.setTypeface(Typeface.DEFAULT_BOLD);
        btnAgree.setTextColor(Color.BLACK);
        btnAgree.setTextSize(14);
        btnAgree.setHeight(ViewUtils.dpToPx(context, 40));
        btnAgree.setText("同意");
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before success runs, and the dialog is closed last.
                SPUtils.setSPFirstShow();
                listener.success();
                dismissPactDialog();
            }
        });
        linearLayout.addView(btnReject);
        linearLayout.addView(btnAgree);
        ll_content.addView(linearLayout);
        // Any earlier dialog is dismissed before a new one is created.
        if (dialog != null){
            dismissPactDialog();
        }
        // With setCancelable(false), back presses and outside taps cannot close the dialog; only
        // the two buttons end it.
        dialog = new AlertDialog.Builder(context, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
                .setView(ll_content)
                .setCancelable(false).create();
        dialog.show();
    }


}
