/*
 * Runs the phone-binding screen as a small state machine over mode: with no bound number the user
 * binds a new one, otherwise they first verify the bound number and are then moved on to entering
 * a replacement. The code button asks SmallListApi to send a code, to the typed number in modes 0
 * and 2 or to the bound number in mode 1, and keeps the returned id in codeId. The confirm button
 * needs that id and the typed code, plus a typed number outside mode 1. updateView swaps the title
 * and shows either the masked bound number or the phone input, and on entering mode 2 discards the
 * old code and id.
 */
package com.tellerel.gamesdk.pager.weal.fragment.bindphone;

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
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.pager.weal.KyzhWealActivity;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.MyCountDownTimer;
import com.tellerel.gamesdk.utils.ToastUtils;
import com.tellerel.gamesdk.utils.ViewUtils;
import com.tellerel.gamesdk.utils.eventbus.EventBus;
import com.tellerel.gamesdk.weight.TitleView;

public class PhoneFragment extends BaseFragment {

    private TitleView titleView;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView codeButton;
    private TextView sureButton;
    private TextView phoneLabel;
    // 0是未绑定，1是验证，2是修改
    private int mode = 0;
    /**
     * Id returned by the last successful sendCode; it is empty until a code is requested and is
     * emptied again on entering mode 2, and the confirm handler refuses to submit while it is
     * empty.
     */
    private String codeId = "";
    /**
     * Bound number taken from the Nav content; an empty value selects mode 0 in onViewCreated.
     */
    private String phone;

    /** 倒计时 */
    private MyCountDownTimer countDownTimer;

    /**
     * onViewCreated reads getArguments() without a null check, so the fragment has to be built
     * here with the Nav stored under the same "nav" key.
     */
    public static PhoneFragment newInstance(Nav nav) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("nav", nav);
        PhoneFragment fragment = new PhoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_phone"), container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Nav nav = (Nav) getArguments().getSerializable("nav");
        titleView = view.findViewById(CPResourceUtil.getId("titleView"));
        phoneLabel = view.findViewById(CPResourceUtil.getId("tvPhone"));
        codeButton = view.findViewById(CPResourceUtil.getId("tvCode"));
        phoneInput = view.findViewById(CPResourceUtil.getId("edtPhone"));
        codeInput = view.findViewById(CPResourceUtil.getId("edtCode"));
        sureButton = view.findViewById(CPResourceUtil.getId("tvSure"));
        // Read before the mode is chosen below, since both the mode and the masked label in mode 1
        // depend on it.
        phone = nav.getContent();

        //倒计时（最大时间，时间间隔）
        countDownTimer = new MyCountDownTimer(getActivity(), codeButton, 6000, 1000);

        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nav decides how to leave: pop back to the previous fragment, otherwise close the
                // whole host, either by finishing KyzhWealActivity or by posting
                // close_float_dialog for another host to handle.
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

