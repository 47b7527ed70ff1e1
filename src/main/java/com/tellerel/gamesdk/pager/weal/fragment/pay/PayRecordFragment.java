/*
 * Shows payment records as a paged list, fetched through PayRecordApi one page at a time.
 * onViewCreated builds the adapter, lets initList attach the load-more footer, adapter and empty
 * view, then requests page 1; each footer tap raises page and requests again. The shared page
 * field decides, when a response arrives, whether rows replace or extend the adapter's list and
 * whether the footer stays visible. The close button pops the back stack, finishes the host
 * activity or posts a close event, depending on the Nav argument and the host.
 */
package com.tellerel.gamesdk.pager.weal.fragment.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellerel.gamesdk.PayRecordApi;
import com.tellerel.gamesdk.base.BaseFragment;
import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.beans.PayRecordBean;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.pager.weal.KyzhWealActivity;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.ImageUtils;
import com.tellerel.gamesdk.utils.ToastUtils;
import com.tellerel.gamesdk.utils.ViewUtils;
import com.tellerel.gamesdk.utils.eventbus.EventBus;
import com.tellerel.gamesdk.weight.TitleView;

import java.util.ArrayList;

public class PayRecordFragment extends BaseFragment {

    public LinearLayout emptyView;
    public ListView listView;
    public PayRecordAdapter adapter;
    public View footerView;
    /**
     * Page of the latest request, starting at 1; footer taps raise it and a failed later page
     * lowers it back, so it never drops below 1.
     */
    public int page = 1;

    public static PayRecordFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        PayRecordFragment fragment = new PayRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void initList() {
        footerView = LayoutInflater.from(getContext()).inflate(CPResourceUtil
                .getLayoutId("kyzh_loadmore"), null, false);
        // the footer loads the next page when tapped
        footerView.setOnClickListener(v -> {
            // The page is advanced before the request; a failed request moves it back, so the
            // next tap asks for the same page again.
            page++;
            requestRecords();
        });
        // The footer is added before setAdapter, an order that older ListView versions require;
        // the empty view shows while the adapter reports zero rows, which holds until the first
        // page arrives.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
    }

    public final void requestRecords() {
        PayRecordApi.getPayRecords(page, new RequestListener<PayRecordBean>() {
            @Override
            public void onSuccess(PayRecordBean data) {
                // Footer visibility follows whether pages remain: page 2 with max_p 3 passes true,
                // page 3 with max_p 3 passes false.
                ViewUtils.setVisibility(page < data.getMax_p(), footerView);
                // Page 1 replaces the adapter's list and later pages are appended, so appendOrders
                // relies on an earlier page-1 response having set the list.
                if (page == 1) {
                    adapter.setOrders(data.getData());
                } else {
                    adapter.appendOrders(data.getData());
                }
            }

            @Override
            public void error(String msg) {
                // Only later pages are rolled back, so a failed first request leaves page at 1.
                if (page > 1) page--;
                ToastUtils.showL(getContext(), msg);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_payrecord"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Nav nav = (Nav) getArguments().getSerializable("nav");
        TitleView titleView = view.findViewById(CPResourceUtil.getId("titleView"));
        emptyView = view.findViewById(CPResourceUtil.getId("empty"));
        TextView monthMoney = view.findViewById(CPResourceUtil.getId("tvMoney"));
        TextView monthNum = view.findViewById(CPResourceUtil.getId("tvNum"));
        listView = view.findViewById(CPResourceUtil.getId("listView"));
        titleView.setTitle("充值记录", CPResourceUtil.getColorId("kyzh_font_33"), true, false);

        // The adapter must exist before initList hands it to the ListView and before
        // requestRecords delivers data into it.
        adapter = new PayRecordAdapter(getContext());
        initList();
        requestRecords();

        // With back set in the Nav the fragment is popped; otherwise a KyzhWealActivity host is
        // finished, and any other host is asked through the EventBus to close its floating dialog.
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
    }

    /**
     * Starts with no list, so getCount returns 0 until setOrders runs.
     */
    public class PayRecordAdapter extends BaseAdapter {
        public ArrayList<PayRecordBean.Order> orders;
        public LayoutInflater inflater;
        public Context context;

        public PayRecordAdapter(Context c) {
            this.context = c;
            inflater = LayoutInflater.from(c);
        }

        public void appendOrders(ArrayList<PayRecordBean.Order> orders) {
            this.orders.addAll(orders);
            notifyDataSetChanged();
        }

        public void setOrders(ArrayList<PayRecordBean.Order> orders) {
            // Keeps the passed list itself, so later appendOrders calls grow the same object the
            // response supplied.
            this.orders = orders;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (orders == null) {
                return 0;
            }
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PayRecordViewHolder holder;
            // Rows are recycled: a new row is inflated and its views looked up once and stored as
            // the tag, and reused rows get their holder back from that tag.
            if (convertView == null) {
                convertView = inflater.inflate(CPResourceUtil.getLayoutId("kyzh_item_payhistory"), null, false);
                holder = new PayRecordViewHolder();
                holder.icon = convertView.findViewById(CPResourceUtil.getId("iv1"));
                holder.payment = convertView.findViewById(CPResourceUtil.getId("tv1"));
                holder.money = convertView.findViewById(CPResourceUtil.getId("tv2"));
                holder.orderTime = convertView.findViewById(CPResourceUtil.getId("tv3"));
                holder.status = convertView.findViewById(CPResourceUtil.getId("tv4"));
                convertView.setTag(holder);
            } else {
                holder = (PayRecordViewHolder) convertView.getTag();
            }

            final PayRecordBean.Order order = orders.get(position);
            // The context is cast to Activity here, so the adapter must be built with an Activity
            // context.
            ImageUtils.loadImage((Activity) context, order.getIcon(), holder.icon);
            holder.payment.setText(order.getPayment());
            holder.money.setText(order.getMoney());
            holder.orderTime.setText(order.getOrder_time());
            holder.status.setText(order.getStatus());
            return convertView;
        }

        public class PayRecordViewHolder {
            public ImageView icon;
            public TextView payment;
            public TextView money;
            public TextView orderTime;
            public TextView status;
        }
    }
}
