/*
 * Keeps the SDK session alive by sending heartbeat requests from a main-looper handler and tearing
 * down login state when the server or repeated failures call for it. onStartCommand posts message
 * 0, the handler turns it into sendHeartbeat, and the reply callback either posts the next 0 after
 * the configured interval, exits the process, or clears data and posts message 1 carrying the
 * server text for a dialog. The isRunning flag stops further scheduling, and errorNum counts
 * consecutive failed requests.
 */
package com.tellerel.gamesdk.utils.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tellerel.gamesdk.beans.Code;
import com.tellerel.gamesdk.init.KyzhManager;
import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.SessionManager;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.AppLoginService;
import com.tellerel.gamesdk.utils.ActivityUitls;
import com.tellerel.gamesdk.utils.SPUtils;
import com.tellerel.gamesdk.utils.dialog.QuickDialog;
import com.tellerel.gamesdk.utils.log.LogU;

/**
 * Runs the heartbeat loop: each successful reply with code 1, and each failed request, schedules
 * the next beat while the service is running.
 */
public class KyzhService extends Service {
    private Handler handler;
    /**
     * Consecutive failed requests; any successful reply resets it to zero.
     */
    private int errorNum;
    private int num = 0;
    /**
     * Boxed flag set true in onCreate, which runs before onStartCommand posts the first beat, so
     * the callbacks unbox a non-null value.
     */
    private Boolean isRunning;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 发送心跳
     */
    private void sendHeartbeat() {
        LogU.getInstance("心跳").e("心跳发送心跳");
        // After four failures in a row errorNum is 4, so this send finishes the Kyzh activities,
        // clears the session and stops the service without posting another beat.
        if (errorNum > 3) {
            LogU.getInstance("心跳").e("心跳发送异常 ");
            ActivityUitls.finishAllKyzhActivity();
            clearData();
            stopSelf();
            return;
        }
        //如果用户token为空，清除数据
        if (TextUtils.isEmpty(SdkConfig.sdkToken)) {
            // Returns without rescheduling, so the loop stays idle until a later start command
            // posts a new beat.
            clearData();
            return;
        }
        AppLoginService.heartbeat(new RequestListener<Code>() {
            @Override
            public void error(String errorMsg) {
                errorNum++;
                // a failed beat is tried again after the interval; more than three in a row end it
                if (isRunning) {
                    // The configured interval is multiplied by 1000 for the millisecond delay, so
                    // 30 waits 30000 ms.
                    handler.sendEmptyMessageDelayed(0, SdkConfig.config.getTiao_time() * 1000);
                }
            }

            @Override
            public void onSuccess(Code c) {
                errorNum = 0;
                LogU.getInstance("心跳").e("心跳c:" + c);
                switch (c.getCode()) {
                    case 1:
                        if (isRunning) {
                            handler.sendEmptyMessageDelayed(0, SdkConfig.config.getTiao_time() * 1000);
                        }
                        break;
                    // Code 2 clears the session and ends the whole process without showing
                    // anything.
                    case 2:
                        isRunning = false;
                        clearData();
                        System.exit(0);
                        break;
                    // Any other code logs the user out, stops rescheduling and, one second later,
                    // posts message 1 with the server's message so the handler shows the choice
                    // dialog.
                    default:
                        isRunning = false;
                        ActivityUitls.finishAllKyzhActivity();
                        try {
                            SessionManager.setLoginState(0);
                            clearData();
                        } catch (Exception e) {
                            LogU.getInstance("心跳").e("aaaaaaa" + e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = c.getMessage();
                        handler.sendMessageDelayed(message, 1000);

                }
            }
        });
    }

    /**
     * Resets the in-memory session fields and stored preferences, stops this service through the
     * top activity, then notifies the logout listener. A failure to stop the service is only
     * logged, so the listener is still notified.
     */
    public void clearData() {
        SdkConfig.sdkToken = "";
        SdkConfig.currentSmallAccount = null;
        SdkConfig.userId = "";
        SdkConfig.loggedIn = false;
        SPUtils.clean();
        LogU.getInstance("Kyzh").i("sdk 内部使用 接入方不要用");
        try {
            ActivityUitls.getTopActivity().stopService(new Intent(ActivityUitls.getTopActivity(), KyzhService.class));
        } catch (Exception e) {
            LogU.getInstance("").e("关闭服务出现崩溃了" + e.getMessage());
        }
        KyzhManager.getInstance().logoutListener.success();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        LogU.getInstance("心跳").d("心跳时间是" + SdkConfig.config.getTiao_time());
        isRunning = true;
        // Runs on the main looper so beats and the dialog execute on the UI thread; message 1
        // shows the server text, any other what value sends a beat.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 1) {
                    sendHeartbeat();
                } else {
                    new QuickDialog.Builder()
                            .setContent(msg.obj.toString())
                            .setLeftText("退出游戏")
                            .setRightText("确定")
                            .setSureListener(new QuickDialog.buttonClick() {
                                @Override
                                public void click(AlertDialog dialog) {
                                    // Confirming only clears the session; the other button ends
                                    // the process.
                                    clearData();
                                    dialog.dismiss();
                                }
                            })
                            .setCancleListener(new QuickDialog.buttonClick() {
                                @Override
                                public void click(AlertDialog dialog) {
                                    System.exit(0);
                                }
                            })
                            .build(ActivityUitls.getTopActivity()).show();
                }
            }
        };

    }


    @Override
    public void onDestroy() {
        Log.e("TAG", "sendHeartbeat:关闭心跳11 ");
        // Keeps a request still in flight from posting another beat after the service is
        // destroyed.
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command posts an immediate beat; START_STICKY asks the system to recreate the
        // service if its process is killed.
        handler.sendEmptyMessage(0);
        return START_STICKY;
    }
}
