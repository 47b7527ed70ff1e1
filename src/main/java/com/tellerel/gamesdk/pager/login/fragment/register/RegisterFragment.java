/*
 * Runs the account registration screen: the user must tick the agreement box and enter an account
 * and a non-blank password, and the screen then calls AppLoginService.register. On success it
 * stores the new token and user id in SdkConfig and records the verification type. It then tries
 * to save an image of the root layout to the photo album and posts a navigation message on the
 * EventBus. When storage permission is missing, a chain of dialogs either requests it or lets the
 * user skip saving. Navigation then resumes from onRequestPermissionsResult or from the skip
 * dialog, and verifyType picks the destination on every path.
 */
package com.tellerel.gamesdk.pager.login.fragment.register;

import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellerel.gamesdk.AppLoginService;
import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.base.BaseFragment;
import com.tellerel.gamesdk.beans.LoginBean;
import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.utils.ActivityUitls;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.NavUtils;
import com.tellerel.gamesdk.utils.PactUtils;
import com.tellerel.gamesdk.utils.PermissionUtils;
import com.tellerel.gamesdk.utils.RequestUtils;
import com.tellerel.gamesdk.utils.SPUtils;
import com.tellerel.gamesdk.utils.StyleUtil;
import com.tellerel.gamesdk.utils.ThredSdk;
import com.tellerel.gamesdk.utils.ToastUtils;
import com.tellerel.gamesdk.utils.dialog.QuickDialog;
import com.tellerel.gamesdk.utils.eventbus.EventBus;

public class RegisterFragment extends BaseFragment {
    public ImageView backButton;
    public EditText nameEdit;
    public EditText passwordEdit;
    public TextView registerButton;
    public TextView agreementText;
    public CheckBox agreeCheckBox;
    /**
     * Stays -1 until a registration succeeds; the value 1 routes to the small-account list and any
     * other value routes to real-name verification, so a permission result before registration
     * goes to verification.
     */
    public int verifyType = -1;
    public FrameLayout rootLayout;
    /**
     * Set to this in onViewCreated so that the inner dialog listeners can check and request
     * storage permission against this fragment.
     */
    public Fragment hostFragment;

    public RegisterFragment() {
    }

    public static RegisterFragment newInstance() {
        Bundle args = new Bundle();
        RegisterFragment registerFragment = new RegisterFragment();
        registerFragment.setArguments(args);
        return registerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_register"), container, false);
    }

    /**
     * 权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("TAG", "onRequestPermissionsResult: " + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request code is handled, and other request codes are ignored after the
        // super call.
        if (requestCode == PermissionUtils.PERMISSION_REQUEST_CODE) {
            // 使用PermissionUtils统一处理权限结果
            boolean granted = PermissionUtils.handlePermissionResult(requestCode, grantResults);

            if (granted) {
                // 权限通过处理
                if (!saveViewToAlbum(rootLayout)) {
                    return;
                }
                registerButton.setEnabled(true);
                if (verifyType != 1) {
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", NavUtils.verify).setO("0").build()));

                } else {
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", NavUtils.smallLList).build()));
                }

            } else {
                // 权限拒绝处理
                ToastUtils.showL(getActivity(), "权限被拒绝，无法保存");
                // A denial still sends the user on to the next screen; only the album image is
                // skipped.
                if (verifyType != 1) {
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", NavUtils.verify).setO("0").build()));

                } else {
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", NavUtils.smallLList).build()));
                }
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hostFragment = this;
        nameEdit = view.findViewById(CPResourceUtil.getId("edtName"));
        rootLayout = view.findViewById(CPResourceUtil.getId("reRoot"));
        passwordEdit = view.findViewById(CPResourceUtil.getId("edtPwd"));
        registerButton = view.findViewById(CPResourceUtil.getId("tvRegister"));
        agreementText = view.findViewById(CPResourceUtil.getId("tv10"));
        agreeCheckBox = view.findViewById(CPResourceUtil.getId("cbphone"));
        backButton = view.findViewById(CPResourceUtil.getId("ivBack"));

        applyTextStyle();
        applyAgreementSpan();
        bindListeners();
        // The fetch is asynchronous, so the default name appears in nameEdit once the request
        // returns, and it can overwrite anything typed in the meantime.
        loadDefaultAccount();
    }

    /**
     * 保存账号密码
     */
    public final Boolean saveViewToAlbum(View view) {
        // Returning false tells the caller not to navigate yet, because the dialog will either
        // request permission or navigate itself when the user confirms skipping.
        if (!PermissionUtils.hasStoragePermission(hostFragment)) {
            showSaveDialog();
            return false;
        }
        // The drawing cache is enabled only around the capture and is turned off again right after
        // the bitmap is created.
        view.setDrawingCacheEnabled(true);
        Bitmap viewBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        // The image title comes from RequestUtils.getTime() and the description is empty; the
        // returned URI string, which can be null, is only logged.
        String insertImage = MediaStore.Images.Media.insertImage(this.getActivity().getContentResolver(), viewBitmap, RequestUtils.getTime(), "");
        Log.e("TAG", "testViewSnapshot: " + insertImage);
        //显示Toast
        ToastUtils.showL(this.getActivity(), "已保存到相册");

        // Returns true whenever permission was present, even if insertImage did not store the
        // image.
        return true;
    }

