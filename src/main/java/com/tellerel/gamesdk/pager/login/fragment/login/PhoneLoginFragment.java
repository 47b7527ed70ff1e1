/*
 * Runs phone login in two steps. sendCode asks the server to send a code and keeps the returned id
 * in codeId. login then sends the phone, the code and codeId through AppLoginService. On success,
 * the SDK token and user id go into SdkConfig, and a posted Nav leads either to the small-account
 * list or to real-name verification. Each button is disabled while its request runs and enabled
 * again on either answer.
 */
package com.tellerel.gamesdk.pager.login.fragment.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellerel.gamesdk.AppLoginService;
import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.SmallListApi;
import com.tellerel.gamesdk.base.BaseFragment;
import com.tellerel.gamesdk.beans.LoginBean;
import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.MyCountDownTimer;
import com.tellerel.gamesdk.utils.NavUtils;
import com.tellerel.gamesdk.utils.StyleUtil;
import com.tellerel.gamesdk.utils.ToastUtils;
import com.tellerel.gamesdk.utils.eventbus.EventBus;

/**
 * Phone login (SDK1000): phone number, SMS code (sendCode type "1"), then login.
 */
public class PhoneLoginFragment extends BaseFragment {
    private EditText phoneInput;
    private EditText codeInput;
    private TextView codeButton;
    private TextView loginButton;
    /** id of the sent code, returned by sendCode */
    private String codeId = "";
    /**
     * Created in onViewCreated and bound to codeButton. onDestroy cancels it and clears the field.
     */
    private MyCountDownTimer countDownTimer;

    public static PhoneLoginFragment newInstance() {
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_phonelogin"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneInput = view.findViewById(CPResourceUtil.getId("edtPhone"));
        codeInput = view.findViewById(CPResourceUtil.getId("edtCode"));
        codeButton = view.findViewById(CPResourceUtil.getId("tvCode"));
        loginButton = view.findViewById(CPResourceUtil.getId("tvLogin"));
        TextView userLoginText = view.findViewById(CPResourceUtil.getId("tvUserLogin"));
        countDownTimer = new MyCountDownTimer(getActivity(), codeButton, 60000, 1000);
        StyleUtil.setTextStyle(codeButton);
        StyleUtil.setTextStyle(loginButton);

        codeButton.setOnClickListener(v -> sendCode());
        loginButton.setOnClickListener(v -> login());
        userLoginText.setOnClickListener(v ->
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("账号登录", NavUtils.userLogin).build())));
    }

    private void sendCode() {
        String phone = phoneInput.getText().toString().trim();
        // The layout must give each field a hint, because the hint text is shown as the toast when
        // the field is empty.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showL(getActivity(), phoneInput.getHint().toString());
            return;
        }
        // Disabled while the request is in flight, so a double tap sends one request.
        codeButton.setEnabled(false);
        SmallListApi.sendCode(phone, "1", new RequestListener<String>() {
            @Override
            public void onSuccess(String s) {
                codeButton.setEnabled(true);
                // The countdown starts only after the server accepts the request. On error the
                // button is only enabled again.
                countDownTimer.start();
                // A later send overwrites codeId, so login always uses the id of the newest code.
                codeId = s;
            }

            @Override
            public void error(String msg) {
                codeButton.setEnabled(true);
                ToastUtils.showL(getActivity(), msg);
            }
        });
    }

    private void login() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showL(getActivity(), phoneInput.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showL(getActivity(), codeInput.getHint().toString());
            return;
        }
        // codeId stays empty until a send succeeds, so login cannot be attempted without first
        // requesting a code.
        if (TextUtils.isEmpty(codeId)) {
            ToastUtils.showL(getActivity(), "请先获取验证码");
            return;
        }
        // Disabled until the answer arrives, so a double tap makes one login request.
        loginButton.setEnabled(false);
        AppLoginService.loginByPhone(phone, code, codeId, new RequestListener<LoginBean.Data>() {
            @Override
            public void onSuccess(LoginBean.Data loginData) {
                loginButton.setEnabled(true);
                // The token is stored before navigating because RequestUtils.send adds
                // SdkConfig.sdkToken to every later request whenever it is not empty.
                SdkConfig.sdkToken = loginData.getSdk_token();
                SdkConfig.userId = loginData.getUid();
                // An idcard_verify of 1 goes on to small-account choice. Any other value, 0
                // included, opens real-name verification with setO("0").
                if (loginData.getIdcard_verify() == 1) {
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", NavUtils.smallLList).build()));
                } else {
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", NavUtils.verify).setO("0").build()));
                }
            }

            @Override
            public void error(String msg) {
                loginButton.setEnabled(true);
                ToastUtils.showL(getActivity(), msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
