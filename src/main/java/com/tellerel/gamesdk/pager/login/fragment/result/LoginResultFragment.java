/*
 * Shows the logged-in account's avatar and name from SdkConfig, then reports the login after a
 * delay. Two seconds later a message on LoginHandler reports the current small account's token and
 * uid to the account listener, or reports an error, and on success finishes the host activity.
 * Tapping switch, or leaving the view, removes the pending message so that nothing is reported.
 * When the configured tiao_time is above zero, loading the result also starts KyzhService.
 */
package com.tellerel.gamesdk.pager.login.fragment.result;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.base.BaseFragment;
import com.tellerel.gamesdk.init.KyzhManager;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.ImageUtils;
import com.tellerel.gamesdk.utils.StyleUtil;
import com.tellerel.gamesdk.utils.log.LogU;
import com.tellerel.gamesdk.utils.service.KyzhService;

import java.lang.ref.WeakReference;

public class LoginResultFragment extends BaseFragment {
    /**
     * Created in onViewCreated before loadResultData, which posts message 1 on it; that message is
     * the delayed login hand-off.
     */
    public LoginHandler handler;
    public TextView nameView;
    public ImageView avatarView;
    public TextView switchView;
    public TextView tipView;

    public LoginResultFragment() {
    }

    public static LoginResultFragment newInstance() {
        Bundle args = new Bundle();

        LoginResultFragment fragment = new LoginResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_loginresult"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nameView = view.findViewById(CPResourceUtil.getId("tvName"));
        avatarView = view.findViewById(CPResourceUtil.getId("head"));
        switchView = view.findViewById(CPResourceUtil.getId("tvSwitch"));
        tipView = view.findViewById(CPResourceUtil.getId("tip"));

        handler = new LoginHandler(this);

        loadResultData();
        applyTextColor();
        bindSwitchClick();
    }

    @Override
    public void onDestroyView() {
        // a screen left within the two seconds hands no login on
        handler.removeMessages(1);
        super.onDestroyView();
    }

    /**
     * 切换
     */
    public final void bindSwitchClick() {
        switchView.setOnClickListener(v -> {
            // The pending message is removed before popping back, so switching accounts never
            // reports the one shown here.
            handler.removeMessages(1);
            getFragmentManager().popBackStack();
        });
    }

    /**
     * 登录结果
     */
    public final void loadResultData() {
        ImageUtils.loadImage(getActivity(), SdkConfig.avatarUrl, avatarView);
        nameView.setText(SdkConfig.accountName);
        // The 2000 ms delay is how long the result stays on screen before the hand-off runs.
        handler.sendEmptyMessageDelayed(1, 2000L);
        // A tiao_time of zero or less only logs that the heartbeat is off and starts no service.
        if (SdkConfig.config.getTiao_time() > 0) {
            Intent intent = new Intent(getActivity(), KyzhService.class);
            LogU.getInstance("kyzh").d("开启心跳");
            getActivity().startService(intent);
        } else {
            LogU.getInstance("kyzh").d("心跳关闭");
        }
    }

    public final void applyTextColor() {
        switchView.setTextColor(StyleUtil.getBtnBgColor());
        tipView.setTextColor(StyleUtil.getBtnBgColor());
    }

    /**
     * A static class with a weak reference means a pending message does not keep the fragment
     * alive.
     */
    public static class LoginHandler extends Handler {
        public WeakReference<LoginResultFragment> fragmentRef;

        public LoginHandler(LoginResultFragment frag) {
            this.fragmentRef = new WeakReference<>(frag);
        }

        @Override
        public void handleMessage(Message msg) {
            // get() returns null once the fragment has been collected, which leads to the generic
            // failure branch.
            LoginResultFragment fragment = this.fragmentRef.get();
            super.handleMessage(msg);
            if (fragment != null) {
                SdkConfig.loggedIn = true;
                SdkConfig.loggedIn = true;

                // Success needs a current small account with a non-empty token; its token and uid
                // are passed to the listener.
                if (SdkConfig.currentSmallAccount != null && !TextUtils.isEmpty(SdkConfig.currentSmallAccount.getToken())) {
                    KyzhManager.getInstance().accountListener.success(SdkConfig.currentSmallAccount.getToken(), SdkConfig.currentSmallAccount.getUid());
                } else {
                    // Returning here skips finish(), so the activity stays open after the error is
                    // reported, although loggedIn has already been set.
                    KyzhManager.getInstance().accountListener.error("登录失败，xt异常");
                    LogU.getInstance("kyzh").e("登录失败，xt异常");
                    return;
                }

            } else {
                // If the fragment is gone, the listener gets a plain failure and no activity is
                // finished.
                KyzhManager.getInstance().accountListener.error("登录失败");
                return;
            }

            // Reached only on the success branch.
            fragment.getActivity().finish();
        }
    }
}
