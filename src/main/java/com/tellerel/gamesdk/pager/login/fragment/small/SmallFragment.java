/*
 * Fetches the current platform account's small accounts when the view is created and shows their
 * user names in a plain list. Tapping a row stores that row, its name and the app icon in
 * SdkConfig. It also saves the SDK token with SPUtils and posts a Nav to the login result screen.
 * The add button posts a Nav to the add screen with setBack(true).
 */
package com.tellerel.gamesdk.pager.login.fragment.small;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.SmallListApi;
import com.tellerel.gamesdk.base.BaseFragment;
import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.beans.SmallBean;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.NavUtils;
import com.tellerel.gamesdk.utils.SPUtils;
import com.tellerel.gamesdk.utils.StyleUtil;
import com.tellerel.gamesdk.utils.ToastUtils;
import com.tellerel.gamesdk.utils.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Small-account choice in the login flow (SDK1006): a tapped row becomes the current account and
 * leads to the login result (SDK1007); "添加小号" opens SDK1004.
 */
public class SmallFragment extends BaseFragment {
    private ListView listView;
    /**
     * Replaced as a whole when the answer arrives. Its order matches the adapter rows, so a click
     * position indexes straight into it.
     */
    private ArrayList<SmallBean.Data.Small_list> smallList = new ArrayList<>();

    public static SmallFragment newInstance() {
        SmallFragment fragment = new SmallFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_small"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(CPResourceUtil.getId("listView"));
        TextView addButton = view.findViewById(CPResourceUtil.getId("tvAdd"));
        StyleUtil.setTextStyle(addButton);

        addButton.setOnClickListener(v ->
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("添加小号", NavUtils.addNumLogin).setBack(true).build())));
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            // position maps one to one onto smallList, because the adapter's names were built from
            // it in the same order.
            SmallBean.Data.Small_list row = smallList.get(position);
            SdkConfig.currentSmallAccount = row;
            SdkConfig.accountName = row.getUser_name();
            // The avatar is the app icon from the config, not a picture for each account.
            SdkConfig.avatarUrl = SdkConfig.config.getAppicon();
            // kept for the auto-login of the next start
            SPUtils.setSPAccountToken(SdkConfig.sdkToken);
            // SdkConfig is filled before this post, so the next screen finds the chosen account
            // already set.
            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("登录成功", NavUtils.loginResult).build()));
        });

        SmallListApi.getSmallList(new RequestListener<SmallBean.Data>() {
            @Override
            public void onSuccess(SmallBean.Data data) {
                smallList = data.getSmall_list();
                ArrayList<String> names = new ArrayList<>();
                for (SmallBean.Data.Small_list row : smallList) {
                    names.add(row.getUser_name());
                }
                // Rows use the platform's simple_list_item_1 layout and show only user names.
                // Tokens and uids stay in smallList.
                listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, names));
            }

            @Override
            public void error(String msg) {
                // On failure, only a toast appears. The list keeps its earlier contents, which on
                // a first load means no rows.
                ToastUtils.showL(getActivity(), msg);
            }
        });
    }
}
