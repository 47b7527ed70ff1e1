/*
 * Binds PayMent entries to the same item layout GoodsAdapter uses and styles each row through
 * GoodsAdapter.applyStyle, so both lists look alike. Every bind restyles the row from getSelect,
 * and selection is held only there.
 */
package com.tellerel.gamesdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellerel.gamesdk.beans.PayConfigBean;
import com.tellerel.gamesdk.utils.CPResourceUtil;

import java.util.ArrayList;

/**
 * Payment methods by name; looks like GoodsAdapter (selected one filled with the button colour).
 */
public class PayWayAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty; setData keeps the caller's list itself and redraws.
     */
    private ArrayList<PayConfigBean.Data.PayMent> data = new ArrayList<>();

    public PayWayAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<PayConfigBean.Data.PayMent> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses the goods item layout; only its tvName view is filled.
            convertView = LayoutInflater.from(context).inflate(CPResourceUtil.getLayoutId("kyzh_item_goods"), parent, false);
        }
        PayConfigBean.Data.PayMent payMent = data.get(position);
        TextView nameView = convertView.findViewById(CPResourceUtil.getId("tvName"));
        // Shows the name unchanged, without the 元 suffix that GoodsAdapter adds.
        nameView.setText(payMent.getName());
        GoodsAdapter.applyStyle(nameView, payMent.getSelect());
        return convertView;
    }
}
