/*
 * Shows a full-screen, transparent floating panel whose content is chosen by sending navigation
 * messages through the SDK's EventBus. The fragment is created through one of the two static show
 * methods, which put either a Nav or a UserBallBean into its arguments. In onViewCreated it
 * registers itself on the bus and posts a JSON-encoded Nav. onMessage turns JSON Nav strings into
 * ChildNavUtils.jumpTo calls and treats the string "close_float_dialog" as a close request.
 * onDismiss unregisters it, so register and unregister bracket the dialog's visible life.
 */
package com.tellerel.gamesdk.utils.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.beans.UserBallBean;
import com.tellerel.gamesdk.utils.ActivityUitls;
import com.tellerel.gamesdk.utils.AppUtils;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.ChildNavUtils;
import com.tellerel.gamesdk.utils.eventbus.EventBus;
import com.tellerel.gamesdk.utils.eventbus.KyzhSubscribe;

public class FloatDialogFragment extends DialogFragment {
    private Nav jumpNav;
    private UserBallBean userBallBean;
    private static final String ROOT_FRAGMENT_TAG = "root_fragment";
    private FrameLayout frame_content;
    private View view;
    private void hideStatusBar(Window window) {
        View decorView = window.getDecorView();
        // FULLSCREEN hides the status bar, the two LAYOUT flags let content draw underneath the
        // system bars, and IMMERSIVE_STICKY lets bars swiped in by the user hide again on their
        // own.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }
    /**
     * 将状态栏和导航栏设置为透明
     */
    private void setTransparentSystemBars(Window window) {
        // Without this flag the window ignores the status and navigation bar colours set on the
        // next two lines.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    public static void show(FragmentManager fragmentManager, Nav nav) {
        DialogFragment fragment = new FloatDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("nav", nav);
        fragment.setArguments(bundle);
        fragment.show(fragmentManager, "FloatDialogFragment");
    }
    /**
     * Only the "bean" key is set here, so in onViewCreated jumpNav stays null and the
     * floating-ball Nav is built from this bean.
     */
    public static void show(FragmentManager fragmentManager, UserBallBean userBallBean) {
        DialogFragment fragment = new FloatDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", userBallBean);
        fragment.setArguments(bundle);
        fragment.show(fragmentManager, "FloatDialogFragment");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog title and applies a theme that CPResourceUtil looks up by name.
        setStyle(DialogFragment.STYLE_NO_TITLE, CPResourceUtil.getStyleId("KyzhSDKTransparent"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Landscape and portrait use different layouts, picked by name when the view is created.
        int id= AppUtils.isLand(getActivity())? CPResourceUtil.getLayoutId("kyzh_activity_weal_land") : CPResourceUtil.getLayoutId("kyzh_activity_weal");
        return inflater.inflate(id, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.getInstance().unregister(this);
    }

    @KyzhSubscribe
    public void onMessage(String s) {
        // Empty strings are ignored; any other text that is not the close command is parsed as Nav
        // JSON, and a parse or jump failure is only printed.
        if (!TextUtils.isEmpty(s)) {
            if (TextUtils.equals(s,"close_float_dialog")){
                dismiss();
            }else{
                try {
                    Nav cloneNav = new Gson().fromJson(s, Nav.class);
                    ChildNavUtils.jumpTo(this,cloneNav);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // 设置背景透明
                window.setBackgroundDrawableResource(android.R.color.transparent);

                // 获取布局参数
                WindowManager.LayoutParams params = window.getAttributes();

                // 横屏时显示在左上，竖屏时显示在底部
                boolean land = AppUtils.isLand(ActivityUitls.getTopActivity());
                // The window fills the screen; in landscape the gravity anchors it top-left, in
                // portrait at the bottom.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                params.gravity = land?(Gravity.START | Gravity.TOP):(Gravity.BOTTOM);
                // 应用布局参数
                window.setAttributes(params);
                setTransparentSystemBars(window);
                hideStatusBar(window);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        frame_content= view.findViewById(CPResourceUtil.getId("frame_content"));
        // The view with id "view" serves as the area outside the content; tapping it closes the
        // dialog.
        View outsideView = view.findViewById(CPResourceUtil.getId("view"));
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //适配横竖屏
        if (!AppUtils.isLand(getActivity())){
            // In portrait the content frame is made to fill its parent with bottom gravity;
            // landscape keeps the layout's own parameters.
            FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity=Gravity.BOTTOM;
            frame_content.setLayoutParams(lp);
        }
        // Registration happens before the post below, so this fragment is already subscribed when
        // that message goes out.
        EventBus.getInstance().register(this);
        try {
            // A missing key yields null, and a failed cast is swallowed, leaving the field as it
            // was.
            jumpNav = (Nav) getArguments().getSerializable("nav");
            userBallBean = (UserBallBean) getArguments().getSerializable("bean");
        } catch (Exception ignored) {

        }
         if (jumpNav == null) {
             // With no Nav argument, a Nav for the floating ball is built with the bean attached
             // and back navigation turned off.
             EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("悬浮球", ChildNavUtils.KyzhBall).setO(userBallBean).setBack(false).build()));
            return;
        }
         EventBus.getInstance().post(new Gson().toJson(jumpNav));
    }
}