    /**
     * 事件
     */
    public final void bindListeners() {
        backButton.setOnClickListener(v -> getActivity().getFragmentManager().popBackStack());
        registerButton.setOnClickListener(v -> {
            // Checks run in order: agreement, then account, then password; an empty field shows
            // that field's hint text as the toast message.
            if (!agreeCheckBox.isChecked()) {
                ToastUtils.showL(getContext(), "请先阅读用户协议与隐私政策");
                return;
            }
            // Both values are trimmed, so input made only of spaces counts as empty and is
            // rejected.
            String account = nameEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();

            if (TextUtils.isEmpty(account)) {
                ToastUtils.showL(this.getActivity(), nameEdit.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showL(this.getActivity(), passwordEdit.getHint().toString());
                return;
            }
            // Disabling the button prevents a second submit while the request is pending; both the
            // success and error callbacks enable it again.
            registerButton.setEnabled(false);
            AppLoginService.register(account, password, new RequestListener<LoginBean.Data>() {
                @Override
                public void onSuccess(LoginBean.Data data) {
                    // Stored preferences are cleared before the new session's token and user id
                    // are written into SdkConfig.
                    SPUtils.clean();
                    SdkConfig.sdkToken = data.getSdk_token();
                    SdkConfig.userId = data.getUid();
                    verifyType = data.getIdcard_verify();
                    ThredSdk.JuLiangRegister("sdkReg");
                    registerButton.setEnabled(true);
                    // Runs only after verifyType is set, because the permission callback and the
                    // skip dialog read it later to choose where to go.
                    boolean saved = saveViewToAlbum(rootLayout);

                    // When the save returns false, navigation is left to the permission result or
                    // the skip dialog.
                    if (saved) {
                        // 权限通过处理
                        if (verifyType == 1) {
                            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", NavUtils.smallLList).build()));
                        } else {
                            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", NavUtils.verify).setO("0").build()));
                        }

                    }

                }

                @Override
                public void error(String error) {
                    ToastUtils.showL(getActivity(), error);
                    registerButton.setEnabled(true);
                }
            });


        });
    }

    /**
     * 获取默认账号
     */
    public final void loadDefaultAccount() {
        AppLoginService.fetchRegisterAccount(new RequestListener<String>() {
            @Override
            public void onSuccess(String s) {
                nameEdit.setText(s);
            }

            @Override
            public void error(String error) {
                // On failure the account field keeps whatever it held and only a toast reports the
                // error.
                ToastUtils.showL(getActivity(), error);
            }
        });
    }

    /**
     * 协议
     */
    public final void applyAgreementSpan() {

        PactUtils.setSpan(getActivity(), agreementText);
    }

    /**
     * 样式
     */
    public final void applyTextStyle() {
        StyleUtil.setTextStyle(registerButton);
    }

    /**
     * Confirming requests storage permission, and the answer arrives in
     * onRequestPermissionsResult. Cancelling opens a second dialog, where confirming skips the
     * save and navigates, while cancelling reopens this dialog. The user therefore cycles through
     * the dialogs until they grant permission or skip.
     */
    public final void showSaveDialog() {
        QuickDialog quickDialog = new QuickDialog.Builder()
                .setTitle("温馨提示")
                .setContent("保存账号密码需要存储权限才能将图片保存到您的相册")
                .setLeftText("取消")
                .setRightText("确定")
                .setSureListener(new QuickDialog.buttonClick() {
                    @Override
                    public void click(AlertDialog dialog) {
                        dialog.dismiss();
                        PermissionUtils.requestStoragePermission(hostFragment);
                    }
                }).setCancleListener(new QuickDialog.buttonClick() {
                    @Override
                    public void click(AlertDialog dialog) {
                        QuickDialog quickDialog = new QuickDialog.Builder()
                                .setContent("您确定不保存账号密码吗？")
                                .setLeftText("取消")
                                .setRightText("确定")
                                .setSureListener(new QuickDialog.buttonClick() {
                                    @Override
                                    public void click(AlertDialog dialog) {
                                        dialog.dismiss();
                                        // Restores the register button, which is never disabled by
                                        // this path, before leaving the screen.
                                        registerButton.setEnabled(true);
                                        if (verifyType == 1) {
                                            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", NavUtils.smallLList).build()));
                                        } else {
                                            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", NavUtils.verify).setO("0").build()));
                                        }
                                    }
                                }).setCancleListener(new QuickDialog.buttonClick() {
                                    @Override
                                    public void click(AlertDialog dialog) {
                                        dialog.dismiss();
                                        // Rebuilds and shows the first dialog, giving the user
                                        // another chance to grant permission.
                                        showSaveDialog();
                                    }
                                }).build(ActivityUitls.getTopActivity());
                        quickDialog.show();
                        // The outer dialog is dismissed only after the confirmation dialog is
                        // shown, and both are built on the current top activity.
                        dialog.dismiss();
                    }
                }).build(ActivityUitls.getTopActivity());
        quickDialog.show();
    }


}
