/*
 * Shows the floating-ball user panel: profile, coin and bound balances, a switch or exit button,
 * and up to five navigation sections. The adapters are created in onCreate and bound to their
 * grids and list in onViewCreated. refreshUserBall fills them and runs on every onResume,
 * requesting data for SdkConfig.userId. The buttons do not change screens themselves; they post
 * JSON-serialized Nav objects on the EventBus, and the hosting screen's subscriber turns those
 * into navigation. userBall stays null until the first successful response, and the coin and bind
 * handlers return early until then.
 */
package com.tellerel.gamesdk.pager.weal.fragment.ball;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellerel.gamesdk.NavGridAdapter;
import com.tellerel.gamesdk.base.BaseFragment;
import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.beans.UserBallBean;
import com.tellerel.gamesdk.NavIconAdapter;
import com.tellerel.gamesdk.NavTextGridAdapter;
import com.tellerel.gamesdk.NavListAdapter;
import com.tellerel.gamesdk.init.KyzhManager;
import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.SmallListApi;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.ImageUtils;
import com.tellerel.gamesdk.utils.NavUtils;
import com.tellerel.gamesdk.utils.ThredSdk;
import com.tellerel.gamesdk.utils.ToastUtils;
import com.tellerel.gamesdk.utils.ViewUtils;
import com.tellerel.gamesdk.utils.dialog.QuickDialog;
import com.tellerel.gamesdk.utils.eventbus.EventBus;
import com.tellerel.gamesdk.weight.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class BallFragment extends BaseFragment {
    public TextView switchButton;
    public CircleImageView headView;
    public TextView nameView;
    public TextView titleView;
    public TextView coinView;
    public TextView coinNameView;
    public TextView coinEnterView;
    public TextView bindView;
    public TextView bindNameView;
    public TextView bindEnterView;
    public TextView accountView;
    /**
     * Last successful response from requestUserBall; null before the first one.
     */
    public UserBallBean userBall;
    /**
     * Mapping of sources: gridAdapter1 feeds grid1 from Nav_1, gridAdapter2 feeds grid2 from
     * Nav_2, gridAdapter3 feeds grid3 from Nav_3, gridAdapter4 feeds grid4 from Nav_5, and
     * listAdapter feeds listView from Nav_4.
     */
    public NavGridAdapter gridAdapter1;
    public NavIconAdapter gridAdapter2;
    public NavTextGridAdapter gridAdapter3;
    public NavIconAdapter gridAdapter4;
    public NavListAdapter listAdapter;
    public GridView grid1;
    public GridView grid2;
    public GridView grid3;
    public ListView listView;
    public GridView grid4;
    public LinearLayout coinLayout;

    public BallFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapters exist before any view, so onViewCreated can attach them and refreshUserBall
        // can fill them whenever a response arrives.
        gridAdapter1 = new NavGridAdapter(getActivity(), 1);
        gridAdapter3 = new NavTextGridAdapter(getActivity(), 1);
        gridAdapter2 = new NavIconAdapter(getActivity());
        gridAdapter4 = new NavIconAdapter(getActivity());
        listAdapter = new NavListAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_ball"),container,false);
    }

    public static BallFragment newInstance(UserBallBean userBallBean) {
        // Arguments go into a Bundle so the fragment can be re-created by the framework with them.
        Bundle args = new Bundle();
        args.putSerializable("USERBALL",userBallBean);
        BallFragment fragment = new BallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The data is re-requested each time the fragment returns to the foreground, so balances
        // shown are refreshed after other screens close.
        refreshUserBall();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are resolved by resource names at runtime through CPResourceUtil.
        // bindClickListeners must come after these lookups, since it dereferences coinEnterView,
        // bindEnterView and switchButton.
        switchButton = view.findViewById(CPResourceUtil.getId("tvSwitch"));
        headView = view.findViewById(CPResourceUtil.getId("head"));
        nameView = view.findViewById(CPResourceUtil.getId("tvName"));
        coinView = view.findViewById(CPResourceUtil.getId("tvCoin"));
        coinNameView = view.findViewById(CPResourceUtil.getId("tvCoinName"));
        coinEnterView = view.findViewById(CPResourceUtil.getId("tvCoinEnter"));
        bindView = view.findViewById(CPResourceUtil.getId("tvBind"));
        bindNameView = view.findViewById(CPResourceUtil.getId("tvBindName"));
        bindEnterView = view.findViewById(CPResourceUtil.getId("tvBindEnter"));
        grid1 = view.findViewById(CPResourceUtil.getId("grid1"));
        grid2 = view.findViewById(CPResourceUtil.getId("grid2"));
        grid3 = view.findViewById(CPResourceUtil.getId("grid3"));
        grid4 = view.findViewById(CPResourceUtil.getId("grid4"));
        listView = view.findViewById(CPResourceUtil.getId("listView"));
        titleView = view.findViewById(CPResourceUtil.getId("tvTitle1"));
        coinLayout = view.findViewById(CPResourceUtil.getId("linCoin"));
        listView.setAdapter(listAdapter);

        grid1.setAdapter(gridAdapter1);
        grid2.setAdapter(gridAdapter2);
        grid3.setAdapter(gridAdapter3);
        grid4.setAdapter(gridAdapter4);
        accountView = view.findViewById(CPResourceUtil.getId("tvAccount"));

        bindClickListeners();
    }


    public final void bindClickListeners() {
        coinEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userBall == null)
                    return;
                // The top-up Nav carries the balance and account as a JSON map in its content,
                // e.g. {"coin":"10","account":"abc"}.
                Map<String,String> map = new HashMap();
                map.put("coin",userBall.getUser().getCoin());
                map.put("account",userBall.getUser().getUser_name());
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("充值平台币",NavUtils.buy).setBack(true).setContent(new Gson().toJson(map)).build()));
            }
        });
        bindEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userBall == null)
                    return;
                // Opens the user's bind_url in the h5 page with back enabled, so closing returns
                // to this panel.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("记录",NavUtils.h5).setBack(true).setUrl(userBall.getUser().getBind_url()).build()));

            }
        });
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The behaviour depends on which KyzhManager listener is set, checked in this
                // order: switchSmallListener posts the switch Nav; otherwise logoutListener asks
                // for confirmation; with neither set, the game exits. The button text set in
                // refreshUserBall follows the same order.
                if (KyzhManager.getInstance().switchSmallListener != null) {
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("切换小号",NavUtils.switchNum).setBack(true).build()));
                } else if (KyzhManager.getInstance().logoutListener != null) {
                    new QuickDialog.Builder().setSureListener(new QuickDialog.buttonClick() {
                        @Override
                        public void click(AlertDialog dialog) {
                            // On confirm, SDK data is cleared before the logout listener is
                            // notified, and then "close_float_dialog" is posted so the host
                            // closes.
                            KyzhManager.getInstance().onCleanData();
                            KyzhManager.getInstance().logoutListener.success();
                            EventBus.getInstance().post("close_float_dialog");
                            dialog.dismiss();
                        }
                    }).setCancleListener(new QuickDialog.buttonClick() {
                        @Override
                        public void click(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    }).setTitle("温馨提示").setContent("是否要切换账号").build(getContext()).show();

                } else {
                    // finishAffinity closes this activity and the ones below it in the task with
                    // the same affinity; System.exit then ends the process.
                    getActivity().finishAffinity();
                    System.exit(0);
                }
            }
        });
    }

    public final void trackEvent(String coin, String bind) {
        // Forwards the coin and bind balances on each successful refresh.
        ThredSdk.juliangSJ(coin, bind);
    }

    public final void refreshUserBall() {
        // Coin row visibility comes from SdkConfig.config before the request, so it is set even if
        // the request fails.
        ViewUtils.setVisibility(SdkConfig.config.getIs_coin(), coinLayout);
        SmallListApi.requestUserBall(SdkConfig.userId, new RequestListener<UserBallBean>() {
            @Override
            public void onSuccess(UserBallBean bean) {
                userBall = bean;
                if (KyzhManager.getInstance().switchSmallListener != null)
                    switchButton.setText("切换小号");
                else if (KyzhManager.getInstance().logoutListener != null)
                    switchButton.setText("切换账号");
                else switchButton.setText("退出游戏");
                trackEvent(bean.getUser().getCoin(), bean.getUser().getBind());
                ImageUtils.loadImage(getActivity(), bean.getUser().getHead(), headView);
                nameView.setText(bean.getUser().getPet_name());
                coinNameView.setText(bean.getUser().getCoin_name());
                accountView.setText("账号：" + bean.getUser().getUser_name());
                ViewUtils.setVisibility(bean.getUser().getCoin_pay(), coinEnterView);
                bindView.setText(bean.getUser().getBind());
                bindNameView.setText(bean.getUser().getBind_name());
                ViewUtils.setVisibility(bean.getUser().getBind_pay(), bindEnterView);
                coinView.setText(bean.getUser().getCoin());
                // Each section is shown only for a non-null, non-empty list and is otherwise
                // hidden. A section that empties on a later refresh is hidden, but its adapter
                // keeps its old data.
                if (bean.getNav_1() != null && !bean.getNav_1().isEmpty()) {
                    ViewUtils.setVisibility(true, grid1);
                    gridAdapter1.setData(bean.getNav_1());
                } else
                    ViewUtils.setVisibility(false, grid1);
                if (bean.getNav_2() != null && !bean.getNav_2().isEmpty()) {
                    ViewUtils.setVisibility(true, grid2);
                    gridAdapter2.setData(bean.getNav_2());
                } else
                    ViewUtils.setVisibility(false, grid2);

                if (bean.getNav_3() != null && !bean.getNav_3().isEmpty()) {
                    ViewUtils.setVisibility(true, grid3);
                    gridAdapter3.setData(bean.getNav_3());
                } else
                    ViewUtils.setVisibility(false, grid3);

                if (bean.getNav_4() != null && !bean.getNav_4().isEmpty()) {
                    // With more than one item the list gets an explicit height of 45dp per row;
                    // e.g. 3 items gives 135dp, converted to px. With a single item the height is
                    // left unchanged by this code.
                    if (bean.getNav_4() != null && bean.getNav_4().size() > 1)
                        ViewUtils.setViewHeight(listView, ViewUtils.dpToPx(getContext(), bean.getNav_4().size() * 45));
                    ViewUtils.setVisibility(true, listView);
                    // The list adapter also gets the user's phone number along with the items.
                    listAdapter.setPhone(bean.getUser().getPhone());
                    listAdapter.setData(bean.getNav_4());
                } else
                    ViewUtils.setVisibility(false, listView);

                if (bean.getNav_5() != null && !bean.getNav_5().isEmpty()) {
                    // Section 5 also controls titleView: its text comes from getNav_title, and the
                    // grid and title are shown or hidden together.
                    titleView.setText(bean.getNav_title());
                    ViewUtils.setVisibility(true, grid4, titleView);
                    gridAdapter4.setData(bean.getNav_5());
                } else
                    ViewUtils.setVisibility(false, grid4, titleView);
            }

            @Override
            public void error(String msg) {
                // On failure a toast shows the message; userBall and the views keep their previous
                // contents.
                ToastUtils.showL(getContext(), msg);
            }
        });
    }
}
