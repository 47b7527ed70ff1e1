/*
 * Runs a real-name verification screen whose mode comes from the integer carried in the Nav
 * argument: 0 is unverified and submits through submitVerify, 1 shows the stored name and ID card
 * read-only, and 2 clears and re-enables the fields and adds a password to change an existing
 * verification. onViewCreated reads that mode, binds views, applies styles, wires listeners, then
 * fetches the stored verification info, whose callback fills the fields and calls updateViews
 * again. Every screen change is a write to state followed by updateViews, so a new mode must be
 * handled there. While hosted in the weal activity, its close control is off between onResume and
 * onPause.
 */
package com.tellerel.gamesdk.pager.login.fragment.verify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellerel.gamesdk.SmallListApi;
import com.tellerel.gamesdk.base.BaseFragment;
import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.beans.VerifyInfoBean;
import com.tellerel.gamesdk.listener.EmptyListener;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.pager.weal.KyzhWealActivity;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.NavUtils;
import com.tellerel.gamesdk.utils.StyleUtil;
import com.tellerel.gamesdk.utils.ToastUtils;
import com.tellerel.gamesdk.utils.ViewUtils;
import com.tellerel.gamesdk.utils.dialog.VerifyDialog;
import com.tellerel.gamesdk.utils.eventbus.EventBus;

public class VerifyFragment extends BaseFragment {


    private EditText passwordEdit;
    private LinearLayout passwordLayout;
    private EditText nameEdit;
    private EditText idCardEdit;
    private TextView editLabel;
    private TextView infoText;
    private TextView info1Text;
    private TextView detailText;
    private TextView submitText;
    private ImageView backButton;


    /**
     * Server copies of the name and ID card number, kept apart from the edit fields so that
     * leaving mode 2 for mode 1 can put back the values that mode 2 cleared.
     */
    private String savedName;
    private String savedIdCard;
    // 0 未认证，1 已认证，2 修改认证（需要密码）
    private int state = 0;
    /**
     * Read from the arguments in onViewCreated; getO supplies the starting mode and getBack
     * decides whether the back button pops this fragment or finishes the activity.
     */
    private Nav nav;

    /**
     * The Nav travels as a Serializable under the key "nav", the same key onViewCreated reads, so
     * both places must change together.
     */
    public static VerifyFragment newInstance(Nav nav) {

        Bundle args = new Bundle();
        VerifyFragment fragment = new VerifyFragment();
        args.putSerializable("nav", nav);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set only when the host activity is a KyzhWealActivity; it stays null otherwise, which is why
     * onResume and onPause check it.
     */
    private KyzhWealActivity wealActivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 更新布局状态
     */
    private void updateViews() {
        // The password row exists only for mode 2, where resetVerify needs the current password.
        ViewUtils.setVisibility(state == 2, passwordLayout);
        if (state == 0) {
            ViewUtils.setVisibility(false, editLabel);
        } else if (state == 1) {
            nameEdit.setText(savedName);
            idCardEdit.setText(savedIdCard);
            nameEdit.setEnabled(false);
            idCardEdit.setEnabled(false);
            // The edit link shows only once server info has loaded and its edit flag allows it;
            // before loadVerifyInfo returns, verifyInfo is null and the link stays hidden.
            ViewUtils.setVisibility(verifyInfo == null ? Boolean.FALSE : verifyInfo.getEdit(), editLabel);
            ViewUtils.setVisibility(false, submitText);
        } else {
            // Mode 2 empties the fields so a new pair must be typed, while savedName and
            // savedIdCard keep the old pair for a return to mode 1.
            nameEdit.setText("");
            idCardEdit.setText("");
            nameEdit.setEnabled(true);
            idCardEdit.setEnabled(true);
            ViewUtils.setVisibility(false, editLabel);
            ViewUtils.setVisibility(true, submitText);
        }

    }

    private void bindListeners() {
        // Tapping the edit link switches to mode 2, showing the password row and the submit
        // button.
        editLabel.setOnClickListener((v) -> {
            state = 2;
            updateViews();
        });
        backButton.setOnClickListener(v -> {
            // When the Nav allows back, back from mode 2 only returns to mode 1 (for example 2 → 1
            // restores the saved pair) and otherwise pops the back stack; when it does not, the
            // whole activity closes.
            if (nav.getBack()) {
                if (state == 2) {
                    state = 1;
                    updateViews();
                } else getFragmentManager().popBackStack();
            } else
                getActivity().finish();
        });
        submitText.setOnClickListener(v -> {
            String name = nameEdit.getText().toString().trim();
            String cardId = idCardEdit.getText().toString().trim();
            // An empty field reports its own hint text as the toast message, so the layout hints
            // double as error messages.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showL(getActivity(), nameEdit.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(cardId)) {
                ToastUtils.showL(getActivity(), idCardEdit.getHint().toString());
                return;
            }
            // Disabled to block double submission while a request is pending; the empty-password
            // branch and every success and error callback turn it back on.
            submitText.setEnabled(false);
            if (state == 2) {
                String pwd = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    submitText.setEnabled(true);
                    ToastUtils.showL(getActivity(), passwordEdit.getHint().toString());
                    return;
                }
                // The change request sends the new pair plus the password; on success the server
                // message is shown and the screen leaves, popping if the activity's back stack has
                // entries and finishing the activity otherwise.
                SmallListApi.resetVerify(name, cardId, pwd, new RequestListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        submitText.setEnabled(true);
                        ToastUtils.showL(getActivity(), data);
                        if (getActivity().getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStack();
                        } else
                            getActivity().finish();
                    }

                    @Override
                    public void error(String error) {
                        submitText.setEnabled(true);
                        ToastUtils.showL(getActivity(), error);
                    }
                });
            } else {
                SmallListApi.submitVerify(name, cardId, new RequestListener<String>() {
                    @Override
                    public void onSuccess(String notice) {
                        submitText.setEnabled(true);
                        // After a first verification, dismissing the success dialog posts a
                        // JSON-serialized Nav for the small-account list with back disabled, so
                        // navigation depends on an EventBus subscriber parsing that JSON.
                        VerifyDialog.showSuccessDialog(getActivity(), new EmptyListener() {
                            @Override
                            public void notice() {
                                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", NavUtils.smallLList).setBack(false).build()));
                            }
                        });
                    }

                    @Override
                    public void error(String error) {
                        submitText.setEnabled(true);
                        ToastUtils.showL(getActivity(), error);
                    }
                });
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by name at runtime through CPResourceUtil rather than a
        // generated resource id.
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_verify"), container, false);
    }

