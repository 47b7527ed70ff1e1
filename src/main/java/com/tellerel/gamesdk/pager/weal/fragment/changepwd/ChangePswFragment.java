/*
 * Runs the change-password screen for an account with a bound phone. A code is sent to that bound
 * number, then the typed code, its returned id and a new password go to
 * SmallListApi.changePassword. With no bound number the screen shows a toast and leaves at once,
 * before any view lookup or listener setup. A successful change clears SDK data and acts as a
 * logout: a registered logout listener is notified and the screen closes, otherwise every tracked
 * SDK activity is finished and the process exits.
 */
package com.tellerel.gamesdk.pager.weal.fragment.changepwd;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tellerel.gamesdk.SmallListApi;
import com.tellerel.gamesdk.base.BaseFragment;
import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.init.KyzhManager;
import com.tellerel.gamesdk.init.KyzhSdk;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.pager.weal.KyzhWealActivity;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.MyCountDownTimer;
import com.tellerel.gamesdk.utils.ToastUtils;
import com.tellerel.gamesdk.utils.eventbus.EventBus;
import com.tellerel.gamesdk.weight.TitleView;

public class ChangePswFragment extends BaseFragment {

    private TextView phoneLabel;
    private EditText pswInput;
    private EditText codeInput;
    private TextView codeButton;
    private TextView sureButton;
    /**
     * Set only when the host is a KyzhWealActivity; otherwise it stays null, which makes the
     * onResume and onPause toggles do nothing.
     */
    private KyzhWealActivity activity;
    private String phone;
    /**
     * Null until a send succeeds; TextUtils.isEmpty treats null as empty, so confirm is refused
     * before a code is requested.
     */
    private String codeId;

    public static ChangePswFragment newInstance(Nav nav) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("nav", nav);
        ChangePswFragment fragment = new ChangePswFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_changepsw"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Nav nav = (Nav) getArguments().getSerializable("nav");

        phone = nav.getContent();
        // Without a bound number no code can be sent, so the screen leaves by the same route as
        // the close button below.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showL(getContext(), "请先绑定手机号");
            if (nav.getBack()) {
                getFragmentManager().popBackStack();
            } else {
                //如果是在KyzhWealActivity中打开的，则finish整个activity
                if (getActivity() instanceof KyzhWealActivity) {
                    getActivity().finish();
                } else {
                    EventBus.getInstance().post("close_float_dialog");
                }
            }
            // Returning here skips the view lookups and setListeners, so none of the view fields
            // or click handlers are set on this path.
            return;
        }

        if (getActivity() instanceof KyzhWealActivity) {
            activity = (KyzhWealActivity) getActivity();
        }

        TitleView titleView = view.findViewById(CPResourceUtil.getId("titleView"));
        phoneLabel = view.findViewById(CPResourceUtil.getId("tvPhone"));
        codeInput = view.findViewById(CPResourceUtil.getId("edtCode"));
        pswInput = view.findViewById(CPResourceUtil.getId("edtPsw"));
        codeButton = view.findViewById(CPResourceUtil.getId("tvCode"));
        sureButton = view.findViewById(CPResourceUtil.getId("tvSure"));
        titleView.setTitle("修改密码", CPResourceUtil.getColorId("kyzh_font_33"), true, false);

        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nav.getBack()) {
                    getFragmentManager().popBackStack();
                } else {
                    //如果是在KyzhWealActivity中打开的，则finish整个activity
                    if (getActivity() instanceof KyzhWealActivity) {
                        getActivity().finish();
                    } else {
                        EventBus.getInstance().post("close_float_dialog");
                    }
                }
            }
        });

        // Shows the first three and last four characters with four stars between; phone must have
        // at least four characters for the substrings to be in range.
        phoneLabel.setText("您当前绑定的手机号为" + phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        setListeners();
    }

    private void setListeners() {

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled while the request is running to block duplicate sends; both callbacks
                // enable it again.
                codeButton.setEnabled(false);
                SmallListApi.sendCode(phone, "2", new RequestListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        codeButton.setEnabled(true);
                        //倒计时（最大时间，时间间隔）
                        MyCountDownTimer countDownTimer = new MyCountDownTimer(getActivity(), codeButton, 6000, 1000);
                        countDownTimer.start();
                        codeId = s;
                        ToastUtils.showL(getActivity(), "获取验证码成功");
                    }

                    @Override
                    public void error(String msg) {
                        codeButton.setEnabled(true);
                        ToastUtils.showL(getActivity(), msg);
                    }
                });
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inputCode = codeInput.getText().toString().trim();
                // Checks run in order: typed code, then a requested id, then the new password, so
                // the first missing item is the one reported.
                if (TextUtils.isEmpty(inputCode)) {
                    ToastUtils.showL(getContext(), codeInput.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(codeId)) {
                    ToastUtils.showL(getContext(), "请获取验证码");
                    return;
                }
                // Trimmed, so leading and trailing spaces are never part of the new password.
                String psw = pswInput.getText().toString().trim();
                if (TextUtils.isEmpty(psw)) {
                    ToastUtils.showL(getContext(), pswInput.getHint().toString());
                    return;
                }
                sureButton.setEnabled(false);
                SmallListApi.changePassword(phone, inputCode, codeId, psw, new RequestListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        ToastUtils.showL(getActivity(), s);

                        sureButton.setEnabled(true);
                        // 密码修改成功，相当于登出
                        KyzhManager.getInstance().onCleanData();
                        if (KyzhManager.getInstance().logoutListener != null) {
                            KyzhManager.getInstance().logoutListener.success();
                            //如果是在KyzhWealActivity中打开的，则finish整个activity
                            if (getActivity() instanceof KyzhWealActivity) {
                                getActivity().finish();
                            } else {
                                EventBus.getInstance().post("close_float_dialog");
                            }
                        } else {
                            // With no logout listener registered, every activity in
                            // KyzhSdk.activitys is finished and System.exit then ends the process.
                            for (Activity act : KyzhSdk.activitys) {
                                act.finish();
                            }
                            System.exit(0);
                        }
                    }

                    @Override
                    public void error(String msg) {
                        sureButton.setEnabled(true);
                        ToastUtils.showL(getActivity(), msg);
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls setCloseEnabled(false) on the host only while this fragment is in the foreground.
        if (activity != null)
            activity.setCloseEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Enables the host's close again on pause, matching the disable in onResume.
        if (activity != null)
            activity.setCloseEnabled(true);
    }
}
