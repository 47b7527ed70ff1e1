/*
 * Lets the user name a new small account and create it with SmallListApi.addSmall. On success, the
 * server's message is shown and the back stack is popped. The close button also pops, without a
 * request. AddNumFragment reuses this screen unchanged by subclassing it.
 */
package com.tellerel.gamesdk.pager.login.fragment.small;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tellerel.gamesdk.SmallListApi;
import com.tellerel.gamesdk.base.BaseFragment;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.StyleUtil;
import com.tellerel.gamesdk.utils.ToastUtils;
import com.tellerel.gamesdk.weight.TitleView;

/**
 * Adds a small account (SDK1004 in the login flow) and goes back to the list, which reloads.
 */
public class AddSmallFragment extends BaseFragment {

    public static AddSmallFragment newInstance() {
        AddSmallFragment fragment = new AddSmallFragment();
        // Sets an empty Bundle so getArguments() is not null. The screen takes no parameters.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_addsmall"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleView titleView = view.findViewById(CPResourceUtil.getId("titleView"));
        EditText nameInput = view.findViewById(CPResourceUtil.getId("edtName"));
        TextView sureButton = view.findViewById(CPResourceUtil.getId("tvSure"));
        titleView.setTitle("添加小号", CPResourceUtil.getColorId("kyzh_font_33"), true, false);
        // Close only pops the back stack, so nothing is saved and no request is sent.
        titleView.getClose().setOnClickListener(v -> getFragmentManager().popBackStack());
        StyleUtil.setTextStyle(sureButton);

        sureButton.setOnClickListener(v -> {
            String name = nameInput.getText().toString().trim();
            // trim() makes a name of only spaces count as empty. An empty name shows the field's
            // hint and sends nothing.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showL(getActivity(), nameInput.getHint().toString());
                return;
            }
            // Disabled until the answer arrives, so one tap creates one account.
            sureButton.setEnabled(false);
            SmallListApi.addSmall(name, new RequestListener<String>() {
                @Override
                public void onSuccess(String msg) {
                    sureButton.setEnabled(true);
                    ToastUtils.showL(getActivity(), msg);
                    // Popping returns to the screen below this one. The list there is fetched
                    // again when its view is recreated.
                    getFragmentManager().popBackStack();
                }

                @Override
                public void error(String msg) {
                    sureButton.setEnabled(true);
                    ToastUtils.showL(getActivity(), msg);
                }
            });
        });
    }
}
