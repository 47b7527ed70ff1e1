/*
 * Provides the account-and-password login form. onViewCreated looks up views by resource name,
 * then sets the agreement text, attaches listeners and binds configuration. bindData hides
 * optional entries according to SdkConfig.config and shows a drop-down icon when saved accounts
 * exist. The login button and picking a saved account both go through login(), which checks the
 * agreement box and empty fields, disables the button during the request and saves the account
 * either way. Moves to other screens are posted on the event bus as JSON-serialized Nav objects,
 * the format KyzhLoginActivity.onMessage decodes.
 */
package com.tellerel.gamesdk.pager.login.fragment.login;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellerel.gamesdk.base.BaseFragment;
import com.tellerel.gamesdk.beans.LoginBean;
import com.tellerel.gamesdk.beans.MemberUserBean;
import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.AppLoginService;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.ImageUtils;
import com.tellerel.gamesdk.utils.NavUtils;
import com.tellerel.gamesdk.utils.PactUtils;
import com.tellerel.gamesdk.utils.RequestUtils;
import com.tellerel.gamesdk.utils.StyleUtil;
import com.tellerel.gamesdk.utils.ToastUtils;
import com.tellerel.gamesdk.utils.account.AccountUtils;
import com.tellerel.gamesdk.utils.dialog.AccountPop;
import com.tellerel.gamesdk.utils.dialog.QuickDialog;
import com.tellerel.gamesdk.utils.eventbus.EventBus;

import java.util.ArrayList;

public class UserLoginFragment extends BaseFragment {


    /**
     * 用户名输入框
     */
    public EditText userInput;
    /**
     * 包含一键登录
     */
    public LinearLayout appLoginLayout;
    /**
     * 一键登录图标
     */
    public ImageView fastLoginIcon;
    /**
     * 密码输入框
     */
    public EditText passwordInput;
    /**
     * 注册文本
     */
    public TextView registerText;
    /**
     * 登录按钮
     */
    public TextView loginButton;
    /**
     * 同意用户协议勾选框
     */
    public CheckBox agreeCheckBox;
    /**
     * Receives the clickable agreement and privacy text that PactUtils.setSpan installs.
     */
    public TextView agreementText;
    /**
     * Shown only when the mobile login flag in SdkConfig.config is true.
     */
    public TextView phoneLoginText;


    //创建这个类实例
    public static UserLoginFragment newInstance() {

        // The arguments bundle is empty; the fragment reads nothing from it.
        Bundle args = new Bundle();
        UserLoginFragment fragment = new UserLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is resolved by name at run time, and attachToRoot is false so the fragment
        // manager adds the view itself.
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_userlogin"), container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化控件
        appLoginLayout = view.findViewById(CPResourceUtil.getId("linAppLogin"));
        fastLoginIcon = view.findViewById(CPResourceUtil.getId("ivFastLogin"));
        registerText = view.findViewById(CPResourceUtil.getId("tvRegister"));
        userInput = view.findViewById(CPResourceUtil.getId("edtUser"));
        passwordInput = view.findViewById(CPResourceUtil.getId("edtPwd"));
        loginButton = view.findViewById(CPResourceUtil.getId("tvLogin"));
        agreementText = view.findViewById(CPResourceUtil.getId("tv10"));
        TextView fastLoginText = view.findViewById(CPResourceUtil.getId("tvFastLogin"));
        phoneLoginText = view.findViewById(CPResourceUtil.getId("tvPhoneLogin"));
        agreeCheckBox = view.findViewById(CPResourceUtil.getId("cbphone"));
        //初始化协议的文本
        initAgreementSpan();
        // The order matters: all views must be found first, because initListeners and bindData
        // dereference these fields without null checks.
        initListeners();
        bindData();
    }