    private void loadVerifyInfo() {
        SmallListApi.getVerifyInfo(new RequestListener<VerifyInfoBean.Data>() {
            @Override
            public void onSuccess(VerifyInfoBean.Data data) {
                // Stored before updateViews runs because mode 1 reads its edit flag to decide
                // whether the edit link shows.
                verifyInfo = data;
                infoText.setText(data.getText());
                // text1 and text2 share one TextView, joined by a newline.
                info1Text.setText(data.getText1()+"\n"+data.getText2());

                nameEdit.setText(data.getName());
                idCardEdit.setText(data.getIdcard());
                // These copies are what mode 1 restores after mode 2 cleared the fields.
                savedName = data.getName();
                savedIdCard = data.getIdcard();
                updateViews();
            }

            @Override
            public void error(String error) {
                // On failure a fixed notice replaces the server text and the edit link is hidden,
                // so no change can start without loaded info.
                ToastUtils.showL(getContext(), error);
                infoText.setText("根据国家相关规定，请完成实名认证；末成年玩家将受到以下游戏健康限制：");
                info1Text.setText("1.某些游戏时间段将受到限制\n2.游戏充值金额将受到限制");
                ViewUtils.setVisibility(false,editLabel);
            }
        });
    }

    private void initStyles() {
        StyleUtil.setTextStyle(detailText);
        StyleUtil.setTextStyle(submitText);
        // Applies the mode from the Nav right away, before server data arrives, so the layout
        // matches the mode from the first frame.
        updateViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nav = (Nav) getArguments().getSerializable("nav");
        try {
            // A missing or non-numeric mode shows a toast and finishes the host activity.
            state = Integer.parseInt(nav.getO().toString());
        } catch (Exception e) {
            ToastUtils.showL(getContext(), "状态异常");
            getActivity().finish();
        }
        if (getActivity() instanceof KyzhWealActivity)
            wealActivity = (KyzhWealActivity) getActivity();
        passwordEdit = view.findViewById(CPResourceUtil.getId("edtPsd"));
        passwordLayout = view.findViewById(CPResourceUtil.getId("linPsd"));
        backButton = view.findViewById(CPResourceUtil.getId("ivBack"));
        nameEdit = view.findViewById(CPResourceUtil.getId("edtName"));
        idCardEdit = view.findViewById(CPResourceUtil.getId("edtIDCard"));
        editLabel = view.findViewById(CPResourceUtil.getId("tvEdit"));
        infoText = view.findViewById(CPResourceUtil.getId("tvText"));
        info1Text = view.findViewById(CPResourceUtil.getId("tvText1"));
        detailText = view.findViewById(CPResourceUtil.getId("tvVerifyDetail"));
        submitText = view.findViewById(CPResourceUtil.getId("tvSubmit"));

        // Views must be bound before initStyles and bindListeners touch them, and loadVerifyInfo
        // goes last so its callback finds views and listeners ready.
        initStyles();
        bindListeners();
        loadVerifyInfo();
    }

    private VerifyInfoBean.Data verifyInfo;

    @Override
    public void onResume() {
        super.onResume();
        if (null != wealActivity) {
            // The host's close control is disabled while this screen is visible and re-enabled in
            // onPause.
            wealActivity.setCloseEnabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != wealActivity) {
            wealActivity.setCloseEnabled(true);
        }
    }
}
