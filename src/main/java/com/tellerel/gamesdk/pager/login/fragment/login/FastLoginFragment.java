/*
 * Shows the one-tap login screen: the app icon, an app-login button, and links to the account,
 * phone and register screens. Which entries appear depends on the login flags in SdkConfig.config.
 * A link changes screens by posting a Nav as Gson JSON on the EventBus; it does not touch the
 * FragmentManager directly.
 */
package com.tellerel.gamesdk.pager.login.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.base.BaseFragment;
import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.ImageUtils;
import com.tellerel.gamesdk.utils.KyzhLoginUtils;
import com.tellerel.gamesdk.utils.NavUtils;
import com.tellerel.gamesdk.utils.StyleUtil;
import com.tellerel.gamesdk.utils.ViewUtils;
import com.tellerel.gamesdk.utils.eventbus.EventBus;

/**
 * One-tap login (SDK1002) through the platform app, with links to the other login screens.
 */
public class FastLoginFragment extends BaseFragment {

    public static FastLoginFragment newInstance() {
        FastLoginFragment fragment = new FastLoginFragment();
        // Sets an empty Bundle so getArguments() is not null. This screen takes no parameters.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is found by name through CPResourceUtil, which looks up ids in the
        // application's package at run time.
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_fastlogin"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView iconView = view.findViewById(CPResourceUtil.getId("ivIcon"));
        TextView appLoginButton = view.findViewById(CPResourceUtil.getId("tvAppLogin"));
        TextView userLoginText = view.findViewById(CPResourceUtil.getId("tvUserLogin"));
        TextView phoneLoginText = view.findViewById(CPResourceUtil.getId("tvPhoneLogin"));
        TextView registerText = view.findViewById(CPResourceUtil.getId("tvRegister"));

        StyleUtil.setTextStyle(appLoginButton);
        ImageUtils.loadImage(getActivity(), SdkConfig.config.getAppicon(), iconView);
        // The app button, phone link and register link each get their own flag from
        // SdkConfig.config.getLogin(). The account-login link gets no flag.
        ViewUtils.setVisibility(SdkConfig.config.getLogin().getApp(), appLoginButton);
        ViewUtils.setVisibility(SdkConfig.config.getLogin().getMobile(), phoneLoginText);
        ViewUtils.setVisibility(SdkConfig.config.getLogin().getUsername(), registerText);

        // App login is handed to KyzhLoginUtils with the hosting activity. This screen does not
        // wait for a result.
        appLoginButton.setOnClickListener(v -> KyzhLoginUtils.loginByApp(getActivity()));
        // Each link posts a Nav that carries a shown title and a NavUtils target. The screen that
        // receives the event does the switch.
        userLoginText.setOnClickListener(v ->
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("账号登录", NavUtils.userLogin).build())));
        phoneLoginText.setOnClickListener(v ->
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("手机号登录", NavUtils.phoneLogin).build())));
        registerText.setOnClickListener(v ->
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("注册", NavUtils.register).build())));
    }
}
