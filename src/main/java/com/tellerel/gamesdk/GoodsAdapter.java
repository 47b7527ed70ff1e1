/*
 * Binds a list of Goods to rows of an item layout that CPResourceUtil looks up by name. setData
 * swaps the list and redraws. getView reuses recycled rows but restyles each row on every bind, so
 * a row recycled from a selected item does not keep its fill. applyStyle is package-visible, and
 * PayWayAdapter uses it as well.
 */
package com.tellerel.gamesdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellerel.gamesdk.beans.Goods;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.StyleUtil;
import com.tellerel.gamesdk.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Preset recharge amounts ("<name>元"); the selected one is filled with the button colour.
 */
public class GoodsAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so getCount is 0 before setData is called.
     */
    private ArrayList<Goods> data = new ArrayList<>();

    public GoodsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list object itself. Later changes the caller makes to that list show only
     * after another notifyDataSetChanged.
     */
    public void setData(ArrayList<Goods> data) {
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
        // The position doubles as the id, so ids change whenever the list is reordered or
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a row that was not recycled is inflated; recycled rows are rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(CPResourceUtil.getLayoutId("kyzh_item_goods"), parent, false);
        }
        Goods goods = data.get(position);
        TextView nameView = convertView.findViewById(CPResourceUtil.getId("tvName"));
        // For example, a Goods named "50" is shown as 50元.
        nameView.setText(goods.getName() + "元");
        // Styling runs on every bind, so selection shown on screen always follows getSelect.
        applyStyle(nameView, goods.getSelect());
        return convertView;
    }

    /** Selected: button-colour background, white text; otherwise grey border, dark text. */
    static void applyStyle(TextView view, boolean selected) {
        // A new drawable on each call, so rows share no background state.
        GradientDrawable bg = new GradientDrawable();
        // Converts a 4dp corner radius to pixels for the view's screen density.
        bg.setCornerRadius(ViewUtils.dpToPx(view.getContext(), 4));
        if (selected) {
            bg.setColor(StyleUtil.getBtnBgColor());
            view.setTextColor(Color.WHITE);
        } else {
            bg.setColor(Color.WHITE);
            // The stroke width of 1 is in pixels, not dp.
            bg.setStroke(1, Color.parseColor("#CCCCCC"));
            view.setTextColor(Color.parseColor("#333333"));
        }
        view.setBackground(bg);
    }
}
