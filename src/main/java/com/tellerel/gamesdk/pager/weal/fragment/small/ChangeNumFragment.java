/*
 * Lists the small accounts returned by SmallListApi and lets one be made current, either with the
 * switch button, which takes the entry whose select flag is set, or by tapping a row and
 * confirming in a dialog. Both paths store the chosen entry in SdkConfig.currentSmallAccount and
 * then report to the switchSmallListener held by KyzhManager with its token and uid. The fragment
 * and its adapter share one list, replaced when the request succeeds, so a row position indexes
 * both alike. The title bar's right button posts a Nav to open the add page, and its close button
 * leaves as the Nav argument directs.
 */
package com.tellerel.gamesdk.pager.weal.fragment.small;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.SmallListApi;
import com.tellerel.gamesdk.base.BaseFragment;
import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.beans.SmallBean;
import com.tellerel.gamesdk.init.KyzhManager;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.pager.weal.KyzhWealActivity;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.NavUtils;
import com.tellerel.gamesdk.utils.StyleUtil;
import com.tellerel.gamesdk.utils.ToastUtils;
import com.tellerel.gamesdk.utils.dialog.QuickDialog;
import com.tellerel.gamesdk.utils.eventbus.EventBus;
import com.tellerel.gamesdk.weight.TitleView;

import java.util.ArrayList;

public class ChangeNumFragment extends BaseFragment {
    public TitleView titleView;
    public TextView switchButton;
    public Nav nav;
    public ListView listView;
    public SmallListAdapter adapter;
    /**
     * Starts empty so the switch button and row taps have a list to read before the request
     * returns.
     */
    public ArrayList<SmallBean.Data.Small_list> smallList = new ArrayList<>();

    public static ChangeNumFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        ChangeNumFragment fragment = new ChangeNumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_changenum"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nav = (Nav) getArguments().getSerializable("nav");
        titleView = view.findViewById(CPResourceUtil.getId("title"));
        listView = view.findViewById(CPResourceUtil.getId("grid"));
        switchButton = view.findViewById(CPResourceUtil.getId("tvSwitch"));

        // initListeners runs only after switchButton, titleView and listView are found, since it
        // attaches listeners to all three.
        initListeners();
        titleView.setTitle(nav.getName(), CPResourceUtil.getColorId("kyzh_font_33"), true, SdkConfig.config.getSmalluser());
        titleView.setRightButton("添加小号", "kyzh_ic_addsmall");
        // With back set in the Nav the fragment is popped; otherwise a KyzhWealActivity host is
        // finished and any other host is asked through the EventBus to close its floating dialog.
        titleView.getClose().setOnClickListener(v -> {
            if (nav.getBack()) {
                getFragmentManager().popBackStack();
            } else {
                if (getActivity() instanceof KyzhWealActivity) {
                    getActivity().finish();
                } else {
                    EventBus.getInstance().post("close_float_dialog");
                }
            }
        });

        adapter = new SmallListAdapter(getContext());
        // The adapter is attached before the request so the response has a list view to fill.
        listView.setAdapter(adapter);