        // Nothing here switches back to mode 0, so a screen opened with a bound number runs mode 1
        // and then mode 2.
        mode = TextUtils.isEmpty(phone) ? 0 : 1;
        updateView();
        setListeners();
    }

    private void setListeners() {
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so input made only of spaces counts as empty and shows the input's hint
                // as the prompt.
                String inputPhone = phoneInput.getText().toString().trim();
                // 未绑定或者修改，则使用输入的手机号
                if (mode == 0) {
                    if (TextUtils.isEmpty(inputPhone)) {
                        ToastUtils.showL(getContext(), phoneInput.getHint().toString());
                        return;
                    }
                    // Disabled until the request answers, so repeated taps cannot send several
                    // codes at once; both callbacks enable it again.
                    codeButton.setEnabled(false);
                    SmallListApi.sendCode(inputPhone, "1", new RequestListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            codeButton.setEnabled(true);
                            // onDestroy sets the timer to null, so a reply that arrives after the
                            // fragment is destroyed skips starting the countdown.
                            if (countDownTimer != null) countDownTimer.start();
                            codeId = s;
                        }

                        @Override
                        public void error(String msg) {
                            codeButton.setEnabled(true);
                            ToastUtils.showL(getActivity(), msg);
                        }
                    });
                } else if (mode == 2) {
                    if (TextUtils.isEmpty(inputPhone)) {
                        ToastUtils.showL(getContext(), phoneInput.getHint().toString());
                        return;
                    }
                    codeButton.setEnabled(false);
                    SmallListApi.sendCode(inputPhone, "1", new RequestListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            codeButton.setEnabled(true);
                            if (countDownTimer != null) countDownTimer.start();
                            codeId = s;
                        }

                        @Override
                        public void error(String msg) {
                            codeButton.setEnabled(true);
                            ToastUtils.showL(getActivity(), msg);
                        }
                    });
                } else {
                    // 否则使用绑定的手机号
                    codeButton.setEnabled(false);
                    // Mode 1 sends to the bound number with type "2", whereas modes 0 and 2 send
                    // to the typed number with type "1".
                    SmallListApi.sendCode(phone, "2", new RequestListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            codeButton.setEnabled(true);
                            if (countDownTimer != null) countDownTimer.start();
                            codeId = s;
                        }

                        @Override
                        public void error(String msg) {
                            codeButton.setEnabled(true);
                            ToastUtils.showL(getActivity(), msg);
                        }
                    });
                }
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inputPhone = phoneInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                // Checks run in order: a typed number (not needed in mode 1, where the bound
                // number is used), then a requested code id, then the typed code. The first one
                // that fails shows a toast and stops.
                if (mode != 1 && TextUtils.isEmpty(inputPhone)) {
                    ToastUtils.showL(getContext(), phoneInput.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(codeId)) {
                    ToastUtils.showL(getContext(), "请先获取验证码");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showL(getContext(), codeInput.getHint().toString());
                    return;
                }
                sureButton.setEnabled(false);
                if (mode == 0) {
                    // With nothing bound yet, an empty string goes in the old-number slot that
                    // mode 2 fills with the bound number.
                    SmallListApi.bindPhone("", inputPhone, code, codeId, new RequestListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            sureButton.setEnabled(true);
                            ToastUtils.showL(getActivity(), s);
                            // isAdded guards the fragment manager call in case the fragment was
                            // detached while the request was running.
                            if (isAdded()) getFragmentManager().popBackStack();
                        }

                        @Override
                        public void error(String msg) {
                            sureButton.setEnabled(true);
                            ToastUtils.showL(getActivity(), msg);
                        }
                    });
                } else if (mode == 1) {
                    SmallListApi.verifyPhone(phone, code, codeId, new RequestListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            sureButton.setEnabled(true);
                            ToastUtils.showL(getActivity(), s);
                            // A verified bound number moves the screen to mode 2. updateView then
                            // clears the verification code and id, so the user must request a new
                            // code for the new number.
                            mode = 2;
                            updateView();
                        }

                        @Override
                        public void error(String msg) {
                            sureButton.setEnabled(true);
                            ToastUtils.showL(getActivity(), msg);
                        }
                    });
                } else {
                    // Passes the verified old number together with the newly typed one, using the
                    // code and id requested for the new number in mode 2.
                    SmallListApi.bindPhone(phone, inputPhone, code, codeId, new RequestListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            sureButton.setEnabled(true);
                            ToastUtils.showL(getActivity(), s);
                            updateView();
                            if (isAdded()) getFragmentManager().popBackStack();
                        }

                        @Override
                        public void error(String msg) {
                            sureButton.setEnabled(true);
                            ToastUtils.showL(getActivity(), msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets the title and input visibility from mode. In mode 2 it also resets the code state, so
     * it runs both on first display and after verification succeeds.
     */
    private void updateView() {
        if (mode == 0) {
            titleView.setTitle("绑定手机号", CPResourceUtil.getColorId("kyzh_font_33"), true, false);
            ViewUtils.setVisibility(false, phoneLabel);
            ViewUtils.setVisibility(true, phoneInput);
        } else if (mode == 1) {
            titleView.setTitle("手机号验证", CPResourceUtil.getColorId("kyzh_font_33"), true, false);
            ViewUtils.setVisibility(true, phoneLabel);
            ViewUtils.setVisibility(false, phoneInput);
            // Keeps the first three and last four characters, so "12345678901" shows as
            // "123****8901". phone must have at least four characters for both substrings to be in
            // range.
            phoneLabel.setText("您当前绑定的手机号为" + phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        } else {
            titleView.setTitle("修改手机号", CPResourceUtil.getColorId("kyzh_font_33"), true, false);
            // Emptying the code field and codeId stops a code from verifying the old number being
            // submitted for the new one.
            codeInput.setText("");
            codeId = "";
            ViewUtils.setVisibility(false, phoneLabel);
            ViewUtils.setVisibility(true, phoneInput);
            if (countDownTimer != null) {
                // Calls the timer's tick with zero time left and then its finish callback, so
                // their effect on the code button happens now instead of when the old countdown
                // runs out.
                countDownTimer.onTick(0);
                countDownTimer.onFinish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁计时器
        if (countDownTimer != null) {
            // Cancelled and set to null together; the null is what the send callbacks check before
            // starting the timer.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
