/*
 * Lists notices page by page. Page 1 is requested when the view is created, and each tap on the
 * load-more footer requests the next page and appends it to the adapter. The page field is shared
 * by the footer handler and the request callbacks. They use it to decide between replacing and
 * appending, and to show the footer only while more pages remain. Tapping a row posts a Nav for
 * the detail screen on the event bus as JSON, with its back flag set so the detail's close button
 * returns here.
 */
package com.tellerel.gamesdk.pager.weal.fragment.notice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellerel.gamesdk.NoticeApi;
import com.tellerel.gamesdk.base.BaseFragment;
import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.beans.NoticeBean;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.pager.weal.KyzhWealActivity;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.NavUtils;
import com.tellerel.gamesdk.utils.ToastUtils;
import com.tellerel.gamesdk.utils.ViewUtils;
import com.tellerel.gamesdk.utils.eventbus.EventBus;
import com.tellerel.gamesdk.weight.TitleView;

import java.util.ArrayList;

public class NoticeFragment extends BaseFragment {
    public int page = 1;
    public LinearLayout emptyView;
    public ListView listView;
    public View footerView;

    public NoticeAdapter adapter;

    /**
     * The Nav travels through the arguments and is read back in onViewCreated, which casts it
     * without a null check.
     */
    public static NoticeFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        NoticeFragment fragment = new NoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_notice"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Nav nav = (Nav) getArguments().getSerializable("nav");

        TitleView titleView = view.findViewById(CPResourceUtil.getId("titleView"));
        emptyView = view.findViewById(CPResourceUtil.getId("empty"));
        listView = view.findViewById(CPResourceUtil.getId("listView"));
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back set pops to the previous fragment; otherwise the weal activity finishes,
                // and any other host is told through the close_float_dialog event.
                if (nav.getBack()) {
                    getFragmentManager().popBackStack();
                } else {
                    if (getActivity() instanceof KyzhWealActivity) {
                        getActivity().finish();
                    } else {
                        EventBus.getInstance().post("close_float_dialog");
                    }
                }
            }
        });
        titleView.setTitle("资讯公告", CPResourceUtil.getColorId("kyzh_font_33"), true, false);


        adapter = new NoticeAdapter(getContext());
        page = 1; // a view made again (back from a detail) has a new, empty adapter
        // setupFooter must run before requestNotices, since the success callback toggles
        // footerView.
        setupFooter();
        requestNotices();
        setupItemClick();
    }

    public void setupFooter() {
        footerView = LayoutInflater.from(getContext()).inflate(CPResourceUtil.getLayoutId("kyzh_loadmore"), null, false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page counter moves forward before the request; a failed request moves it
                // back, so the next tap asks for the same page again.
                page++;
                requestNotices();
            }
        });
        // The footer is added before setAdapter, an order ListView needs on older Android versions
        // for footers to appear.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        // The empty view shows while the adapter reports no rows, including before the first page
        // arrives, when data is still null.
        listView.setEmptyView(emptyView);
    }

    public final void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes adapter.data directly, which matches because the list has no
                // header views.
                Nav nav = new Nav.NavBuilder("公告详情", NavUtils.noticeDetail)
                        .setId(adapter.data.get(position).getId())
                        .setBack(true)
                        .build();
                EventBus.getInstance().post(new Gson().toJson(nav));
            }
        });
    }


    public final void requestNotices() {
        NoticeApi.getNoticeList(page, new RequestListener<NoticeBean>() {
            @Override
            public void onSuccess(NoticeBean data) {
                // Example with max_p 3: pages 1 and 2 keep the footer visible; after page 3 the
                // check 3 < 3 fails and the footer hides.
                ViewUtils.setVisibility(page < data.getMax_p(), footerView);
                // Page 1 replaces the whole list; later pages append to it.
                if (page == 1) {
                    adapter.setData(data.getData());
                } else {
                    adapter.appendData(data.getData());
                }
            }

            @Override
            public void error(String msg) {
                // A failure on page 1 leaves the counter at 1, so it never drops below the first
                // page.
                if (page > 1) page--;
                ToastUtils.showL(getContext(), msg);
            }
        });
    }

    public class NoticeAdapter extends BaseAdapter {
        public ArrayList<NoticeBean.Data> data;
        public LayoutInflater inflater;

        public NoticeAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the given list object itself, so later appendData calls add into it.
         */
        public void setData(ArrayList<NoticeBean.Data> data) {
            this.data = data;
            notifyDataSetChanged();

        }

        /**
         * Relies on setData having stored a non-null list first.
         */
        public void appendData(ArrayList<NoticeBean.Data> data) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; the item click handler ignores them.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled row already carries its ViewHolder in its tag, so the two findViewById
            // lookups run once per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(CPResourceUtil.getLayoutId("kyzh_item_news"), null, false);
                viewHolder = new ViewHolder();
                viewHolder.titleView = convertView.findViewById(CPResourceUtil.getId("tvTitle"));
                viewHolder.timeView = convertView.findViewById(CPResourceUtil.getId("tvTime"));

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            NoticeBean.Data dataBean = data.get(position);
            viewHolder.titleView.setText(dataBean.getTitle());
            viewHolder.timeView.setText(dataBean.getTime());
            return convertView;
        }

        public class ViewHolder {
            public TextView titleView;
            public TextView timeView;
        }
    }
}
