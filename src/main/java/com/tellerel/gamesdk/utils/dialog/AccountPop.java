/*
 * Shows the saved accounts as a list popup below the anchor field, as wide as the field, and
 * reports the chosen account through the listener's onSuccess.
 */
package com.tellerel.gamesdk.utils.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tellerel.gamesdk.beans.MemberUserBean;
import com.tellerel.gamesdk.listener.RequestListener;

import java.util.ArrayList;

/**
 * Drop-down list of the saved account names under the user name field; a tapped row is handed to
 * the listener.
 */
public class AccountPop {

    @SuppressWarnings("unchecked")
    public static void showListPop(final ArrayList<MemberUserBean> list, EditText anchor, Context context, final RequestListener listener) {
        // Names are copied in list order, so a row's position indexes the same account in list,
        // which the click handler relies on.
        ArrayList<String> names = new ArrayList<>();
        for (MemberUserBean bean : list) {
            names.add(bean.getName());
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        // The width is read from the anchor at this moment, so the field must already be laid out;
        // before layout getWidth() returns 0.
        final PopupWindow pop = new PopupWindow(listView, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the listener runs, so the listener can open other UI
                // without the list still showing on top.
                pop.dismiss();
                listener.onSuccess(list.get(position));
            }
        });
        pop.showAsDropDown(anchor);
    }
}