    public final void initListeners() {
        userInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Index 2 of the compound drawables array is the right-hand drawable (left, top,
                // right, bottom). Without one there is no icon to hit-test.
                Drawable drawable = userInput.getCompoundDrawables()[2];
                if (drawable == null) {
                    //控件右方未设置图片
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The touch counts as on the icon when it lands within the icon's width from
                    // the right padding. For example, width 600, padding 20 and icon 48 give a
                    // threshold of x > 532.
                    if (event.getX() > userInput.getWidth() - userInput.getPaddingRight() - drawable.getIntrinsicWidth()) {
                        //点击在右侧图片之内，弹出已保存的账号列表
                        ArrayList<MemberUserBean> save = AccountUtils.getSave();
                        // The popup opens only when at least one saved account exists.
                        if (save != null && save.size() > 0) {
                            AccountPop.showListPop(save, userInput, getContext(), new RequestListener() {
                                @Override
                                public void error(String msg) {
                                    // When the popup reports an error, the right icon is removed,
                                    // so later touches return early at the null-drawable check.
                                    userInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                }

                                @Override
                                public void onSuccess(Object item) {
                                    // Only MemberUserBean items start the confirm dialog; anything
                                    // else is ignored.
                                    if (item instanceof MemberUserBean) {
                                        MemberUserBean member = (MemberUserBean) item;
                                        new QuickDialog.Builder()
                                                .setContent("是否使用此账号")
                                                .setRightText("确定")
                                                .setSureListener(new QuickDialog.buttonClick() {
                                                    @Override
                                                    public void click(AlertDialog quickDialog) {
                                                        // Saved passwords are stored encrypted with aesEcb,
                                                        // so they are decoded here. login() encrypts them
                                                        // again when saving.
                                                        login(member.getName(), RequestUtils.aesEcbDecode(member.getPassword()));
                                                        quickDialog.dismiss();
                                                    }
                                                })
                                                .build(getContext()).show();
                                    }

                                }
                            });
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor placement.
                return false;
            }
        });

        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Drawable drawable = passwordInput.getCompoundDrawables()[2];
                if (drawable == null) {
                    //控件右方未设置图片
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() > passwordInput.getWidth() - passwordInput.getPaddingRight() - drawable.getIntrinsicWidth()) {
                        // Compares against the singleton instance. The first tap shows the
                        // password as plain text and swaps to the hide icon; the next tap masks it
                        // again.
                        if (passwordInput.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
                            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            passwordInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, CPResourceUtil.getDrawableId("kyzh_ic_hidepassword"), 0);
                        } else {
                            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            passwordInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, CPResourceUtil.getDrawableId("kyzh_ic_showpassword"), 0);
                        }

                    }
                }
                // Returning false lets normal text editing continue.
                return false;
            }
        });
        registerText.setOnClickListener(view -> {
            // Unlike the post-login navigations, these three posts leave the back setting at the
            // builder default.
            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("注册", NavUtils.register).build()));
        });

        appLoginLayout.setOnClickListener(v -> {
            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("一键登录", NavUtils.fastLogin).build()));
        });

        phoneLoginText.setOnClickListener(view -> {
            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("手机号登录", NavUtils.phoneLogin).build()));
        });

        loginButton.setOnClickListener(view -> {
            // Input is trimmed, so an account or password of only spaces counts as empty in
            // login().
            login(userInput.getText().toString().trim(), passwordInput.getText().toString().trim());
        });
    }

    /**
     * 设置View是否可见
     */
    public final void setViewVisible(View view, Boolean visible) {
        // The Boolean is unboxed, so a null config flag throws a NullPointerException. GONE also
        // removes the view from layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 普通登录
     */
    public final void login(String account, String password) {
        // The checks run in order: agreement first, then account, then password. Each failure
        // toasts and returns before any request is made.
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showL(getContext(), "请先阅读用户协议与隐私政策");
            return;
        }
        if (TextUtils.isEmpty(account)) {
            // The field's hint doubles as the error prompt.
            ToastUtils.showL(getActivity(), userInput.getHint().toString());
            return;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showL(getActivity(), passwordInput.getHint().toString());
            return;
        }
        // Disabling the button blocks repeated submits until a callback enables it again.
        loginButton.setEnabled(false);
        //普通登录
        AppLoginService.login(account, password, new RequestListener<LoginBean.Data>() {
            @Override
            public void onSuccess(LoginBean.Data loginData) {
                loginButton.setEnabled(true);
                SdkConfig.sdkToken = loginData.getSdk_token();
                SdkConfig.userId = loginData.getUid();
                //保存用户数据
                AccountUtils.save(account, RequestUtils.aesEcb(password), false);

                // Only an idcard_verify of 1 skips identity verification. Any other value opens
                // the verification screen with setO("0").
                if (loginData.getIdcard_verify() == 1) {
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", NavUtils.smallLList).build()));
                } else {
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", NavUtils.verify).setO("0").build()));
                }
            }

            @Override
            public void error(String msg) {
                // The account is saved even when login fails, so the drop-down list can offer it
                // later.
                AccountUtils.save(account, RequestUtils.aesEcb(password), true);
                ToastUtils.showL(getActivity(), msg);
                loginButton.setEnabled(true);
            }
        });
    }

    /**
     * 初始化用户协议与隐私政策文本
     */
    public final void initAgreementSpan() {
        // Must run after agreementText is found, and PactUtils needs the host activity.
        PactUtils.setSpan(getActivity(), agreementText);
    }

    /**
     * 绑定数据
     */
    public final void bindData() {
        StyleUtil.setTextStyle(loginButton);
        // The fast-login entry shows the configured app icon.
        ImageUtils.loadImage(getActivity(), SdkConfig.config.getAppicon(), fastLoginIcon);
        // Each optional entry follows its own flag in SdkConfig.config.getLogin().
        setViewVisible(appLoginLayout, SdkConfig.config.getLogin().getApp());
        setViewVisible(phoneLoginText, SdkConfig.config.getLogin().getMobile());
        setViewVisible(registerText, SdkConfig.config.getLogin().getUsername());
        ArrayList<MemberUserBean> save = AccountUtils.getSave();
        if (save != null && save.size() > 0) {
            // The drop-down icon appears only when saved accounts exist, and it is the icon the
            // userInput touch listener hit-tests. With no icon, touches return early.
            userInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, CPResourceUtil.getDrawableId("kyzh_ic_down"), 0);
        } else {
            userInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

}
