/*
 * Shows one text row per Nav. On a tap, it serialises that Nav to JSON with Gson and posts the
 * string on the shared EventBus, where receivers decide which page to open. Subclasses change what
 * is posted by overriding open, as NavListAdapter does.
 */
package com.tellerel.gamesdk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Floating-ball menu entries: one text item per Nav; a tapped item posts its Nav on the EventBus.
 */
public class NavGridAdapter extends BaseAdapter {
    protected Activity activity;
    /**
     * Starts empty; setData replaces it with the caller's list and redraws.
     */
    protected ArrayList<Nav> data = new ArrayList<>();

    public NavGridAdapter(Activity activity, int columns) {
        this.activity = activity;
    }

    public void setData(ArrayList<Nav> data) {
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
            convertView = LayoutInflater.from(activity).inflate(CPResourceUtil.getLayoutId("kyzh_item_nav"), parent, false);
        }
        // Declared final so the click listener captures this row's Nav. A new listener is set on
        // every bind, so a recycled row always opens the item it currently shows.
        final Nav nav = data.get(position);
        TextView nameView = convertView.findViewById(CPResourceUtil.getId("tvName"));
        nameView.setText(nav.getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(nav);
            }
        });
        return convertView;
    }

    /**
     * Protected so subclasses can rewrite the Nav before it is posted.
     */
    protected void open(Nav nav) {
        // Creates a new Gson on each tap. The posted value is a JSON String, not the Nav, so
        // receivers must parse it back.
        EventBus.getInstance().post(new Gson().toJson(nav));
    }
}