        requestSmallList();
    }

    public final void initListeners() {
        switchButton.setOnClickListener(view -> {
            SmallBean.Data.Small_list selected = new SmallBean.Data.Small_list();
            // The last selected entry wins if several are marked; with none marked, selected stays the
            // freshly built empty entry rather than null.
            for (SmallBean.Data.Small_list account : smallList) {
                if (account.getSelect()) {
                    selected = account;
                }
            }
            // An entry with an empty token counts as nothing chosen, and the user is prompted
            // instead of switching.
            if (selected == null || selected.getToken().isEmpty()) {
                ToastUtils.showL(getContext(), "请选择要切换的小号");
                return;
            }
            SdkConfig.currentSmallAccount = selected;
            // Success is reported only while the fragment is attached to an activity; a detached
            // fragment reports an error, with currentSmallAccount already set in both cases.
            if (getActivity() != null) {
                KyzhManager.getInstance().switchSmallListener.success(SdkConfig.currentSmallAccount.getToken(),
                        SdkConfig.currentSmallAccount.getUid());
            } else {
                KyzhManager.getInstance().switchSmallListener.error("登录失败");
            }
        });

        // Navigation is requested by posting the Nav serialized to JSON on the EventBus, built
        // with back set to true.
        titleView.getTvRight().setOnClickListener(view ->
                EventBus.getInstance().post(new Gson().toJson(new Nav
                        .NavBuilder("添加小号", NavUtils.addNum).setBack(true).build())));

        listView.setOnItemClickListener((parent, view, position, id) -> {
            final SmallBean.Data.Small_list account = smallList.get(position);
            new QuickDialog.Builder().setSureListener(new QuickDialog.buttonClick() {
                @Override
                public void click(AlertDialog dialog) {
                    // Unlike the switch button path, confirming here skips the attached-activity
                    // check and also posts the close event for the floating dialog.
                    SdkConfig.currentSmallAccount = account;
                    KyzhManager.getInstance().switchSmallListener.success(SdkConfig.currentSmallAccount.getToken(),
                            SdkConfig.currentSmallAccount.getUid());
                    EventBus.getInstance().post("close_float_dialog");
                    dialog.dismiss();
                }
            }).setCancleListener(new QuickDialog.buttonClick() {
                @Override
                public void click(AlertDialog dialog) {
                    dialog.dismiss();
                }
            }).setTitle("温馨提示")
                    .setContent("是否选择此小号：" + account.getUser_name())
                    .build(getContext()).show();
        });
    }

    public final void requestSmallList() {
        SmallListApi.getSmallList(new RequestListener<SmallBean.Data>() {
            @Override
            public void onSuccess(SmallBean.Data data) {
                // The fragment field and the adapter receive the same list object, which keeps the
                // item click's smallList.get(position) aligned with the rows shown.
                smallList = data.getSmall_list();
                adapter.setSmallList(smallList);
            }

            @Override
            public void error(String msg) {
                ToastUtils.showL(getActivity(), msg);
            }
        });
    }

    /**
     * Starts without a list, so getCount returns 0 until setSmallList runs.
     */
    public class SmallListAdapter extends BaseAdapter {
        public ArrayList<SmallBean.Data.Small_list> smallList;
        public LayoutInflater inflater;

        public SmallListAdapter(Context c) {
            inflater = LayoutInflater.from(c);
        }

        public void setSmallList(ArrayList<SmallBean.Data.Small_list> list) {
            smallList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (smallList == null) {
                return 0;
            }
            return smallList.size();
        }

        @Override
        public Object getItem(int i) {
            return smallList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            SmallListViewHolder holder;
            // Rows are recycled: views are looked up once on inflation and kept in a holder stored
            // as the tag.
            if (view == null) {
                view = inflater.inflate(CPResourceUtil.getLayoutId("kyzh_item_smalllist"), null, false);
                holder = new SmallListViewHolder();
                holder.numText = view.findViewById(CPResourceUtil.getId("tvNum"));
                holder.nameText = view.findViewById(CPResourceUtil.getId("tvName"));
                holder.tagText = view.findViewById(CPResourceUtil.getId("tvTag"));
                final TextView enterText = view.findViewById(CPResourceUtil.getId("tvEnter"));
                view.setTag(holder);
            } else {
                holder = (SmallListViewHolder) view.getTag();
            }

            final SmallBean.Data.Small_list account = smallList.get(i);
            // Rows are numbered from 1: position 0 shows "1", position 4 shows "5".
            holder.numText.setText(String.valueOf(i + 1));
            // Both backgrounds must be GradientDrawables for these casts; each gets a 1-pixel
            // stroke in the button colour from StyleUtil before being set back on its view.
            GradientDrawable numBg = (GradientDrawable) holder.numText.getBackground();
            numBg.setStroke(1, StyleUtil.getBtnBgColor());
            GradientDrawable tagBg = (GradientDrawable) holder.tagText.getBackground();
            tagBg.setStroke(1, StyleUtil.getBtnBgColor());
            holder.numText.setBackground(numBg);
            holder.tagText.setBackground(tagBg);
            holder.nameText.setText(account.getUser_name());
            // the tag marks the account that is currently logged in
            if (account.getIs_login() == 1) {
                holder.tagText.setVisibility(View.VISIBLE);
            } else {
                // Hiding it explicitly matters because a recycled row may still show the tag left
                // from an earlier logged-in account.
                holder.tagText.setVisibility(View.GONE);
            }
            return view;
        }

        public class SmallListViewHolder {
            public TextView numText;
            public TextView nameText;
            public TextView tagText;
        }
    }
}
