/*
 * Drives a verification-code button during a countdown. Each tick disables the button and shows
 * the seconds left, and the zero tick or onFinish re-enables it with its idle text.
 */
package com.tellerel.gamesdk.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

public class MyCountDownTimer extends CountDownTimer {
    private TextView button;
    private Activity context;
    public MyCountDownTimer(Activity context,TextView button, long millisInFuture, long countDownInterval) {
        super(60000, countDownInterval);
        this.button=button;
        this.context=context;

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors the remaining time, so 59400 ms shows 59. Any tick under 1000 ms
        // takes the zero branch, which restores the button before onFinish.
        long progress=millisUntilFinished/1000;
        if (progress==0){
            // Views are touched only while the activity is not destroyed.
            if (!context.isDestroyed())
            {
                button.setText("短信验证码");
                StyleUtil.setTextStyle(button);
                button.setEnabled(true);
            }

        }else {
            if (!context.isDestroyed())
            {
                button.setEnabled(false);
                button.setTextColor(context.getResources().getColor(CPResourceUtil.getColorId("kyzh_font_33")));
                button.setText("已发送("+progress+")");
            }
        }


    }

    @Override
    public void onFinish() {
        cancel();
        button.setText("获取验证码");
        button.setTextColor(context.getResources().getColor(CPResourceUtil.getColorId("kyzh_font_33")));
        button.setEnabled(true);
    }
}
